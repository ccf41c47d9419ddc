/*
 * Stand-in for com.alipay.sdk.pay.demo.PayDemoActivity, the Alipay SDK's demo payment screen
 * (source shipped with the Alipay SDK, which no registry here serves).
 * A billing stand-in: no payment can be made, so it answers unpaid (Alipay's result status
 * 4000, "订单支付失败") and never returns 9000 ("支付成功") unless code among the tests sets
 * PayDemoActivity.paid. It reads the extras OrderSubmit sends: "name" (product), "value"
 * (price) and "id" (out_trade_no).
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class PayDemoActivity extends Activity {

	/** Only tests may set this; the default is unpaid. */
	public static boolean paid = false;

	private static final int RESULT_PAY_SUCCESS = 9000;
	private static final int RESULT_PAY_FAIL = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String value = getIntent().getStringExtra("value");
		String id = getIntent().getStringExtra("id");
		Log.i("PayDemoActivity", id + ";" + name + ";" + value);
		if (paid) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_PAY_SUCCESS);
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_PAY_FAIL);
		}
		finish();
	}
}
