/*
 * Exercises three settings screens under Robolectric: the do-not-disturb choice reached from
 * PushSet, the about screen's version display and update check, and the feedback form reached from
 * AboutWe. Each test drives a screen by clicking its views, then follows the intent it started by
 * building the next activity from getNextStartedActivity, so each screen opens the way the app
 * launches it. The do-not-disturb results are read from JPushInterface's static silence fields and
 * the "push" preferences. Tests that need the stub server start it first and use
 * TestSupport.waitFor to poll until the reply has reached the screen.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Do-not-disturb, about and the update check, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Returns the four static silence fields in start-hour, start-minute, end-hour, end-minute
	 * order, so a 22:00 to 08:00 window reads as {22, 0, 8, 0}.
	 */
	private static int[] silence() {
		return new int[] { JPushInterface.silenceStartHour, JPushInterface.silenceStartMinute,
				JPushInterface.silenceEndHour, JPushInterface.silenceEndMinute };
	}

	private static InfomationSet openDoNotDisturb() {
		// Clicking push_no on PushSet is what starts InfomationSet, so building it from the
		// started intent keeps any extras PushSet puts on it.
		PushSet from = Robolectric.buildActivity(PushSet.class).setup().get();
		from.findViewById(R.id.push_no).performClick();
		return Robolectric.buildActivity(InfomationSet.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	// With the settings untouched, 中 stores zhong and silences 22:00 to 08:00.
	@Test
	public void nightDoNotDisturb() {
		InfomationSet a = openDoNotDisturb();
		a.findViewById(R.id.infomation_zhong).performClick();

		// Reads the same private "push" file the screen writes; the choice is stored under key
		// "state".
		SharedPreferences push = a.getSharedPreferences("push", Context.MODE_PRIVATE);
		assertEquals("zhong", push.getString("state", null));
		assertArrayEquals(new int[] { 22, 0, 8, 0 }, silence());
		// Choosing an option also closes the screen.
		assertTrue(a.isFinishing());
	}

	// With sound off the day stays silent (as PushSet set it) when 否 is chosen.
	@Test
	public void noDoNotDisturbKeepsSilenceWhileSoundIsOff() {
		InfomationSet a = openDoNotDisturb();
		// Sound is switched off and a whole-day 0:00 to 23:59 window is set before the click, so
		// the assertion shows that 否 leaves that window in place.
		a.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("voice", false).commit();
		JPushInterface.setSilenceTime(a, 0, 0, 23, 59);
		a.findViewById(R.id.infomation_no).performClick();

		assertEquals("no", a.getSharedPreferences("push", Context.MODE_PRIVATE).getString("state", null));
		assertArrayEquals(new int[] { 0, 0, 23, 59 }, silence());
	}

	// The version shown, the server's version record (1, the installed one) hides the update arrow.
	@Test
	public void aboutShowsVersionAndNoUpdate() {
		// The server must be running before setup, because the version reply is waited for right
		// after the screen is built.
		TestSupport.startServer();
		AboutWe a = Robolectric.buildActivity(AboutWe.class).setup().get();
		assertEquals("版本\tV1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
		// Waiting on both the hidden arrow and a non-null v1 ensures the reply has been fully
		// handled before getVersion_num is read.
		TestSupport.waitFor(() -> a.findViewById(R.id.about_update_right).getVisibility() == View.GONE && a.v1 != null);
		assertEquals("1", a.v1.getVersion_num());

		// With no newer version, the click opens a dialog that states the current version.
		a.findViewById(R.id.about_update).performClick();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.chear_text);
		assertEquals("当前为最新版本\tV1.0", text.getText().toString());
	}

	// A server version newer than the installed one shows the arrow, and the dialog opens its URL.
	@Test
	public void aboutOffersNewerVersionInTheBrowser() {
		TestSupport.startServer();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Sets the installed versionCode to 0 in Robolectric's package manager, so the server's
		// version 1 counts as newer (0 < 1) and the arrow becomes visible.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
		AboutWe a = Robolectric.buildActivity(AboutWe.class).setup().get();
		TestSupport.waitFor(() -> a.findViewById(R.id.about_update_right).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.about_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前有最新版本可更新，是否更新?", ((TextView) dialog.findViewById(R.id.chear_text)).getText().toString());
		// Confirming the dialog starts an ACTION_VIEW intent for the server's download address.
		dialog.findViewById(R.id.claer_true).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.app.example/download/melrelio.apk", open.getDataString());
	}

	// Feedback sent from AboutWe.
	@Test
	public void sendFeedback() {
		Feedback a = openFeedback();
		((EditText) a.findViewById(R.id.feed_content)).setText("希望多一些数码类的返现");
		a.findViewById(R.id.feed_input).performClick();
		// The screen finishes after a successful send, so waiting on isFinishing means the reply
		// has been handled before the toast is read.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	// Sent offline, the error panel's retry sends the feedback once the network is back.
	@Test
	public void feedbackRetriedAfterGoingOnline() {
		Feedback a = openFeedback();
		((EditText) a.findViewById(R.id.feed_content)).setText("希望多一些数码类的返现");
		// offline() returns the network it removed so online() can restore it; the first send
		// fails while offline, and only the panel's retry button feed_load_bnt sends again.
		NetworkInfo network = TestSupport.offline();
		a.findViewById(R.id.feed_input).performClick();
		TestSupport.online(network);
		a.findViewById(R.id.feed_load_bnt).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	// The screen sends empty text; the server refuses it and the screen stays.
	@Test
	public void emptyFeedbackIsRefusedByTheServer() {
		Feedback a = openFeedback();
		a.findViewById(R.id.feed_input).performClick();
		// No text is typed, so empty content is sent; after the refusal toast the screen must
		// still be open.
		TestSupport.waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	/**
	 * Feedback is sent as user 13800000001, so the server is started and that user logged in
	 * before AboutWe opens; tapping about_feed both starts Feedback and finishes AboutWe.
	 */
	private static Feedback openFeedback() {
		TestSupport.startServer();
		TestSupport.login("13800000001");
		AboutWe from = Robolectric.buildActivity(AboutWe.class).setup().get();
		from.findViewById(R.id.about_feed).performClick();
		Intent open = shadowOf(from).getNextStartedActivity();
		assertTrue(from.isFinishing());
		return Robolectric.buildActivity(Feedback.class, open).setup().get();
	}
}
