package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.entity.Version;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonStringConn's parsers of the likes list, the cash-back orders and the version, as JsonConn hands them over. */
@RunWith(RobolectricTestRunner.class)
public class JsonStringConnTest {

	private static final String IMG = "http://www.app.example/img/";

	/** What the parsers send the screen's handler. */
	private final List<Message> sent = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(Message.obtain(msg));
		}
	};

	private static String q(String s) {
		return s.replace('\'', '"');
	}

	/** My likes (collect): the whole body, items at the top level; a bad like count keeps the row with 0. */
	@Test
	public void likesPage() {
		String items = "[{'id':'7','images':'" + IMG + "p7.jpg','title':'电饭煲','mall':'京东','date':'06-01',"
				+ "'old_price':'299','new_price':'199','type':'0','predict_money':'5.00','collects':'4'},"
				+ "{'id':'21','images':'" + IMG + "y1.jpg','title':'旧书','mall':'羊毛铺','date':'06-02',"
				+ "'old_price':'','new_price':'15','type':'1','predict_money':'0','collects':''}]";
		Product_list page = JsonStringConn.love_string(q("{'ret_code':'1','ret_msg':'成功','msg':" + items
				+ ",'page_no':'1','total_page':'2','data':{'page_no':1,'total_page':2,'msg':" + items + "}}"), handler);

		assertEquals(1, page.getPage_no());
		assertEquals(2, page.getPage_total());
		assertEquals(2, page.getPro().size());
		Product p = page.getPro().get(0);
		assertEquals("7", p.getPro_num());
		assertEquals("电饭煲", p.getPro_name());
		assertEquals("199", p.getPro_value());
		assertEquals("5.00", p.getPro_back());
		assertEquals("0", p.getState());
		assertEquals(4, p.getCollect_num());
		assertEquals("1", page.getPro().get(1).getState());
		assertEquals(0, page.getPro().get(1).getCollect_num());
	}

	/** My cash-back orders (m_htorder_list): number, shop, amounts and cash-back state. */
	@Test
	public void ordersPage() {
		String items = "[{'order_no':'HT1001','id':'1','unique_id':'u1001','action_image':'" + IMG + "p7.jpg',"
				+ "'prod_name':'电饭煲','action_name':'京东','time':'2015-06-01','money':'199','user_money':'5.00',"
				+ "'status':'已返现'}]";
		Product_list page = JsonStringConn.order_string(q("{'ret_code':'1','ret_msg':'成功','msg':" + items
				+ ",'page_no':'1','total_page':'1','data':{'page_no':1,'total_page':1,'msg':" + items + "}}"), handler);

		assertEquals(1, page.getPage_total());
		Product p = page.getPro().get(0);
		assertEquals("HT1001", p.getPro_num());
		assertEquals("京东", p.getStore_name());
		assertEquals("199", p.getPro_value());
		assertEquals("5.00", p.getPro_back());
		assertEquals("已返现", p.getPro_back_state());
	}

	/** Version check: the reply's data array. */
	@Test
	public void versionOfDataArray() {
		Version v = JsonStringConn.version_string(q("[{'version_num':'3','version_url':'http://www.app.example/app.apk'}]"),
				handler);

		assertEquals("3", v.getVersion_num());
		assertEquals("http://www.app.example/app.apk", v.getVersion_url());
	}

	/** A ret_code "0" body or a body that is no JSON: null, and what 3 (the error view) to the screen. */
	@Test
	public void failuresSendWhat3() {
		assertNull(JsonStringConn.love_string(q("{'ret_code':'0','ret_msg':'请先登录','msg':'请先登录'}"), handler));
		assertNull(JsonStringConn.order_string("<html>502</html>", handler));
		assertNull(JsonStringConn.version_string("<html>502</html>", handler));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, sent.size());
		for (Message m : sent) {
			assertEquals(3, m.what);
		}
		assertEquals("数据异常", sent.get(0).obj);
	}
}
