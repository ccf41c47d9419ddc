/*
 * Shows a paged list of comments for the product whose id arrives in the "product_id" intent
 * extra. Each request runs JsonUtil on a background thread and posts the result to a Handler,
 * which updates the list on the main thread. The flag argument picks the mode: 0 is the first load
 * with a loading dialog, 1 is a pull-to-refresh that replaces the items, and 2 is a load-more that
 * appends them. The field cur_page tracks the last page requested and is kept in step with the
 * server's page_no and total_page.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.ProCommAdapter;
import com.evmenex.quhao.entity.Z_ProComItemObj;
import com.evmenex.quhao.entity.Z_ProComObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.XListViewMain;
import com.evmenex.quhao.util.Z_LoadDialog;
import com.melrelio.app.R;

import java.util.ArrayList;

public class ProductCommActivity extends Activity implements
		XListViewMain.IXListViewListener {
	XListViewMain procomm_listview;
	RelativeLayout procomm_topback;
	TextView procomm_num;

	ProCommAdapter proCommAdapter;

	MyApplication myApplication;

	String product_id;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * sees later appends through notifyDataSetChanged.
	 */
	ArrayList<Z_ProComItemObj> z_ProComItemObjs;

	Z_LoadDialog z_LoadDialog;// 数据加载 dialog

	/**
	 * One-based page number of the latest request; onRefresh resets it to 1 and onLoadMore
	 * advances it.
	 */
	int cur_page = 1;

	/**
	 * Last response received, read by onLoadMore and the footer logic to compare page_no against
	 * total_page; it stays null until the first success.
	 */
	Z_ProComObj z_ProComObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procomm);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);

		product_id = getIntent().getStringExtra("product_id");

		init();
		setContent();
	}

	private void init() {
		procomm_listview = (XListViewMain) findViewById(R.id.procomm_listview);
		procomm_topback = (RelativeLayout) findViewById(R.id.procomm_topback);
		procomm_num = (TextView) findViewById(R.id.procomm_num);

		z_LoadDialog = new Z_LoadDialog(this);

		z_ProComItemObjs = new ArrayList<Z_ProComItemObj>();
	}

	private void setContent() {
		// The first load asks for page 1 with flag 0, so the loading dialog is shown.
		getProCommList(product_id, "1", "10", myApplication.getToken(), 0);

		procomm_listview.setXListViewListener(this);

		procomm_topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取评论列表
	 */
	public void getProCommList(final String product_id, final String cur_page,
	final String page_size, final String user_token, final int flag) {
		// The Handler is created on the calling thread, which here is the UI thread, so
		// handleMessage can touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog and both pull indicators are closed first so they end whatever the
				// outcome.
				if (z_LoadDialog != null) {
					z_LoadDialog.closeDialog();
				}
				onStopLoad();
				if (msg.what == 0) {// 访问服务器出错
					// Only a load-more (flag 2) moved cur_page forward before the request, so only
					// that case steps it back; for example a failed request for page 3 leaves
					// cur_page at 2.
					if (flag == 2) {
						ProductCommActivity.this.cur_page--;
					}
					AppUtil.showMToast(ProductCommActivity.this,
							getString(R.string.data_error));
				} else if (msg.what == 1) {// 访问服务器成功
					z_ProComObj = (Z_ProComObj) msg.obj;
					if (z_ProComObj.getRet_code() == null) {
						if (flag == 2) {
							ProductCommActivity.this.cur_page--;
						}
						AppUtil.showMToast(ProductCommActivity.this,
								getString(R.string.data_error));
					} else {
						// A ret_code of "0" carries a server message, which is shown instead of
						// data.
						if (z_ProComObj.getRet_code().equals("0")) {// 有错误信息
							if (flag == 2) {
								ProductCommActivity.this.cur_page--;
							}
							AppUtil.showMToast(ProductCommActivity.this, ""
									+ z_ProComObj.getRet_msg());
						} else {// 数据接收成功
						// The count is the size of this response's item list, so after a load-more
						// it reflects that page rather than all loaded items.
						procomm_num.setText(z_ProComObj.getZ_ProComItemObjs()
								.size()
								+ " 条评论");
						if (flag == 2) {
							z_ProComItemObjs.addAll(z_ProComObj
									.getZ_ProComItemObjs());
							proCommAdapter.notifyDataSetChanged();
						} else {
							// Refresh and first load replace the items and build a fresh adapter
							// around the same list object.
							z_ProComItemObjs.removeAll(z_ProComItemObjs);
							z_ProComItemObjs.addAll(z_ProComObj
									.getZ_ProComItemObjs());
							proCommAdapter = new ProCommAdapter(
									z_ProComItemObjs, ProductCommActivity.this);
							procomm_listview.setAdapter(proCommAdapter, false);
						}
					}
				}
			}

				// The footer state is chosen from the loaded items and paging: code 100 when
				// nothing is loaded, 101 while total_page is above page_no, 102 otherwise; page_no
				// must parse as an integer.
				if (z_ProComItemObjs == null || z_ProComItemObjs.size() == 0) {
					procomm_listview.removeFoot(100);
				} else {
					if (z_ProComObj != null
							&& z_ProComObj.getTotal_page() > Integer
									.parseInt(z_ProComObj.getPage_no())) {
						procomm_listview.removeFoot(101);
					} else {
						procomm_listview.removeFoot(102);
					}
				}
			}
		};
	// 首次加载时显示加载框
	if (flag == 0) {
		z_LoadDialog.loading(getString(R.string.loading));
	}
	new Thread(new Runnable() {
		@Override
		public void run() {
			// This local shadows the field, which is only set in the handler; the page string
			// comes from the parameter and the page size is fixed at "10".
			Z_ProComObj z_ProComObj = JsonUtil.getProCommJsonObj(
					product_id, cur_page, "10", user_token);
			Message msg = new Message();
			if (z_ProComObj == null) {
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				msg.what = 1;
				msg.obj = z_ProComObj;
				handler.sendMessage(msg);
			}
		}
	}).start();
	}

	@Override
	public void onRefresh() {
		// Without network the pull state is stopped at once and a toast shown, leaving cur_page
		// and the items untouched.
		if (AppUtil.checkNetWork(this)) {
			cur_page = 1;
			getProCommList(product_id, "1", "10", myApplication.getToken(), 1);
		} else {
			onStopLoad();
			AppUtil.showMToast(ProductCommActivity.this,
					getString(R.string.net_work_no));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more only proceeds after a successful response whose page_no is below total_page,
		// e.g. page_no 2 of 3; otherwise the footer indicator is just stopped.
		if (z_ProComObj != null
				&& Integer.parseInt(z_ProComObj.getPage_no()) < z_ProComObj
						.getTotal_page()) {
			if (AppUtil.checkNetWork(this)) {
				// cur_page is checked separately because it can run ahead of page_no while a
				// request is in flight.
				if (z_ProComObj != null
						&& z_ProComObj.getTotal_page() > cur_page) {
					// cur_page advances before the response arrives, and a failed request rolls
					// it back.
					cur_page = cur_page + 1;
					getProCommList(product_id, String.valueOf(cur_page), "10",
							myApplication.getToken(), 2);
				}
			} else {
				onStopLoad();
				AppUtil.showMToast(ProductCommActivity.this,
						getString(R.string.net_work_no));
			}
		} else {
			onStopLoad();
		}

	}

	/**
	 * Ends both the refresh and load-more indicators; called on every response and on every early
	 * exit.
	 */
	private void onStopLoad() {
		procomm_listview.stopRefresh();
		procomm_listview.stopLoadMore();
	}
}
