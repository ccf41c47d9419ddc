/*
 * Stand-in for com.alipay.sdk.pay.demo.PayDemoActivity, the Alipay SDK's demo payment screen
 * (source shipped with the Alipay SDK, which no registry here serves).
 * A billing stand-in: no payment can be made, so it answers unpaid (Alipay's result status
 * 4000, "订单支付失败") and never returns 9000 ("支付成功") unless code among the tests sets
 * PayDemoActivity.paid. It reads the extras OrderSubmit sends: "name" (product), "value"
 * (price) and "id" (out_trade_no). A payment is told to the app's server as Alipay's server tells
 * it: the notice to the order's notify URL (save.php?action=alipay_notify).
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayDemoActivity extends Activity {

	/** Only tests may set this; the default is unpaid. */
	public static boolean paid = false;

	private static final int RESULT_PAY_SUCCESS = 9000;
	private static final int RESULT_PAY_FAIL = 4000;
	private static final String NOTIFY_URL = "http://www.app.example/save.php?action=alipay_notify";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String value = getIntent().getStringExtra("value");
		String id = getIntent().getStringExtra("id");
		Log.i("PayDemoActivity", id + ";" + name + ";" + value);
		if (paid) {
			new Thread() {
				public void run() {
					notifyServer(id);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_PAY_SUCCESS);
							finish();
						}
					});
				}
			}.start();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_PAY_FAIL);
			finish();
		}
	}

	/** Alipay's asynchronous notice of a paid trade. */
	private static void notifyServer(String outTradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS")
					.getBytes("UTF-8"));
			out.close();
			c.getInputStream().close();
		} catch (Exception e) {
			Log.e("PayDemoActivity", "notice not sent", e);
		}
	}
}
