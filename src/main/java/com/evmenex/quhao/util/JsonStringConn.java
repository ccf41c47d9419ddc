/*
 * Turns paged product replies into a Product_list, one method for the favourites reply and one for
 * the cashback-order reply. Both read the "msg" array into Product objects and then page_no and
 * total_page. An item that fails is logged and still added half-filled. A JSONException outside
 * the item block reports what 3 through the Handler and returns null, so callers must check for
 * null.
 */
package com.evmenex.quhao.util;

import android.os.Handler;
import android.os.Message;

import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.entity.Product_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringConn {
	// 解析收藏返回json
	public static Product_list love_string(String json, Handler hand) {
		// Items are attached to pro_list only after the whole array and both page numbers parse,
		// so a failure there discards every item.
		List<Product> l = new ArrayList<Product>();
		Product_list pro_list = new Product_list();
		try {
			JSONObject js = new JSONObject(json);
			JSONArray ja = js.getJSONArray("msg");
			for (int i = 0; i < ja.length(); i++) {
				Product pro = new Product();
				JSONObject j = ja.getJSONObject(i);
				try {
					pro.setPro_num(j.getString("id"));// 商品编号(用于点击查看商品)
					pro.setPro_img(j.getString("images"));// 商品图片
					pro.setPro_name(j.getString("title"));// 商品名字
					pro.setStore_name(j.getString("mall"));// 商品存放商场
					pro.setPro_date(j.getString("date"));
					pro.setPro_old_value(j.getString("old_price"));// 商品原价
					pro.setPro_value(j.getString("new_price"));// 商品现价
					pro.setState(j.getString("type"));// 返回状态（0，优惠更新,1，价格高于设定的提醒提醒 ,2价格持平, 3价格下降）
					pro.setPro_back(j.getString("predict_money"));// 剩余返现
					// A missing or non-numeric collects lands in the catch below. So does any
					// earlier missing key, which leaves the later fields unset and sets
					// collect_num to 0.
					pro.setCollect_num(Integer.parseInt(j
							.getString("collects")));// 收藏人数
				} catch (Exception e) {
					e.printStackTrace();
					pro.setCollect_num(0);
				}
				l.add(pro);
			}
			// A missing page_no or total_page throws JSONException, so the caller gets null rather
			// than a partial page.
			pro_list.setPage_no(js.getInt("page_no"));// 当前页
			pro_list.setPage_total(js.getInt("total_page"));// 总页数
			pro_list.setPro(l);// 商品数组
			return pro_list;
		} catch (JSONException e) {
			Message m = new Message();
			m.what = 3;
			m.obj = "数据异常";
			hand.sendMessage(m);
			e.printStackTrace();
		}
		return null;
	}

	// 解析返现返回json
	public static Product_list order_string(String json, Handler hand) {
		List<Product> l = new ArrayList<Product>();
		Product_list pro_list = new Product_list();
		try {
			JSONObject js = new JSONObject(json);
			JSONArray ja = js.getJSONArray("msg");
			for (int i = 0; i < ja.length(); i++) {
				Product pro = new Product();
				JSONObject j = ja.getJSONObject(i);
				try {
					pro.setPro_num(j.getString("order_no"));// 商品编号
					// A non-numeric id throws before unique_id and the rest are read, so that item
					// is added with only its order number set.
					pro.setId(Integer.parseInt(j.getString("id")));
					pro.setUnique_token(j.getString("unique_id"));// 订单标号
					pro.setPro_img(j.getString("action_image"));// 商品图片
					pro.setPro_name(j.getString("prod_name"));// 商品名字
					pro.setStore_name(j.getString("action_name"));// 商品存放商场
					pro.setPro_date(j.getString("time"));// 订单时间
					pro.setPro_value(j.getString("money"));// 订单返现金额
					pro.setPro_back(j.getString("user_money"));// 此账号余额
					pro.setPro_back_state(j.getString("status"));// 返现状态
				} catch (Exception e) {
					e.printStackTrace();
				}
				l.add(pro);
			}
			pro_list.setPage_no(js.getInt("page_no"));// 当前页
			pro_list.setPage_total(js.getInt("total_page"));// 总页数
			pro_list.setPro(l);// 商品数组
			return pro_list;
		} catch (JSONException e) {
			// Unlike love_string, no obj is attached, so a handler for what 3 sees a null obj from
			// this path.
			hand.sendEmptyMessage(3);
			e.printStackTrace();
		}
		return null;
	}
}
