/*
 * Shows a no-network screen. When the device is online, its reload button finishes with result
 * code 1000 so the opening screen can retry; when offline, it shows a toast and stays open. The
 * back bar finishes without setting any result.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.Utils;

public class NetWorkErrorActivity extends Activity implements android.view.View.OnClickListener{
	TextView hjr_center_text;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	private TextView re_load_bnt;
	MyApplication myApplication;
	private Context context;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_layout);
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(this);
	    context = this;
	    init();
	}
	public void init(){
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_center_text.setText("无网络连接");
		re_load_bnt.setOnClickListener(this);
		hjr_left_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both views share this listener, and the clicked view's id selects the action.
		switch (v.getId()) {
		case R.id.re_load_bnt:
			if(Utils.checkNetworkState(context)){
				setResult();								
				finish();
			}else{
				Utils.show(context,"请先连接网络在加载！");	
			}
			break;
		case R.id.hjr_topback:
			finish();
			break;
		}
	}
	/**
	 * A no-argument overload that fixes the result code at 1000; it must run before finish so the
	 * caller receives that code.
	 */
	public void setResult(){
		setResult(1000);
	}
}
