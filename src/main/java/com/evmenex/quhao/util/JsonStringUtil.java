/*
 * Turns JSON response text into the app's entity objects, one static parser per response shape.
 * Each parser creates its result object first and copies the shared header fields ret_code,
 * ret_msg and msg. Only when ret_code is exactly "1" does it read "data", which comes in one of
 * three forms: an array whose first element is used, a paged object holding page_no, total_page
 * and an item array under "msg", or a plain item array. Every JSONException is printed and
 * swallowed, so on bad input callers get a non-null but possibly half-filled object instead of an
 * exception. The parsers share no state, and each call allocates its own lists, so they can be
 * called in any order.
 */
package com.evmenex.quhao.util;

import android.util.Log;

import com.evmenex.quhao.entity.Z_ChatItemObj;
import com.evmenex.quhao.entity.Z_ChatObj;
import com.evmenex.quhao.entity.Z_LoginObj;
import com.evmenex.quhao.entity.Z_LoveShouCang;
import com.evmenex.quhao.entity.Z_MainObj;
import com.evmenex.quhao.entity.Z_ProComItemObj;
import com.evmenex.quhao.entity.Z_ProComObj;
import com.evmenex.quhao.entity.Z_ProductInfoObj;
import com.evmenex.quhao.entity.Z_SendMsgObj;
import com.evmenex.quhao.entity.Z_SortItemObj;
import com.evmenex.quhao.entity.Z_SortObj;
import com.evmenex.quhao.entity.Z_YangMaoInfoObj;
import com.evmenex.quhao.entity.Z_YangMaoItemObj;
import com.evmenex.quhao.entity.Z_YangMaoObj;
import com.evmenex.quhao.entity.Z_YmCommItemObj;
import com.evmenex.quhao.entity.Z_YmCommObj;
import com.evmenex.quhao.entity.Z_ZixunItemObj;
import com.evmenex.quhao.entity.Z_ZixunListObj;
import com.evmenex.quhao.entity.Z_ZxHomeImage;
import com.evmenex.quhao.entity.Z_ZxHomeItemImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so nothing carries over from one parse to the next.
 */
public class JsonStringUtil {

	/**
	 * 解析Sort页面属性
	 */
	public static Z_SortObj parseSortJson(String string) {

		// Starts as null but is replaced before anything in the try can throw a JSONException, so
		// a JSON error still returns a non-null object.
		Z_SortObj z_SortObj = null;

		// Created outside the try and attached only after the loop completes; if any item fails,
		// the list is never handed to z_SortObj.
		ArrayList<Z_SortItemObj> z_SortItemObjs = new ArrayList<Z_SortItemObj>();

		try {
			z_SortObj = new Z_SortObj();

			// Text that is not a JSON object throws here, and the catch returns the empty
			// Z_SortObj with no header fields set.
			JSONObject jsonObj = new JSONObject(string);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_SortObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_SortObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_SortObj.setMsg(msg);

			// Reads ret_code again to drive the branch; it is the same text already stored through
			// setRet_code.
			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

				// data must be an array here; an object or a missing key throws and leaves the
				// item list unattached.
				JSONArray data = jsonObj.getJSONArray("data");

				// An empty array gives zero passes and an empty list that is still attached below.
				for (int i = 0; i < data.length(); i++) {
					// All four keys (id, name, mobile_img, mobile_img2) are required. If one is
					// missing in item i, the whole parse stops and items 0 to i-1 that were
					// already built are dropped, because the list is never set.
					JSONObject dataObj = data.getJSONObject(i);

					// 解析并保存数据（Sort存储)
					Z_SortItemObj object = new Z_SortItemObj();

					// 保存细节页面id字段
					String id = dataObj.getString("id");
					object.setId(id);
					// 保存细节页面name字段
					String name = dataObj.getString("name");
					object.setName(name);
					// 保存细节页面mobile_img字段
					String mobile_img = dataObj.getString("mobile_img");
					object.setMobile_img(mobile_img);
					// 保存细节页面mobile_img2字段
					String mobile_img2 = dataObj.getString("mobile_img2");
					object.setMobile_img2(mobile_img2);

					// Items keep the response order, so list index i matches data index i.
					z_SortItemObjs.add(object);
				}
				// 将信息保存到ITEM中
				z_SortObj.setZ_SortItemObjs(z_SortItemObjs);

			}

		} catch (JSONException e) {
			// Prints and swallows the error; callers must judge success from ret_code and from
			// which fields were filled.
			e.printStackTrace();
		}

		return z_SortObj;
	}

	/**
	 * 解析Login页面属性
	 */
	public static Z_LoginObj parseLoginJson(String string) {
		// Follows the same pattern as parseSortJson: non-null on JSON errors, header fields first,
		// and the payload only when ret_code is "1".
		Z_LoginObj z_LoginObj = null;

		try {
			z_LoginObj = new Z_LoginObj();

			JSONObject jsonObj = new JSONObject(string);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_LoginObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_LoginObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_LoginObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

				JSONArray data = jsonObj.getJSONArray("data");
				// Only element 0 of data is used and any further elements are ignored. An empty
				// array throws here, so the result holds just the header fields.
				JSONObject dataObj = data.getJSONObject(0);

				// 保存id字段
				String id = dataObj.getString("id");
				// The user keys are read one by one; the first missing key stops the parse, so
				// fields before it keep their values and fields after it stay unset.
				z_LoginObj.setId(id);
				// 保存name字段
				String name = dataObj.getString("name");
				z_LoginObj.setName(name);
				// 保存images字段
				String images = dataObj.getString("images");
				z_LoginObj.setImages(images);
				// 保存date字段
				String date = dataObj.getString("date");
				z_LoginObj.setDate(date);
				// 保存password字段
				String password = dataObj.getString("password");
				z_LoginObj.setPassword(password);
				// 保存extract_password字段
				String extract_password = dataObj
						.getString("extract_password");
				z_LoginObj.setExtract_password(extract_password);
				// 保存email字段
				String email = dataObj.getString("email");
				z_LoginObj.setEmail(email);
				// 保存phone字段
				String phone = dataObj.getString("phone");
				z_LoginObj.setPhone(phone);
				// 保存wool字段
				String wool = dataObj.getString("wool");
				z_LoginObj.setWool(wool);
				// 保存total_money字段
				String total_money = dataObj.getString("total_money");
				z_LoginObj.setTotal_money(total_money);
				// 保存use_money字段
				String use_money = dataObj.getString("use_money");
				z_LoginObj.setUse_money(use_money);
				// 保存level字段
				String level = dataObj.getString("level");
				z_LoginObj.setLevel(level);
				// 保存token字段
				String token = dataObj.getString("token");
				z_LoginObj.setToken(token);
				// 保存account字段
				String account = dataObj.getString("account");
				z_LoginObj.setAccount(account);
				// 保存account_name字段
				String account_name = dataObj.getString("account_name");
				z_LoginObj.setAccount_name(account_name);

				// 保存细节页面review字段
				int review = dataObj.getInt("review");
				z_LoginObj.setReview(review);

				// 保存细节页面baol字段
				int baol = dataObj.getInt("baol");
				z_LoginObj.setBaol(baol);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_LoginObj;
	}

	/** 解析注册页面 */

	public static Z_MainObj parseRegistJson(String string) {
		// Reads only the three header fields with no ret_code check, so any response carrying them
		// fills the object whatever its status.
		Z_MainObj z_MainObj = null;

		try {
			z_MainObj = new Z_MainObj();

			JSONObject jsonObj = new JSONObject(string);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_MainObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_MainObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_MainObj.setMsg(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return z_MainObj;
	}

	/** 解析ZixunListViews页面 */

	public static Z_ZixunListObj parseZixunJsonObj(String loadFromAsset) {
		Z_ZixunListObj z_ZixunListObj = null;

		// Holds Z_ZixunItemObj entries despite its name, and is attached only after every item has
		// parsed.
		ArrayList<Z_ZixunItemObj> z_SortItemObjs = new ArrayList<Z_ZixunItemObj>();

		try {
			z_ZixunListObj = new Z_ZixunListObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ZixunListObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ZixunListObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ZixunListObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

				// Unlike parseSortJson, data here is an object that wraps paging info together
				// with the item array.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存page_no
				String page_no = data.getString("page_no");
				z_ZixunListObj.setPage_no(page_no);

				int total_page = data.getInt("total_page");
				z_ZixunListObj.setTotal_page(total_page);
				
				// This msg is the item array inside data, distinct from the top-level msg string
				// stored by setMsg.
				JSONArray dataObjs = data.getJSONArray("msg");
				
				for (int i = 0; i < dataObjs.length(); i++) {
					JSONObject dataObj = dataObjs.getJSONObject(i);

					// 解析并保存数据（Zixun）
					Z_ZixunItemObj object = new Z_ZixunItemObj();

					// 保存id字段
					String id = dataObj.getString("id");
					object.setId(id);
					// 保存title字段
					String title = dataObj.getString("title");
					object.setTitle(title);
					// 保存images1字段
					String images1 = dataObj.getString("images1");
					object.setImages1(images1);
					// 保存date字段
					String date = dataObj.getString("date");
					object.setDate(date);
					// 保存mall字段
					String mall = dataObj.getString("mall");
					object.setMall(mall);
					// 保存predict字段
					String predict = dataObj.getString("predict");
					object.setPredict(predict);
					// 保存collect字段
					String collect = dataObj.getString("collect");
					object.setCollect(collect);
					// 保存old_price字段
					String old_price = dataObj.getString("old_price");
					object.setOld_price(old_price);

					// 保存now_price字段
					String now_price = dataObj.getString("now_price");
					object.setNow_price(now_price);

					// 保存细节页面collect_status字段
					int collect_status = dataObj.getInt("collect_status");
					object.setCollect_status(collect_status);
					
					// 保存细节页面hot1字段
					String hot = dataObj.getString("hot1");
					object.setHot(hot);
					
					// 保存细节页面new字段
					String new1 = dataObj.getString("new");
					object.setNews(new1);
					
					// 保存细节页面top字段
					String top = dataObj.getString("top");
					object.setTop(top);
					
					// 保存细节页面soldout字段
					String soldout = dataObj.getString("soldout");
					object.setSoldout(soldout);
					
					// 保存细节页面overbue字段
					String overbue = dataObj.getString("overbue");
					object.setOverbue(overbue);

					// Each item is appended only after all of its fields have parsed, so a
					// half-built item never enters the list.
					z_SortItemObjs.add(object);
				}
				// 将信息保存到ITEM中
				z_ZixunListObj.setZ_ZixunItemObjs(z_SortItemObjs);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return z_ZixunListObj;
	}

	/** 解析产品细节页面 */

	public static Z_ProductInfoObj parseProductInfo(String loadFromAsset) {

		Z_ProductInfoObj z_ProductInfoObj = null;
		// Collects the photo URLs as plain strings; it is attached only once the photo loop has
		// finished.
		ArrayList<String> photo_alls = new ArrayList<String>();
		try {
			z_ProductInfoObj = new Z_ProductInfoObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ProductInfoObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ProductInfoObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ProductInfoObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				JSONArray data = jsonObj.getJSONArray("data");
				// Only the first data element is read, and an empty array throws before any
				// product field is set.
				JSONObject dataObj = data.getJSONObject(0);

				// 保存细节页面id字段
				String id = dataObj.getString("id");
				z_ProductInfoObj.setId(id);
				// 保存细节页面title字段
				String title = dataObj.getString("title");
				z_ProductInfoObj.setTitle(title);
				// 保存细节页面images2字段
				String image2 = dataObj.getString("images2");
				z_ProductInfoObj.setImages2(image2);
				// 保存细节页面日期(时间)字段
				String date = dataObj.getString("date");
				z_ProductInfoObj.setDate(date);
				// 保存细节页面mall字段
				String mall = dataObj.getString("mall");
				z_ProductInfoObj.setMall(mall);
				// 保存细节页面url字段
				String url = dataObj.getString("url");
				z_ProductInfoObj.setUrl(url);
				// 保存细节页面recommend字段
				String recommend = dataObj.getString("recommend");
				z_ProductInfoObj.setRecommend(recommend);
				// 保存细节页面predict字段
				String predict = dataObj.getString("predict");
				z_ProductInfoObj.setPredict(predict);
				// 保存细节页面pro_content字段
				String pro_content = dataObj.getString("pro_content");
				z_ProductInfoObj.setPro_content(pro_content);
				// 保存细节页面collect字段
				String collect = dataObj.getString("collect");
				z_ProductInfoObj.setCollect(collect);
				// 保存细节页面pro_show字段
				String pro_show = dataObj.getString("pro_show");
				// pro_show and pro_content are kept as raw strings with no further parsing.
				z_ProductInfoObj.setPro_show(pro_show);

				// 保存细节页面old_price字段
				String old_price = dataObj.getString("old_price");
				z_ProductInfoObj.setOld_price(old_price);

				// 保存细节页面now_price字段
				String now_price = dataObj.getString("now_price");
				z_ProductInfoObj.setNow_price(now_price);

				// 保存细节页面collect_status字段
				int collect_status = dataObj.getInt("collect_status");
				z_ProductInfoObj.setCollect_status(collect_status);

				// 保存细节页面review_one字段
				JSONObject review_oneobj = dataObj.getJSONObject("review_one");
				// 保存细节页面msg字段
				JSONArray msgarr = review_oneobj.getJSONArray("msg");

				// With an empty review array the images, name and content setters are skipped, yet
				// review_num below is still read.
				if (msgarr.length() > 0) {
					// Only the first review is kept; for example, three entries in msg yield just
					// index 0.
					JSONObject msgObj = msgarr.getJSONObject(0);

					// 保存细节页面images字段
					String images = msgObj.getString("images");
					z_ProductInfoObj.setImages(images);
					// 保存细节页面name字段
					String name = msgObj.getString("name");
					z_ProductInfoObj.setName(name);
					// 保存细节页面content字段
					String content = msgObj.getString("content");
					z_ProductInfoObj.setContent(content);
				}

				// 保存细节页面review_num字段
				int review_num = review_oneobj.getInt("review_num");
				z_ProductInfoObj.setReview_num(review_num);

				// 保存细节页面photo_all字段
				JSONArray photo_all = dataObj.getJSONArray("photo_all");

				// Every photo entry must be an object with an img key. The URLs are added in array
				// order, so photo_alls index i matches photo_all index i.
				for (int i = 0; i < photo_all.length(); i++) {

					JSONObject photo_allObj = photo_all.getJSONObject(i);
					// 保存细节页面img字段

					String img = photo_allObj.getString("img");
					photo_alls.add(img);

				}

				// 将信息保存到ITEM中
				z_ProductInfoObj.setPhoto_alls(photo_alls);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_ProductInfoObj;
	}

	/** 解析产品分享（评论） */

	public static Z_ProComObj parseProCommJsonObj(String loadFromAsset) {
		Z_ProComObj z_ProComObj = null;

		ArrayList<Z_ProComItemObj> z_ProComItemObjs = new ArrayList<Z_ProComItemObj>();

		try {
			z_ProComObj = new Z_ProComObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ProComObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ProComObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ProComObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

				// A paged payload like the one in parseZixunJsonObj: page_no as text, total_page
				// as int, and items under data.msg.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存page_no
				String page_no = data.getString("page_no");
				z_ProComObj.setPage_no(page_no);

				int total_page = data.getInt("total_page");
				z_ProComObj.setTotal_page(total_page);
				// Each review item needs images, name, content and time; one missing key drops the
				// whole list.
				JSONArray dataObjs = data.getJSONArray("msg");
				for (int i = 0; i < dataObjs.length(); i++) {
					JSONObject dataObj = dataObjs.getJSONObject(i);

					// 解析并保存数据（ProComm）
					Z_ProComItemObj object = new Z_ProComItemObj();

					// 保存细节页面images字段
					String images = dataObj.getString("images");
					object.setImages(images);
					// 保存细节页面name字段
					String name = dataObj.getString("name");
					object.setName(name);
					// 保存细节页面content字段
					String content = dataObj.getString("content");
					object.setContent(content);
					// 保存细节页面time字段
					String time = dataObj.getString("time");
					object.setTime(time);
					z_ProComItemObjs.add(object);
				}
				// 将信息保存到ITEM中
				z_ProComObj.setZ_ProComItemObjs(z_ProComItemObjs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_ProComObj;
	}

	/** 解析YangMaoListViews页面 */

	public static Z_YangMaoObj parseYangMaoJsonObj(String loadFromAsset) {
		Z_YangMaoObj z_YangMaoObj = null;

		ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs = new ArrayList<Z_YangMaoItemObj>();

		try {
			z_YangMaoObj = new Z_YangMaoObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_YangMaoObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_YangMaoObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_YangMaoObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				// data must be an object here; a plain array throws and leaves only the header
				// fields.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存page_no
				String page_no = data.getString("page_no");
				z_YangMaoObj.setPage_no(page_no);

				int total_page = data.getInt("total_page");
				z_YangMaoObj.setTotal_page(total_page);

				// An empty msg array still sets page_no, total_page and an empty item list.
				JSONArray dataObjs = data.getJSONArray("msg");
				for (int i = 0; i < dataObjs.length(); i++) {
					JSONObject dataObj = dataObjs.getJSONObject(i);

					// 解析并保存数据（YangMao）
					Z_YangMaoItemObj object = new Z_YangMaoItemObj();

					// 保存id字段
					String id = dataObj.getString("id");
					object.setId(id);
					// 保存title字段
					String title = dataObj.getString("title");
					object.setTitle(title);
					// 保存images字段
					String images = dataObj.getString("images");
					object.setImages(images);
					// 保存date字段
					String date = dataObj.getString("date");
					object.setDate(date);
					// 保存collect字段
					String predict = dataObj.getString("collect");
					object.setCollect(predict);
					// 保存username字段
					String username = dataObj.getString("username");
					object.setUsername(username);
					// 保存price字段
					String price = dataObj.getString("price");
					object.setPrice(price);

					// 保存images1字段
					String images1 = dataObj.getString("images1");
					object.setImages1(images1);

					// 保存细节页面images2字段
					String images2 = dataObj.getString("images2");
					object.setImages2(images2);

					// 保存细节页面images3字段
					String images3 = dataObj.getString("images3");
					object.setImages3(images3);

					// 保存细节页面collect_status字段
					int collect_status = dataObj.getInt("collect_status");
					object.setCollect_status(collect_status);

					z_YangMaoItemObjs.add(object);
				}
				// 将信息保存到ITEM中
				z_YangMaoObj.setZ_YangMaoItemObjs(z_YangMaoItemObjs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_YangMaoObj;
	}

	/** 解析YangMao详情页面 */

	public static Z_YangMaoInfoObj parseYangMaoInfo(String loadFromAsset) {
		Z_YangMaoInfoObj z_YangMaoInfoObj = null;
		ArrayList<String> photo_alls = new ArrayList<String>();

		try {
			z_YangMaoInfoObj = new Z_YangMaoInfoObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_YangMaoInfoObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_YangMaoInfoObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_YangMaoInfoObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				JSONArray data = jsonObj.getJSONArray("data");
				// Only the first data element is read; an empty array throws before id is stored.
				JSONObject dataObj = data.getJSONObject(0);

				// 保存id字段
				String id = dataObj.getString("id");
				z_YangMaoInfoObj.setId(id);
				// 保存title字段
				String title = dataObj.getString("title");
				z_YangMaoInfoObj.setTitle(title);
				// 保存images字段
				String images = dataObj.getString("images");
				z_YangMaoInfoObj.setImages(images);
				// 保存date字段
				String date = dataObj.getString("date");
				z_YangMaoInfoObj.setDate(date);
				// 保存collect字段
				String predict = dataObj.getString("collect");
				z_YangMaoInfoObj.setCollect(predict);
				// 保存username字段
				String username = dataObj.getString("username");
				z_YangMaoInfoObj.setUsername(username);
				// 保存price字段
				String price = dataObj.getString("price");
				z_YangMaoInfoObj.setPrice(price);
				// 保存content字段
				String content = dataObj.getString("content");
				z_YangMaoInfoObj.setContent(content);

				// 保存sell_id字段
				String sell_id = dataObj.getString("sell_id");
				z_YangMaoInfoObj.setSell_id(sell_id);

				// 保存细节页面collect_status字段
				int collect_status = dataObj.getInt("collect_status");
				z_YangMaoInfoObj.setCollect_status(collect_status);

				// 保存细节页面review_num字段
				int review_num = dataObj.getInt("review_num");
				z_YangMaoInfoObj.setReview_num(review_num);
				
				// 保存细节页面deal_status字段
				Log.i("setDeal_status", ""+dataObj.getString("deal_status"));
				z_YangMaoInfoObj.setDeal_status(dataObj.getString("deal_status"));

				// 保存细节页面user_id字段
				String user_id = dataObj.getString("user_id");
				z_YangMaoInfoObj.setUser_id(user_id);

				// photo_all is parsed before images1 to images4, so a missing images key still
				// leaves the photo list attached.
				JSONArray photo_all = dataObj.getJSONArray("photo_all");

				for (int i = 0; i < photo_all.length(); i++) {

					JSONObject photo_allObj = photo_all.getJSONObject(i);
					// 保存细节页面img字段

					String img = photo_allObj.getString("img");
					photo_alls.add(img);

				}
				// 将信息保存到ITEM中
				z_YangMaoInfoObj.setPhoto_alls(photo_alls);

				// 保存细节页面images1字段
				String images1 = dataObj.getString("images1");
				z_YangMaoInfoObj.setImages1(images1);

				// 保存细节页面images2字段
				String images2 = dataObj.getString("images2");
				z_YangMaoInfoObj.setImages2(images2);

				// 保存细节页面images3字段
				String images3 = dataObj.getString("images3");
				z_YangMaoInfoObj.setImages3(images3);

				// 保存细节页面images4字段
				String images4 = dataObj.getString("images4");
				z_YangMaoInfoObj.setImages4(images4);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_YangMaoInfoObj;
	}

	/** 解析收藏btn */

	public static Z_LoveShouCang parseLoveBtn(String loadFromAsset) {

		// Same pattern: the result is non-null on JSON errors, and the payload is read only when
		// ret_code is "1".
		Z_LoveShouCang z_ZixunLoveObj = null;

		try {
			z_ZixunLoveObj = new Z_LoveShouCang();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ZixunLoveObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ZixunLoveObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ZixunLoveObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				JSONArray data = jsonObj.getJSONArray("data");
				JSONObject dataObj = data.getJSONObject(0);

				// 保存细节页面status字段
				int status1 = dataObj.getInt("status");
				z_ZixunLoveObj.setStatus(status1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_ZixunLoveObj;

	}

	/** 解析comm发送以后的btn */

	public static Z_MainObj parseCommBtn(String loadFromAsset) {
		Z_MainObj z_MainObj = null;

		try {
			// Creates a Z_LoveShouCang while the declared and returned type is Z_MainObj, so
			// callers get that subtype. Only the three header fields are filled, with no status
			// check.
			z_MainObj = new Z_LoveShouCang();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_MainObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_MainObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_MainObj.setMsg(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return z_MainObj;
	}

	/** 解析YangMao评论列表 */

	public static Z_YmCommObj parseYMComm(String loadFromAsset) {
		Z_YmCommObj z_YMCommObj = null;

		ArrayList<Z_YmCommItemObj> z_YmCommItemObjs = new ArrayList<Z_YmCommItemObj>();

		try {
			z_YMCommObj = new Z_YmCommObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_YMCommObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_YMCommObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_YMCommObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				// A paged object payload: page_no as text, total_page as int, and comment items
				// under data.msg.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存page_no
				String page_no = data.getString("page_no");
				z_YMCommObj.setPage_no(page_no);

				int total_page = data.getInt("total_page");
				z_YMCommObj.setTotal_page(total_page);
				// Each comment needs name, content, images and time; one missing key drops every
				// comment already built.
				JSONArray dataObjs = data.getJSONArray("msg");
				for (int i = 0; i < dataObjs.length(); i++) {
					JSONObject dataObj = dataObjs.getJSONObject(i);

					// 解析并保存数据（YmComm）
					Z_YmCommItemObj object = new Z_YmCommItemObj();

					// 保存细节页面name字段
					String name = dataObj.getString("name");
					object.setName(name);
					// 保存细节页面content字段
					String content = dataObj.getString("content");
					object.setContent(content);
					// 保存细节页面images字段
					String images = dataObj.getString("images");
					object.setImages(images);
					// 保存细节页面time字段
					String time = dataObj.getString("time");
					object.setTime(time);
					// Comments keep their response order in the list.
					z_YmCommItemObjs.add(object);
				}
				// 将信息保存到ITEM中
				z_YMCommObj.setZ_YmCommItemObjs(z_YmCommItemObjs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_YMCommObj;
	}
	
	/** 解析sendMsg的页面 */

	public static Z_SendMsgObj parseSendMsg(String loadFromAsset) {

		Z_SendMsgObj z_SendMsgObj = null;

		try {
			z_SendMsgObj = new Z_SendMsgObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_SendMsgObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_SendMsgObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_SendMsgObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				// data must be an object when ret_code is "1"; an array or a missing key throws,
				// leaving just the header fields.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存msg
				String msg2 = data.getString("msg");
				z_SendMsgObj.setMsg2(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_SendMsgObj;

	}
	
	/** 解析chatMsg页面 */

	public static Z_ChatObj parseChatMsg(String loadFromAsset) {

		Z_ChatObj z_ChatObj = null;
		
		// Created per call and attached only after every chat item has parsed.
		ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<Z_ChatItemObj>();

		try {
			z_ChatObj = new Z_ChatObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ChatObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ChatObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ChatObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {
				
				// A paged payload; page_no and total_page are stored before the item array is
				// read, so they stay set even if an item fails.
				JSONObject data = jsonObj.getJSONObject("data");

				// 存page_no
				String page_no = data.getString("page_no");
				z_ChatObj.setPage_no(page_no);

				int total_page = data.getInt("total_page");
				z_ChatObj.setTotal_page(total_page);	
				
					// Items sit under data.msg, unlike parseChatMsgtTimer, where data itself is
					// the array.
					JSONArray dataObjs = data.getJSONArray("msg");
				
					for (int i = 0; i < dataObjs.length(); i++) {
						
						JSONObject dataObj = dataObjs.getJSONObject(i);

						// 解析并保存数据（Chat）
						Z_ChatItemObj object = new Z_ChatItemObj();

						// 保存细节页面id字段
						String id = dataObj.getString("id");
						object.setId(id);
						// 保存细节页面user_id字段
						String user_id = dataObj.getString("user_id");
						object.setUser_id(user_id);
						// 保存细节页面send_image字段
						String send_image = dataObj.getString("send_image");
						object.setSend_image(send_image);
						// 保存细节页面send_cn_name字段
						String send_cn_name = dataObj.getString("send_cn_name");
						object.setSend_cn_name(send_cn_name);
						
						// 保存细节页面receive_image字段
						String receive_image = dataObj.getString("receive_image");
						object.setReceive_image(receive_image);
						// 保存细节页面receive_cn_name字段
						String receive_cn_name = dataObj.getString("receive_cn_name");
						object.setReceive_cn_name(receive_cn_name);
						
						// 保存细节页面ms_send_date字段
						String ms_send_date = dataObj.getString("ms_send_date");
						object.setMs_send_date(ms_send_date);
						// 保存细节页面ms_text字段
						String ms_text = dataObj.getString("ms_text");
						object.setMs_text(ms_text);
						
						z_ChatItemObjs.add(object);
					}
					// 将信息保存到ITEM中
					z_ChatObj.setZ_ChatItemObjs(z_ChatItemObjs);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_ChatObj;
	}
	
	/** 解析chatMsg页面 */

	public static Z_ChatObj parseChatMsgtTimer(String loadFromAsset) {

		// Handles the same chat items as parseChatMsg but from an unpaged response, so page_no and
		// total_page are never set.
		Z_ChatObj z_ChatObj = null;
		
		ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<Z_ChatItemObj>();

		try {
			z_ChatObj = new Z_ChatObj();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ChatObj.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ChatObj.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ChatObj.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

					// data itself is the item array here; a paged object in its place throws and
					// leaves the list unattached.
					JSONArray dataObjs = jsonObj.getJSONArray("data");
				
					for (int i = 0; i < dataObjs.length(); i++) {
						
						JSONObject dataObj = dataObjs.getJSONObject(i);

						// 解析并保存数据（Chat）
						Z_ChatItemObj object = new Z_ChatItemObj();

						// 保存细节页面id字段
						String id = dataObj.getString("id");
						object.setId(id);
						// 保存细节页面user_id字段
						String user_id = dataObj.getString("user_id");
						object.setUser_id(user_id);
						// 保存细节页面to_id字段
						String to_id = dataObj.getString("to_id");
						object.setTo_id(to_id);
						
						// 保存细节页面send_image字段
						String send_image = dataObj.getString("send_image");
						object.setSend_image(send_image);
						// 保存细节页面send_cn_name字段
						String send_cn_name = dataObj.getString("send_cn_name");
						object.setSend_cn_name(send_cn_name);
						
						// 保存细节页面receive_image字段
						String receive_image = dataObj.getString("receive_image");
						object.setReceive_image(receive_image);
						// 保存细节页面receive_cn_name字段
						String receive_cn_name = dataObj.getString("receive_cn_name");
						object.setReceive_cn_name(receive_cn_name);
						
						// 保存细节页面ms_send_date字段
						String ms_send_date = dataObj.getString("ms_send_date");
						object.setMs_send_date(ms_send_date);
						// 保存细节页面ms_text字段
						String ms_text = dataObj.getString("ms_text");
						object.setMs_text(ms_text);
						
						// Items keep the response order, so the newest-first or oldest-first
						// ordering is whatever the response sends.
						z_ChatItemObjs.add(object);
					}
					// 将信息保存到ITEM中
					z_ChatObj.setZ_ChatItemObjs(z_ChatItemObjs);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z_ChatObj;
	}
	
	/** 解析首页轮播图片链接 */

	public static Z_ZxHomeImage parseZXHomeImg(String loadFromAsset) {
		Z_ZxHomeImage z_ZxHomeImage = null;
		// Holds one entry per image, in the order of the data array.
		ArrayList<Z_ZxHomeItemImage> zxHomeItemImages = new ArrayList<Z_ZxHomeItemImage>();

		try {
			z_ZxHomeImage = new Z_ZxHomeImage();

			JSONObject jsonObj = new JSONObject(loadFromAsset);
			// 保存TAG字段
			String ret_code = jsonObj.getString("ret_code");
			z_ZxHomeImage.setRet_code(ret_code);

			String ret_msg = jsonObj.getString("ret_msg");
			z_ZxHomeImage.setRet_msg(ret_msg);

			String msg = jsonObj.getString("msg");
			z_ZxHomeImage.setMsg(msg);

			String status = jsonObj.getString("ret_code");

			// 判断返回状态
			if (status.equals("1")) {

				// data must be an array of image entries; an empty array yields an empty list that
				// is still attached.
				JSONArray dataObjs = jsonObj.getJSONArray("data");

					for (int i = 0; i < dataObjs.length(); i++) {
						// A fresh item on each pass keeps the list entries distinct.
						Z_ZxHomeItemImage z_ZxHomeItemImage = new Z_ZxHomeItemImage();
						
						JSONObject dataObj = dataObjs.getJSONObject(i);

						// 保存image字段
						String images = dataObj.getString("image");
						z_ZxHomeItemImage.setImage(images);
						// 保存product_id字段
						String product_id = dataObj.getString("product_id");
						z_ZxHomeItemImage.setProduct_id(product_id);

						zxHomeItemImages.add(z_ZxHomeItemImage);
					}
					// 将信息保存到ITEM中
				z_ZxHomeImage.setZxHomeItemImages(zxHomeItemImages);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On any JSON error this is the object built so far, never null.
		return z_ZxHomeImage;
	}
	
}
