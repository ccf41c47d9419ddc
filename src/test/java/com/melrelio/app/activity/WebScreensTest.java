/*
 * Checks four WebView screens by asking Robolectric's WebView shadow for the last URL each one was
 * told to load; no page is actually rendered. QuhaoWebView takes its address from extra
 * "intent_url" and ZiXunInfo2Activity from extra "url", while XieYiWebActivity loads the agreement
 * page or shows an error panel when there is no active network. ZiXunInfo2Activity's JavaScript
 * interface named "android" is called directly, and whether a user is logged in through
 * TestSupport.login decides what it does.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QuhaoWebView, ZiXunInfo2Activity and its JavaScript bridge, XieYiWebActivity, and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns null when the WebView was never told to load anything, which the null-URL and
	 * offline tests rely on.
	 */
	private static String loaded(android.app.Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void browserLoadsShopPageAndCloses() {
		QuhaoWebView a = Robolectric.buildActivity(QuhaoWebView.class,
				new Intent(app, QuhaoWebView.class).putExtra("intent_url", "http://www.app.example/item/1.html")).setup().get();
		assertEquals("http://www.app.example/item/1.html", loaded(a, R.id.quhao_webview));
		a.findViewById(R.id.web_close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void browserRefusesNullUrl() {
		QuhaoWebView a = Robolectric.buildActivity(QuhaoWebView.class,
				new Intent(app, QuhaoWebView.class).putExtra("intent_url", "null")).setup().get();
		assertEquals("跳转出错，重新进入！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertNull(loaded(a, R.id.quhao_webview));
	}

	@Test
	public void browserClosesOnLoadError() {
		QuhaoWebView a = Robolectric.buildActivity(QuhaoWebView.class,
				new Intent(app, QuhaoWebView.class).putExtra("intent_url", "http://www.app.example/item/1.html")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.quhao_webview);
		// Calls the installed WebViewClient's onReceivedError directly with ERROR_HOST_LOOKUP (-2)
		// to mimic a failed load; the screen then shows a toast and finishes.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.app.example/item/1.html");
		assertEquals("读出数据出错，重新进入！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	/** The banner row opens ZiXunInfo2Activity with the ad's link as extra url (ZixunListAdapter). */
	private ZiXunInfo2Activity banner() {
		return Robolectric.buildActivity(ZiXunInfo2Activity.class,
				new Intent(app, ZiXunInfo2Activity.class).putExtra("url", "http://www.app.example/item/10.html")).setup().get();
	}

	private static void callBridge(ZiXunInfo2Activity a) {
		// Fetches the object registered under the JavaScript name "android" and calls
		// runAndroidMethod on it, as the page's script would.
		WebView web = (WebView) a.findViewById(R.id.webView);
		((ZiXunInfo2Activity.JavaScriptIntent) shadowOf(web).getJavascriptInterface("android")).runAndroidMethod();
	}

	@Test
	public void bannerPageBridgeOpensPosting() {
		TestSupport.login("13800000002");
		ZiXunInfo2Activity a = banner();
		assertEquals("http://www.app.example/item/10.html", loaded(a, R.id.webView));
		callBridge(a);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Product_edit.class.getName(), next.getComponent().getClassName());
		// The bridge opens Product_edit with extra "num" set to 2.
		assertEquals(2, next.getIntExtra("num", 0));
	}

	@Test
	public void bannerPageBridgeNeedsLogin() {
		// No one is logged in here, so the bridge only shows login_first and starts nothing.
		ZiXunInfo2Activity a = banner();
		callBridge(a);
		assertEquals(app.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void agreementLoadsFromServer() {
		XieYiWebActivity a = Robolectric.buildActivity(XieYiWebActivity.class).setup().get();
		assertEquals(app.getString(R.string.user_xieyi), ((TextView) a.findViewById(R.id.hjrp_center_text)).getText().toString());
		assertEquals("http://app.example/user_agreement_wap.php", loaded(a, R.id.xieyi_webview));
	}

	@Test
	public void agreementOfflineShowsPanelAndReloads() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is saved, then cleared before setup so the screen finds no connection
		// at start and shows its error panel.
		shadowOf(cm).setActiveNetworkInfo(null);
		XieYiWebActivity a = Robolectric.buildActivity(XieYiWebActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.xieyi_error).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.xieyi_webview).getVisibility());
		assertNull(loaded(a, R.id.xieyi_webview));
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network restored, re_load_bnt hides the error panel and loads the agreement
		// page.
		a.findViewById(R.id.re_load_bnt).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.xieyi_error).getVisibility());
		assertEquals("http://app.example/user_agreement_wap.php", loaded(a, R.id.xieyi_webview));
	}

	@Test
	public void webViewActivityStarts() {
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals("咨询详情", ((TextView) a.findViewById(R.id.top_center_text2)).getText().toString());
		// Built with no extras, the screen loads a fixed address and stays open.
		assertEquals("http://www.hao123.com/", loaded(a, R.id.web_view));
		assertFalse(a.isFinishing());
	}
}
