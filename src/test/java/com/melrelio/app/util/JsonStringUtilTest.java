/*
 * Feeds JsonStringUtil's parsers hand-written server replies and checks the entity fields the
 * screens read. Replies are written with single quotes and turned into JSON by q. ok wraps a data
 * value in a success envelope with ret_code "1", and FAIL is a ret_code "0" envelope. The cases
 * are list pages, where data holds page_no, total_page and a msg array, and detail replies, where
 * the first row of a data array is read. Bare envelopes are covered too, along with the failure
 * paths: a refused envelope, a body that is not JSON and a list with one unparsable item.
 */
package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.melrelio.app.entity.Z_ChatItemObj;
import com.melrelio.app.entity.Z_ChatObj;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.entity.Z_LoveShouCang;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.entity.Z_ProductInfoObj;
import com.melrelio.app.entity.Z_SendMsgObj;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.entity.Z_YmCommObj;
import com.melrelio.app.entity.Z_ZixunItemObj;
import com.melrelio.app.entity.Z_ZixunListObj;
import com.melrelio.app.entity.Z_ZxHomeImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonStringUtil's parsers on the server's replies (API.md shapes), as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class JsonStringUtilTest {

	private static final String IMG = "http://www.app.example/img/";

	/** The replies below are written with ' for " to keep them readable. */
	private static String q(String s) {
		// Every ' becomes ", so no value written this way can itself contain an apostrophe.
		return s.replace('\'', '"');
	}

	/**
	 * data is pasted in without quotes, so it may be an object or an array.
	 */
	private static String ok(String data) {
		return q("{'ret_code':'1','ret_msg':'成功','msg':'成功','data':" + data + "}");
	}

	private static final String FAIL = q("{'ret_code':'0','ret_msg':'请先登录','msg':'请先登录'}");

	/** Login: the user comes from data[0]; the screen keeps token, id, name and avatar. */
	@Test
	public void loginReadsUserOfFirstDataRow() {
		// Only token, id, name and images are checked; the other fields fill out the row.
		Z_LoginObj login = JsonStringUtil.parseLoginJson(ok("[{'id':'1','name':'小明','images':'" + IMG
				+ "u1.jpg','date':'2015-06-01','password':'','extract_password':'','email':'','phone':'13800000001',"
				+ "'wool':'20','total_money':'0.00','use_money':'0.00','level':'1','token':'tok1','account':'0',"
				+ "'account_name':'','review':0,'baol':2,'pingl_num':'0'}]"));

		assertEquals("1", login.getRet_code());
		assertEquals("tok1", login.getToken());
		assertEquals("1", login.getId());
		assertEquals("小明", login.getName());
		assertEquals(IMG + "u1.jpg", login.getImages());
	}

	/** Home tab: the banners and the paged list, whose badge keys hot1/new feed hot/news. */
	@Test
	public void homeBannersAndPagedList() {
		// The second banner's product_id holds a URL instead of an id, and the parser keeps it as
		// text.
		Z_ZxHomeImage banners = JsonStringUtil.parseZXHomeImg(ok("[{'image':'" + IMG
				+ "ad1.jpg','product_id':'3'},{'image':'" + IMG + "ad2.jpg','product_id':'http://www.app.example/a.html'}]"));
		assertEquals(2, banners.getZxHomeItemImages().size());
		assertEquals(IMG + "ad1.jpg", banners.getZxHomeItemImages().get(0).getImage());
		assertEquals("http://www.app.example/a.html", banners.getZxHomeItemImages().get(1).getProduct_id());

		// page_no arrives as the number 1 but getPage_no returns the string "1", while total_page
		// is read as an int. The hot1 and new keys land in getHot and getNews.
		Z_ZixunListObj list = JsonStringUtil.parseZixunJsonObj(ok("{'page_no':1,'total_page':3,'msg':[{'id':'7',"
				+ "'title':'电饭煲','images1':'" + IMG + "p7.jpg','date':'06-01','mall':'京东','predict':'5.00',"
				+ "'collect':'4','old_price':'299','now_price':'199','collect_status':1,'hot1':'1','new':'0',"
				+ "'top':'1','soldout':'0','overbue':'0'}]}"));
		assertEquals("1", list.getPage_no());
		assertEquals(3, list.getTotal_page());
		Z_ZixunItemObj item = list.getZ_ZixunItemObjs().get(0);
		assertEquals("电饭煲", item.getTitle());
		assertEquals("199", item.getNow_price());
		assertEquals(1, item.getCollect_status());
		assertEquals("1", item.getHot());
		assertEquals("0", item.getNews());
		assertEquals("1", item.getTop());
	}

	/**
	 * One product row whose review_one has review_num 2 and the given comment array, and whose
	 * photo_all lists two likers.
	 */
	private static String product(String reviews) {
		return ok("[{'id':'7','title':'电饭煲','images2':'" + IMG + "p7.jpg','date':'06-01','mall':'京东',"
				+ "'url':'http://www.app.example/buy7.html','url_1':'http://www.app.example/s7.html','recommend':'小红',"
				+ "'predict':'5.00','pro_content':'<p>好</p>','collect':'4','pro_show':'<b>省</b>','old_price':'299',"
				+ "'now_price':'199','collect_status':0,'review_one':{'msg':" + reviews + ",'review_num':2},"
				+ "'photo_all':[{'img':'" + IMG + "u1.jpg'},{'img':'" + IMG + "u2.jpg'}]}]");
	}

	/** Product detail: data[0], its latest comment and the likers' avatars. */
	@Test
	public void productDetailWithLatestComment() {
		// The first entry of review_one.msg fills name and content; photo_all's img values become
		// a list of strings in order.
		Z_ProductInfoObj p = JsonStringUtil.parseProductInfo(product("[{'images':'" + IMG
				+ "u2.jpg','name':'小红','content':'很好用'}]"));

		assertEquals("电饭煲", p.getTitle());
		assertEquals("http://www.app.example/buy7.html", p.getUrl());
		assertEquals("4", p.getCollect());
		assertEquals("<b>省</b>", p.getPro_show());
		assertEquals("小红", p.getName());
		assertEquals("很好用", p.getContent());
		assertEquals(2, p.getReview_num());
		assertEquals(2, p.getPhoto_alls().size());
		assertEquals(IMG + "u2.jpg", p.getPhoto_alls().get(1));
	}

	/** A product without comments still gets its count and likers; the comment fields stay empty. */
	@Test
	public void productDetailWithoutComment() {
		// With msg empty the count still comes from review_num, not from the array's length: 2
		// against 0 rows.
		Z_ProductInfoObj p = JsonStringUtil.parseProductInfo(product("[]"));

		assertNull(p.getName());
		assertEquals(2, p.getReview_num());
		assertEquals(2, p.getPhoto_alls().size());
	}

	/** The paged comment lists of a product and of a wool-shop listing. */
	@Test
	public void commentPages() {
		// page_no is a string here and total_page a number; both comment parsers read the same
		// page text.
		String page = "{'page_no':'2','total_page':2,'msg':[{'images':'" + IMG
				+ "u1.jpg','name':'小明','content':'不错','time':'06-02 10:00'}]}";

		Z_ProComObj pro = JsonStringUtil.parseProCommJsonObj(ok(page));
		assertEquals("2", pro.getPage_no());
		assertEquals(2, pro.getTotal_page());
		assertEquals("不错", pro.getZ_ProComItemObjs().get(0).getContent());
		assertEquals("小明", pro.getZ_ProComItemObjs().get(0).getName());

		// The same body through the wool-shop parser, which also exposes each comment's time and
		// avatar.
		Z_YmCommObj ym = JsonStringUtil.parseYMComm(ok(page));
		assertEquals(2, ym.getTotal_page());
		assertEquals("06-02 10:00", ym.getZ_YmCommItemObjs().get(0).getTime());
		assertEquals(IMG + "u1.jpg", ym.getZ_YmCommItemObjs().get(0).getImages());
	}

	/** Wool shop: the paged listings and a listing's detail. */
	@Test
	public void woolShopListAndDetail() {
		// collect_status is the number 0 here; in malformedReplies a non-numeric value in this
		// field empties the whole item list.
		Z_YangMaoObj list = JsonStringUtil.parseYangMaoJsonObj(ok("{'page_no':'1','total_page':1,'msg':[{'id':'21',"
				+ "'title':'旧书','images':'" + IMG + "u2.jpg','date':'06-01','collect':'1','username':'小红',"
				+ "'price':'15','images1':'" + IMG + "y1.jpg','images2':'','images3':'','collect_status':0}]}"));
		Z_YangMaoItemObj item = list.getZ_YangMaoItemObjs().get(0);
		assertEquals("21", item.getId());
		assertEquals("小红", item.getUsername());
		assertEquals(IMG + "y1.jpg", item.getImages1());
		assertEquals("", item.getImages2());

		// Read from data[0]: review_num and collect_status become ints, while sell_id and
		// deal_status stay strings.
		Z_YangMaoInfoObj info = JsonStringUtil.parseYangMaoInfo(ok("[{'id':'21','title':'旧书','images':'" + IMG
				+ "u2.jpg','date':'06-01','collect':'1','username':'小红','price':'15','content':'九成新',"
				+ "'sell_id':'2','fenx_url':'http://www.app.example/s21.html','collect_status':1,'review_num':3,"
				+ "'deal_status':'0','user_id':'2','photo_all':[{'img':'" + IMG + "u1.jpg'}],'images1':'" + IMG
				+ "y1.jpg','images2':'','images3':'','images4':''}]"));
		assertEquals("2", info.getSell_id());
		assertEquals("0", info.getDeal_status());
		assertEquals(3, info.getReview_num());
		assertEquals(1, info.getCollect_status());
		assertEquals(IMG + "u1.jpg", info.getPhoto_alls().get(0));
		assertEquals(IMG + "y1.jpg", info.getImages1());
	}

	/** Like toggle, comment, register and send-message replies: the envelope, and the like's new status. */
	@Test
	public void envelopeReplies() {
		// The new like status is read from data[0].status, and the message from the envelope's
		// msg.
		Z_LoveShouCang like = JsonStringUtil.parseLoveBtn(q("{'ret_code':'1','ret_msg':'收藏成功','msg':'收藏成功',"
				+ "'data':[{'status':1}]}"));
		assertEquals(1, like.getStatus());
		assertEquals("收藏成功", like.getMsg());

		// Comment and register replies carry no data; only ret_code and msg are filled.
		Z_MainObj comm = JsonStringUtil.parseCommBtn(q("{'ret_code':'1','ret_msg':'评论成功','msg':'评论成功'}"));
		assertEquals("1", comm.getRet_code());
		assertEquals("评论成功", comm.getMsg());

		Z_MainObj regist = JsonStringUtil.parseRegistJson(q("{'ret_code':'0','ret_msg':'验证码错误','msg':'验证码错误'}"));
		assertEquals("0", regist.getRet_code());
		assertEquals("验证码错误", regist.getMsg());

		// Here data is an object, not an array; only ret_code is checked.
		Z_SendMsgObj sent = JsonStringUtil.parseSendMsg(q("{'ret_code':'1','ret_msg':'发送成功','msg':'发送成功',"
				+ "'data':{'msg':'发送成功'}}"));
		assertEquals("1", sent.getRet_code());
	}

	/** Chat polling: data is a bare array of messages in both directions. */
	@Test
	public void chatPollingMessages() {
		// data is a bare array instead of a page object; both directions share one list and are
		// told apart by user_id and to_id.
		Z_ChatObj chat = JsonStringUtil.parseChatMsgtTimer(ok("[{'id':'5','user_id':'1','to_id':'2','send_image':'"
				+ IMG + "u1.jpg','send_cn_name':'小明','receive_image':'" + IMG + "u2.jpg','receive_cn_name':'小红',"
				+ "'ms_send_date':'06-01 10:00','ms_text':'还在吗'},{'id':'6','user_id':'2','to_id':'1','send_image':'"
				+ IMG + "u2.jpg','send_cn_name':'小红','receive_image':'" + IMG + "u1.jpg','receive_cn_name':'小明',"
				+ "'ms_send_date':'06-01 10:01','ms_text':'在'}]"));

		assertEquals(2, chat.getZ_ChatItemObjs().size());
		Z_ChatItemObj reply = chat.getZ_ChatItemObjs().get(1);
		assertEquals("2", reply.getUser_id());
		assertEquals("1", reply.getTo_id());
		assertEquals("在", reply.getMs_text());
	}

	/** ret_code "0": the envelope is kept for the toast, and no data is read. */
	@Test
	public void failureReplyKeepsOnlyEnvelope() {
		// A refused login keeps ret_code and msg but leaves token null.
		Z_LoginObj login = JsonStringUtil.parseLoginJson(FAIL);
		assertEquals("0", login.getRet_code());
		assertEquals("请先登录", login.getMsg());
		assertNull(login.getToken());

		// For a list reply the item list stays null, not empty, after a refusal.
		Z_ZixunListObj list = JsonStringUtil.parseZixunJsonObj(FAIL);
		assertEquals("0", list.getRet_code());
		assertNull(list.getZ_ZixunItemObjs());
	}

	/** A body that is no JSON gives an object without ret_code (the screens' data error); one bad item drops the list. */
	@Test
	public void malformedReplies() {
		// The parser returns an object, not null, so callers have to test getRet_code for null.
		Z_YangMaoInfoObj info = JsonStringUtil.parseYangMaoInfo("<html>502 Bad Gateway</html>");
		assertNotNull(info);
		assertNull(info.getRet_code());

		// The envelope and page number survive the bad collect_status value of "否"; only the item
		// list ends up null.
		Z_YangMaoObj list = JsonStringUtil.parseYangMaoJsonObj(ok("{'page_no':'1','total_page':1,'msg':[{'id':'21',"
				+ "'title':'旧书','images':'','date':'06-01','collect':'1','username':'小红','price':'15',"
				+ "'images1':'','images2':'','images3':'','collect_status':'否'}]}"));
		assertEquals("1", list.getRet_code());
		assertEquals("1", list.getPage_no());
		assertNull(list.getZ_YangMaoItemObjs());
	}
}
