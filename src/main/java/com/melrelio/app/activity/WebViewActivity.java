/*
 * Shows a fixed start page in a ProgressWebView titled with a consultation-details caption, with
 * JavaScript on and caching off. Links open inside the view through the custom client, and the
 * back key steps through page history before it closes the activity.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.view.ProgressWebView;

public class WebViewActivity extends Activity implements OnClickListener{
	RelativeLayout top_left_img2;
	TextView top_center_text2;
	ProgressWebView web_view;	
	MyApplication myApplication;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_webview);
	myApplication = (MyApplication)getApplication();		
	myApplication.addActivity(this);
	init();	
	}	
	public void init(){
		top_left_img2 = (RelativeLayout) findViewById(R.id.top_left_img2);						
		top_left_img2.setOnClickListener(this);
		top_center_text2 = (TextView) findViewById(R.id.top_center_text2);
		top_center_text2.setText("咨询详情");// 咨询详情	
		web_view = (ProgressWebView) findViewById(R.id.web_view);
		// The first page loads before the client below is attached; later link clicks go through
		// that client.
		web_view.loadUrl("http://www.hao123.com/");
		web_view.setWebViewClient(new webViewClient ());		
		web_view.getSettings().setJavaScriptEnabled(true);//可用JS		
		// LOAD_NO_CACHE makes every load come from the network rather than the cache.
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.top_left_img2:// 点击返回按钮
			finish();
			break;	
		}			
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches, so the default back handling never runs.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			if (web_view.canGoBack()) {
				web_view.goBack();// 返回上一页面
				return true;
			} else {
				finish();// 关闭当前页面
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
/**
 * Reloads each clicked URL in the same WebView and returns true, so links never go to an external
 * browser.
 */
private class webViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		view.loadUrl(url);
			return true;
		}		
	}
}
