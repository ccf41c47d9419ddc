/*
 * Stand-in for the app's backend server: the state and the actions behind save.php?action=... (see
 * spec/API.md). Everything lives in memory, seeded from seed.txt beside this class, and every reply is
 * computed from that state. StubServer carries the HTTP side and hands requests here one at a time.
 */
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {

	static final String SITE = "http://www.app.example/";
	static final String IMG = SITE + "img/";

	private static final int PAGE_SIZE = 10;
	/** An SMS code is good for ten minutes. */
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	/** An order not paid within 15 minutes is closed (OrderSubmit counts down 900 s). */
	private static final long PAY_WINDOW = 900 * 1000L;

	// Status texts, exactly as the app's strings.xml holds them.
	private static final String WOOL_DFK = "待付款";
	private static final String WOOL_MJWFK = "买家未付款";
	private static final String LOGISTICS_DFH = "待发货";
	private static final String LOGISTICS_YIFAHUO = "已发货";
	private static final String LOGISTICS_JYOK = "交易完成";
	private static final String LOGISTICS_WEIFABU = "未发布";
	private static final String LOGISTICS_YIFABU = "已发布";
	private static final String LOGISTICS_DAISHENHE = "待审核";

	private static final String NOT_LOGGED_IN = "请先登录";

	static final class User {
		int id;
		String phone, password, token, name, images, email, date, level;
		String extractPassword, account, accountName;
		int wool;
		BigDecimal totalMoney, useMoney, waitMoney;
	}

	static final class Code {
		String phone, type, code;
		long time;
		boolean used;
	}

	static final class Category {
		int id;
		String name, img, img2;
	}

	static final class Product {
		int id, category;
		String title, image, date, mall, recommend, predict, oldPrice, nowPrice;
		String hot1, news, top, soldout, overbue, proShow, proContent;
	}

	static final class Ad {
		String image, productId;
	}

	/** A user's marketplace listing (羊毛铺 item, type 1). status: weifabu, daishenhe or yifabu. */
	static final class Listing {
		int id, seller;
		String title, price, content, date, status, dealStatus, uniqueId, place = "";
		List<String> images = new ArrayList<String>();
	}

	static final class Collect {
		int user, type, product;
	}

	/** status: 0 rejected, 1 under review, 2 approved. seen: the listing's owner has looked at it. */
	static final class Comment {
		int id, user, type, product, status;
		String content, time;
		boolean seen;
	}

	static final class Msg {
		int id, from, to;
		String text, date;
		boolean read, hiddenForFrom, hiddenForTo;
	}

	static final class Address {
		int id, user;
		String name, phone, province, city, area, detail;
	}

	static final String UNPAID = "unpaid", TO_SHIP = "to_ship", SHIPPED = "shipped", DONE = "done",
			CANCELLED = "cancelled";

	/** A marketplace order; title, price and picture are those of the listing when it was bought. */
	static final class Order {
		int id, listing, buyer, seller;
		String title, price, image, status, outTradeNo = "", kuaidi = "", trackingNo = "";
		String name, phone, province, city, area, detail;
		long created;
		List<Map<String, Object>> logistics = new ArrayList<Map<String, Object>>();
	}

	/** A cash-back ("海淘") order; status 已返现 or 未返现. */
	static final class HtOrder {
		int id, user;
		String orderNo, uniqueId, image, prodName, actionName, time, money, userMoney, status;
	}

	static final class ExchangeItem {
		int id, wool;
		String title, price, images;
	}

	static final class Exchange {
		int id, user, item, status;
		String time;
	}

	/** A tip-off (爆料); status 0 rejected, 1 pending, 2 approved. */
	static final class Disclosure {
		int id, user, status, wool;
		String content, reason, date, reply, prodId;
	}

	static final class Withdrawal {
		int id, user;
		String account, accountName, time, status;
		BigDecimal amount;
	}

	static final class Feedback {
		int id, user;
		String content, time;
	}

	private final List<User> users = new ArrayList<User>();
	private final List<Code> codes = new ArrayList<Code>();
	private final List<Category> categories = new ArrayList<Category>();
	private final List<Product> products = new ArrayList<Product>();
	private final List<Ad> ads = new ArrayList<Ad>();
	private final List<Listing> listings = new ArrayList<Listing>();
	private final List<Collect> collects = new ArrayList<Collect>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<Address> addresses = new ArrayList<Address>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<HtOrder> htOrders = new ArrayList<HtOrder>();
	private final List<ExchangeItem> exchangeItems = new ArrayList<ExchangeItem>();
	private final List<Exchange> exchanges = new ArrayList<Exchange>();
	private final List<Disclosure> disclosures = new ArrayList<Disclosure>();
	private final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private String versionNum = "1", versionUrl = "";
	private final SecureRandom random = new SecureRandom();

	Backend() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("seed.txt");
		if (in == null) {
			throw new IOException("stub/server/seed.txt is not on the class path");
		}
		Seed seed = new Seed(in);
		for (Map<String, String> r : seed.table("users")) {
			User u = new User();
			u.id = seen("users", num(r.get("id")));
			u.phone = r.get("phone");
			u.password = r.get("password");
			u.name = r.get("name");
			u.images = IMG + r.get("images");
			u.email = r.get("email");
			u.date = r.get("date");
			u.level = r.get("level");
			u.wool = num(r.get("wool"));
			u.totalMoney = new BigDecimal(r.get("total_money"));
			u.useMoney = new BigDecimal(r.get("use_money"));
			u.waitMoney = new BigDecimal(r.get("wait_money"));
			u.extractPassword = r.get("extract_password");
			u.account = r.get("account");
			u.accountName = r.get("account_name");
			users.add(u);
		}
		for (Map<String, String> r : seed.table("categories")) {
			Category c = new Category();
			c.id = num(r.get("id"));
			c.name = r.get("name");
			c.img = IMG + r.get("mobile_img");
			c.img2 = IMG + r.get("mobile_img2");
			categories.add(c);
		}
		for (Map<String, String> r : seed.table("products")) {
			Product p = new Product();
			p.id = seen("products", num(r.get("id")));
			p.category = num(r.get("category"));
			p.title = r.get("title");
			p.image = IMG + r.get("image");
			p.date = r.get("date");
			p.mall = r.get("mall");
			p.recommend = r.get("recommend");
			p.predict = r.get("predict");
			p.oldPrice = r.get("old_price");
			p.nowPrice = r.get("now_price");
			p.hot1 = r.get("hot1");
			p.news = r.get("new");
			p.top = r.get("top");
			p.soldout = r.get("soldout");
			p.overbue = r.get("overbue");
			p.proShow = r.get("pro_show");
			p.proContent = r.get("pro_content");
			products.add(p);
		}
		for (Map<String, String> r : seed.table("advertisements")) {
			Ad a = new Ad();
			a.image = IMG + r.get("image");
			a.productId = r.get("product_id");
			ads.add(a);
		}
		for (Map<String, String> r : seed.table("listings")) {
			Listing l = new Listing();
			l.id = seen("listings", num(r.get("id")));
			l.seller = num(r.get("seller"));
			l.title = r.get("title");
			l.price = r.get("price");
			l.content = r.get("content");
			for (String img : r.get("images").split(",")) {
				if (!img.trim().isEmpty()) {
					l.images.add(IMG + img.trim());
				}
			}
			l.date = r.get("date");
			l.status = r.get("status");
			l.dealStatus = r.get("deal_status");
			l.uniqueId = r.get("unique_id");
			listings.add(l);
		}
		for (Map<String, String> r : seed.table("comments")) {
			Comment c = new Comment();
			c.id = seen("comments", num(r.get("id")));
			c.user = num(r.get("user"));
			c.type = num(r.get("type"));
			c.product = num(r.get("product_id"));
			c.content = r.get("content");
			c.time = r.get("time");
			c.status = num(r.get("status"));
			c.seen = c.type == 0 || listing(c.product) == null || listing(c.product).seller == c.user;
			comments.add(c);
		}
		for (Map<String, String> r : seed.table("collects")) {
			Collect c = new Collect();
			c.user = num(r.get("user"));
			c.type = num(r.get("type"));
			c.product = num(r.get("product_id"));
			collects.add(c);
		}
		for (Map<String, String> r : seed.table("messages")) {
			Msg m = new Msg();
			m.id = next("messages");
			m.from = num(r.get("from"));
			m.to = num(r.get("to"));
			m.text = r.get("text");
			m.date = r.get("date");
			m.read = true;
			messages.add(m);
		}
		for (Map<String, String> r : seed.table("addresses")) {
			Address a = new Address();
			a.id = next("addresses");
			a.user = num(r.get("user"));
			a.name = r.get("name");
			a.phone = r.get("phone");
			a.province = r.get("province");
			a.city = r.get("city");
			a.area = r.get("area");
			a.detail = r.get("detail_address");
			addresses.add(a);
		}
		for (Map<String, String> r : seed.table("ht_orders")) {
			HtOrder o = new HtOrder();
			o.id = num(r.get("id"));
			o.user = num(r.get("user"));
			o.orderNo = r.get("order_no");
			o.uniqueId = r.get("unique_id");
			o.image = IMG + r.get("action_image");
			o.prodName = r.get("prod_name");
			o.actionName = r.get("action_name");
			o.time = r.get("time");
			o.money = r.get("money");
			o.userMoney = r.get("user_money");
			o.status = r.get("status");
			htOrders.add(o);
		}
		for (Map<String, String> r : seed.table("exchange_items")) {
			ExchangeItem e = new ExchangeItem();
			e.id = num(r.get("id"));
			e.title = r.get("title");
			e.wool = num(r.get("wool"));
			e.price = r.get("price");
			e.images = IMG + r.get("images");
			exchangeItems.add(e);
		}
		for (Map<String, String> r : seed.table("exchanges")) {
			Exchange e = new Exchange();
			e.id = next("exchanges");
			e.user = num(r.get("user"));
			e.item = num(r.get("item"));
			e.time = r.get("time");
			e.status = num(r.get("status"));
			exchanges.add(e);
		}
		for (Map<String, String> r : seed.table("disclosures")) {
			Disclosure d = new Disclosure();
			d.id = seen("disclosures", num(r.get("id")));
			d.user = num(r.get("user"));
			d.content = r.get("content");
			d.reason = r.get("reason");
			d.date = r.get("date");
			d.status = num(r.get("status"));
			d.reply = r.get("reply");
			d.wool = num(r.get("wool"));
			d.prodId = r.get("prod_id");
			disclosures.add(d);
		}
		for (Map<String, String> r : seed.table("versions")) {
			versionNum = r.get("version_num");
			versionUrl = r.get("version_url");
		}
		lastIds.put("orders", 10000);
	}

	/** The last SMS code issued to phone, or null. */
	String smsCode(String phone) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			if (codes.get(i).phone.equals(phone)) {
				return codes.get(i).code;
			}
		}
		return null;
	}

	/** A stored upload (an avatar or a listing's picture), by file name. */
	byte[] upload(String name) {
		return uploads.get(name);
	}

	/** Answers one save.php request. p holds the query and body fields; files the uploaded files, in order. */
	Map<String, Object> handle(Map<String, String> p, List<byte[]> files) {
		closeUnpaidOrders();
		String action = s(p, "action");
		switch (action) {
		case "login":
			return login(p);
		case "register":
			return register(p);
		case "user_sendSMS":
			return sendSms(p);
		case "find_password":
			return findPassword(p);
		case "info_user":
			return infoUser(p);
		case "logout":
			return logout(p);
		case "modify_toux":
			return modifyToux(p, files.isEmpty() ? null : files.get(0));
		case "modify_name":
			return modifyName(p);
		case "modify_password":
			return modifyPassword(p);
		case "modify_password2":
			return modifyPassword2(p);
		case "modify_extractPwd":
			return modifyExtractPwd(p);
		case "modify_zhifubao":
			return modifyZhifubao(p);
		case "bindingAccount":
			return bindingAccount(p);
		case "achieve":
			return achieve(p);
		case "mywallet":
			return mywallet(p);
		case "advertisement":
			return advertisement();
		case "show_product":
			return showProduct(p);
		case "show_product_xx":
			return showProductXx(p);
		case "review_all":
			return reviewAll(p);
		case "addComment":
			return addComment(p);
		case "collect_put":
			return collectPut(p);
		case "collect":
			return collect(p);
		case "show_sort":
			return showSort();
		case "m_ym_list":
			return ymList(p);
		case "m_ym_xx":
			return ymXx(p);
		case "review_ym_all":
			return reviewYmAll(p);
		case "m_ym_add":
			return ymAdd(p, files);
		case "m_ym_modify":
			return ymModify(p, files);
		case "m_msg_send":
			return msgSend(p);
		case "m_msg_accept":
			return msgAccept(p);
		case "m_msg_list":
			return msgList(p);
		case "m_msg_myinfo":
			return msgMyinfo(p);
		case "delete_talk":
			return deleteTalk(p);
		case "addresslist":
			return addressList(p);
		case "modify_address":
			return modifyAddress(p);
		case "addAddress":
			return addAddress(p);
		case "add_mdfAddress":
			return addMdfAddress(p);
		case "delete_address":
			return deleteAddress(p);
		case "confirm_order":
			return confirmOrder(p);
		case "info_pay":
			return infoPay(p);
		case "alipay_notify":
			return alipayNotify(p);
		case "cancel_order":
			return cancelOrder(p);
		case "info_buy":
			return infoBuy(p);
		case "m_ym_saled":
			return ymSaled(p);
		case "m_ym_notsaled":
			return ymNotsaled(p);
		case "deliver_goods":
			return deliverGoods(p);
		case "view_logistics":
			return viewLogistics(p);
		case "confirm_goods":
			return confirmGoods(p);
		case "delete_ym_order":
			return deleteYmOrder(p);
		case "m_htorder_list":
			return htOrderList(p, null);
		case "m_htorder_list_be":
			return htOrderList(p, "已返现");
		case "m_htorder_list_no":
			return htOrderList(p, "未返现");
		case "comment_get":
			return commentGet(p);
		case "comment_my":
			return commentMy(p);
		case "info_recommend":
			return infoRecommend(p);
		case "addRecommend":
			return addRecommend(p);
		case "exchange_list":
			return exchangeList(p);
		case "exchange":
			return exchange(p);
		case "exchange_info":
			return exchangeInfo(p);
		case "advice":
			return advice(p);
		case "version_num":
			return Json.obj("ret_code", "1", "ret_msg", "获取成功", "msg", "获取成功", "data",
					Json.arr(Json.obj("version_num", versionNum, "version_url", versionUrl)));
		default:
			return fail("未知的操作：" + action);
		}
	}

	/** The web page behind a product's or listing's link (/item/N.html, /share/N.html, /ym/N.html), or null. */
	String webPage(String path) {
		String[] part = path.split("/");
		if (part.length != 3 || !part[2].endsWith(".html")) {
			return null;
		}
		int id = num(part[2].substring(0, part[2].length() - 5));
		if (part[1].equals("item") || part[1].equals("share")) {
			Product pr = product(id);
			if (pr != null) {
				return html(pr.title, pr.mall + " ¥" + pr.nowPrice, pr.proShow + pr.proContent);
			}
		} else if (part[1].equals("ym")) {
			Listing l = listing(id);
			if (l != null) {
				return html(l.title, nick(user(l.seller)) + " ¥" + l.price, "<p>" + esc(l.content) + "</p>");
			}
		}
		return null;
	}

	private static String html(String title, String line, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3><p>" + esc(line) + "</p>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- account ----

	private Map<String, Object> login(Map<String, String> p) {
		User u = userByPhone(s(p, "phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.password.equals(s(p, "password"))) {
			return fail("密码错误");
		}
		if (u.token == null) {
			u.token = newToken();
		}
		return ok("登录成功", Json.arr(userJson(u)));
	}

	private Map<String, Object> register(Map<String, String> p) {
		String phone = s(p, "phone");
		if (userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		String pwd = s(p, "password");
		if (pwd.isEmpty()) {
			return fail("请输入密码");
		}
		if (!pwd.equals(s(p, "confpwd"))) {
			return fail("两次输入的密码不一致");
		}
		String err = useCode(phone, "1", s(p, "code"));
		if (err != null) {
			return fail(err);
		}
		User u = new User();
		u.id = next("users");
		u.phone = phone;
		u.password = pwd;
		u.name = "";
		u.images = IMG + "avatar0.png";
		u.email = "";
		u.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		u.level = "1";
		u.totalMoney = BigDecimal.ZERO;
		u.useMoney = BigDecimal.ZERO;
		u.waitMoney = BigDecimal.ZERO;
		u.extractPassword = "";
		u.account = "0";
		u.accountName = "";
		users.add(u);
		return ok("注册成功");
	}

	private Map<String, Object> sendSms(Map<String, String> p) {
		String phone = s(p, "phone");
		String type = s(p, "type");
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		if (!type.equals("1") && !type.equals("2")) {
			return fail("参数错误");
		}
		if (type.equals("1") && userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (type.equals("2") && userByPhone(phone) == null) {
			return fail("该手机号未注册");
		}
		Code c = new Code();
		c.phone = phone;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.add(c);
		// No text message is sent in this stub, even though the reply says one was. The six-digit
		// code is only printed to standard output and kept in codes. smsCode hands back the latest
		// code for a phone, and useCode checks it on register and find_password. A real SMS send
		// would deliver the code to the handset instead.
		System.out.println("[StubServer] SMS code for " + phone + " (type " + type + "): " + c.code);
		return ok("验证码已发送，请注意查收");
	}

	/** Checks and spends the last code of that type sent to phone; returns the error text, or null. */
	private String useCode(String phone, String type, String code) {
		Code last = null;
		for (Code c : codes) {
			if (c.phone.equals(phone) && c.type.equals(type)) {
				last = c;
			}
		}
		if (last == null || !last.code.equals(code)) {
			return "验证码错误";
		}
		if (last.used) {
			return "验证码已失效，请重新获取";
		}
		if (System.currentTimeMillis() - last.time > CODE_LIFE) {
			return "验证码已过期，请重新获取";
		}
		last.used = true;
		return null;
	}

	private Map<String, Object> findPassword(Map<String, String> p) {
		User u = userByPhone(s(p, "phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (s(p, "password").isEmpty()) {
			return fail("请输入新密码");
		}
		String err = useCode(u.phone, "2", s(p, "code"));
		if (err != null) {
			return fail(err);
		}
		u.password = s(p, "password");
		return ok("密码已重置");
	}

	private Map<String, Object> infoUser(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		return ok("获取成功", Json.arr(userJson(u)));
	}

	private Map<String, Object> logout(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		u.token = null;
		return ok("退出成功");
	}

	private Map<String, Object> modifyToux(Map<String, String> p, byte[] file) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (file == null || file.length == 0) {
			return fail("请选择图片");
		}
		String name = "u" + u.id + "_" + next("uploads") + ".jpg";
		uploads.put(name, file);
		u.images = IMG + name;
		return ok("上传成功", Json.arr(Json.obj("images", u.images)));
	}

	private Map<String, Object> modifyName(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (s(p, "new_name").trim().isEmpty()) {
			return fail("昵称不能为空");
		}
		u.name = s(p, "new_name").trim();
		return ok("修改成功");
	}

	private Map<String, Object> modifyPassword(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (!u.password.equals(s(p, "old_password"))) {
			return fail("原密码错误");
		}
		return ok("验证成功");
	}

	private Map<String, Object> modifyPassword2(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String err = newPassword(s(p, "new_password"), s(p, "password_confirm"));
		if (err != null) {
			return fail(err);
		}
		u.password = s(p, "new_password");
		return ok("密码修改成功");
	}

	private Map<String, Object> modifyExtractPwd(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (u.extractPassword.isEmpty()) {
			return fail("请先绑定提现账户");
		}
		if (!u.extractPassword.equals(s(p, "old_password"))) {
			return fail("原提现密码错误");
		}
		String err = newPassword(s(p, "new_password"), s(p, "password_confirm"));
		if (err != null) {
			return fail(err);
		}
		u.extractPassword = s(p, "new_password");
		return ok("提现密码修改成功");
	}

	private Map<String, Object> modifyZhifubao(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (u.extractPassword.isEmpty()) {
			return fail("请先绑定提现账户");
		}
		if (!u.extractPassword.equals(s(p, "old_password"))) {
			return fail("提现密码错误");
		}
		return ok("验证成功");
	}

	private Map<String, Object> bindingAccount(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (s(p, "account_name").trim().isEmpty() || s(p, "account_username").trim().isEmpty()) {
			return fail("请将信息填写完整");
		}
		String err = newPassword(s(p, "password"), s(p, "password_confirm"));
		if (err != null) {
			return fail(err);
		}
		u.account = s(p, "account_name").trim();
		u.accountName = s(p, "account_username").trim();
		u.extractPassword = s(p, "password");
		return ok("绑定成功");
	}

	private static String newPassword(String pwd, String confirm) {
		if (pwd.isEmpty()) {
			return "请输入新密码";
		}
		if (!pwd.equals(confirm)) {
			return "两次输入的密码不一致";
		}
		return null;
	}

	// ---- wallet ----

	private Map<String, Object> achieve(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (u.account.equals("0")) {
			return fail("请先绑定提现账户");
		}
		if (!u.extractPassword.equals(s(p, "password"))) {
			return fail("提现密码错误");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(s(p, "account_money").trim());
		} catch (NumberFormatException e) {
			return fail("请输入正确的金额");
		}
		if (amount.signum() <= 0) {
			return fail("请输入正确的金额");
		}
		if (amount.compareTo(u.useMoney) > 0) {
			return fail("可提现金额不足");
		}
		Withdrawal w = new Withdrawal();
		w.id = next("withdrawals");
		w.user = u.id;
		w.account = s(p, "account_name");
		w.accountName = s(p, "account_username");
		w.amount = amount;
		w.time = now();
		w.status = "pending";
		withdrawals.add(w);
		u.useMoney = u.useMoney.subtract(amount);
		u.waitMoney = u.waitMoney.add(amount);
		return ok("提交成功，等待审核");
	}

	private Map<String, Object> mywallet(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		return ok("获取成功", Json.arr(Json.obj("total_money", money(u.totalMoney), "Wait_money", money(u.waitMoney),
				"use_money", money(u.useMoney))));
	}

	// ---- deals (type 0) ----

	private Map<String, Object> advertisement() {
		List<Object> data = new ArrayList<Object>();
		for (Ad a : ads) {
			data.add(Json.obj("image", a.image, "product_id", a.productId));
		}
		return ok("获取成功", data);
	}

	private Map<String, Object> showProduct(Map<String, String> p) {
		User viewer = me(p);
		int category = num(s(p, "id"));
		boolean known = false;
		for (Category c : categories) {
			known |= c.id == category;
		}
		String keyword = s(p, "keyword").trim().toLowerCase();
		List<Object> items = new ArrayList<Object>();
		for (int i = products.size() - 1; i >= 0; i--) {
			Product pr = products.get(i);
			if (known && pr.category != category) {
				continue;
			}
			if (!keyword.isEmpty() && !pr.title.toLowerCase().contains(keyword)) {
				continue;
			}
			items.add(Json.obj("id", str(pr.id), "title", pr.title, "images1", pr.image, "date", pr.date, "mall",
					pr.mall, "predict", pr.predict, "collect", str(collectCount(0, pr.id)), "old_price", pr.oldPrice,
					"now_price", pr.nowPrice, "collect_status", collected(viewer, 0, pr.id) ? 1 : 0, "hot1", pr.hot1,
					"new", pr.news, "top", pr.top, "soldout", pr.soldout, "overbue", pr.overbue));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> showProductXx(Map<String, String> p) {
		Product pr = product(num(s(p, "id")));
		if (pr == null) {
			return fail("商品不存在");
		}
		User viewer = me(p);
		List<Comment> visible = visibleComments(0, pr.id);
		List<Object> one = new ArrayList<Object>();
		if (!visible.isEmpty()) {
			Comment c = visible.get(0);
			User w = user(c.user);
			one.add(Json.obj("images", avatar(w), "name", nick(w), "content", c.content));
		}
		return ok("获取成功", Json.arr(Json.obj("id", str(pr.id), "title", pr.title, "images2", pr.image, "date",
				pr.date, "mall", pr.mall, "url", SITE + "item/" + pr.id + ".html", "url_1",
				SITE + "share/" + pr.id + ".html", "recommend", pr.recommend, "predict", pr.predict, "pro_content",
				pr.proContent, "collect", str(collectCount(0, pr.id)), "pro_show", pr.proShow, "old_price",
				pr.oldPrice, "now_price", pr.nowPrice, "collect_status", collected(viewer, 0, pr.id) ? 1 : 0,
				"review_one", Json.obj("msg", one, "review_num", visible.size()), "photo_all",
				photoAll(0, pr.id))));
	}

	private Map<String, Object> reviewAll(Map<String, String> p) {
		Product pr = product(num(s(p, "product_id")));
		if (pr == null) {
			return fail("商品不存在");
		}
		return paged(p, commentItems(visibleComments(0, pr.id)), "获取成功");
	}

	private Map<String, Object> addComment(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		int type = num(s(p, "type"));
		int id = num(s(p, "product_id"));
		if (!exists(s(p, "type"), id)) {
			return fail("商品不存在");
		}
		if (s(p, "content").trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = next("comments");
		c.user = u.id;
		c.type = type;
		c.product = id;
		c.content = s(p, "content");
		c.time = now();
		c.status = 2;
		c.seen = type == 0 || listing(id).seller == u.id;
		comments.add(c);
		return ok("评论成功");
	}

	private Map<String, Object> collectPut(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		int type = num(s(p, "type"));
		int id = num(s(p, "product_id"));
		if (!exists(s(p, "type"), id)) {
			return fail("商品不存在");
		}
		for (Iterator<Collect> it = collects.iterator(); it.hasNext();) {
			Collect c = it.next();
			if (c.user == u.id && c.type == type && c.product == id) {
				it.remove();
				return ok("已取消收藏", Json.arr(Json.obj("status", 0)));
			}
		}
		Collect c = new Collect();
		c.user = u.id;
		c.type = type;
		c.product = id;
		collects.add(c);
		return ok("收藏成功", Json.arr(Json.obj("status", 1)));
	}

	private Map<String, Object> collect(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = collects.size() - 1; i >= 0; i--) {
			Collect c = collects.get(i);
			if (c.user != u.id) {
				continue;
			}
			if (c.type == 0) {
				Product pr = product(c.product);
				items.add(Json.obj("id", str(pr.id), "images", pr.image, "title", pr.title, "mall", pr.mall, "date",
						pr.date, "old_price", pr.oldPrice, "new_price", pr.nowPrice, "type", "0", "predict_money",
						pr.predict, "collects", str(collectCount(0, pr.id))));
			} else if (listing(c.product) != null) {
				Listing l = listing(c.product);
				items.add(Json.obj("id", str(l.id), "images", l.images.isEmpty() ? avatar(user(l.seller)) : l.images.get(0),
						"title", l.title, "mall", nick(user(l.seller)), "date", l.date, "old_price", "", "new_price",
						l.price, "type", "1", "predict_money", "", "collects", str(collectCount(1, l.id))));
			}
		}
		return compat(p, items, "获取成功");
	}

	private Map<String, Object> showSort() {
		List<Object> data = new ArrayList<Object>();
		for (Category c : categories) {
			data.add(Json.obj("id", str(c.id), "name", c.name, "mobile_img", c.img, "mobile_img2", c.img2));
		}
		return ok("获取成功", data);
	}

	// ---- marketplace listings (type 1) ----

	private Map<String, Object> ymList(Map<String, String> p) {
		User viewer = me(p);
		List<Object> items = new ArrayList<Object>();
		for (int i = listings.size() - 1; i >= 0; i--) {
			Listing l = listings.get(i);
			if (!l.status.equals("yifabu") || !l.dealStatus.equals("0")) {
				continue;
			}
			User s = user(l.seller);
			items.add(Json.obj("id", str(l.id), "title", l.title, "images", avatar(s), "date", l.date, "collect",
					str(collectCount(1, l.id)), "username", nick(s), "price", l.price, "images1", image(l, 0),
					"images2", image(l, 1), "images3", image(l, 2), "collect_status", collected(viewer, 1, l.id) ? 1 : 0));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> ymXx(Map<String, String> p) {
		Listing l = listing(num(s(p, "product_id")));
		if (l == null) {
			return fail("商品不存在");
		}
		User viewer = me(p);
		User s = user(l.seller);
		return ok("获取成功", Json.arr(Json.obj("id", str(l.id), "title", l.title, "images", avatar(s), "date", l.date,
				"collect", str(collectCount(1, l.id)), "username", nick(s), "price", l.price, "content", l.content,
				"sell_id", str(s.id), "address", l.place, "fenx_url", SITE + "ym/" + l.id + ".html", "collect_status",
				collected(viewer, 1, l.id) ? 1 : 0, "review_num", visibleComments(1, l.id).size(), "deal_status",
				l.dealStatus, "user_id", str(s.id), "photo_all", photoAll(1, l.id), "images1", image(l, 0), "images2",
				image(l, 1), "images3", image(l, 2), "images4", image(l, 3))));
	}

	private Map<String, Object> reviewYmAll(Map<String, String> p) {
		Listing l = listing(num(s(p, "product_id")));
		if (l == null) {
			return fail("商品不存在");
		}
		return paged(p, commentItems(visibleComments(1, l.id)), "获取成功");
	}

	private Map<String, Object> ymAdd(Map<String, String> p, List<byte[]> files) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String err = listingFields(p);
		if (err != null) {
			return fail(err);
		}
		Listing l = new Listing();
		l.id = next("listings");
		l.seller = u.id;
		l.title = s(p, "title").trim();
		l.price = s(p, "price").trim();
		l.content = s(p, "content");
		l.date = now();
		l.status = "yifabu";
		l.dealStatus = "0";
		l.uniqueId = "YM" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + l.id;
		l.place = s(p, "address").trim();
		storePictures(l, files);
		listings.add(l);
		return ok("发布成功", Json.arr(Json.obj("id", str(l.id))));
	}

	private Map<String, Object> ymModify(Map<String, String> p, List<byte[]> files) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Listing l = listing(num(s(p, "product_id")));
		if (l == null || l.seller != u.id) {
			return fail("商品不存在");
		}
		if (!l.dealStatus.equals("0")) {
			return fail("商品已售出，不能修改");
		}
		String err = listingFields(p);
		if (err != null) {
			return fail(err);
		}
		l.title = s(p, "title").trim();
		l.price = s(p, "price").trim();
		l.content = s(p, "content");
		l.place = sentOr(p, "address", l.place);
		// The pictures kept (their addresses in "images") come first, then the new ones.
		l.images.clear();
		for (String kept : s(p, "images").split(",")) {
			if (!kept.trim().isEmpty()) {
				l.images.add(kept.trim());
			}
		}
		storePictures(l, files);
		return ok("修改成功");
	}

	/** Keeps each uploaded picture, served under /img/ like the avatars, as the listing's next picture. */
	private void storePictures(Listing l, List<byte[]> files) {
		for (byte[] file : files) {
			String name = "y" + l.id + "_" + next("uploads") + ".jpg";
			uploads.put(name, file);
			l.images.add(IMG + name);
		}
	}

	private static String listingFields(Map<String, String> p) {
		if (s(p, "title").trim().isEmpty() || s(p, "price").trim().isEmpty()) {
			return "请将信息填写完整";
		}
		try {
			if (new BigDecimal(s(p, "price").trim()).signum() < 0) {
				return "请输入正确的价格";
			}
		} catch (NumberFormatException e) {
			return "请输入正确的价格";
		}
		return null;
	}

	// ---- chat ----

	private Map<String, Object> msgSend(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		User to = user(num(s(p, "receive_id")));
		if (to == null) {
			return fail("对方用户不存在");
		}
		if (to.id == u.id) {
			return fail("不能给自己发私信");
		}
		if (s(p, "text").trim().isEmpty()) {
			return fail("消息内容不能为空");
		}
		Msg m = new Msg();
		m.id = next("messages");
		m.from = u.id;
		m.to = to.id;
		m.text = s(p, "text");
		m.date = now();
		messages.add(m);
		return ok("发送成功", Json.obj("msg", "发送成功"));
	}

	private Map<String, Object> msgAccept(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		User other = user(num(s(p, "duifang_id")));
		if (other == null) {
			return fail("对方用户不存在");
		}
		int after = num(s(p, "msg_id"));
		List<Object> data = new ArrayList<Object>();
		for (Msg m : talk(u, other)) {
			if (m.id > after) {
				data.add(chatItem(m));
				if (m.to == u.id) {
					m.read = true;
				}
			}
		}
		return ok("获取成功", data);
	}

	private Map<String, Object> msgList(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		User other = user(num(s(p, "duifang_id")));
		if (other == null) {
			return fail("对方用户不存在");
		}
		List<Object> items = new ArrayList<Object>();
		for (Msg m : talk(u, other)) {
			items.add(chatItem(m));
		}
		return paged(p, items, "获取成功");
	}

	/** The messages between u and other that u has not deleted, oldest first. */
	private List<Msg> talk(User u, User other) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : messages) {
			if (m.from == u.id && m.to == other.id && !m.hiddenForFrom
					|| m.to == u.id && m.from == other.id && !m.hiddenForTo) {
				list.add(m);
			}
		}
		return list;
	}

	private Map<String, Object> chatItem(Msg m) {
		User from = user(m.from);
		User to = user(m.to);
		return Json.obj("id", str(m.id), "user_id", str(m.from), "to_id", str(m.to), "send_image", avatar(from),
				"send_cn_name", nick(from), "receive_image", avatar(to), "receive_cn_name", nick(to), "ms_send_date",
				m.date, "ms_text", m.text);
	}

	private Map<String, Object> msgMyinfo(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		// Partner -> last message seen by u; partners ordered by their last message, newest first.
		Map<Integer, Msg> last = new LinkedHashMap<Integer, Msg>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Msg m = messages.get(i);
			if (m.from == u.id && !m.hiddenForFrom && !last.containsKey(m.to)) {
				last.put(m.to, m);
			} else if (m.to == u.id && !m.hiddenForTo && !last.containsKey(m.from)) {
				last.put(m.from, m);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<Integer, Msg> e : last.entrySet()) {
			User other = user(e.getKey());
			int unread = 0;
			for (Msg m : messages) {
				if (m.from == other.id && m.to == u.id && !m.read && !m.hiddenForTo) {
					unread++;
				}
			}
			Msg m = e.getValue();
			items.add(Json.obj("id", str(m.id), "uid", str(other.id), "image", avatar(other), "count", str(unread),
					"cn_name", nick(other), "mr_text", m.text, "mr_date", m.date));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> deleteTalk(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		int other = num(s(p, "duifang"));
		for (Msg m : messages) {
			if (m.from == u.id && m.to == other) {
				m.hiddenForFrom = true;
			} else if (m.to == u.id && m.from == other) {
				m.hiddenForTo = true;
				m.read = true;
			}
		}
		return ok("删除成功");
	}

	// ---- addresses ----

	private Map<String, Object> addressList(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> data = new ArrayList<Object>();
		for (Address a : addresses) {
			if (a.user == u.id) {
				data.add(addressJson(a));
			}
		}
		return ok("获取成功", data);
	}

	private Map<String, Object> modifyAddress(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Address a = address(u, num(s(p, "address_id")));
		if (a == null) {
			return fail("地址不存在");
		}
		return ok("获取成功", Json.arr(addressJson(a)));
	}

	private Map<String, Object> addAddress(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Address a = new Address();
		String err = setAddress(a, p);
		if (err != null) {
			return fail(err);
		}
		a.id = next("addresses");
		a.user = u.id;
		addresses.add(a);
		return ok("添加成功");
	}

	private Map<String, Object> addMdfAddress(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Address a = address(u, num(s(p, "address_id")));
		if (a == null) {
			return fail("地址不存在");
		}
		String err = setAddress(a, p);
		if (err != null) {
			return fail(err);
		}
		return ok("修改成功");
	}

	private Map<String, Object> deleteAddress(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Address a = address(u, num(s(p, "address_id")));
		if (a == null) {
			return fail("地址不存在");
		}
		addresses.remove(a);
		return ok("删除成功");
	}

	private static String setAddress(Address a, Map<String, String> p) {
		String[] keys = { "receive_name", "receive_phone", "province", "city", "area", "detail_address" };
		for (String k : keys) {
			if (s(p, k).trim().isEmpty()) {
				return "请将地址信息填写完整";
			}
		}
		a.name = s(p, "receive_name").trim();
		a.phone = s(p, "receive_phone").trim();
		a.province = s(p, "province").trim();
		a.city = s(p, "city").trim();
		a.area = s(p, "area").trim();
		a.detail = s(p, "detail_address").trim();
		return null;
	}

	private Address address(User u, int id) {
		for (Address a : addresses) {
			if (a.id == id && a.user == u.id) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> addressJson(Address a) {
		return Json.obj("id", str(a.id), "name", a.name, "phone", a.phone, "province", a.province, "city", a.city,
				"area", a.area, "detail_address", a.detail);
	}

	// ---- marketplace orders ----

	private Map<String, Object> confirmOrder(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Listing l = listing(num(s(p, "product_id")));
		if (l == null || !l.status.equals("yifabu")) {
			return fail("商品不存在");
		}
		if (!l.dealStatus.equals("0")) {
			return fail("该商品已售出");
		}
		if (l.seller == u.id) {
			return fail("不能购买自己的商品");
		}
		if (s(p, "receive_name").trim().isEmpty() || s(p, "detail_address").trim().isEmpty()) {
			return fail("请选择收货地址");
		}
		Order o = new Order();
		o.id = next("orders");
		o.listing = l.id;
		o.buyer = u.id;
		o.seller = l.seller;
		o.title = l.title;
		o.price = l.price;
		o.image = image(l, 0);
		o.status = UNPAID;
		o.created = System.currentTimeMillis();
		o.name = s(p, "receive_name");
		o.phone = s(p, "receive_phone");
		o.province = s(p, "province");
		o.city = s(p, "city");
		o.area = s(p, "area");
		o.detail = s(p, "detail_address");
		orders.add(o);
		l.dealStatus = "1";
		// Qr_order hands "msg" on as the new order's id.
		return Json.obj("ret_code", "1", "ret_msg", "提交成功", "msg", str(o.id), "data",
				Json.arr(Json.obj("id", str(o.id), "order_id", str(o.id))));
	}

	/** out_trade_no is Utils.getTime1() + buyer id + "_" + order id. */
	private Order orderByTradeNo(String outTradeNo) {
		int cut = outTradeNo.lastIndexOf('_');
		return cut < 0 ? null : order(num(outTradeNo.substring(cut + 1)));
	}

	private Map<String, Object> infoPay(Map<String, String> p) {
		Order o = orderByTradeNo(s(p, "out_trade_no"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status.equals(CANCELLED)) {
			return fail("订单已关闭");
		}
		if (!o.status.equals(UNPAID)) {
			return fail("订单已支付");
		}
		o.outTradeNo = s(p, "out_trade_no");
		return ok("订单已提交，请付款");
	}

	/** The payment service's notice that an order was paid (what Alipay posts to the shop's notify URL). */
	private Map<String, Object> alipayNotify(Map<String, String> p) {
		Order o = orderByTradeNo(s(p, "out_trade_no"));
		if (o == null || !o.outTradeNo.equals(s(p, "out_trade_no"))) {
			return fail("订单不存在");
		}
		String ts = s(p, "trade_status");
		if (!ts.equals("TRADE_SUCCESS") && !ts.equals("TRADE_FINISHED")) {
			return fail("未支付");
		}
		if (!o.status.equals(UNPAID)) {
			return fail(o.status.equals(CANCELLED) ? "订单已关闭" : "订单已支付");
		}
		o.status = TO_SHIP;
		o.logistics.add(0, Json.obj("content", "买家已付款，等待卖家发货", "time", now()));
		return ok("success");
	}

	private Map<String, Object> cancelOrder(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Order o = order(num(s(p, "order_id")));
		if (o == null || o.buyer != u.id) {
			return fail("订单不存在");
		}
		if (!o.status.equals(UNPAID)) {
			return fail(o.status.equals(CANCELLED) ? "订单已关闭" : "订单已付款，不能取消");
		}
		cancel(o);
		return ok("订单已取消");
	}

	private void cancel(Order o) {
		o.status = CANCELLED;
		Listing l = listing(o.listing);
		if (l != null) {
			l.dealStatus = "0";
		}
	}

	/** Closes the orders whose payment window has run out, and puts their items back on sale. */
	private void closeUnpaidOrders() {
		long now = System.currentTimeMillis();
		for (Order o : orders) {
			if (o.status.equals(UNPAID) && now - o.created >= PAY_WINDOW) {
				cancel(o);
			}
		}
	}

	private Map<String, Object> infoBuy(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		long now = System.currentTimeMillis();
		List<Object> items = new ArrayList<Object>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.buyer != u.id || o.status.equals(CANCELLED)) {
				continue;
			}
			String rest = o.status.equals(UNPAID) ? String.valueOf((PAY_WINDOW - (now - o.created)) / 1000) : "";
			items.add(Json.obj("id", str(o.id), "images", o.image, "status", statusText(o, false), "title", o.title,
					"price", o.price, "time", time(o.created), "order_id", str(o.id), "rest_time", rest, "product_id",
					str(o.listing)));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> ymSaled(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.seller != u.id || o.status.equals(CANCELLED)) {
				continue;
			}
			items.add(Json.obj("id", str(o.id), "image", o.image, "status", statusText(o, true), "title", o.title,
					"price", o.price, "date1", time(o.created), "name", o.name, "phone", o.phone, "province",
					o.province, "city", o.city, "area", o.area, "detail_address", o.detail));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> ymNotsaled(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = listings.size() - 1; i >= 0; i--) {
			Listing l = listings.get(i);
			if (l.seller != u.id || !l.dealStatus.equals("0")) {
				continue;
			}
			String status = l.status.equals("yifabu") ? LOGISTICS_YIFABU
					: l.status.equals("daishenhe") ? LOGISTICS_DAISHENHE : LOGISTICS_WEIFABU;
			items.add(Json.obj("id", str(l.id), "image", String.join(",", l.images), "status", status, "title",
					l.title, "price", l.price, "date1", l.date, "unique_id", l.uniqueId, "content", l.content));
		}
		return paged(p, items, "获取成功");
	}

	private static String statusText(Order o, boolean sellerView) {
		if (o.status.equals(UNPAID)) {
			return sellerView ? WOOL_MJWFK : WOOL_DFK;
		} else if (o.status.equals(TO_SHIP)) {
			return LOGISTICS_DFH;
		} else if (o.status.equals(SHIPPED)) {
			return LOGISTICS_YIFAHUO;
		}
		return LOGISTICS_JYOK;
	}

	private Map<String, Object> deliverGoods(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Order o = order(num(s(p, "order_id")));
		if (o == null || o.seller != u.id || o.status.equals(CANCELLED)) {
			return fail("订单不存在");
		}
		if (o.status.equals(UNPAID)) {
			return fail("买家未付款");
		}
		if (!o.status.equals(TO_SHIP)) {
			return fail("该订单已发货");
		}
		if (s(p, "kuaidi").trim().isEmpty()) {
			return fail("请选择快递公司");
		}
		if (s(p, "order").trim().isEmpty()) {
			return fail("请输入快递单号");
		}
		o.kuaidi = s(p, "kuaidi").trim();
		o.trackingNo = s(p, "order").trim();
		o.name = sentOr(p, "receive_name", o.name);
		o.phone = sentOr(p, "receive_phone", o.phone);
		o.province = sentOr(p, "province", o.province);
		o.city = sentOr(p, "city", o.city);
		o.area = sentOr(p, "area", o.area);
		o.detail = sentOr(p, "detail_address", o.detail);
		o.status = SHIPPED;
		o.logistics.add(0, Json.obj("content", "卖家已发货，" + o.kuaidi + " 运单号 " + o.trackingNo, "time", now()));
		return ok("发货成功");
	}

	private Map<String, Object> viewLogistics(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (s(p, "order_id").isEmpty()) {
			return ok("暂无物流信息", new ArrayList<Object>());
		}
		Order o = order(num(s(p, "order_id")));
		if (o == null || o.buyer != u.id && o.seller != u.id) {
			return fail("订单不存在");
		}
		return ok("获取成功", Json.arr(Json.obj("kuaidi", o.kuaidi, "order_no", o.trackingNo, "name", o.name, "phone",
				o.phone, "address", o.province + o.city + o.area + o.detail, "wuliu_msg", Json.write(o.logistics))));
	}

	private Map<String, Object> confirmGoods(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Order o = order(num(s(p, "order_id")));
		if (o == null || o.buyer != u.id || o.status.equals(CANCELLED)) {
			return fail("订单不存在");
		}
		if (!o.status.equals(SHIPPED)) {
			return fail(o.status.equals(DONE) ? "交易已完成" : "卖家还未发货");
		}
		o.status = DONE;
		o.logistics.add(0, Json.obj("content", "买家已确认收货，交易完成", "time", now()));
		return ok("确认收货成功");
	}

	private Map<String, Object> deleteYmOrder(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Listing l = listing(num(s(p, "order_id")));
		if (l == null || l.seller != u.id) {
			return fail("商品不存在");
		}
		if (!l.dealStatus.equals("0")) {
			return fail("商品已售出，不能删除");
		}
		listings.remove(l);
		for (Iterator<Collect> it = collects.iterator(); it.hasNext();) {
			Collect c = it.next();
			if (c.type == 1 && c.product == l.id) {
				it.remove();
			}
		}
		return ok("删除成功");
	}

	// ---- cash-back orders ----

	private Map<String, Object> htOrderList(Map<String, String> p, String status) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = htOrders.size() - 1; i >= 0; i--) {
			HtOrder o = htOrders.get(i);
			if (o.user != u.id || status != null && !o.status.equals(status)) {
				continue;
			}
			items.add(Json.obj("order_no", o.orderNo, "id", str(o.id), "unique_id", o.uniqueId, "action_image",
					o.image, "prod_name", o.prodName, "action_name", o.actionName, "time", o.time, "money", o.money,
					"user_money", o.userMoney, "status", o.status));
		}
		return compat(p, items, "获取成功");
	}

	// ---- comments and tip-offs ----

	private Map<String, Object> commentGet(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Comment> mine = new ArrayList<Comment>();
		List<Object> items = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			Listing l = c.type == 1 ? listing(c.product) : null;
			if (l == null || l.seller != u.id || c.user == u.id) {
				continue;
			}
			User w = user(c.user);
			mine.add(c);
			items.add(Json.obj("type", "1", "product_id", str(l.id), "product_name", l.title, "image", avatar(w),
					"name", nick(w), "date", c.time, "content", c.content));
		}
		Map<String, Object> reply = paged(p, items, "获取成功");
		if (page(p) == 1) {
			for (Comment c : mine) {
				c.seen = true;
			}
		}
		return reply;
	}

	private Map<String, Object> commentMy(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.user != u.id) {
				continue;
			}
			String name;
			if (c.type == 0) {
				name = product(c.product).title;
			} else if (listing(c.product) != null) {
				name = listing(c.product).title;
			} else {
				continue;
			}
			items.add(Json.obj("type", str(c.type), "product_id", str(c.product), "date", c.time, "product_name",
					name, "content", c.content, "status", str(c.status)));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> infoRecommend(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = disclosures.size() - 1; i >= 0; i--) {
			Disclosure d = disclosures.get(i);
			if (d.user != u.id) {
				continue;
			}
			items.add(Json.obj("id", str(d.id), "uid", str(d.user), "date", d.date, "content", d.content, "uname",
					nick(u), "reply", d.reply, "reason", d.reason, "status", str(d.status), "wool", str(d.wool),
					"prod_id", d.prodId));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> addRecommend(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (s(p, "content").trim().isEmpty()) {
			return fail("请填写爆料内容");
		}
		Disclosure d = new Disclosure();
		d.id = next("disclosures");
		d.user = u.id;
		d.content = s(p, "content").trim();
		d.reason = s(p, "reason").trim();
		d.date = now();
		d.status = 1;
		d.reply = "";
		d.prodId = "";
		disclosures.add(d);
		return ok("爆料成功，等待审核");
	}

	// ---- wool exchange ----

	private Map<String, Object> exchangeList(Map<String, String> p) {
		List<Object> items = new ArrayList<Object>();
		for (ExchangeItem e : exchangeItems) {
			items.add(Json.obj("id", str(e.id), "title", e.title, "wool", str(e.wool), "price", e.price, "images",
					e.images));
		}
		return paged(p, items, "获取成功");
	}

	private Map<String, Object> exchange(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		ExchangeItem item = exchangeItem(num(s(p, "exchange_id")));
		if (item == null) {
			return fail("商品不存在");
		}
		if (u.wool < item.wool) {
			return fail("羊毛不足，无法兑换");
		}
		u.wool -= item.wool;
		Exchange e = new Exchange();
		e.id = next("exchanges");
		e.user = u.id;
		e.item = item.id;
		e.time = now();
		e.status = 1;
		exchanges.add(e);
		return ok("兑换成功");
	}

	private Map<String, Object> exchangeInfo(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = exchanges.size() - 1; i >= 0; i--) {
			Exchange e = exchanges.get(i);
			if (e.user != u.id) {
				continue;
			}
			ExchangeItem item = exchangeItem(e.item);
			items.add(Json.obj("title", item.title, "wool", str(item.wool), "time", e.time, "images", item.images,
					"status", str(e.status)));
		}
		return paged(p, items, "获取成功");
	}

	// ---- the rest ----

	private Map<String, Object> advice(Map<String, String> p) {
		User u = me(p);
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (s(p, "content").trim().isEmpty()) {
			return fail("请填写反馈内容");
		}
		Feedback f = new Feedback();
		f.id = next("feedback");
		f.user = u.id;
		f.content = s(p, "content");
		f.time = now();
		feedback.add(f);
		return ok("提交成功，感谢您的反馈");
	}

	// ---- derived values ----

	/** The user object of login and info_user. */
	private Map<String, Object> userJson(User u) {
		int review = 0;
		int pingl = 0;
		for (Comment c : comments) {
			if (c.user == u.id) {
				review++;
			}
			Listing l = c.type == 1 ? listing(c.product) : null;
			if (l != null && l.seller == u.id && !c.seen) {
				pingl++;
			}
		}
		int baol = 0;
		for (Disclosure d : disclosures) {
			if (d.user == u.id && d.status == 2) {
				baol++;
			}
		}
		return Json.obj("id", str(u.id), "name", u.name, "images", u.images, "date", u.date, "password", "",
				"extract_password", "", "email", u.email, "phone", u.phone, "wool", str(u.wool), "total_money",
				money(u.totalMoney), "use_money", money(u.useMoney), "level", u.level, "token", u.token == null ? ""
						: u.token, "account", u.account, "account_name", u.accountName, "review", review, "baol", baol,
				"pingl_num", str(pingl), "money", money(u.totalMoney));
	}

	private int collectCount(int type, int id) {
		int n = 0;
		for (Collect c : collects) {
			if (c.type == type && c.product == id) {
				n++;
			}
		}
		return n;
	}

	private boolean collected(User u, int type, int id) {
		if (u == null) {
			return false;
		}
		for (Collect c : collects) {
			if (c.user == u.id && c.type == type && c.product == id) {
				return true;
			}
		}
		return false;
	}

	/** The avatars of the first six users who collected the item. */
	private List<Object> photoAll(int type, int id) {
		List<Object> list = new ArrayList<Object>();
		for (Collect c : collects) {
			if (c.type == type && c.product == id && list.size() < 6) {
				list.add(Json.obj("img", avatar(user(c.user))));
			}
		}
		return list;
	}

	/** Approved comments on an item, newest first. */
	private List<Comment> visibleComments(int type, int id) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.type == type && c.product == id && c.status == 2) {
				list.add(c);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private List<Object> commentItems(List<Comment> list) {
		List<Object> items = new ArrayList<Object>();
		for (Comment c : list) {
			User w = user(c.user);
			items.add(Json.obj("images", avatar(w), "name", nick(w), "content", c.content, "time", c.time));
		}
		return items;
	}

	private boolean exists(String type, int id) {
		if (type.equals("0")) {
			return product(id) != null;
		}
		return type.equals("1") && listing(id) != null;
	}

	private static String image(Listing l, int i) {
		return i < l.images.size() ? l.images.get(i) : "";
	}

	private static String nick(User u) {
		return u.name.isEmpty() ? u.phone : u.name;
	}

	private static String avatar(User u) {
		return u.images;
	}

	// ---- look-ups ----

	private User me(Map<String, String> p) {
		String token = s(p, "user_token");
		if (token.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	private User userByPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	private Product product(int id) {
		for (Product p : products) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private Listing listing(int id) {
		for (Listing l : listings) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	private Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	private ExchangeItem exchangeItem(int id) {
		for (ExchangeItem e : exchangeItems) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	// ---- replies ----

	private static Map<String, Object> ok(String msg) {
		return ok(msg, new ArrayList<Object>());
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return Json.obj("ret_code", "1", "ret_msg", msg, "msg", msg, "data", data);
	}

	private static Map<String, Object> fail(String msg) {
		return Json.obj("ret_code", "0", "ret_msg", msg, "msg", msg, "data", new ArrayList<Object>());
	}

	private static int page(Map<String, String> p) {
		return Math.max(1, num(s(p, "cur_page")));
	}

	/** data = {page_no, total_page, msg: the page's items}; cur_page from 1, page_size 10 unless sent. */
	private static Map<String, Object> paged(Map<String, String> p, List<Object> items, String msg) {
		return ok(msg, pageOf(p, items));
	}

	private static Map<String, Object> pageOf(Map<String, String> p, List<Object> items) {
		int page = page(p);
		int size = num(s(p, "page_size"));
		if (size <= 0) {
			size = PAGE_SIZE;
		}
		int total = Math.max(1, (items.size() + size - 1) / size);
		int from = Math.min(items.size(), (page - 1) * size);
		int to = Math.min(items.size(), from + size);
		return Json.obj("page_no", page, "total_page", total, "msg", new ArrayList<Object>(items.subList(from, to)));
	}

	/** The paged reply with msg, page_no and total_page also at the top level (JsonConn.My_love, My_order). */
	private static Map<String, Object> compat(Map<String, String> p, List<Object> items, String msg) {
		Map<String, Object> data = pageOf(p, items);
		return Json.obj("ret_code", "1", "ret_msg", msg, "msg", data.get("msg"), "data", data, "page_no",
				data.get("page_no"), "total_page", data.get("total_page"));
	}

	// ---- small helpers ----

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String sentOr(Map<String, String> p, String key, String old) {
		return s(p, key).trim().isEmpty() ? old : s(p, key).trim();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(int i) {
		return String.valueOf(i);
	}

	private static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	/** Notes a seeded id so that new rows of that table get higher ones. */
	private int seen(String table, int id) {
		Integer last = lastIds.get(table);
		if (last == null || last < id) {
			lastIds.put(table, id);
		}
		return id;
	}

	private int next(String table) {
		Integer last = lastIds.get(table);
		int id = last == null ? 1 : last + 1;
		lastIds.put(table, id);
		return id;
	}
}
