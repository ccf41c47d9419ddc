package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.MyApplication;
import com.melrelio.app.TestSupport;
import com.melrelio.app.activity.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes reaching JpushReceiver as the broadcasts the push SDK sends. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private void push(String action, String extra, String value) {
		Bundle extras = new Bundle();
		extras.putString(extra, value);
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customMessageRaisesPushFlagAndRedDot() {
		TestSupport.startServer();
		Robolectric.buildActivity(MainActivity.class).setup();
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
	}

	@Test
	public void openedNotificationStartsMainActivity() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "你有一条新的消息");

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("你有一条新的消息", started.getStringExtra(JPushInterface.EXTRA_ALERT));
	}
}
