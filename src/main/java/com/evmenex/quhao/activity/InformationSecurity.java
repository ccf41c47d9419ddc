/*
 * Shows the signed-in user's phone and either the bound withdrawal account or a prompt to bind
 * one, and opens the password, binding and account screens from its rows. onResume runs each time
 * the screen comes to the front. It parses the login JSON saved in "Z_Login" to get account and
 * phone. It then picks which of security_no and with_drawal to show, based on app.isIswith(),
 * whether account equals "0", and the "bind" flag in the "with" preferences. Because this runs in
 * onResume, coming back from BindWithdrawal refreshes the view.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.melrelio.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSecurity extends Activity implements View.OnClickListener {
	MyApplication app;
	TextView top_center_text;  //标题
	RelativeLayout top_left_img; //返回按钮
	RelativeLayout infomation_pwd; 
	RelativeLayout withdrawal_pwd2;
	LinearLayout security_no;
	LinearLayout with_drawal;
	TextView with_account;
	SharedPreferences shared;
	TextView infomation_phone;
	RelativeLayout with_acount;

	/**
	 * Both come from the login JSON; account is later replaced by the value in the "with"
	 * preferences when an account is bound.
	 */
	String account;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_security);
		app=(MyApplication) getApplication();
		app.addActivity(this);
		// onResume runs after this and needs the views that init looks up.
		init();
	}

	// 初始化视图
	public void init() {
			top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
			top_left_img.setOnClickListener(this);
			top_center_text = (TextView) findViewById(R.id.top_center_text2);
			top_center_text.setText("安全信息");
			security_no=(LinearLayout) findViewById(R.id.security_no);
			security_no.setOnClickListener(this);
			infomation_pwd=(RelativeLayout) findViewById(R.id.infomation_pwd);
			infomation_pwd.setOnClickListener(this);
			withdrawal_pwd2=(RelativeLayout) findViewById(R.id.withdrawal_pwd2);
			withdrawal_pwd2.setOnClickListener(this);
			with_drawal=(LinearLayout) findViewById(R.id.with_drawal);
			with_account=(TextView) findViewById(R.id.with_account);
			infomation_phone=(TextView) findViewById(R.id.infomation_phone);
			with_acount=(RelativeLayout) findViewById(R.id.with_acount);
			with_acount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.top_left_img2) {
			finish();
		}else if (v.getId()==R.id.security_no) {
			Intent intent=new Intent();
			intent.setClass(InformationSecurity.this, BindWithdrawal.class);
			startActivity(intent);
		}else if (v.getId()==R.id.infomation_pwd) {
			Intent intent=new Intent();
			intent.setClass(InformationSecurity.this, EditPwd.class);
			startActivity(intent);
		}else if (v.getId()==R.id.withdrawal_pwd2) {
			Intent intent=new Intent();
			intent.setClass(InformationSecurity.this, WithdrawalPwd.class);
			startActivity(intent);
		}else if (v.getId()==R.id.with_acount) {
			Intent intent=new Intent();
			intent.setClass(InformationSecurity.this, WithAccountActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		shared=InformationSecurity.this.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
		String json=shared.getString("Z_LoginJson", null);
		JSONObject jo;
		try {
			// Missing login JSON becomes "{}", so getString("data") throws, the catch logs it, and
			// account and phone keep their earlier values.
			jo = new JSONObject(json == null ? "{}" : json);
			JSONArray js=new JSONArray(jo.getString("data"));
			// Each element overwrites the two values, so the last element wins; an empty array
			// leaves them unchanged.
			for (int i = 0; i < js.length(); i++) {
				JSONObject j=js.getJSONObject(i);
				account=j.getString("account");
				phone=j.getString("phone");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		infomation_phone.setText(phone);
		
		shared=InformationSecurity.this.getSharedPreferences("with", Context.MODE_PRIVATE);
		try {
			// This flag takes precedence over the login data: the shown account comes from the
			// "with" preferences.
			if (app.isIswith()) {
				security_no.setVisibility(View.GONE);
				with_drawal.setVisibility(View.VISIBLE);
				account=shared.getString("account", null);
				with_account.setText(account);
			}else{
				//account为0才去绑定
				if (account.equals("0")) {
					Log.i("tag", "account=0");
					with_drawal.setVisibility(View.GONE);
					security_no.setVisibility(View.VISIBLE);
					//如果绑定完回来前台刷新为提现账号信息
					if (shared.getBoolean("bind", false)) {
						security_no.setVisibility(View.GONE);
						with_drawal.setVisibility(View.VISIBLE);
						account=shared.getString("account", null);
						with_account.setText(account);
					}
				}else{
					security_no.setVisibility(View.GONE);
					with_drawal.setVisibility(View.VISIBLE);
					with_account.setText(account);
				}
			}
		} catch (Exception e) {
			// Only the prompt is hidden; with_drawal keeps its current visibility.
			security_no.setVisibility(View.GONE);
		}
	}

}
