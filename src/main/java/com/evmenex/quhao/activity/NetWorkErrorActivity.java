/*
 * Full-screen notice shown when there is no connection. The reload button finishes with result
 * code 1000 only once a connection is detected, otherwise it shows a toast and stays open; the
 * back bar finishes without setting a result.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

/**
 * 当没有网络时 出现提示页面
 * 
 * */

public class NetWorkErrorActivity extends Activity implements View.OnClickListener {

	private Context context;
	private TextView re_load_bnt; // 重新加载页面
	TextView hjr_center_text;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	public void init() {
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
		switch (v.getId()) {
		case R.id.re_load_bnt:
			if (Utils.checkNetworkState(context)) {
				setResult();
				finish();
			} else {
				Utils.show(context, "请先连接网络在加载！");
			}
			break;
		case R.id.hjr_topback:
			NetWorkErrorActivity.this.finish();
			break;
		}
	}

	public void setResult() {
		// 1000 lets a caller that started this screen for a result tell that the network came
		// back; onClick sets it just before finish.
		this.setResult(1000);
	}
}
