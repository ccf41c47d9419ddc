/*
 * Shows the signed-in user's orders in three tabs and fills a pull-to-refresh list page by page
 * from a server. Each tab click, refresh and load-more builds a form-encoded request in content1
 * and passes it with handler to JsonConn.My_order. The request holds the tab's action, a page
 * number, a page size of 10 and the token read from the "Z_Login" preferences. Replies come back
 * to handler as Messages, which append rows to the shared list l and choose the list footer from
 * the page counters. pro_list keeps the last page received, so onLoadMore knows which page to ask
 * for next.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.OrderApapter;
import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewHJR;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyOrder extends Activity implements View.OnClickListener,
		XListViewHJR.IXListViewListHJR {
	RelativeLayout top_left_img;
	TextView top_center_text;
	LinearLayout order_no, orderl;
	SharedPreferences shared;
	MyApplication myApplication;
	LoadDialog ld;
	String token;
	/**
	 * Backing list shared with the adapter; the handler appends each received page here, and page
	 * 1 or a refresh empties it first.
	 */
	List<Product> l = new ArrayList<Product>();
	LinearLayout order_all, order_cashback, order_noback;
	TextView order_all1, order_cashback1, order_noback1;
	View order_all2, order_cashback2, order_noback2;
	OrderApapter adapter;
	Product_list pro_list;
	/**
	 * Selected tab: 0 for order_all, 1 for order_cashback, 2 for order_noback. Load-more and
	 * refresh use it to keep sending the same action as the last tab click.
	 */
	int isseclect = 0;
	/**
	 * Last request built. The retry button resends it unchanged, so after a load-more it replays
	 * that later page rather than page 1.
	 */
	String content1;
	XListViewHJR order_list;
	RelativeLayout order_error;
	TextView order_load_bnt;
	LinearLayout all_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		init();

		shared = getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
		String json = shared.getString("Z_LoginJson", null);
		// The token is URL-encoded below; if that throws (for example on a null token), the catch
		// only logs it and content1 keeps its earlier value, which is null on first creation.
		token = Utils.token(json);
		try {
			content1 = "action=" + URLEncoder.encode("m_htorder_list", "utf-8")
					+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
					+ "&page_size=" + URLEncoder.encode("10", "utf-8")
					+ "&user_token=" + URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request starts before the loading dialog is created. The handler checks ld for null,
		// so a reply that arrives early is still handled.
		if (Utils.isNetworkAvailable(MyOrder.this)) {
			JsonConn.My_order(content1, handler);
			ld = new LoadDialog(MyOrder.this, "正在加载");
		} else {
			order_error.setVisibility(View.VISIBLE);
			all_order.setVisibility(View.GONE);
		}

	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("海淘订单");

		order_all = (LinearLayout) findViewById(R.id.order_all);
		order_all.setOnClickListener(this);
		order_cashback = (LinearLayout) findViewById(R.id.order_cashback);
		order_cashback.setOnClickListener(this);
		order_noback = (LinearLayout) findViewById(R.id.order_noback);
		order_noback.setOnClickListener(this);
		order_all1 = (TextView) findViewById(R.id.order_all1);
		order_cashback1 = (TextView) findViewById(R.id.order_cashback1);
		order_noback1 = (TextView) findViewById(R.id.order_nobcak1);
		order_all2 = findViewById(R.id.order_all2);
		order_cashback2 = findViewById(R.id.order_cashback2);
		order_noback2 = findViewById(R.id.order_nobcak2);

		order_list = (XListViewHJR) findViewById(R.id.order_list);
		adapter = new OrderApapter(MyOrder.this, l, ld);
		// Footer modes 101 and 102 are passed to XListViewHJR as they are. The handler switches
		// between them once the page counts are known.
		order_list.setAdapter(adapter, 102);
		order_list.setDividerHeight(0);

		order_error = (RelativeLayout) findViewById(R.id.order_error);
		all_order = (LinearLayout) findViewById(R.id.all_order);
		order_load_bnt = (TextView) findViewById(R.id.order_load_bnt);
		order_load_bnt.setOnClickListener(this);

		order_no = (LinearLayout) findViewById(R.id.order_non);
		orderl = (LinearLayout) findViewById(R.id.orderl);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.top_left_img2) {
			this.finish();
		} else if (v.getId() == R.id.order_all) {
			// Each tab branch recolours the three labels, shows only its own underline view and
			// requests page 1 of its action.
			isseclect = 0;
			order_all1.setTextColor(Color.parseColor("#B1955F"));
			order_cashback1.setTextColor(Color.parseColor("#666666"));
			order_noback1.setTextColor(Color.parseColor("#666666"));

			order_all2.setVisibility(View.VISIBLE);
			order_cashback2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.INVISIBLE);
			try {
				content1 = "action="
						+ URLEncoder.encode("m_htorder_list", "utf-8")
						+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
						+ "&page_size=" + URLEncoder.encode("10", "utf-8")
						+ "&user_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(MyOrder.this)) {
				JsonConn.My_order(content1, handler);
				ld = new LoadDialog(MyOrder.this, "正在加载");
			} else {
				order_error.setVisibility(View.VISIBLE);
				all_order.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.order_cashback) {
			isseclect = 1;
			order_all1.setTextColor(Color.parseColor("#666666"));
			order_cashback1.setTextColor(Color.parseColor("#B1955F"));
			order_noback1.setTextColor(Color.parseColor("#666666"));

			order_cashback2.setVisibility(View.VISIBLE);
			order_all2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.INVISIBLE);

			try {
				content1 = "action="
						+ URLEncoder.encode("m_htorder_list_be", "utf-8")
						+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
						+ "&page_size=" + URLEncoder.encode("10", "utf-8")
						+ "&user_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(MyOrder.this)) {
				JsonConn.My_order(content1, handler);
				ld = new LoadDialog(MyOrder.this, "正在加载");
			} else {
				order_error.setVisibility(View.VISIBLE);
				all_order.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.order_noback) {
			isseclect = 2;
			order_all1.setTextColor(Color.parseColor("#666666"));
			order_cashback1.setTextColor(Color.parseColor("#666666"));
			order_noback1.setTextColor(Color.parseColor("#B1955F"));

			order_cashback2.setVisibility(View.INVISIBLE);
			order_all2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.VISIBLE);
			try {
				content1 = "action="
						+ URLEncoder.encode("m_htorder_list_no", "utf-8")
						+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
						+ "&page_size=" + URLEncoder.encode("10", "utf-8")
						+ "&user_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(MyOrder.this)) {
				JsonConn.My_order(content1, handler);
				ld = new LoadDialog(MyOrder.this, "正在加载");
			} else {
				order_error.setVisibility(View.VISIBLE);
				all_order.setVisibility(View.GONE);
			}
		} else if (R.id.order_load_bnt == v.getId()) {
			if (Utils.isNetworkAvailable(MyOrder.this)) {
				JsonConn.My_order(content1, handler);
				ld = new LoadDialog(MyOrder.this, "正在加载");
				all_order.setVisibility(View.VISIBLE);
				order_error.setVisibility(View.GONE);
			} else {
				order_error.setVisibility(View.VISIBLE);
				all_order.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Runs on the main thread. Every reply first ends any pull-refresh or load-more animation and
	 * closes the dialog, then is dispatched on msg.what.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			onLoad();
			if (ld != null) {
				ld.closeDialog();
			}
			if (msg.what == 0) {
				String messgae = (String) msg.obj;
				Toast.makeText(MyOrder.this, messgae, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				pro_list = (Product_list) msg.obj;

				// the first page replaces the current list
				if (pro_list.getPage_no() == 1) {
					l.clear();
				}
				try {
					// If the page or its product list is null, the NPE is caught. The user gets a
					// toast and message 3 is queued to show the error view, but the code below
					// still runs with whatever l already holds.
					for (int i = 0; i < pro_list.getPro().size(); i++) {
						l.add(pro_list.getPro().get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MyOrder.this, "数据异常，请重新加载",
							Toast.LENGTH_LONG).show();
					sendEmptyMessage(3);
				}

				Log.d("size=", "" + l.size());
				// An empty list after a reply shows the order_no placeholder instead of the list.
				if (l.size() > 0) {
					orderl.setVisibility(View.VISIBLE);
					order_no.setVisibility(View.GONE);

					order_list.setOverScrollMode(View.OVER_SCROLL_NEVER);

					if (pro_list != null) {

						// Example: page 1 of 3 resets the adapter with mode 101. Page 2 of 3 only
						// refreshes rows and removes footer 101.
						if (pro_list.getPage_no() != pro_list.getPage_total()
								&& pro_list.getPage_total() != 0) {
							if (pro_list.getPage_no() == 1
									&& pro_list.getPage_total() > 1) {
								order_list.setAdapter(adapter, 101);
							} else {
								adapter.notifyDataSetChanged();
								order_list.removeFootViewHJR(101);
							}
						}

						else {
							if (pro_list.getPage_no() == 1
									&& pro_list.getPage_total() == 1) {
								order_list.setAdapter(adapter, 102);
							} else {
								adapter.notifyDataSetChanged();
								order_list.removeFootViewHJR(102);
							}

						}
					}

					// Paging and pull-to-refresh are switched on and the listener registered only
					// after a non-empty reply, so an empty first load never triggers onLoadMore or
					// onRefresh.
					order_list.setPullLoadEnable(true);
					order_list.setPullRefreshEnable(true);
					order_list.setXListViewListener(MyOrder.this);

					adapter.notifyDataSetChanged();
				} else {
					orderl.setVisibility(View.GONE);
					order_no.setVisibility(View.VISIBLE);

				}
			} else if (msg.what == 3) {
				order_error.setVisibility(View.VISIBLE);
				all_order.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Ends both list animations; called on every reply and on each path where no request is sent.
	 */
	private void onLoad() {
		order_list.stopRefresh();
		order_list.stopLoadMore();

	}

	/**
	 * After a 2000 ms delay, asks for page page_no + 1 of the current tab, but only while page_no
	 * < page_total. Example: last reply page 2 of 4 sends cur_page=3. Page 4 of 4, or no reply
	 * yet, only stops the animation.
	 */
	@Override
	public void onLoadMore() {
		// A local Handler created on the main thread, used only for the delay; replies still go to
		// the activity's handler field.
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (pro_list != null) {
					if (pro_list.getPage_no() < pro_list.getPage_total()) {
						try {
							if (isseclect == 0) {
								content1 = "action="
										+ URLEncoder.encode("m_htorder_list",
												"utf-8")
										+ "&cur_page="
										+ URLEncoder.encode(
												""
														+ (pro_list.getPage_no() + 1),
												"utf-8") + "&page_size="
										+ URLEncoder.encode("10", "utf-8")
										+ "&user_token="
										+ URLEncoder.encode(token, "utf-8");
							}
							else if(isseclect==1){
								content1 = "action="
										+ URLEncoder.encode("m_htorder_list_be",
												"utf-8")
										+ "&cur_page="
										+ URLEncoder.encode(
												""
														+ (pro_list.getPage_no() + 1),
												"utf-8") + "&page_size="
										+ URLEncoder.encode("10", "utf-8")
										+ "&user_token="
										+ URLEncoder.encode(token, "utf-8");
							}
							else if (isseclect==2) {
								content1 = "action="
										+ URLEncoder.encode("m_htorder_list_no",
												"utf-8")
										+ "&cur_page="
										+ URLEncoder.encode(
												""
														+ (pro_list.getPage_no() + 1),
												"utf-8") + "&page_size="
										+ URLEncoder.encode("10", "utf-8")
										+ "&user_token="
										+ URLEncoder.encode(token, "utf-8");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Without a network the load-more animation is stopped here, since no
						// reply will arrive to stop it.
						if (Utils.isNetworkAvailable(MyOrder.this)) {
							JsonConn.My_order(content1, MyOrder.this.handler);
						} else {
							onLoad();
							order_error.setVisibility(View.VISIBLE);
							all_order.setVisibility(View.GONE);
						}
					}

					else {
						onLoad();
					}
				} else {
					onLoad();

				}
			}
		}, 2000);
	}

	/**
	 * After a 2000 ms delay, empties l and requests page 1 of the current tab. The list stays
	 * blank until the reply, which clears l again because it is page 1.
	 */
	@Override
	public void onRefresh() {
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					if (isseclect == 0) {
						l.clear();
						content1 = "action="
								+ URLEncoder.encode("m_htorder_list", "utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
								+ "&page_size=" + URLEncoder.encode("10", "utf-8")
								+ "&user_token=" + URLEncoder.encode(token, "utf-8");
					}
					else if(isseclect==1){
						l.clear();
						content1 = "action="
								+ URLEncoder.encode("m_htorder_list_be",
										"utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
								+ "&page_size="
								+ URLEncoder.encode("10", "utf-8")
								+ "&user_token="
								+ URLEncoder.encode(token, "utf-8");
					}
					else if (isseclect==2) {
						l.clear();
						content1 = "action="
								+ URLEncoder.encode("m_htorder_list_no",
										"utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
								+ "&page_size="
								+ URLEncoder.encode("10", "utf-8")
								+ "&user_token="
								+ URLEncoder.encode(token, "utf-8");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Redraws the emptied list at once so old rows vanish before the new page loads.
				adapter.notifyDataSetChanged();
				if (Utils.isNetworkAvailable(MyOrder.this)) {
					JsonConn.My_order(content1, MyOrder.this.handler);
				} else {
					onLoad();
					order_error.setVisibility(View.VISIBLE);
					all_order.setVisibility(View.GONE);
				}
			}
		}, 2000);
	}

}
