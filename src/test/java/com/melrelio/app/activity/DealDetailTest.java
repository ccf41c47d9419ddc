/*
 * Opens a deal the way a home-feed row does and checks what the screen renders from the test
 * server, then likes it, comments on it, shares it and follows its links. Each change is checked
 * twice, on screen and by reading the deal or its comments back through JsonUtil with the app's
 * current token. OnekeyShare.lastShown is cleared before each test so that share checks see only
 * what that test showed. The comment list is checked in ProductCommActivity, opened from the
 * intent the deal screen started.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_ProComItemObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.entity.Z_ProductInfoObj;
import com.melrelio.app.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** A deal opened from the home feed (ZiXunInfoActivity) and its comments (ProductCommActivity). */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Cleared here so a share left over from an earlier test cannot satisfy a later one.
		OnekeyShare.lastShown = null;
	}

	/** Opens the deal as a home-feed row does (ZixunListAdapter: extra productId). */
	private ZiXunInfoActivity open(String id) {
		return Robolectric.buildActivity(ZiXunInfoActivity.class,
				new Intent(app, ZiXunInfoActivity.class).putExtra("productId", id)).setup().get();
	}

	private ZiXunInfoActivity openLoaded(String id) {
		ZiXunInfoActivity a = open(id);
		// The "全部评论" label is filled once the deal has loaded; an unknown deal never reaches that
		// state, so such a test calls open() instead.
		TestSupport.waitFor(() -> text(a, R.id.zixun_pinglunAll).equals("全部评论"));
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String token() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getToken();
	}

	@Test
	public void viewsDeal() {
		ZiXunInfoActivity a = openLoaded("1");
		assertEquals("小米移动电源 10000mAh", text(a, R.id.zixun_title));
		assertEquals("69.00", text(a, R.id.zixun_now_price));
		assertEquals("小明", text(a, R.id.zixun_recommend));
		assertEquals("京东", text(a, R.id.zixun_mall));
		assertEquals("3", text(a, R.id.frag1_info_loveNum));
		assertEquals("2 条评论", text(a, R.id.pl_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pl_layout).getVisibility());
		assertEquals("颜色好看，就是有点重。", text(a, R.id.zixun_content));
		// One liker view is added for each of the three likes counted above.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.zixun_loveListLay)).getChildCount());
		// The deal's description is read back from the HTML the WebView last loaded with a base
		// URL.
		String html = shadowOf(a.zixun_webview).getLastLoadDataWithBaseURL().data;
		assertEquals("<p>历史低价，直降30元。</p><p>双USB输出，支持快充。</p>", html);
	}

	@Test
	public void dealWithoutCommentsAsksForTheFirst() {
		ZiXunInfoActivity a = openLoaded("2");
		// Deal 2 has no comments, so the prompt for the first comment shows and the comment block
		// stays hidden.
		assertEquals("快来成为第一个点评的大神吧!", text(a, R.id.zixun_pinglunNumText));
		assertEquals(View.GONE, a.findViewById(R.id.pl_layout).getVisibility());
	}

	@Test
	public void unknownDealShowsServerMessageAndBlocksActions() {
		ZiXunInfoActivity a = open("999");
		// The server's own message is shown as the toast.
		TestSupport.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		assertEquals(app.getString(R.string.pro_error), ShadowToast.getTextOfLatestToast());
		// The share check below expects the same pro_error toast, so the earlier one is cleared
		// first; otherwise that check would pass even with no new toast.
		ShadowToast.reset();
		a.findViewById(R.id.zx_info_topright).performClick();
		assertEquals(app.getString(R.string.pro_error), ShadowToast.getTextOfLatestToast());
		assertNull(OnekeyShare.lastShown);
		a.findViewById(R.id.zixun_toWeb).performClick();
		assertEquals(app.getString(R.string.pro_url_error), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.zixun_allPinglun).performClick();
		// With no deal loaded, the comment link opens nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void likesAndUnlikesDeal() {
		TestSupport.login("13800000001");
		ZiXunInfoActivity a = openLoaded("1");
		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		TestSupport.waitFor(() -> text(a, R.id.frag1_info_loveNum).equals("4"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Z_ProductInfoObj held = JsonUtil.getProductInfo("1", token());
		// A collect_status of 1 and a count of 4 show the like stored on the server.
		assertEquals(1, held.getCollect_status());
		assertEquals("4", held.getCollect());

		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		// A second click undoes the like, dropping the count back to 3 and collect_status to 0.
		TestSupport.waitFor(() -> text(a, R.id.frag1_info_loveNum).equals("3"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, JsonUtil.getProductInfo("1", token()).getCollect_status());
	}

	@Test
	public void likeNeedsLogin() {
		ZiXunInfoActivity a = openLoaded("1");
		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		assertEquals(app.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		// Read with a null token, the server count is still the seeded 3.
		assertEquals("3", JsonUtil.getProductInfo("1", null).getCollect());
	}

	@Test
	public void commentsOnDeal() {
		TestSupport.login("13800000001");
		ZiXunInfoActivity a = openLoaded("2");
		a.findViewById(R.id.frag1_info_commLay).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.zx_chat_lay).getVisibility());
		((EditText) a.findViewById(R.id.zx_info_sendmsg)).setText("值得买");
		// The send button reads 发送 while the input holds text, and 取消 when it is blank.
		assertEquals("发送", text(a, R.id.zx_info_sendbtn));
		a.findViewById(R.id.zx_info_sendlay).performClick();
		// The new comment raises the shown count from none to 1 and closes the comment bar.
		TestSupport.waitFor(() -> text(a, R.id.pl_num).equals("1 条评论"));
		assertEquals("值得买", text(a, R.id.zixun_content));
		assertEquals(View.GONE, a.findViewById(R.id.zx_chat_lay).getVisibility());
		// Reads the first page of ten comments of deal 2 back from the server.
		Z_ProComObj held = JsonUtil.getProCommJsonObj("2", "1", "10", token());
		assertEquals("值得买", held.getZ_ProComItemObjs().get(0).getContent());
	}

	@Test
	public void blankCommentIsNotSent() {
		TestSupport.login("13800000001");
		ZiXunInfoActivity a = openLoaded("2");
		a.findViewById(R.id.frag1_info_commLay).performClick();
		((EditText) a.findViewById(R.id.zx_info_sendmsg)).setText("  ");
		assertEquals("取消", text(a, R.id.zx_info_sendbtn));
		a.findViewById(R.id.zx_info_sendlay).performClick();
		// An always-true wait just passes once through TestSupport's wait before the checks.
		TestSupport.waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, JsonUtil.getProCommJsonObj("2", "1", "10", token()).getZ_ProComItemObjs().size());
	}

	@Test
	public void commentNeedsLogin() {
		ZiXunInfoActivity a = openLoaded("2");
		a.findViewById(R.id.frag1_info_commLay).performClick();
		// Without a login the bar stays hidden and the screen asks to log in.
		assertEquals(app.getString(R.string.is_not_login), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.zx_chat_lay).getVisibility());
	}

	@Test
	public void sharesDeal() {
		ZiXunInfoActivity a = openLoaded("1");
		a.findViewById(R.id.zx_info_topright).performClick();
		assertEquals("小米移动电源 10000mAh", OnekeyShare.lastShown.getTitle());
		assertEquals("http://www.app.example/share/1.html", OnekeyShare.lastShown.getUrl());
		assertEquals("http://www.app.example/img/p1.png", OnekeyShare.lastShown.getImageUrl());
	}

	@Test
	public void opensShopPage() {
		ZiXunInfoActivity a = openLoaded("1");
		a.findViewById(R.id.zixun_toWeb).performClick();
		// The shop link opens QuhaoWebView, which loads the deal's item URL.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QuhaoWebView.class.getName(), next.getComponent().getClassName());
		QuhaoWebView web = Robolectric.buildActivity(QuhaoWebView.class, next).setup().get();
		assertEquals("http://www.app.example/item/1.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.quhao_webview)).getLastLoadedUrl());
	}

	@Test
	public void listsAllCommentsWithTheirTotal() {
		TestSupport.login("13800000001");
		for (int i = 1; i <= 10; i++) {
			// Posts ten comments, 第1条 to 第10条, on deal 1, which already has two seeded ones, for
			// twelve in all.
			JsonUtil.toCommBtn("1", "0", token(), "第" + i + "条");
		}
		ZiXunInfoActivity a = openLoaded("1");
		a.findViewById(R.id.zixun_allPinglun).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("product_id"));
		ProductCommActivity c = Robolectric.buildActivity(ProductCommActivity.class, next).setup().get();
		TestSupport.waitFor(() -> c.proCommAdapter != null);
		// The first page holds ten comments with the newest first, so item 0 is 第10条.
		assertEquals(10, c.proCommAdapter.getCount());
		assertEquals("第10条", ((Z_ProComItemObj) c.proCommAdapter.getItem(0)).getContent());
		c.onLoadMore();
		// Loading more adds the remaining two of the twelve, and the header shows the server's
		// total.
		TestSupport.waitFor(() -> c.proCommAdapter.getCount() == 12);
		assertEquals("12 条评论", text(c, R.id.procomm_num));
	}

}
