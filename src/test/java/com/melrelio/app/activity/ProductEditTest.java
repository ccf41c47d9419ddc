package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14: posting a listing in Product_edit, opened from tab 2. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {
	private String token;

	@Before
	public void setUp() {
		TestSupport.startServer();
		token = TestSupport.login("13800000002").getToken();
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

	/** Opens Product_edit from tab 2's top-right button, as the user does, and posts the form. */
	private Product_edit post(String title, String price) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom2).performClick();
		main.findViewById(R.id.yangmao_topright).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(2, edit.getIntExtra("num", 0));
		Product_edit a = Robolectric.buildActivity(Product_edit.class, edit).setup().get();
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
}
