/*
 * Shows the user's liked items as a paged list of ten per page and opens the matching detail
 * screen on a tap. onResume reads the login JSON from the Z_Login preferences and derives the
 * token. It then builds the form-encoded body content1 for page 1 and sends it through
 * JsonConn.My_love, and every response comes back to the single handler. The handler's what code
 * selects failure, a loaded page, the error view or the removal of one entry, and the refresh and
 * load-more callbacks rebuild content1 for the page they need. productList is shared with the
 * adapter, so it is changed in place and the adapter is notified.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.MyLoveAdapter;
import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewHJR;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyLove extends Activity implements View.OnClickListener, XListViewHJR.IXListViewListHJR {
	RelativeLayout top_left_img, mylove_error;
	TextView top_center_text, mylove_load_bnt;
	XListViewHJR mylove_list;
	MyLoveAdapter adapter;
	LoadDialog loadDialog;
	Product_list pro_list;
	SharedPreferences shared;
	String token;// 存放获取的token
	MyApplication app;
	boolean istrue;

	/**
	 * The same list instance the adapter was created with; it is never reassigned, only cleared
	 * and refilled.
	 */
	List<Product> productList = new ArrayList<Product>();

	RelativeLayout rel;

	/**
	 * Last built request body; the reload button resends whatever it holds, which may be a later
	 * page built by load-more.
	 */
	String content1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tag", "onCreate-->");
		setContentView(R.layout.activity_mylove);
		app = (MyApplication) getApplication();
		// 将当前Activity加入应用管理
		app.addActivity(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("tag", "onResume-->");
		// 获取登陆时存放json
		shared = getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
		// This runs on every resume, so returning to this screen reloads page 1.
		String json = shared.getString("Z_LoginJson", null);
		Log.d("tag", "json=" + json);
		token = Utils.token(json);
		try {
			content1 = "action=" + URLEncoder.encode("collect", "utf-8")// 请求Action
					+ "&cur_page=" + URLEncoder.encode("1", "utf-8")// 请求列表第几页
					+ "&page_size=" + URLEncoder.encode("10", "utf-8")// 每页条数
					+ "&user_token=" + URLEncoder.encode(token, "utf-8");// 获取到的token值
		} catch (Exception e) {
			// If encoding throws, for example on a null token, content1 keeps its earlier value.
			e.printStackTrace();
		}
		if (Utils.isNetworkAvailable(MyLove.this)) {
			// 请求我的喜欢数据列表

			JsonConn.My_love(content1, handler);
			loadDialog = new LoadDialog(this, "正在加载");
		} else {
			mylove_error.setVisibility(View.VISIBLE);
			mylove_list.setVisibility(View.GONE);
		}
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("我的喜欢");

		mylove_list = (XListViewHJR) findViewById(R.id.mylove_list);
		// The adapter also gets the handler; the what 4 branch below removes the entry carried in
		// msg.obj.
		adapter = new MyLoveAdapter(MyLove.this, productList, handler);
		mylove_list.setAdapter(adapter, 102);
		mylove_list.setDividerHeight(0);
		mylove_load_bnt = (TextView) findViewById(R.id.mylove_load_bnt);
		mylove_load_bnt.setOnClickListener(this);
		mylove_error = (RelativeLayout) findViewById(R.id.mylove_error);

		mylove_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list view's positions run one ahead of productList indexes, hence arg2 - 1.
				Intent intent = new Intent();
				// state为"0"跳转资讯详情，否则跳转羊毛详情
				if (productList.get((arg2) - 1).getState().equals("0")) {
					intent.setClass(MyLove.this, ZiXunInfoActivity.class);
					intent.putExtra("productId", productList.get((arg2) - 1).getPro_num());
				} else {
					intent.setClass(MyLove.this, YangMaoInfoActivity.class);
					intent.putExtra("yangmaoId", productList.get((arg2) - 1).getPro_num());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (R.id.mylove_load_bnt == v.getId()) {// 重新加载我的喜欢列表
			// Resends content1 as it was last built, then puts the list back in place of the error
			// view before any response arrives.
			if (Utils.isNetworkAvailable(this)) {
				JsonConn.My_love(content1, handler);
				mylove_list.setVisibility(View.VISIBLE);
				mylove_error.setVisibility(View.GONE);
			} else {
				mylove_error.setVisibility(View.VISIBLE);
				mylove_list.setVisibility(View.GONE);
			}
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 关闭加载动画
			if (loadDialog != null) {
				loadDialog.closeDialog();
			}
			// 停止刷新及加载更多
			onLoad();
			// Every message has already closed the dialog and stopped both animations by this
			// point. what 0 carries an error text, which is shown as a toast.
			if (msg.what == 0) {// 链接 失败
				String messgae = (String) msg.obj;
				Toast.makeText(MyLove.this, messgae, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				pro_list = (Product_list) msg.obj;
				// A first page replaces the entries so a refresh does not duplicate them; later
				// pages are appended.
				if (pro_list.getPage_no() == 1) {
					productList.clear();
				}
				try {
					for (int i = 0; i < pro_list.getPro().size(); i++) {
						productList.add(pro_list.getPro().get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MyLove.this, "数据异常，请重新加载", Toast.LENGTH_LONG).show();
					// A failed append shows the error view through the what 3 branch.
					sendEmptyMessage(3);
				}
				mylove_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
				if (pro_list != null && pro_list.getPro() != null && pro_list.getPro().size() > 0) {
					Log.i("bbbbb", "msg-------------123------------");
					// page_total 0 is treated like the last page. Only a first page sets the
					// adapter again; later pages keep the attached one and only update the footer.
					if (pro_list.getPage_no() == pro_list.getPage_total() || pro_list.getPage_total() == 0) {
						// For example, page 1 of 3 sets the adapter with 101, and page 2 of 3
						// removes footer 101. Page 3 of 3 removes footer 102, and page 1 of 1 sets
						// the adapter with 102.
						if (pro_list.getPage_no() == 1 && pro_list.getPage_total() == 1) {
							mylove_list.setAdapter(adapter, 102);
						} else {
							adapter.notifyDataSetChanged();
							mylove_list.removeFootViewHJR(102);
						}
					} else {
						if (pro_list.getPage_no() == 1 && pro_list.getPage_total() > 1) {
							mylove_list.setAdapter(adapter, 101);
						} else {
							adapter.notifyDataSetChanged();
							mylove_list.removeFootViewHJR(101);
						}
					}
				} else {
					adapter.notifyDataSetChanged();
					mylove_list.removeFootViewHJR(100);
				}

				// Pull gestures and this listener are set up only here, after a successful
				// response, so refresh and load-more run with a loaded pro_list.
				mylove_list.setPullLoadEnable(true);
				mylove_list.setPullRefreshEnable(true);
				mylove_list.setXListViewListener(MyLove.this);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				if (loadDialog != null) {
					loadDialog.closeDialog();
				}
				mylove_error.setVisibility(View.VISIBLE);
				mylove_list.setVisibility(View.GONE);
			} else if (msg.what == 4) {

				// Drops the unliked entry; when none remain, the footer
				// switches to the empty code 100.
				productList.remove(msg.obj);
				if (productList.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
					mylove_list.removeFootViewHJR(100);
				}
			}
		}
	};

	/**
	 * Ends both pull animations; it runs for every handler message and whenever a pull needs no
	 * request.
	 */
	private void onLoad() {
		mylove_list.stopRefresh();
		mylove_list.stopLoadMore();
	}

	/*
	 * 上拉加载更多的方法
	 */
	@Override
	public void onLoadMore() {
		// The request is delayed by 2000 ms on a Handler bound to the calling thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pro_list != null) {
					// Stops when the last loaded page is the final one. A page_total of 0 does not
					// stop here, and page_no + 1 is requested.
					if (pro_list.getPage_no() >= pro_list.getPage_total() && pro_list.getPage_total() != 0) {
						onLoad();
					} else {
						// 请求数据列表
						try {
							content1 = "action=" + URLEncoder.encode("collect", "utf-8")// 请求Action
									+ "&cur_page=" + URLEncoder.encode((pro_list.getPage_no() + 1) + "", "utf-8")// 请求列表第几页
									+ "&page_size=" + URLEncoder.encode("10", "utf-8")// 每页条数
									+ "&user_token=" + URLEncoder.encode(token, "utf-8");// 获取到的token值
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (Utils.isNetworkAvailable(MyLove.this)) {
							// 请求数据列表
							JsonConn.My_love(content1, handler);
						} else {
							mylove_error.setVisibility(View.VISIBLE);
							mylove_list.setVisibility(View.GONE);
						}
					}
				} else {
					onLoad();
				}
			}
		}, 2000);
	}

	/*
	 * 下拉刷新的方法
	 */
	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pro_list != null) {
					// Fetches again only when a later page has been loaded; with page 1 showing,
					// the refresh just stops without a request.
					if (pro_list.getPage_no() > 1) {
						try {
							content1 = "action=" + URLEncoder.encode("collect", "utf-8") + "&cur_page=" + URLEncoder.encode("1", "utf-8") + "&page_size=" + URLEncoder.encode("10", "utf-8") + "&user_token=" + URLEncoder.encode(token, "utf-8");
						} catch (Exception e) {

							e.printStackTrace();
						}
						if (Utils.isNetworkAvailable(MyLove.this)) {
							// 请求数据列表
							JsonConn.My_love(content1, handler);
						} else {
							mylove_error.setVisibility(View.VISIBLE);
							mylove_list.setVisibility(View.GONE);
						}
					} else {
						onLoad();
					}
				} else {
					onLoad();
				}
			}
		}, 2000);
	}

}
