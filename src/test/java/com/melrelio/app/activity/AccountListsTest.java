/*
 * Drives the user centre's screens through Robolectric against StubServer and checks their rows,
 * started intents, toasts, result codes and server state. setUp resets the server and logs in
 * before each test, so each test starts from the same data with a fresh token. Rows are read
 * through the helpers, which shift indexes past the header views and build row views from the
 * adapter. Replies from the app's worker threads are awaited with TestSupport.waitFor, which runs
 * the main looper between checks.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's lists, MyCollection and MyResell among them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
	/**
	 * Lets a test put data straight into the application, as collectionShowsItsRows does with
	 * setList.
	 */
	private MyApplication app;
	/**
	 * Sent as user_token by server(), so direct requests act as the same account the screens use.
	 */
	private String token;

	@Before
	public void setUp() {
		// The server must be running before login, because login posts the phone and password to
		// it through JsonUtil.
		TestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		token = TestSupport.login("13800000001").getToken();
	}

	/** The rows ListView itself counts (it learns of new rows only when its own adapter is notified). */
	private static int rows(ListView list) {
		// Header and footer views are subtracted from the ListView's count: one footer and 10 data
		// rows give 11 - 0 - 1 = 10. A null adapter means nothing has loaded yet and counts as 0.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i (from 0) as the list draws it. */
	private static View row(ListView list, int i) {
		// Builds a new view with no convertView, so the row is bound from the data whether or not
		// the list has laid it out; adding the header count turns i into the adapter's position.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// Robolectric's shadow records which resource the background drawable was created from, so
		// it can be compared with an R.drawable id.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** A tap on the footer asks for the next page; the screens wait 2 s before sending. */
	private static void loadMore(ListView list) {
		// The footer is the last position of the wrapping HeaderViewListAdapter; building it and
		// clicking it runs the screen's click listener.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		// Advancing the looper clock by 2 s runs the delayed send; the reply still comes from a
		// worker thread, so callers follow with waitFor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void tapRow(ListView list, int i) {
		// performItemClick takes the adapter position, so the same header offset as in row() is
		// added.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, 0);
	}

	/**
	 * Posts straight to the server as the logged-in user: the token goes first, then the arguments
	 * are read two at a time as name and value, so ("action", "collect") adds one parameter. The
	 * arguments must come in even number, or pairs[i + 1] runs past the array.
	 */
	private JSONObject server(String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_token", token));
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONObject(Utils.httpPost(params));
	}

	// 小明's 12 cash-back orders come 10 a page; the footer brings the other 2.
	@Test
	public void ordersLoadTheSecondPage() {
		MyOrder a = Robolectric.buildActivity(MyOrder.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.order_list);
		// The first page stops at 10 of the 12 orders; after loadMore the count is 12, so the
		// second page is appended to the first rather than replacing it.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("HT2015071200012", text(row(list, 0), R.id.order_num));

		loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 12);
		assertEquals("HT2015070100001", text(row(list, 11), R.id.order_num));
	}

	// The tabs show only 已返现 or 未返现 orders; 录入 opens Product_edit filled from the order.
	@Test
	public void orderTabsAndOrderInput() {
		MyOrder a = Robolectric.buildActivity(MyOrder.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.order_list);
		TestSupport.waitFor(() -> rows(list) == 10);

		// Each tab click loads again; the 4 orders of one tab and the 8 of the other add up to the
		// 12 orders of the full list.
		a.findViewById(R.id.order_noback).performClick();
		TestSupport.waitFor(() -> rows(list) == 4);
		assertEquals("未返现", text(row(list, 0), R.id.order_state));
		a.findViewById(R.id.order_cashback).performClick();
		TestSupport.waitFor(() -> rows(list) == 8);
		View first = row(list, 0);
		assertEquals("已返现", text(first, R.id.order_state));
		assertEquals("天猫", text(first, R.id.store_name));

		// The input button starts Product_edit with num 0, and building Product_edit from that
		// same intent shows the order's name and amount already filled in.
		first.findViewById(R.id.order_input).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("num", -1));
		Product_edit edit = Robolectric.buildActivity(Product_edit.class, next).setup().get();
		assertEquals("无印良品 笔记本", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("25.00", ((EditText) edit.findViewById(R.id.edit_value)).getText().toString());
	}

	// Offline: the error panel replaces the list; its button loads again once online.
	@Test
	public void ordersOfflineShowTheErrorPanel() {
		// The network goes before the activity is built, so its first load already finds no
		// connection.
		NetworkInfo network = TestSupport.offline();
		MyOrder a = Robolectric.buildActivity(MyOrder.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_error).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.all_order).getVisibility());

		// The saved NetworkInfo is restored before the retry button, so the new load finds a
		// connection and the panel is hidden again.
		TestSupport.online(network);
		a.findViewById(R.id.order_load_bnt).performClick();
		ListView list = (ListView) a.findViewById(R.id.order_list);
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, a.findViewById(R.id.order_error).getVisibility());
	}

	// Likes list, row taps open the deal or the listing, the heart unlikes that row, not a deal of the same number.
	@Test
	public void likesOpenTheirItemAndUnlike() throws Exception {
		// Adds a type 0 like numbered 3, the same number as the listing in row 1, giving three
		// rows. After the heart on row 1 the server holds two likes, both type 0, so the added one
		// survived and the unlike matched by type as well as id.
		server("action", "collect_put", "type", "0", "product_id", "3");
		MyLove a = Robolectric.buildActivity(MyLove.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mylove_list);
		TestSupport.waitFor(() -> rows(list) == 3);

		tapRow(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YangMaoInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("yangmaoId"));
		tapRow(list, 2);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZiXunInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("14", next.getStringExtra("productId"));

		row(list, 1).findViewById(R.id.mylove_love).performClick();
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("闪迪 32G U盘", text(row(list, 0), R.id.mylove_name));
		JSONArray held = server("action", "collect").getJSONArray("msg");
		assertEquals(2, held.length());
		assertEquals("0", held.getJSONObject(0).getString("type"));
		assertEquals("0", held.getJSONObject(1).getString("type"));
	}

	// With 12 likes the footer brings the second page, and an unlike there removes its row.
	@Test
	public void likesLoadTheSecondPageAndUnlikeThere() throws Exception {
		// Ten likes on top of the seeded two make 12: the first page shows 10 and the footer
		// brings the other 2.
		for (int id = 1; id <= 10; id++) {
			server("action", "collect_put", "type", "0", "product_id", "" + id);
		}
		MyLove a = Robolectric.buildActivity(MyLove.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mylove_list);
		TestSupport.waitFor(() -> rows(list) == 10);

		loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 12);
		// Row 11 is the last row of the second page, so the unlike is checked on a row that came
		// from loadMore.
		row(list, 11).findViewById(R.id.mylove_love).performClick();
		TestSupport.waitFor(() -> rows(list) == 11);
	}

	// Received comments on 小明's listing, and his own with their review state.
	@Test
	public void commentsReceivedAndWritten() {
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mycomment_listview);
		// The screen opens on received comments; a tap passes the listing's id as yangmaoId.
		TestSupport.waitFor(() -> rows(list) == 1);
		assertEquals("键盘还在吗？", text(row(list, 0), R.id.fcpl_list_item_center));
		tapRow(list, 0);
		assertEquals("9", shadowOf(a).getNextStartedActivity().getStringExtra("yangmaoId"));

		// The other tab lists written comments, whose review state is shown as an icon read back
		// through icon(); a tap there passes productId.
		a.findViewById(R.id.mycomment_fcpl_lin).performClick();
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals("是什么牌子的？", text(row(list, 0), R.id.sdpl_listview_item_huifu));
		assertEquals(R.drawable.ytg_3, icon(row(list, 0), R.id.sdpl_listview_item_shz_image));
		assertEquals(R.drawable.shz_2, icon(row(list, 1), R.id.sdpl_listview_item_shz_image));
		tapRow(list, 1);
		assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("productId"));
	}

	// A written comment whose status is empty is kept (as status 0), not dropped.
	@Test
	public void writtenCommentWithEmptyStatusIsKept() {
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mycomment_listview);
		a.findViewById(R.id.mycomment_fcpl_lin).performClick();
		TestSupport.waitFor(() -> rows(list) == 3);

		// 2004 is the screen's FC_JSON_CODE: the parsed page of written comments.
		a.parseJson("{\"data\":{\"page_no\":\"1\",\"total_page\":\"1\",\"msg\":[{\"type\":\"0\",\"product_id\":\"7\","
				+ "\"date\":\"2015-07-23\",\"product_name\":\"鞋\",\"content\":\"码偏小吗\",\"status\":\"\"}]}}", 2004, 2);
		// The direct parseJson call replaces the 3 loaded rows with its single entry, so reaching
		// 1 row shows the entry with an empty status was parsed rather than skipped.
		TestSupport.waitFor(() -> rows(list) == 1);
		assertEquals("码偏小吗", text(row(list, 0), R.id.sdpl_listview_item_huifu));
	}

	// 小明's three tip-offs with their state; only an approved one opens its deal.
	@Test
	public void tipOffsShowTheirState() {
		MyDiscloseActivity a = Robolectric.buildActivity(MyDiscloseActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mydisclose_listview);
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals("未通过", text(row(list, 0), R.id.disclose_listv_state));
		assertEquals("待审核", text(row(list, 1), R.id.disclose_listv_state));
		assertEquals("审核通过 ,+50跟羊毛", text(row(list, 2), R.id.disclose_listv_state));

		// The rejected tip-off in row 0 starts no activity, so the next started intent is null;
		// the approved one in row 2 opens its deal.
		tapRow(list, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		tapRow(list, 2);
		assertEquals("14", shadowOf(a).getNextStartedActivity().getStringExtra("productId"));
	}

	// A tip-off sent from MyDiscloseActivity; result 110 reloads the list with it.
	@Test
	public void submitTipOff() {
		MyDiscloseActivity from = Robolectric.buildActivity(MyDiscloseActivity.class).setup().get();
		ListView list = (ListView) from.findViewById(R.id.mydisclose_listview);
		// The list is loaded first so that the reload after submitting can be told by its count
		// going from 3 to 4.
		TestSupport.waitFor(() -> rows(list) == 3);
		from.findViewById(R.id.mydisclose_disclose_text).performClick();
		// Taken as started for result, so the result can later be delivered back against the same
		// intent.
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;

		INDiscloseActivity a = Robolectric.buildActivity(INDiscloseActivity.class, open).setup().get();
		((EditText) a.findViewById(R.id.indisclose_center_edit)).setText("某店薯片第二件半价");
		((EditText) a.findViewById(R.id.indisclose_liyou_edit)).setText("比平时便宜");
		a.findViewById(R.id.indisclose_subimt_bnt).performClick();
		// The submit reply comes from a worker thread, so the wait is on the activity finishing
		// before the toast and result code 110 are checked.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("爆料成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(110, shadowOf(a).getResultCode());

		// Delivering result 110 back to the list screen makes it load again; the new tip-off comes
		// first, still awaiting review.
		shadowOf(from).receiveResult(open, 110, null);
		TestSupport.waitFor(() -> rows(list) == 4);
		assertEquals("某店薯片第二件半价", text(row(list, 0), R.id.disclose_listv_url));
		assertEquals("待审核", text(row(list, 0), R.id.disclose_listv_state));
	}

	// Both fields must be filled.
	@Test
	public void emptyTipOffIsRefused() {
		// The content field is checked before the reason: with both empty only the content message
		// shows, with the content filled the reason message shows, and the screen stays open
		// throughout.
		INDiscloseActivity a = Robolectric.buildActivity(INDiscloseActivity.class).setup().get();
		a.findViewById(R.id.indisclose_subimt_bnt).performClick();
		assertEquals("爆料内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.indisclose_center_edit)).setText("某店薯片第二件半价");
		a.findViewById(R.id.indisclose_subimt_bnt).performClick();
		assertEquals("爆料理由不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// Offline: NetWorkErrorActivity opens; once online its button returns 1000 and the tip-off goes out.
	@Test
	public void offlineTipOffWaitsForTheNetwork() {
		INDiscloseActivity a = Robolectric.buildActivity(INDiscloseActivity.class).setup().get();
		((EditText) a.findViewById(R.id.indisclose_center_edit)).setText("某店薯片第二件半价");
		((EditText) a.findViewById(R.id.indisclose_liyou_edit)).setText("比平时便宜");
		// The fields are filled while online and the network is taken just before submitting, so
		// the submit itself finds no connection and opens NetWorkErrorActivity for a result.
		NetworkInfo network = TestSupport.offline();
		a.findViewById(R.id.indisclose_subimt_bnt).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(NetWorkErrorActivity.class.getName(), open.getComponent().getClassName());

		NetWorkErrorActivity error = Robolectric.buildActivity(NetWorkErrorActivity.class, open).setup().get();
		// The retry button is pressed twice: offline it only shows a toast, and once online it
		// sets result code 1000.
		error.findViewById(R.id.re_load_bnt).performClick();
		assertEquals("请先连接网络在加载！", ShadowToast.getTextOfLatestToast());
		TestSupport.online(network);
		error.findViewById(R.id.re_load_bnt).performClick();
		assertEquals(1000, shadowOf(error).getResultCode());

		// Delivering 1000 back makes INDiscloseActivity send the tip-off it still holds, ending in
		// the success toast and finishing.
		shadowOf(a).receiveResult(open, 1000, null);
		TestSupport.waitFor(a::isFinishing);
		assertEquals("爆料成功！", ShadowToast.getTextOfLatestToast());
	}

	// An exchange confirmed in the dialog costs its wool on the server.
	@Test
	public void exchangeWool() throws Exception {
		YangMaoiDuiLiActivity a = Robolectric.buildActivity(YangMaoiDuiLiActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.yangmao_listview);
		TestSupport.waitFor(() -> rows(list) == 6);
		assertEquals("羊毛铺 帆布袋", text(row(list, 0), R.id.yangmao_item_product_name));

		// Row 0's exchange button opens a confirm dialog whose confirm button sends the request;
		// the balance read back goes from 300 to 200, so this item costs 100.
		row(list, 0).findViewById(R.id.yangmao_item_product_duihuan_bnt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_queren).performClick();
		String done = a.getString(R.string.wool_dhcg);
		TestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("200", server("action", "info_user").getJSONArray("data").getJSONObject(0).getString("wool"));
	}

	// The server refuses an item dearer than the user's wool.
	@Test
	public void exchangeWithTooLittleWoolIsRefused() throws Exception {
		YangMaoiDuiLiActivity a = Robolectric.buildActivity(YangMaoiDuiLiActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.yangmao_listview);
		TestSupport.waitFor(() -> rows(list) == 6);
		// Row 3 costs more than the 300 wool the account holds, so the server refuses and the
		// balance read back stays 300.
		row(list, 3).findViewById(R.id.yangmao_item_product_duihuan_bnt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_queren).performClick();
		TestSupport.waitFor(() -> "羊毛不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("300", server("action", "info_user").getJSONArray("data").getJSONObject(0).getString("wool"));
	}

	// The records screen, opened from the exchange screen, lists what was exchanged.
	@Test
	public void exchangeRecords() {
		YangMaoiDuiLiActivity from = Robolectric.buildActivity(YangMaoiDuiLiActivity.class).setup().get();
		// The title bar's right text starts the records screen; its intent is reused so the screen
		// starts with whatever the exchange screen put in it.
		from.findViewById(R.id.hjr_right_text).performClick();
		Intent open = shadowOf(from).getNextStartedActivity();
		DuiHuanJiluActivity a = Robolectric.buildActivity(DuiHuanJiluActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.duihuanjilu_listview);
		TestSupport.waitFor(() -> rows(list) == 1);
		assertEquals("定制笔记本", text(row(list, 0), R.id.duihuan_item_product_name));
		assertEquals("2015-07-15 10:00:00", text(row(list, 0), R.id.duihuan_item_time));
	}

	// A user who never exchanged gets an empty list.
	@Test
	public void noExchangeRecords() {
		// Logging in as another account replaces the session in MyApplication, so the records
		// screen asks for that user.
		TestSupport.login("13800000002");
		DuiHuanJiluActivity a = Robolectric.buildActivity(DuiHuanJiluActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.duihuanjilu_listview);
		// With no rows to wait for, the end of loading is known by the progress dialog no longer
		// showing; only then is the empty list checked.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(list));
	}

	// MyCollection: nothing opens it; it opens empty, and started with a list in MyApplication it shows the rows.
	@Test
	public void collectionShowsItsRows() {
		// MyCollection takes its rows from MyApplication's list when it is created, so the empty
		// instance shows 0 and the one built after setList shows the product, its value prefixed
		// with the currency sign.
		MyCollection empty = Robolectric.buildActivity(MyCollection.class).setup().get();
		assertEquals(0, ((ListView) empty.findViewById(R.id.mycollect_list)).getCount());

		Product p = new Product();
		p.setPro_name("雀巢咖啡 礼盒");
		p.setPro_value("88.00");
		p.setPro_date("2015-07-01");
		app.setList(new ArrayList<Product>(Arrays.asList(p)));
		MyCollection a = Robolectric.buildActivity(MyCollection.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mycollect_list);
		assertEquals(1, list.getCount());
		assertEquals("￥88.00", text(list.getAdapter().getView(0, null, list), R.id.mycollect_value));
	}

	// MyResell: nothing opens it; it shows its four built-in rows.
	@Test
	public void resellShowsItsRows() {
		// The rows are built into the screen, so there is no reply to wait for.
		MyResell a = Robolectric.buildActivity(MyResell.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.resell_list);
		assertEquals(4, list.getCount());
	}
}
