/*
 * Confirms an order and starts payment within a time limit. onCreate reads the product and order
 * ids from the intent, builds store_id, requests product details and starts a countdown that
 * closes the screen when it runs out. Network calls go through JsonConn with the shared handler,
 * which closes the loading dialog and branches on msg.what: 0 shows a message, 1 opens
 * PayDemoActivity or finishes after a cancel, 2 fills the product views and 3 shows the error
 * panel. The cancle flag, set before each request, tells the what==1 branch which request
 * answered, and content1 keeps the last query so the reload button can resend it.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.MyTime;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 确认订单界面
 */
public class OrderSubmit extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img;
	TextView top_center_text;
	TextView order1_value;
	TextView order1_name;
	ImageView order1_img;
	RelativeLayout alpay;
	RelativeLayout confirm_error;
	RelativeLayout weixin_pay;
	TextView calcel_order;
	LinearLayout order_all;
	MyApplication app;
	String store_id, product_id, id;
	String token;
	String content1;
	LoadDialog ld;
	String value, name, img;
	ImageDownLoader imageDownLoader;
	TextView order_time;
	Bitmap bit;
	TextView confirm_load_bnt;
	Bitmap pic;
	/**
	 * True while a cancel request is outstanding; the what==1 reply then finishes the screen
	 * instead of opening payment.
	 */
	boolean cancle = false;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply closes the current dialog first, whatever its code.
			if (ld != null) {
				ld.closeDialog();
			}
			if (msg.what == 0) {
				String message = (String) msg.obj;
				Toast.makeText(OrderSubmit.this, message, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				if (!cancle) {
					Intent intent = new Intent();
					intent.setClass(OrderSubmit.this, PayDemoActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("value", value);
					intent.putExtra("id", store_id);
					// name and value come from the product reply and store_id from init; request
					// code 1000 is matched in onActivityResult.
					OrderSubmit.this.startActivityForResult(intent, 1000);
				} else {
					finish();
				}
			} else if (msg.what == 2) {// 商品信息
				Product pro = (Product) msg.obj;
				name = pro.getPro_name();
				value = pro.getPro_value();
				img = pro.getPro_img();
				imageDownLoader = new ImageDownLoader(OrderSubmit.this);

				// The placeholder background stays until the download callback supplies a bitmap;
				// a null bitmap keeps the placeholder.
				if (img != null) {
					order1_img.setBackgroundResource(R.drawable.quhao_load_min);
					imageDownLoader.downloadImage(order1_img, img, new ImageDownLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bit, String url, ImageView mimg) {
							if (null != bit) {
								mimg.setBackgroundDrawable(new BitmapDrawable(bit));
							}
						}

					});
				}
				order1_name.setText(name);
				order1_value.setText("￥" + value);
			} else if (msg.what == 3) {// 无网络
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);

		app = (MyApplication) getApplication();
		app.addActivity(this);
		token = app.getToken();
		product_id = getIntent().getStringExtra("product_id");
		id = getIntent().getStringExtra("id");
		init();
		product();
		// hava_time is the remaining time in seconds as a string, converted to milliseconds, e.g.
		// "300" gives 300000; without it the limit is 15 minutes, 900000 ms.
		String time = getIntent().getStringExtra("hava_time");
		Long l;
		if (time != null) {
			l = Long.parseLong(time) * 1000;
		} else {
			l = 60 * 1000 * 15L;
		}
		// Ticks every second; onFinish closes the screen even if payment was never started.
		new TimeCount(l, 1000).start();
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("确认订单");
		order1_value = (TextView) findViewById(R.id.order1_value);
		order1_name = (TextView) findViewById(R.id.order1_name);
		order1_img = (ImageView) findViewById(R.id.order1_img);
		alpay = (RelativeLayout) findViewById(R.id.alpay);
		alpay.setOnClickListener(this);
		calcel_order = (TextView) findViewById(R.id.calcel_order);
		calcel_order.setOnClickListener(this);
		order_all = (LinearLayout) findViewById(R.id.order_all);
		confirm_error = (RelativeLayout) findViewById(R.id.confirm_error);
		confirm_load_bnt = (TextView) findViewById(R.id.confirm_load_bnt);
		confirm_load_bnt.setOnClickListener(this);
		weixin_pay = (RelativeLayout) findViewById(R.id.weixin_pay);
		weixin_pay.setOnClickListener(this);
		// store_id joins Utils.getTime1(), the user's id, an underscore and the order id; it reads
		// app and id, so init must run after onCreate sets both, and it is later sent as
		// out_trade_no and passed to payment.
		store_id = String.valueOf(Utils.getTime1()) + app.getMyId() + "_" + id;
		order_time = (TextView) findViewById(R.id.order_time);
	}

	public void product() {
		Log.i("tag", "product");
		try {
			// The query starts with action=m_ym_xx, which the reload button checks to choose
			// JsonConn.order over Qr_order.
			content1 = "action=" + URLEncoder.encode("m_ym_xx", "utf-8") + "&user_token="
					+ URLEncoder.encode(token, "utf-8") + "&product_id=" + URLEncoder.encode(product_id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断是否有网络连接
		if (Utils.isNetworkAvailable(this)) {
			// Cleared so that a later what==1 reply opens payment rather than closing the screen.
			cancle = false;
			JsonConn.order(content1, handler);
			ld = new LoadDialog(this, "正在加载");
		} else {
			confirm_error.setVisibility(View.VISIBLE);
			order_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.alpay) {
			try {
				// value and name are filled by the product reply, so paying before it arrives
				// passes null to URLEncoder.encode, which throws and the catch turns into an early
				// return.
				content1 = "action=" + URLEncoder.encode("info_pay", "utf-8") + "&out_trade_no="
						+ URLEncoder.encode(store_id, "utf-8") + "&total_fee="
						+ URLEncoder.encode(value, "utf-8") + "&subject=" + URLEncoder.encode(name, "utf-8")
						+ "&notify_time=" + URLEncoder.encode(Utils.getCurrentTime(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// 判断是否有网络连接
			if (Utils.isNetworkAvailable(this)) {
				cancle = false;
				JsonConn.Qr_order(content1, handler);
				ld = new LoadDialog(this, "正在加载");
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.calcel_order) {
			try {
				content1 = "action=" + URLEncoder.encode("cancel_order", "utf-8") + "&order_id="
						+ URLEncoder.encode(id, "utf-8") + "&user_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断是否有网络连接
			if (Utils.isNetworkAvailable(this)) {
				// Cancel uses the same Qr_order call as payment; setting cancle makes its what==1
				// reply finish the screen.
				cancle = true;
				JsonConn.Qr_order(content1, handler);
				ld = new LoadDialog(this, "正在加载");
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.weixin_pay) {
			Toast.makeText(this, "暂不支持此种支付", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.confirm_load_bnt) {
			// 判断是否有网络连接
			if (Utils.isNetworkAvailable(this)) {
				// Reload resends the last query: the product request goes through order, a pay or
				// cancel query through Qr_order, with cancle left as it was.
				if (content1 != null && content1.startsWith("action=m_ym_xx")) {
					JsonConn.order(content1, handler);
				} else {
					JsonConn.Qr_order(content1, handler);
				}
				ld = new LoadDialog(this, "正在加载");
				order_all.setVisibility(View.VISIBLE);
				confirm_error.setVisibility(View.GONE);
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 9000 from the payment screen closes this screen; any other code leaves it
		// open with the countdown still running.
		if (requestCode == 1000 && resultCode == 9000) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pic != null) {
			pic.isRecycled();
			pic = null;
		}
	}

	// 支付倒计时，结束时关闭页面
	class TimeCount extends MyTime {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Expiry finishes only this activity, not any screen started from it.
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Minutes and seconds of the remaining time, e.g. 754000 ms gives 12 and 34, shown as
			// "12:34".
			String hms = String.format(Locale.US, "%02d:%02d", millisUntilFinished / 60000,
					millisUntilFinished / 1000 % 60);
			order_time.setText("我们已收到您的订单，请您于" + hms + "分钟内完成支付，否则订单将被取消");
		}
	}
}
