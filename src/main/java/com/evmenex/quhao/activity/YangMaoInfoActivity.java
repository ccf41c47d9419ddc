/*
 * Shows one item's detail screen for the id passed in the "yangmaoId" intent extra, with its
 * favourite count, comment list, share, favourite, comment and buy actions. Each of the four
 * network calls runs on a new thread and posts a Message to a Handler made on the main thread,
 * with what 0 for a null result and 1 otherwise. A null ret_code or "0" is shown as an error
 * toast, and any other code counts as success. A successful detail load then requests comment page
 * 1. The load-more callback appends later pages to the same list, and posting a comment reloads
 * page 1. The flag isintoPl records whether the bottom bar shows the comment box or the buy bar,
 * and the back key, the top-left button and the send area all read or reset it.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.YangMaoInfoAdapter;
import com.evmenex.quhao.entity.Z_LoveShouCang;
import com.evmenex.quhao.entity.Z_MainObj;
import com.evmenex.quhao.entity.Z_YangMaoInfoObj;
import com.evmenex.quhao.entity.Z_YmCommItemObj;
import com.evmenex.quhao.entity.Z_YmCommObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewMain;
import com.melrelio.app.R;

import java.util.ArrayList;

public class YangMaoInfoActivity extends Activity implements XListViewMain.IXListViewListener {

	/**
	 * Screen width in pixels, handed to every YangMaoInfoAdapter built here.
	 */
	int screenWidth;
	/**
	 * True while the comment box replaces the buy bar; the top-left button and the back key close
	 * the box first instead of leaving.
	 */
	boolean isintoPl = false;
	/**
	 * True when a back key-down closed the comment box, so the matching key-up is ignored.
	 */
	boolean backClosedPl = false;
	/**
	 * Favourite count shown on screen, parsed from the detail's collect value and then moved by
	 * one on each favourite toggle.
	 */
	int loveNum = 0;
	// 评论列表的第一页
	private String fistPage = "1";
	/**
	 * Last comment page requested by load-more; set back to 1 after a comment is posted so paging
	 * starts again from page 2.
	 */
	int cur_page = 1;
	YangMaoInfoAdapter adapter;
	ImageView yangmao_upImg;
	RelativeLayout ym_info_topleft, ym_info_topright;
	LinearLayout frag2_info_loveBtn, frag2_info_commBtn, yangmao_buy_lay;
	ImageView frag2_info_loveImg;
	TextView frag2_info_loveNum, frag2_info_commNum, frag2_info_buy;
	TextView ym_info_sendbtn;
	RelativeLayout yangmao_chat_lay;
	ImageView ym_info_lovemore;
	EditText ym_info_sendmsg;
	RelativeLayout ym_info_sendlay;
	XListViewMain ym_info_listView;
	LoadDialog loadDialog;

	/**
	 * Lets the "not for sale" toast show only on the first buy click of this activity instance.
	 */
	boolean isFirstClick = true;
	Handler handler = new Handler();
	/**
	 * Kept by the text watcher: true only when the input has non-whitespace text, which decides
	 * whether the send area posts or just closes.
	 */
	boolean isSend = false;
	Handler handler2 = new Handler();

	MyApplication myApplication;

	/**
	 * Never null after onCreate; an absent extra becomes an empty string and is still sent with
	 * the requests.
	 */
	String yangmaoId;
	Z_LoveShouCang z_LoveShouCang = null;
	Z_YmCommObj z_YmCommObj = null;
	Z_MainObj z_MainObj = null;
	Z_YangMaoInfoObj z_YangMaoInfoObj;
	/**
	 * Comment rows shared with the adapter; load-more appends to this same list object so
	 * notifyDataSetChanged shows the new rows.
	 */
	ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yangmaoinfo);

		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);

		// A missing extra does not stop the screen; the requests go out with an empty id.
		yangmaoId = getIntent().getStringExtra("yangmaoId");
		if (yangmaoId == null) {
			yangmaoId = "";
		}
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// init must run first, since setContent attaches listeners to the views it finds.
		init();
		setContent();
	}

	public void init() {
		ym_info_topleft = (RelativeLayout) findViewById(R.id.ym_info_topleft);
		frag2_info_loveBtn = (LinearLayout) findViewById(R.id.frag2_info_loveBtn);
		frag2_info_loveImg = (ImageView) findViewById(R.id.frag2_info_loveImg);

		frag2_info_buy = (TextView) findViewById(R.id.frag2_info_buy);
		ym_info_listView = (XListViewMain) findViewById(R.id.ym_info_listView);
		frag2_info_loveNum = (TextView) findViewById(R.id.frag2_info_loveNum);
		frag2_info_commNum = (TextView) findViewById(R.id.frag2_info_commNum);
		yangmao_chat_lay = (RelativeLayout) findViewById(R.id.yangmao_chat_lay);
		yangmao_buy_lay = (LinearLayout) findViewById(R.id.yangmao_buy_lay);

		frag2_info_commBtn = (LinearLayout) findViewById(R.id.frag2_info_commBtn);
		ym_info_sendbtn = (TextView) findViewById(R.id.ym_info_sendbtn);
		ym_info_sendmsg = (EditText) findViewById(R.id.ym_info_sendmsg);
		ym_info_topright = (RelativeLayout) findViewById(R.id.ym_info_topright);

		ym_info_sendlay = (RelativeLayout) findViewById(R.id.ym_info_sendlay);
		yangmao_upImg = (ImageView) findViewById(R.id.yangmao_upImg);
		// Routes the list's onRefresh and onLoadMore callbacks to this activity.
		ym_info_listView.setXListViewListener(this);
	}

	public void setContent() {

		/**
		 * 禁止回车
		 */
		ym_info_sendmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes hardware Enter key events so no line break is typed; IME actions with a
				// null event fall through and return false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});

		ym_info_topleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While the comment box is open, this button only closes it; a second press
				// finishes with RESULT_OK.
				if (isintoPl) {
					isintoPl = false;
					yangmao_buy_lay.setVisibility(View.VISIBLE);
					yangmao_chat_lay.setVisibility(View.GONE);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		ym_info_topright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing needs a loaded detail with both title and content; otherwise a product
				// error toast shows.
				if (z_YangMaoInfoObj != null
						&& z_YangMaoInfoObj.getContent() != null
						&& z_YangMaoInfoObj.getTitle() != null) {
					AppUtil.setShareSDK(YangMaoInfoActivity.this,
							z_YangMaoInfoObj.getTitle(),
							z_YangMaoInfoObj.getContent());
				} else {
					AppUtil.showMToast(YangMaoInfoActivity.this,
							getString(R.string.pro_error));
				}
			}
		});

		yangmao_upImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ym_info_listView.setSelection(0);
				yangmao_upImg.setVisibility(View.GONE);
			}
		});

		ym_info_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				// Only on scroll state changes: the up arrow hides when row 0 is visible and its
				// top is not above the padding, and shows in every other case.
				if (ym_info_listView.getChildCount() > 0
						&& ym_info_listView.getFirstVisiblePosition() == 0
						&& ym_info_listView.getChildAt(0).getTop() >= ym_info_listView
								.getPaddingTop()) {
					yangmao_upImg.setVisibility(View.GONE);
				} else {
					yangmao_upImg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		frag2_info_loveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks in order: some data is present, the network is up, and a token exists;
				// only then sends type "1" to the favourite call.
				if (hasThisPro()) {

					if (AppUtil.checkNetWork(YangMaoInfoActivity.this)) {
						// 判断是否已经登录
						if (myApplication.getToken() == null) {
							AppUtil.showMToast(YangMaoInfoActivity.this,
									getString(R.string.login_first));
						} else {
							toLoveBtn(yangmaoId, myApplication.getToken(), "1");
						}
					} else {
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.net_work_no));
					}
				}
			}
		});
		frag2_info_commBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The token is checked before the data, so a logged-out user gets the login
				// message even when nothing has loaded.
				if (Utils.isNotNull(myApplication.getToken())) {
					if (hasThisPro()) {
						setButtomVisible(true);
						isintoPl = true;
					}
				} else {
					Utils.show(YangMaoInfoActivity.this,
							getString(R.string.is_not_login));
				}

			}
		});
		ym_info_sendlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The send area always closes the box and the keyboard; it posts only when isSend
				// is true and a token exists, so with empty input it acts as cancel. The text is
				// sent untrimmed.
				if (hasThisPro()) {
					setButtomVisible(false);
					isintoPl = false;
					yangmao_buy_lay.setVisibility(View.VISIBLE);
					yangmao_chat_lay.setVisibility(View.GONE);

					if (isSend) {
						if (myApplication.getToken() == null) {
							AppUtil.showMToast(YangMaoInfoActivity.this,
									getString(R.string.login_first));
						} else {
							// Repeats the trim check, since isSend reflects the last text change.
							if (!ym_info_sendmsg.getText().toString().trim()
									.isEmpty()) {
								toCommBtn(yangmaoId, myApplication.getToken(),
										"1", ym_info_sendmsg.getText()
												.toString());
							}
						}
					}
				}
			}
		});

		/**
		 * 监听输入内容，切换发送/取消按钮
		 */
		ym_info_sendmsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = ym_info_sendmsg.getText().toString();
				// Empty or whitespace-only text clears isSend and switches the button label to the
				// cancel text; any other text sets it and shows the send text.
				if (str == null || str.trim() == null
						|| str.trim().isEmpty()) {
					isSend = false;
					ym_info_sendbtn.setText("取消");
				} else {
					isSend = true;
					ym_info_sendbtn.setText("发送");
				}
			}
		});

		frag2_info_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (hasThisPro()) {
					if (myApplication == null) {
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.app_error));
					} else {
						if (myApplication.getMyId() == null) {
							AppUtil.showMToast(YangMaoInfoActivity.this,
									getString(R.string.login_first));
						} else {

							// 判断是否能够购买自己的养猫
							if (z_YangMaoInfoObj != null && myApplication.getMyId().equals(
									z_YangMaoInfoObj.getSell_id())) {
								AppUtil.showMToast(YangMaoInfoActivity.this,
										getString(R.string.ym_info_cantBuySelf));
							} else {

								/**
								 * 对数据的完整性进行判断
								 */
								if (z_YangMaoInfoObj != null
										&& z_YangMaoInfoObj.getTitle() != null
										&& z_YangMaoInfoObj.getPrice() != null
										&& z_YangMaoInfoObj.getSell_id() != null) {
									// Only deal_status "0" opens the order screen; setBuyBtn uses
									// the same test to pick the button label.
									if (z_YangMaoInfoObj.getDeal_status() != null
											&& z_YangMaoInfoObj
													.getDeal_status().equals(
															"0")) {
										// Passes id, title, price, first image and seller id to
										// ConfirmOrder.
										Intent intent = new Intent(
												YangMaoInfoActivity.this,
												ConfirmOrder.class);
										// 养猫id
										intent.putExtra("yangmaoId", yangmaoId);
										// 养猫名称
										intent.putExtra("yangmaoName",
												z_YangMaoInfoObj.getTitle());
										// 养猫价格
										intent.putExtra("yangmaoPrice",
												z_YangMaoInfoObj.getPrice());
										// 养猫图片
										intent.putExtra("yangmaoImg",
												z_YangMaoInfoObj.getImages1());
										//售家ID
										intent.putExtra("sell_id",
												z_YangMaoInfoObj.getSell_id());
										
										startActivity(intent);
									} else {
										/**
										 * 标志位isFirstClick,提示只出现一次
										 */

										if (isFirstClick) {
											AppUtil.showMToast(
													YangMaoInfoActivity.this,
													getString(R.string.ym_pro_null));
											isFirstClick = false;
										}

									}
								} else {
									AppUtil.showMToast(
											YangMaoInfoActivity.this,
											getString(R.string.ym_data_error));
								}
							}
						}
					}
				}
			}
		});

		/**
		 * 获取养猫信息加载数据
		 */
		if (AppUtil.checkNetWork(this)) {
			// The first load asks for page "1" with page size "10"; the token is null for a user
			// who is not logged in and is passed as is.
			getYangMaoInfo(yangmaoId, myApplication.getToken(), "10", "1");
		} else {

			AppUtil.showMToast(this, getString(R.string.net_work_no));

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A first back key-up finishes with RESULT_OK, the same result the top-left button sets,
		// unless its key-down closed the comment box.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A key-up that follows a back key-down which closed the comment box only clears the
			// flag, so the next back press leaves the screen.
			if (backClosedPl) {
				backClosedPl = false;
				return true;
			}
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	/**
	 * Returns false, with a toast, only when the detail is still null and the list has no child
	 * rows; either one alone lets the action proceed.
	 */
	public boolean hasThisPro() {
		boolean flag = true;

		if (z_YangMaoInfoObj == null && ym_info_listView.getChildCount() <= 0) {
			AppUtil.showMToast(this, getString(R.string.pro_error));
			flag = false;
		}
		return flag;
	}

	/**
	 * 切换底部显示，是评论框还是购买与我要评论两个按钮
	 * 
	 * @param isToChatLay
	 *            当为true时,显示评论框
	 */
	public void setButtomVisible(boolean isToChatLay) {
		// With false, this only hides the keyboard; callers restore the buy bar and clear isintoPl
		// themselves.
		if (isToChatLay) {
			yangmao_buy_lay.setVisibility(View.GONE);
			yangmao_chat_lay.setVisibility(View.VISIBLE);
		}
		if (isToChatLay) {
			// =========== 显示键盘
			ym_info_sendmsg.setFocusable(true);
			ym_info_sendmsg.setFocusableInTouchMode(true);
			ym_info_sendmsg.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) ym_info_sendmsg
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			// toggleSoftInput flips the current keyboard state, so it shows the keyboard only when
			// it is hidden at that moment.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// ==== 隐藏键盘
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(ym_info_sendmsg
					.getWindowToken(), 0);
		}
	}

	/**
	 * 设置购买按钮文字
	 * 
	 * @param z_YangMaoInfoObj
	 */
	public void setBuyBtn(Z_YangMaoInfoObj z_YangMaoInfoObj) {
		// Example: deal_status "0" gives the buy label; null, any other value or a null object
		// gives the not-buyable label.
		if (z_YangMaoInfoObj != null && z_YangMaoInfoObj.getDeal_status() != null && z_YangMaoInfoObj.getDeal_status().equals("0")) {
			frag2_info_buy.setText(getString(R.string.ym_info_buy_yes));
		} else {
			frag2_info_buy.setText(getString(R.string.ym_info_buy_no));
		}
	}

	/**
	 * 养猫详情
	 */
	public void getYangMaoInfo(final String product_id, final String user_token,
			final String page_size, final String cur_page) {
		// Built on the calling main thread, so handleMessage runs there and may touch views and
		// fields.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {

					// Closes the dialog that was stored in loadDialog before the thread started.
					loadDialog.closeDialog();
					AppUtil.showMToast(YangMaoInfoActivity.this,
							getString(R.string.data_error));

				} else if (msg.what == 1) {

					z_YangMaoInfoObj = (Z_YangMaoInfoObj) msg.obj;

					if (z_YangMaoInfoObj.getRet_code() == null) {
						loadDialog.closeDialog();
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.data_error));
					} else if (z_YangMaoInfoObj.getRet_code().equals("0")) {
						loadDialog.closeDialog();
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_YangMaoInfoObj.getMsg());
					} else {
						// Success path: ret_code is non-null and not "0".
						if (z_YangMaoInfoObj.getCollect() == null) {

							frag2_info_loveNum.setText("0");
						} else {
							frag2_info_loveNum.setText(""
									+ z_YangMaoInfoObj.getCollect());
							// parseInt throws NumberFormatException if collect is not a decimal
							// integer; a null collect shows "0" and leaves loveNum as it was.
							loveNum = Integer.parseInt(z_YangMaoInfoObj
									.getCollect());
						}
						// ================== // 评论个数
						frag2_info_commNum.setText(""
								+ z_YangMaoInfoObj.getReview_num());

						// ========== // 收藏状态
						if (z_YangMaoInfoObj.getCollect_status() == 1) {
							frag2_info_loveImg
									.setBackgroundResource(R.drawable.like_after);
						} else {
							frag2_info_loveImg
									.setBackgroundResource(R.drawable.like_info);
						}

						// 请求评论列表
						getYMComm(product_id, fistPage, false, 0,
								z_YangMaoInfoObj.getReview_num());
					}
				}

				// Runs for every message, including failures, when the field may still be null;
				// setBuyBtn then shows the not-buyable label.
				setBuyBtn(z_YangMaoInfoObj);

			}
		};

		// Stored in the shared field before the thread starts, so this handler and the later
		// getYMComm handler close this same dialog.
		loadDialog = new LoadDialog(this, getString(R.string.loading));
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The local variable shadows the field; the field is only written on the main
				// thread inside the handler.
				Z_YangMaoInfoObj z_YangMaoInfoObj = JsonUtil.getYangMaoInfo(
						product_id, cur_page, page_size, user_token);

				Message msg = new Message();
				if (z_YangMaoInfoObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_YangMaoInfoObj;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 收藏按钮
	 */
	public void toLoveBtn(final String product_id, final String user_token,
			final String type) {
		// Same thread and Handler pattern as getYangMaoInfo; the response's status says whether
		// the item is now a favourite.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog closes for every outcome before the result is checked.
				loadDialog.closeDialog();
				if (msg.what == 0) {
					AppUtil.showMToast(YangMaoInfoActivity.this,
							getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_LoveShouCang = (Z_LoveShouCang) msg.obj;
					if (z_LoveShouCang.getRet_code() == null) {
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.data_error));
					} else if (z_LoveShouCang.getRet_code().equals("0")) {
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_LoveShouCang.getMsg());
					} else {
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_LoveShouCang.getMsg());
						// Status 0 shows the plain icon and lowers the count; status 1 shows the
						// liked icon and raises it. Example: loveNum 5 with status 1 becomes 6.
						if (z_LoveShouCang.getStatus() == 0) {
							frag2_info_loveImg
									.setBackgroundResource(R.drawable.like_info);
							// The count changes only when the detail is loaded and its photo list
							// is non-null; otherwise only the icon changes.
							if (z_YangMaoInfoObj != null
									&& z_YangMaoInfoObj.getPhoto_alls() != null) {
								loveNum = loveNum - 1;
								Log.i("取消loveNum", "" + loveNum);
								frag2_info_loveNum.setText("" + loveNum);
							}

						} else if (z_LoveShouCang.getStatus() == 1) {
							frag2_info_loveImg
									.setBackgroundResource(R.drawable.like_after);
							if (z_YangMaoInfoObj != null
									&& z_YangMaoInfoObj.getPhoto_alls() != null) {
								loveNum = loveNum + 1;
								Log.i("收藏loveNum", "" + loveNum);
								frag2_info_loveNum.setText("" + loveNum);
							}
						}
					}

				}

			}
		};

		loadDialog = new LoadDialog(this, getString(R.string.loading));
		new Thread(new Runnable() {

			@Override
			public void run() {

				Z_LoveShouCang z_LoveShouCang = JsonUtil.toLoveBtn(product_id,
						type, user_token);

				Message msg = new Message();
				if (z_LoveShouCang == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_LoveShouCang;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 获取评价
	 * 
	 * @param product_id
	 * @param cur_page
	 * @param isSend
	 *            评论时传入true
	 * @param flag
	 *            :为0时首次加载，为1时首次加载并定位到列表第二项，为2时加载更多
	 */
	public void getYMComm(final String product_id, final String cur_page,
			final boolean isSend, final int flag, final int pl_num) {
		// Creates no dialog of its own; the handler closes whichever dialog the loadDialog field
		// holds from the caller's request.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				if (msg.what == 0) {
					AppUtil.showMToast(YangMaoInfoActivity.this,
							getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_YmCommObj = (Z_YmCommObj) msg.obj;
					if (z_YmCommObj.getRet_code() == null) {
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.data_error));
					} else if (z_YmCommObj.getRet_code().equals("0")) {
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_YmCommObj.getMsg());
					} else {

						// 评论
						if (isSend) {
							// The list is cleared in place and refilled with the first page. This
							// path makes a new list when no earlier load set z_YmCommItemObjs.
							// The flag argument is not read here; the list always jumps to
							// position 2.
							if (z_YmCommItemObjs == null) {
								z_YmCommItemObjs = new ArrayList<Z_YmCommItemObj>();
							}
							// Keeps the same list object while replacing its contents with page 1.
							z_YmCommItemObjs.removeAll(z_YmCommItemObjs);
							z_YmCommItemObjs.addAll(z_YmCommObj
									.getZ_YmCommItemObjs());
							adapter = new YangMaoInfoAdapter(
									z_YangMaoInfoObj, z_YmCommItemObjs,
									YangMaoInfoActivity.this, screenWidth,
									pl_num);

							if (Integer.parseInt(z_YmCommObj.getPage_no()) >= z_YmCommObj
									.getTotal_page()) {
								ym_info_listView.setAdapter(adapter, false);
							} else {
								ym_info_listView.setAdapter(adapter, false);
							}

							// Resets the paging counter so the next load-more asks for page 2.
							ym_info_listView.setSelection(2);
							YangMaoInfoActivity.this.cur_page = 1;
						} else {
							// Flag 2 (load-more) appends to the list and adapter from an earlier
							// first load, so it relies on that load having set both.
							if (flag == 2) {
								z_YmCommItemObjs.addAll(z_YmCommObj
										.getZ_YmCommItemObjs());
								// 更新
								adapter.notifyDataSetChanged();

							} else {
								// 第一次加载评论
								z_YmCommItemObjs = z_YmCommObj
										.getZ_YmCommItemObjs();
								adapter = new YangMaoInfoAdapter(
										z_YangMaoInfoObj, z_YmCommItemObjs,
										YangMaoInfoActivity.this, screenWidth,
										pl_num);
								if (flag == 1) {
									ym_info_listView.setSelection(1);
								}

								if (Integer.parseInt(z_YmCommObj.getPage_no()) >= z_YmCommObj
										.getTotal_page()) {
									ym_info_listView.setAdapter(adapter, false);
								} else {
									ym_info_listView.setAdapter(adapter, false);
								}
							}
						}
					}
				}

				// Runs for every message, errors included: an empty or null list passes 100, more
				// pages left passes 101, and the last page or a missing response passes 102.
				// Example: page_no "2" of total 3 passes 101.
				if (z_YmCommItemObjs == null
						|| z_YmCommItemObjs.size() == 0) {
					ym_info_listView.removeFoot(100);
				} else {
					if (z_YmCommObj != null) {
						if (z_YmCommObj.getTotal_page() > Integer
								.parseInt(z_YmCommObj.getPage_no())) {
							ym_info_listView.removeFoot(101);
						} else {
							ym_info_listView.removeFoot(102);
						}
					} else {
						ym_info_listView.removeFoot(102);
					}

				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The comment request sends only the product id and page, with no token.
				Z_YmCommObj z_YmCommObj = JsonUtil.getYMComm(product_id,
						cur_page);

				Message msg = new Message();
				if (z_YmCommObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_YmCommObj;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 评论按钮
	 */
	public void toCommBtn(final String product_id, final String user_token,
			final String type, final String content) {
		// Posts a comment with the same thread and Handler pattern; on success it reloads the
		// comments.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				// The input is cleared for every outcome, which also makes the text watcher reset
				// isSend and the button label.
				ym_info_sendmsg.setText("");
				if (msg.what == 0) {
					AppUtil.showMToast(YangMaoInfoActivity.this,
							getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_MainObj = (Z_MainObj) msg.obj;
					if (z_MainObj.getRet_code() == null) {
						AppUtil.showMToast(YangMaoInfoActivity.this,
								getString(R.string.data_error));
					} else if (z_MainObj.getRet_code().equals("0")) {
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_MainObj.getMsg());
					} else {
						AppUtil.showMToast(YangMaoInfoActivity.this, ""
								+ z_MainObj.getMsg());

						// Reloads page 1 with isSend true; it reads review_num from the detail, so
						// a loaded detail is needed here.
						getYMComm(product_id, fistPage, true, 1,
								z_YangMaoInfoObj.getReview_num());
					}
				}
				// The bottom bar returns to the buy buttons whatever the result.
				isintoPl = false;
				yangmao_buy_lay.setVisibility(View.VISIBLE);
				yangmao_chat_lay.setVisibility(View.GONE);
			}
		};

		loadDialog = new LoadDialog(this, getString(R.string.loading));
		new Thread(new Runnable() {

			@Override
			public void run() {

				Z_MainObj z_MainObj = JsonUtil.toCommBtn(product_id, type,
						user_token, content);

				Message msg = new Message();
				if (z_MainObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_MainObj;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	@Override
	public void onRefresh() {
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Loads more only when the last response's page_no is below total_page; otherwise the
		// footer's loading state is stopped.
		if (z_YmCommObj != null
				&& Integer.parseInt(z_YmCommObj.getPage_no()) < z_YmCommObj
						.getTotal_page()) {
			if (AppUtil.checkNetWork(this)) {
				if (z_YmCommObj != null) {
					// Compares against the local counter, which is raised before the request.
					// Example: page_no "1", total 3, cur_page 1 becomes 2 and page "2" is
					// requested. A failed request does not roll the counter back.
					if (z_YmCommObj.getTotal_page() > cur_page) {
						cur_page = cur_page + 1;
						getYMComm(yangmaoId, cur_page + "", false, 2,
								z_YangMaoInfoObj.getReview_num());
					}
				}
			} else {

				// When offline, stopLoadMore is not called here.
				AppUtil.showMToast(this, getString(R.string.net_work_no));

			}
		} else {
			ym_info_listView.stopLoadMore();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down closes an open comment box and sets backClosedPl so onKeyUp skips the
		// matching key-up; otherwise it finishes with RESULT_OK here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isintoPl) {
				isintoPl = false;
				yangmao_buy_lay.setVisibility(View.VISIBLE);
				yangmao_chat_lay.setVisibility(View.GONE);
				backClosedPl = true;
				return true;
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
