/*
 * Second step of changing the login password: a new password and its confirmation are sent to the
 * server. On the confirm click the token is read from the login JSON stored in the Z_Login
 * preferences, and both fields are checked to be non-blank and equal. A form-encoded body is then
 * built into content and posted through JsonConn.edit_pwd2 with handler as the callback. The
 * handler closes the dialog, then shows the server message for what 0, finishes for what 1 and
 * shows the error view for what 3. The reload button resends the last content, and a touch outside
 * a focused EditText hides the soft keyboard.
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

import java.net.URLEncoder;

public class EditPwd_two extends Activity implements View.OnClickListener{
	
	RelativeLayout top_left_img;
	TextView top_center_text;
	
	TextView edit_two_input;
	
	EditText edit_qrpwd;
	EditText edit_xinpwd;
	
	RelativeLayout edit_load_bnt;
	
	RelativeLayout edit2_error;
	LinearLayout edit2_all;
	TextView edit2_load_bnt;
	
	String token;
	/**
	 * Last request body built. The reload button resends it, and it stays null until both
	 * passwords have passed the checks once.
	 */
	String content;
	
	LoadDialog loadDialog;
	
	SharedPreferences shared;
	
	MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd2);
		
		// 将页面引入app层进行管理
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(EditPwd_two.this);
		
		init();
	}
	
	// 控件初始化
	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);

		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("修改登录密码");
		
		edit_two_input = (TextView) findViewById(R.id.edit_two_input);
		edit_two_input.setOnClickListener(EditPwd_two.this);
		
		edit_qrpwd = (EditText) findViewById(R.id.edit_qrpwd);
		edit_xinpwd = (EditText) findViewById(R.id.edit_xinpwd);
		
		edit2_error = (RelativeLayout) findViewById(R.id.edit2_error);
		edit2_load_bnt = (TextView) findViewById(R.id.edit2_load_bnt);
		edit2_load_bnt.setOnClickListener(EditPwd_two.this);
		
		edit2_all = (LinearLayout) findViewById(R.id.edit2_all);
	}
	
	

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			this.finish();
		}else if(v.getId()==R.id.edit_two_input){
			shared = EditPwd_two.this.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
			
			String json = shared.getString("Z_LoginJson", null);
			
		
			// The token is re-read on each click from the stored login JSON, which is null when no
			// login has been saved.
			token = Utils.token(json);
			String xinpwd = edit_xinpwd.getText().toString();
			String qrpwd = edit_qrpwd.getText().toString();
			
			// The blank check uses trim, but the untrimmed text is compared and sent. So "abc "
			// and "abc" pass the blank check yet fail the equality check.
			if(xinpwd.trim().length()>0&&qrpwd.trim().length()>0){
				if(xinpwd.equals(qrpwd)){
					try {
						// Both passwords and the token are URL-encoded as UTF-8 so characters such
						// as & or = cannot break the form body. If encoding throws, content keeps
						// its earlier value.
						content = "action=" + URLEncoder.encode("modify_password2","utf-8")
								+ "&new_password=" + URLEncoder.encode(xinpwd,"utf-8")
								+ "&password_confirm=" + URLEncoder.encode(qrpwd,"utf-8")
					            + "&user_token=" + URLEncoder.encode(token,"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		
			        if(Utils.isNetworkAvailable(EditPwd_two.this)){
			        	// handler closes loadDialog on every reply, so a new dialog is opened with
			        	// each request.
			        	JsonConn.edit_pwd2(content,handler);
			        	loadDialog = new LoadDialog(EditPwd_two.this,"正在提交");
			        }else{
			        	
			        	edit2_error.setVisibility(View.VISIBLE);
			        	edit2_all.setVisibility(View.GONE);
			        }
				}else{
					Toast.makeText(EditPwd_two.this, "二次输入的密码不一致", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(EditPwd_two.this, "密码不能为空", Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.edit2_load_bnt){
			if(Utils.isNetworkAvailable(EditPwd_two.this)){
				// Resends the body from the last valid confirm click without re-reading the
				// fields, then shows the form again.
				JsonConn.edit_pwd2(content,handler);
				loadDialog = new LoadDialog(EditPwd_two.this,"正在提交");
				
				edit2_all.setVisibility(View.VISIBLE);
				edit2_error.setVisibility(View.GONE);
			}else{
				edit2_error.setVisibility(View.VISIBLE);
				edit2_all.setVisibility(View.GONE);
			}
		}
	}

	//随意点击其他地方收起键盘
	@Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(ev.getAction() == MotionEvent.ACTION_DOWN) {
    		View v = getCurrentFocus();
    		if(isHideInput(v, ev)) {
    			HideSoftInput(v.getWindowToken());
    		}
    	}
    	return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its window
     * bounds. For an EditText at (20,100) sized 500x60, a touch at (200,130) keeps the keyboard
     * and one at (200,170) hides it.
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
    		if (ev.getX() > left && ev.getX() < right
    				&& ev.getY() > top && ev.getY() < bottom) {
    			// 点击的是输入框区域，保留点击EditText的事件
    			return false;
    		} else {
    			return true;
    		}
    	}
    	return false;
    	
    }

    // 获取InputMethodManager，隐藏软键盘
    private void HideSoftInput(IBinder token) {
    	// A null window token leaves the keyboard untouched.
    	if (token != null) {
    		InputMethodManager im = (InputMethodManager) getSystemService(
    				INPUT_METHOD_SERVICE);
    		im.hideSoftInputFromWindow(token,
    				InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }
	
    /**
     * Any what other than 0, 1 or 3 only closes the dialog.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			loadDialog.closeDialog();
			if(msg.what==0){
				String mess = (String) msg.obj;
				Toast.makeText(EditPwd_two.this, mess, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				
				Toast.makeText(EditPwd_two.this, "修改密码成功", Toast.LENGTH_LONG).show();
				// EditPwd finished itself before opening this screen, so finishing here returns to
				// the screen that was below the password steps.
				EditPwd_two.this.finish();
				
			}else if(msg.what==3){
				edit2_error.setVisibility(View.VISIBLE);
	        	edit2_all.setVisibility(View.GONE);
			}
		}
	};
}
