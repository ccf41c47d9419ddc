/*
 * Shows the user's message list in a pull-to-refresh list and loads it one page at a time through
 * a "m_msg_myinfo" request sent with Utils.subimtHttpPost. The handler passes GET_CODE and
 * LOAD_GET_CODE replies as text to parseJson. parseJson builds an H_MyMessagePage and posts it
 * back as JSON_CODE, which replaces the rows, or LOAD_JSON_CODE, which appends them. The fields
 * page, myMessList and list are shared between requesting, parsing and loading more. When the
 * network is down, type records which action the reload button should repeat. Tapping a row opens
 * ChatActivity, and coming back from it reloads page 1.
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
import com.evmenex.quhao.adapter.MyMessageAdapter;
import com.evmenex.quhao.entity.H_MyMessagePage;
import com.evmenex.quhao.entity.MyMessage;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewHJR;
import com.evmenex.quhao.view.MyMsgInterface;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息主页面
 */
public class MyMessageActivity extends Activity implements
		XListViewHJR.IXListViewListHJR, MyMsgInterface {

	private LoadDialog ld;
	private Context context;
	MyApplication myapp;
	private XListViewHJR mylistview;
	/** ListView适配器 **/
	private MyMessageAdapter adapter;
	TextView hjr_center_text;
	/** 页面上的返回按钮 **/
	RelativeLayout hjr_left_back;
	/** 页面上的其他按钮 **/
	ImageView hjr_left_img;
	/**
	 * 请求网络发生错误的时候，显示的主布局
	 **/
	private LinearLayout mymessage_error;
	/** 请求成功后，显示的主界面 **/
	private LinearLayout mymessage_main;
	/** 重新加载按钮 **/
	private TextView re_load_bnt;
	H_MyMessagePage myMessList;
	/** 存放当前分页的值 **/
	private int page = 1;
	/**
	 * Rows currently shown. JSON_CODE replaces this list with a new one and builds a new adapter
	 * on it; LOAD_JSON_CODE appends to it and only notifies the adapter.
	 */
	List<MyMessage> list = new ArrayList<MyMessage>();
	/**
	 * 当前界面刷新方式 1初始化，开始请求网络 2重新刷新 3加载更多
	 */
	private int type;
	private String token;
	/**
	 * The codes come in pairs: GET_CODE and LOAD_GET_CODE carry raw reply text, and JSON_CODE and
	 * LOAD_JSON_CODE carry the page parsed from that text.
	 */
	private static final int GET_CODE = 100;
	private static final int JSON_CODE = 101;
	private static final int LOAD_GET_CODE = 102;
	private static final int LOAD_JSON_CODE = 103;

	// 处理网络请求结果和删除的handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				// The parsed result comes back under a different what value, so raw text and
				// parsed pages are never handled by the same branch.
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
				if (list.size() > 0) {
					// The second setAdapter argument depends on paging: 100 for an empty page, 101
					// when total_page exceeds the current page, and 102 otherwise. For example,
					// total_page 3 with page 1 gives 101.
					if (myMessList.getTotal_page() > page) {
						adapter = new MyMessageAdapter(context, list,
								handler);
						mylistview.setAdapter(adapter, 101);
					} else {
						adapter = new MyMessageAdapter(context, list,
								handler);
						mylistview.setAdapter(adapter, 102);
					}
				} else {
					adapter = new MyMessageAdapter(context, list,
							handler);
					mylistview.setAdapter(adapter, 100);
				}
				break;
			case LOAD_GET_CODE:
				parseJson(msg.obj.toString(), LOAD_JSON_CODE);
				break;
			case LOAD_JSON_CODE:
				// onDestroy sets list to null, so a reply that arrives later stops here.
				if (list == null) {
					break;
				}
				if (ld != null) {
					ld.closeDialog();
				}
				mylistview.stopLoadMore();
				mylistview.stopRefresh();
				myMessList = (H_MyMessagePage) msg.obj;
				// page was already advanced before this request was sent, so page 2 of a total of
				// 2 passes 102 to removeFootViewHJR.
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
			// Code 105 follows a deletion: it shows a toast, then resets to page 1 and reloads the
			// whole list.
			case 105:
				Utils.show(context,
						getString(R.string.logistics_delete_success));
				page = 1;
				getDate( GET_CODE, page);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_layout);
		context = this;
		// 添加当前Activity到application中
		myapp = (MyApplication) getApplication();
		myapp.addActivity(this);
		init();
	}

	private void init() {
		mymessage_error = (LinearLayout) findViewById(R.id.mymessage_error);
		mymessage_main = (LinearLayout) findViewById(R.id.mymessage_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		mylistview = (XListViewHJR) findViewById(R.id.message_listview);
		// Registers this screen as the application's refresh callback, which reaches onRefresh
		// through toRefresh.
		myapp.setFreshInterface(this);
		mylistview.setXListViewListener(this);
		mylistview.setDividerHeight(0);

		// The token is read once here, and every later request sends it as user_token.
		token = Utils.jsonGetToken(context);
		if (Utils.checkNetworkState(context)) {
			// The loading dialog is created only for this first load; later requests pass whatever
			// ld holds at that time.
			ld = new LoadDialog(context, this.getString(R.string.loading_text));
			getDate(GET_CODE, page);
		} else {
			// type 1 makes the reload button repeat the first load, including the dialog.
			type = 1;
			Utils.netWorkError(false, mymessage_main, mymessage_error);
		}
		hjr_center_text.setText(getString(R.string.mymesssge_title));

		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is reduced by one before indexing list, so list position 1 maps to entry 0.
				Log.i("message----", list.get(arg2 - 1).getUserid());
				startActivityForResult(new Intent(context,ChatActivity.class)
						.putExtra("sell_id", list.get(arg2 - 1).getUserid())
						.putExtra("toName", list.get(arg2 - 1).getCn_name())
						.putExtra("isInfo", true),100);
			}
		});
		// 无网络的时候，点击按钮的操作
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, mymessage_main, mymessage_error);
					// type holds whichever action last failed offline: 1 for the first load, 2 for
					// a refresh, 3 for loading more.
					switch (type) {
					case 1:// 启动界面，刷新数据
						ld = new LoadDialog(context,
								getString(R.string.loading_text));
						getDate( GET_CODE, page);
						break;
					case 2:// 刷新数据
						page = 1;
						getDate( GET_CODE, page);
						break;
					case 3:// 加载更多
						// A load-more retry advances the page only while pages remain, so page 2
						// of 3 requests page 3.
						if (myMessList != null
								&& myMessList.getTotal_page() > page) {
							page += 1;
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
	 * @param json
	 *            返回的json 解析json数据
	 */
	public void parseJson(String json, int jsoncode) {
		// 从服务器获得的json
		try {
			Log.i("gggggggggggg",json+"tttttttttttttttttt");
			// The expected shape is data.page_no, data.total_page and data.msg as an array.
			// total_page must parse as an int.
			JSONObject jbdata = new JSONObject(json).getJSONObject("data");
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_MyMessagePage wml = new H_MyMessagePage();
			wml.setPage_no(page_no);
			wml.setTotal_page(Integer.parseInt(total_page));
			List<MyMessage> wm = new ArrayList<MyMessage>();
			// One message carries the whole parsed page, so the handler sees either all rows of a
			// reply or none of them.
			Message msg = handler.obtainMessage();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// 得到json数组的第i个对象
					String id = jsonArray.getJSONObject(i).getString("id");
					String userid = jsonArray.getJSONObject(i)
							.getString("uid");
					String image = jsonArray.getJSONObject(i).getString("image");
					String count = jsonArray.getJSONObject(i).getString("count");
					String cn_name = jsonArray.getJSONObject(i).getString(
							"cn_name");
					String mr_text = jsonArray.getJSONObject(i).getString(
							"mr_text");
					String mr_date = jsonArray.getJSONObject(i).getString(
							"mr_date");
					wm.add(new MyMessage(id, userid, count, cn_name, mr_text,
							image, mr_date));
				}
			}
			wml.setMyMessList(wm);
			msg.what = jsoncode;
			msg.obj = wml;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// When parsing fails, this stops the dialog and the list's refresh and load-more
			// indicators, and leaves the shown rows unchanged.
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
	 * 获取数据并且解析
	 * 
	 * @param jsoncode
	 * @param page
	 */
	private void getDate( int jsoncode,int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("action", "m_msg_myinfo"));
		// cur_page is the page number sent as decimal text.
		params.add(new BasicNameValuePair("cur_page", new StringBuilder(String
				.valueOf(page)).toString()));
		// jsoncode decides which handler branch receives the reply, and so whether the rows are
		// replaced or appended.
		Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if (Utils.checkNetworkState(context)) {
			// A refresh always restarts from page 1, and its reply replaces the rows through
			// JSON_CODE.
			page = 1;
			//新界面
			getDate( GET_CODE, page);
		} else {
			mylistview.stopRefresh();
			type = 2;
			Utils.netWorkError(false, mymessage_main, mymessage_error);
		}
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		// Loading more is tried only when the last received page held at least 10 items; a shorter
		// page is treated as the last one.
		if (myMessList != null && myMessList.getMyMessList().size() >= 10) {
			if (Utils.checkNetworkState(context)) {
				// 获取当前页码
				page = Integer.parseInt(myMessList.getPage_no());
				if (myMessList != null) {
					if (myMessList.getTotal_page() > page) {
						page += 1;
						getDate(LOAD_GET_CODE, page);
					} else {
						mylistview.stopLoadMore();
					}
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
		// 100 is the request code used to open ChatActivity from a row, so coming back from a chat
		// reloads page 1.
		if (requestCode == 100) {
			if (Utils.checkNetworkState(context)) {
				page = 1;
				//新界面
				getDate( GET_CODE, page);
			} else {
				mylistview.stopRefresh();
				type = 2;
				Utils.netWorkError(false, mymessage_main, mymessage_error);
			}
		}
		
	}
	@Override
	public void toRefresh() {
		Log.i("Mymessage1", 2+"");
		onRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The rows are cleared before the references are dropped. The null list is what the
		// LOAD_JSON_CODE branch checks.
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
