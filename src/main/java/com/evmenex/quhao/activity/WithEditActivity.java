/*
 * Binds a new withdrawal account for the logged-in user. Clicking with_account_input collects the
 * account, the two password fields and the holder name, and requires all four to be non-blank. It
 * then builds a "bindingAccount" form body with the token read from the Z_Login preferences and
 * sends it through JsonConn.bind_with with the Handler handler. On success (msg.what 1) it marks
 * the application through setIswith(true), stores the account in the "with" preferences and
 * finishes. with_error_input resends the last body. Touches outside the focused EditText close the
 * keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class WithEditActivity extends Activity implements View.OnClickListener{


	RelativeLayout top_left_img;
	TextView top_center_text;
	EditText with_edit_account,with_account_pwd,with_account_pwd2,with_account_name;
	
	TextView with_account_input,with_error_input;
	
	RelativeLayout with_account_error;
	LinearLayout with_account_all;
	
	/**
	 * Filled on each submit click; the handler later saves account, so the stored value is the one
	 * typed at the most recent submit.
	 */
	String account,pwd,pwd1,name,token;
	
	LoadDialog loadDialog;
	MyApplication app;
	SharedPreferences.Editor editor;
	
	SharedPreferences shared;
	
	/**
	 * Kept between clicks so the with_error_input retry can resend exactly what was last built.
	 */
	String content1;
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
		
		with_edit_account=(EditText) findViewById(R.id.with_edit_account);
		with_account_pwd=(EditText) findViewById(R.id.with_account_pwd);
		with_account_pwd2=(EditText) findViewById(R.id.with_account_pwd2);
		with_account_input=(TextView) findViewById(R.id.with_account_input);
		with_account_input.setOnClickListener(this);
		
		
		with_error_input=(TextView) findViewById(R.id.with_error_input);
		with_error_input.setOnClickListener(this);
		
		with_account_error=(RelativeLayout) findViewById(R.id.with_account_error);
		with_account_all=(LinearLayout) findViewById(R.id.with_account_all);
		with_account_name=(EditText) findViewById(R.id.with_account_name);
	}

	@Override
	public void onClick(View v) {
		

		if (v.getId()==R.id.top_left_img2) {
			finish();
		}else if (v.getId()==R.id.with_account_input) {
			shared = this.getSharedPreferences("Z_Login", this.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			// The token is re-read from preferences on every submit, so a login that changed while
			// this screen was open is picked up.
			token=Utils.token(json);
			
			account=with_edit_account.getText().toString();
			pwd=with_account_pwd.getText().toString();
			pwd1=with_account_pwd2.getText().toString();
			name=with_account_name.getText().toString();
			// Every field is trimmed before the length test; one blank field, e.g. a name of " ",
			// blocks the request and shows the toast.
			if (account.trim().length()>0&&pwd.trim().length()>0&&pwd1.trim().length()>0&&name.trim().length()>0) {
				
				try {
				// Values are encoded with URLEncoder as UTF-8, so characters such as '&' or '='
				// inside an account or name stay inside their own parameter.
				content1 = "action="
						+ URLEncoder.encode("bindingAccount", "utf-8")
						+"&account_name="	+ URLEncoder.encode(account,"utf-8")
						+"&account_username="+ URLEncoder.encode(name,"utf-8")
						+"&password="	+ URLEncoder.encode(pwd,"utf-8")
						+"&password_confirm="	+ URLEncoder.encode(pwd1,"utf-8")
						+ "&user_token="
						+ URLEncoder.encode(token, "utf-8");
				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				// When offline, no request goes out; the form is hidden and the error panel shown,
				// while content1 keeps the body for a retry.
				if (Utils.isNetworkAvailable(this)) {
					JsonConn.bind_with(content1, handler);
					
					loadDialog=new LoadDialog(this, "正在提交");
				}else {
					with_account_all.setVisibility(View.GONE);
					with_account_error.setVisibility(View.VISIBLE);
					
				}
				
			}else {
				Toast.makeText(this, "请将数据填写完整", Toast.LENGTH_LONG).show();
			}
		}else if (v.getId()==R.id.with_error_input) {
			// Retry: resends the stored content1 and restores the form view.
			if (Utils.isNetworkAvailable(this)) {
				JsonConn.bind_with(content1, handler);
				loadDialog=new LoadDialog(this, "正在提交");
				with_account_error.setVisibility(View.GONE);
				with_account_all.setVisibility(View.VISIBLE);
				}else {
					with_account_all.setVisibility(View.GONE);
					with_account_error.setVisibility(View.VISIBLE);
				}
		}
		
	}
	
	/**
	 * Bound to the main thread's looper at construction, so UI updates inside handleMessage run on
	 * the UI thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			loadDialog.closeDialog();
			if(msg.what==0){
				// toString is used, so any object in msg.obj is shown as text, not only a String.
				String mag=msg.obj.toString();
				Toast.makeText(WithEditActivity.this, mag, Toast.LENGTH_LONG).show();
				
			}else if(msg.what==1){
				
				
				Toast.makeText(WithEditActivity.this, "修改提现密码成功", Toast.LENGTH_LONG).show();
				app.setIswith(true);
				// Only "account" is written here; WithdrawActivity_HJR reads this key from the
				// "with" preferences when the login data holds "0" as the account.
				shared = getSharedPreferences("with", Context.MODE_PRIVATE);
				editor = shared.edit();
				editor.putString("account", account);
				// commit writes synchronously, so the value is on disk before finish returns to
				// the previous screen.
				editor.commit();
				finish();
			}else if (msg.what==3) {
				with_account_error.setVisibility(View.VISIBLE);
				with_account_all.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard only on the first touch-down of a gesture; the event is still passed
		// to super unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused EditText's rectangle from getLocationInWindow;
	 * touches inside it keep the keyboard open.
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
		// Skips the call when the focused view is not attached and has no window token.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
