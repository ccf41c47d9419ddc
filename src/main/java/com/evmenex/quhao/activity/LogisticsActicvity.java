/*
 * Shows the user's items in three tabs (bought, on sale, not traded), fetched page by page from
 * the server and drawn in one pull-to-refresh list. Each fetch method posts on a background
 * thread. A success sends the raw JSON to `handler` under a request code; `parseJson` turns it
 * into a `WoolYiMaiInList` and posts it back under a result code. The result code decides whether
 * the tab's list is replaced (codes 103-105) or appended to (codes +1900), and the list view is
 * redrawn only if that tab's underline is visible. The three lists, page counters, page metadata,
 * `index` (current tab) and `refresh` (what the retry button repeats) are shared across all of
 * these steps on the UI thread.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.LogisticsAdapter;
import com.evmenex.quhao.entity.WoolYiMaiIn;
import com.evmenex.quhao.entity.WoolYiMaiInList;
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
 * Implements the list's listener, so the list itself calls `onRefresh` on a pull and `onLoadMore`
 * at the footer; both act on the tab chosen by `index`.
 */
public class LogisticsActicvity extends Activity implements XListViewHJR.IXListViewListHJR {
	private LoadDialog ld;
	private XListViewHJR listView;
	private LogisticsAdapter adapter;
	/**
	 * Current tab: 1 bought, 2 on sale, 3 not traded. Set by `yangMaoOnClick` and read by item
	 * clicks, `onRefresh` and `onLoadMore`; it starts on the bought tab.
	 */
	private int index = 1;
	private TextView yimai1, yimai2, weijiaoyi, re_load_bnt;
	private LinearLayout wooldd_error, wooldd_main;
	private View ym1_line, ym2_line, wjy_line;
	/**
	 * Page counters are 1-based. A refresh resets them to 1, and a load-more raises them by one
	 * before the request, so they hold the page last asked for.
	 */
	private int yimai_in_page = 1;
	private int yimai_out_page = 1;
	private int weijiaoyi_page = 1;
	private LinearLayout no_date;
	MyApplication myApplication;
	private String token;
	private Activity context;// 上下文
	/**
	 * Per-tab rows. A full load replaces each list with the parsed page's list and a load-more
	 * appends to it; `onDestroy` sets all three to null.
	 */
	ArrayList<WoolYiMaiIn> yimai_in_list = new ArrayList<WoolYiMaiIn>();
	ArrayList<WoolYiMaiIn> yimai_out_list = new ArrayList<WoolYiMaiIn>();
	ArrayList<WoolYiMaiIn> weijiaoyi_list = new ArrayList<WoolYiMaiIn>();
	/**
	 * Metadata of the last parsed page for each tab. `total_page` decides whether more pages
	 * exist, and `page_no` resyncs the counter in `onLoadMore`. These stay null until that tab's
	 * first reply parses.
	 */
	private WoolYiMaiInList wm_in;
	private WoolYiMaiInList wm_out;
	private WoolYiMaiInList wm_wjy;
	/**
	 * Codes 100-102 carry raw JSON to `parseJson`, and 103-105 carry the parsed list back. Adding
	 * 1900 marks a load-more. For example, the bought tab's load-more sends 100 + 1900 = 2000 with
	 * the raw reply, and the append case receives 103 + 1900 = 2003. None of these clash with the
	 * tab-switch codes 1-3 on the same handler.
	 */
	private static final int YIAMI_IN_CODE = 100;
	private static final int YIAMI_OUT_CODE = 101;
	private static final int WEIJIAOYI_CODE = 102;
	private static final int JSON_YIAMI_IN_CODE = 103;
	private static final int JSON_YIAMI_OUT_CODE = 104;
	private static final int JSON_WEIJIAOYI_CODE = 105;
	/**
	 * Sent as page_size only by `getYMin`. `onLoadMore` still uses 10 as its threshold for all
	 * three tabs.
	 */
	private int pagesezi = 10;
	/**
	 * Read only by the retry button. The value 4 is set when there is no network at start-up, and
	 * `onResume` leaves it unchanged so that a retry still reloads every tab.
	 */
	private int refresh;// 1-->yimai1，2-->yimai2，3-->weijiaoyi，4-->全部，5~7-->加载更多
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The load-more result cases check these lists for null, so a reply that arrives after
		// destruction is dropped there.
		yimai_in_list.clear();
		yimai_in_list = null;
		yimai_out_list.clear();
		yimai_out_list = null;
		weijiaoyi_list.clear();
		weijiaoyi_list = null;
		wm_in  = null;
		wm_out = null;
		wm_wjy = null;
		if (adapter != null) {
			adapter =null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_layout);
		// Registers this screen with the application object before `init`. `context` must be
		// assigned before `init`, because every view listener and fetch uses it.
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = LogisticsActicvity.this;
		init();
	}

	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	TextView hjr_right_text;
	ImageView hjr_right_img;
	RelativeLayout hjr_right_rela;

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
		// Without a stored token nothing is fetched at start-up, and the retry button does nothing
		// either, because it also checks the token.
		token = Utils.jsonGetToken(context);// 从本地获取token
		// The three requests run at the same time and their replies can come back in any order;
		// each reply fills only its own tab's list.
		if (Utils.checkNetworkState(context)) {
			if (token != null) {
				// The dialog is created only here and in retry case 4, so reply paths close it
				// only when one exists.
				ld = new LoadDialog(context,getString(R.string.loading_text));
				getYMin(yimai_in_page, YIAMI_IN_CODE);// 获取已买数据
				getYMout(yimai_out_page, YIAMI_OUT_CODE);// 出售中的数据
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);// 未交易的数据
			}
		} else {
			// Shows the error layout in place of the main one and records that a retry should
			// reload all three tabs.
			refresh = 4;
			Utils.netWorkError(false,wooldd_main, wooldd_error);
		}
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Rows start at position 1 because position 0 is the list header, and position size + 1 is
		// the footer. With 3 bought items, for example, positions 1-3 map to indices 0-2 and
		// position 4 is ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (index) {
				case 1:
					if (position !=0 && position != yimai_in_list.size() + 1) {
						String state_in = yimai_in_list.get(position - 1).getStatus();
						// On the bought tab, items whose status equals the `logistics_daifahuo`
						// text open nothing. Items equal to the `wool_dfk` text open the product
						// page by product id, and any other status opens the logistics view by
						// item id.
						if (!state_in.equals(getString(R.string.logistics_daifahuo))) {
							if (state_in.equals(getString(R.string.wool_dfk))) {
								startActivity(new Intent(new Intent(context,YangMaoInfoActivity.class)
								.putExtra("yangmaoId", yimai_in_list.get(position - 1).getProduct_id())));
							} else {
								startActivity(new Intent(new Intent(context,LookLogisticsActivity.class)
								.putExtra("productid", yimai_in_list.get(position - 1).getId())));
							}
						}
					}
					break;
				case 2:
					if (position !=0 && position != yimai_out_list.size() + 1) {
						// On the on-sale tab, only statuses that match neither the
						// `logistics_daifahuo` text nor the `wool_mjwfk` text open the logistics
						// view.
						String state = yimai_out_list.get(position - 1).getStatus();
						if ((!state.equals(getString(R.string.logistics_daifahuo)) && !state
								.equals(getString(R.string.wool_mjwfk)))) {
							startActivity(new Intent(new Intent(context,LookLogisticsActivity.class)
							.putExtra("productid", yimai_out_list.get(position - 1).getId())));
						}
					}
					break;
				case 3:
					if (position !=0 && position == weijiaoyi_list.size() + 1) {
						
					}
					break;
				default:
					break;
				}
			}
		});
		// Retry after a network error. It switches back to the main layout, then repeats the
		// request recorded in `refresh`; with no network it only shows a toast, and the error
		// layout stays.
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						Utils.netWorkError(true,wooldd_main, wooldd_error);
						switch (refresh) {
						case 1:
							yimai_in_page = 1;
							getYMin(yimai_in_page, YIAMI_IN_CODE);
							break;
						case 2:
							yimai_out_page = 1;
							getYMout(yimai_out_page, YIAMI_OUT_CODE);
							break;
						case 3:
							weijiaoyi_page = 1;
							getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
							break;
						// Reloads all three tabs with a new dialog. It uses the current page
						// counters, which are still 1 if start-up failed.
						case 4:
							ld = new LoadDialog(context,"正在加载");
							getYMin(yimai_in_page, YIAMI_IN_CODE);
							getYMout(yimai_out_page, YIAMI_OUT_CODE);
							getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
							break;
						case 5:
							// Repeats a failed load-more only if the server reported more pages.
							// For example, with total_page 3 and page 2 it asks for page 3 under
							// code 2000; with total_page 2 it just stops the footer spinner.
							if (wm_in != null && wm_in.getTotal_page()    > yimai_in_page) {
								yimai_in_page++;
								getYMin(yimai_in_page, YIAMI_IN_CODE + 1900);
							} else {
								listView.stopLoadMore();
							}
							break;
						case 6:
							if (wm_out != null &&wm_out.getTotal_page()> yimai_out_page) {
								yimai_out_page++;
								getYMout(yimai_out_page,YIAMI_OUT_CODE + 1900);
							} else {
								listView.stopLoadMore();
							}
							break;
						case 7:
							if (wm_wjy != null && wm_wjy.getTotal_page()    > weijiaoyi_page) {
								weijiaoyi_page++;
								getWeiJY(weijiaoyi_page,WEIJIAOYI_CODE + 1900);
							} else {
								listView.stopLoadMore();
							}
							break;
						default:
							break;
						}
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
		// Opens the product editor under request code 1500. Any result for that code reloads the
		// not-traded tab from page 1 in `onActivityResult`.
		hjr_right_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, Product_edit.class)
						.putExtra("num", 2), 1500);
			}
		});
	}
	//已买的
	private void getYMin(final int page, final int what) {
		// Created while `getYMin` runs on the UI thread, so its `handleMessage` runs there too and
		// can touch the list and the dialog.
		final Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (ld != null) {
					ld.closeDialog();
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				// The text is `net_work_no` by default; a `ret_code` of "0" replaces it with the
				// server's `msg` field.
				Utils.show(context, msg.obj.toString());
			}
		};
		// The POST runs off the UI thread. Success (ret_code "1") goes to handler and every other
		// outcome goes to handler2, which closes the dialog and the refresh or load-more indicator.
		new Thread() {
			public void run() {	
				// The bought list is requested with the token, action `info_buy`, the page number
				// and a page size of 10.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "info_buy"));
				params.add(new BasicNameValuePair("cur_page", page + ""));
				params.add(new BasicNameValuePair("page_size", pagesezi + ""));
				String result = Utils.httpPost(params);
				// A null reply, unparsable JSON and any `ret_code` other than "1" all end here.
				// Only "0" changes the toast text.
				Message msg = handler2.obtainMessage();
				msg.obj = getString(R.string.net_work_no);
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
						} else {
							if (status.equals("0")) {
								msg.obj = jb.getString("msg");
							}
							handler2.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler2.sendMessage(msg);
					}
				} else {
					handler2.sendMessage(msg);
				}
			}
		}.start();

	}
	//售中的
	private void getYMout(final int page, final int what) {
		// Unlike getYMin, this error path only closes the dialog and the list's indicators, and the
		// server's msg text is not shown.
		final Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listView.stopRefresh();
				listView.stopLoadMore();
				if (ld != null) ld.closeDialog();
			}
		};
		// Same flow as `getYMin` with action `m_ym_saled`, but no page_size is sent.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "m_ym_saled"));
				params.add(new BasicNameValuePair("cur_page", page + ""));
				String result = Utils.httpPost(params);
				Message msg = handler2.obtainMessage();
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
							handler2.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler2.sendMessage(msg);
					}
				} else {
					handler2.sendMessage(msg);
				}
			}
		}.start();

	}
	//未交易的
	private void getWeiJY(final int page, final int what) {

		// Error handler for the not-traded fetch. Like the one in `getYMout`, it shows no toast.
		final Handler handler2 = new Handler() {
			@Override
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
				// Same flow as `getYMout`, but for the not-traded action `m_ym_notsaled`.
				params.add(new BasicNameValuePair("action", "m_ym_notsaled"));
				params.add(new BasicNameValuePair("cur_page", page + ""));
				String result = Utils.httpPost(params);
				Message msg = handler2.obtainMessage();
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
							handler2.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler2.sendMessage(msg);
					}
				} else {
					handler2.sendMessage(msg);
				}
			}
		}.start();

	}

	public void yangMaoOnClick(View v) {
		// Posting the tab code makes `handler` rebuild the list from that tab's stored rows
		// without a network call. The message runs after this method returns, so the colours and
		// underline below are already switched by then.
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.yangmaopu_yimai1_lin:
			index = 1;
			msg.what = 1;
			handler.sendMessage(msg);
			// The visible underline marks the current tab. The result cases in `handler` test it
			// to decide whether a reply should redraw the list or only update the stored rows.
			yimai1.setTextColor(Color.parseColor("#B1955F"));
			yimai2.setTextColor(Color.parseColor("#000000"));
			weijiaoyi.setTextColor(Color.parseColor("#000000"));
			ym1_line.setVisibility(View.VISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.yangmaopu_yimai2_lin:
			index = 2;
			msg.what = 2;
			handler.sendMessage(msg);
			yimai1.setTextColor(Color.parseColor("#000000"));
			yimai2.setTextColor(Color.parseColor("#B1955F"));
			weijiaoyi.setTextColor(Color.parseColor("#000000"));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.VISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.yangmaopu_weijiaoyi_lin:
			index = 3;
			msg.what = 3;
			handler.sendMessage(msg);
			yimai1.setTextColor(Color.parseColor("#000000"));
			yimai2.setTextColor(Color.parseColor("#000000"));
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
		// Runs on every return to the screen, and also right after `onCreate`, so at start-up page
		// 1 of the not-traded tab is requested both by `init` and here.
		if (Utils.checkNetworkState(context)) {
			if (token != null) {
				weijiaoyi_page = 1;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);// 未交易的数据
			}
		} else {
			listView.stopRefresh();
			// Keeps 4 when start-up already failed, so a retry still reloads all three tabs rather
			// than only this one.
			if (refresh != 4) {
				refresh = 3;
			}
			Utils.netWorkError(false,wooldd_main, wooldd_error);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 of the current tab, replacing its rows. When offline it
		// records which tab to retry (1-3) and shows the error layout.
		switch (index) {
		case 1:
			if (Utils.checkNetworkState(context)) {
				yimai_in_page = 1;
				getYMin(yimai_in_page, YIAMI_IN_CODE);
			} else {
				listView.stopRefresh();
				refresh = 1;
				Utils.netWorkError(false,wooldd_main, wooldd_error);
			}
			break;
		case 2:
			if (Utils.checkNetworkState(context)) {
				yimai_out_page = 1;
				getYMout(yimai_out_page, YIAMI_OUT_CODE);
			} else {
				listView.stopRefresh();
				refresh = 2;
				Utils.netWorkError(false,wooldd_main, wooldd_error);
			}
			break;
		case 3:
			if (Utils.checkNetworkState(context)) {
				weijiaoyi_page = 1;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
			} else {
				listView.stopRefresh();
				refresh = 3;
				Utils.netWorkError(false,wooldd_main, wooldd_error);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (index) {
		case 1:
			// Only fetches more when the last parsed page held at least 10 rows. A shorter page is
			// taken as the last one and just stops the footer spinner.
			if (wm_in != null && wm_in.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					// The counter is resynced from the server's `page_no` before it is raised. For
					// example, with page_no "2" and total_page 4, page 3 is requested under code
					// 2000; with total_page 2 the spinner stops.
					yimai_in_page = Integer.parseInt(wm_in.getPage_no());
					if (wm_in != null &&wm_in.getTotal_page() > yimai_in_page) {
						yimai_in_page++;
						getYMin(yimai_in_page, YIAMI_IN_CODE + 1900);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					// Codes 5-7 make the retry button repeat the load-more for tabs 1-3.
					refresh = 5;
					Utils.netWorkError(false,wooldd_main, wooldd_error);
				}
			} else {
				listView.stopLoadMore();
			}
			break;
		case 2:
			if (wm_out != null && wm_out.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					yimai_out_page = Integer.parseInt(wm_out.getPage_no());
					if (wm_out != null && wm_out.getTotal_page() >yimai_out_page) {
						yimai_out_page++;
						getYMout(yimai_out_page, YIAMI_OUT_CODE + 1900);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					refresh = 6;
					Utils.netWorkError(false,wooldd_main, wooldd_error);
				}
			} else {

				listView.stopLoadMore();
			}
			break;
		case 3:
			if (wm_wjy != null && wm_wjy.getList().size() >= 10) {
				if (Utils.checkNetworkState(context)) {
					weijiaoyi_page = Integer.parseInt(wm_wjy.getPage_no());
					if (wm_wjy != null && wm_wjy.getTotal_page() > weijiaoyi_page) {
						weijiaoyi_page++;
						getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE + 1900);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
					refresh = 7;
					Utils.netWorkError(false,wooldd_main, wooldd_error);
				}
			} else {
				listView.stopLoadMore();
			}
			break;
		default:
			break;
		}

	}
	// 适配器的handler
	private Handler adapterhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These messages come from the adapter. 100 follows a delete and reloads unsold, 101
			// follows a receipt confirmation, and 102 reloads bought silently. They reset the
			// page counter to 1 and use the non-append code, so the list is reloaded from page 1.
			switch (msg.what) {
			case 100:
				Utils.show(context,getString(R.string.logistics_delete_success));
				weijiaoyi_page = 1;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
				break;
			case 101:
				Utils.show(context,getString(R.string.logistics_ok_sh_success));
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

	// 自己handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1-3 are tab switches, 100-102 and 2000-2002 are raw replies to parse, 103-105
			// replace a tab's rows, and 2003-2005 append to them.
			switch (msg.what) {
			case 1:
				// 切换到已买
				if (yimai_in_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					// A new adapter is built over the stored rows. The list gets 101 while
					// `total_page` is above the page counter and 102 otherwise. For example,
					// total_page 3 with page 1 gives 101, and total_page 1 with page 1 gives 102.
					if (wm_in.getTotal_page() > yimai_in_page) {
						adapter = new LogisticsAdapter(context,
								yimai_in_list, 1, token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context,
								yimai_in_list, 1, token, adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				// 切换到出售中
				if (yimai_out_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_out.getTotal_page() > yimai_out_page) {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context,yimai_out_list, 2, token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LogisticsAdapter(context,yimai_out_list, 2, token, adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 3:
				// 切换到未交易
				if (weijiaoyi_list.size() < 1) {
					listView.setVisibility(View.GONE);
					no_date.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					no_date.setVisibility(View.GONE);
					if (wm_wjy.getTotal_page() > weijiaoyi_page) {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context,
								weijiaoyi_list, 3, token, adapterhandler);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(null);
						adapter = new LogisticsAdapter(context,
								weijiaoyi_list, 3, token, adapterhandler);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Each raw reply is parsed with its matching replace code and item layout type (1
			// bought, 2 on sale, 3 not traded).
			case YIAMI_IN_CODE:
				parseJson(msg.obj.toString(), JSON_YIAMI_IN_CODE, 1);
				break;
			case YIAMI_OUT_CODE:
				parseJson(msg.obj.toString(), JSON_YIAMI_OUT_CODE, 2);
				break;
			case WEIJIAOYI_CODE:
				Log.i("ttttttttttttttttttt", msg.obj.toString());
				parseJson(msg.obj.toString(), JSON_WEIJIAOYI_CODE, 3);
				break;
			// The bought tab's full-load result. It closes the loading dialog; the on-sale and
			// not-traded replace cases below do not.
			case JSON_YIAMI_IN_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) {
					ld.closeDialog();
				}
				wm_in = (WoolYiMaiInList) msg.obj;
				// Replaces the rows, so a refresh drops any pages appended earlier and the list
				// starts over from the parsed page.
				yimai_in_list = wm_in.getList();
				// Only redraws when the bought tab is showing; otherwise the new rows wait until
				// `yangMaoOnClick` switches to it.
				if (ym1_line.getVisibility() == View.VISIBLE) {
					if (yimai_in_list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						no_date.setVisibility(View.GONE);
						listView.setAdapter(null);
						if (wm_in.getTotal_page() > yimai_in_page) {
							adapter = new LogisticsAdapter(context,
									yimai_in_list, 1, token, adapterhandler);
							listView.setAdapter(adapter,101);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new LogisticsAdapter(context,
									yimai_in_list, 1, token, adapterhandler);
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
				if (ym2_line.getVisibility() == View.VISIBLE) {
				
					if (yimai_out_list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						no_date.setVisibility(View.GONE);
						if (wm_out.getTotal_page() > yimai_out_page) {
							listView.setAdapter(null);
							adapter = new LogisticsAdapter(context,yimai_out_list, 2, token, adapterhandler);
							listView.setAdapter(adapter,101);
							adapter.notifyDataSetChanged();		
						} else {
							adapter = new LogisticsAdapter(context,yimai_out_list, 2, token, adapterhandler);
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
				if (wjy_line.getVisibility() == View.VISIBLE) {

					if (weijiaoyi_list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						no_date.setVisibility(View.GONE);
						if (wm_wjy.getTotal_page() > weijiaoyi_page) {
							listView.setAdapter(null);
							adapter = new LogisticsAdapter(context,
									weijiaoyi_list, 3, token, adapterhandler);
							listView.setAdapter(adapter,101);
							adapter.notifyDataSetChanged();
						} else {
							listView.setAdapter(null);
							adapter = new LogisticsAdapter(context,
									weijiaoyi_list, 3, token, adapterhandler);
							listView.setAdapter(adapter,102);
							adapter.notifyDataSetChanged();
						}
					} else {
						listView.setVisibility(View.GONE);
						no_date.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Load-more replies are parsed with the append codes, so the new rows are added to the
			// tab's list instead of replacing it.
			case YIAMI_IN_CODE + 1900:
				parseJson(msg.obj.toString(), JSON_YIAMI_IN_CODE + 1900, 1);
				break;
			case YIAMI_OUT_CODE + 1900:
				parseJson(msg.obj.toString(), JSON_YIAMI_OUT_CODE + 1900, 2);
				break;
			case WEIJIAOYI_CODE + 1900:
				parseJson(msg.obj.toString(), JSON_WEIJIAOYI_CODE + 1900, 3);
				break;
			case JSON_YIAMI_IN_CODE + 1900:
				// A null list means `onDestroy` has run, so the late reply is ignored.
				if (yimai_in_list == null) {
					break;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				wm_in = (WoolYiMaiInList) msg.obj;
				// New rows are added after the ones already loaded. The existing adapter is
				// notified rather than rebuilt, and `wm_in` now holds the newest page's metadata
				// for the next load-more.
				yimai_in_list.addAll(wm_in.getList());
				if (ym1_line.getVisibility() == View.VISIBLE) {
					if (yimai_in_list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						no_date.setVisibility(View.GONE);
						// The footer removal is chosen the same way as the adapter mode: 101 while
						// more pages remain, 102 on the last page.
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
			case JSON_YIAMI_OUT_CODE + 1900:
				if (yimai_out_list == null) {
					break;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				wm_out = (WoolYiMaiInList) msg.obj;
				yimai_out_list.addAll(wm_out.getList());
				if (ym2_line.getVisibility() == View.VISIBLE) {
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
			case JSON_WEIJIAOYI_CODE + 1900:
				if (weijiaoyi_list == null) {
					break;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				if (ld != null) ld.closeDialog();
				wm_wjy = (WoolYiMaiInList) msg.obj;
				weijiaoyi_list.addAll(wm_wjy.getList());
				if (wjy_line.getVisibility() == View.VISIBLE) {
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
	 * json对象解析
	 * 
	 * @param json
	 * @param CODE
	 * @param type
	 */
	public void parseJson(String json, int CODE, int type) {
		// Runs on the UI thread, from `handler`. It reads `data.page_no`, `data.total_page` and
		// the `data.msg` array, builds one `WoolYiMaiIn` per array element, and posts the
		// resulting `WoolYiMaiInList` back to `handler` under CODE. A missing key or a bad
		// document goes to the catch block, and then nothing is posted.
		try {
			JSONObject jb = new JSONObject(json);
			if (type == 1) {
				Log.i("inini-----------", json);
				JSONObject jbdata = jb.getJSONObject("data");
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");
				WoolYiMaiInList wml = new WoolYiMaiInList();
				wml.setPage_no(page_no);
				// `total_page` is stored as an int for comparisons, while `page_no` stays a string
				// that `onLoadMore` parses later.
				wml.setTotal_page(Integer.parseInt(total_page));
				ArrayList<WoolYiMaiIn> wm = new ArrayList<WoolYiMaiIn>();
				Message msg = handler.obtainMessage();
				// An empty array still posts an empty list, which a replace case then shows as the
				// no-data view.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = jsonArray.getJSONObject(i).getString("id");
						String images = jsonArray.getJSONObject(i).getString("images");
						String status = jsonArray.getJSONObject(i).getString("status");
						String title = jsonArray.getJSONObject(i).getString("title");
						String price = jsonArray.getJSONObject(i).getString("price");
						String time = jsonArray.getJSONObject(i).getString("time");
						String order_id = jsonArray.getJSONObject(i).getString("order_id");
						String rest_time = jsonArray.getJSONObject(i).getString("rest_time");
						String product_id = jsonArray.getJSONObject(i).getString("product_id");
						// Bought items are built from `images`, `time`, `order_id`, `rest_time`
						// and `product_id`, and are stamped with the current time in milliseconds
						// when they are parsed.
						wm.add(new WoolYiMaiIn(id, time, status, images, title,
								price, order_id, rest_time,
								System.currentTimeMillis(), product_id));
					}
				}
				wml.setList(wm);
				msg.what = CODE;
				msg.obj = wml;
				handler.sendMessage(msg);
			} else if (type == 2) {
				Log.i("iniout---out--------", json);
				JSONObject jbdata = jb.getJSONObject("data");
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
						// On-sale items use the keys `image` and `date1` instead of `images` and
						// `time`, and they also carry the buyer's name, phone and address fields.
						String images = jsonArray.getJSONObject(i).getString("image");
						String status = jsonArray.getJSONObject(i).getString("status");
						String title = jsonArray.getJSONObject(i).getString("title");
						String price = jsonArray.getJSONObject(i).getString("price");
						String time = jsonArray.getJSONObject(i).getString("date1");
						String name = jsonArray.getJSONObject(i).getString("name");
						String phone = jsonArray.getJSONObject(i).getString("phone");
						String province = jsonArray.getJSONObject(i).getString("province");
						String city = jsonArray.getJSONObject(i).getString("city");
						String area = jsonArray.getJSONObject(i).getString("area");
						String detail_address = jsonArray.getJSONObject(i).getString("detail_address");
						Log.i("yyyyyyyyyyyyyyyy", detail_address + "-----------"+ name);
						wm.add(new WoolYiMaiIn(id, time, status, images, title,
								price, name, phone, province, city, area,
								detail_address));
					}
				}
				wml.setList(wm);
				msg.what = CODE;
				msg.obj = wml;
				handler.sendMessage(msg);
			} else if (type == 3) {
				// Not-traded items use `image` and `date1` as well, and they also carry
				// `unique_id` and `content`.
				JSONObject jbdata = jb.getJSONObject("data");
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
						String images = jsonArray.getJSONObject(i).getString("image");
						String status = jsonArray.getJSONObject(i).getString("status");
						String title = jsonArray.getJSONObject(i).getString("title");
						String price = jsonArray.getJSONObject(i).getString("price");
						String time = jsonArray.getJSONObject(i).getString("date1");
						String unique_id = jsonArray.getJSONObject(i).getString("unique_id");
						String content = jsonArray.getJSONObject(i).getString("content");
						wm.add(new WoolYiMaiIn(id, time, status, images, title,price, unique_id, content));
					}
				}
				wml.setList(wm);
				msg.what = CODE;
				msg.obj = wml;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// Closes the dialog so that a failed parse does not leave it open. The list's refresh
			// and load-more indicators are not stopped here.
			if (ld != null) ld.closeDialog();
			Log.i("json写入失败！",  e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads one tab from page 1 after another screen returns. Request 1001 with result 1000
		// reloads on sale, 2000 with result 3000 reloads not traded, and 1500 and 555 reload not
		// traded and bought for any result. `refresh` is set only when the request is actually
		// sent.
		if (requestCode == 1001) {
			if (resultCode == 1000) {
				if (Utils.checkNetworkState(context)) {
					yimai_out_page = 1;
					refresh = 2;
					getYMout(yimai_out_page, YIAMI_OUT_CODE);
				} else {
					Utils.netWorkError(false,wooldd_main, wooldd_error);
				}
			}
		} else if (requestCode == 2000) {
			if (resultCode == 3000) {
				if (Utils.checkNetworkState(context)) {
					weijiaoyi_page = 1;
					refresh = 3;
					getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
				} else {
					Utils.netWorkError(false,wooldd_main, wooldd_error);
				}
			}

		} else if (requestCode == 1500) {
			if (Utils.checkNetworkState(context)) {
				weijiaoyi_page = 1;
				refresh = 3;
				getWeiJY(weijiaoyi_page, WEIJIAOYI_CODE);
			} else {
				Utils.netWorkError(false,wooldd_main, wooldd_error);
			}
		} else if (requestCode == 555) {
			if (Utils.checkNetworkState(context)) {
				yimai_in_page = 1;
				refresh = 1;
				getYMin(yimai_in_page, YIAMI_IN_CODE);
			} else {
				Utils.netWorkError(false,wooldd_main, wooldd_error);
			}
		}
	}
}
