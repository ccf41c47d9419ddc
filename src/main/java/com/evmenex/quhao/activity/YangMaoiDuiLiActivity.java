/*
 * Paged list of exchange items with pull-to-refresh and load-more. getDate posts action
 * exchange_list with the token and page through Utils.subimtHttpPost, which reports the raw reply
 * to handler under the given code. The handler passes GET_CODE and LOAD_GET_CODE replies to
 * parseJson. parseJson builds an H_WoolDuiLiPage and sends it back as JSON_CODE or LOAD_JSON_CODE.
 * A first-page reply replaces the adapter, while load-more appends to the shared list. type
 * records which action failed offline so the reload button can repeat it.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.YangMaoAdapter;
import com.evmenex.quhao.entity.H_WoolDuiLiPage;
import com.evmenex.quhao.entity.YangMaoDuiLi;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewHJR;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YangMaoiDuiLiActivity extends Activity implements
		XListViewHJR.IXListViewListHJR {
	TextView hjr_center_text, hjr_right_text;
	LoadDialog ld;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	private XListViewHJR listView;// 列表数据
	private YangMaoAdapter adapter;
	private Context context;
	private String token;
	private H_WoolDuiLiPage woollist;
	private List<YangMaoDuiLi> list;
	private LinearLayout wool_main, wool_error;
	private TextView re_load_bnt;
	MyApplication myApplication;
	/**
	 * 1 = first load, 2 = refresh, 3 = load more; set only when that action finds no network.
	 */
	private int type;
	private static final int GET_CODE = 2000;// 第一次网络请求到数据
	private static final int JSON_CODE = 2001;// 第一次读出数据，并放在页面上
	private static final int LOAD_GET_CODE = 2002;// 加载更多网络请求
	private static final int LOAD_JSON_CODE = 2003;// 加载更多读出数据
	/**
	 * Given to the adapter with the handler; the handler treats this code as a successful exchange
	 * and shows a toast.
	 */
	private static final int DUIHUAN_CODE = 101;

	/**
	 * One-based; reset to 1 on refresh and taken from the server's page_no on load-more.
	 */
	private int page = 1;// 当前页码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yangyaoiduili_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		wool_main = (LinearLayout) findViewById(R.id.wooldl_main);
		wool_error = (LinearLayout) findViewById(R.id.wooldl_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		hjr_right_text = (TextView) findViewById(R.id.hjr_right_text);
		listView = (XListViewHJR) findViewById(R.id.yangmao_listview);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		hjr_center_text.setText(R.string.wool_title);
		hjr_right_text.setText(R.string.wool_dhjl);
		hjr_right_text.setTextColor(Color.parseColor("#B1955F"));
		// Read once; if it is null, getDate sends nothing, so the list never loads.
		token = Utils.jsonGetToken(context);
		if (Utils.checkNetworkState(context)) {
			ld = new LoadDialog(context, getString(R.string.loading_text));
			getDate(GET_CODE, page);
		} else {
			type = 1;
			Utils.netWorkError(false, wool_main, wool_error);
		}

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hjr_right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DuiHuanJiluActivity.class));
			}
		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, wool_main, wool_error);
					// Only case 1 opens a new loading dialog; refresh and load-more rely on the
					// list's own indicators.
					switch (type) {
					case 1:
						ld = new LoadDialog(context,
								getString(R.string.loading_text));
						getDate(GET_CODE, page);
						break;
					case 2:
						page = 1;
						getDate(GET_CODE, page);
						break;
					case 3:
						// With total_page 3 and page 1 this requests page 2; on the last page it
						// just stops the footer.
						if (woollist != null
								&& woollist.getTotal_page() > page) {
							page++;
							getDate(LOAD_GET_CODE, page);
						} else {
							listView.stopLoadMore();
						}
						break;
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
	}

	/**
	 * 得到数据，并且可以自定义刷新的标记
	 * 
	 * @param jsoncode
	 *            json的自定义码
	 * @param page
	 *            当前页
	 */
	private void getDate(int jsoncode, int page) {
		// Without a token no request is made and no reply will arrive.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "exchange_list"));
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("cur_page", page + ""));
			Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:// 第一页网络请求返回
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:// 第一页数据，显示列表
				ld.closeDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				woollist = (H_WoolDuiLiPage) msg.obj;
				list = woollist.getWoollist();
				// The number passed to setAdapter follows the data: 100 for no items, 102 for a
				// single page, 101 when more pages exist.
				if (list.size() > 0) {
					if (woollist.getTotal_page() > 1) {// 总的页数大于1页
						adapter = new YangMaoAdapter(
								YangMaoiDuiLiActivity.this,
								list,
								handler, DUIHUAN_CODE,token);
						listView.setAdapter(adapter, 101);
					} else {// 只有一页
						adapter = new YangMaoAdapter(
								YangMaoiDuiLiActivity.this,
								list,
								handler, DUIHUAN_CODE,token);
						listView.setAdapter(adapter, 102);
					}
				} else {// 没有数据时
					adapter = new YangMaoAdapter(YangMaoiDuiLiActivity.this,
							list, handler, DUIHUAN_CODE,token);
					listView.setAdapter(adapter, 100);
				}
				break;

			case LOAD_GET_CODE:// 加载更多，网络请求返回
				parseJson(msg.obj.toString(), LOAD_JSON_CODE);
				break;

			case LOAD_JSON_CODE:// 加载更多，追加数据
				// onDestroy nulls list, so a reply arriving after the screen closes is dropped
				// here.
				if (list == null) {// 页面已销毁
					break;
				}
				ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				woollist = (H_WoolDuiLiPage) msg.obj;
				list.addAll(woollist.getWoollist());
				// Size includes earlier pages, so 100 is chosen only when nothing at all has
				// loaded.
				if (list.size() > 0) {
					// With total_page 4 and page 2 the footer mode is 101; on page 4 it becomes
					// 102.
					if (woollist.getTotal_page() > page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					adapter.notifyDataSetChanged();
					listView.removeFootViewHJR(100);
				}
				break;
			case DUIHUAN_CODE:
				Utils.show(context, getString(R.string.wool_dhcg));
				break;
			}
		};
	};

	/**
	 * 解析json数据
	 * 
	 * @param json
	 * @param JSON_CODE
	 */
	public void parseJson(String json, int JSON_CODE) {
		Log.i("yangmao------", json);
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject jbdata = jb.getJSONObject("data");
			// page_no is kept as text and parsed later by onLoadMore; total_page is parsed to int
			// here.
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_WoolDuiLiPage wml = new H_WoolDuiLiPage();
			wml.setPage_no(page_no);
			wml.setTotal_page(Integer.parseInt(total_page));
			List<YangMaoDuiLi> list = new ArrayList<YangMaoDuiLi>();
			// The parameter JSON_CODE shadows the constant, so the reply is sent under whichever
			// code the caller passed.
			Message msg = handler.obtainMessage();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					String id = jsonArray.getJSONObject(i).getString("id");
					String title = jsonArray.getJSONObject(i)
							.getString("title");
					String wool = jsonArray.getJSONObject(i).getString("wool");
					String price = jsonArray.getJSONObject(i).getString("price");
					String images = jsonArray.getJSONObject(i).getString(
							"images");
					list.add(new YangMaoDuiLi(id, title, wool, price,images));
				}
			}
			wml.setWoollist(list);
			msg.what = JSON_CODE;
			msg.obj = wml;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// On malformed JSON no message is sent; the dialog and both list indicators are
			// stopped here instead.
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			if (ld != null) {
				ld.closeDialog();
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			Utils.show(context, "数据加载失败");
		}
	}

	@Override
	public void onRefresh() {
		if (Utils.checkNetworkState(context)) {
			page = 1;
			getDate(GET_CODE, page);
		} else {
			listView.stopRefresh();
			type = 2;
			Utils.netWorkError(false, wool_main, wool_error);
		}
	}

	@Override
	public void onLoadMore() {
		// A page with fewer than 10 items is treated as the end, and no request is made.
		if (woollist != null && woollist.getWoollist().size() >= 10) {
			if (Utils.checkNetworkState(context)) {
				// Uses the server's page number, so with page_no "2" and total_page 4 the next
				// request is page 3.
				page = Integer.parseInt(woollist.getPage_no());
				if (woollist != null && woollist.getTotal_page() > page) {
					page = page + 1;
					getDate(LOAD_GET_CODE, page);
				} else {
					listView.stopLoadMore();
				}
			} else {
				listView.stopLoadMore();
				type = 3;
				Utils.netWorkError(false, wool_main, wool_error);
			}
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter = null;
		}
		// Clearing and nulling list also lets the LOAD_JSON_CODE guard ignore late replies.
		if (list != null) {
			list.clear();
		}
		list = null;
		woollist = null;
	}
}
