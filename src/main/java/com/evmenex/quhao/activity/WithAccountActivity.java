/*
 * Lets the user confirm the current withdrawal password with the server before changing the
 * withdrawal account. Clicking with_account_input reads the saved login JSON, takes a token from
 * it via Utils.token, builds a URL-encoded form body in content1, and hands it with the Handler
 * hand to JsonConn.edit_pwd while a LoadDialog is shown. hand closes the dialog and branches on
 * msg.what: 0 shows the message text, 1 opens WithEditActivity and finishes, 3 swaps the form for
 * the error panel. The with_account_bnt button resends whatever content1 was last built. A touch
 * outside the focused EditText hides the keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.net.URLEncoder;

public class WithAccountActivity extends Activity implements View.OnClickListener {

	RelativeLayout top_left_img;
	TextView top_center_text;
	TextView with_load_bnt,with_edit_input;
	EditText with_edit_pwd;
	RelativeLayout with_edit_error;
	LinearLayout with_edit_all;
	
	 SharedPreferences shared;
	 LoadDialog loadDialog;
	 /**
	  * content1 is shared by both click branches, so the retry button sends the body built by the
	  * most recent with_account_input click.
	  */
	 String content1,token;

	 MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_account);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);


		init();

	}

	public void init() {

		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("修改提现账号");
		with_load_bnt=(TextView) findViewById(R.id.with_account_bnt);
		with_load_bnt.setOnClickListener(this);
		
		with_edit_input=(TextView) findViewById(R.id.with_account_input);
		with_edit_input.setOnClickListener(this);
		
		with_edit_pwd=(EditText) findViewById(R.id.with_edit_pwd);
		
		with_edit_all=(LinearLayout) findViewById(R.id.with_edit_all);
		with_edit_error=(RelativeLayout) findViewById(R.id.with_edit_error);
	}

	@Override
	public void onClick(View v) {

		if (v.getId()==R.id.top_left_img2) {
			finish();
		}else if (v.getId()==R.id.with_account_input) {
			shared = this.getSharedPreferences("Z_Login", this.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			
			token=Utils.token(json);
			
			String pwd=with_edit_pwd.getText().toString();
			// Whitespace-only input counts as empty: "  " trims to length 0 and gets the toast
			// instead of a request.
			if (pwd.trim().length()>0) {
				
				try {
				// Each value is URL-encoded as UTF-8, so a password "a b&c" is sent as "a+b%26c"
				// and cannot break the key=value pairs.
				content1 = "action="
						+ URLEncoder.encode("modify_zhifubao", "utf-8")
						+"&old_password="	+ URLEncoder.encode(pwd,"utf-8")
						+ "&user_token="
						+ URLEncoder.encode(token, "utf-8");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				// When offline, the body is still kept in content1 but nothing is sent; the error
				// panel replaces the form until a retry succeeds.
				if (Utils.isNetworkAvailable(this)) {
					JsonConn.edit_pwd(content1, hand);
					
					loadDialog=new LoadDialog(this, "正在提交");
				}else {
					with_edit_error.setVisibility(View.VISIBLE);
					with_edit_all.setVisibility(View.GONE);
				}
				
			}else {
				Toast.makeText(this, "请填写旧的提现密码", Toast.LENGTH_LONG).show();
			}
		}else if (v.getId()==R.id.with_account_bnt) {
			
			// Retry path: sends the stored content1 and switches back from the error panel to the
			// form.
			if (Utils.isNetworkAvailable(this)) {
				JsonConn.edit_pwd(content1, hand);
			
			loadDialog=new LoadDialog(this, "正在提交");
			with_edit_all.setVisibility(View.VISIBLE);
			with_edit_error.setVisibility(View.GONE);
			}else {
				with_edit_error.setVisibility(View.VISIBLE);
				with_edit_all.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Created when the activity is constructed, so messages from JsonConn are handled on the main
	 * thread and may touch views directly.
	 */
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			loadDialog.closeDialog();
			if(msg.what==0){
				String mess = (String) msg.obj;
				Toast.makeText(WithAccountActivity.this, mess, Toast.LENGTH_LONG)
						.show();
				
			}else if(msg.what==1){
				
				Intent intent=new Intent();
				intent.setClass(WithAccountActivity.this, WithEditActivity.class);
				startActivity(intent);
				Toast.makeText(WithAccountActivity.this, "验证密码成功", Toast.LENGTH_LONG).show();
				finish();
			}else if (msg.what==3) {
				with_edit_error.setVisibility(View.VISIBLE);
				with_edit_all.setVisibility(View.GONE);
			}
		};
	};
	
	/**
	 * Runs only on ACTION_DOWN and before super, so the touch still reaches its target after the
	 * keyboard is hidden.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies outside its window
	 * rectangle; a null or non-EditText focus returns false.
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
			// The bounds are strict: for a field at left 40 and width 200, right is 240, and a
			// touch at x = 240 counts as outside and hides the keyboard.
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
		// A view with no window has a null token, in which case nothing is done.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
