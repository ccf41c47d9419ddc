/*
 * Drives the buying screens under Robolectric against the server that TestSupport starts: the item
 * page leads to ConfirmOrder, which posts the order and opens OrderSubmit for payment or
 * cancelling, while ConfirmOrder and the address screens trade results through
 * startActivityForResult. Each test logs in a seeded phone number and builds its activities
 * through helpers that wait for the first load. It then checks both the views and what the server
 * now holds, read back with post(). Robolectric does not launch started activities itself, so each
 * child screen is built by hand from the intent its parent started, and returnResult hands the
 * child's result back.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirm an order, pay or cancel it, and the shipping addresses. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
	/**
	 * The Robolectric application, used as the context for every hand-built Intent.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Each test runs against the server started here; the tests rely on its seeded users,
		// listing 1 and saved addresses.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** A server action, as the app posts it. */
	static JSONObject post(String... pairs) throws Exception {
		// Pairs are read as alternating key and value, so post("action", "addresslist",
		// "user_token", t) sends two parameters; an odd count throws at pairs[i + 1].
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		// The reply is parsed as one JSON object, so a reply that is not JSON fails the test with
		// a JSONException.
		return new JSONObject(Utils.httpPost(params));
	}

	private static String text(Activity a, int id) {
		// Throws if the id is not a TextView on this screen, which turns a wrong id into a test
		// failure rather than an empty string.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JSONArray addresses(String token) throws Exception {
		// The saved addresses sit under "data" in the addresslist reply, in the order the server
		// keeps them.
		return post("action", "addresslist", "user_token", token).getJSONArray("data");
	}

	/** 小明's order of 小红's listing 1, as ConfirmOrder leaves it; returns its id. */
	private String orderListing1(String token) throws Exception {
		// Sends the same fields ConfirmOrder posts for buyer 小明 and seller 2, so the order exists
		// without driving the screen; the new order's id comes back in "msg".
		return post("action", "confirm_order", "user_token", token, "product_id", "1", "seller_id", "2",
				"receive_name", "小明", "receive_phone", "13800000001", "province", "广东省", "city", "深圳市",
				"area", "南山区", "detail_address", "科技园路1号").getString("msg");
	}

	private ConfirmOrder confirmOrder() {
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, new Intent(app, ConfirmOrder.class)
				.putExtra("yangmaoId", "1").putExtra("sell_id", "2")).setup().get();
		// Returns once the product name is filled, which means the item has loaded; the address
		// may still be loading, so callers that need it wait for confirm_name themselves.
		TestSupport.waitFor(() -> text(a, R.id.confirm_pro_name).length() > 0);
		return a;
	}

	private OrderSubmit orderSubmit(String id) {
		// The extra "id" is the order id and "product_id" is the listing; the wait on order1_name
		// marks the order details as loaded.
		OrderSubmit a = Robolectric.buildActivity(OrderSubmit.class, new Intent(app, OrderSubmit.class)
				.putExtra("id", id).putExtra("product_id", "1")).setup().get();
		TestSupport.waitFor(() -> text(a, R.id.order1_name).length() > 0);
		return a;
	}

	private ShippingAddressActivity addressList() {
		ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.shipping_address_listview);
		// Waits only for an adapter to be set, not for rows, so it also returns for a user whose
		// list is empty.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return a;
	}

	private static ListView listOf(ShippingAddressActivity a) {
		return (ListView) a.findViewById(R.id.shipping_address_listview);
	}

	/** The first address's edit screen, opened from its row. */
	private NewCreateAddressActivity editFirst(ShippingAddressActivity list) {
		ListView rows = listOf(list);
		// Row 0 is built straight from the adapter and its edit area clicked; the intent is peeked
		// rather than taken so that a later returnResult can still consume it.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_update_addr_lin).performClick();
		NewCreateAddressActivity a = Robolectric.buildActivity(NewCreateAddressActivity.class,
				shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
		// The receiver name is filled from the address being edited, so a non-empty field shows
		// the edit screen has loaded it.
		TestSupport.waitFor(() -> text(a, R.id.shouhuo_addr_name).length() > 0);
		return a;
	}

	private void returnResult(Activity from, Activity to) {
		// Consumes the parent's next started-for-result intent, then delivers the child's result
		// code and intent, and Robolectric matches them back to the parent's onActivityResult.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	@Test
	public void confirmsOrderFromItemPage() throws Exception {
		TestSupport.login("13800000001");
		YangMaoInfoActivity item = Robolectric.buildActivity(YangMaoInfoActivity.class,
				new Intent(app, YangMaoInfoActivity.class).putExtra("yangmaoId", "1")).setup().get();
		// Waits until the buy button shows ym_info_buy_yes, which marks the listing as loaded and
		// buyable; clicking earlier would not open ConfirmOrder.
		TestSupport.waitFor(() -> text(item, R.id.frag2_info_buy).equals(item.getString(R.string.ym_info_buy_yes)));
		item.findViewById(R.id.frag2_info_buy).performClick();
		// ConfirmOrder is built from the intent the item page started, so it receives whatever
		// extras that page put in.
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, shadowOf(item).getNextStartedActivity())
				.setup().get();
		TestSupport.waitFor(() -> text(a, R.id.confirm_name).length() > 0);
		assertEquals("九成新 iPad mini", text(a, R.id.confirm_pro_name));
		// The address line is province, city, area and detail address joined with no separator.
		assertEquals("广东省深圳市南山区科技园路1号", text(a, R.id.confirm_address));

		a.findViewById(R.id.confirm_input).performClick();
		// The screen finishes only after the server accepts the order.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSubmit.class.getName(), next.getComponent().getClassName());
		// Logs in the seller 13800000002 directly on the server to read the seller's side of the
		// sale.
		String seller = Utils.token(post("action", "login", "phone", "13800000002", "password", "123456").toString());
		// The newest sale in m_ym_saled must be the order whose id ConfirmOrder handed to
		// OrderSubmit, with the address that was sent.
		JSONObject sold = post("action", "m_ym_saled", "user_token", seller).getJSONObject("data")
				.getJSONArray("msg").getJSONObject(0);
		assertEquals(next.getStringExtra("id"), sold.getString("id"));
		assertEquals("科技园路1号", sold.getString("detail_address"));
	}

	// Opened offline, 重新加载 asks for the item again once the network is back.
	@Test
	public void confirmOrderReloadsTheItemAfterGoingOnline() {
		TestSupport.login("13800000001");
		NetworkInfo network = TestSupport.offline();
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, new Intent(app, ConfirmOrder.class)
				.putExtra("yangmaoId", "1").putExtra("sell_id", "2")).setup().get();
		// Opened offline, the screen shows its error view instead of the item.
		assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_error).getVisibility());
		TestSupport.online(network);
		a.findViewById(R.id.confirm_load_bnt).performClick();
		TestSupport.waitFor(() -> text(a, R.id.confirm_name).length() > 0);
		assertEquals("九成新 iPad mini", text(a, R.id.confirm_pro_name));
		// Reloading only fills the screen; it neither submits nor closes it.
		assertFalse(a.isFinishing());
	}

	// The payment screen opened offline: 重新加载 loads the item once the network is back, and pays for nothing yet.
	@Test
	public void orderSubmitReloadsTheItemAfterGoingOnline() throws Exception {
		// The order is created before going offline, so the payment screen has a real id to
		// reload.
		String id = orderListing1(TestSupport.login("13800000001").getToken());
		NetworkInfo network = TestSupport.offline();
		OrderSubmit a = Robolectric.buildActivity(OrderSubmit.class, new Intent(app, OrderSubmit.class)
				.putExtra("id", id).putExtra("product_id", "1")).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_error).getVisibility());
		TestSupport.online(network);
		a.findViewById(R.id.confirm_load_bnt).performClick();
		TestSupport.waitFor(() -> text(a, R.id.order1_name).length() > 0);
		// Reloading must not start any other screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderWithoutAddressIsRefused() {
		// 13800000003 is the user these tests treat as having no saved address.
		TestSupport.login("13800000003");
		ConfirmOrder a = confirmOrder();
		// The toast is checked right after the click with no wait, so the refusal happens before
		// any request is sent.
		a.findViewById(R.id.confirm_input).performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cancelledOrderPutsItemBackOnSale() throws Exception {
		String token = TestSupport.login("13800000001").getToken();
		OrderSubmit a = orderSubmit(orderListing1(token));
		// The WeChat pay button only shows a toast and leaves the order open for the cancel below.
		a.findViewById(R.id.weixin_pay).performClick();
		assertEquals("暂不支持此种支付", ShadowToast.getTextOfLatestToast());

		// Cancelling closes the screen; afterwards the listing's deal_status, read back through
		// m_ym_xx, is "0".
		a.findViewById(R.id.calcel_order).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("0", post("action", "m_ym_xx", "product_id", "1", "user_token", token).getJSONArray("data")
				.getJSONObject(0).getString("deal_status"));
	}

	// The time left reads the same in a time zone whose offset is not whole hours.
	@Test
	public void paymentCountdownClosesScreen() throws Exception {
		// The default zone is saved and restored in finally, so later tests keep their own zone
		// even if an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is UTC+5:30, an offset that is not a whole number of hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			OrderSubmit a = orderSubmit(orderListing1(TestSupport.login("13800000001").getToken()));
			// Advances the main looper's clock by 60 s; either 14:00 or 13:59 is accepted, since
			// the minute boundary can fall on either side at that point.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertTrue(text(a, R.id.order_time).matches("我们已收到您的订单，请您于(14:00|13:59)分钟内完成支付，否则订单将被取消"));
			// A further 840 s brings the total to 60 + 840 = 900 s, or 15 minutes, after which the
			// countdown has closed the screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(840));
			assertTrue(a.isFinishing());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void choosesAnotherAddress() throws Exception {
		String token = TestSupport.login("13800000001").getToken();
		// Gives 小明 a second address, so the list offers two rows to choose from.
		post("action", "addAddress", "user_token", token, "receive_name", "小明", "receive_phone", "13800000001",
				"province", "北京市", "city", "北京市", "area", "海淀区", "detail_address", "中关村大街2号");
		ConfirmOrder confirm = confirmOrder();
		TestSupport.waitFor(() -> text(confirm, R.id.confirm_name).length() > 0);
		// The address area starts the address list for a result; the intent is peeked so
		// returnResult can consume it later.
		confirm.findViewById(R.id.address_all).performClick();
		ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class,
				shadowOf(confirm).peekNextStartedActivityForResult().intent).setup().get();
		ListView rows = listOf(a);
		// Waits for both the seeded address and the one just added.
		TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Picks position 1, the second row, which holds the Beijing address; picking it closes the
		// list at once.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		assertTrue(a.isFinishing());
		// Only after the result is delivered does ConfirmOrder show the chosen address.
		returnResult(confirm, a);
		assertEquals("北京市北京市海淀区中关村大街2号", text(confirm, R.id.confirm_address));
	}

	@Test
	public void backWithNoAddressReturns2000() {
		TestSupport.login("13800000003");
		ShippingAddressActivity a = addressList();
		a.findViewById(R.id.hjr_topback).performClick();
		// Leaving through the top back button with no address sets result code 2000.
		assertEquals(2000, shadowOf(a).getResultCode());
	}

	@Test
	public void addsAddressWithPickedRegion() throws Exception {
		String token = TestSupport.login("13800000003").getToken();
		ShippingAddressActivity list = addressList();
		list.findViewById(R.id.shipping_address_add).performClick();
		NewCreateAddressActivity a = Robolectric.buildActivity(NewCreateAddressActivity.class,
				shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
		// The province row opens a popup, which is found through the application's latest popup
		// window.
		a.findViewById(R.id.newcreate_addr_province_lin).performClick();
		ListView provinces = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shouhuo_address);
		// Clicks position 1 with no row view; the district then settles on 黄浦区, and the address
		// saved below reads 上海市上海市黄浦区.
		provinces.performItemClick(null, 1, 0);
		TestSupport.waitFor(() -> text(a, R.id.newcreate_addr_district_text).equals("黄浦区"));
		((EditText) a.findViewById(R.id.shouhuo_addr_name)).setText("阿强");
		((EditText) a.findViewById(R.id.shouhuo_addr_mobile)).setText("13800000003");
		((EditText) a.findViewById(R.id.shouhuo_addr_detail)).setText("南京东路3号");
		// On this screen the id shipping_address_add is the save button.
		a.findViewById(R.id.shipping_address_add).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());

		// Returning the result makes the list reload; it then waits for the single new row.
		returnResult(list, a);
		TestSupport.waitFor(() -> listOf(list).getAdapter().getCount() == 1);
		JSONObject saved = addresses(token).getJSONObject(0);
		assertEquals("上海市上海市黄浦区南京东路3号", saved.getString("province") + saved.getString("city")
				+ saved.getString("area") + saved.getString("detail_address"));
	}

	@Test
	public void addressWithoutReceiverIsRefused() {
		TestSupport.login("13800000003");
		// The "newcreate" extra opens the screen in create mode without going through the list.
		NewCreateAddressActivity a = Robolectric.buildActivity(NewCreateAddressActivity.class,
				new Intent(app, NewCreateAddressActivity.class).putExtra("newcreate", "newcreate")).setup().get();
		((EditText) a.findViewById(R.id.shouhuo_addr_mobile)).setText("13800000003");
		((EditText) a.findViewById(R.id.shouhuo_addr_detail)).setText("南京东路3号");
		// With the receiver left empty, the save is refused at once and the screen stays open.
		a.findViewById(R.id.shipping_address_add).performClick();
		assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void editsAddress() throws Exception {
		String token = TestSupport.login("13800000001").getToken();
		ShippingAddressActivity list = addressList();
		NewCreateAddressActivity a = editFirst(list);
		// The edit screen opens filled with the saved address, including its district.
		assertEquals("南山区", text(a, R.id.newcreate_addr_district_text));
		((EditText) a.findViewById(R.id.shouhuo_addr_detail)).setText("科技园路9号");
		a.findViewById(R.id.shipping_address_add).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		// Only the server copy is checked; the list is never handed a result here.
		assertEquals("科技园路9号", addresses(token).getJSONObject(0).getString("detail_address"));
	}

	@Test
	public void addressWithShortPhoneIsRefused() {
		TestSupport.login("13800000001");
		NewCreateAddressActivity a = editFirst(addressList());
		((EditText) a.findViewById(R.id.shouhuo_addr_mobile)).setText("1380000000");
		a.findViewById(R.id.shipping_address_add).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void deletesAddress() throws Exception {
		String token = TestSupport.login("13800000001").getToken();
		ShippingAddressActivity list = addressList();
		NewCreateAddressActivity a = editFirst(list);
		// On the edit screen the top-right text deletes the address after a confirming dialog.
		a.findViewById(R.id.hjr_right_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除地址吗？", ((TextView) dialog.findViewById(R.id.dialog_center)).getText().toString());
		dialog.findViewById(R.id.dialog_queren).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("删除地址成功。。。", ShadowToast.getTextOfLatestToast());

		returnResult(list, a);
		TestSupport.waitFor(() -> listOf(list).getAdapter().getCount() == 0);
		// Both the reloaded list and the server end at zero rows, so this user's seeded list held
		// that single address.
		assertEquals(0, addresses(token).length());
	}
}
