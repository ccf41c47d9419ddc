/*
 * Shows a web page in an embedded WebView and lets that page's script call back into the app.
 * onCreate reads the url and title extras, init binds the views and loads the url with JavaScript
 * enabled, and setContent wires the on-screen back control. Only after those calls is a
 * JavaScriptIntent object registered under the name android, with a plain WebChromeClient set
 * last. The on-screen back control and the first hardware back key-up both close the screen.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.AppUtil;

public class ZiXunInfo2Activity extends Activity {
	MyApplication myApplication;
	private WebView webView;
	String url;
	String title;
	ImageView frag1_info_loveImg;
	RelativeLayout zx_chat_lay;//发消息layout
	RelativeLayout zx_info_sendlay;
	RelativeLayout zx_info_topright;
	ImageView zixun_topright;
	RelativeLayout zixun_topleft;
	ImageView zixun_product_img;
	ImageView zixun_upImg;
	ImageView zixun_images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuninfo2);
		// Both extras are read before init runs, because init passes url to loadUrl straight away.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		myApplication = ((MyApplication)getApplication());
		// init must run before setContent, since setContent attaches its listener to
		// zixun_topleft, which init looks up.
		init();
		setContent();
		
		//这一行必须有，为js调用java代码创建接口
		webView.addJavascriptInterface(new JavaScriptIntent(), "android");
		webView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * 页面初始化
	 */
	public void init() {
		zixun_topleft = (RelativeLayout)findViewById(R.id.zixun_topleft);
		zixun_topright = (ImageView)findViewById(R.id.zixun_topright);
		zixun_product_img = (ImageView)findViewById(R.id.zixun_product_img);
		zixun_images = (ImageView)findViewById(R.id.zixun_images);
		zixun_upImg = (ImageView)findViewById(R.id.zixun_upImg);
		frag1_info_loveImg = (ImageView)findViewById(R.id.frag1_info_loveImg);
		zx_chat_lay = (RelativeLayout)findViewById(R.id.zx_chat_lay);//发消息layout
		zx_info_topright = (RelativeLayout)findViewById(R.id.zx_info_topright);
		// The top-right block is hidden on this screen whatever the layout sets.
		zx_info_topright.setVisibility(View.GONE);
		zx_info_sendlay = (RelativeLayout)findViewById(R.id.zx_info_sendlay);
		webView = (WebView)findViewById(R.id.webView);
		//使用JS那就需要些属性
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		
		/**
		 * @描述 重写这个方法目的在于： 当你每次点进去一个链接的时候，这个链接会在其自己内嵌WebView中打开
		 *       而不是在Android系统的默认浏览器里打开
		 */
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	/**
	 * 监听设置
	 */
	public void setContent() {
		zixun_topleft.setOnClickListener(new View.OnClickListener() {
			//返回
			@Override
			public void onClick(View arg0) {
				ZiXunInfo2Activity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back key-up (repeat count 0) closes the screen and reports RESULT_OK to
		// the caller. Both branches return false, so the key is never marked as consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_OK);
			finish();
			return false;
		} else {
			return false;
		}
	}
	
	public class JavaScriptIntent {
		//一定要添加，否则js无法调用
		@JavascriptInterface
		public void runAndroidMethod() {
			//用户登录生成token存在myApplication里
			if (myApplication.getToken() != null&&!myApplication.getToken().equals("")) {
				Intent intent2 = new Intent(ZiXunInfo2Activity.this,Product_edit.class);
				intent2.putExtra("num", 2);
				startActivity(intent2);
			}else{
				AppUtil.showMToast(ZiXunInfo2Activity.this, getString(R.string.login_first));
			}
		}
	}
}
