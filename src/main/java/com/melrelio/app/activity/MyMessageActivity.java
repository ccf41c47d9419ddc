/*
 * Shows the user's message conversations as a paged list fetched from the server, with
 * pull-to-refresh and load-more. Each request goes out through Utils.subimtHttpPost with a request
 * code, and the raw reply reaches the handler under that code. parseJson turns the reply into an
 * H_MyMessagePage and posts it back under the matching parsed-data code. The handler then either
 * replaces the list (first page) or appends to it (later pages). The page field and myMessList
 * carry paging state between calls, and type records which request was blocked by a missing
 * network so the reload button can retry it.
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
import com.melrelio.app.adapter.MyMessageAdapter;
import com.melrelio.app.entity.H_MyMessagePage;
import com.melrelio.app.entity.MyMessage;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewHJR;
import com.melrelio.app.view.MyMsgInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表类
 * 
 */
public class MyMessageActivity extends Activity implements XListViewHJR.IXListViewListHJR,
		MyMsgInterface {
	/** 用户令牌 **/
	private String token;
	/** 网络错误与主界面控件对象 **/
	private LinearLayout mymessage_error, mymessage_main;
	/** 重新加载对象 **/
	private TextView re_load_bnt;
	/** 上下文对象 **/
	private Context context;
	/** 默认1 **/
	private int page = 1;
	/** 加载对话框 **/
	private LoadDialog ld;
	/** mylistview **/
	private XListViewHJR mylistview;
	private MyMessageAdapter adapter;
	/**
	 * Codes come in pairs: GET_CODE and LOAD_GET_CODE tag the raw server reply, and JSON_CODE and
	 * LOAD_JSON_CODE tag the parsed page, for replacing and appending respectively.
	 */
	private static final int GET_CODE = 100;
	private static final int LOAD_GET_CODE = 102;
	private static final int JSON_CODE = 101;
	private static final int LOAD_JSON_CODE = 103;
	MyApplication myapp;
	/**
	 * Backing list shown by the adapter; a first-page result replaces this reference, and later
	 * pages are appended to it.
	 */
	List<MyMessage> list = new ArrayList<MyMessage>();
	/**
	 * Last parsed page; its page_no and total_page drive onLoadMore and the footer mode.
	 */
	H_MyMessagePage myMessList;
	/** 掉网标识 **/
	private int type;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;

	TextView hjr_center_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_layout);
		context = this;
		myapp = (MyApplication) getApplication();
		myapp.addActivity(this);
		init();
	}

	/**
	 * 初始化数据与控件
	 * 
	 */
	private void init() {
		mymessage_error = (LinearLayout) findViewById(R.id.mymessage_error);
		mymessage_main = (LinearLayout) findViewById(R.id.mymessage_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		mylistview = (XListViewHJR) findViewById(R.id.message_listview);
		// Hands this activity to the application as a MyMsgInterface; toRefresh below reloads page
		// 1 when called.
		myapp.setFreshInterface(this);
		mylistview.setXListViewListener(this);
		mylistview.setDividerHeight(0);
		token = Utils.jsonGetToken(context);
		/** 网络检查 start **/
		if (Utils.checkNetworkState(context)) {
			// The dialog is created only here and in the type 1 retry; refreshes and load-more
			// pass whatever ld already holds to getDate.
			ld = new LoadDialog(context, getString(R.string.loading_text));
			getDate(GET_CODE, page);
		} else {
			type = 1;
			// type 1 marks the initial load as pending, so the reload button repeats it with a
			// fresh dialog.
			Utils.netWorkError(false, mymessage_main, mymessage_error);
		}
		/** 网络检查 end **/
		hjr_center_text.setText(getString(R.string.mymesssge_title));
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are shifted down by one before indexing list, so row 1 maps to element
				// 0.
				Log.i("message----", list.get(arg2 - 1).getUserid());
				// Request code 100 makes onActivityResult reload page 1 when the chat screen
				// returns.
				startActivityForResult(new Intent(context, ChatActivity.class)
						.putExtra("sell_id", list.get(arg2 - 1).getUserid())
						.putExtra("toName", list.get(arg2 - 1).getCn_name())
						.putExtra("isInfo", true), 100);
			}

		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网络未连接，点击提示网络未连接
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, mymessage_main, mymessage_error);
					// type says which request was blocked: 1 the initial load, 2 a refresh from
					// page 1, 3 the next page of a load-more.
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
						// Retries load-more only while the server reported more pages than the
						// current one; otherwise the footer's loading state is stopped.
						if (myMessList != null
								&& myMessList.getTotal_page() > page) {
							page++;
							getDate(LOAD_GET_CODE, page);
						} else {
							mylistview.stopLoadMore();
						}
						break;
					default:
						break;
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}

		});
	}

	/**
	 * 解析json返回数据
	 * 
	 */
	public void parseJson(String json, int jsoncode) {
		try {
			Log.i("gggggggggggg", json + "tttttttttttttttttt");
			JSONObject jb = new JSONObject(json);// 获得json对象
			JSONObject jbdata = jb.getJSONObject("data");
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_MyMessagePage wml = new H_MyMessagePage();
			wml.setPage_no(page_no);
			// total_page is stored as an int for comparison with page, while page_no stays a
			// string and is parsed later in onLoadMore.
			wml.setTotal_page(Integer.parseInt(total_page));
			List<MyMessage> wm = new ArrayList<MyMessage>();
			Message msg = handler.obtainMessage();
			// 解释list的集合
			if (jsonArray.length() > 0) {
				// An empty msg array yields an empty list, which the handler shows with footer
				// mode 100.
				for (int i = 0; i < jsonArray.length(); i++) {
					String id = jsonArray.getJSONObject(i).getString("id");
					String userid = jsonArray.getJSONObject(i).getString("uid");
					String image = jsonArray.getJSONObject(i).getString(
							"image");
					String count = jsonArray.getJSONObject(i)
							.getString("count");
					String cn_name = jsonArray.getJSONObject(i).getString(
							"cn_name");
					String mr_text = jsonArray.getJSONObject(i).getString(
							"mr_text");
					String mr_date = jsonArray.getJSONObject(i).getString(
							"mr_date");
					wm.add(new MyMessage(id, userid,count, cn_name, mr_text, image,
							mr_date));
				}
			}
			wml.setMyMessList(wm);
			// The parsed page is posted back under the code the caller chose, so the handler knows
			// whether to replace or append.
			msg.what = jsoncode;
			msg.obj = wml;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// When parsing fails, no message is posted, so the dialog and the list's loading state
			// are closed here.
			if (ld != null) {
				ld.closeDialog();
			}
			mylistview.stopLoadMore();
			mylistview.stopRefresh();
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求数据
	 * 
	 */
	private void getDate(int jsoncode, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("action", "m_msg_myinfo"));
		params.add(new BasicNameValuePair("cur_page", page + ""));
		// The handler's GET_CODE and LOAD_GET_CODE cases receive the reply for jsoncode and parse
		// msg.obj as JSON text; cur_page selects the page.
		Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
	};

	/** handler **/
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 更新界面
			switch (msg.what) {
			case GET_CODE:
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:
				if (ld != null) {
					ld.closeDialog();
				}
				mylistview.stopLoadMore();
				mylistview.stopRefresh();
				myMessList = (H_MyMessagePage) msg.obj;
				list = myMessList.getMyMessList();
				// Footer mode for setAdapter is 101 when more pages remain, 102 on the last page
				// and 100 when empty; for example, total_page 3 with page 1 gives 101.
				if (list.size() > 0) {
					if (myMessList.getTotal_page() > page) {
						adapter = new MyMessageAdapter(context, list, handler);
						mylistview.setAdapter(adapter, 101);
					} else {
						adapter = new MyMessageAdapter(context, list, handler);
						mylistview.setAdapter(adapter, 102);
					}
				} else {
					adapter = new MyMessageAdapter(context, list, handler);
					mylistview.setAdapter(adapter, 100);
				}

				break;
			case LOAD_GET_CODE:
				parseJson(msg.obj.toString(), LOAD_JSON_CODE);
				break;
			case LOAD_JSON_CODE:
				// list is nulled in onDestroy, so a page arriving after that is dropped here.
				if (list == null) {
					break;
				}
				if (ld != null) {
					ld.closeDialog();
				}
				mylistview.stopLoadMore();
				mylistview.stopRefresh();
				myMessList = (H_MyMessagePage) msg.obj;
				// Appending keeps the adapter's existing rows, and the same footer codes as the
				// first load are applied through removeFootViewHJR.
				list.addAll(myMessList.getMyMessList());
				if (list.size() > 0) {
					if (myMessList.getTotal_page() > page) {
						adapter.notifyDataSetChanged();
						mylistview.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						mylistview.removeFootViewHJR(102);
					}
				} else {
					adapter.notifyDataSetChanged();
					mylistview.removeFootViewHJR(100);
				}

				break;
			// Code 105 is not produced by the request flow, and the adapter holds this handler;
			// after the deletion toast, the list is reloaded from page 1.
			case 105:
				Utils.show(context, getString(R.string.logistics_delete_success));
				page = 1;
				getDate(GET_CODE, page);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh always restarts at page 1; without network it stops the spinner and sets
	 * type 2 so the reload button repeats the refresh.
	 */
	@Override
	public void onRefresh() {
		if (Utils.checkNetworkState(context)) {
			page = 1;
			getDate(GET_CODE, page);
		} else {
			mylistview.stopRefresh();
			type = 2;
			Utils.netWorkError(false, mymessage_main, mymessage_error);
		}

	}

	@Override
	public void onLoadMore() {
		// Load-more is tried only when the last page held at least 10 items; a shorter page is
		// treated as the end.
		if (myMessList != null && myMessList.getMyMessList().size() >= 10) {
			if (Utils.checkNetworkState(context)) {
				// page is resynced from the server's page_no; for example, page_no "2" with
				// total_page 5 sets page to 2, then page 3 is requested.
				page = Integer.parseInt(myMessList.getPage_no());
				if (myMessList != null && myMessList.getTotal_page() > page) {
					page++;
					getDate(LOAD_GET_CODE, page);
				} else {
					mylistview.stopLoadMore();
				}
			} else {
				mylistview.stopLoadMore();
				type = 3;
				Utils.netWorkError(false, mymessage_main, mymessage_error);
			}

		} else {
			mylistview.stopLoadMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the chat screen started with code 100 triggers a page-1 reload, with the
		// same offline fallback as onRefresh.
		if (requestCode == 100) {
			if (Utils.checkNetworkState(context)) {
				page = 1;
				getDate(GET_CODE, page);
			} else {
				mylistview.stopRefresh();
				type = 2;
				Utils.netWorkError(false, mymessage_main, mymessage_error);
			}
		}
	}

	@Override
	public void toRefresh() {
		Log.i("Mymessage1", "2");
		this.onRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping list here is what makes the LOAD_JSON_CODE case ignore late replies.
		list.clear();
		if (list != null) {
			list = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (myMessList != null) {
			myMessList = null;
		}

	}

}
