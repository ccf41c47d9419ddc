/*
 * Confirms an order and starts its payment within a countdown. onCreate reads the token,
 * product_id and order id, builds the trade number in init, then asks for product details; the
 * reply (what 2) fills the name, price and image. Pay and cancel requests both go through
 * JsonConn.Qr_order, and the shared cancle flag decides whether a success reply (what 1) opens
 * PayDemoActivity or closes the screen. content1 always holds the last request body, so the retry
 * button can resend it. When the countdown ends, the screen closes.
 */
package com.melrelio.app.activity;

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
import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.MyTime;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;
import java.util.Locale;

public class OrderSubmit extends Activity implements View.OnClickListener {
	TextView top_center_text;
	RelativeLayout top_left_img;
	RelativeLayout alpay;
	RelativeLayout weixin_pay;
	TextView calcel_order;
	ImageDownLoader imageDownLoader;

	TextView order1_value;
	TextView order1_name;
	ImageView order1_img;
	String product_id, id;
	/**
	 * Chooses what a what-1 reply does: false starts payment and true finishes. It is set before
	 * each pay or cancel request.
	 */
	boolean cancle = false;
	Bitmap pic;
	Bitmap bit;
	LoadDialog ld;
	TextView order_time;
	RelativeLayout confirm_error;
	LinearLayout order_all;
	TextView confirm_load_bnt;
	MyApplication app;
	/**
	 * content1 is overwritten by every request builder and is reused by the retry button.
	 */
	String name, value, store_id, img, token, content1;
	
	@Override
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
		// "hava_time" is a count of seconds left to pay, for example "600" gives 600000 ms;
		// without it the default is 900 s, which is 15 minutes.
		String t1 = getIntent().getStringExtra("hava_time");
		long t;
		if (t1 != null) {
			t = Long.parseLong(t1) * 1000;
		} else {
			t = 900*1000;
		}
		// Ticks every 1000 ms to refresh order_time.
		TimeCount tc = new TimeCount(t, 1000);
		tc.start();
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
		// Built once, so every payment attempt reuses the same value; it is sent as out_trade_no
		// and passed to payment as "id".
		store_id=Utils.getTime1()+app.getMyId()+"_"+id;
		order_time=(TextView) findViewById(R.id.order_time);
	}

	// 获取商品信息,更新ui
	public void product() {
		Log.i("tag", "product");
		try {
			// Form-encoded body in which each value is URL-encoded as UTF-8.
			content1 = "action=" + URLEncoder.encode("m_ym_xx", "utf-8")
					+ "&user_token=" + URLEncoder.encode(token, "utf-8")
					+ "&product_id=" + URLEncoder.encode(product_id, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Utils.isNetworkAvailable(OrderSubmit.this)) {
			cancle = false;
			// The request starts before the dialog is created; the handler closes the dialog only
			// when ld is non-null.
			JsonConn.order(content1, handler);
			ld = new LoadDialog(OrderSubmit.this, "正在加载");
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
			// 跳转 到alpay
			try {
				// total_fee and subject come from value and name, which are set only after a
				// product reply (what 2). If encoding fails, no request is sent.
				content1 = "action=" + URLEncoder.encode("info_pay", "utf-8")
						+ "&out_trade_no="
						+ URLEncoder.encode(store_id, "utf-8") + "&total_fee="
						+ URLEncoder.encode(value, "utf-8") + "&subject="
						+ URLEncoder.encode(name, "utf-8")
						+ "&notify_time="
						+ URLEncoder.encode(Utils.getCurrentTime(),
								"utf-8");
								
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (Utils.isNetworkAvailable(OrderSubmit.this)) {
				cancle = false;
				// Pay and cancel share this endpoint; cancle, set just before each call, tells the
				// handler which one succeeded.
				JsonConn.Qr_order(content1, handler);
				ld = new LoadDialog(OrderSubmit.this, "正在加载");
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.calcel_order) {
			// 取消订单
			try {
				content1 = "action="
						+ URLEncoder.encode("cancel_order", "utf-8")
						+ "&order_id=" + URLEncoder.encode(id, "utf-8")
						+ "&user_token="
						+ URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (Utils.isNetworkAvailable(OrderSubmit.this)) {
				cancle = true;
				JsonConn.Qr_order(content1, handler);
				ld = new LoadDialog(OrderSubmit.this, "正在加载");
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.weixin_pay) {
			Toast.makeText(OrderSubmit.this, "暂不支持此种支付", Toast.LENGTH_LONG)
					.show();
		} else if (v.getId() == R.id.confirm_load_bnt) {
			// Switches back to the order layout because the request has been resent.
			if (Utils.isNetworkAvailable(OrderSubmit.this)) {
					// This resends whatever content1 was built last, to the endpoint it was built
					// for, and leaves cancle unchanged.
					if (content1 != null && content1.startsWith("action=m_ym_xx")) {
						JsonConn.order(content1, handler);
					} else {
						JsonConn.Qr_order(content1, handler);
					}
				ld = new LoadDialog(OrderSubmit.this, "正在加载");
				order_all.setVisibility(View.VISIBLE);
				confirm_error.setVisibility(View.GONE);
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Closes any open dialog first. The message codes are: 0 shows msg.obj as a toast, 1 reports
	 * success, 2 carries a Product, and 3 switches to the error layout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {	
			if(ld !=null)
			ld.closeDialog();
			if (msg.what == 0) {
				String str = (String) msg.obj;
				Toast.makeText(OrderSubmit.this, str, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {

				if (!cancle) {
					Intent intent = new Intent();
					intent.setClass(OrderSubmit.this, PayDemoActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("value", value);
					intent.putExtra("id", store_id);
					// Request code 1000 is matched in onActivityResult.
					startActivityForResult(intent, 1000);
				} else {
					finish();
				}
			} else if (msg.what == 2) {
				Product pro = (Product) msg.obj;
				name = pro.getPro_name();
				value = pro.getPro_value();
				img = pro.getPro_img();
				imageDownLoader = new ImageDownLoader(OrderSubmit.this);
				if (img != null) {
					// The placeholder stays until the download returns, and a null bitmap keeps it
					// in place.
					order1_img.setBackgroundResource(R.drawable.quhao_load_min);
						imageDownLoader.downloadImage(order1_img, img,
				        		new ImageDownLoader.onImageLoaderListener() {
				        			@SuppressWarnings("deprecation")
									@Override
				        			public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
				        				if(bitmap != null){
				        				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				        				}
				        			}
				        			});
				}

				order1_name.setText(name);
				order1_value.setText("￥" + value);

			} else if (msg.what == 3) {
				confirm_error.setVisibility(View.VISIBLE);
				order_all.setVisibility(View.GONE);
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 9000 for request 1000 closes the screen; any other result leaves the order
		// open so payment can be tried again.
		if ((requestCode == 1000) && (resultCode == 9000)) {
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
	
	/**
	 * Countdown started in onCreate: each tick rewrites the payment deadline text and the finish
	 * closes the screen.
	 */
	class TimeCount extends MyTime {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Closes the screen whether or not payment went through.
			OrderSubmit.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Prints the remaining milliseconds as minutes and seconds. For example, 125000 ms
			// shows "02:05".
			String hms = String.format(Locale.US, "%02d:%02d", millisUntilFinished / 60000,
					millisUntilFinished / 1000 % 60);
			order_time.setText("我们已收到您的订单，请您于"+hms+"分钟内完成支付，否则订单将被取消");
		}
	}
	
}
