/*
 * Second step of the password change. On submit it checks that the new password and its
 * confirmation are non-blank and identical, then URL-encodes a modify_password2 request carrying
 * both values and the token from the saved Z_Login JSON, and sends it through JsonConn.edit_pwd2
 * with hand. The reply arrives as what 0 (toast the server message), 1 (toast success and finish)
 * or 3 (show the error panel). The reload button resends content1 as built by the last valid
 * submit. A touch outside a focused EditText hides the soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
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

public class EditPwd_two extends Activity implements View.OnClickListener{
  
	LoadDialog loadDialog;
	MyApplication myApplication;
	RelativeLayout top_left_img,edit_load_bnt,edit2_error;
	TextView top_center_text,edit_two_input,edit2_load_bnt;
	EditText edit_xinpwd,edit_qrpwd;
	/**
	 * content1 holds the encoded form body from the last valid submit. The reload button sends it
	 * again unchanged.
	 */
	String token, content1;
	SharedPreferences shared;
	LinearLayout edit2_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd2);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		init();
	}
	
	public void init(){
		top_left_img = (RelativeLayout)findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView)findViewById(R.id.top_center_text2);
		top_center_text.setText("修改登录密码");
		
		edit_two_input = (TextView)findViewById(R.id.edit_two_input);
		edit_two_input.setOnClickListener(this);
		edit_qrpwd = (EditText)findViewById(R.id.edit_qrpwd);
		edit_xinpwd = (EditText)findViewById(R.id.edit_xinpwd);
		edit2_error =(RelativeLayout)findViewById(R.id.edit2_error);
		edit2_load_bnt = (TextView)findViewById(R.id.edit2_load_bnt);
		edit2_load_bnt.setOnClickListener(this);
		edit2_all = (LinearLayout)findViewById(R.id.edit2_all);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			finish();
		}else if(v.getId()==R.id.edit_two_input){
			
			// The token is re-read from the saved login JSON on every submit.
			shared = getSharedPreferences("Z_Login", Activity.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			token = Utils.token(json);
			String xinpwd = edit_xinpwd.getText().toString();
			String qrpwd = edit_qrpwd.getText().toString();
			// trim() is used only for the blank check. The untrimmed texts are compared and sent,
			// so " a" and "a" count as different.
			if((xinpwd.trim().length()>0) && (qrpwd.trim().length()>0)){
				if(xinpwd.equals(qrpwd)){
					try{
						// Both the new password and its confirmation are sent, each URL-encoded as
						// UTF-8 so characters such as & or = cannot split the form body.
						content1 = "action="+URLEncoder.encode("modify_password2", "utf-8")
								+"&new_password="+URLEncoder.encode(xinpwd,"utf-8")
								+"&password_confirm="+URLEncoder.encode(qrpwd,"utf-8")
								+"&user_token="+URLEncoder.encode(token,"utf-8");
					}catch(Exception e){
						e.printStackTrace();
					}
					// The request goes out only after validation passes. When offline, the form is
					// hidden and the error panel shown instead.
					if(Utils.isNetworkAvailable(this)){
						JsonConn.edit_pwd2(content1, hand);
						loadDialog = new LoadDialog(this, "正在提交");
					}else{
						edit2_error.setVisibility(View.VISIBLE);
						edit2_all.setVisibility(View.GONE);
					}
				}else{
					// A mismatch, like blank input below, shows a toast and sends nothing, and
					// content1 keeps its earlier value.
					Toast.makeText(this, "二次输入的密码不一致", Toast.LENGTH_LONG).show();
				}
				
			}else{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}
			
			
		}else if(v.getId()==R.id.edit2_load_bnt){
			// Reload swaps the panels back and resubmits content1 without revalidating the fields.
			if(Utils.isNetworkAvailable(this)){
				JsonConn.edit_pwd2(content1, hand);
				loadDialog = new LoadDialog(this, "正在提交");
				edit2_all.setVisibility(View.VISIBLE);
				edit2_error.setVisibility(View.GONE);
			}else{
				edit2_error.setVisibility(View.VISIBLE);
				edit2_all.setVisibility(View.GONE);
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
				Toast.makeText(EditPwd_two.this, mess, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				// Finishing here ends the flow, since EditPwd called finish() right after opening
				// this screen.
				Toast.makeText(EditPwd_two.this, "修改密码成功", Toast.LENGTH_LONG).show();
				finish();
			}else if(msg.what==3){
				edit2_error.setVisibility(View.VISIBLE);
				edit2_all.setVisibility(View.GONE);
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
		// window bounds. For example, with the field at top 100 and height 50, a tap at y 180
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
		// A view that is not attached to a window has no token, so nothing is hidden.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) EditPwd_two.this
					.getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
