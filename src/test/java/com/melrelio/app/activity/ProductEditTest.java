/*
 * Tests posting a listing from Product_edit, opened through tab 2 of MainActivity. Checks run
 * against the server's copy, fetched through the app's list request or a direct m_ym_xx query, and
 * against tab 2's list rows. open keeps the MainActivity and the intent it started in fields.
 * postsNewListing can then hand the edit screen's result back to that same activity. addPhoto
 * feeds a camera file and the crop screen's result into whichever activity is passed in.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.example.information.CropImageActivity2;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.SelectPicPopupWindow;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.Supplier;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a listing in Product_edit, opened from tab 2. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {
	/**
	 * Token from setUp, used by listed to page through the list as this seller.
	 */
	private String token;
	/**
	 * Set by open, so a test can later deliver the edit screen's result to the activity that
	 * launched it.
	 */
	private MainActivity main;
	private Intent edit;

	@Before
	public void setUp() {
		TestSupport.startServer();
		token = TestSupport.login("13800000002").getToken();
	}

	/** The wool-shop list item of that title, looked up through the app's m_ym_list request. */
	private Z_YangMaoItemObj listed(String title) {
		// Pages of 10 are fetched from page 1 until a title matches exactly or page reaches
		// total_page. With total_page 3 and no match, pages 1, 2 and 3 are read and null is
		// returned. Page 1 is read even when total_page is 0.
		for (int page = 1;; page++) {
			Z_YangMaoObj obj = JsonUtil.getYnagMaoJsonObj("" + page, "10", token);
			for (Z_YangMaoItemObj item : obj.getZ_YangMaoItemObjs()) {
				if (title.equals(item.getTitle())) {
					return item;
				}
			}
			if (page >= obj.getTotal_page()) {
				return null;
			}
		}
	}

	/** 拍照 in the screen's popup: a w x h photo from the camera, cropped to a square of side h by the crop screen. */
	static void addPhoto(Activity a, View addButton, Supplier<SelectPicPopupWindow> menu, int w, int h) throws Exception {
		// menu is a Supplier so that menuWindow is read after this click, not when addPhoto is
		// called.
		addButton.performClick();
		menu.get().getContentView().findViewById(R.id.userinfo_paizhao_text).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera result carries no data (null at 129), so the photo is written as a JPEG to
		// the file path the screen put in EXTRA_OUTPUT.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop screen is built from the screen's own crop intent, and its result code and data
		// are returned as the crop answer.
		CropImageActivity2 cropScreen = Robolectric.buildActivity(CropImageActivity2.class, crop).setup().get();
		shadowOf(a).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
	}

	/** The listing as the server holds it: its m_ym_xx reply. */
	static JSONObject item(String id) throws Exception {
		// Posted straight to the server, bypassing the app's screens; the first element of data is
		// returned, and a JSONException is thrown if data is empty.
		return new JSONObject(Utils.httpPost(Arrays.<NameValuePair> asList(new BasicNameValuePair("action", "m_ym_xx"),
				new BasicNameValuePair("product_id", id)))).getJSONArray("data").getJSONObject(0);
	}

	/** The width of the picture an image view of the list's row shows, once downloaded; 0 while none. */
	static int shownWidth(View row, int id) {
		// Anything but a BitmapDrawable background, including none, counts as 0. For example, a
		// 150 x 100 photo cropped to side 100 reads as 100.
		return row.findViewById(id).getBackground() instanceof BitmapDrawable
				? ((BitmapDrawable) row.findViewById(id).getBackground()).getBitmap().getWidth() : 0;
	}

	/** Opens Product_edit from tab 2's top-right button, as the user does, and fills the form. */
	private Product_edit open(String title, String price) {
		// A fresh MainActivity is built on each call and kept in main. Tab 2 must be selected
		// before its top-right button is clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom2).performClick();
		main.findViewById(R.id.yangmao_topright).performClick();
		edit = shadowOf(main).getNextStartedActivity();
		// The edit screen must be started with num 2; 0 means the extra is missing.
		assertEquals(2, edit.getIntExtra("num", 0));
		Product_edit a = Robolectric.buildActivity(Product_edit.class, edit).setup().get();
		((EditText) a.findViewById(R.id.edit_name)).setText(title);
		((EditText) a.findViewById(R.id.edit_value)).setText(price);
		((EditText) a.findViewById(R.id.edit_content)).setText("用了半年");
		return a;
	}

	/**
	 * Clicks post without waiting, so callers wait or assert on what happens synchronously.
	 */
	private Product_edit post(String title, String price) {
		Product_edit a = open(title, price);
		a.findViewById(R.id.pro_input).performClick();
		return a;
	}

	// Back on tab 2, the list is loaded again and begins with the new listing.
	@Test
	public void postsNewListing() {
		Product_edit a = post("九成新台灯", "35");
		// Finishing is awaited before the toast is read, since posting completes after a server
		// reply.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The server-side list must hold the new title with its price as the string "35".
		assertEquals("35", listed("九成新台灯").getPrice());

		ListView market = (ListView) main.findViewById(R.id.frag2_listview);
		// The list adapter must exist before the result is delivered, so that the reload the
		// result triggers acts on a populated list.
		TestSupport.waitFor(() -> market.getAdapter() != null);
		shadowOf(main).receiveResult(edit, shadowOf(a).getResultCode(), null);
		// The list wraps its adapter for headers, so row 0 of the wrapped adapter is the first
		// listing itself.
		TestSupport.waitFor(() -> "九成新台灯".equals(((TextView) ((HeaderViewListAdapter) market.getAdapter()).getWrappedAdapter()
				.getView(0, null, market).findViewById(R.id.frag2_pro_Title)).getText().toString()));
	}

	// Three photos taken, the second removed by its mark: the listing is posted with the other two and its place,
	// and tab 2 shows them.
	@Test
	public void postsListingWithPicturesAndPlace() throws Exception {
		Product_edit a = open("旧书桌", "50");
		// Crops to squares of side 100, 80 and 60, filling three photo slots.
		addPhoto(a, a.findViewById(R.id.pro_add1), () -> a.menuWindow, 150, 100);
		addPhoto(a, a.findViewById(R.id.pro_add1), () -> a.menuWindow, 120, 80);
		addPhoto(a, a.findViewById(R.id.pro_add1), () -> a.menuWindow, 90, 60);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pro_re3).getVisibility());
		a.findViewById(R.id.img_delete2).performClick();
		// Removing one of three photos hides the third slot, pro_re3, while the two remaining
		// photos move into slots one and two.
		assertEquals(View.GONE, a.findViewById(R.id.pro_re3).getVisibility());
		((EditText) a.findViewById(R.id.edit_address)).setText("杭州 西湖区");
		a.findViewById(R.id.pro_input).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject held = item(listed("旧书桌").getId());
		// The server holds an empty images3, so only two pictures were sent with the listing.
		assertEquals("", held.getString("images3"));
		assertEquals("杭州 西湖区", held.getString("address"));

		// A fresh MainActivity, shadowing the field, loads tab 2 from the server rather than
		// reusing open's instance.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom2).performClick();
		ListView market = (ListView) main.findViewById(R.id.frag2_listview);
		TestSupport.waitFor(() -> market.getAdapter() != null);
		View row = ((HeaderViewListAdapter) market.getAdapter()).getWrappedAdapter().getView(0, null, market);
		// Widths 100 and 60 show that the first and third photos survived, in that order; the
		// second (80) is gone.
		TestSupport.waitFor(() -> shownWidth(row, R.id.frag2_pro_img1) == 100 && shownWidth(row, R.id.frag2_pro_img2) == 60);
		assertNull(row.findViewById(R.id.frag2_pro_img3).getBackground());
	}

	@Test
	public void blankTitleIsRefused() {
		// A lone space counts as a blank title; the toast is read with no wait, since the check
		// happens on the click itself.
		Product_edit a = post(" ", "35");
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
