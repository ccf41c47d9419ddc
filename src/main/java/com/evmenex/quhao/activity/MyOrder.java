/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list with three tabs, and each tab
 * maps to one server action. A request is a URL-encoded form string built into content1 from the
 * action, a page number, a page size of 10 and a token read from the saved login JSON, then handed
 * to JsonConn.My_order together with handler. Replies come back through handler as message 0
 * (error text), 1 (a Product_list page) or 3 (show the error panel), and page items are added to
 * products, which the adapter shares. isseclect and pro_list remember the current tab and the last
 * page, so load-more asks for the next page of the same action.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.OrderApapter;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.entity.Product_list;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewHJR;
import com.melrelio.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListViewHJR listener so that pull gestures call onRefresh and onLoadMore; the
 * activity registers itself as that listener only after a non-empty page has arrived.
 */
public class MyOrder extends Activity implements View.OnClickListener, XListViewHJR.IXListViewListHJR {
	RelativeLayout top_left_img;
	TextView top_center_text;
	MyApplication myApplication;
	LinearLayout all_order, order_cashback, order_noback, order_no, orderl;
	LinearLayout order_all;
	TextView order_all1, order_cashback1, order_noback1, order_load_bnt;
	View order_all2, order_cashback2, order_noback2;
	/**
	 * Shared by reference with every OrderApapter created here, so clearing it or adding to it
	 * changes what the list shows once the adapter is notified.
	 */
	List<Product> products = new ArrayList<Product>();
	XListViewHJR order_list;
	OrderApapter adapter;
	/**
	 * Current tab: 0 for order_all, 1 for order_cashback, 2 for order_noback; onLoadMore and
	 * onRefresh pick the action from it.
	 */
	int isseclect = 0;
	RelativeLayout order_error;
	/**
	 * Loading dialog of the latest request started from onCreate or onClick; handler closes it
	 * when any reply arrives.
	 */
	LoadDialog ld;
	/**
	 * Last request body built; the retry button resends it unchanged, so it has to match the
	 * current tab and page.
	 */
	String content1;
	boolean istrue;
	/**
	 * Last page received; set to null on each tab switch, so a pull-up before the new tab's first
	 * reply only stops the spinner.
	 */
	Product_list pro_list;
	SharedPreferences shared;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		init();
		// The token comes from the login JSON saved under Z_Login; a missing entry passes null to
		// Utils.token.
		shared = getSharedPreferences("Z_Login", MODE_PRIVATE);
		String json = shared.getString("Z_LoginJson", null);
		token = Utils.token(json);
		try {
			// Form body of action, cur_page=1, page_size=10 and user_token, each value URL-encoded
			// as UTF-8; if encoding throws, the exception is only printed and content1 keeps its
			// previous value.
			content1 = "action=" + URLEncoder.encode("m_htorder_list", "utf-8")
					+ "&cur_page=" + URLEncoder.encode("1", "utf-8")
					+ "&page_size=" + URLEncoder.encode("10", "utf-8")
					+ "&user_token=" + URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without network the error panel replaces the whole order area, and its retry button
		// resends content1.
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
		// ld is still null here because onCreate calls init before any dialog exists; the handler
		// later builds a new adapter holding the dialog of its own time.
		adapter = new OrderApapter(MyOrder.this, products, ld);
		// Binds with footer argument 102, the same one the handler passes when the first page is
		// also the last.
		order_list.setAdapter(adapter,102);
		order_list.setDividerHeight(0);

		order_error = (RelativeLayout) findViewById(R.id.order_error);
		all_order = (LinearLayout) findViewById(R.id.all_order);
		order_load_bnt = (TextView) findViewById(R.id.order_load_bnt);
		order_load_bnt.setOnClickListener(this);

		order_no = (LinearLayout) findViewById(R.id.order_non);
		orderl = (LinearLayout) findViewById(R.id.orderl);

	}

	/**
	 * Each tab branch resets pro_list, moves the gold highlight and the indicator to itself, greys
	 * the other two and requests page 1 of its own action; products is not cleared here but when
	 * that page-1 reply arrives.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
		 finish();
		} else if (v.getId() == R.id.order_all) {
			isseclect = 0;
			pro_list = null;
			
			order_all1.setTextColor(Color.parseColor("#B1955F"));
			order_cashback1.setTextColor(Color.parseColor("#666666"));
			order_noback1.setTextColor(Color.parseColor("#666666"));
			order_all2.setVisibility(View.VISIBLE);
			order_cashback2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.INVISIBLE);

			try {
				content1 = "action=" + URLEncoder.encode("m_htorder_list", "utf-8")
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
			pro_list = null;
			order_all1.setTextColor(Color.parseColor("#666666"));
			order_cashback1.setTextColor(Color.parseColor("#B1955F"));
			order_noback1.setTextColor(Color.parseColor("#666666"));
			order_cashback2.setVisibility(View.VISIBLE);
			order_all2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.INVISIBLE);
			try {
				content1 = "action=" + URLEncoder.encode("m_htorder_list_be", "utf-8")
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
			pro_list = null;
			order_all1.setTextColor(Color.parseColor("#666666"));
			order_cashback1.setTextColor(Color.parseColor("#666666"));
			order_noback1.setTextColor(Color.parseColor("#B1955F"));
			order_cashback2.setVisibility(View.INVISIBLE);
			order_all2.setVisibility(View.INVISIBLE);
			order_noback2.setVisibility(View.VISIBLE);
			try {
				content1 = "action=" + URLEncoder.encode("m_htorder_list_no", "utf-8")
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

	Handler handler = new Handler() {
		// Every reply first stops both pull spinners and closes the loading dialog, whatever its
		// kind.
		public void handleMessage(android.os.Message msg) {
			onLoad();
			if (ld != null) {
				ld.closeDialog();
			}

			if (msg.what == 0) {
				String messgae = (String) msg.obj;
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(MyOrder.this, messgae, 1).show();
			} else if (msg.what == 1) {
				pro_list = (Product_list) msg.obj;
				// A first page replaces the rows and later pages append, which is how refreshes
				// and tab switches drop the old rows.
				if (pro_list.getPage_no() == 1)
					products.clear();
				try {

					for (int i = 0; i < pro_list.getPro().size(); i++) {
						products.add((Product) pro_list.getPro().get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MyOrder.this, "数据异常，请重新加载", 1).show();
					sendEmptyMessage(3);
				}

				Log.d("size=", products.size() + "");
				if (products.size() > 0) {
					orderl.setVisibility(View.VISIBLE);
					order_no.setVisibility(View.GONE);
					order_list.setOverScrollMode(XListViewHJR.OVER_SCROLL_NEVER);
					// A new adapter over the same products list is made on each first page,
					// picking up the ld of that moment.
					if (pro_list.getPage_no() == 1 && pro_list.getPage_total() >= 1)
						adapter = new OrderApapter(MyOrder.this, products, ld);
					if(pro_list!=null){
						// Footer handling by page position, for example with 3 pages: page 1
						// rebinds with 101, page 2 removes footer 101 and page 3 removes footer
						// 102; a single page rebinds with 102, and a page_total of 0 falls through
						// to removing footer 102.
						if(pro_list.getPage_no()!=pro_list.getPage_total()&&pro_list.getPage_total()!=0){
							if(pro_list.getPage_no()==1&&pro_list.getPage_total()>1){
								order_list.setAdapter(adapter,101);
							}else{
								adapter.notifyDataSetChanged();
								order_list.removeFootViewHJR(101);
							}
							
						}else{
							if(pro_list.getPage_no()==1&&pro_list.getPage_total()==1){
								order_list.setAdapter(adapter,102);
							}else{
								adapter.notifyDataSetChanged();
								order_list.removeFootViewHJR(102);
							}
							
						}
					}
					// Pull gestures and the listener are switched on only once rows exist; an
					// empty reply leaves them as they were.
					order_list.setPullLoadEnable(true);
					order_list.setPullRefreshEnable(true);
					order_list.setXListViewListener(MyOrder.this);
					
					adapter.notifyDataSetChanged();
				}
				else {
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
	 * Ends both the pull-down and pull-up animations; called on every reply and on each path that
	 * sends no request.
	 */
	private void onLoad() {
		order_list.stopRefresh();
		order_list.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (pro_list != null) {
					if (pro_list.getPage_no() < pro_list.getPage_total()) {
						try {
							if (isseclect == 0) {
								content1 = "action=" + URLEncoder.encode("m_htorder_list", "utf-8")
										+ "&cur_page=" + URLEncoder.encode(pro_list.getPage_no() + 1 + "", "utf-8")
										+ "&page_size=" + URLEncoder.encode("10", "utf-8")
										+ "&user_token=" + URLEncoder.encode(token, "utf-8");
							} else if (isseclect == 1) {
								content1 = "action=" + URLEncoder.encode("m_htorder_list_be", "utf-8")
										+ "&cur_page=" + URLEncoder.encode(pro_list.getPage_no() + 1 + "", "utf-8")
										+ "&page_size=" + URLEncoder.encode("10", "utf-8")
										+ "&user_token=" + URLEncoder.encode(token, "utf-8");
							} else if (isseclect == 2) {
								content1 = "action=" + URLEncoder.encode("m_htorder_list_no", "utf-8")
										+ "&cur_page=" + URLEncoder.encode(pro_list.getPage_no() + 1 + "", "utf-8")
										+ "&page_size=" + URLEncoder.encode("10", "utf-8")
										+ "&user_token=" + URLEncoder.encode(token, "utf-8");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (Utils.isNetworkAvailable(MyOrder.this)) {
							// No loading dialog is shown for load-more; the pull-up footer serves
							// as the indicator.
							JsonConn.My_order(content1, handler);
						}else{
							onLoad();
							order_error.setVisibility(View.VISIBLE);
							all_order.setVisibility(View.GONE);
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

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (isseclect == 0) {
						products.clear();
						content1 = "action=" + URLEncoder.encode("m_htorder_list", "utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8") + "&page_size="
								+ URLEncoder.encode("10", "utf-8") + "&user_token="
								+ URLEncoder.encode(token, "utf-8");
					} else if (isseclect == 1) {
						products.clear();
						content1 = "action=" + URLEncoder.encode("m_htorder_list_be", "utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8") + "&page_size="
								+ URLEncoder.encode("10", "utf-8") + "&user_token="
								+ URLEncoder.encode(token, "utf-8");
					} else if (isseclect == 2) {
						products.clear();
						content1 = "action=" + URLEncoder.encode("m_htorder_list_no", "utf-8")
								+ "&cur_page=" + URLEncoder.encode("1", "utf-8") + "&page_size="
								+ URLEncoder.encode("10", "utf-8") + "&user_token="
								+ URLEncoder.encode(token, "utf-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Utils.isNetworkAvailable(MyOrder.this)) {
					JsonConn.My_order(content1, handler);
				}else{
					onLoad();
					order_error.setVisibility(View.VISIBLE);
					all_order.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		}, 2000);
	}
}
