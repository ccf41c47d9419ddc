/*
 * Shows a paged list of consultation items in a pull-to-refresh list, checks the server for a
 * newer app version, and switches between the list and a no-network layout. Every list load goes
 * through getZinXunList. A non-search load first fetches header images on a background thread, and
 * that handler then calls getZiXunList. A search load skips the images and drops them.
 * getZiXunList fetches one page off the main thread, and its handler either replaces the list or
 * appends to it, depending on flag. cur_page, z_ZixunListObj and z_ZixunItemObjs are shared
 * between these handlers and the refresh and load-more callbacks, while category, keyword, token
 * and search mode are held in MyApplication.
 */
package com.melrelio.app.frament;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.ZixunListAdapter;
import com.melrelio.app.entity.MyMessage;
import com.melrelio.app.entity.Version;
import com.melrelio.app.entity.Z_ZixunItemObj;
import com.melrelio.app.entity.Z_ZixunListObj;
import com.melrelio.app.entity.Z_ZxHomeImage;
import com.melrelio.app.entity.Z_ZxHomeItemImage;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.Watcher;
import com.melrelio.app.util.XListViewMain;
import com.melrelio.app.util.Z_LoadDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the list view's refresh and load-more listener and as a Watcher registered with
 * MyApplication, so startNotify can restart loading with a new category and keyword.
 */
public class Frament1 extends MyFragment implements XListViewMain.IXListViewListener, Watcher {
	LinearLayout frag1_itemlay;
	LinearLayout no_network_lay;
	XListViewMain mylistview;
	ZixunListAdapter adapter;
	Timer timer;
	TimerTask task;
	MyApplication myApplication;
	List<MyMessage> list = new ArrayList<MyMessage>();
	/**
	 * One-based number of the page last requested. refresh and startNotify reset it to 1,
	 * onLoadMore increments it before requesting, and a failed load-more decrements it again.
	 */
	int cur_page = 1;
	String token;
	LoadDialog ld;
	TextView z_re_load_bnt;
	ImageView fragment1_up;
	Z_LoadDialog z_LoadDialog;
	ArrayList<Z_ZixunItemObj> z_ZixunItemObjs;
	/**
	 * Receives the what=0 message posted by the TimerTask from getMTimerTask.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	// 版本信息
	String content1;
	Version v1;
	/**
	 * Handles the version request's reply: what 0 carries text shown as a toast, 1 carries a
	 * Version, and 3 switches to the no-network layout. It returns early once the fragment is
	 * detached, because getActivity() is then null.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 0) {
				String mess = msg.obj.toString();
				Toast.makeText(getActivity(), mess, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				v1 = (Version) msg.obj;
				// The server's version_num is compared as an integer with the installed
				// versionCode; for example, "12" against 11 shows the dialog. Non-numeric text
				// throws NumberFormatException.
				int version = Integer.parseInt(v1.getVersion_num());
				if (version > getVersion1()) {
					// Reuses the clear_cache dialog layout and replaces its text with the update
					// prompt.
					View view = getActivity().getLayoutInflater().inflate(
							R.layout.clear_cache, null);
					final Dialog alert = new Dialog(getActivity(),
							R.style.dialog1);
					TextView claer_true = (TextView) view
							.findViewById(R.id.claer_true);
					TextView claer_cancel = (TextView) view
							.findViewById(R.id.clear_cancel);
					TextView chear_text = (TextView) view
							.findViewById(R.id.chear_text);
					if (version > getVersion1()) {
						chear_text.setText("当前有最新版本可更新，是否更新?");
					}
					claer_true.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens version_url with ACTION_VIEW, so whichever app handles that
							// URI does the download.
							intent.setData(Uri.parse(v1.getVersion_url()));
							startActivity(intent);
							alert.dismiss();
						}
					});
					claer_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.setContentView(view);
					alert.show();
				}
			} else if (msg.what == 3) {
				isNetWorkOk(false);
			}
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// myApplication must be set before init, because init hands it to the list view.
		myApplication = (MyApplication) getActivity().getApplication();
		myApplication.addWatcher(this);
		View view = inflater.inflate(R.layout.frament1, null);
		init(view);
		// Runs after init because it uses the views init looked up.
		setTopContent();
		return view;
	}

	public void init(View view) {
		frag1_itemlay = (LinearLayout) view.findViewById(R.id.frag1_itemlay);
		no_network_lay = (LinearLayout) view
				.findViewById(R.id.frag1_no_network_lay);
		mylistview = (XListViewMain) view.findViewById(R.id.frag1_listview);
		mylistview.setMApplication(myApplication);
		z_re_load_bnt = (TextView) view.findViewById(R.id.z_re_load_bnt);
		z_LoadDialog = new Z_LoadDialog(getActivity());
		z_ZixunItemObjs = new ArrayList<Z_ZixunItemObj>();
		fragment1_up = (ImageView) view.findViewById(R.id.fragment1_up);
		// The version check starts here, so the server is asked again each time the view is
		// created.
		version();
	}

	public void version() {
		try {
			// Builds the request body "action=version_num"; URL encoding leaves this ASCII text
			// unchanged.
			content1 = "action=" + URLEncoder.encode("version_num", "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (Utils.isNetworkAvailable(getActivity())) {
			isNetWorkOk(true);
			JsonConn.versoin_update(content1, handler1);
		} else {
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			isNetWorkOk(false);
		}
	}

	public void setTopContent() {
		// The first load uses category "0", page 1, flag 0 and no search, so header images are
		// fetched before the list.
		getProContent();
		z_re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The retry reloads the list the user asked for: the held category and keyword.
				startNotify(myApplication.getCategoryId(), myApplication.getKeyword());
			}
		});
		mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The back-to-top button is shown only when the first visible row is not row 0. It
				// is checked on scroll-state changes, not on every scroll event.
				if (mylistview.getFirstVisiblePosition() == 0) {
					fragment1_up.setVisibility(View.GONE);
				} else {
					fragment1_up.setVisibility(View.VISIBLE);
				}
				mylistview.setFocusable(true);
				mylistview.setFocusableInTouchMode(true);
				mylistview.requestFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		fragment1_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mylistview.setSelection(0);
				fragment1_up.setVisibility(View.GONE);
			}
		});
		mylistview.setXListViewListener(this);
	}

	public Timer getMTimer() {
		// Created lazily. onDestroy cancels the timer and clears the field.
		if (this.timer == null)
			this.timer = new Timer();
		return this.timer;
	}

	public TimerTask getMTimerTask() {
		if (this.task == null)
			this.task = new TimerTask() {

				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
		return this.task;
	}

	public void getProContent() {
		if (AppUtil.checkNetWork(getActivity())) {
			isNetWorkOk(true);
			// The loading dialog opened here is closed by getZiXunList's result handler.
			z_LoadDialog.loading(getString(R.string.loading));
			// 接口调用
			getZinXunList("0", cur_page + "",
					myApplication.getToken(), 0, "", false);
		} else {
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			isNetWorkOk(false);
		}
	}

	// 检查网络显示相对应的界面
	public void isNetWorkOk(boolean isOK) {
		if (isOK) {
			no_network_lay.setVisibility(View.GONE);
			mylistview.setVisibility(View.VISIBLE);
		} else {
			no_network_lay.setVisibility(View.VISIBLE);
			mylistview.setVisibility(View.GONE);
		}

	}
	/**
	 * Last successful or failed page response. onLoadMore compares its page_no with total_page,
	 * and it stays null until the first list response arrives.
	 */
	Z_ZixunListObj z_ZixunListObj = null;
	Z_ZxHomeImage z_ZxHomeImage = null;
	/**
	 * Header images passed to each newly built adapter. A search nulls them so the results show
	 * without a header.
	 */
	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages = null;

	/**
	 * flag 0 means an initial or new query, 1 a refresh and 2 a load-more. Only 2 (append) and 3
	 * (replace in place) are handled apart from the others. The search mode is stored in
	 * MyApplication before the request starts.
	 */
	public void getZinXunList(String id, String cur_page, String user_token,
			int flag, String keyword, boolean isSearch) {
		if (isSearch) {
			myApplication.setIsserach(true);
			zxHomeItemImages = null;
			getZiXunList(id, cur_page, user_token, flag, keyword);
		} else {

			myApplication.setIsserach(false);
			getZXHomeImages(id, cur_page, user_token, flag, keyword);

		}

	}

	public void getZiXunList(String id, String cur_page, String user_token,
			int flag, String keyword) {
		// Copies the parameters into finals so the anonymous Handler and Runnable can use them.
		final String id1 = id;
		final String cur_page1 = cur_page;
		final String user_token1 = user_token;
		final int flag1 = flag;
		final String keyword1 = keyword;
		// A Handler created with no arguments binds to the calling thread's Looper. The callers
		// here run on the main thread, so results are applied on the UI thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}
				if (z_LoadDialog != null) {
					z_LoadDialog.closeDialog();
				}
				if (ld != null) {
					ld.closeDialog();
				}
				// Every reply, whether it succeeded or not, closes both dialogs and stops the
				// refresh and load-more indicators.
				onStopLoad();
				if (msg.what == 0) {
					AppUtil.showMToast(getActivity(),
							getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_ZixunListObj = (Z_ZixunListObj) msg.obj;
					// A null ret_code is shown as a data error. ret_code "0" is a server-side
					// failure whose msg is shown to the user.
					if (z_ZixunListObj.getRet_code() == null) {
						AppUtil.showMToast(getActivity(),
								getString(R.string.data_error));
					} else if (z_ZixunListObj.getRet_code().equals("0")) {
						AppUtil.showMToast(getActivity(), z_ZixunListObj
								.getMsg() + "");
					} // 替换列表全部数据并刷新
					else if (flag1 == 3) {
						z_ZixunItemObjs.removeAll(z_ZixunItemObjs);
						z_ZixunItemObjs.addAll(z_ZixunListObj
								.getZ_ZixunItemObjs());
						if (z_ZixunItemObjs != null) {
							adapter.notifyDataSetChanged();
						}

					} // 咨询首页加载更多返回的数据解析
					else if (flag1 == 2) {
						z_ZixunItemObjs.addAll(z_ZixunListObj
								.getZ_ZixunItemObjs());
						if (z_ZixunItemObjs != null) {
							adapter.notifyDataSetChanged();
						}

					} // 咨询首页正常返回的数据解析
					else {
						z_ZixunItemObjs.removeAll(z_ZixunItemObjs);
						if (z_ZixunListObj.getZ_ZixunItemObjs() != null) {
							z_ZixunItemObjs.addAll(z_ZixunListObj
									.getZ_ZixunItemObjs());
							// Flags 0 and 1 build a new adapter that carries the category id and
							// header images, rather than notifying the old one.
							adapter = new ZixunListAdapter(id1, z_ZixunItemObjs,
									getActivity(), zxHomeItemImages);
							mylistview.setAdapter(adapter);
						}
					}

				}
				// Undoes onLoadMore's cur_page++ when an append fails, so the next load-more asks
				// for the same page. For example, a request for page 3 that fails brings cur_page
				// back to 2.
				if (flag1 == 2 && (msg.what != 1
						|| z_ZixunListObj.getRet_code() == null
						|| z_ZixunListObj.getRet_code().equals("0"))) {
					Frament1.this.cur_page--;
				}
				// Footer codes: 100 means no items, 101 means more pages remain, and 102 means the
				// last page. For example, total_page 5 with page_no "2" gives 101.
				if (z_ZixunItemObjs.size() == 0) {
					mylistview.removeFoot(100);// 当数组为0的时候
				} else {
					if (z_ZixunListObj.getTotal_page() > Integer
							.parseInt(z_ZixunListObj.getPage_no())) {
						mylistview.removeFoot(101);// 更多
					} else {
						mylistview.removeFoot(102);// 已经是最后一页
					}
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				// This local variable shadows the field. The field is assigned only in the
				// handler, on the main thread.
				Z_ZixunListObj z_ZixunListObj = JsonUtil.getZixunJsonObj(id1,
						cur_page1, user_token1, keyword1);
				Message msg = new Message();
				if (z_ZixunListObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_ZixunListObj;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}

	// 获取咨询首页头部的服务器端，返回的数据解析
	public void getZXHomeImages(String id, String cur_page, String user_token,
			int flag, String keyword) {
		final String id1 = id;
		final String cur_page1 = cur_page;
		final String user_token1 = user_token;
		final int flag1 = flag;
		final String keyword1 = keyword;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Images are kept only when ret_code is non-null and not "0"; otherwise the
				// previous zxHomeItemImages stay in place.
				if (msg.what == 1) {
					z_ZxHomeImage = (Z_ZxHomeImage) msg.obj;
					if (z_ZxHomeImage.getRet_code() != null) {
						if (!z_ZxHomeImage.getRet_code().equals("0")) {
							zxHomeItemImages = z_ZxHomeImage
									.getZxHomeItemImages();

						}

					}

				}
				// The list request is chained after the image reply whatever its outcome, so the
				// list still loads when the images fail.
				getZiXunList(id1, cur_page1, user_token1, flag1, keyword1);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Z_ZxHomeImage z_ZxHomeImage = JsonUtil.getZXHomeImages();
				Message msg = new Message();
				if (z_ZxHomeImage == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_ZxHomeImage;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}

	private void onStopLoad() {
		mylistview.stopRefresh();
		mylistview.stopLoadMore();
	}

	@Override
	public void startNotify(String id, String word) {
		// The keyword is stored first because the branch below reads it back. A blank keyword with
		// category "0" loads the home list with images, while any other category or a non-blank
		// keyword runs as a search.
		myApplication.setKeyword(word);
		if (AppUtil.checkNetWork(getActivity())) {
			isNetWorkOk(true);
			z_LoadDialog.loading(getString(R.string.loading));
			cur_page = 1;
			if (myApplication.getKeyword().equals("")
					|| myApplication.getKeyword().trim().equals("")) {
				if (!id.equals("0")) {
					getZinXunList(id, cur_page + "", myApplication.getToken(), 0,
							myApplication.getKeyword(), true);
				} else {
					getZinXunList(id, cur_page + "", myApplication.getToken(), 0,
							myApplication.getKeyword(), false);
				}
			} else {
				getZinXunList(id, cur_page + "", myApplication.getToken(), 0,
						myApplication.getKeyword(), true);
			}
		} else {
			isNetWorkOk(false);
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}
	}

	@Override
	public void onRefresh() {
		// A refresh uses flag 1 and page 1. With a blank keyword, isright "0" reloads without
		// search and "1" reloads as a search; any other value sends no request.
		if (AppUtil.checkNetWork(getActivity())) {
			cur_page = 1;
			// 判断是否有搜索关键字
			if (myApplication.getKeyword().equals("")
					|| myApplication.getKeyword().trim().equals("")) {
				// 不用搜索关键字，然后请求咨询首页列表数据
				Log.i("tag", "不搜索刷新");
				if (myApplication.getIsright().equals("0")) {
					getZinXunList(myApplication.getCategoryId(), cur_page + "",
							myApplication.getToken(), 1,
							myApplication.getKeyword(), false);
				} else if (myApplication.getIsright().equals("1")) {
					getZinXunList(myApplication.getCategoryId(), cur_page + "",
							myApplication.getToken(), 1,
							myApplication.getKeyword(), true);
				}
			} else {
				// 带上搜索关键请求咨询首页列表数据
				Log.i("tag", "搜索刷新");
				getZinXunList(myApplication.getCategoryId(), cur_page + "",
						myApplication.getToken(), 1,
						myApplication.getKeyword(), true);
			}

		} else {
			onStopLoad();
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}

	}

	@Override
	public void onLoadMore() {
		// Stops when no page has arrived yet or the last page is already shown; for example,
		// page_no "3" with total_page 3 stops here.
		if (z_ZixunListObj == null
				|| Integer.parseInt(z_ZixunListObj.getPage_no()) >= z_ZixunListObj
						.getTotal_page()) {
			onStopLoad();
		} else {
			if (AppUtil.checkNetWork(getActivity())) {
				// A second guard based on the local page counter, which can run ahead of page_no
				// while a request is in flight.
				if (z_ZixunListObj == null
						|| z_ZixunListObj.getTotal_page() <= cur_page) {
					onStopLoad();
				} else {
					cur_page++;
					// Category "0" loads without search, so the header images are fetched again.
					// Any other category appends search results.
					if (!myApplication.getCategoryId().equals("0")) {
						getZinXunList(myApplication.getCategoryId(), cur_page
								+ "", myApplication.getToken(), 2,
								myApplication.getKeyword(), true);
					} else {
						getZinXunList(myApplication.getCategoryId(), cur_page
								+ "", myApplication.getToken(), 2,
								myApplication.getKeyword(), false);
					}

				}
			} else {
				AppUtil.showMToast(getActivity(),
						getString(R.string.net_work_no));
			}

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the loading dialog so it does not stay on screen while the fragment is paused.
		if (z_LoadDialog != null) {
			z_LoadDialog.closeDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels and clears both the timer and the task, so the getters would build new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Returns the installed versionCode, or 1 when the package lookup throws.
	 */
	public int getVersion1() {
		PackageManager manager;
		PackageInfo info = null;
		int code = 1;
		try {
			manager = getActivity().getPackageManager();
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			code = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;

	}
}
