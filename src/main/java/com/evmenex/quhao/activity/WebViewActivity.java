/*
 * Opens a fixed start page in a ProgressWebView with a title bar whose back area closes the
 * screen. Links followed from the page load in the same view through the client below. The
 * hardware back key steps through the view's history first and finishes the activity only when
 * there is no page left to go back to.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.view.ProgressWebView;
import com.melrelio.app.R;

public class WebViewActivity extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img2;
	TextView top_center_text2;
	String url;

	ProgressWebView web_view;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		myApplication = (MyApplication) WebViewActivity.this.getApplication();
		myApplication.addActivity(this);
		
		init();
	}

	public void init(){
		top_left_img2 = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img2.setOnClickListener(this);
		top_center_text2 = (TextView) findViewById(R.id.top_center_text2);
		top_center_text2.setText("咨询详情");

		web_view = (ProgressWebView) findViewById(R.id.web_view);
		web_view.loadUrl("http://www.hao123.com/");
		// 设置Web视图
		web_view.setWebViewClient(new webViewClient());

		// 启用JavaScript
		web_view.getSettings().setJavaScriptEnabled(true);

		// 不使用缓存
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		}
	}
	
	// 按下返回键时先在网页历史中回退，无可回退页面时关闭当前页面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is always consumed: either one page back or finish, so the default handling
			// never runs for this key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 如果历史记录要返回的页面不为空
				if (web_view.canGoBack()) {
					web_view.goBack(); // 返回上一页面
					return true;
				}
				finish();// 关闭当前页面
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	/**
	 * Loading the URL in the same view and returning true keeps each navigation inside this
	 * WebView instead of handing it to another app.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		// 用webview重定向
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
