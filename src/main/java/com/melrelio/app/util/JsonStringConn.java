/*
 * Turns server JSON text into list and version entities. The two list parsers expect an object
 * whose "msg" array holds one entry per product, next to "page_no" and "total_page" keys, and they
 * copy each entry's string fields into a Product. The version parser expects a top-level array
 * instead. If the structure itself can't be parsed, the failure goes to the supplied Handler as
 * message code 3 and the method returns null, so the Handler is used only on failure.
 */
package com.melrelio.app.util;

import android.os.Handler;
import android.os.Message;

import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.entity.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：列表数据json转换工具类
 */
public class JsonStringConn {

	/**
	 * 收藏夹列表
	 * 
	 * @param str
	 * @return
	 */
	public static Product_list love_string(String str, Handler hand) {
		List<Product> l = new ArrayList<Product>();
		Product_list pro_list = new Product_list();
		try {
			JSONObject js = new JSONObject(str);
			// If "msg" is missing or isn't an array, getJSONArray throws and control jumps
			// straight to the outer catch, which drops the whole page.
			JSONArray ja = js.getJSONArray("msg");
			for (int i = 0; i < ja.length(); i++) {
				Product pro = new Product();
				JSONObject j = ja.getJSONObject(i);
				// A missing field stops only this entry's later setters. Fields set before it keep
				// their values, and the entry is still added below.
				try {
					pro.setPro_num(j.getString("id"));
					pro.setPro_img(j.getString("images"));
					pro.setPro_name(j.getString("title"));
					pro.setStore_name(j.getString("mall"));
					pro.setPro_date(j.getString("date"));
					pro.setPro_old_value(j.getString("old_price"));
					pro.setPro_value(j.getString("new_price"));
					pro.setState(j.getString("type"));
					pro.setPro_back(j.getString("predict_money"));
					pro.setCollect_num(Integer.parseInt(j
							.getString("collects")));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure here resets the count to 0. For example, "collects" of "abc"
					// makes parseInt throw, while "12" would have given 12.
					pro.setCollect_num(0);
				}

				l.add(pro);

			}

			// The paging keys are read after the loop, so a missing key throws away every entry
			// already built.
			pro_list.setPage_no(js.getInt("page_no"));
			pro_list.setPage_total(js.getInt("total_page"));
			pro_list.setPro(l);

			return pro_list;
		} catch (JSONException e) {
			Message msg=new Message();
			msg.what=3;
			msg.obj="数据异常";
			hand.sendMessage(msg);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 订单列表
	 * 
	 * @param str
	 * @return
	 */
	public static Product_list order_string(String str, Handler hand) {
		List<Product> l = new ArrayList<Product>();
		Product_list pro_list = new Product_list();

		try {
			JSONObject js = new JSONObject(str);
			JSONArray ja = js.getJSONArray("msg");
			for (int i = 0; i < ja.length(); i++) {
				Product pro = new Product();
				JSONObject j = ja.getJSONObject(i);
				try {
					pro.setPro_num(j.getString("order_no"));
					// The id arrives as a string. A non-numeric value makes parseInt throw, which
					// skips every field after it for this entry.
					pro.setId(Integer.parseInt(j.getString("id")));
					pro.setUnique_token(j.getString("unique_id"));
					pro.setPro_img(j.getString("action_image"));
					pro.setPro_name(j.getString("prod_name"));
					pro.setStore_name(j.getString("action_name"));
					pro.setPro_date(j.getString("time"));
					pro.setPro_value(j.getString("money"));
					pro.setPro_back(j.getString("user_money"));
					pro.setPro_back_state(j.getString("status"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				l.add(pro);
			}

			pro_list.setPage_no(js.getInt("page_no"));
			pro_list.setPage_total(js.getInt("total_page"));
			pro_list.setPro(l);

			return pro_list;
		} catch (JSONException e) {
			// Unlike the favourites parser, this sends code 3 with no text in obj.
			hand.sendEmptyMessage(3);
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 版本更新
	 * 
	 * @param str
	 * @return
	 */
	public static Version version_string(String str, Handler hand) {
		Version v = new Version();
		try {
			JSONArray ja = new JSONArray(str);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject j = ja.getJSONObject(i);
				try {
					// Each element overwrites the values of the one before, so the last element
					// wins. An empty array returns a Version with nothing set.
					v.setVersion_num(j.getString("version_num"));
					v.setVersion_url(j.getString("version_url"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return v;
		} catch (JSONException e) {
			hand.sendEmptyMessage(3);
			e.printStackTrace();

		}

		return null;
	}

}
