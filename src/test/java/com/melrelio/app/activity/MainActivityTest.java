package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs reached from the launcher: its three tabs, the side menu and the search bar, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	// Banner from advertisement, then the newest deals from show_product, ten a page.
	@Test
	public void homeTabShowsBannerAndDealsAndLoadsTheNextPage() {
		MainActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter feed = feed(list);
		assertEquals(11, feed.getCount());
		assertEquals(3, ((List<?>) feed.getItem(0)).size());
		assertEquals("Kindle Paperwhite 电子书阅读器", text(feed, 1, R.id.frag1_itemTitle, list));

		a.frament1.onLoadMore();
		TestSupport.waitFor(() -> feed.getCount() == 15);
		assertEquals("小米移动电源 10000mAh", text(feed, 14, R.id.frag1_itemTitle, list));
	}

	// A menu row reloads the feed with that category only (row 2 is category "2", 服饰鞋包), without the banner,
	// and with the user's likes.
	@Test
	public void menuRowShowsOneCategory() throws Exception {
		post("action=collect_put&type=0&product_id=7&user_token=" + TestSupport.login("13800000001").getToken());
		MainActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter home = feed(list);

		a.findViewById(R.id.zixun_search_topleftImg).performClick();
		assertTrue(a.mMenu.isOpen());
		ListView menu = (ListView) a.findViewById(R.id.menu_list);
		shadowOf(Looper.getMainLooper()).idle();
		menu.getChildAt(2).findViewById(R.id.menu_item_lay).performClick();

		TestSupport.waitFor(() -> feed(list) != home);
		ListAdapter feed = feed(list);
		assertEquals(2, feed.getCount());
		assertEquals("李宁 跑步鞋", text(feed, 0, R.id.frag1_itemTitle, list));
		assertEquals("优衣库 纯棉T恤", text(feed, 1, R.id.frag1_itemTitle, list));
		View liked = feed.getView(0, null, list).findViewById(R.id.frag1_collectImg);
		assertEquals(R.drawable.like_after, shadowOf(liked.getBackground()).getCreatedFromResId());
		assertFalse(a.mMenu.isOpen());
		assertEquals("1", app(a).getIsright());
	}

	// On a short screen the menu's rows reuse their views: the last row, scrolled into view, is the one highlighted,
	// and the other labels stay readable.
	@Test
	@Config(qualifiers = "h320dp")
	public void menuRowScrolledIntoViewIsHighlighted() {
		MainActivity a = start();
		a.findViewById(R.id.zixun_search_topleftImg).performClick();
		ListView menu = (ListView) a.findViewById(R.id.menu_list);
		shadowOf(Looper.getMainLooper()).idle();
		menu.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		menu.getChildAt(9 - menu.getFirstVisiblePosition()).findViewById(R.id.menu_item_lay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.parseColor("#A0A0A07f"), menuLabelColor(menu, 9));
		assertEquals(Color.WHITE, menuLabelColor(menu, 8));
	}

	// Offline, then 重新加载 once online: the retry loads the category that was picked, without the banner.
	@Test
	public void retryAfterAnOfflinePickLoadsThePickedCategory() {
		MainActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.zixun_search_topleftImg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) a.findViewById(R.id.menu_list)).getChildAt(2).findViewById(R.id.menu_item_lay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		ListAdapter home = feed(list);
		a.findViewById(R.id.z_re_load_bnt).performClick();
		TestSupport.waitFor(() -> feed(list) != home);
		assertEquals(2, feed(list).getCount());
		assertEquals("李宁 跑步鞋", text(feed(list), 0, R.id.frag1_itemTitle, list));
	}

	// The search bar lists the deals whose title holds the keyword, and pull-to-refresh keeps the keyword.
	@Test
	public void searchBarFindsDealsByKeywordAndRefreshKeepsIt() {
		MainActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter home = feed(list);

		((EditText) a.findViewById(R.id.zixun_search_topEdit)).setText("鼠标");
		a.findViewById(R.id.zixun_search_topBtn).performClick();
		// Until the results come, the home list with its banner row still draws its last row.
		assertEquals("飞利浦 电动牙刷", text(home, 10, R.id.frag1_itemTitle, list));
		TestSupport.waitFor(() -> feed(list) != home);
		ListAdapter found = feed(list);
		assertEquals(1, found.getCount());
		assertEquals("罗技 M185 无线鼠标", text(found, 0, R.id.frag1_itemTitle, list));

		a.frament1.onRefresh();
		TestSupport.waitFor(() -> feed(list) != found);
		assertEquals(1, feed(list).getCount());
		assertEquals("罗技 M185 无线鼠标", text(feed(list), 0, R.id.frag1_itemTitle, list));
	}

	// Tab 2 lists the listings for sale, ten a page; an item screen's RESULT_OK (request 104) reloads page 1.
	@Test
	public void marketTabListsListingsAndReloadsAfterTheItemScreen() {
		MainActivity a = start();
		a.findViewById(R.id.buttom2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.frament1.isHidden());
		assertFalse(a.frament2.isHidden());
		ListView list = (ListView) a.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter market = feed(list);
		assertEquals(10, market.getCount());
		assertEquals("双人帐篷", text(market, 0, R.id.frag2_pro_Title, list));

		a.frament2.onLoadMore();
		TestSupport.waitFor(() -> market.getCount() == 12);

		market.getView(0, null, list).findViewById(R.id.frag2_itemlay).performClick();
		ShadowActivity.IntentForResult item = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(104, item.requestCode);
		assertEquals(YangMaoInfoActivity.class.getName(), item.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(item.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> market.getCount() == 10);
	}

	// After a scroll comes to rest, the rows in view get their pictures, the bottom one too.
	@Test
	public void marketRowsInViewGetTheirPicturesAfterAScroll() {
		MainActivity a = start();
		a.findViewById(R.id.buttom2).performClick();
		ListView list = (ListView) a.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		shadowOf(Looper.getMainLooper()).idle();
		// Two slow drags upwards, each held still before the finger lifts, so the list stops without a fling.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f, dy = list.getHeight() * 0.8f;
		for (int drag = 0; drag < 2; drag++) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y - dy, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y - dy, 0));
		}
		View bottom = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		TestSupport.waitFor(() -> bottom.findViewById(R.id.frag2_pro_img1).getBackground() instanceof BitmapDrawable);
	}

	// A page of tab 2 that failed to load, with the server down, is asked for again by the next pull-up.
	@Test
	public void marketPageThatFailedIsLoadedByTheNextPullUp() {
		MainActivity a = start();
		a.findViewById(R.id.buttom2).performClick();
		ListView list = (ListView) a.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter market = feed(list);
		StubServer.stop();
		try {
			a.frament2.onLoadMore();
			TestSupport.waitFor(() -> a.getString(R.string.data_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.start();
		}
		a.frament2.onLoadMore();
		TestSupport.waitFor(() -> market.getCount() == 12);
	}

	// Leaving the app before the lists and the saved login have come back: their replies find no screen and are dropped.
	@Test
	public void leavingBeforeTheRepliesArriveDropsThem() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Z_Login_info", 0).edit()
				.putString("Z_Login_info_name", "13800000001").putString("Z_Login_info_password", "123456").commit();
		// The server answers nothing until the app has been closed.
		synchronized (StubServer.class) {
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		long end = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	// Login on tab 3 fills the user centre; the next start logs in again with the saved phone and password.
	@Test
	public void loginOnTab3AndAutoLoginAtTheNextStart() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = first.get();
		ListView home = (ListView) a.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(home) != null);
		ListAdapter before = feed(home);
		login(a, "13800000001", "123456");
		// The login also reloads the lists; the screen is closed once they are in.
		TestSupport.waitFor(() -> a.findViewById(R.id.user_center).getVisibility() == View.VISIBLE && feed(home) != before);
		assertEquals("小明", text(a, R.id.usercenter_username_text));
		assertNotNull(app(a).getToken());
		first.pause().stop().destroy();

		MainActivity b = start();
		TestSupport.waitFor(() -> b.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);
		assertEquals("小明", text(b, R.id.usercenter_username_text));
	}

	// A login on tab 3 reloads both lists, which then show the user's likes.
	@Test
	public void loginReloadsBothListsWithTheLikes() throws Exception {
		post("action=collect_put&type=1&product_id=12&user_token=" + TestSupport.login("13800000001").getToken());
		// The phone itself starts logged out.
		((MyApplication) RuntimeEnvironment.getApplication()).setToken(null);
		MainActivity a = start();
		ListView home = (ListView) a.findViewById(R.id.frag1_listview);
		ListView market = (ListView) a.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> feed(home) != null && feed(market) != null);
		assertEquals(R.drawable.like, icon(home, 1, R.id.frag1_collectImg));
		assertEquals(R.drawable.like, icon(market, 0, R.id.frag2_likeImg));

		login(a, "13800000001", "123456");
		TestSupport.waitFor(() -> icon(home, 1, R.id.frag1_collectImg) == R.drawable.like_after
				&& icon(market, 0, R.id.frag2_likeImg) == R.drawable.like_after);
	}

	private static int icon(ListView list, int position, int id) {
		View v = feed(list).getView(position, null, list).findViewById(id);
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity a = start();
		login(a, "13800000001", "654321");
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.user_center).getVisibility());
		assertNull(app(a).getToken());
	}

	@Test
	public void badPhoneIsRefusedBeforeAnyRequest() {
		MainActivity a = start();
		login(a, "1380000000", "123456");
		assertEquals(a.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.user_center).getVisibility());
	}

	// The sign-in services never succeed here, and each button ends in auth_error.
	@Test
	public void qqWeiboAndWechatLoginEndInAuthError() {
		MainActivity a = start();
		a.findViewById(R.id.buttom3).performClick();
		for (int id : new int[] { R.id.frag3_qqLogin, R.id.frag3_sinaWeibo, R.id.frag3_Weixin }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(a.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
		}
	}

	// A tap on tab 3 reloads the account summary (info_user), here after a nickname change on the server.
	@Test
	public void tab3TapReloadsTheAccountSummary() throws Exception {
		MainActivity a = start();
		login(a, "13800000001", "123456");
		TestSupport.waitFor(() -> "小明".equals(text(a, R.id.usercenter_username_text)));
		post("action=modify_name&user_token=" + app(a).getToken() + "&new_name=" + URLEncoder.encode("明明", "UTF-8"));

		a.findViewById(R.id.buttom3).performClick();
		TestSupport.waitFor(() -> "明明".equals(text(a, R.id.usercenter_username_text)));
		assertEquals("¥128.50", text(a, R.id.usercenter_zonghaoqu_money_text));
		assertEquals("300", text(a, R.id.usercenter_yangmao_number_text));
		assertEquals("3", text(a, R.id.usercenter_comment_count_text));
		assertEquals("1", text(a, R.id.usercenter_disclose_count_text));
	}

	// A user without a nickname sees the phone in its place, and still the money, wool and comment count.
	@Test
	public void userWithoutNicknameSeesPhoneAndMoney() {
		MainActivity a = start();
		login(a, "13800000007", "123456");
		TestSupport.waitFor(() -> "13800000007".equals(text(a, R.id.usercenter_username_text)));
		assertEquals("¥20.00", text(a, R.id.usercenter_zonghaoqu_money_text));
		assertEquals("15", text(a, R.id.usercenter_yangmao_number_text));
	}

	// Logging out on the profile screen brings back the login panel and forgets the saved login and the
	// withdrawal account, so that the next user on the phone is asked to bind his own.
	@Test
	public void logOutFromTheProfileScreen() {
		MainActivity a = start();
		login(a, "13800000004", "123456");
		TestSupport.waitFor(() -> a.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);
		// What BindWithdrawal and WithEditActivity leave.
		a.getSharedPreferences("with", 0).edit().putBoolean("bind", true).putString("account", "ll@alipay.example").commit();
		app(a).setIswith(true);

		a.findViewById(R.id.usercenter_head_portrait_lin).performClick();
		Intent profile = shadowOf(a).getNextStartedActivityForResult().intent;
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		info.findViewById(R.id.userinfo_exit_text).performClick();
		dialogView(R.id.dialog_queren).performClick();
		assertTrue(info.isFinishing());
		shadowOf(a).receiveResult(profile, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

		assertEquals(View.VISIBLE, a.findViewById(R.id.frag3_toplay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_center).getVisibility());
		assertNull(app(a).getToken());
		assertEquals("", a.getSharedPreferences("Z_Login_info", 0).getString("Z_Login_info_name", ""));

		login(a, "13800000003", "123456");
		TestSupport.waitFor(() -> a.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);
		InformationSecurity security = Robolectric.buildActivity(InformationSecurity.class).setup().get();
		assertEquals(View.VISIBLE, security.findViewById(R.id.security_no).getVisibility());
	}

	// The user centre shows the image cache size and clears it.
	@Test
	public void clearImageCache() throws Exception {
		File cached = new File(Environment.getExternalStorageDirectory(), "QuHaoImage/cached.jpg");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1024 * 1024]);
		out.close();
		MainActivity a = start();
		assertEquals("1.0M", text(a, R.id.usercenter_cache_number_text));
		login(a, "13800000001", "123456");
		TestSupport.waitFor(() -> a.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.usercenter_clean_cache_lin).performClick();
		dialogView(R.id.claer_true).performClick();
		assertFalse(cached.exists());
		assertEquals("0M", text(a, R.id.usercenter_cache_number_text));
	}

	// At start: an installed version older than the server's record offers the update, which opens its URL.
	@Test
	public void startOffersTheServersNewerVersion() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
		MainActivity a = start();
		TestSupport.waitFor(() -> dialogView(R.id.claer_true) != null);

		dialogView(R.id.claer_true).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.app.example/download/melrelio.apk", open.getDataString());
	}

	// Back asks first (toas_exit); a second Back within two seconds closes the app.
	@Test
	public void backTwiceLeaves() {
		MainActivity a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.toas_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int menuLabelColor(ListView menu, int row) {
		return ((TextView) menu.getChildAt(row - menu.getFirstVisiblePosition()).findViewById(R.id.menu_item_text)).getCurrentTextColor();
	}

	private static MyApplication app(Activity a) {
		return (MyApplication) a.getApplication();
	}

	private static void login(MainActivity a, String phone, String password) {
		a.findViewById(R.id.buttom3).performClick();
		((EditText) a.findViewById(R.id.frag3_editphone)).setText(phone);
		((EditText) a.findViewById(R.id.frag3_editpwd)).setText(password);
		a.findViewById(R.id.frag3_login).performClick();
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	private static ListAdapter feed(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(ListAdapter adapter, int position, int id, ListView list) {
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A view of the showing dialog that holds it, or null. */
	private static View dialogView(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
		}
		return null;
	}

	/** Changes the server's state the way another client would. */
	private static void post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/save.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		c.getInputStream().close();
	}
}
