package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The marketplace item screen (YangMaoInfoActivity, YangMaoInfoAdapter) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketItemTest {

	@Before
	public void setUp() {
		// Runs before every test, so the server answers before any screen, or any direct JsonUtil
		// or Utils call, sends its first request.
		TestSupport.startServer();
	}

	// A row of tab 2 opens the item (request 104): details, the comment count, comments ten a page, a footer tap for each next page.
	@Test
	public void rowOfMarketTabShowsItemAndItsComments() {
		String token = TestSupport.login("13800000001").getToken();
		// Posts 23 comments so that the comment list needs three pages of ten: 10, 10, then 3. Row
		// 0 of tab 2 is the listing they land on, as its header count of 23 shows.
		for (int i = 1; i <= 23; i++) {
			JsonUtil.toCommBtn("12", "1", token, "评论" + i);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom2).performClick();
		ListView market = (ListView) main.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> market.getAdapter() != null);
		// getWrappedAdapter drops the list's header and footer, so position 0 here is the first
		// listing rather than a header view.
		ListAdapter rows = ((HeaderViewListAdapter) market.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, market).findViewById(R.id.frag2_itemlay).performClick();
		// The click only records the started intent; no screen is created for it. The test
		// therefore builds the item screen itself from that same intent, and the listing id it
		// carries is the one the row put in.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(104, started.requestCode);

		YangMaoInfoActivity a = Robolectric.buildActivity(YangMaoInfoActivity.class, started.intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.ym_info_listView);
		// Both must be set before rows can be read: the activity's own adapter for header and
		// comments, and the list's adapter for the footer used below.
		TestSupport.waitFor(() -> a.adapter != null && list.getAdapter() != null);
		// Position 0 of the item adapter is the details header; comments start at position 1.
		View head = a.adapter.getView(0, null, list);
		assertEquals("双人帐篷", text(head, R.id.ym_info_title));
		assertEquals("￥120", text(head, R.id.ym_info_price));
		assertEquals("只用过一次。", text(head, R.id.ym_info_content));
		assertEquals("思思", text(head, R.id.ym_info_username));
		// The count comes from the server's total, not from the loaded page. The header and the
		// bottom bar both show 23 while only 10 comments are loaded.
		assertEquals("23", text(head, R.id.ym_info_pinglunNum));
		assertEquals("23", text(a, R.id.frag2_info_commNum));
		assertEquals(a.getString(R.string.ym_info_buy_yes), text(a, R.id.frag2_info_buy));
		// 11 is the header plus the first page of 10. Comments come newest first, so comment 23
		// sits at position 1.
		assertEquals(11, a.adapter.getCount());
		assertEquals("评论23", text(a.adapter.getView(1, null, list), R.id.ym_info_content));

		// Each tap on the footer brings the next page, the third too.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the wrapped list is the footer. Its count is read again on each
		// tap, so the second tap still hits the footer after the list has grown.
		all.getView(all.getCount() - 1, null, list).performClick();
		TestSupport.waitFor(() -> a.adapter.getCount() == 21);
		all.getView(all.getCount() - 1, null, list).performClick();
		// The third page holds only the 3 remaining comments: 1 header + 23 comments = 24. The
		// oldest, comment 1, ends at position 23.
		TestSupport.waitFor(() -> a.adapter.getCount() == 24);
		assertEquals("评论1", text(a.adapter.getView(23, null, list), R.id.ym_info_content));
	}

	// The heart likes the item and a second tap takes the like back; logged out it asks for login.
	@Test
	public void likeAndUnlikeAnItem() {
		YangMaoInfoActivity a = open("1");
		a.findViewById(R.id.frag2_info_loveBtn).performClick();
		// Logged out, the heart only shows login_first. The comment button answers with a
		// different string, is_not_login.
		assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

		String token = TestSupport.login("13800000001").getToken();
		a.findViewById(R.id.frag2_info_loveBtn).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(a, R.id.frag2_info_loveNum));
		// Reads the item back with the user's token. collect is the total like count, and
		// collect_status is 1 while this user's like stands.
		Z_YangMaoInfoObj held = JsonUtil.getYangMaoInfo("1", "1", "10", token);
		assertEquals("2", held.getCollect());
		assertEquals(1, held.getCollect_status());

		// A second tap on the same button takes the like back, so the count drops from 2 to 1 both
		// on screen and on the server.
		a.findViewById(R.id.frag2_info_loveBtn).performClick();
		TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.frag2_info_loveNum));
		assertEquals("1", JsonUtil.getYangMaoInfo("1", "1", "10", token).getCollect());
	}

	// The comment bar posts the text and the comments reload; blank text is not sent; logged out is refused.
	@Test
	public void commentOnAnItem() {
		YangMaoInfoActivity a = open("1");
		a.findViewById(R.id.frag2_info_commBtn).performClick();
		assertEquals(a.getString(R.string.is_not_login), ShadowToast.getTextOfLatestToast());

		TestSupport.login("13800000001");
		a.findViewById(R.id.frag2_info_commBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.yangmao_chat_lay).getVisibility());
		((EditText) a.findViewById(R.id.ym_info_sendmsg)).setText("   ");
		a.findViewById(R.id.ym_info_sendlay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, JsonUtil.getYMComm("1", "1").getZ_YmCommItemObjs().size());

		((EditText) a.findViewById(R.id.ym_info_sendmsg)).setText("能包邮吗？");
		a.findViewById(R.id.ym_info_sendlay).performClick();
		// 3 is the header, the earlier comment and the new one; the new comment comes first, at
		// position 1. After sending, the buy bar replaces the chat bar.
		TestSupport.waitFor(() -> a.adapter.getCount() == 3);
		ListView list = (ListView) a.findViewById(R.id.ym_info_listView);
		assertEquals("能包邮吗？", text(a.adapter.getView(1, null, list), R.id.ym_info_content));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yangmao_buy_lay).getVisibility());
		assertEquals("能包邮吗？", JsonUtil.getYMComm("1", "1").getZ_YmCommItemObjs().get(0).getContent());
	}

	// The top-right button hands title, link and first picture to ShareSDK; an item that did not load is refused.
	@Test
	public void shareAnItem() {
		// lastShown is static and outlives a test. Clearing it first is what makes the null check
		// below prove that the missing item shared nothing.
		OnekeyShare.lastShown = null;
		// Listing 999 is unknown, so open() stops waiting on ret_code "0" instead of on an
		// adapter, and the share button answers pro_error.
		YangMaoInfoActivity missing = open("999");
		missing.findViewById(R.id.ym_info_topright).performClick();
		assertEquals(missing.getString(R.string.pro_error), ShadowToast.getTextOfLatestToast());
		assertNull(OnekeyShare.lastShown);

		YangMaoInfoActivity a = open("1");
		a.findViewById(R.id.ym_info_topright).performClick();
		assertEquals("九成新 iPad mini", OnekeyShare.lastShown.getTitle());
		assertTrue(OnekeyShare.lastShown.getUrl().endsWith("ym/1.html"));
		assertTrue(OnekeyShare.lastShown.getImageUrl().endsWith("y1.png"));
	}

	// Buy opens ConfirmOrder with the item; logged out, own item and sold item are refused.
	@Test
	public void buyAnItemOpensConfirmOrder() {
		YangMaoInfoActivity a = open("1");
		a.findViewById(R.id.frag2_info_buy).performClick();
		assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

		TestSupport.login("13800000001");
		// Once logged in, the buy button starts ConfirmOrder directly. Its extras carry the
		// listing id, name, price and the seller's id.
		a.findViewById(R.id.frag2_info_buy).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("yangmaoId"));
		assertEquals("九成新 iPad mini", order.getStringExtra("yangmaoName"));
		assertEquals("1200", order.getStringExtra("yangmaoPrice"));
		assertEquals("2", order.getStringExtra("sell_id"));

		// Listing 9 belongs to the logged-in account, so buying refuses with ym_info_cantBuySelf
		// and no order screen is expected.
		YangMaoInfoActivity own = open("9");
		own.findViewById(R.id.frag2_info_buy).performClick();
		assertEquals(own.getString(R.string.ym_info_cantBuySelf), ShadowToast.getTextOfLatestToast());
	}

	// An item already sold shows "not for sale" and refuses the purchase.
	@Test
	public void soldItemCannotBeBought() {
		// The listing is sold before the screen opens, so the screen loads it already sold. The
		// button text switches to ym_info_buy_no, and the tap only toasts.
		sell("2");
		TestSupport.login("13800000001");
		YangMaoInfoActivity a = open("2");
		assertEquals(a.getString(R.string.ym_info_buy_no), text(a, R.id.frag2_info_buy));
		a.findViewById(R.id.frag2_info_buy).performClick();
		assertEquals(a.getString(R.string.ym_pro_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// The header's chat button opens ChatActivity with the seller; on one's own item it refuses.
	@Test
	public void chatWithTheSeller() {
		TestSupport.login("13800000001");
		YangMaoInfoActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.ym_info_listView);
		// The chat button lives in the header view, position 0, not in the activity layout. The
		// seller's id and name travel as extras.
		a.adapter.getView(0, null, list).findViewById(R.id.ym_info_maindate).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("sell_id"));
		assertEquals("小红", chat.getStringExtra("toName"));

		YangMaoInfoActivity own = open("9");
		own.adapter.getView(0, null, (ListView) own.findViewById(R.id.ym_info_listView)).findViewById(R.id.ym_info_maindate).performClick();
		assertEquals(own.getString(R.string.no_chat_self), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(own).getNextStartedActivity());
	}

	/** 阿强 orders the listing through confirm_order, so it is no longer on sale. */
	private static void sell(String listingId) {
		// Logs the third test account in through JsonUtil and posts confirm_order through
		// Utils.httpPost. The assertion fails here if the order is not accepted, rather than later
		// at the sold checks.
		String token = JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000003", "123456").getToken();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "confirm_order"));
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("product_id", listingId));
		params.add(new BasicNameValuePair("receive_name", "阿强"));
		params.add(new BasicNameValuePair("detail_address", "人民路3号"));
		assertTrue(Utils.httpPost(params).contains("提交成功"));
	}

	private static YangMaoInfoActivity open(String listingId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YangMaoInfoActivity.class)
				.putExtra("yangmaoId", listingId);
		YangMaoInfoActivity a = Robolectric.buildActivity(YangMaoInfoActivity.class, intent).setup().get();
		// The wait ends when the item reply has arrived and either the adapter is built or
		// ret_code is "0". A missing listing never gets an adapter, so without the second branch
		// its wait could not be met.
		TestSupport.waitFor(() -> a.z_YangMaoInfoObj != null && (a.adapter != null
				|| "0".equals(a.z_YangMaoInfoObj.getRet_code())));
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
