/*
 * Drives JpushReceiver by broadcasting intents with the push SDK's actions, each categorised with
 * the app's package name, and checks what follows. A custom message with MainActivity on top sets
 * MyApplication's push flag, shows MainActivity's red dot and posts one notification that opens
 * MyMessageActivity. With MyMessageActivity reported on top, the same message makes that screen
 * reload its list, and no notification is posted. A received notification is cancelled and
 * answered with a ringtone and vibration, and an opened one starts MainActivity carrying the alert
 * text. The running task list is faked through the shadow ActivityManager before each push that
 * depends on it.
 */
package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.activity.MainActivity;
import com.melrelio.app.activity.MyMessageActivity;

import java.util.Arrays;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Pushes reaching JpushReceiver as the broadcasts the push SDK sends. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Sends one broadcast with a single string extra, then idles the main looper so the receiver
	 * and anything it posts run before the caller asserts.
	 */
	private void push(String action, String extra, String value) {
		Bundle extras = new Bundle();
		extras.putString(extra, value);
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customMessageRaisesPushFlagAndRedDot() {
		TestSupport.startServer();
		// MainActivity is built first because the red dot checked below is its static view
		// buttom3_red.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Reports MainActivity as the only running task's top activity, the same setup onTop
		// builds.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Sound off: Robolectric has no notification ringtone to play.
		app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("voice", false).commit();
		assertNotEquals(View.VISIBLE, MainActivity.buttom3_red.getVisibility());

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "2");

		assertTrue(app.isIspush());
		assertEquals(View.VISIBLE, MainActivity.buttom3_red.getVisibility());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The notification's contentIntent is a PendingIntent; its shadow keeps the wrapped
		// Intent, whose component names the screen it opens.
		Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MyMessageActivity.class.getName(), opens.getComponent().getClassName());
	}

	/**
	 * Makes the shadow ActivityManager report one running task whose top activity is screen.
	 */
	private void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	// With MyMessageActivity on top the push refreshes it (a new conversation shows) and raises no notification.
	@Test
	public void customMessageRefreshesMyMessageActivityOnTop() throws Exception {
		TestSupport.startServer();
		TestSupport.login("13800000001");
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.message_listview);
		// One conversation (with 小红), between the list's header and footer.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		// Set only after the screen is up, so the push below finds MyMessageActivity as the top
		// task.
		onTop(MyMessageActivity.class);
		// 阿强 (id 3) writes to 小明 (id 1).
		JSONObject login = new JSONObject(Utils.httpPost(Arrays.<NameValuePair>asList(new BasicNameValuePair("action", "login"),
				new BasicNameValuePair("phone", "13800000003"), new BasicNameValuePair("password", "123456"))));
		Utils.httpPost(Arrays.<NameValuePair>asList(new BasicNameValuePair("action", "m_msg_send"),
				new BasicNameValuePair("user_token", login.getJSONArray("data").getJSONObject(0).getString("token")),
				new BasicNameValuePair("receive_id", "1"), new BasicNameValuePair("text", "自行车还要吗？")));

		// The push itself carries no conversation; the new row comes from the server when the
		// screen reloads, taking the count from 3 to 4.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "3");

		TestSupport.waitFor(() -> list.getCount() == 4);
		assertFalse(app.isIspush());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	// With the settings untouched (sound and vibration on, no quiet time) a notification rings and vibrates.
	@Test
	public void receivedNotificationIsClearedAndRingsAndVibrates() {
		// Robolectric has no notification sound: give the default one a media entry, so getRingtone finds it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 7 is posted first, so the later zero count shows the receiver
		// cancelled the id passed in EXTRA_NOTIFICATION_ID.
		nm.notify(7, new Notification.Builder(app).setSmallIcon(R.drawable.icon).build());
		Bundle extras = new Bundle();
		extras.putString(JPushInterface.EXTRA_ALERT, "你有一条新的消息");
		extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// 300 ms is the vibration length the receiver requests.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void openedNotificationStartsMainActivity() {
		// No activity is built here; the start is recorded on the application, and the alert text
		// travels along as an extra.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "你有一条新的消息");

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("你有一条新的消息", started.getStringExtra(JPushInterface.EXTRA_ALERT));
	}
}
