/*
 * Resets a password through phone verification in two steps. First the user requests an SMS code:
 * getYanZhengMA checks the phone field and getYanMa posts it through Utils.subimtHttpPost. The
 * reply reaches handler under YANZM_CODE, which shows the server message and starts a 60-second
 * countdown that locks the code button. Then subimtMethod checks the four fields and getHttp posts
 * the new password with the code; a SUBIMT_CODE reply shows success and closes the page. When
 * offline, the field type records which step failed so the retry button can repeat it. Touches
 * outside a focused EditText hide the soft keyboard.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.MyTime;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页
 */
public class FindPassWordActivty extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes passed to Utils.subimtHttpPost and matched in handler, so a code-request reply
	 * can be told apart from a password-submit reply.
	 */
	private static final int YANZM_CODE = 1000;
	private static final int SUBIMT_CODE = 1001;
	/** 验证码点击对象 */
	private TextView getYzm, subimt, re_load_bnt;
	/** 手机号，验证码，新密码，重复密码 */
	private EditText input_mobile, input_yzm, input_npw, input_repw;
	/**
	 * Created by getYanMa or getHttp before each post, and closed by handler when the reply
	 * arrives.
	 */
	private LoadDialog ld;
	private Context context;
	/** 标题 */
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	private LinearLayout findpw_error, findpw_main;
	/**
	 * 1代表为获取验证码的点击
	 */
	private int type;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YANZM_CODE:// 获取验证码
				ld.closeDialog();
				try {
					if (null != msg.obj) {
						// The countdown starts before the reply is parsed, so the button stays
						// locked for 60 s, ticking every 1000 ms, even if parsing then fails; a
						// null reply leaves the button enabled.
						new TimeCount(60000, 1000).start();// 倒计时
						// Shows the reply's "msg" field; a reply without that key throws
						// JSONException, which is only logged.
						JSONObject jsObj = new JSONObject(msg.obj.toString());
						String jbdata = jsObj.getString("msg");
						Utils.show(context, jbdata);
					}
				} catch (JSONException e) {
					Log.i("json写入失败！", e.getMessage());
					e.printStackTrace();
				}
				break;
			case SUBIMT_CODE:// 提交
				// Any reply with this code is shown as success and the page closes; the reply body
				// is not examined.
				ld.closeDialog();
				Utils.show(context, getString(R.string.find_pass_success));
				finish();
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpw_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		// context is kept so that the handler and the validation methods can show messages on this
		// activity.
		context = this;
		init();
	}

	private void init() {
		findpw_error = (LinearLayout) findViewById(R.id.findpw_error);
		findpw_main = (LinearLayout) findViewById(R.id.findpw_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		// 标题
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		/** 重复密码 */
		input_repw = (EditText) findViewById(R.id.findpw_renewpw_edit);
		/** 手机号 */
		input_mobile = (EditText) findViewById(R.id.findpw_mobile_edit);
		/** 验证码 */
		input_yzm = (EditText) findViewById(R.id.findpw_inputyz_edit);
		/** 点击获取验证码 */
		getYzm = (TextView) findViewById(R.id.findpw_getyz_text);
		/** 新密码 */
		input_npw = (EditText) findViewById(R.id.findpw_newpw_edit);
		/** 提交 */
		subimt = (TextView) findViewById(R.id.findpw_ok_bnt);

		// The back area in the title bar and the three action texts all go to onClick below.
		re_load_bnt.setOnClickListener(this);
		getYzm.setOnClickListener(this);
		subimt.setOnClickListener(this);
		hjr_left_back.setOnClickListener(this);

		hjr_center_text.setText(R.string.find_pass_title);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpw_getyz_text:// 获取验证码
			if (Utils.checkNetworkState(context)) {
				getYanZhengMA();
			} else {
				// Records which step failed while offline so the retry button can run it again;
				// type is 0 until the first such failure, and a retry with 0 does nothing.
				type = 1;
				Utils.netWorkError(false, findpw_main, findpw_error);
			}
			break;

		case R.id.findpw_ok_bnt:// 提交
			if (Utils.checkNetworkState(context)) {
				subimtMethod();
			} else {
				type = 2;
				Utils.netWorkError(false, findpw_main, findpw_error);
			}
			break;
		case R.id.re_load_bnt:// 重新加载
			if (type == 1) {
				if (Utils.checkNetworkState(context)) {
					// Called with true once the network is back, the opposite of the false used
					// when going offline, before the step is rerun.
					Utils.netWorkError(true, findpw_main, findpw_error);
					getYanZhengMA();
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			} else {
				if (type == 2) {
					if (Utils.checkNetworkState(context)) {
						Utils.netWorkError(true, findpw_main, findpw_error);
						subimtMethod();
					} else {
						Utils.show(context, getString(R.string.net_work_no));
					}

				}
			}
			break;
		case R.id.hjr_topback:// 返回键
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getYanZhengMA() {
		Utils.hinKeyBoard(context, getYzm);
		String mobile = input_mobile.getText().toString().trim();
		// trim() turns spaces-only input into empty text, which the equals("") check rejects.
		if (mobile == null || "" == mobile || mobile.equals("")) {
			Utils.show(context, getString(R.string.find_pass_input_mobile));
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
		// Fields are checked in screen order, and only the first empty one is reported.
		if (mobile == null || "" == mobile || mobile.equals("")) {
			Utils.show(context, getString(R.string.find_pass_input_mobile));
		} else {
			if (yanma == null || "" == yanma || yanma.equals("")) {
				Utils.show(context, getString(R.string.find_pass_input_yzm));
			} else {
				if (newpsw == null || "" == newpsw || newpsw.equals("")) {
					Utils.show(context, getString(R.string.find_pass_input_newpw));
				} else {
					if (renewpsw == null || "" == renewpsw || renewpsw.equals("")) {
						Utils.show(context,
								getString(R.string.find_pass_input_passw));
					} else {
						// Compared after trimming, exactly and case-sensitively: "abc123" and
						// "abc124" show the mismatch message and nothing is sent.
						if (newpsw.equals(renewpsw)) {
							getHttp(newpsw, mobile, yanma);
						} else {
							Utils.show(context,
									getString(R.string.find_pass_two_buyizhi));
						}
					}
				}
			}
		}
	}

	/**
	 * 获取验证码网络请求
	 * 
	 * @param mobile
	 */
	private void getYanMa(String mobile) {
		// Posts the phone, type "2" and action user_sendSMS; the reply comes back to handler as
		// YANZM_CODE.
		ld = new LoadDialog(context, getString(R.string.find_pw_submit));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", mobile));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("action", "user_sendSMS"));
		Utils.subimtHttpPost(params, YANZM_CODE, handler, context, ld);
	}

	/**
	 * 网络请求
	 * 
	 * @param newpsw
	 * @param mobile
	 * @param yanma
	 */
	private void getHttp(String newpsw, String mobile, String yanma) {
		// Posts the new password, the phone, the SMS code and action find_password; the reply
		// comes back as SUBIMT_CODE.
		ld = new LoadDialog(context, getString(R.string.find_pw_submit));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", newpsw));
		params.add(new BasicNameValuePair("phone", mobile));
		params.add(new BasicNameValuePair("code", yanma));
		params.add(new BasicNameValuePair("action", "find_password"));
		Utils.subimtHttpPost(params, SUBIMT_CODE, handler, context, ld);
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

	/**
	 * 倒计时
	 */
	class TimeCount extends MyTime {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's text, colour and clickability once the count ends.
			getYzm.setText("获取验证码");
			getYzm.setTextColor(Color.parseColor("#AD8B4E"));
			getYzm.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs on each interval: keeps the button disabled and shows the whole seconds left,
			// e.g. 42700 ms shows 42 because of integer division.
			getYzm.setEnabled(false);
			getYzm.setTextColor(Color.parseColor("#ABABAC"));
			getYzm.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}
}
