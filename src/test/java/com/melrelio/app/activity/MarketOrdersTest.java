package com.melrelio.app.activity;

import static com.melrelio.app.activity.BuyingTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.Utils;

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

/** The marketplace orders in LogisticsActicvity, shipping, and tracking a shipment. */
@RunWith(RobolectricTestRunner.class)
public class MarketOrdersTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String token(String phone) throws Exception {
		// Every test account shares the password 123456. Utils.token takes the token out of the
		// login reply's JSON text.
		return Utils.token(post("action", "login", "phone", phone, "password", "123456").toString());
	}

	/** 小明 buys 小红's listing 1 through the server's confirm_order; returns the order id. */
	private static String order() throws Exception {
		// The order is placed as the first account on listing 1 with seller "2". The reply's msg
		// field is returned and used as the order id by pay(), ship() and the row checks.
		return post("action", "confirm_order", "user_token", token("13800000001"), "product_id", "1",
				"seller_id", "2", "receive_name", "小明", "receive_phone", "13800000001", "province", "广东省",
				"city", "深圳市", "area", "南山区", "detail_address", "科技园路1号").getString("msg");
	}

	/** Pays the order as OrderSubmit does (info_pay, then Alipay), with the billing stand-in set to paid here. */
	private static void pay(String id) throws Exception {
		// The trade number is Utils.getTime1(), then "1_", then the order id; for order "5" it
		// ends in "1_5". The same string goes to info_pay and to the payment screen as its "id".
		String tradeNo = Utils.getTime1() + "1_" + id;
		post("action", "info_pay", "out_trade_no", tradeNo, "total_fee", "1200", "subject", "九成新 iPad mini");
		// The static paid flag makes the payment screen finish as paid. The finally block clears
		// it even when the wait throws, so later tests begin unpaid.
		PayDemoActivity.paid = true;
		try {
			PayDemoActivity alipay = Robolectric.buildActivity(PayDemoActivity.class,
					new Intent().putExtra("id", tradeNo)).setup().get();
			TestSupport.waitFor(alipay::isFinishing);
		} finally {
			PayDemoActivity.paid = false;
		}
	}

	private static void ship(String id) throws Exception {
		// Ships as the seller account, with the courier and number that tracksShipment later
		// expects to see on both sides.
		post("action", "deliver_goods", "user_token", token("13800000002"), "order_id", id, "kuaidi", "圆通速递",
				"order", "YT8812345678");
	}

	private static LogisticsActicvity orders(int tab) {
		LogisticsActicvity a = Robolectric.buildActivity(LogisticsActicvity.class).setup().get();
		// The tab must be tapped before the wait, since rows appear only once that tab's list has
		// loaded.
		a.findViewById(tab).performClick();
		TestSupport.waitFor(() -> rows(a) != null);
		return a;
	}

	/** The LogisticsAdapter on screen, without the list's header and footer. */
	private static ListAdapter rows(Activity a) {
		HeaderViewListAdapter list = (HeaderViewListAdapter) listOf(a).getAdapter();
		// Before the first reply the list has no adapter, and null is returned, which is what the
		// wait in orders() tests.
		return list == null ? null : list.getWrappedAdapter();
	}

	private static ListView listOf(Activity a) {
		return (ListView) a.findViewById(R.id.logistics_listview);
	}

	private static View row(Activity a, int i) {
		// A new row view is built on every call. A view kept from earlier keeps its old text,
		// which is why the waits below call row(a, 0) again.
		return rows(a).getView(i, null, listOf(a));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		// Taps confirm on the latest shown dialog, so it must come right after the tap that opens
		// that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_queren).performClick();
	}

	/**
	 * Depth-first search in child order for the first ListView under v, or null. It finds the
	 * courier list inside the picker dialog.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = firstList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void confirmsReceiptOfShippedItem() throws Exception {
		String id = order();
		pay(id);
		ship(id);
		TestSupport.login("13800000001");
		LogisticsActicvity a = orders(R.id.yangmaopu_yimai1_lin);
		View row = row(a, 0);
		assertEquals("已发货", text(row, R.id.logistics_listview_state));
		// A shipped order shows the buyer a confirm-receipt button. Confirming in the dialog moves
		// it to 交易完成, both on screen and in the server's info_buy list.
		assertEquals("确认收货", text(row, R.id.logistics_listview_bnt_text));

		row.findViewById(R.id.logistics_listview_bnt_text).performClick();
		confirmDialog();
		TestSupport.waitFor(() -> "交易完成".equals(text(row(a, 0), R.id.logistics_listview_state)));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("交易完成", post("action", "info_buy", "user_token", token("13800000001")).getJSONObject("data")
				.getJSONArray("msg").getJSONObject(0).getString("status"));
	}

	@Test
	public void unpaidItemCountsDownAndGoesToPayment() throws Exception {
		String id = order();
		TestSupport.login("13800000001");
		LogisticsActicvity a = orders(R.id.yangmaopu_yimai1_lin);
		View row = row(a, 0);
		assertEquals("待付款", text(row, R.id.logistics_listview_state));
		// The unpaid row counts down. The pattern accepts 14 or 15 minutes with any seconds, so
		// the check holds whichever minute is showing when the row is drawn.
		assertTrue(text(row, R.id.logistics_listview_have_t).matches("距结束还有1[45]:\\d\\d秒"));

		row.findViewById(R.id.logistics_listview_bnt_text).performClick();
		// The pay button starts OrderSubmit for a result, with the order id as extra "id".
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OrderSubmit.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(id, pay.intent.getStringExtra("id"));
	}

	@Test
	public void shipsSoldItem() throws Exception {
		String id = order();
		pay(id);
		TestSupport.login("13800000002");
		// A paid order appears to the seller on the sold tab as waiting to ship.
		LogisticsActicvity a = orders(R.id.yangmaopu_yimai2_lin);
		View row = row(a, 0);
		assertEquals("待发货", text(row, R.id.logistics_listview_state));
		row.findViewById(R.id.logistics_listview_bnt_text).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		ShipmentsActivity s = Robolectric.buildActivity(ShipmentsActivity.class, started.intent).setup().get();
		assertTrue(text(s.getWindow().getDecorView(), R.id.shipments_address_text).startsWith("科技园路1号"));

		s.findViewById(R.id.shipments_relat_kuaidi).performClick();
		// Position 2 of the courier picker is chosen. The view_logistics check below shows it is
		// the courier that ship() uses.
		firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 0);
		((EditText) s.findViewById(R.id.shipments_input_kuaididanhao)).setText("YT8812345678");
		s.findViewById(R.id.shipments_subimt_bnt).performClick();
		TestSupport.waitFor(s::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

		// Only the result code is handed back; it is what makes the seller's list reload and show
		// the row as shipped.
		shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), null);
		TestSupport.waitFor(() -> "已发货".equals(text(row(a, 0), R.id.logistics_listview_state)));
		JSONObject sent = post("action", "view_logistics", "user_token", token("13800000002"), "order_id", id)
				.getJSONArray("data").getJSONObject(0);
		assertEquals("圆通速递 YT8812345678", sent.getString("kuaidi") + " " + sent.getString("order_no"));
	}

	@Test
	public void shippingWithoutTrackingNumberIsRefused() {
		TestSupport.login("13800000002");
		// Opens the shipping screen directly for order "1" and submits with no tracking number;
		// only the toast is checked.
		ShipmentsActivity s = Robolectric.buildActivity(ShipmentsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShipmentsActivity.class).putExtra("id", "1")).setup()
				.get();
		s.findViewById(R.id.shipments_subimt_bnt).performClick();
		assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesUnsoldListing() throws Exception {
		TestSupport.login("13800000002");
		LogisticsActicvity a = orders(R.id.yangmaopu_weijiaoyi_lin);
		// The seller's unsold tab holds 5 listings. The first three show awaiting review,
		// unpublished and published in that order.
		assertEquals(5, rows(a).getCount());
		assertEquals("待审核", text(row(a, 0), R.id.logistics_listview_state_no));
		View draft = row(a, 1);
		assertEquals("未发布", text(draft, R.id.logistics_listview_state_no));
		assertEquals("已发布", text(row(a, 2), R.id.logistics_listview_state_no));

		// Deletes the unpublished row. After the dialog the list reloads to 4, and the server's
		// unsold list no longer holds its title.
		draft.findViewById(R.id.logistics_listview_delete_no_lin).performClick();
		confirmDialog();
		TestSupport.waitFor(() -> rows(a).getCount() == 4);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		JSONArray left = post("action", "m_ym_notsaled", "user_token", token("13800000002")).getJSONObject("data")
				.getJSONArray("msg");
		assertEquals(4, left.length());
		assertFalse(left.toString().contains("旧款 手机壳 三个"));
	}

	// A listing's 修改 opens AddProduct with its picture; a photo and a place are added, and the 3000
	// reloads the unsold tab with the new title; the item screen shows both pictures.
	@Test
	public void editsUnsoldListing() throws Exception {
		TestSupport.login("13800000002");
		LogisticsActicvity a = orders(R.id.yangmaopu_weijiaoyi_lin);
		row(a, 2).findViewById(R.id.logistics_listview_update_no_lin).performClick();
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		AddProduct add = Robolectric.buildActivity(AddProduct.class, edit.intent).setup().get();
		GridView grid = (GridView) add.findViewById(R.id.gridView);
		// 2 grid cells: the listing's existing picture and the add cell after it. The test waits
		// until the picture has a width before adding a 150 by 100 photo through the add cell,
		// which brings the grid to 3.
		assertEquals(2, grid.getAdapter().getCount());
		View picture = grid.getAdapter().getView(0, null, grid);
		TestSupport.waitFor(() -> ProductEditTest.shownWidth(picture, R.id.add_pro_img1) > 0);
		ProductEditTest.addPhoto(add, grid.getAdapter().getView(1, null, grid), () -> add.menuWindow, 150, 100);
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) add.findViewById(R.id.add_name)).setText("新款 手机壳");
		((EditText) add.findViewById(R.id.addproduct_addrss_text)).setText("杭州 余杭区");
		add.findViewById(R.id.addproduct_subimt_bnt_text).performClick();
		TestSupport.waitFor(add::isFinishing);
		// 3000 is the result code AddProduct finishes with after a successful edit; the same code
		// is passed to the orders screen.
		assertEquals(3000, shadowOf(add).getResultCode());

		// Keeps the current adapter so that the wait can spot the new one built by the reload.
		ListAdapter before = rows(a);
		shadowOf(a).receiveResult(edit.intent, 3000, null);
		TestSupport.waitFor(() -> rows(a) != before);
		assertEquals("新款 手机壳", text(row(a, 2), R.id.logistics_listview_center_no));
		assertTrue(post("action", "m_ym_notsaled", "user_token", token("13800000002")).toString().contains("新款 手机壳"));
		JSONObject held = ProductEditTest.item("6");
		// The existing picture keeps its server address as images1, the added photo is stored as a
		// jpg in images2, and the item screen's pager then holds both.
		assertEquals("http://www.app.example/img/y8.png", held.getString("images1"));
		assertTrue(held.getString("images2").endsWith(".jpg"));
		assertEquals("杭州 余杭区", held.getString("address"));

		YangMaoInfoActivity item = Robolectric.buildActivity(YangMaoInfoActivity.class,
				new Intent(a, YangMaoInfoActivity.class).putExtra("yangmaoId", "6")).setup().get();
		TestSupport.waitFor(() -> item.adapter != null);
		View head = item.adapter.getView(0, null, (ListView) item.findViewById(R.id.ym_info_listView));
		assertEquals(2, ((ViewPager) head.findViewById(R.id.ym_info_viewpager)).getAdapter().getCount());
	}

	// The buyer (已买到) and the seller (已卖出) each tap the row and see the courier, the receiver and the timeline.
	@Test
	public void tracksShipment() throws Exception {
		String id = order();
		pay(id);
		ship(id);
		for (String phone : new String[] { "13800000001", "13800000002" }) {
			TestSupport.login(phone);
			LogisticsActicvity a = orders(phone.endsWith("1") ? R.id.yangmaopu_yimai1_lin : R.id.yangmaopu_yimai2_lin);
			// Position 1 because position 0 of the list is its header; the click opens
			// LookLogisticsActivity with the first order.
			listOf(a).performItemClick(row(a, 0), 1, 0);
			LookLogisticsActivity look = Robolectric.buildActivity(LookLogisticsActivity.class,
					shadowOf(a).getNextStartedActivity()).setup().get();
			ListView timeline = (ListView) look.findViewById(R.id.looklogistics_listview);
			TestSupport.waitFor(() -> timeline.getAdapter() != null);
			View screen = look.getWindow().getDecorView();
			assertEquals("圆通速递", text(screen, R.id.looklogistics_kuaidi_name));
			assertEquals("YT8812345678", text(screen, R.id.looklogistics_order_number));
			assertEquals("小明", text(screen, R.id.looklogistics_name));
			assertEquals("广东省深圳市南山区科技园路1号", text(screen, R.id.looklogistics_address));
			// Two timeline entries are expected, and the logo drawable is chosen from the courier
			// name in the reply.
			assertEquals(2, timeline.getAdapter().getCount());
			BitmapDrawable logo = (BitmapDrawable) look.findViewById(R.id.kuaidi_logo_iamg).getBackground();
			assertEquals(R.drawable.yuantong_kd, shadowOf(logo).getCreatedFromResId());
		}
	}

	@Test
	public void trackingWithoutLoginIsRefused() {
		// No login has happened in this test, so building the tracking screen alone yields the
		// re-login toast.
		Robolectric.buildActivity(LookLogisticsActivity.class).setup();
		assertEquals("获取不到用户信息，请重新登录！", ShadowToast.getTextOfLatestToast());
	}
}
