/*
 * Exercises the security screens: the overview, the login password change, the withdrawal
 * password, and binding or changing the withdrawal account. Each test logs in a phone number and
 * starts each screen directly with an explicit intent. It types into fields, clicks, and reads
 * toasts, and it checks where a screen leads by the class named in its next started intent. Server
 * state is then confirmed with direct requests through ask. 13800000001 starts with login password
 * 123456 and no account bound; 13800000002 has one bound with withdrawal password 654321.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Security info, the login password, the withdrawal password, binding and changing the withdrawal account. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	/**
	 * Used only to read the "with" preferences after binding.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The intent names the class explicitly, and setup runs the activity through create, start and
	 * resume before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Resolves the started intent's named component. A missing class becomes an AssertionError so
	 * that callers need no throws clause; an intent without a component would fail with a
	 * NullPointerException.
	 */
	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** ret_code of a save.php request sent straight to the server. */
	private static String ask(String... kv) throws Exception {
		// Arguments alternate key and value. For example, ("action", "login", "phone", p,
		// "password", w) gives three pairs, and an odd count fails on kv[i + 1].
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// The tests treat "1" as accepted and "0" as refused.
		return new JSONObject(Utils.httpPost(params)).getString("ret_code");
	}

	@Test
	public void unboundUserSeesBindRow() {
		TestSupport.login("13800000001");
		InformationSecurity a = start(InformationSecurity.class);
		assertEquals("13800000001", text(a, R.id.infomation_phone));
		// With no account bound, the bind row shows and the account row is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.security_no).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.with_drawal).getVisibility());
		a.findViewById(R.id.security_no).performClick();
		// getNextStartedActivity consumes the intent, so the next click's check sees only the next
		// screen.
		assertEquals(BindWithdrawal.class, classOf(shadowOf(a).getNextStartedActivity()));
		a.findViewById(R.id.infomation_pwd).performClick();
		assertEquals(EditPwd.class, classOf(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void boundUserSeesAccountRow() {
		TestSupport.login("13800000002");
		InformationSecurity a = start(InformationSecurity.class);
		// A bound user sees the reverse: the bind row is hidden and the stored account is shown.
		assertEquals(View.GONE, a.findViewById(R.id.security_no).getVisibility());
		assertEquals("xiaohong@alipay.example", text(a, R.id.with_account));
		a.findViewById(R.id.with_acount).performClick();
		assertEquals(WithAccountActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
		a.findViewById(R.id.withdrawal_pwd2).performClick();
		assertEquals(WithdrawalPwd.class, classOf(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void changesLoginPassword() throws Exception {
		TestSupport.login("13800000001");
		EditPwd a = start(EditPwd.class);
		type(a, R.id.edit_pwd, "123456");
		a.findViewById(R.id.edit_input).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("验证密码成功", ShadowToast.getTextOfLatestToast());
		// Checking the old password only leads to EditPwd_two; the second screen is then started
		// on its own rather than from that intent.
		assertEquals(EditPwd_two.class, classOf(shadowOf(a).getNextStartedActivity()));

		EditPwd_two b = start(EditPwd_two.class);
		type(b, R.id.edit_xinpwd, "abc888");
		type(b, R.id.edit_qrpwd, "abc888");
		b.findViewById(R.id.edit_two_input).performClick();
		TestSupport.waitFor(b::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// A login with the new password must succeed and one with the old password must fail,
		// proving the server changed it.
		assertEquals("1", ask("action", "login", "phone", "13800000001", "password", "abc888"));
		assertEquals("0", ask("action", "login", "phone", "13800000001", "password", "123456"));
	}

	@Test
	public void wrongOldLoginPasswordShowsServerMessage() {
		TestSupport.login("13800000001");
		EditPwd a = start(EditPwd.class);
		type(a, R.id.edit_pwd, "999999");
		a.findViewById(R.id.edit_input).performClick();
		// The message comes from the server reply, so the toast is awaited rather than read at
		// once.
		TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void newLoginPasswordChecks() {
		TestSupport.login("13800000001");
		EditPwd_two b = start(EditPwd_two.class);
		// With both fields empty, the emptiness check fires before any comparison. No wait is
		// needed because these checks run on the click itself.
		b.findViewById(R.id.edit_two_input).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(b, R.id.edit_xinpwd, "abc888");
		type(b, R.id.edit_qrpwd, "abc889");
		b.findViewById(R.id.edit_two_input).performClick();
		assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
	}

	@Test
	public void changesWithdrawalPassword() throws Exception {
		String token = TestSupport.login("13800000002").getToken();
		WithdrawalPwd a = start(WithdrawalPwd.class);
		type(a, R.id.old_pwd, "654321");
		type(a, R.id.new_pwd, "112233");
		type(a, R.id.qr_pwd, "112233");
		a.findViewById(R.id.withdrawal_pwd).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// modify_zhifubao accepts 112233 as old_password only if it is now the current withdrawal
		// password.
		assertEquals("1", ask("action", "modify_zhifubao", "old_password", "112233", "user_token", token));
	}

	@Test
	public void withdrawalPasswordChecks() {
		TestSupport.login("13800000002");
		WithdrawalPwd a = start(WithdrawalPwd.class);
		type(a, R.id.new_pwd, "112233");
		type(a, R.id.qr_pwd, "112233");
		// The empty old password is reported first, even though the new passwords already match.
		a.findViewById(R.id.withdrawal_pwd).performClick();
		assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.old_pwd, "654321");
		type(a, R.id.qr_pwd, "112234");
		a.findViewById(R.id.withdrawal_pwd).performClick();
		assertEquals("新密码与确认密码不符合", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/**
	 * Fills and submits without waiting, so both success and refusal paths can use it.
	 */
	private BindWithdrawal bind(String account, String name, String pwd1, String pwd2) {
		BindWithdrawal a = start(BindWithdrawal.class);
		type(a, R.id.bind_account, account);
		type(a, R.id.bind_name, name);
		type(a, R.id.bind_pwd1, pwd1);
		type(a, R.id.bind_pwd2, pwd2);
		a.findViewById(R.id.with_input).performClick();
		return a;
	}

	@Test
	public void bindsWithdrawalAccount() throws Exception {
		String token = TestSupport.login("13800000001").getToken();
		BindWithdrawal a = bind("xm@alipay.example", "王小明", "246810", "246810");
		TestSupport.waitFor(a::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Mode 0 is MODE_PRIVATE; binding must record bind, account and name locally as well as on
		// the server.
		SharedPreferences with = app.getSharedPreferences("with", 0);
		assertTrue(with.getBoolean("bind", false));
		assertEquals("xm@alipay.example", with.getString("account", null));
		assertEquals("王小明", with.getString("name", null));
		assertEquals("1", ask("action", "modify_zhifubao", "old_password", "246810", "user_token", token));

		// A newly started security screen must read the bound state and hide the bind row.
		InformationSecurity s = start(InformationSecurity.class);
		assertEquals(View.GONE, s.findViewById(R.id.security_no).getVisibility());
		assertEquals("xm@alipay.example", text(s, R.id.with_account));
	}

	@Test
	public void bindChecks() {
		TestSupport.login("13800000001");
		// A lone space counts as an empty account.
		bind(" ", "王小明", "246810", "246810");
		assertEquals("提现账号不能为空", ShadowToast.getTextOfLatestToast());
		BindWithdrawal a = bind("xm@alipay.example", "王小明", "246810", "246811");
		assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// 小红 changes the account she logged in with; the security screen and the withdrawal use the new one.
	@Test
	public void changesWithdrawalAccount() throws Exception {
		TestSupport.login("13800000002");
		WithAccountActivity a = start(WithAccountActivity.class);
		type(a, R.id.with_edit_pwd, "654321");
		a.findViewById(R.id.with_account_input).performClick();
		TestSupport.waitFor(a::isFinishing);
		// Only the correct old withdrawal password leads on to WithEditActivity.
		assertEquals(WithEditActivity.class, classOf(shadowOf(a).getNextStartedActivity()));

		WithEditActivity b = start(WithEditActivity.class);
		type(b, R.id.with_edit_account, "xh2@alipay.example");
		type(b, R.id.with_account_name, "李红");
		type(b, R.id.with_account_pwd, "135790");
		type(b, R.id.with_account_pwd2, "135790");
		b.findViewById(R.id.with_account_input).performClick();
		TestSupport.waitFor(b::isFinishing);
		assertEquals("修改提现账号成功", ShadowToast.getTextOfLatestToast());

		// Both the security screen and the withdrawal screen must show the new account, and the
		// withdrawal screen also the new name.
		assertEquals("xh2@alipay.example", text(start(InformationSecurity.class), R.id.with_account));
		WithdrawActivity_HJR w = start(WithdrawActivity_HJR.class);
		assertEquals("xh2@alipay.example", text(w, R.id.withdraw_alipay_user_number));
		assertEquals("李红", text(w, R.id.withdraw_alipay_username));
	}

	@Test
	public void changeAccountChecks() {
		TestSupport.login("13800000002");
		WithAccountActivity a = start(WithAccountActivity.class);
		a.findViewById(R.id.with_account_input).performClick();
		// The empty field is refused on the click; a wrong password needs the server, so its toast
		// at 641 is awaited.
		assertEquals("请填写旧的提现密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.with_edit_pwd, "000000");
		a.findViewById(R.id.with_account_input).performClick();
		TestSupport.waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		WithEditActivity b = start(WithEditActivity.class);
		type(b, R.id.with_edit_account, "xh2@alipay.example");
		type(b, R.id.with_account_pwd, "135790");
		type(b, R.id.with_account_pwd2, "135790");
		b.findViewById(R.id.with_account_input).performClick();
		// Leaving the name empty is reported as incomplete data.
		assertEquals("请将数据填写完整", ShadowToast.getTextOfLatestToast());
	}
}
