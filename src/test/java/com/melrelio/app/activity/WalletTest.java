/*
 * Tests the wallet display and a withdrawal against the stub server. wallet() builds
 * MyWalletActivity and waits until the withdrawable amount is no longer "0", its sign that the
 * server's numbers have arrived. withdraw() builds WithdrawActivity_HJR from a given intent, fills
 * the amount and password, and submits without waiting. User 13800000002 has a withdrawal account
 * and reaches the withdraw screen, while 13800000001 is sent to BindWithdrawal.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet in MyWalletActivity and a withdrawal in WithdrawActivity_HJR. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private MyWalletActivity wallet() {
		MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class,
				new Intent(app, MyWalletActivity.class)).setup().get();
		// This wait only ends for an account whose withdrawable amount is not "0".
		TestSupport.waitFor(() -> !"0".equals(text(a, R.id.mywellet_ketiqu_text)));
		return a;
	}

	private WithdrawActivity_HJR withdraw(Intent intent, String money, String pwd) {
		WithdrawActivity_HJR w = Robolectric.buildActivity(WithdrawActivity_HJR.class, intent).setup().get();
		((EditText) w.findViewById(R.id.withdraw_alipay_qukuan_edit)).setText(money);
		((EditText) w.findViewById(R.id.withdraw_alipay_password)).setText(pwd);
		w.findViewById(R.id.withdraw_alipay_subimt).performClick();
		return w;
	}

	@Test
	public void showsWalletAndWithdraws() throws Exception {
		// The token is kept so the test can later ask the server for the wallet directly.
		String token = TestSupport.login("13800000002").getToken();
		MyWalletActivity a = wallet();
		assertEquals("300.00", text(a, R.id.mywellet_ketiqu_text));
		assertEquals(app.getString(R.string.mywallet_zhq) + "356.20", text(a, R.id.mywellet_zonghaoqu_text));
		assertEquals(app.getString(R.string.mywallet_dtq) + "0.00", text(a, R.id.mywellet_diahaoqu_text));
		a.findViewById(R.id.mywellet_tixian_bnt).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WithdrawActivity_HJR.class.getName(), next.getComponent().getClassName());

		// Withdraws 100 of the 300.00 available, with pay password 654321.
		WithdrawActivity_HJR w = withdraw(next, "100", "654321");
		assertEquals("xiaohong@alipay.example", text(w, R.id.withdraw_alipay_user_number));
		assertEquals("李小红", text(w, R.id.withdraw_alipay_username));
		assertEquals("可提现¥300.00", text(w, R.id.withdraw_alipay_ketixian_text));
		TestSupport.waitFor(w::isFinishing);
		assertEquals("提现成功，请等待审核", ShadowToast.getTextOfLatestToast());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "mywallet"));
		params.add(new BasicNameValuePair("user_token", token));
		// The "data" field holds a JSON array as a string, hence getString then new JSONArray.
		// After the withdrawal, use_money drops from 300.00 to 200.00 and Wait_money holds the
		// 100.00 awaiting approval.
		JSONObject money = new JSONArray(new JSONObject(Utils.httpPost(params)).getString("data")).getJSONObject(0);
		assertEquals("200.00", money.getString("use_money"));
		assertEquals("100.00", money.getString("Wait_money"));
	}

	@Test
	public void unboundWalletGoesToBinding() {
		TestSupport.login("13800000001");
		MyWalletActivity a = wallet();
		a.findViewById(R.id.mywellet_tixian_bnt).performClick();
		// This account has no withdrawal account, so the button opens BindWithdrawal instead of
		// WithdrawActivity_HJR.
		assertEquals(BindWithdrawal.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawalChecks() {
		TestSupport.login("13800000002");
		// The withdraw screen is built directly with the available amount in extra "ketiqu".
		Intent intent = new Intent(app, WithdrawActivity_HJR.class).putExtra("ketiqu", "300.00");
		// An amount of a single space counts as missing, and the toast is there at once, before
		// any server reply.
		withdraw(intent, " ", "654321");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		// A wrong pay password is refused by the server; the test waits for that toast and checks
		// the screen stays open.
		WithdrawActivity_HJR w = withdraw(intent, "100", "000000");
		TestSupport.waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(w.isFinishing());
	}
}
