/*
 * Submits a withdrawal request. init shows the withdrawable amount passed in the "ketiqu" extra,
 * reads account, holder name and token from the login JSON in the Z_Login preferences, and falls
 * back to the "with" preferences when the account reads "0". The submit listener builds an
 * "achieve" form body in content from the displayed account fields, the entered amount and
 * password, and sends it through JsonConn.bind_with with the Handler hand when the device is
 * online and both inputs are non-blank. hand closes the dialog and branches on msg.what: 0 shows
 * the server text, 1 confirms and finishes, 2 shows the error panel, from which hjr_load_bnt
 * resends content.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账户Activity
 * */

public class WithdrawActivity_HJR extends Activity {

	/**
	 * hjr_error is the offline/error panel shown in place of hir_all, the main form declared
	 * further down.
	 */
	RelativeLayout hjr_left_back, hjr_error;
	ImageView hjr_left_img;
	TextView hjr_center_text, hjr_load_bnt;
	private TextView alipay_user_number;
	private TextView alipay_user_naem;
	private EditText alipay_money_number;
	private TextView alipay_ketixian;
	private EditText alipay_password;
	private TextView subimt_bnt;

	/**
	 * Rebuilt on every submit click and reused unchanged by the hjr_load_bnt retry.
	 */
	String content;
	SharedPreferences shared;
	LoadDialog loadDialog;
	private Context context;
	/**
	 * Filled from the login JSON in init; name and account may instead come from the "with"
	 * preferences.
	 */
	String account, name, token;

	MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_layout_hjr);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = WithdrawActivity_HJR.this;
		init();
	}

	private void init() {
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		alipay_user_number = (TextView) findViewById(R.id.withdraw_alipay_user_number);
		alipay_user_naem = (TextView) findViewById(R.id.withdraw_alipay_username);
		alipay_money_number = (EditText) findViewById(R.id.withdraw_alipay_qukuan_edit);
		alipay_ketixian = (TextView) findViewById(R.id.withdraw_alipay_ketixian_text);
		alipay_password = (EditText) findViewById(R.id.withdraw_alipay_password);
		subimt_bnt = (TextView) findViewById(R.id.withdraw_alipay_subimt);
		String money = getIntent().getStringExtra("ketiqu");

		// Without the extra the label reads 0 rather than showing "null"; for "12.50" it reads
		// "可提现¥12.50".
		if (money == null) {
			alipay_ketixian.setText("可提现¥0");
		} else {
			alipay_ketixian.setText("可提现¥" + money);
		}

		hjr_load_bnt = (TextView) findViewById(R.id.hjr_load_bnt);
		hjr_error = (RelativeLayout) findViewById(R.id.hjr_error);
		hir_all = (LinearLayout) findViewById(R.id.hir_all);
		
		// 从Z_Login中读取数据
				shared = this.getSharedPreferences("Z_Login", this.MODE_PRIVATE);
				String json = shared.getString("Z_LoginJson", null);
				Log.d("tag", "json=" + json);
				try {
					JSONObject jo = new JSONObject(json.toString());
					// The "data" value is read as a string and parsed again as a JSON array of
					// user records.
					JSONArray js = new JSONArray(jo.getString("data"));
					// Each record overwrites the three fields, so the last record's values remain;
					// with an empty array they stay null.
					for (int i = 0; i < js.length(); i++) {
						JSONObject j = js.getJSONObject(i);

						account = j.getString("account");
						name = j.getString("account_name");
						token = j.getString("token");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// "0" as the account sends the lookup to the "with" preferences that
				// WithEditActivity writes, with "" when a key is absent.
				if ("0".equals(account)) {
					shared = this.getSharedPreferences("with", this.MODE_PRIVATE);
					account = shared.getString("account", "");
					name = shared.getString("name", "");
				}
				// A null account leaves the view's layout text in place.
				if (account != null) {
					alipay_user_number.setText(account);
				}
				alipay_user_naem.setText(name);

		hjr_center_text.setText("提现账户");
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		subimt_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 从界面上拿到数据
				String money = alipay_money_number.getText().toString();
				String pwd = alipay_password.getText().toString();
	
				try {
					// The body takes the account and name from the text views, so it sends what is
					// on screen, and a null token is sent as an empty string.
					content = "action="
							+ URLEncoder.encode("achieve", "utf-8")
							+ "&account_name="
							+ URLEncoder.encode(alipay_user_number.getText()
									.toString(), "utf-8")
							+ "&account_username="
							+ URLEncoder.encode(alipay_user_naem.getText()
									.toString(), "utf-8") + "&password="
							+ URLEncoder.encode(pwd, "utf-8")
							+ "&account_money="
							+ URLEncoder.encode(money, "utf-8") + "&user_token="
							+ URLEncoder.encode(token == null ? "" : token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The body is built before these checks, so a retry from the error panel sends
				// what the last submit click built.
				if (Utils.isNetworkAvailable(WithdrawActivity_HJR.this)) {
					// Both values are trimmed: an amount of "  " fails the test and only the toast
					// is shown.
					if ((money.toString().trim()).length() > 0
							&& pwd.toString().trim().length() > 0) {
						JsonConn.bind_with(content, hand);
						loadDialog = new LoadDialog(
								WithdrawActivity_HJR.this, "正在提交");
					} else {
						Toast.makeText(WithdrawActivity_HJR.this,
								"请将信息填写完整", Toast.LENGTH_LONG).show();
					}
				} else {
					hjr_error.setVisibility(View.VISIBLE);
					hir_all.setVisibility(View.GONE);
				}
			}
		});
		
		hjr_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry: if the network is back, resends content and returns from the error panel
				// to the form.
				if (Utils.isNetworkAvailable(WithdrawActivity_HJR.this)) {
					JsonConn.bind_with(content, hand);
					loadDialog = new LoadDialog(WithdrawActivity_HJR.this,
							"正在提交");
					hir_all.setVisibility(View.VISIBLE);
					hjr_error.setVisibility(View.GONE);
				} else {
					hjr_error.setVisibility(View.VISIBLE);
					hir_all.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Created at construction on the main thread, so handleMessage may update the views directly.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The null check covers a message arriving when no dialog was opened by this screen.
			if (loadDialog != null) {
				loadDialog.closeDialog();
			}
			if (msg.what == 0) {
				String message = (String) msg.obj;
				Toast.makeText(WithdrawActivity_HJR.this, message, Toast.LENGTH_LONG).show();

			} else if (msg.what == 1) {
				Toast.makeText(WithdrawActivity_HJR.this, "提现成功，请等待审核", Toast.LENGTH_LONG)
						.show();
				finish();
			} else if (msg.what == 2) {
				hjr_error.setVisibility(View.VISIBLE);
				hir_all.setVisibility(View.GONE);
			}
		};

	};
	/**
	 * Assigned in init; the handler and click listeners rely on init having run first.
	 */
	LinearLayout hir_all;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on touch-down, then always forwards the event to super so normal dispatch
		// continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls strictly outside its
	 * window bounds.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// The keyboard is hidden only when the focused view has a window token; HIDE_NOT_ALWAYS is
		// passed as the hide flag.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
