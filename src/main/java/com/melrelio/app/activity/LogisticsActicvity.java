/*
 * Shows three paged lists of WoolYiMaiIn rows in one XListViewHJR. Tab index 1 to 3 picks the
 * list, and each list keeps its own page counter and its last parsed WoolYiMaiInList in separate
 * fields. getYMin, getYMout and getWeiJY post a request on a background thread and send the raw
 * JSON to handler under a fetch code; handler passes it to parseJson, which sends a
 * WoolYiMaiInList back to handler under a result code. Result codes 103 to 105 replace a list and
 * 2003 to 2005 append a page to it, and the view is redrawn only when that list's tab underline is
 * visible. onRefresh, onLoadMore, onResume, adapterhandler, onActivityResult and the retry button
 * all start this cycle again, and refresh records which request the retry button repeats after a
 * network failure.
 */
package com.melrelio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.melrelio.app.adapter.LogisticsAdapter;
import com.melrelio.app.entity.WoolYiMaiIn;
import com.melrelio.app.entity.WoolYiMaiInList;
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
 * Implements XListViewHJR.IXListViewListHJR so the list view calls onRefresh and onLoadMore, and
 * both act on the tab held in index.
 */
public class LogisticsActicvity extends Activity implements XListViewHJR.IXListViewListHJR {
	private TextView yimai1, yimai2,weijiaoyi,re_load_bnt;
	private XListViewHJR listView;
	private LogisticsAdapter adapter;
	private View ym1_line, ym2_line,wjy_line;
	/**
	 * index is the visible tab, 1, 2 or 3. Each page counter holds the last page requested for its
	 * list and starts at 1. pagesezi is sent as page_size only by getYMin, while onLoadMore
	 * compares against a literal 10.
	 */
	private int index = 1,yimai_in_page = 1,yimai_out_page=1,weijiaoyi_page=1, pagesezi = 10;
	/**
	 * Fetch codes 100 to 102 carry raw JSON from the request threads to handler, which hands it to
	 * parseJson with result codes 103 to 105. Load-more uses 2000 to 2002 and 2003 to 2005 the
	 * same way. All of these share handler's what values with the tab codes 1 to 3.
	 */
	private static final int YIAMI_IN_CODE = 100 ,YIAMI_OUT_CODE = 101,WEIJIAOYI_CODE = 102,
			JSON_YIAMI_IN_CODE = 103,JSON_YIAMI_OUT_CODE = 104,JSON_WEIJIAOYI_CODE = 105;
	private String token;
	private LoadDialog ld;
	private Activity context;
	private LinearLayout no_date,wooldd_error,wooldd_main;
	RelativeLayout hjr_left_back, hjr_right_rela;
	ImageView hjr_left_img,hjr_right_img;
	TextView hjr_center_text,hjr_right_text;
	MyApplication myApplication;
	ArrayList<WoolYiMaiIn> yimai_in_list = new ArrayList<WoolYiMaiIn>();
	ArrayList<WoolYiMaiIn> yimai_out_list = new ArrayList<WoolYiMaiIn>();
	ArrayList<WoolYiMaiIn> weijiaoyi_list = new ArrayList<WoolYiMaiIn>();
	/**
	 * Last parsed page for each list. Its page_no and total_page drive onLoadMore and the choice
	 * of footer mode 101 or 102 when the list is drawn.
	 */
	private WoolYiMaiInList wm_in,wm_out,wm_wjy;
	/**
	 * Which request the retry button repeats: 1 to 3 reload one tab from page 1, 4 reloads all
	 * three, and 5 to 7 fetch the next page of tab 1, 2 or 3. It starts at 0, which matches no
	 * case.
	 */
	private int refresh;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests still in flight post to handler after this point; handler's null check on the
		// three lists then drops their results.
		yimai_in_list.clear();
		yimai_in_list = null;
		yimai_out_list.clear();
		yimai_out_list = null;
		weijiaoyi_list.clear();
		weijiaoyi_list = null;
		wm_in =null;
		wm_out=null;
		wm_wjy=null;
		if(adapter != null){
			adapter = null;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_layout);
		myApplication = ((MyApplication) this.getApplication());
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		wooldd_error = (LinearLayout) findViewById(R.id.wooldd_error);
		wooldd_main = (LinearLayout) findViewById(R.id.wooldd_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		hjr_right_text = (TextView) findViewById(R.id.hjr_right_text);
		hjr_right_img = (ImageView) findViewById(R.id.hjr_right_img);
		hjr_right_rela = (RelativeLayout) findViewById(R.id.hjr_topright);
		no_date = (LinearLayout) findViewById(R.id.no_date);
		listView = (XListViewHJR) findViewById(R.id.logistics_listview);
		yimai1 = (TextView) findViewById(R.id.yangmaopu_yimai1_text);
		yimai2 = (TextView) findViewById(R.id.yangmaopu_yimai2_text);
		weijiaoyi = (TextView) findViewById(R.id.yangmaopu_weijiaoyi_text);
		ym1_line = findViewById(R.id.yangmaopu_yimai1_line);
		ym2_line = findViewById(R.id.yangmaopu_yimai2_line);
		wjy_line = findViewById(R.id.yangmaopu_weijiaoyi_line);
		listView.setXListViewListener(this);
		hjr_center_text.setText(R.string.logistics_title);
		hjr_right_img.setBackgroundResource(R.drawable.add_product);
		token = Utils.jsonGetToken(context);
		// All three lists are fetched at once, and their results may arrive in any order; each is
		// stored, but only the visible tab's list is drawn. ld is created only here and in retry
		// case 4, so it stays null when this first load is skipped. With no token nothing is
		// requested and no error view is shown.
		if (Utils.checkNetworkState(context)) {
			if (token != null) {
				ld = new LoadDialog(context, getString(R.string.loading_text));
				getYMin(yimai_in_page, YIAMI_IN_CODE);
				getYMout(yimai_out_page, YIAMI_OUT_CODE);
				getWeiJY(weijiaoyi_page,WEIJIAOYI_CODE);
			}
		} else {
			// With no network, the retry button later runs the full three-list load.
			refresh = 4;
			Utils.netWorkError(false, wooldd_main, wooldd_error);
		}

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 and position size + 1 are skipped as the header and footer rows, so a
				// data row sits at position - 1; with 3 rows, positions 1 to 3 map to rows 0 to 2.
				switch (index) {
				case 1:
					if (position != 0
							&& position != yimai_in_list.size() + 1) {
						String state_in=yimai_in_list.get(position - 1).getStatus();
						// Rows in status logistics_daifahuo open nothing. Rows in wool_dfk open
						// YangMaoInfoActivity with the product id, and every other row opens
						// LookLogisticsActivity with the row id and order id.
						if(!state_in.equals(getString(R.string.logistics_daifahuo))){
						if(state_in.equals(getString(R.string.wool_dfk))){
							startActivity(new Intent(new Intent(context,
									YangMaoInfoActivity.class)
									.putExtra("yangmaoId", yimai_in_list
											.get(position - 1)
											.getProduct_id())));
						}else{
						startActivity(new Intent(new Intent(context,
						LookLogisticsActivity.class).putExtra(
						"productid",
						yimai_in_list.get(position - 1).getId())
						.putExtra("order_id",yimai_in_list.get(position - 1).getOrder_id())));
						}
					}
					}
					break;
				case 2:
					if (position != 0 && position != yimai_out_list.size() + 1) {
						 String state=yimai_out_list.get(position-1).getStatus();
					        // On this tab, rows in status logistics_daifahuo or wool_mjwfk open
					        // nothing. Other rows open LookLogisticsActivity with the row id, which
					        // on this tab is the order id.
					        if(!state.equals(getString(R.string.logistics_daifahuo))
					        		&&!state.equals(getString(R.string.wool_mjwfk))){
					        	startActivity(new Intent(new Intent(context,
										LookLogisticsActivity.class).putExtra(
										"productid",
										yimai_out_list.get(position - 1)
												.getId()).putExtra("order_id", yimai_out_list.get(position - 1).getId())));
					        }
						
					}
					break;
				case 3:
					// Rows on tab 3 open nothing, since this test has an empty body.
					if (position != 0
							&& position == weijiaoyi_list.size() + 1) {
					}

					break;
				default:
					break;
				}
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no network the button only shows net_work_no and leaves refresh unchanged,
				// so the next tap retries the same request. With no token it does nothing.
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						Utils.netWorkError(true, wooldd_main, wooldd_error);
						switch (refresh) {
						case 1:
							yimai_in_page = 1;
							getYMin(yimai_in_page, YIAMI_IN_CODE);
							break;
						case 2:
							yimai_out_page = 1;
							getYMout(yimai_out_page,YIAMI_OUT_CODE);
							break;
						case 3:
							weijiaoyi_page = 1;
							getWeiJY(weijiaoyi_page,WEIJIAOYI_CODE);
							break;
						case 4:
							ld = new LoadDialog(context,"正在加载");
							getYMin(yimai_in_page, YIAMI_IN_CODE);
							getYMout(yimai_out_page, YIAMI_OUT_CODE);
							getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
							break;
						// Cases 5 to 7 repeat onLoadMore's next-page step from the stored page
						// counter, without its ten-row check and without re-reading page_no. With
						// yimai_in_page 2 and total_page 3 it requests page 3 under 2000; with
						// total_page 2 it only stops the load-more indicator.
						case 5:
							if (wm_in != null
									&& wm_in.getTotal_page() > yimai_in_page) {
								yimai_in_page = yimai_in_page + 1;
								getYMin(yimai_in_page, 2000);
							} else {
								listView.stopLoadMore();
							}
							break;
						case 6:
							if (wm_out != null
									&& wm_out.getTotal_page() > yimai_out_page) {
								yimai_out_page = yimai_out_page + 1;
								getYMout(yimai_out_page, 2001);
							} else {
								listView.stopLoadMore();
							}
							break;
						case 7:
							if (wm_wjy != null
									&& wm_wjy.getTotal_page() > weijiaoyi_page) {
								weijiaoyi_page = weijiaoyi_page + 1;
								getWeiJY(weijiaoyi_page, 2002);
							} else {
								listView.stopLoadMore();
							}
							break;
						}
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
		hjr_right_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 1500 makes onActivityResult reload tab 3 from page 1, whatever
				// result code comes back.
				startActivityForResult(new Intent(context, Product_edit.class).putExtra("num", 2), 1500);
			}
		});
	}

	/* 已买列表 */
	private void getYMin(final int page,final  int what) {
		// Stops both list indicators, closes ld if it exists and shows msg.obj as text, so every
		// message sent here must carry a String.
		@SuppressLint("HandlerLeak")
		final Handler errorHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listView.stopRefresh();
				listView.stopLoadMore();
				if (ld != null) ld.closeDialog();
				Utils.show(context, msg.obj.toString());
			}
		};
		// Runs the blocking Utils.httpPost off the main thread. Results reach the UI only through
		// errorHandler and handler, which are both created on the main thread.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "info_buy"));
				// Only this request sends page_size; getYMout and getWeiJY send only user_token,
				// action and cur_page.
				params.add(new BasicNameValuePair("cur_page", page+""));
				params.add(new BasicNameValuePair("page_size", pagesezi+""));
				String result = Utils.httpPost(params);
				Message msg = errorHandler.obtainMessage();
				// ret_code "1" passes the raw JSON to handler under what, and "0" passes the
				// server's msg to errorHandler. A null response or unparsable JSON passes the
				// no-network text to errorHandler, and any other ret_code posts nothing at all.
				if (result != null) {
					JSONObject jb;
					try {
						jb = new JSONObject(result);
						String status = jb.getString("ret_code");
						if (status.equals("1")) {
							Message msg2 = handler.obtainMessage();
							msg2.what =what;
							msg2.obj = result;
							handler.sendMessage(msg2);
						} else if (status.equals("0")) {
							msg.obj = jb.getString("msg");
							errorHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = getString(R.string.net_work_no);
						errorHandler.sendMessage(msg);
					}
					
				} else {
					msg.obj = getString(R.string.net_work_no);
					errorHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	/* 已卖列表 */
		private void getYMout(final int page,final  int what) {
			// Unlike the one in getYMin, this error handler only closes the dialog and the list's
			// indicators and shows no message.
			@SuppressLint("HandlerLeak")
			final Handler errorHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listView.stopRefresh();
					listView.stopLoadMore();
					if (ld != null) ld.closeDialog();
				}
			};
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user_token", token));
					params.add(new BasicNameValuePair("action", "m_ym_saled"));
					params.add(new BasicNameValuePair("cur_page", page+""));
					String result = Utils.httpPost(params);
					// Branches as in getYMin. ret_code 1 forwards the JSON under what, and 0 sends
					// msg to errorHandler. A null response or a JSONException sends a message with
					// no text, and any other ret_code sends nothing, so stopRefresh and
					// stopLoadMore are never called for that request.
					Message msg = errorHandler.obtainMessage();
					if (result != null) {
					try {
						JSONObject jb = new JSONObject(result);
						String status = jb.getString("ret_code");
						if (status.equals("1")) {
							Message msg2 = handler.obtainMessage();
							msg2.what =what;
							msg2.obj = result;
							handler.sendMessage(msg2);
						} else if (status.equals("0")) {
							msg.obj = jb.getString("msg");
							errorHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errorHandler.sendMessage(msg);
					}
					} else {
						errorHandler.sendMessage(msg);
					}

				}
			}.start();
	}
		/* 未交易列表 */
		private void getWeiJY(final int page, final int what) {
			// Same request shape and branches as getYMout, with action m_ym_notsaled. init,
			// onResume, onRefresh, onLoadMore, adapterhandler, onActivityResult and the retry
			// button all call it.
			@SuppressLint("HandlerLeak")
			final Handler errorHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listView.stopRefresh();
					listView.stopLoadMore();
					if (ld != null) ld.closeDialog();
				}
			};
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user_token", token));
					params.add(new BasicNameValuePair("action", "m_ym_notsaled"));
					params.add(new BasicNameValuePair("cur_page", page + ""));
					String result = Utils.httpPost(params);
					Message msg = errorHandler.obtainMessage();
					if (result != null) {
						JSONObject jb;
						try {
							jb = new JSONObject(result);
							String status = jb.getString("ret_code");
							if (status.equals("1")) {
								Message msg2 = handler.obtainMessage();
								msg2.what = what;
								msg2.obj = result;
								handler.sendMessage(msg2);
							} else if (status.equals("0")) {
								msg.obj = jb.getString("msg");
								errorHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							errorHandler.sendMessage(msg);
						}
						
					} else {
						errorHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	/**
	 * Switching tabs sends no request. It sets index, asks handler (what 1 to 3) to redraw the
	 * list already held for that tab, and moves the highlight colour and underline. handler's
	 * result cases test this underline's visibility to decide whether a fresh result is drawn.
	 */
	public void yangMaoOnClick(View v) {
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.yangmaopu_yimai1_lin:
			index = 1;
			msg.what = 1;
			handler.sendMessage(msg);
			yimai1.setTextColor(Color.parseColor("#B1955F"));
			yimai2.setTextColor(Color.BLACK);
			weijiaoyi.setTextColor(Color.BLACK);
			ym1_line.setVisibility(View.VISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.yangmaopu_yimai2_lin:
			index = 2;
			msg.what = 2;
			handler.sendMessage(msg);
			yimai1.setTextColor(Color.BLACK);
			yimai2.setTextColor(Color.parseColor("#B1955F"));
			weijiaoyi.setTextColor(Color.BLACK);
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.VISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.yangmaopu_weijiaoyi_lin:
			index = 3;
			msg.what = 3;
			handler.sendMessage(msg);
			yimai1.setTextColor(Color.BLACK);
			yimai2.setTextColor(Color.BLACK);
			weijiaoyi.setTextColor(Color.parseColor("#B1955F"));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
		@Override
		protected void onResume() {
			super.onResume();
			// Runs on every resume, including the first one right after onCreate, so on start-up
			// tab 3 is requested once by init and once more here.
			if (Utils.checkNetworkState(context)) {
				if (token != null) {
					weijiaoyi_page = 1;
					getWeiJY(weijiaoyi_page,WEIJIAOYI_CODE);
				}
			}else{
				listView.stopRefresh();
				// Keeps the full first load for retry while init has not run it.
				refresh = ld == null ? 4 : 3;
				Utils.netWorkError(false, wooldd_main, wooldd_error);
			}
			
		}
	// 上拉，下拉刷新
	@Override
	public void onRefresh() {

		// Pull-to-refresh reloads only the visible tab from page 1 under its full-load code, so
		// the result replaces the list rather than appending to it. Offline, it stops the
		// indicator, stores 1 to 3 in refresh for the retry button and calls Utils.netWorkError
		// with false.
		switch (index) {
		case 1:
			if (Utils.checkNetworkState(context)) {
				yimai_in_page = 1;
				getYMin(yimai_in_page, YIAMI_IN_CODE);
			} else {
				listView.stopRefresh();
				refresh = 1;
				Utils.netWorkError(false, wooldd_main, wooldd_error);
			}
			break;
		case 2:
			if (Utils.checkNetworkState(context)) {
				yimai_out_page = 1;
				getYMout(yimai_out_page, YIAMI_OUT_CODE);
			} else {
				listView.stopRefresh();
				refresh = 2;
				Utils.netWorkError(false, wooldd_main, wooldd_error);
			}
			break;
		case 3:
			if (Utils.checkNetworkState(context)) {
				weijiaoyi_page = 1;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
			} else {
				listView.stopRefresh();
				refresh = 3;
				Utils.netWorkError(false, wooldd_main, wooldd_error);
			}
			break;
		}
	}
	@Override
	public void onLoadMore() {
		switch (index) {
		case 1:
			// Loads more only if the last page received had at least ten rows; a shorter page is
			// treated as the end and the indicator is just stopped. The counter is then reset from
			// the server's page_no: with page_no 2 and total_page 4 it requests page 3 under 2000,
			// and with page_no 4 it requests nothing.
			if (wm_in != null && wm_in.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					yimai_in_page = Integer.parseInt(wm_in.getPage_no());
					if (wm_in != null
							&& wm_in.getTotal_page() > yimai_in_page) {
						yimai_in_page = yimai_in_page + 1;
						getYMin(yimai_in_page, 2000);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					// Stores the load-more retry for this tab: 5 here, and 6 and 7 in the cases
					// below.
					refresh = 5;
					Utils.netWorkError(false, wooldd_main, wooldd_error);
				}
			} else {
				listView.stopLoadMore();
			}
			break;
		case 2:
			if (wm_out != null && wm_out.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					yimai_out_page = Integer.parseInt(wm_out.getPage_no());
					if (wm_out != null
							&& wm_out.getTotal_page() > yimai_out_page) {
						yimai_out_page = yimai_out_page + 1;
						getYMout(yimai_out_page, 2001);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					refresh = 6;
					Utils.netWorkError(false, wooldd_main, wooldd_error);
				}
			} else {
				listView.stopLoadMore();
			}
			break;
		case 3:
			if (wm_wjy != null && wm_wjy.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					weijiaoyi_page = Integer.parseInt(wm_wjy.getPage_no());
					if (wm_wjy != null
							&& wm_wjy.getTotal_page() > weijiaoyi_page) {
						weijiaoyi_page = weijiaoyi_page + 1;
						getWeiJY(weijiaoyi_page, 2002);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					refresh = 7;
					Utils.netWorkError(false, wooldd_main, wooldd_error);
				}
			} else {
				listView.stopLoadMore();
			}
			break;
		}
	}
	/**
	 * Callbacks posted by LogisticsAdapter. Its 100 to 102 are unrelated to the same numbers in
	 * handler. 100 reloads the getWeiJY list, and 101 and 102 reload the getYMin list, each from
	 * page 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler adapterhandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Utils.show(context, getString(R.string.logistics_delete_success));
				weijiaoyi_page = 1;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
				break;
			case 101:
				Utils.show(context, getString(R.string.logistics_ok_sh_success));
				yimai_in_page = 1;
				getYMin(yimai_in_page, YIAMI_IN_CODE);
				break;
			case 102:
				yimai_in_page = 1;
				getYMin(yimai_in_page, YIAMI_IN_CODE);
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy sets these lists to null, so any message that arrives after it is ignored.
			if (yimai_in_list == null || yimai_out_list == null || weijiaoyi_list == null) {
				return;
			}
			switch (msg.what) {
			// 切换标签时重新显示对应列表
			case 1:
				// A non-empty list was filled from a parsed page, so wm_in is set whenever the
				// else branch runs; the same holds for wm_out and wm_wjy below.
				if (yimai_in_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_in.getTotal_page() > yimai_in_page) {
						adapter = new LogisticsAdapter(context, yimai_in_list, 1,token, adapterhandler);
						// The footer mode passed to XListViewHJR is 101 while total_page exceeds
						// the page counter and 102 on the last page; for example, total_page 3
						// with yimai_in_page 1 gives 101.
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context, yimai_in_list, 1,token, adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				if (yimai_out_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_out.getTotal_page() > yimai_out_page) {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, yimai_out_list, 2,token,adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context, yimai_out_list, 2,token,adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 3:
				if (weijiaoyi_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_wjy.getTotal_page() > weijiaoyi_page) {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, weijiaoyi_list, 3,token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, weijiaoyi_list, 3,token,adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case YIAMI_IN_CODE:
				// parseJson runs here on the main thread and sends its result back to this handler
				// under the matching result code, so each fetched page passes through
				// handleMessage twice.
				parseJson(msg.obj.toString(),JSON_YIAMI_IN_CODE,1);
				break;
			case YIAMI_OUT_CODE:
				parseJson(msg.obj.toString(),JSON_YIAMI_OUT_CODE,2);
				break;
			case WEIJIAOYI_CODE:
				Log.i("ttttttttttttttttttt", msg.obj.toString());
				parseJson(msg.obj.toString(), JSON_WEIJIAOYI_CODE, 3);
				break;
				//---------------json写入完毕---------------------
			case JSON_YIAMI_IN_CODE:
				// Full load of tab 1. The parsed page replaces wm_in and yimai_in_list even when
				// another tab is visible, and the view is rebuilt only if tab 1's underline is
				// showing; otherwise case 1 draws the stored list when the tab is opened. An empty
				// page shows no_date.
				listView.stopLoadMore();
				listView.stopRefresh();
				// Of the three full-load results only this one closes ld, so the dialog from init
				// stays open until tab 1's result arrives or an error handler or parse failure
				// closes it.
				if (ld != null) ld.closeDialog();
				wm_in = (WoolYiMaiInList) msg.obj;
				yimai_in_list = wm_in.getList();
				if(ym1_line.getVisibility() ==View.VISIBLE){
					if (yimai_in_list.size()> 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);	
					listView.setAdapter(null);
				if (wm_in.getTotal_page() > yimai_in_page) {
						adapter = new LogisticsAdapter(context, yimai_in_list, 1,token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context, yimai_in_list, 1,token, adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break;
			case JSON_YIAMI_OUT_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				wm_out = (WoolYiMaiInList) msg.obj;
				yimai_out_list = wm_out.getList();
				if(ym2_line.getVisibility() ==View.VISIBLE){
					if (yimai_out_list.size()> 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
				if(wm_out.getTotal_page()>yimai_out_page){
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, yimai_out_list, 2,token,adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context, yimai_out_list, 2,token,adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break;
			case JSON_WEIJIAOYI_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				wm_wjy = (WoolYiMaiInList) msg.obj;
				weijiaoyi_list = wm_wjy.getList();
				if(wjy_line.getVisibility() ==View.VISIBLE){
					if (weijiaoyi_list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
				if (wm_wjy.getTotal_page() > weijiaoyi_page) {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, weijiaoyi_list, 3,token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context, weijiaoyi_list, 3,token,adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break;
			// Load-more JSON is parsed under 2003 to 2005, which append to the list instead of
			// replacing it.
			case 2000:
				parseJson(msg.obj.toString(),2003,1);
				break;   
			case 2001:
				parseJson(msg.obj.toString(),2004,2);
				break;      
			case 2002:
				parseJson(msg.obj.toString(),2005,3);
				break;   
// -------加载更多-------------	
			case 2003:
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				// wm_in now holds only the new page, so its total_page sets the footer and the
				// next onLoadMore. The rows are appended to yimai_in_list and the current adapter
				// is only notified, so this case relies on an adapter set by an earlier full load.
				wm_in = (WoolYiMaiInList) msg.obj;
				yimai_in_list.addAll(wm_in.getList());
				if(ym1_line.getVisibility() ==View.VISIBLE){
					if (yimai_in_list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_in.getTotal_page() > yimai_in_page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break;
			case 2004:
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				wm_out = (WoolYiMaiInList) msg.obj;
				yimai_out_list.addAll(wm_out.getList());
				if(ym2_line.getVisibility() ==View.VISIBLE){
					if (yimai_out_list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_out.getTotal_page() > yimai_out_page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break; 
	
			case 2005:
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				wm_wjy = (WoolYiMaiInList) msg.obj;
				weijiaoyi_list.addAll(wm_wjy.getList());
				if(wjy_line.getVisibility() ==View.VISIBLE){
					if (weijiaoyi_list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_wjy.getTotal_page() > weijiaoyi_page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				}
				}
				break; 
			}

		};
	};

	/**
	 * type picks the row shape: 1 for info_buy, 2 for m_ym_saled and 3 for m_ym_notsaled. code is
	 * the what under which the WoolYiMaiInList is sent back to handler. Each type reads
	 * data.page_no, data.total_page and the data.msg array, and an empty array yields an empty
	 * list, not an error.
	 */
	public void parseJson(String json,int code,int type) {
		JSONObject jb,jbdata;
		try {
			jb = new JSONObject(json);
			if (type == 1) {
				Log.i("inini-----------", json);
				jbdata = jb.getJSONObject("data");
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");
				WoolYiMaiInList wml = new WoolYiMaiInList();
				wml.setPage_no(page_no);
				wml.setTotal_page(Integer.parseInt(total_page));
				ArrayList<WoolYiMaiIn> wm = new ArrayList<WoolYiMaiIn>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = jsonArray.getJSONObject(i).getString("id");
						String images = jsonArray.getJSONObject(i).getString(
								"images");
						String status = jsonArray.getJSONObject(i).getString(
								"status");
						String title = jsonArray.getJSONObject(i).getString(
								"title");
						String price = jsonArray.getJSONObject(i).getString(
								"price");
						String time = jsonArray.getJSONObject(i).getString(
								"time");
						String order_id = jsonArray.getJSONObject(i).getString(
								"order_id");
						String rest_time = jsonArray.getJSONObject(i).getString(
								"rest_time");
						String product_id = jsonArray.getJSONObject(i).getString(
								"product_id");
						// Each row is stamped with the parse time in milliseconds, next to the
						// server's rest_time.
						wm.add(new WoolYiMaiIn(id, time, status, images, title,
								price, order_id,rest_time ,System.currentTimeMillis(),product_id));
					}
				}
				wml.setList(wm);
				msg.what = code;
				msg.obj = wml;
				handler.sendMessage(msg);
			} else if (type == 2) {
				// Type 2 rows read image and date1 where type 1 reads images and time, and take
				// name, phone and the address fields instead of order_id, rest_time and
				// product_id.
				Log.i("iniout---out--------", json);
				jbdata = jb.getJSONObject("data");
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");
				WoolYiMaiInList wml = new WoolYiMaiInList();
				wml.setPage_no(page_no);
				wml.setTotal_page(Integer.parseInt(total_page));
				ArrayList<WoolYiMaiIn> wm = new ArrayList<WoolYiMaiIn>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = jsonArray.getJSONObject(i).getString("id");
						String images = jsonArray.getJSONObject(i).getString(
								"image");
						String status = jsonArray.getJSONObject(i).getString(
								"status");
						String title = jsonArray.getJSONObject(i).getString(
								"title");
						String price = jsonArray.getJSONObject(i).getString(
								"price");
						String time = jsonArray.getJSONObject(i).getString(
								"date1");
						String name = jsonArray.getJSONObject(i).getString(
								"name");
						String phone = jsonArray.getJSONObject(i).getString(
								"phone");
						String province = jsonArray.getJSONObject(i).getString(
								"province");
						String city = jsonArray.getJSONObject(i).getString("city");
						String area = jsonArray.getJSONObject(i).getString("area");
						String detail_address = jsonArray.getJSONObject(i).getString("detail_address");
						Log.i("yyyyyyyyyyyyyyyy", detail_address+"-----------"+name);
						wm.add(new WoolYiMaiIn(id, time, status, images, title,
								price, name,phone, province, city, area, detail_address));
					}
				}
				wml.setList(wm);
				msg.what = code;
				msg.obj = wml;
				handler.sendMessage(msg);
			}else if (type == 3) {
				// Type 3 rows read unique_id and content after the fields common to all three
				// types.
				jbdata = jb.getJSONObject("data");
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");
				WoolYiMaiInList wml = new WoolYiMaiInList();
				wml.setPage_no(page_no);
				wml.setTotal_page(Integer.parseInt(total_page));
				ArrayList<WoolYiMaiIn> wm = new ArrayList<WoolYiMaiIn>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = jsonArray.getJSONObject(i).getString("id");
						String images = jsonArray.getJSONObject(i).getString(
								"image");
						String status = jsonArray.getJSONObject(i).getString(
								"status");
						String title = jsonArray.getJSONObject(i).getString(
								"title");
						String price = jsonArray.getJSONObject(i).getString(
								"price");
						String time = jsonArray.getJSONObject(i).getString(
								"date1");
						String unique_id = jsonArray.getJSONObject(i).getString(
								"unique_id");
						String content = jsonArray.getJSONObject(i).getString(
								"content");
						wm.add(new WoolYiMaiIn(id, time, status, images, title,
								price, unique_id, content));
					}
				}
				wml.setList(wm);
				msg.what = code;
				msg.obj = wml;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// Any missing key or malformed JSON lands here. Nothing is sent to handler, so the
			// list keeps its earlier rows and neither stopRefresh nor stopLoadMore is called for
			// this request.
			if (ld != null) ld.closeDialog();
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Each known request code reloads one list from page 1 and sets refresh to that tab.
			// 1001 needs result 1000 and 2000 needs 3000, while 1500 and 555 reload whatever the
			// result. Offline, only Utils.netWorkError is called and refresh keeps its earlier
			// value.
			if(requestCode==1001){
				  if(resultCode==1000){
					     if (Utils.checkNetworkState(context)) {
							yimai_out_page = 1;
							refresh=2;
							getYMout(yimai_out_page, YIAMI_OUT_CODE);
						}else{
							Utils.netWorkError(false, wooldd_main, wooldd_error);
						}
				  }
			}else if(requestCode==2000){
				if(resultCode==3000){
					if (Utils.checkNetworkState(context)) {
						weijiaoyi_page = 1;
						refresh=3;
						getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
					}else{
						Utils.netWorkError(false, wooldd_main, wooldd_error);
					}
				}
			}else if(requestCode==1500){
				if (Utils.checkNetworkState(context)) {
					weijiaoyi_page = 1;
					refresh=3;
					getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
				}else{
					Utils.netWorkError(false, wooldd_main, wooldd_error);
				}
			}else if(requestCode==555){
				if (Utils.checkNetworkState(context)) {
					yimai_in_page = 1;
					refresh=1;
					getYMin(yimai_in_page, YIAMI_IN_CODE);
				}else{
					Utils.netWorkError(false, wooldd_main, wooldd_error);
				}
			}
			
		}	
	}
