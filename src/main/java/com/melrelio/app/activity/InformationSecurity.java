/*
 * Shows the user's phone and withdrawal-account state, and links to the binding, login-password,
 * withdrawal-password and withdrawal-account screens. onResume runs each time the screen comes
 * back to the foreground and reads the cached login JSON from "Z_Login". It then picks between the
 * bind prompt (security_no) and the bound-account row (with_drawal), using the application's
 * isIswith flag, the login account and the "with" preferences. init wires the views once from
 * onCreate, and onClick only starts other activities or finishes.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSecurity extends Activity implements View.OnClickListener{
	
	TextView top_center_text;
	RelativeLayout top_left_img;
	
	LinearLayout with_drawal;
	TextView with_account;
	RelativeLayout with_acount;
	LinearLayout security_no;
	RelativeLayout infomation_pwd;
	TextView infomation_phone;
	RelativeLayout withdrawal_pwd2;
	
	SharedPreferences shared;
	/**
	 * Holds the login account first. It is overwritten with the saved withdrawal account whenever
	 * that one is displayed.
	 */
	String account;
	String phone;
	
	MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_security);
		
		app = (MyApplication) getApplication();
		app.addActivity(this);
		
		init();
		
	}
	
	/**
	 * Done here rather than in onCreate, so returning from the binding screens refreshes what is
	 * shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		shared = getSharedPreferences("Z_Login", MODE_PRIVATE);
		String json = shared.getString("Z_LoginJson", null);
		try {
			JSONObject jb = new JSONObject(json.toString());
			
			JSONArray ja = new JSONArray(jb.getString("data"));
			// Each entry overwrites account and phone, so with several entries the last one wins.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject j = ja.getJSONObject(i);
				account = j.getString("account");
				phone = j.getString("phone");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		infomation_phone.setText(phone);
		
		/**
		 * 
		 * 判断是否有提现账号
		 * 
		 * **/
		shared = getSharedPreferences("with", MODE_PRIVATE);
		
		
		// From here on, shared refers to the "with" preferences. If isIswith is set, the saved
		// account is shown. A login account of "0" gives the bind prompt. Any other account is
		// shown as it is.
		try {
			if(app.isIswith()){
				security_no.setVisibility(View.GONE);
			with_drawal.setVisibility(View.VISIBLE);
			account = shared.getString("account", null);
			with_account.setText(account);
			}else if(account.equals("0")){
				Log.i("tag", "account=0");
				with_drawal.setVisibility(View.GONE);
				security_no.setVisibility(View.VISIBLE);
				// A true "bind" flag overrides the "0" account and shows the saved withdrawal
				// account instead.
				if(shared.getBoolean("bind", false)){
					security_no.setVisibility(View.GONE);
					with_drawal.setVisibility(View.VISIBLE);
					account = shared.getString("account", null);
					with_account.setText(account);
				}
			}else{
				security_no.setVisibility(View.GONE);
				with_drawal.setVisibility(View.VISIBLE);
				with_account.setText(account);
			}
			
		} catch (Exception e) {
			security_no.setVisibility(View.GONE);
		}

	}

	public void init(){
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("安全信息");
		
		security_no = (LinearLayout) findViewById(R.id.security_no);
		security_no.setOnClickListener(this);
		infomation_pwd = (RelativeLayout) findViewById(R.id.infomation_pwd);
		infomation_pwd.setOnClickListener(this);
		withdrawal_pwd2 = (RelativeLayout) findViewById(R.id.withdrawal_pwd2);
		withdrawal_pwd2.setOnClickListener(this);
		with_drawal = (LinearLayout) findViewById(R.id.with_drawal);
		with_account = (TextView) findViewById(R.id.with_account);
		
		infomation_phone = (TextView) findViewById(R.id.infomation_phone);
		
		with_acount = (RelativeLayout) findViewById(R.id.with_acount);
		with_acount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_left_img2){
			finish();
		}
		else if(v.getId() == R.id.security_no){//绑定提现
			Intent intent = new Intent();
			intent.setClass(InformationSecurity.this, BindWithdrawal.class);
			startActivity(intent);
			
		}
		else if(v.getId() == R.id.infomation_pwd){//修改登陆密码
			Intent intent = new Intent();
			intent.setClass(InformationSecurity.this, EditPwd.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.withdrawal_pwd2){//修改提现
			Intent intent = new Intent();
			intent.setClass(InformationSecurity.this, WithdrawalPwd.class);
			startActivity(intent);
		}
		
		else if(v.getId() == R.id.with_acount){
			Intent intent = new Intent();
			intent.setClass(InformationSecurity.this, WithAccountActivity.class);
			startActivity(intent);
		}

	}
}
