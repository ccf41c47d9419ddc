/*
 * Opens the URL passed in the "intent_url" extra in a WebView with JavaScript and DOM storage on,
 * and offers close, back, forward and refresh actions through onWebButtom. A loading dialog is
 * shown while the page loads and closed once progress reaches 80, and any load error shows a toast
 * and closes the activity.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

public class QuhaoWebView extends Activity {

	private WebView webView;
	LoadDialog ld;
	private Context context;
	private String url_path;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quhaowebview);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);

		context = this;
		webView = (WebView) findViewById(R.id.quhao_webview);
		String intent_url = getIntent().getStringExtra("intent_url");
		this.url_path = intent_url;
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 启用 DOM 存储与文件访问
		webSettings.setDomStorageEnabled(true);
		// File access is allowed, but file URLs may not read other files or other origins.
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// A null, empty or literal "null" URL ends the activity with a toast instead of loading.
		if (intent_url != null && "" != intent_url && !intent_url.equals("")&&!intent_url.equals("null")) {
			// 加载H5页面
			ld = new LoadDialog(context, "正在加载");
			webView.loadUrl(intent_url);
		} else {
			finish();
			Utils.show(context, "跳转出错，重新进入！");
		}

		// 加载事件
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default lets the WebView itself follow links instead of handing
				// them to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 处理网络请求错误
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.show(context, "读出数据出错，重新进入！");
				finish();
			}
		});
		// 处理加载的一个进度框
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				Log.i("gggggggggggggg", newProgress + "-----");
				// The dialog closes at 80 percent rather than 100, so closeDialog can be called
				// several times as progress rises past that point.
				if (newProgress >= 80) {
					ld.closeDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/**
	 * 操作网页跳转
	 * 
	 * @param view
	 */
	public void onWebButtom(View view) {
		switch (view.getId()) {
		case R.id.web_close:
			finish();
			// 结束表示关闭
			break;
		case R.id.web_back:
			// 后退
			webView.goBack();
			break;
		case R.id.web_forward:
			// 前进
			webView.goForward();
			break;
		case R.id.web_refresh:
			// 刷新
			webView.loadUrl(webView.getUrl());
			break;
		}
	}

}
