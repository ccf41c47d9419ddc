/*
 * Shows the user agreement page in a WebView with JavaScript, DOM storage and file access turned
 * on. When the network is up at start, a loading dialog opens and is closed once page progress
 * reaches 90. Any load error shows a toast and closes the screen. When offline,
 * Utils.netWorkError(false, …) swaps the web view for the error layout. The reload button calls it
 * with true and loads the page again only if the network has returned.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

public class XieYiWebActivity extends Activity {
	private WebView webView;// 加载Web
	private Context context;
	private LinearLayout xieyi_error;
	private TextView re_load_bnt;
	MyApplication myApplication;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;// 头部标题
	LoadDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_xieyiactivity);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		this.context = this;
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		webView = (WebView) findViewById(R.id.xieyi_webview);
		xieyi_error = (LinearLayout) findViewById(R.id.xieyi_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_center_text.setText(getString(R.string.user_xieyi));
		webView.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// SINGLE_COLUMN lays content out to the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// ld is created only on this path, so it stays null when starting offline, which is why
		// the progress callback checks it.
		if (Utils.checkNetworkState(context)) {
			ld = new LoadDialog(context, "正在加载");
			webView.loadUrl("http://agreement.example/user_agreement_wap.php");
		} else {
			Utils.netWorkError(false, webView, xieyi_error);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns the default result, letting the WebView follow links itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Any reported load error ends the activity instead of offering a retry.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.show(context, "读出数据出错，重新进入！");
				XieYiWebActivity.this.finish();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes at 90 rather than 100 so the dialog goes before the last resources
				// finish; later progress calls may close it again.
				if (newProgress >= 90 && ld != null)
					ld.closeDialog();
				super.onProgressChanged(view, newProgress);
			}
		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While still offline the button does nothing.
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, webView, xieyi_error);
					webView.loadUrl("http://agreement.example/user_agreement_wap.php");
				}
			}
		});
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
