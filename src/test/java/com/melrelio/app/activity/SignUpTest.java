/*
 * Covers registration in RegistActivity and password reset in FindPassWordActivty, both reached by
 * building MainActivity, switching to tab 3 and following a link. The success paths request an SMS
 * code, read it back with StubServer.smsCode, check the countdown lock on the code button by
 * advancing the main looper's clock, submit, and then log in through JsonUtil.getLoginJsonObj to
 * prove the new password works (ret_code "1"). The validation tests assert toasts in the screens'
 * own check order and end by showing StubServer.smsCode is null for the phone, meaning no code was
 * issued for it. ShadowToast is reset between steps so each check sees only the newest toast.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.util.JsonUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Register and reset a forgotten password, both opened from the login panel of tab 3. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	private static final String NEW_PHONE = "13900000009";

	@Before
	public void setUp() {
		// Both screens send their requests to the stub server, so it is started before every test.
		TestSupport.startServer();
	}

	// SMS code with its 60-second lock, then register; the new account can log in.
	@Test
	public void registerWithSmsCode() {
		RegistActivity r = open(R.id.frag3_topright_text, RegistActivity.class);
		TextView getCode = (TextView) r.findViewById(R.id.regist_getcode);
		type(r, R.id.regist_phoneEdit, NEW_PHONE);
		getCode.performClick();
		String sent = r.getString(R.string.note_sended);
		TestSupport.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		// Either 60 or 59 is accepted because a second may have ticked by the time the text is
		// read.
		assertTrue(getCode.getText().toString().matches("剩余(60|59)秒"));
		assertFalse(getCode.isEnabled());
		// Advancing the main looper's clock by 60 seconds runs the countdown to its end, which
		// restores the button's text and enables it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// StubServer.smsCode gives back the code the stub issued for that phone.
		type(r, R.id.regist_codeEdit, StubServer.smsCode(NEW_PHONE));
		type(r, R.id.regist_pwdEdit, "abc123");
		type(r, R.id.regist_confpwdEdit, "abc123");
		// Accepts the agreement; without it the regist_xieyi check refuses registration.
		r.findViewById(R.id.regist_xieyiLay).performClick();
		r.findViewById(R.id.regist_confbtn).performClick();
		String ok = r.getString(R.string.regist_ok);
		TestSupport.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(r.isFinishing());
		// A login with the new credentials returns ret_code "1"; in resetForgottenPassword a
		// rejected password returns "0".
		assertEquals("1", JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), NEW_PHONE, "abc123").getRet_code());
	}

	// Checks, in the order the screen makes them; none of them sends a request.
	@Test
	public void registerChecksItsFields() {
		RegistActivity r = open(R.id.frag3_topright_text, RegistActivity.class);
		// A ten-digit number fails the phone check both when asking for a code (phone_right) and
		// when registering (input_right_phone).
		type(r, R.id.regist_phoneEdit, "1390000000");
		r.findViewById(R.id.regist_getcode).performClick();
		assertToast(r.getString(R.string.phone_right));
		assertEquals(r.getString(R.string.input_right_phone), register(r));

		type(r, R.id.regist_phoneEdit, NEW_PHONE);
		// Each step fills only the field the previous toast asked for, so the next tap shows the
		// next check in order.
		assertEquals(r.getString(R.string.input_code), register(r));
		type(r, R.id.regist_codeEdit, "123456");
		assertEquals(r.getString(R.string.input_pwd), register(r));
		type(r, R.id.regist_pwdEdit, "abc123");
		type(r, R.id.regist_confpwdEdit, "abc124");
		assertEquals(r.getString(R.string.two_pwd_same), register(r));
		type(r, R.id.regist_confpwdEdit, "abc123");
		assertEquals(r.getString(R.string.regist_xieyi), register(r));

		// A typed space empties the field at once, so the screen's own not_kongge check is met only by its method.
		type(r, R.id.regist_pwdEdit, "abc 123");
		assertToast("不能用空格做密码！");
		assertEquals("", text(r, R.id.regist_pwdEdit));
		// Calls the check directly with a spaced password, which returns false and shows
		// not_kongge.
		assertFalse(r.isAllowToRegist(NEW_PHONE, "123456", "abc 123", "abc 123"));
		assertToast(r.getString(R.string.not_kongge));
		// A null code for NEW_PHONE shows none of the checks above sent a code request.
		assertNull(StubServer.smsCode(NEW_PHONE));
	}

	// The agreement link opens the agreement screen.
	@Test
	public void agreementLinkOpensTheAgreement() {
		RegistActivity r = open(R.id.frag3_topright_text, RegistActivity.class);
		r.findViewById(R.id.regust_xieyi_url).performClick();
		assertEquals(XieYiWebActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	// SMS code (type 2) with its lock, then the new password; it then logs in and the old one does not.
	@Test
	public void resetForgottenPassword() {
		FindPassWordActivty f = open(R.id.frag3_forgetPwd, FindPassWordActivty.class);
		type(f, R.id.findpw_mobile_edit, "13800000001");
		f.findViewById(R.id.findpw_getyz_text).performClick();
		TestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(f, R.id.findpw_getyz_text).matches("剩余(60|59)秒"));

		type(f, R.id.findpw_inputyz_edit, StubServer.smsCode("13800000001"));
		type(f, R.id.findpw_newpw_edit, "newpw1");
		type(f, R.id.findpw_renewpw_edit, "newpw1");
		f.findViewById(R.id.findpw_ok_bnt).performClick();
		String done = f.getString(R.string.find_pass_success);
		TestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.isFinishing());
		Z_LoginObj user = JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000001", "newpw1");
		assertEquals("1", user.getRet_code());
		// The old password 123456 now returns ret_code "0", so the reset replaced it.
		assertEquals("0", JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000001", "123456").getRet_code());
	}

	// Checks: each blank field, then passwords that differ; nothing is sent.
	@Test
	public void resetChecksItsFields() {
		FindPassWordActivty f = open(R.id.frag3_forgetPwd, FindPassWordActivty.class);
		// With the mobile field empty, the get-code link is refused with the same message as the
		// first OK check.
		f.findViewById(R.id.findpw_getyz_text).performClick();
		assertToast(f.getString(R.string.find_pass_input_mobile));
		int[] fields = { R.id.findpw_mobile_edit, R.id.findpw_inputyz_edit, R.id.findpw_newpw_edit, R.id.findpw_renewpw_edit };
		int[] messages = { R.string.find_pass_input_mobile, R.string.find_pass_input_yzm, R.string.find_pass_input_newpw,
				R.string.find_pass_input_passw };
		String[] values = { "13800000001", "123456", "newpw1", "newpw2" };
		// Each pass taps OK with fields before i filled, expects messages[i], then fills
		// fields[i]; for example, at i = 2 mobile and code are filled, so find_pass_input_newpw is
		// expected. The last value newpw2 differs from newpw1, so the final tap reaches the
		// mismatch check.
		for (int i = 0; i < fields.length; i++) {
			f.findViewById(R.id.findpw_ok_bnt).performClick();
			assertToast(f.getString(messages[i]));
			type(f, fields[i], values[i]);
		}
		f.findViewById(R.id.findpw_ok_bnt).performClick();
		assertToast(f.getString(R.string.find_pass_two_buyizhi));
		assertFalse(f.isFinishing());
		assertNull(StubServer.smsCode("13800000001"));
	}

	/** Starts the app, opens tab 3's login panel and follows the link with the given id to its screen. */
	private static <T extends Activity> T open(int link, Class<T> screen) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.buttom3).performClick();
		a.findViewById(link).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Checking the target class before building it makes a wrong link fail here rather than as
		// a cast error.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps register and returns the toast it showed at once. */
	private static String register(RegistActivity r) {
		// Reset first, so a null return means the tap showed no toast; the main looper is not
		// idled, so only toasts shown during the click are seen.
		ShadowToast.reset();
		r.findViewById(R.id.regist_confbtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertToast(String expected) {
		// Idling the main looper first lets posted toasts show; the reset afterwards keeps the
		// next assertion from seeing this toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
