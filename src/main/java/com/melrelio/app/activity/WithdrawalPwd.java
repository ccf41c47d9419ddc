/*
 * Lets the user change a withdrawal password. The three fields are checked on the UI thread, a
 * user token is read from the stored login JSON, and a form-encoded body is sent through
 * JsonConn.edit_with with this activity's handler. The handler gets the outcome, closes the
 * loading dialog, and then shows the server message, reports success and closes the screen, or
 * swaps the form for an error panel. The last body built is kept in content1 so the retry button
 * can resend it unchanged. A press outside a focused text field hides the soft keyboard.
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

public class WithdrawalPwd extends Activity implements View.OnClickListener{

	RelativeLayout top_left_img;
	TextView top_center_text;
	TextView withdrawal_pwd;
	LinearLayout with_all; 
	RelativeLayout with_error; 
	TextView with_load_bnt; 
	
	LoadDialog l1;
	
	EditText new_pwd;
	EditText old_pwd;
	EditText qr_pwd;
	
	SharedPreferences shared;
	
	String token;
	/**
	 * Last request body built by a submit; the retry button reuses it without rereading the
	 * fields.
	 */
	String content1;
	MyApplication myApplication;

	
	/**
	 * Receives the result of edit_with on the main thread: what 0 carries a message in obj, 1
	 * means success and 3 swaps in the error panel. Each case first closes the loading dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			l1.closeDialog();
			
			if(msg.what == 0){
				String mag = msg.obj.toString();	
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(WithdrawalPwd.this,mag , 1).show();
			}else if(msg.what == 1){
				Toast.makeText(WithdrawalPwd.this,"修改密码成功" , 1).show();
				finish();
			}else if(msg.what == 3){

				with_error.setVisibility(View.VISIBLE);
				with_all.setVisibility(View.GONE);

			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_withdrawal_pwd);
		
		myApplication = (MyApplication)getApplication();
		myApplication.addActivity(this);
		
		init();
	}
	public void init(){
		top_left_img = (RelativeLayout)findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		
		top_center_text = (TextView)findViewById(R.id.top_center_text2);
		top_center_text.setText("修改提现密码");
		
		withdrawal_pwd = (TextView)findViewById(R.id.withdrawal_pwd);
		withdrawal_pwd.setOnClickListener(this);
		
		new_pwd = (EditText)findViewById(R.id.new_pwd);
		old_pwd = (EditText)findViewById(R.id.old_pwd);
		qr_pwd = (EditText)findViewById(R.id.qr_pwd);
		
		with_all = (LinearLayout)findViewById(R.id.with_all); 
		with_error = (RelativeLayout)findViewById(R.id.with_error);
		with_load_bnt = (TextView)findViewById(R.id.with_load_bnt);
		with_load_bnt.setOnClickListener(this);
			
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_left_img2){
			finish();
		}else if(v.getId() == R.id.withdrawal_pwd){
			
			String new_p = new_pwd.getText().toString();
			String old_p = old_pwd.getText().toString();
			String qr_p = qr_pwd.getText().toString();
			
			// Trimming is used only for the emptiness check; the untrimmed text is what gets sent,
			// so " ab " is submitted with its spaces.
			if(new_p.trim().length()<=0 ||old_p.trim().length()<=0 || qr_p.trim().length()<=0 ){
				Toast.makeText(WithdrawalPwd.this,"数据不能为空" , 1).show();
			}else{
				// The confirmation must match the new password exactly before any network work
				// starts; a mismatch only shows a toast.
				if(new_p.equals(qr_p)){
					shared = this.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
					String json = shared.getString("Z_LoginJson", null);
					// The token is taken from the JSON stored under key Z_LoginJson in the private
					// Z_Login preferences.
					token = Utils.token(json);
					try {
						// Every value is URL-encoded as UTF-8, so characters such as & or = in a
						// password cannot split the form body into extra fields.
						content1 = ("action="+ URLEncoder.encode("modify_extractPwd", "utf-8")+"&old_password="+ URLEncoder.encode(old_p, "utf-8")+
							"&new_password="+ URLEncoder.encode(new_p, "utf-8")+"&password_confirm="+ URLEncoder.encode(qr_p, "utf-8")+
							"&user_token="+ URLEncoder.encode(token, "utf-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					// When offline no request is made, but content1 is already built, so the retry
					// button can send it later.
					if(Utils.isNetworkAvailable(WithdrawalPwd.this)){
						JsonConn.edit_with(content1,handler);
						l1 =new LoadDialog(WithdrawalPwd.this, "正在提交");
					}else{

						with_error.setVisibility(View.VISIBLE);
						with_all.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(WithdrawalPwd.this,"新密码与确认密码不符合" , 1).show();
				}
			}
		}else if(R.id.with_load_bnt==v.getId()){
			// Resends the stored body and restores the form; if still offline, the error panel
			// stays.
			if(Utils.isNetworkAvailable(WithdrawalPwd.this)){
				JsonConn.edit_with(content1,handler);
				l1 =new LoadDialog(WithdrawalPwd.this, "正在提交");
				
				with_all.setVisibility(View.VISIBLE);
				with_error.setVisibility(View.GONE);
			}else{
				with_error.setVisibility(View.VISIBLE);
				with_all.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on the initial press, not on moves or release.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. The bounds are exclusive, so a touch exactly on an edge counts as outside. For
	 * example, with a field at left 20 and width 100, x 50 keeps the keyboard and x 130 hides it.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if ((ev.getX() > left && ev.getX() < right)
					&& (ev.getY() > top && ev.getY() < bottom)) {

				return false;
			} else {

				return true;
			}
		}

		return false;
	}


	/**
	 * A view not attached to a window has a null token; hiding is skipped then.
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
