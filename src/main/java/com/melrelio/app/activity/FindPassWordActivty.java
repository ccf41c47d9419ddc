/*
 * Resets a password by phone number in two requests: one asks for an SMS code and one sends the
 * phone, code and new password. Both go through Utils.subimtHttpPost with the shared Handler and a
 * LoadDialog, tagged YANZM_CODE or SUBIMT_CODE so the handler can tell the replies apart. When a
 * request is blocked for lack of network, the field type remembers which one it was, and the
 * reload button on the error layout runs that request again. A code reply starts a 60-second
 * TimeCount that locks the code button. A submit reply shows success and closes the page. Touches
 * outside a focused EditText hide the keyboard.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.MyTime;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivty extends Activity implements View.OnClickListener {

	private LinearLayout findpw_error;
	private LinearLayout findpw_main;

	/**
	 * These values are passed as the message code for each request and are matched in the handler
	 * switch; they must stay distinct.
	 */
	private  final static int YANZM_CODE = 1000;
	private  final static int SUBIMT_CODE = 1001;

	private Context context;
	private EditText input_mobile;
	private EditText input_yzm;
	private EditText input_npw;
	private EditText input_repw;

	private TextView getYzm;
	private TextView subimt;

	private TextView re_load_bnt;

	private LoadDialog ld;

	/**
	 * 1 means the code request was blocked and 2 means the submit was blocked; with any other
	 * value, including the initial 0, the reload button does nothing.
	 */
	private int type;

	RelativeLayout hjr_left_back;

	ImageView hjr_left_img;

	TextView hjr_center_text;
	MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpw_layout);
		// 获取实例
		myApplication = (MyApplication) getApplication();
		// 添加Activity
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		findpw_error = (LinearLayout) findViewById(R.id.findpw_error);
		findpw_main = (LinearLayout) findViewById(R.id.findpw_main);

		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);

		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		input_repw = (EditText) findViewById(R.id.findpw_renewpw_edit);
		input_mobile = (EditText) findViewById(R.id.findpw_mobile_edit);
		input_yzm = (EditText) findViewById(R.id.findpw_inputyz_edit);
		getYzm = (TextView) findViewById(R.id.findpw_getyz_text);
		input_npw = (EditText) findViewById(R.id.findpw_newpw_edit);
		subimt = (TextView) findViewById(R.id.findpw_ok_bnt);

		re_load_bnt.setOnClickListener(this);

		getYzm.setOnClickListener(this);
		subimt.setOnClickListener(this);

		hjr_left_back.setOnClickListener(this);

		hjr_center_text.setText(R.string.find_pass_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.findpw_getyz_text:
			if (Utils.checkNetworkState(context)) {

				getYanZhengMA();

			} else {
				// Remember which action failed so re_load_bnt can repeat it once a network is
				// back.
				type = 1;
				Utils.netWorkError(false, findpw_main,findpw_error);
			}

			break;
		case R.id.findpw_ok_bnt:
			if (Utils.checkNetworkState(context)) {

				subimtMethod();
			} else {
				type = 2;
				Utils.netWorkError(false, findpw_main,findpw_error);
			}

			break;
		case R.id.re_load_bnt:
			// Before retrying, the form is shown again; if there is still no network, only a toast
			// is shown and the error layout stays.
			if (type == 1) {
				if (Utils.checkNetworkState(context)) {
					// 第一步 显示主布局 隐藏错误布局
					Utils.netWorkError(true, findpw_main,findpw_error);
					getYanZhengMA();

				} else {
					Utils.show(context,
							this.getString(R.string.net_work_no));
				}

			} else if (type == 2) {
				if (Utils.checkNetworkState(context)) {
					// 第一步 显示主布局 隐藏错误布局
					Utils.netWorkError(true, findpw_main,findpw_error);
					subimtMethod();
				} else {
					Utils.show(context,
							this.getString(R.string.net_work_no));
				}
			}

			break;
		case R.id.hjr_topback:
			this.finish();
			break;

		}
	}

	/**
	 * 获取验证码
	 */
	private void getYanZhengMA() {
		Utils.hinKeyBoard(context, getYzm);
		String mobile = input_mobile.getText().toString().trim();
		// The text is trimmed first, so a phone field holding only spaces counts as empty and no
		// request is sent.
		if (mobile == null || "" == mobile || mobile.equals("")) {
			Utils.show(context, this.getString(R.string.find_pass_input_mobile));
		} else {

			getYanMa(mobile);

		}

	}

	/**
	 * 提交
	 */
	private void subimtMethod() {

		Utils.hinKeyBoard(context, subimt);

		String mobile = input_mobile.getText().toString().trim();
		String yanma = input_yzm.getText().toString().trim();
		String newpsw = input_npw.getText().toString().trim();
		String renewpsw = input_repw.getText().toString().trim();

		// Fields are checked in screen order and only the first empty one is reported, e.g. empty
		// code and password fields show only the code message.
		if (mobile == null || "" == mobile || mobile.equals("")) {
			Utils.show(context, this.getString(R.string.find_pass_input_mobile));
		} else if (yanma == null || "" == yanma || yanma.equals("")) {
			Utils.show(context, this.getString(R.string.find_pass_input_yzm));
		} else if (newpsw == null || "" == newpsw || newpsw.equals("")) {
			Utils.show(context, this.getString(R.string.find_pass_input_newpw));
		} else if (renewpsw == null || "" == renewpsw || renewpsw.equals("")) {
			Utils.show(context, this.getString(R.string.find_pass_input_passw));
		} else {
			// The two password entries must match exactly after trimming; only then are the new
			// password, phone and code sent.
			if (newpsw.equals(renewpsw)) {
				getHttp(newpsw, mobile, yanma);

			} else {
				Utils.show(context, this.getString(R.string.find_pass_two_buyizhi));
			}

		}

	}

	/**
	 * 获取验证码
	 */
	private void getYanMa(final String mobile) {
		ld = new LoadDialog(context, this.getString(R.string.find_pw_submit));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", mobile));
		// Type "2" is sent with every code request from this page, alongside the phone and action
		// name.
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("action", "user_sendSMS"));

		Utils.subimtHttpPost(params, YANZM_CODE, handler, context, ld);

	}

	/**
	 * 请求服务器修改
	 */
	private void getHttp(final String newpsw, final String mobile,
			final String yanma) {

		ld = new LoadDialog(context, this.getString(R.string.find_pw_submit));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("password", newpsw));
		params.add(new BasicNameValuePair("phone", mobile));
		params.add(new BasicNameValuePair("code", yanma));
		// The server gets the new password as typed (trimmed), together with the SMS code for
		// verification.
		params.add(new BasicNameValuePair("action", "find_password"));

		Utils.subimtHttpPost(params, SUBIMT_CODE, handler, context, ld);


	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends MyTime {

		/**
		 * Both values are in milliseconds; the handler creates it with 60000 total and 1000 step,
		 * giving a one-minute lock counted in seconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the ready label, colour and enabled state so another code can be requested.
			getYzm.setText("获取验证码");
			getYzm.setTextColor(Color.parseColor("#AD8B4E"));
			getYzm.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on each tick; integer division drops the fraction, e.g. 59400
			// ms left shows "剩余59秒".
			getYzm.setEnabled(false);
			getYzm.setTextColor(Color.parseColor("#ABABAC"));
			getYzm.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * 结果处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case YANZM_CODE:

				ld.closeDialog();

				TimeCount time = null;
				// The countdown starts before the reply is parsed, so it runs even when the JSON
				// has no "msg" field and the parse throws; a null msg.obj starts no countdown and
				// shows nothing.
				try {
					if (msg.obj != null) {
						time = new TimeCount(60000, 1000);
						time.start();
						String jbdata = new JSONObject(msg.obj.toString())
								.getString("msg");
						
						Utils.show(context, jbdata);

					}

				} catch (JSONException e) {
					Log.i("json写入失败！", e.getMessage());
					e.printStackTrace();

				}

				break;
			case SUBIMT_CODE:

				// The success text is shown and the page closes without reading msg.obj.
				ld.closeDialog();

				Utils.show(context, getString(R.string.find_pass_success));

				FindPassWordActivty.this.finish();

				break;


			}

		}

	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press start, a focused EditText loses the keyboard if the touch lands outside
		// it; the event still reaches super.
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
			
			// Example: a field at window (0,300) sized 720x80 spans y 300..380; a tap at y 390
			// returns true and hides the keyboard, a tap at y 340 returns false.
			if (v != null && (v instanceof EditText)) {
				int[] l = {0, 0};
				v.getLocationInWindow(l);
				int left = l[0],
						top = l[1],
						bottom = top + v.getHeight(),
						right = left + v.getWidth();
				if (ev.getX() > left && ev.getX() < right
						&& ev.getY() > top && ev.getY() < bottom) {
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
			// A null window token skips the call; HIDE_NOT_ALWAYS keeps a keyboard that was shown
			// with SHOW_FORCED.
			if (token != null) {
				InputMethodManager manager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(token, InputMethodManager
						.HIDE_NOT_ALWAYS);
			}
		}
}
