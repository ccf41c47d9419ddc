/*
 * Loads the address passed under "intent_url" in a WebView with JavaScript and DOM storage
 * enabled, and shows a loading dialog until progress reaches 80. It closes itself when the address
 * is missing or a load error is reported. onWebButtom maps the close, back, forward and refresh
 * views to the matching WebView actions.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

/**
 * 浏览器展示页
 */

public class QuhaoWebView extends Activity {
	MyApplication myApplication;
    /**网页**/
	private WebView webView;
	LoadDialog ld;
	private String url_path;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quhaowebview);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		context=this;
		webView=(WebView)findViewById(R.id.quhao_webview);
		//获取地址
		String intent_url=getIntent().getStringExtra("intent_url");
		url_path=intent_url;
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
		// null, the empty string and the literal text "null" are all rejected; in that case the
		// activity finishes and shows a message, and no dialog is created.
		if(intent_url!=null&&""!=intent_url&&!intent_url.equals("")&&!intent_url.equals("null")){
			ld=new LoadDialog(context,"正在加载");
			webView.loadUrl(intent_url);
		}else{
			finish();
			Utils.show(context, "跳转出错，重新进入！");
		}
		webView.setWebViewClient(new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default result lets this WebView handle the navigation itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// An unrecoverable load error shows a message and closes the activity.
			Utils.show(context, "读出数据出错，重新进入！");
			finish();
		}
		
	});
		/**网页加载百分比**/
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i("gggggggggggggg", newProgress+"-----");
				// The dialog closes once progress reaches 80 of 100 rather than 100, so it may
				// disappear before the page is fully drawn; later progress calls close it again.
				if(newProgress>=80){
					ld.closeDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
			
	}
	public void onWebButtom(View view){
		switch(view.getId()){
		case R.id.web_close:
			finish();
			break;
		case R.id.web_back:
			webView.goBack();
			break;
		case R.id.web_forward:
			webView.goForward();
			break;
		case R.id.web_refresh:
			// Refresh reloads the WebView's current URL, which may differ from url_path after
			// navigation.
			webView.loadUrl(webView.getUrl());
			break;
		}
	}
}
