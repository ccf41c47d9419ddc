/*
 * Verifies the current password as the first step of changing it. Tapping the submit view reads
 * the token from the saved Z_Login JSON, URL-encodes a modify_password request with the typed old
 * password, and sends it through JsonConn.edit_pwd with the handler hand. The reply arrives as
 * what 0 (toast the server message), 1 (open EditPwd_two and finish) or 3 (show the error panel).
 * The reload button resends content1 as built by the last submit. A touch outside a focused
 * EditText hides the soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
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

public class EditPwd extends Activity implements View.OnClickListener{

	LoadDialog loadDialog;
	MyApplication myApplication;
	RelativeLayout top_left_img,edit_error;
	TextView top_center_text,edit_input,edit_load_bnt;
	/**
	 * content1 is the encoded form body built on submit and reused by the reload button.
	 */
	String token, content1;
	SharedPreferences shared;
	EditText edit_pwd;
	LinearLayout edit_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		init();
	}

	public void init(){
		top_left_img = (RelativeLayout)findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView)findViewById(R.id.top_center_text2);
		top_center_text.setText("修改登录密码");
		
		edit_input = (TextView)findViewById(R.id.edit_input);
		edit_input.setOnClickListener(this);
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		edit_error = (RelativeLayout)findViewById(R.id.edit_error);
		edit_load_bnt = (TextView)findViewById(R.id.edit_load_bnt);
		edit_load_bnt.setOnClickListener(this);
		edit_all = (LinearLayout)findViewById(R.id.edit_all);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			finish();
		}else if(v.getId()==R.id.edit_input){
			
			// The token is re-read from the saved login JSON on every submit.
			shared = getSharedPreferences("Z_Login", Activity.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			token = Utils.token(json);
			try{
				// Each value is URL-encoded as UTF-8, so characters such as & or = in the password
				// cannot break the form body.
				content1 = "action="+URLEncoder.encode("modify_password", "utf-8")
						+"&old_password="+URLEncoder.encode(edit_pwd.getText().toString(),"utf-8")
						+"&user_token="+URLEncoder.encode(token,"utf-8");
			}catch(Exception e){
				e.printStackTrace();
			}
			if(Utils.isNetworkAvailable(this)){
				// The dialog is created just after the request is handed off, and hand closes it
				// when a reply comes in.
				JsonConn.edit_pwd(content1, hand);
				loadDialog = new LoadDialog(this, "正在提交");
			}else{
				// When offline, the form is hidden and the error panel shown. Its reload button
				// retries.
				edit_error.setVisibility(View.VISIBLE);
				edit_all.setVisibility(View.GONE);
			}
			
		}else if(v.getId()==R.id.edit_load_bnt){
			if(Utils.isNetworkAvailable(this)){
				JsonConn.edit_pwd(content1, hand);
				loadDialog = new LoadDialog(this, "正在提交");
				// Reload swaps the panels back while the request is in flight.
				edit_all.setVisibility(View.VISIBLE);
				edit_error.setVisibility(View.GONE);
			}else{
				edit_error.setVisibility(View.VISIBLE);
				edit_all.setVisibility(View.GONE);
			}
		}
	}
	
	Handler hand = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed before the code is checked, so any reply ends the loading
			// state.
			loadDialog.closeDialog();
			if(msg.what==0){
				String mess = (String)msg.obj;
				Toast.makeText(EditPwd.this, mess, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				// The second step opens and this activity finishes, so going back from it does not
				// return to the old-password screen.
				Intent intent = new Intent();
				intent.setClass(EditPwd.this, EditPwd_two.class);
				startActivity(intent);
				Toast.makeText(EditPwd.this, "验证密码成功", Toast.LENGTH_LONG).show();
				finish();
			}else if(msg.what==3){
				edit_error.setVisibility(View.VISIBLE);
				edit_all.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and every event still goes through the normal dispatch
		// below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (this.isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判定是否需要隐藏
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		// Returns true only when the focused view is an EditText and the touch lands outside its
		// window bounds. For example, with the field at left 20 and width 200, a tap at x 250
		// hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) EditPwd.this
					.getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
