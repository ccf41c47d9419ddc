/*
 * Sends a user's tip made of two text fields, the content and the reason, together with the user
 * token. onClick checks the fields and getHttp posts them through Utils.subimtHttpPost. A GET_CODE
 * reply through handler shows success, sets result code 110 and closes the page. When offline,
 * getHttp opens NetWorkErrorActivity for a result with request code 100, and onActivityResult
 * sends again when it returns result code 1000 and the network is back. Touches outside a focused
 * EditText hide the soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 爆料页
 */
public class INDiscloseActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code passed to Utils.subimtHttpPost and matched in handler.
	 */
	private static final int GET_CODE = 1000;
	/** 标题 */
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	private Context context;
	/** 爆料中心，爆料理由 ， 提交 */
	private EditText baol_center, baol_liyou;
	private TextView subimt;
	/** token&&提交进度条 */
	private String token;
	private LoadDialog ld;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:// 提交程序
				// Every GET_CODE reply counts as success; result code 110 is what the page that
				// started this one receives.
				ld.closeDialog();
				Utils.show(context, "爆料成功！");
				setResult(110);
				finish();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.indisclose_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		// 标题
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		/** 爆料中心，爆料理由 ， 提交 */
		baol_center = (EditText) findViewById(R.id.indisclose_center_edit);
		baol_liyou = (EditText) findViewById(R.id.indisclose_liyou_edit);
		subimt = (TextView) findViewById(R.id.indisclose_subimt_bnt);

		subimt.setOnClickListener(this);

		hjr_center_text.setText("我要爆料");

		// The back area has its own listener, so the activity's onClick only handles the submit
		// text.
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

	}

	public void onClick(View v) {
		Utils.hinKeyBoard(context, subimt);
		// The token is read on every tap; getHttp sends nothing when it is null.
		token = Utils.jsonGetToken(context);
		String center = baol_center.getText().toString().trim();
		String liyou = baol_liyou.getText().toString().trim();
		// Content is checked before reason; trim() makes spaces-only input count as empty.
		if (center == null || "" == center || center.equals("")) {
			Utils.show(context, "爆料内容不能为空！");
		} else if (liyou == null || "" == liyou || liyou.equals("")) {
			Utils.show(context, "爆料理由不能为空！");
		} else {
			getHttp(center, liyou);
		}
	}

	/**
	 * 网络请求方法
	 * 
	 * @param center
	 * @param liyou
	 */
	private void getHttp(String center, String liyou) {
		if (Utils.checkNetworkState(context)) {
			// Without a token, nothing is posted, no loading dialog is created and no message
			// appears.
			if (null != token) {
				ld = new LoadDialog(context, "正在提交");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "addRecommend"));
				params.add(new BasicNameValuePair("content", center));
				params.add(new BasicNameValuePair("reason", liyou));
				Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
			}
		} else {
			// Request code 100 links the answer from the network-error page to onActivityResult
			// below.
			startActivityForResult(new Intent(context, NetWorkErrorActivity.class), 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 for request 100 triggers a resend; the fields are read and checked
		// again, as in onClick.
		if (requestCode == 100 && resultCode == 1000) {// 加载
			if (Utils.checkNetworkState(context)) {
				String center = baol_center.getText().toString().trim();
				String liyou = baol_liyou.getText().toString().trim();
				if (center == null || "" == center || center.equals("")) {
					Utils.show(context, "爆料内容不能为空！");
				} else if (liyou == null || "" == liyou || liyou.equals("")) {
					Utils.show(context, "爆料理由不能为空！");
				} else {
					getHttp(center, liyou);
				}
			} else {
				// Still offline: a toast is shown instead of reopening the error page.
				Utils.show(context, "您没有可用网络，请打开网络连接。");
			}

		}
	}

	// 用于点击屏幕其余位置软件盘可以消失
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only finger-down events are checked, and the event is always passed on to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside its box; points
	 * on an edge count as outside.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		boolean isInEt = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				isInEt = false;
			} else {
				isInEt = true;
			}
		}
		return isInEt;

	}

	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
