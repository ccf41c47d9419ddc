/*
 * Shows the signed-in user's disclosures as a paged list, lets the user open an entry, and lets
 * them start a new one. Each load goes through getHttp, which posts action info_recommend with the
 * token and a page number. The handler receives the raw JSON under GET_CODE or LOAD_GET_CODE and
 * passes it to parseJson, which posts the built page back under JSON_CODE or LOAD_JSON_CODE. The
 * JSON_CODE path replaces list and the adapter, while LOAD_JSON_CODE appends to the same list. The
 * page field, mydisclist and type are shared by these steps and by the refresh, load-more and
 * reload callbacks.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.DiscloseAdapter;
import com.melrelio.app.entity.Disclose;
import com.melrelio.app.entity.H_MyDisclosePage;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewHJR;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的披露页面
 */
public class MyDiscloseActivity extends Activity implements XListViewHJR.IXListViewListHJR {
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;

	private XListViewHJR listView;
	private TextView mydisclose_bnt; // 发布咨询

	private Context context; // 上下文环境
	private String token; // 本地存储的user token
	private DiscloseAdapter adapter; // 适配器
	/**
	 * Last parsed page; its total_page and page_no decide whether load-more requests another page.
	 */
	private H_MyDisclosePage mydisclist;
	List<Disclose> list;

	// 界面加载dialog
	private LoadDialog ld;
	/**
	 * The what codes come in pairs: a response requested with GET_CODE is parsed and sent back as
	 * JSON_CODE, and LOAD_GET_CODE is sent back as LOAD_JSON_CODE.
	 */
	private static final int GET_CODE = 2000; // 初次加载或刷新加载
	private static final int JSON_CODE = 2001; // json解析

	private static final int LOAD_GET_CODE = 2002; // 加载更多使用
	private static final int LOAD_JSON_CODE = 2003; // json解析
	/**
	 * Page number of the last request; a refresh sets it to 1 and load-more advances it.
	 */
	private int page = 1;
	MyApplication myApplication;

	private LinearLayout disclose_error, disclose_main;
	private TextView re_load_bnt; // 重新加载按钮

	/**
	 * TYPE=1 初次加载 TYPE=2 刷新加载 TYPE=3 加载更多(上拉加载)
	 * 按照type值对应不同的行为，type在网络不可用时设定
	 */
	private int type; // 点击行为type,用于网络错误时点击“重新加载”

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydisclose_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 120 is the request code used when opening INDiscloseActivity from mydisclose_bnt; a
		// result of 110 from it reloads from page 1 with a fresh loading dialog.
		if (requestCode == 120 && resultCode == 110) {
			if (Utils.checkNetworkState(context)) {
				if (token != null) {
					ld = new LoadDialog(context, getString(R.string.loading_text));
					page = 1;
					getHttp(GET_CODE, page);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				// Records the failed action as an initial load so the reload button repeats it.
				type = 1;
				Utils.netWorkError(false, disclose_main, disclose_error);
			}
		}
	}

	private void init() {
		disclose_error = (LinearLayout) findViewById(R.id.disclose_error);
		disclose_main = (LinearLayout) findViewById(R.id.disclose_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);

		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		listView = (XListViewHJR) findViewById(R.id.mydisclose_listview);
		mydisclose_bnt = (TextView) findViewById(R.id.mydisclose_disclose_text);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		// With no token, no request is sent and no loading dialog is created; the user is only
		// told to log in.
		token = Utils.jsonGetToken(context);

		if (Utils.checkNetworkState(context)) {
			if (token != null) {
				ld = new LoadDialog(context, getString(R.string.loading_text));
				getHttp(GET_CODE, page);
			} else {
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		} else {
			type = 1;
			Utils.netWorkError(false, disclose_main, disclose_error);
		}

		hjr_center_text.setText(R.string.mydisclose_title);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list view's positions run one ahead of indexes in list, hence arg2 - 1. Only
				// an entry whose status parses to 2 opens the detail screen, and a non-numeric
				// status makes parseInt throw.
				if ((Integer.parseInt(list.get(arg2 - 1).getStatus())) == 2) {
					startActivity(new Intent(context, ZiXunInfoActivity.class).putExtra("productId", list.get(arg2 - 1).getProductId()));
				}
			}
		});

		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mydisclose_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, INDiscloseActivity.class), 120);
			}
		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						// Hides the error view and shows the main view again before it repeats the
						// failed action.
						Utils.netWorkError(true, disclose_main, disclose_error);
						// type 1 repeats the initial load with a dialog, and 2 repeats a refresh
						// from page 1. Type 3 repeats a load-more, which advances page only while
						// total_page is greater than it.
						switch (type) {
						case 1:
							ld = new LoadDialog(context, getString(R.string.loading_text));
							getHttp(GET_CODE, page);
							break;
						case 2:
							page = 1;
							getHttp(GET_CODE, page);
							break;
						case 3:
							if (mydisclist != null && mydisclist.getTotal_page() > page) {
								page = page + 1;
								getHttp(LOAD_GET_CODE, page);
							} else {
								listView.stopLoadMore();
							}
							break;

						default:
							break;
						}
					} else {
						Utils.show(context, getString(R.string.no_user_info_tologin));
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

	}

	// ******************************网络请求data区域*****************************//
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				// The raw response text arrives in msg.obj; parseJson turns it into a page and
				// posts it back under JSON_CODE.
				String json = msg.obj.toString();
				parseJson(json, JSON_CODE);
				break;
			case JSON_CODE:
				// Stops both pull animations and closes the dialog, whichever action started the
				// load.
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				mydisclist = (H_MyDisclosePage) msg.obj;
				list = mydisclist.getMyDiscloseList();
				// The footer code passed with the adapter is 101 when more pages remain, 102 on
				// the last page and 100 when the page came back empty. For example, page 1 with
				// total_page 3 and some entries gives 101.
				if (list.size() > 0) {
					if (mydisclist.getTotal_page() > page) {
						adapter = new DiscloseAdapter(context, list);
						listView.setAdapter(adapter, 101);
					} else {
						adapter = new DiscloseAdapter(context, list);
						listView.setAdapter(adapter, 102);
					}
				} else {
					adapter = new DiscloseAdapter(context, list);
					listView.setAdapter(adapter, 100);
				}

				break;
			case LOAD_GET_CODE:
				String jsonArticle = msg.obj.toString();
				parseJson(jsonArticle, LOAD_JSON_CODE);
				break;
			case LOAD_JSON_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				mydisclist = (H_MyDisclosePage) msg.obj;
				// Appending needs the list from an earlier JSON_CODE load; without one, the page
				// is dropped once the dialog has closed.
				if (list == null) {
					break;
				}
				// Appends into the list the adapter already holds, so notifyDataSetChanged is
				// enough and no new adapter is set.
				list.addAll(mydisclist.getMyDiscloseList());
				if (list.size() > 0) {
					if (mydisclist.getTotal_page() > page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					listView.removeFootViewHJR(100);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The page parameter shadows the field, and callers pass the field itself. jsoncode picks the
	 * handler branch that treats the response: GET_CODE replaces the list and LOAD_GET_CODE
	 * appends.
	 */
	private void getHttp(int jsoncode, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "info_recommend"));
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("cur_page", page + ""));
		Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
	}

	/**
	 * @param json
	 *            json解析
	 */
	public void parseJson(String json, int JSON_CODE) {
		// The parameter JSON_CODE shadows the constant and becomes msg.what, so one parser serves
		// both JSON_CODE and LOAD_JSON_CODE. page_no is kept as a string, while total_page is
		// parsed to an int.
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject jbdata = jb.getJSONObject("data");
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_MyDisclosePage disclosePage = new H_MyDisclosePage();
			disclosePage.setPage_no(page_no);
			disclosePage.setTotal_page(Integer.parseInt(total_page));
			List<Disclose> list = new ArrayList<Disclose>();
			Message msg = handler.obtainMessage();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Every field is read with getString, so one entry missing any of these keys
					// throws and aborts the whole page.
					String id = jsonArray.getJSONObject(i).getString("id");
					String uid = jsonArray.getJSONObject(i).getString("uid");
					String date = jsonArray.getJSONObject(i).getString("date");
					String content = jsonArray.getJSONObject(i).getString("content");
					String uname = jsonArray.getJSONObject(i).getString("uname");
					String reply = jsonArray.getJSONObject(i).getString("reply");
					String reason = jsonArray.getJSONObject(i).getString("reason");
					String status = jsonArray.getJSONObject(i).getString("status");
					String wool = jsonArray.getJSONObject(i).getString("wool");
					String prod_id = jsonArray.getJSONObject(i).getString("prod_id");
					// The constructor takes its arguments in a different order from the reads: id,
					// date, uid and prod_id come first, then the rest.
					list.add(new Disclose(id, date, uid, prod_id, content, uname, reply, reason, status, wool));
				}
			}
			disclosePage.setMyDiscloseList(list);
			msg.what = JSON_CODE;
			msg.obj = disclosePage;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// On a parse failure no message is sent, so the list keeps its earlier contents; only
			// the animations and the dialog are stopped.
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			listView.stopLoadMore();
			listView.stopRefresh();
			ld.closeDialog();
		}
	}

	@Override
	public void onRefresh() {
		if (Utils.checkNetworkState(context)) {
			// A refresh always restarts at page 1 and reuses the existing ld instead of creating a
			// new dialog.
			page = 1;
			getHttp(GET_CODE, page);
		} else {
			listView.stopRefresh();
			// Type 2 lets the reload button repeat this refresh.
			type = 2;
			Utils.netWorkError(false, disclose_main, disclose_error);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is tried only when the last page held at least 10 entries; a shorter page is
		// taken as the end.
		if (mydisclist != null && mydisclist.getMyDiscloseList().size() >= 10) {
			if (Utils.checkNetworkState(context)) {
				// page is reset from the server's page_no before it advances: page_no "2" with
				// total_page 3 requests page 3, while page_no "3" only stops the footer.
				page = Integer.parseInt(mydisclist.getPage_no());
				if (mydisclist != null && mydisclist.getTotal_page() > page) {
					page++;
					getHttp(LOAD_GET_CODE, page);
				} else {
					listView.stopLoadMore();
				}
			} else {
				listView.stopLoadMore();
				// Type 3 lets the reload button retry this load-more.
				type = 3;
				Utils.netWorkError(false, disclose_main, disclose_error);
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
		mydisclist = null;
		if (list != null) {
			list.clear();
		}
		list = null;
	}
}
