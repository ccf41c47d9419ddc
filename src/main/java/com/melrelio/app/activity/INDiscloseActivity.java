/*
 * Submits a tip with content and a reason to the server as action "addRecommend", along with the
 * user token from Utils.jsonGetToken. The submit button checks that both fields are filled and
 * calls getHttp. That method posts only when a network is available and a token exists. Without a
 * network it opens NetWorkErrorActivity for result, and a result of 1000 there revalidates and
 * resubmits. On the reply, the handler closes the dialog, sets result 110 for the caller and
 * finishes.
 */
package com.melrelio.app.activity;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我要爆料页面
 */
public class INDiscloseActivity extends Activity implements View.OnClickListener {

	private Context context;

	private String token;

	/**
	 * Message code passed with the request and matched in the handler.
	 */
	private static final int GET_CODE = 1000;

	private LoadDialog ld;

	private EditText baol_center;
	private EditText baol_liyou;

	private TextView subimt;

	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indisclose_layout);
		// 获取实例
		myApplication = (MyApplication) getApplication();
		// 添加Activity
		myApplication.addActivity(this);
		context = this;

		init();
	}

	private void init() {
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		baol_center = (EditText) findViewById(R.id.indisclose_center_edit);
		baol_liyou = (EditText) findViewById(R.id.indisclose_liyou_edit);

		subimt = (TextView) findViewById(R.id.indisclose_subimt_bnt);
		subimt.setOnClickListener(this);

		hjr_center_text.setText("我要爆料");

		// The back button has its own listener, so the activity's onClick handles only the submit
		// button.
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				INDiscloseActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		Utils.hinKeyBoard(context, subimt);

		// The token is re-read on every press and stored in the field that getHttp checks.
		token = Utils.jsonGetToken(context);
		String center = baol_center.getText().toString().trim();
		String liyou = baol_liyou.getText().toString().trim();

		// Both fields are trimmed, so whitespace-only input is rejected; content is checked first,
		// then reason.
		if (center == null || "" == center || center.equals("")) {
			Utils.show(context, "爆料内容不能为空！");
		} else if (liyou == null || "" == liyou || liyou.equals("")) {
			Utils.show(context, "爆料理由不能为空！");
		} else {

			getHttp(center, liyou);

		}

	}

	/**
	 * 提交爆料
	 */
	private void getHttp(String center, String liyou) {
		if (Utils.checkNetworkState(context)) {
			// With a network but a null token, nothing is sent and no message is shown.
			if (token != null) {

				ld = new LoadDialog(context, "正在提交");

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "addRecommend"));
				params.add(new BasicNameValuePair("content", center));
				params.add(new BasicNameValuePair("reason", liyou));

				Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);

			}

		} else {

			// Request code 100 ties this launch to onActivityResult; the entered text stays in the
			// fields while the error screen is shown.
			startActivityForResult(new Intent(context,
					NetWorkErrorActivity.class), 100);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 1000 from the error screen triggers a retry; the fields are validated again
		// and getHttp reuses the token from the last press.
		if (requestCode == 100 && resultCode == 1000) {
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
				Utils.show(context, "您没有可用网络，请打开网络连接。");

			}

		}

	}

	/**
	 * 爆料结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_CODE:
				ld.closeDialog();
				Utils.show(context, "爆料成功！");

				// Result 110 lets the launching screen know a tip was submitted.
				INDiscloseActivity.this.setResult(110);

				INDiscloseActivity.this.finish();

				break;

			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard when a press starts outside the focused EditText, then passes the
		// event on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isHideInput(View v, MotionEvent ev) {

		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;

	}

	// 隐藏键盘的方法
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
