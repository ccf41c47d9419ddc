/*
 * Drives one purchase through ConfirmOrder, OrderSubmit and the Alipay pay screen under
 * Robolectric, then checks that OrderSubmit stays open. A buyer is logged in and put on the
 * application. ConfirmOrder's started intent then builds OrderSubmit, and OrderSubmit's
 * start-for-result intent builds the pay screen. The pay screen's result is handed back by hand,
 * so each step depends on the intent captured in the step before.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order whose payment the billing stand-in answers unpaid stays open in OrderSubmit. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitPayTest {

	@Test
	public void unpaidOrderStaysOpen() {
		TestSupport.startServer();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Z_LoginObj buyer = JsonUtil.getLoginJsonObj(app, "13800000001", "123456");
		// Token and id are set on the application before any screen is built, so every screen
		// below starts with this buyer's session.
		app.setToken(buyer.getToken());
		app.setMyId(buyer.getId());
		ConfirmOrder confirm = Robolectric.buildActivity(ConfirmOrder.class,
				new Intent(app, ConfirmOrder.class).putExtra("yangmaoId", "1").putExtra("sell_id", "2")).setup().get();
		// The confirm click waits until confirm_name shows text, meaning the order has been loaded
		// into the screen.
		TestSupport.waitFor(() -> ((TextView) confirm.findViewById(R.id.confirm_name)).getText().length() > 0);
		confirm.findViewById(R.id.confirm_input).performClick();
		// Finishing marks that ConfirmOrder has started its next screen; that intent is what
		// OrderSubmit is built from.
		TestSupport.waitFor(confirm::isFinishing);

		OrderSubmit submit = Robolectric.buildActivity(OrderSubmit.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> ((TextView) submit.findViewById(R.id.order1_name)).getText().length() > 0);
		submit.findViewById(R.id.alpay).performClick();
		// Peeking does not consume the intent, so the wait can poll; the get on the next line
		// takes it for both building the pay screen and receiveResult.
		TestSupport.waitFor(() -> shadowOf(submit).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(submit).getNextStartedActivityForResult().intent;
		PayDemoActivity payScreen = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
		// Robolectric does not pass results between activities, so the pay screen's code and data
		// are fed into OrderSubmit's result handling here.
		shadowOf(submit).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());

		assertFalse(submit.isFinishing());
	}
}
