/*
 * Collects a new withdrawal account, the holder's name and a password typed twice, and submits
 * them as a bindingAccount request. Tapping the input view reads the token from the login JSON in
 * "Z_Login" and requires all four fields to be non-blank. It then URL-encodes them into content1
 * and hands that body and handler to JsonConn.bind_with while a LoadDialog is shown. On code 1 the
 * handler sets the application's iswith flag, stores account and name in the "with" preferences
 * and finishes. Code 0 shows the text in msg.obj, and code 3 shows the error layout, whose retry
 * view resends the last content1.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WithEditActivity extends Activity implements View.OnClickListener {

	// 账号,密码，再次输入，姓名
	EditText with_edit_account, with_account_pwd, with_account_pwd2,
			with_account_name;
	RelativeLayout top_left_img;
	TextView top_center_text, with_account_input,with_error_input;
	/**
	 * account and name keep the values captured at the last submit, so the success branch stores
	 * what was sent, not what the fields hold when the reply arrives.
	 */
	String content1, token, account, pwd, pwd1, name;
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	LoadDialog loadDialog;
	MyApplication app;
	RelativeLayout with_account_error;
	LinearLayout with_account_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_edit);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		init();
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);

		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("修改提现账号");
		with_edit_account = (EditText) findViewById(R.id.with_edit_account);
		with_account_pwd = (EditText) findViewById(R.id.with_account_pwd);
		with_account_pwd2 = (EditText) findViewById(R.id.with_account_pwd2);
		with_account_input = (TextView) findViewById(R.id.with_account_input);
		with_account_input.setOnClickListener(this);
		with_error_input=(TextView) findViewById(R.id.with_error_input);
		with_error_input.setOnClickListener(this);
		with_account_error=(RelativeLayout) findViewById(R.id.with_account_error);
		with_account_all=(LinearLayout) findViewById(R.id.with_account_all);
		with_account_name=(EditText)findViewById(R.id.with_account_name);
	}

	
	/**
	 * Bound to the main thread's Looper because it is created with the activity, so it can update
	 * views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loadDialog.closeDialog();
			if (msg.what == 0) {
				// toString is used rather than a cast, so any object in msg.obj becomes text.
				String mag = msg.obj.toString();
				Toast.makeText(WithEditActivity.this, mag, Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == 1) {
				Toast.makeText(WithEditActivity.this, "修改提现账号成功",
						Toast.LENGTH_LONG).show();
				// WithdrawActivity_HJR reads the "account" and "name" keys from the "with" preferences when
				// the login data holds "0" as the account.
				app.setIswith(true);
				shared = getSharedPreferences("with", MODE_PRIVATE);
				editor = shared.edit();
				editor.putString("account", account);
				editor.putString("name", name);
				// commit writes synchronously, so both keys are stored before finish runs.
				editor.commit();
				finish();
			}else if(msg.what==3){
				with_account_error.setVisibility(View.VISIBLE);
				with_account_all.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.with_account_input) {
			shared = getSharedPreferences("Z_Login", MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			token = Utils.token(json);
			account = with_edit_account.getText().toString();
			pwd = with_account_pwd.getText().toString();
			pwd1 = with_account_pwd2.getText().toString();
			name=with_account_name.getText().toString();
			// All four fields must be non-blank after trimming. The two passwords are not compared
			// with each other here; both are sent, as password and password_confirm.
			if (account.trim().length() > 0 && pwd.trim().length() > 0
					&& pwd1.trim().length() > 0 && name.trim().length()>0) {
				try {
					// Every value is URL-encoded as UTF-8, so a name such as "A B" goes out as
					// account_username=A+B, and & or = inside a value cannot break the pairs.
					content1 = "action="
							+ URLEncoder.encode("bindingAccount", "utf-8")
							+ "&account_name="
							+ URLEncoder.encode(account, "utf-8")
							+ "&account_username="
							+ URLEncoder.encode(name, "utf-8")
							+ "&password="
							+ URLEncoder.encode(pwd, "utf-8")
							+ "&password_confirm="
							+ URLEncoder.encode(pwd1, "utf-8") + "&user_token="
							+ URLEncoder.encode(token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (Utils.isNetworkAvailable(WithEditActivity.this)) {
					JsonConn.bind_with(content1, handler);
					loadDialog = new LoadDialog(WithEditActivity.this, "正在提交");
				}else{
					// With no network nothing is sent; the form is hidden and the error layout is
					// shown.
					with_account_all.setVisibility(View.GONE);
					with_account_error.setVisibility(View.VISIBLE);
				}
				
			} else {
				Toast.makeText(WithEditActivity.this, "请将数据填写完整",Toast.LENGTH_LONG).show();
			}

		} else if(v.getId()==R.id.with_error_input){
			// Retry resends the body built by the last accepted submit and shows the form again as
			// soon as the request is handed off.
			if(Utils.isNetworkAvailable(WithEditActivity.this)){
				JsonConn.bind_with(content1, handler);
				loadDialog = new LoadDialog(WithEditActivity.this, "正在提交");
				with_account_error.setVisibility(View.GONE);
				with_account_all.setVisibility(View.VISIBLE);
			}else{
				with_account_all.setVisibility(View.GONE);
				with_account_error.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is inspected, and the event is always passed on to super
		// afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View vi = getCurrentFocus();
			if (isHideInput(vi, ev)) {
				HideSoftInput(vi.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only for a focused EditText touched outside its window rectangle. Edges count as
	 * outside: a field with top 200 and height 50 spans 200 to 250, and y = 250 gives true.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && v instanceof EditText) {
			int[] leftop = { 0, 0 };
			v.getLocationInWindow(leftop);
			int left = leftop[0];
			int top = leftop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A detached view has a null window token, so nothing is hidden then.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
