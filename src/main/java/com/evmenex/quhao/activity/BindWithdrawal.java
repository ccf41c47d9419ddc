/*
 * Binds a withdrawal account. The user enters an account, a holder name and a password twice, and
 * the input is checked field by field before the user token is read from the saved login JSON. The
 * form is URL-encoded and posted through JsonConn.bind_with, which reports back to the Handler
 * here. On success the account and name are saved in the "with" preferences and the screen closes.
 * Without a network connection an error panel replaces the form, and its retry button resends the
 * last built request. Touching outside the focused EditText hides the soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.UserInformation;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWithdrawal extends Activity implements OnClickListener {
	RelativeLayout top_left_img;
	TextView top_center_text;
	MyApplication app;
	TextView with_input;
	TextView bind_account;
	TextView bind_name;
	TextView bind_pwd1;

	TextView bind_pwd2;
	LinearLayout withdrawal_all;
	RelativeLayout withdrawal_error;
	TextView withdrawal_load_bnt;
	SharedPreferences shared;
	SharedPreferences.Editor e;

	/**
	 * Holds the last encoded request body, which the retry button resends as it is.
	 */
	String content = null;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		init();
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("绑定提现账号");

		with_input = (TextView) findViewById(R.id.with_input);
		with_input.setOnClickListener(this);
		bind_account = (TextView) findViewById(R.id.bind_account);
		bind_name = (TextView) findViewById(R.id.bind_name);
		bind_pwd1 = (TextView) findViewById(R.id.bind_pwd1);

		bind_pwd2 = (TextView) findViewById(R.id.bind_pwd2);

		withdrawal_all = (LinearLayout) findViewById(R.id.withdrawal_all);

		withdrawal_load_bnt = (TextView) findViewById(R.id.withdrawal_load_bnt);
		withdrawal_load_bnt.setOnClickListener(this);

		withdrawal_error = (RelativeLayout) findViewById(R.id.withdrawal_error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.with_input) {
			// The checks run in order and the first failure shows its toast. Emptiness is tested
			// on trimmed text, so "   " fails, but the two passwords are compared untrimmed, so
			// "ab " and "ab" count as different.
			if (bind_account.getText().toString().trim().length() == 0) {
				Toast.makeText(BindWithdrawal.this, "提现账号不能为空", Toast.LENGTH_LONG).show();
			} else if (bind_name.getText().toString().trim().length() == 0) {
				Toast.makeText(BindWithdrawal.this, "提现姓名不能为空", Toast.LENGTH_LONG).show();
			} else if (bind_pwd1.getText().toString().trim().length() == 0) {
				Toast.makeText(BindWithdrawal.this, "提现密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!(bind_pwd1.getText().toString().equals(bind_pwd2.getText().toString()))) {
				Toast.makeText(BindWithdrawal.this, "二次输入的密码不一致", Toast.LENGTH_LONG).show();
			} else {
				// The new user object replaces the application's user before the request is sent,
				// whether or not binding later succeeds.
				UserInformation user = new UserInformation();
				user.setWith_account(bind_account.getText().toString());
				user.setWith_name(bind_name.getText().toString());
				user.setWith_pwd(bind_pwd1.getText().toString());
				app.setUser(user);
				shared = BindWithdrawal.this.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
				// A null default separates "never logged in" from a stored value.
				String json = shared.getString("Z_LoginJson", null);
				if (json == null) {
					Toast.makeText(BindWithdrawal.this, "请重新登录", Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject jo;
				token = null;
				try {
					jo = new JSONObject(json.toString());
					// The "data" field is parsed as a JSON array, and each element's token
					// overwrites the previous one, so the last element wins. A parse failure
					// leaves token null and falls through to the re-login toast.
					JSONArray js = new JSONArray(jo.getString("data"));
					for (int i = 0; i < js.length(); i++) {
						JSONObject obj = js.getJSONObject(i);
						token = obj.getString("token");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (token == null) {
					Toast.makeText(BindWithdrawal.this, "请重新登录", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// Each value is UTF-8 URL-encoded so that characters such as & or = in the
					// input cannot split the form. A name "a&b" is sent as "a%26b".
					content = "action=" + URLEncoder.encode("bindingAccount", "utf-8") + "&account_name=" + URLEncoder.encode(bind_account.getText().toString(), "utf-8") + "&account_username=" + URLEncoder.encode(bind_name.getText().toString(), "utf-8") + "&password=" + URLEncoder.encode(bind_pwd1.getText().toString(), "utf-8") + "&password_confirm="
							+ URLEncoder.encode(bind_pwd2.getText().toString(), "utf-8") + "&user_token=" + URLEncoder.encode(token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (Utils.isNetworkAvailable(BindWithdrawal.this)) {
					JsonConn.bind_with(content, hand);
				} else {
					withdrawal_all.setVisibility(View.GONE);
					withdrawal_error.setVisibility(View.VISIBLE);
				}
			}
		} else if (R.id.withdrawal_load_bnt == v.getId()) {
			// Retry resends content and puts the form back in view. If there is still no network,
			// the error panel stays visible.
			if (Utils.isNetworkAvailable(BindWithdrawal.this)) {
				JsonConn.bind_with(content, hand);
				withdrawal_error.setVisibility(View.GONE);
				withdrawal_all.setVisibility(View.VISIBLE);
			} else {
				withdrawal_all.setVisibility(View.GONE);
				withdrawal_error.setVisibility(View.VISIBLE);
			}
		}
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what value of 0 carries a server message string in obj, and a what value of 1
			// means success. Any other code is ignored.
			if (msg.what == 0) {
				String Message = (String) msg.obj;
				Toast.makeText(BindWithdrawal.this, Message, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(BindWithdrawal.this, "绑定成功", Toast.LENGTH_LONG).show();
				// The saved account and name are read from the fields when the response arrives,
				// not from the values that were sent.
				shared = getSharedPreferences("with", Context.MODE_PRIVATE);
				e = shared.edit();
				e.putBoolean("bind", true);
				e.putString("account", bind_account.getText().toString());
				e.putString("name", bind_name.getText().toString());
				e.commit();
				finish();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (e != null) {
			e.clear();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super so normal touch
		// handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = this.getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 触摸点不在当前获得焦点的输入框内时返回 true
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			// Bounds are strict. For an EditText at left 20 with width 100, right is 120, so a tap
			// at x=120 counts as outside and returns true. Any focused view that is not an
			// EditText returns false.
			int[] outLocation = new int[2];
			v.getLocationInWindow(outLocation);
			int left = outLocation[0];
			int top = outLocation[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A null window token skips the InputMethodManager call.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
