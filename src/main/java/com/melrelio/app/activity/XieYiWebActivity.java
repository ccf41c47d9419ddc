/*
 * Shows the user agreement page in a WebView with JavaScript and DOM storage enabled. With a
 * network, it opens a loading dialog and loads the page. Without one, it calls
 * Utils.netWorkError(false, ...) with the error layout, and the retry button calls it with true
 * before loading again. A load error shows a toast and closes the screen, and the dialog is closed
 * once progress reaches 90.
 */
package com.melrelio.app.activity;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

public class XieYiWebActivity extends Activity {

	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	LoadDialog ld;
	private Context context;
	private LinearLayout xieyi_error;
	private TextView re_load_bnt;
	
	MyApplication myApplication;
	private WebView webView;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
	 {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.web_xieyiactivity);
     
     myApplication = (MyApplication)getApplication();
 	 myApplication.addActivity(this);
     
     // Kept so the anonymous clients and listeners below can reach the activity as a Context.
     context = this;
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
     // SINGLE_COLUMN moves content into one column as wide as the view.
     webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
     if(Utils.checkNetworkState(context))
	 {
	     ld = new LoadDialog(context,"正在加载");
	     webView.loadUrl("http://app.example/user_agreement_wap.php");
	 }
	 else
	 {
		 Utils.netWorkError(false, webView, xieyi_error);
	 }
     webView.setWebViewClient(new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns the default answer, so followed links keep loading inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any page error ends the activity, so recovery means reopening the screen rather than
			// using the retry button.
			super.onReceivedError(view, errorCode, description, failingUrl);
			Utils.show(context, "读出数据出错，重新进入！");
			finish();
			
		}
     });
     webView.setWebChromeClient(new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// the dialog only exists when the first load started online
			if(newProgress >= 90 && ld != null)
			{
				// Progress can report several values at or above 90, so closeDialog may be reached
				// more than once.
				ld.closeDialog();
			}
			super.onProgressChanged(view, newProgress);
		}
    	 
     });

     re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An offline tap does nothing, and the error layout stays shown.
				if(Utils.checkNetworkState(context))
				{
					Utils.netWorkError(true, webView, xieyi_error);
					webView.loadUrl("http://app.example/user_agreement_wap.php");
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
