/*
 * Lets the user bind a withdrawal account. It validates four fields, stores them on a new
 * UserInformation in the application, reads the login token from the saved login JSON, and sends a
 * URL-encoded bindingAccount request through JsonConn. On success the handler saves the account
 * into the "with" preferences and closes the screen. Without a network, an error layout appears,
 * and its reload button resends the last request that was built. A touch outside a focused
 * EditText hides the keyboard.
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
import com.melrelio.app.entity.UserInformation;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWithdrawal extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img;
	TextView top_center_text,with_input,withdrawal_load_bnt;
	TextView bind_account,bind_name,bind_pwd1,bind_pwd2;
	SharedPreferences shared;
	SharedPreferences.Editor e;
	MyApplication app;
	LinearLayout withdrawal_all;
	RelativeLayout withdrawal_error;
	String content=null;
	String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		app=(MyApplication)getApplication();
		app.addActivity(this);
		init();
	}
	
	public void init(){
		top_left_img=(RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text=(TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("绑定提现账号");
		with_input=(TextView) findViewById(R.id.with_input);
		with_input.setOnClickListener(this);
		bind_account=(TextView) findViewById(R.id.bind_account);
		bind_name=(TextView) findViewById(R.id.bind_name);
		bind_pwd1=(TextView) findViewById(R.id.bind_pwd1);
		bind_pwd2=(TextView) findViewById(R.id.bind_pwd2);
		withdrawal_all=(LinearLayout) findViewById(R.id.withdrawal_all);
		withdrawal_load_bnt=(TextView) findViewById(R.id.withdrawal_load_bnt);
		withdrawal_load_bnt.setOnClickListener(this);
		withdrawal_error=(RelativeLayout) findViewById(R.id.withdrawal_error);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			finish();
		}else if(v.getId()==R.id.with_input){
			// Checks run in order and stop at the first failure: account, name and password must
			// be non-empty after trimming, then the confirmation must equal the password exactly
			// without trimming, so "abc" and "abc " count as a mismatch.
			if(bind_account.getText().toString().trim().length()==0){
				Toast.makeText(this, "提现账号不能为空", Toast.LENGTH_LONG).show();
			}else if(bind_name.getText().toString().trim().length()==0){
				Toast.makeText(this, "提现姓名不能为空", Toast.LENGTH_LONG).show();
			}else if(bind_pwd1.getText().toString().trim().length()==0){
				Toast.makeText(this, "提现密码不能为空", Toast.LENGTH_LONG).show();
			}else if(!(bind_pwd1.getText().toString().equals(bind_pwd2.getText().toString()))){
				Toast.makeText(this, "二次输入的密码不一致", Toast.LENGTH_LONG).show();
			}else{
				UserInformation user=new UserInformation();
				user.setWith_account(bind_account.getText().toString());
				user.setWith_name(bind_name.getText().toString());
				user.setWith_pwd(bind_pwd1.getText().toString());
				// Replaces the application's whole user object with one that carries only the
				// three withdrawal fields.
				app.setUser(user);
				
				shared=getSharedPreferences("Z_Login",
		                Activity.MODE_PRIVATE);
		        // With no saved login JSON the default is null, and json.toString() then throws a
		        // NullPointerException, which the JSONException catch does not handle.
		        String  json = shared.getString("Z_LoginJson", null);
		    	try {
		    		JSONObject jo=new JSONObject(json.toString());
		    		JSONArray js=new JSONArray(jo.getString("data"));
		    		// Each pass overwrites token, so the token of the last element in the data
		    		// array wins; with an empty array, token keeps its earlier value.
		    		for (int i = 0; i < js.length(); i++) {
		    			token=js.getJSONObject(i).getString("token");
	    			}
		    		
		    	} catch (JSONException e1) {
		    		e1.printStackTrace();
		    	}
				
		    	 try {
		 			// Sends both password entries in the form body; content keeps this body for
		 			// the reload button.
		 			content="action="+URLEncoder.encode("bindingAccount","utf-8")+"&account_name="+URLEncoder.encode(bind_account.getText().toString(),"utf-8")+
		 					"&account_username="+URLEncoder.encode(bind_name.getText().toString(),"utf-8")
		 					+"&password="+URLEncoder.encode(bind_pwd1.getText().toString(),"utf-8")
		 					+"&password_confirm="+URLEncoder.encode(bind_pwd2.getText().toString(),"utf-8")
		 					+"&user_token="+URLEncoder.encode(token,"utf-8");
		 		} catch (UnsupportedEncodingException e) {
		 			e.printStackTrace();
		 		}
		    	 if(Utils.isNetworkAvailable(this)){
		    		 JsonConn.bind_with(content, hand);
		    	 }else{
		    		 withdrawal_all.setVisibility(View.GONE);
		    		 withdrawal_error.setVisibility(View.VISIBLE);
		    	 }
			}
		}else if(R.id.withdrawal_load_bnt==v.getId()){
			// Resends content from the last submission that passed the checks; before any such
			// submission, content is still null.
			if(Utils.isNetworkAvailable(this)){
	   		 	JsonConn.bind_with(content, hand);
	   		 	// The error layout is hidden only when a network is available; otherwise it stays
	   		 	// shown.
	   		 	withdrawal_error.setVisibility(View.GONE);
	   		 	withdrawal_all.setVisibility(View.VISIBLE);
			 }else{
				 withdrawal_all.setVisibility(View.GONE);
				 withdrawal_error.setVisibility(View.VISIBLE);
			 }
		}
	}
	
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Code 0 carries a server message string and code 1 means success; other codes are
			// ignored.
			if(msg.what==0){
				String Message=(String) msg.obj;
				Toast.makeText(BindWithdrawal.this, Message, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				Toast.makeText(BindWithdrawal.this, "绑定成功", Toast.LENGTH_LONG).show();
				shared=getSharedPreferences("with",
		                Activity.MODE_PRIVATE);
				e=shared.edit();
		        // commit writes the bind flag, account and name synchronously, so the values are
		        // stored before finish closes the screen.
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
		if(e!=null){
			e.clear();
		}
	}	
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) { 
    	// Only the initial press of a gesture is checked, so a drag does not hide the keyboard
    	// repeatedly.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) { 
    			View v = this.getCurrentFocus(); 
    			if(isHideInput(v, ev)) { 
    				HideSoftInput(v.getWindowToken()); 
    			} 
    		} 
    		// The event is always passed on, so the tap still reaches the view under it after the
    		// keyboard is hidden.
    		return super.dispatchTouchEvent(ev); 
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds, with edges counting as outside. Example: a 300x50 field at (100,200) gives
     * false for a touch at (150,220) and true for one at (50,210).
     */
    private boolean isHideInput(android.view.View v, MotionEvent ev) { 
    	if (v != null && (v instanceof EditText)) { 
    		int[] l = {0, 0}; 
    		v.getLocationInWindow(l); 
    		int left = l[0],
    		top = l[1], 
    		bottom = top + v.getHeight(), 
    		right = left + v.getWidth(); 
    		if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) { 
    			return false; 
    		} else {
    			return true; 
    		} 
    	} return false; 
    }
    
    /**
     * Does nothing without a window token; HIDE_NOT_ALWAYS leaves the keyboard up if the user
     * opened it explicitly.
     */
    private void HideSoftInput(IBinder token) { 
    	if (token != null) { 
    		InputMethodManager manager = (InputMethodManager)BindWithdrawal.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    		manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS); 
    	} 
    }
}
