/*
 * Checks the user's old withdrawal password before the withdrawal account can be edited. Tapping
 * the input view reads the login JSON from the "Z_Login" preferences and gets a token from it
 * through Utils.token. It then URL-encodes that token and the typed password into content1, hands
 * the body and handler to JsonConn.edit_pwd, and shows a LoadDialog. The handler closes the dialog
 * and acts on the message code: 0 shows the text in msg.obj, 1 opens WithEditActivity and finishes
 * this screen, and 3 swaps in the error layout, whose retry button resends content1.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class WithAccountActivity extends Activity implements View.OnClickListener {

	RelativeLayout top_left_img;
	TextView top_center_text;
	TextView with_load_bnt;
	MyApplication myApplication;
	EditText with_edit_pwd;
	TextView with_edit_input;
	String token;
	/**
	 * Set only by the input view's branch and reused unchanged by the retry button.
	 */
	String content1;
	SharedPreferences shared;
	RelativeLayout with_edit_error;
	LinearLayout with_edit_all;
	LoadDialog loadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_account);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		init();
	}

	public void init(){
		top_left_img=(RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		
		top_center_text=(TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("修改提现账号");
		with_load_bnt=(TextView) findViewById(R.id.with_account_bnt);
		with_load_bnt.setOnClickListener(this);
		with_edit_input=(TextView)findViewById(R.id.with_account_input);
		with_edit_input.setOnClickListener(this);
		with_edit_pwd=(EditText)findViewById(R.id.with_edit_pwd);
		with_edit_all=(LinearLayout) findViewById(R.id.with_edit_all);
		with_edit_error=(RelativeLayout) findViewById(R.id.with_edit_error);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * activity, which is the main thread, so handleMessage can change views directly.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is closed before the code is checked, so every reply ends the waiting
			// state.
			loadDialog.closeDialog();
			if(msg.what==0){
				String mess=(String) msg.obj;
				Toast.makeText(WithAccountActivity.this, mess, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				Intent intent=new Intent();
				intent.setClass(WithAccountActivity.this, WithEditActivity.class);
				startActivity(intent);
				Toast.makeText(WithAccountActivity.this, "验证密码成功", Toast.LENGTH_LONG).show();
				// Finishing after starting WithEditActivity takes this check off the back stack,
				// so pressing back on the edit screen does not return here.
				finish();
			}else if(msg.what==3){
				// Code 3 shows the same layout as having no network, which leaves the retry button
				// as the way forward.
				with_edit_error.setVisibility(View.VISIBLE);
				with_edit_all.setVisibility(View.GONE);
			}
		};
	};
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			finish();
		}else if(v.getId()==R.id.with_account_input){
			// The token is read again on every tap, so the latest stored login is used.
			shared=getSharedPreferences("Z_Login", MODE_PRIVATE);
			String json=shared.getString("Z_LoginJson", null);
			token=Utils.token(json);
			String pwd=with_edit_pwd.getText().toString();
			// Input made only of spaces is rejected, but accepted input is encoded untrimmed,
			// spaces included.
			if(pwd.trim().length()>0){
				try {
					// Each value is URL-encoded as UTF-8 so that characters such as & or = cannot
					// split the key=value pairs; a password a&b is sent as old_password=a%26b.
					content1="action="+URLEncoder.encode("modify_zhifubao", "utf-8")+"&old_password="+URLEncoder.encode(pwd, "utf-8")+"&user_token="+URLEncoder.encode(token, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no network nothing is sent, and the form is replaced by the error layout.
				if(Utils.isNetworkAvailable(WithAccountActivity.this)){
					JsonConn.edit_pwd(content1, handler);
					loadDialog=new LoadDialog(WithAccountActivity.this, "正在提交");
				}else{
					with_edit_error.setVisibility(View.VISIBLE);
					with_edit_all.setVisibility(View.GONE);
				}
			}else{
				Toast.makeText(WithAccountActivity.this, "请填写旧的提现密码", Toast.LENGTH_LONG).show();
			}
			
		}else if(v.getId()==R.id.with_account_bnt){
			// Retry restores the form layout as soon as the request is handed off, before any
			// reply comes back.
			if(Utils.isNetworkAvailable(WithAccountActivity.this)){
				JsonConn.edit_pwd(content1, handler);
				loadDialog=new LoadDialog(WithAccountActivity.this, "正在提交");
				with_edit_all.setVisibility(View.VISIBLE);
				with_edit_error.setVisibility(View.GONE);
			}else{
				with_edit_error.setVisibility(View.VISIBLE);
				with_edit_all.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press that starts a gesture is checked, so moves and lifts pass straight
		// through.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View vi=getCurrentFocus();
			if(isHideInput(vi, ev)){
				HideSoftInput(vi.getWindowToken());
			}
		}
		// The event is always passed on, so hiding the keyboard never consumes the touch.
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * rectangle in the window. The comparisons are strict, so edges count as outside: a field at
	 * left 10 with width 100 spans 10 to 110, and x = 110 gives true.
	 */
	private boolean isHideInput(View v,MotionEvent ev){
		if(v!=null&&v  instanceof EditText){
			int[]leftop={0,0};
			v.getLocationInWindow(leftop);
			int left=leftop[0];
			int top=leftop[1];
			int bottom=top+v.getHeight();
			int right=left+v.getWidth();
			if(ev.getX()>left&&ev.getX()<right&&ev.getY()>top&&ev.getY()<bottom){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	private void HideSoftInput(IBinder token) {
		// getWindowToken gives null for a view that is not attached, and in that case nothing is
		// hidden.
		if(token!=null){
			InputMethodManager manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
