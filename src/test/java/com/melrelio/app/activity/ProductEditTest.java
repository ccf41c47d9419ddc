package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14 posting a listing in Product_edit, and J48's edit of an unsold listing in AddProduct. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {
	private Application app;
	private String token;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		JsonUtil.getLoginJsonObj(app, "13800000002", "123456");
		token = Utils.jsonGetToken(app);
	}

	/** The wool-shop list item of that title, looked up through the app's m_ym_list request. */
	private Z_YangMaoItemObj listed(String title) {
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

	private Product_edit post(String title, String price) {
		Product_edit a = Robolectric.buildActivity(Product_edit.class,
				new Intent(app, Product_edit.class).putExtra("num", 2)).setup().get();
		((EditText) a.findViewById(R.id.edit_name)).setText(title);
		((EditText) a.findViewById(R.id.edit_value)).setText(price);
		((EditText) a.findViewById(R.id.edit_content)).setText("用了半年");
		a.findViewById(R.id.pro_input).performClick();
		return a;
	}

	@Test
	public void postsNewListing() {
		Product_edit a = post("九成新台灯", "35");
		TestSupport.waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("35", listed("九成新台灯").getPrice());
	}

	@Test
	public void blankTitleIsRefused() {
		Product_edit a = post(" ", "35");
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void editsUnsoldListingAndReturns3000() {
		TestSupport.waitFor(post("旧台灯", "35")::isFinishing);
		Z_YangMaoItemObj item = listed("旧台灯");
		AddProduct a = Robolectric.buildActivity(AddProduct.class,
				new Intent(app, AddProduct.class).putExtra("order_id", item.getId())
						.putExtra("title", "旧台灯").putExtra("price", "35")
						.putExtra("content", "用了半年")).setup().get();
		EditText name = (EditText) a.findViewById(R.id.add_name);
		assertEquals("旧台灯", name.getText().toString());
		name.setText("新台灯");
		a.findViewById(R.id.addproduct_subimt_bnt_text).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals(3000, shadowOf(a).getResultCode());
		assertNotNull(listed("新台灯"));
		assertNull(listed("旧台灯"));
	}
}
