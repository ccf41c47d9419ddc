/*
 * Shows the signed-in user's own submitted reports as a paged list with pull-to-refresh and
 * pull-to-load-more. Every fetch goes through getHttp with a request code. The handler turns
 * GET_CODE and LOAD_GET_CODE replies into parseJson calls, which post the parsed page back under
 * JSON_CODE, which replaces the list, or LOAD_JSON_CODE, which appends to it. The page field
 * tracks the last page asked for, and type records which action found no network so the reload
 * button can repeat it. A row opens its article only when its status is 2.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.DiscloseAdapter;
import com.evmenex.quhao.entity.Disclose;
import com.evmenex.quhao.entity.H_MyDisclosePage;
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

/**
 * 我的爆料
 * 
 */
public class MyDiscloseActivity extends Activity implements XListViewHJR.IXListViewListHJR {
	/**
	 * The request codes pair with the parse codes: GET_CODE replies are parsed into JSON_CODE
	 * messages and LOAD_GET_CODE replies into LOAD_JSON_CODE messages, so a first page and a later
	 * page take separate paths in the handler.
	 */
	private static final int GET_CODE = 2000;// post请求成功
	private static final int JSON_CODE = 2001;// 下载成功
	private static final int LOAD_GET_CODE = 2002;// 上拉post请求成功
	private static final int LOAD_JSON_CODE = 2003;// 下载成功

	/**
	 * Last page number requested. It is reset to 1 for a fresh load and raised by one for each
	 * load-more, and the handler compares it with the server's total page count to choose the list
	 * footer.
	 */
	private int page = 1;
	private LinearLayout disclose_error;
	private LinearLayout disclose_main;
	TextView hjr_center_text;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	private Context context;
	private XListViewHJR listView;
	/**
	 * Rows shown by the adapter; the first page replaces this list and later pages extend it in
	 * place.
	 */
	List<Disclose> list;
	/**
	 * Holds only the most recently parsed page, not the whole list, so its row count and page_no
	 * describe the last reply.
	 */
	private H_MyDisclosePage mydisclist;
	private TextView re_load_bnt;
	private TextView mydisclose_bnt;
	MyApplication myApplication;
	private String token;
	private DiscloseAdapter adapter;
	private LoadDialog ld;
	/**
	 * Records which action found no network: 1 for the first load or a reload after submitting, 2
	 * for a refresh, 3 for a load-more. The reload button switches on it to repeat that action.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydisclose_layout);
		myApplication = (MyApplication) this.getApplication();
		myApplication.addActivity(this);
		this.context = this;
		init();
	}

	/**
	 * 爆料页面返回后重新加载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 120 is the request code the submit button uses to start INDiscloseActivity; on the
		// matching result the list is fetched again from page 1, so new items appear.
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
				type = 1;
				Utils.netWorkError(false, disclose_main, disclose_error);
			}
		}
	};

	/**
	 * id初始化并设置数据值
	 */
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
		// A null token means no signed-in user, so nothing is fetched and a prompt to log in is
		// shown instead.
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
				// Positions are shifted by one against list indexes, so position 1 reads
				// list.get(0); the status string must parse as an integer or parseInt throws.
				if (Integer.parseInt(list.get(arg2 - 1).getStatus()) == 2) {// 被确认是新闻状态时，才能查看跳转
					startActivity(
							new Intent(context, ZiXunInfoActivity.class).putExtra("productId", list.get(arg2 - 1).getProductId()));
				}
			}
		});
		// 返回按钮
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDiscloseActivity.this.finish();
			}
		});
		// 我要爆料按钮
		mydisclose_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDiscloseActivity.this.startActivityForResult(new Intent(context, INDiscloseActivity.class), 120);
			}
		});
		// 重新加载
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						// Switches back to the main view before retrying; if type is still 0, no
						// case matches and nothing is fetched.
						Utils.netWorkError(true, disclose_main, disclose_error);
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
							// Uses the same bound as onLoadMore: with total_page 4 and page 2 this
							// asks for page 3; on the last page it only stops the footer
							// indicator.
							if (mydisclist != null && mydisclist.getTotal_page() > page) {
								page = page + 1;
								getHttp(LOAD_GET_CODE, page);
							} else {
								listView.stopLoadMore();
							}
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

	/**
	 * post请求
	 * 
	 * @param jsoncode
	 * @param page
	 */
	private void getHttp(int jsoncode, int page) {
		// Builds the form fields of one request; the reply comes back to handler under jsoncode,
		// and ld is passed along with it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "info_recommend"));
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("cur_page", page + ""));
		Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE://
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case LOAD_GET_CODE://
				parseJson(msg.obj.toString(), LOAD_JSON_CODE);
				break;
			// First page or refresh: the list and adapter are rebuilt from this reply, and the
			// footer mode given to setAdapter depends on whether rows exist and whether total_page
			// exceeds page.
			case JSON_CODE://第一次
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				mydisclist = (H_MyDisclosePage) msg.obj;
				list = mydisclist.getMyDiscloseList();
				// For example, 10 rows with total_page 3 and page 1 take the more-pages branch, 4
				// rows with total_page 1 take the last-page branch, and 0 rows take the empty
				// branch.
				if (list.size() > 0) {// 真的有数据
					if (mydisclist.getTotal_page() > page) {// 还有数据
						adapter = new DiscloseAdapter(context, list);
						listView.setAdapter(adapter, 101);
					} else {// 没有数据
						adapter = new DiscloseAdapter(context, list);
						listView.setAdapter(adapter, 102);
					}
				} else {// 没有数据
					adapter = new DiscloseAdapter(context, list);
					listView.setAdapter(adapter, 100);
				}
				break;
			// Later page: its rows are appended to list, the same object given to the adapter in
			// the JSON_CODE branch, so notifyDataSetChanged shows them.
			case LOAD_JSON_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				mydisclist = (H_MyDisclosePage) msg.obj;
				// Without a first page there is no list or adapter to extend, so this reply is
				// dropped.
				if (list == null) {
					break;
				}
				list.addAll(mydisclist.getMyDiscloseList());
				if (list.size() > 0) {// 真的有数据
					if (mydisclist.getTotal_page() > page) {// 还有数据
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {// 没有数据
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {// 没有数据
					listView.removeFootViewHJR(100);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * json解析
	 * 
	 * @param json
	 * @param JSON_CODE
	 */
	public void parseJson(String json, int JSON_CODE) {
		// Expects data.page_no, data.total_page and the data.msg array. The JSON_CODE parameter
		// hides the constant and is the code to post. On JSONException a log line is written, the
		// indicators are stopped and the dialog is closed, and no message is posted.
		try {
			JSONObject jbdata = new JSONObject(json).getJSONObject("data");
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_MyDisclosePage wml = new H_MyDisclosePage();
			wml.setPage_no(page_no);
			wml.setTotal_page(Integer.parseInt(total_page));
			// This local list shadows the field and holds only this page's rows; an empty msg
			// array yields an empty list, which the handler treats as no data.
			List<Disclose> list = new ArrayList<Disclose>();
			Message msg = handler.obtainMessage();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					// Arguments follow the constructor's order, with date before uid and prod_id
					// before content, which differs from the order the fields are read.
					list.add(new Disclose(id, date, uid, prod_id, content, uname, reply, reason, status, wool));
				}
			}
			wml.setMyDiscloseList(list);
			msg.what = JSON_CODE;
			msg.obj = wml;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			listView.stopLoadMore();
			listView.stopRefresh();
			ld.closeDialog();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 under GET_CODE, so the JSON_CODE branch rebuilds the
		// list.
		if (Utils.checkNetworkState(context)) {// 有网
			page = 1;
			getHttp(GET_CODE, page);
		} else {// 网络没有
			listView.stopRefresh();
			type = 2;
			Utils.netWorkError(false, disclose_main, disclose_error);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is tried only when the last reply had at least 10 rows; a shorter page is
		// taken as the end and the indicator is just stopped.
		if (mydisclist != null && mydisclist.getMyDiscloseList().size() >= 10) {
			if (Utils.checkNetworkState(context)) {// 有网
				// page is re-read from the server's page_no; for example, page_no "2" with
				// total_page 3 requests page 3.
				page = Integer.parseInt(mydisclist.getPage_no());
				if (mydisclist != null && mydisclist.getTotal_page() > page) {
					page = page + 1;
					getHttp(LOAD_GET_CODE, page);
				} else {
					listView.stopLoadMore();
				}
			} else {// 网络没有
				listView.stopLoadMore();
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
		// Drops the parsed page and clears the shared row list when the screen is destroyed.
		mydisclist = null;
		if (list != null) {
			list.clear();
		}
		list = null;
	}
}
