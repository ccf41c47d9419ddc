/*
 * Shows one item's details and its paged comments, and lets the user like it, comment on it, share
 * it or open an order for it. onCreate reads the "yangmaoId" extra, binds views in init, then
 * setContent attaches listeners and starts the details request. Each request runs JsonUtil on a
 * new Thread and posts a Message to a Handler built on the UI thread: what 0 means a null result,
 * and what 1 carries the parsed object. A successful details load chains into the first comments
 * page. The stored response objects, the comment list and cur_page are shared by the like,
 * comment, buy and load-more paths, while isintoPl records whether the comment bar has replaced
 * the buy bar.
 */
package com.melrelio.app.activity;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.YangMaoInfoAdapter;
import com.melrelio.app.entity.Z_LoveShouCang;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.entity.Z_YmCommItemObj;
import com.melrelio.app.entity.Z_YmCommObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewMain;

import java.util.ArrayList;

/**
 * 样板详细信息
 */
public class YangMaoInfoActivity extends Activity implements XListViewMain.IXListViewListener
{
	ImageView ym_info_lovemore, frag2_info_loveImg,yangmao_upImg;
	RelativeLayout ym_info_topleft, yangmao_chat_lay, ym_info_topright,
			ym_info_sendlay;
	LinearLayout frag2_info_loveBtn, yangmao_buy_lay, frag2_info_commBtn;
	TextView frag2_info_loveNum, frag2_info_commNum, frag2_info_buy,
			ym_info_sendbtn;
	EditText ym_info_sendmsg;
	XListViewMain ym_info_listView;
	/**
	 * True while the comment input bar is showing; the top-left button and the back key close that
	 * bar first instead of finishing.
	 */
	boolean isintoPl = false;
	Z_YangMaoInfoObj z_YangMaoInfoObj;
	ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;
	String yangmaoId;// 样板ID
	/**
	 * Local like count, parsed from the details response and moved by one after each like or
	 * unlike, so the label updates without a reload.
	 */
	int loveNum = 0;
	MyApplication myApplication;

	/**
	 * Page number sent for a first-page comment load, both on the initial load and after posting a
	 * comment.
	 */
	private String fistPage = "1";
	YangMaoInfoAdapter adapter;
	LoadDialog loadDialog;
	int screenWidth;
	/**
	 * Paging counter for load-more. It starts at the same page as fistPage, is advanced in
	 * onLoadMore and is reset when a posted comment reloads the first page.
	 */
	int cur_page = 1;
	/**
	 * Limits the not-for-sale toast on the buy button to the first tap for this activity instance.
	 */
	boolean isFirstClick = true;
	Handler handler = new Handler();
	/**
	 * Kept in step with the input text by the TextWatcher; the send layout posts a comment only
	 * while this is true.
	 */
	boolean isSend = false;
	Handler handler2 = new Handler();
	/**
	 * Latest parsed responses, stored by the UI-thread handlers so later calls such as onLoadMore
	 * can read their paging fields.
	 */
	Z_LoveShouCang z_LoveShouCang = null;
	Z_YmCommObj z_YmCommObj = null;
	Z_MainObj z_MainObj=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yangmaoinfo);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		// A missing extra becomes an empty string, so later requests always get a non-null id.
		yangmaoId = getIntent().getStringExtra("yangmaoId");
		if (yangmaoId == null)
		{
			yangmaoId = "";
		}
		// Passed to each YangMaoInfoAdapter built in getYMComm.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		init();
		setContent();
	}

	public void init()
	{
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
		// Lets the list call back into onRefresh and onLoadMore on this activity.
		ym_info_listView.setXListViewListener(this);

	}

	public void setContent()
	{
		// Returning true for Enter key events consumes them, so Enter does nothing in this field;
		// other editor actions return false and get default handling.
		ym_info_sendmsg.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					return true;
				}
				return false;
			}
		});
		ym_info_topleft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// With the comment bar open, the first tap only brings the buy bar back; a tap
				// with it closed finishes with RESULT_OK.
				if (isintoPl)
				{
					isintoPl = false;
					yangmao_buy_lay.setVisibility(View.VISIBLE);
					yangmao_chat_lay.setVisibility(View.GONE);
				} else
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		ym_info_topright.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Sharing needs loaded details with content and title set; the share URL fills two
				// arguments, and the first has "" appended, so a null URL there becomes the text
				// "null".
				if (z_YangMaoInfoObj != null && z_YangMaoInfoObj.getContent() != null
						&& z_YangMaoInfoObj.getTitle() != null)
				{
					AppUtil.setShareSDK(
							YangMaoInfoActivity.this,
							z_YangMaoInfoObj.getTitle(),
							z_YangMaoInfoObj.getFenx_url() + "",
							z_YangMaoInfoObj.getFenx_url(),
							z_YangMaoInfoObj.getImages1());
				} else
				{
					AppUtil
							.showMToast(YangMaoInfoActivity.this, getString(R.string.pro_error));
				}
			}
		});

		//点击回到顶部
		yangmao_upImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ym_info_listView.setSelection(0);
				yangmao_upImg.setVisibility(View.GONE);
			}
		});
		
		
		ym_info_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view ,
					int scrollState) {

				// The up button hides only when the list sits at its very top: it has children,
				// position 0 is first, and that child's top is not above the padding. Any other
				// state shows it. This runs on scroll-state changes, not on every scroll frame.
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		
		
		frag2_info_loveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
					// Checks run in order: data loaded, network, login token. Only then is the
					// like request sent with type "1", and each failed check shows its own toast.
					if(hasThisPro()){
						if (!AppUtil.checkNetWork(YangMaoInfoActivity.this))
						{
							AppUtil
							.showMToast(YangMaoInfoActivity.this, getString(R.string.net_work_no));
						} else
						{
							if (myApplication.getToken() == null)
							{
								AppUtil
										.showMToast(YangMaoInfoActivity.this, getString(R.string.login_first));
							} else
							{
								toLoveBtn(yangmaoId, myApplication.getToken(), "1");
							}
							
						}
						
					}
			}
		});

		frag2_info_commBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A non-empty token is needed before the comment bar opens; setButtomVisible(true)
				// then swaps the bars and raises the keyboard.
				if(Utils.isNotNull(myApplication.getToken())){
					if(hasThisPro()){
						setButtomVisible(true);
						isintoPl = true;
					}
				}else{
					Utils.show(YangMaoInfoActivity.this, getString(R.string.is_not_login));
				}
			
			}
		});
		ym_info_sendlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(hasThisPro()){
					// The keyboard always hides first. With isSend false the button reads "取消", so
					// the tap only hides the keyboard. Otherwise the untrimmed text is posted once
					// a token is present and the trimmed text is non-blank.
					setButtomVisible(false);
					if (isSend)
					{
						if (myApplication.getToken() == null)
						{
							AppUtil
							.showMToast(YangMaoInfoActivity.this, getString(R.string.login_first));
						} else
						{
							if (!ym_info_sendmsg.getText().toString().trim().isEmpty())
							{
								
								toCommBtn(yangmaoId, myApplication.getToken(), "1", 
										ym_info_sendmsg.getText().toString());
							} 
						}
					}
				}
			}
		});
		
		ym_info_sendmsg.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{	
			}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Any non-blank text turns the button into "发送" and enables sending; clearing the
				// text switches back to "取消".
				String message=ym_info_sendmsg.getText().toString();
				if(message!=null&&message.trim()!=null&&!message.trim().isEmpty()){
					isSend = true;
					ym_info_sendbtn.setText("发送");
				}else{
					isSend = false;
					ym_info_sendbtn.setText("取消");
				}
			}
		});
		

		
		frag2_info_buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(hasThisPro()){
					
					if (myApplication == null)
					{
						AppUtil
								.showMToast(YangMaoInfoActivity.this, getString(R.string.app_error));
					} else
					{
						if (myApplication.getMyId() == null)
						{
							AppUtil
									.showMToast(YangMaoInfoActivity.this, getString(R.string.login_first));
						} else
						{	
							// Checks go in order: details loaded, app present, user id set, item
							// not sold by this user, and title, price and seller present. A
							// deal_status of "0" opens ConfirmOrder with the item's fields; any
							// other status shows the not-for-sale toast once.
							if (z_YangMaoInfoObj != null && myApplication.getMyId().equals(z_YangMaoInfoObj.getSell_id()))
							{
								AppUtil
										.showMToast(YangMaoInfoActivity.this, getString(R.string.ym_info_cantBuySelf));
							} else
							{
								if (z_YangMaoInfoObj != null
										&& z_YangMaoInfoObj.getTitle() != null
										&& z_YangMaoInfoObj.getPrice() != null
										&& z_YangMaoInfoObj.getSell_id() != null)
								{
									if (z_YangMaoInfoObj.getDeal_status() != null
											&& z_YangMaoInfoObj.getDeal_status().equals("0"))
									{
										Intent intent1 = new Intent(YangMaoInfoActivity.this, ConfirmOrder.class);
										intent1.putExtra("yangmaoId", yangmaoId);// 样式Id
										intent1.putExtra("yangmaoName", z_YangMaoInfoObj.getTitle());// 样式名字
										intent1.putExtra("yangmaoPrice", z_YangMaoInfoObj.getPrice());// 样式价钱
										intent1.putExtra("yangmaoImg", z_YangMaoInfoObj.getImages1());// 样式图片
										intent1.putExtra("sell_id", z_YangMaoInfoObj.getSell_id());// 卖家ID
										startActivity(intent1);
									} else if (isFirstClick)
									{
										// 只提示一次
										AppUtil
												.showMToast(YangMaoInfoActivity.this, getString(R.string.ym_pro_null));
										isFirstClick = false;
									}
								} else
								{
									AppUtil
											.showMToast(YangMaoInfoActivity.this, getString(R.string.ym_data_error));
								}
								
							}
						}
					}
				}
			}
		});

		// The first load asks for page "1" with a page size of "10"; without network it only
		// toasts and nothing is loaded.
		if (AppUtil.checkNetWork(this))
		{
			getYangMaoInfo(yangmaoId, myApplication.getToken(), "10", "1");
		} else
		{
			AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.net_work_no));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Finishes only on a tracked, non-repeated, non-cancelled back release; returning false
		// leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.isTracking() && !event.isCanceled())
		{
			setResult(RESULT_OK);
			finish();
		}

		return false;
	}

	/**
	 * 是否有该样板数据
	 * 
	 * @return
	 */
	public boolean hasThisPro()
	{
		boolean isPro = true;
		// Data counts as present if either the details object is stored or the list has any child
		// views; only when both are missing does it toast and return false.
		if (z_YangMaoInfoObj == null && ym_info_listView.getChildCount() <= 0)
		{
			AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.pro_error));
			isPro = false;
		} else
		{
			isPro = true;
		}
		return isPro;
	}

	/**
	 * 设置底部按钮有无显示
	 * 
	 * @param isToChatLay
	 */
	public void setButtomVisible(boolean isToChatLay)
	{
		// Only the true case swaps the bars. With false, just the keyboard is hidden, so callers
		// such as the send layout leave the comment bar showing.
		if (isToChatLay)
		{
			yangmao_buy_lay.setVisibility(View.GONE);
			yangmao_chat_lay.setVisibility(View.VISIBLE);

		}
		if (isToChatLay)
		{
			// The field is made focusable and focused before the soft input is toggled, so the
			// keyboard opens attached to it.
			ym_info_sendmsg.setFocusable(true);
			ym_info_sendmsg.setFocusableInTouchMode(true);
			ym_info_sendmsg.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) ym_info_sendmsg
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ym_info_sendmsg.getWindowToken(), 0);
		}

	}

	/**
	 * 设置左下角按钮
	 * 
	 * @param z_YangMaoInfoObj
	 */
	public void setBuyBtn(Z_YangMaoInfoObj z_YangMaoInfoObj)
	{
		// A deal_status of "0" gives the buyable label; a null object or any other status gives
		// the other label. It runs after every details response, failures included.
		if (z_YangMaoInfoObj != null && z_YangMaoInfoObj.getDeal_status() != null
				&& z_YangMaoInfoObj.getDeal_status().equals("0"))
		{
			frag2_info_buy.setText(getString(R.string.ym_info_buy_yes));
		} else
		{
			frag2_info_buy.setText(getString(R.string.ym_info_buy_no));
		}
	}

	/**
	 * 获取样板详细信息
	 * 
	 * @param product_id
	 * @param user_token
	 * @param page_size
	 * @param cur_page
	 */

	public void getYangMaoInfo(final String product_id, final String user_token,
			final String page_size, final String cur_page)
	{

		// Created while on the UI thread, so handleMessage runs there and can touch views; the
		// worker thread only posts to it.
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					loadDialog.closeDialog();
					AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1)
				{
					// The response is stored in the field before its code is checked, so the buy,
					// share and data-present checks see it even when the server reports failure.
					z_YangMaoInfoObj = (Z_YangMaoInfoObj) msg.obj;
					if (z_YangMaoInfoObj.getRet_code() == null)
					{
						loadDialog.closeDialog();
						AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
					} else
					{
						// A code of "0" is a failure with a server message. Any other non-null
						// code is treated as success.
						if (z_YangMaoInfoObj.getRet_code().equals("0"))
						{
							loadDialog.closeDialog();
							AppUtil.showMToast(YangMaoInfoActivity.this, z_YangMaoInfoObj.getMsg()
									+ "");
						}else{
							
							if (z_YangMaoInfoObj.getCollect() == null)
							{
								frag2_info_loveNum.setText("0");
							} else
							{
								frag2_info_loveNum.setText(z_YangMaoInfoObj.getCollect() + "");
								// Only the non-null path sets loveNum; with a null count the label
								// shows "0" and loveNum keeps its previous value.
								loveNum = Integer.parseInt(z_YangMaoInfoObj.getCollect());
							}
							frag2_info_commNum.setText(z_YangMaoInfoObj.getReview_num() + "");
							// A status of 1 shows the liked icon; any other value shows the
							// default one.
							if (z_YangMaoInfoObj.getCollect_status() == 1)
							{
								frag2_info_loveImg.setBackgroundResource(R.drawable.like_after);
							} else
							{
								frag2_info_loveImg.setBackgroundResource(R.drawable.like_info);
							}
							// On success, the first comments page loads with isSend false and flag
							// 0, so getYMComm builds a fresh list and adapter, and the review
							// count goes to the adapter.
							getYMComm(product_id, fistPage, false, 0,z_YangMaoInfoObj.getReview_num());
						}
					}
				}
				setBuyBtn(z_YangMaoInfoObj);
			}
		};
		// The dialog is created before the thread starts; every handler path closes it, and
		// getYMComm later closes this same instance.
		loadDialog = new LoadDialog(YangMaoInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// This local shadows the field; the field is only written by the handler on the UI
				// thread.
				Z_YangMaoInfoObj z_YangMaoInfoObj = JsonUtil.getYangMaoInfo(product_id,
						cur_page,
						page_size,
						user_token);
				Message msg = new Message();
				if (z_YangMaoInfoObj == null)
				{
					msg.what = 0;
					handler.sendMessage(msg);
				} else
				{

					msg.what = 1;
					msg.obj = z_YangMaoInfoObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 对该样式收藏点赞,取消点赞
	 * 
	 * @param product_id
	 * @param user_token
	 */
	public void toLoveBtn(final String product_id, final String user_token, final String type)
	{

		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// The dialog is closed first, whatever the outcome.
				loadDialog.closeDialog();
				if (msg.what == 0)
				{
					AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1)
				{
					z_LoveShouCang = (Z_LoveShouCang) msg.obj;
					if (z_LoveShouCang.getRet_code() == null)
					{
						AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
					} else
					{
						if (z_LoveShouCang.getRet_code().equals("0"))
						{
							AppUtil
									.showMToast(YangMaoInfoActivity.this, z_LoveShouCang.getMsg() + "");
						} else
						{
							AppUtil
									.showMToast(YangMaoInfoActivity.this, z_LoveShouCang.getMsg() + "");
							
							//0取消收藏与点赞，1收藏与点赞
							if (z_LoveShouCang.getStatus() == 0)
							{
								frag2_info_loveImg.setBackgroundResource(R.drawable.like_info);
								if (z_YangMaoInfoObj != null
										&& z_YangMaoInfoObj.getPhoto_alls() != null)
								{
									// 减
									loveNum--;
									Log.i("取消loveNum", loveNum + "");
									frag2_info_loveNum.setText(loveNum + "");
								}
							} else if (z_LoveShouCang.getStatus() == 1)
							{
								frag2_info_loveImg.setBackgroundResource(R.drawable.like_after);
								if (z_YangMaoInfoObj != null
										&& z_YangMaoInfoObj.getPhoto_alls() != null)
								{
									// 加
									loveNum++;
									Log.i("收藏loveNum", loveNum + "");
									frag2_info_loveNum.setText(loveNum + "");
								}
							}
						}
					}
				}
			}
		};
		loadDialog = new LoadDialog(YangMaoInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Z_LoveShouCang z_LoveShouCang = JsonUtil.toLoveBtn(product_id, type, user_token);
				Message msg = new Message();
				if (z_LoveShouCang == null)
				{
					msg.what = 0;
					handler.sendMessage(msg);
				} else
				{

					msg.what = 1;
					msg.obj = z_LoveShouCang;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 根据商品ID获取商品评论
	 * 
	 * @param product_id
	 */
	public void getYMComm(final String product_id, final String cur_page,
			final boolean isSend, final int flag,final int pl_num)
	{
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// No dialog is created here, so this closes whichever one the last details or
				// comment request created.
				loadDialog.closeDialog();
				if (msg.what == 0)
				{
					AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1)
				{
					z_YmCommObj = (Z_YmCommObj) msg.obj;
					if (z_YmCommObj.getRet_code() == null)
					{
						AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
					} else if (z_YmCommObj.getRet_code().equals("0"))
					{
						AppUtil.showMToast(YangMaoInfoActivity.this, z_YmCommObj.getMsg() + "");
					} else
					{
						// The isSend path reloads after a posted comment. The list is refilled
						// with the first page, paging resets, a new adapter is set and the list
						// jumps to position 2.
						if (isSend)
						{
							// Clears the list but keeps the same instance, creating it first if no
							// earlier flag 0 load did.
							if (z_YmCommItemObjs == null)
							{
								z_YmCommItemObjs = new ArrayList<Z_YmCommItemObj>();
							}
							z_YmCommItemObjs.removeAll(z_YmCommItemObjs);
							z_YmCommItemObjs.addAll(z_YmCommObj.getZ_YmCommItemObjs());
							// After a reset, the next load-more asks for page 2.
							YangMaoInfoActivity.this.cur_page = 1;
							adapter = new YangMaoInfoAdapter(z_YangMaoInfoObj, z_YmCommItemObjs,
									YangMaoInfoActivity.this, screenWidth,pl_num);
							if (Integer.parseInt(z_YmCommObj.getPage_no()) >= z_YmCommObj.getTotal_page())
							{
								ym_info_listView.setAdapter(adapter, false);
							} else
							{
								ym_info_listView.setAdapter(adapter, false);
							}
							ym_info_listView.setSelection(2);
						} else if (flag == 2)
						{
							// Load-more appends to the existing list and adapter, so it depends on
							// an earlier flag 0 or isSend load having created them.
							z_YmCommItemObjs.addAll(z_YmCommObj.getZ_YmCommItemObjs());
							adapter.notifyDataSetChanged();
						} else
						{
							// The initial load takes over the response's own list as the shared
							// list.
							z_YmCommItemObjs = z_YmCommObj.getZ_YmCommItemObjs();
							adapter = new YangMaoInfoAdapter(z_YangMaoInfoObj, z_YmCommItemObjs,
									YangMaoInfoActivity.this, screenWidth,pl_num);
							if (flag == 1)
							{
								ym_info_listView.setSelection(1);
							}
							if (Integer.parseInt(z_YmCommObj.getPage_no()) >= z_YmCommObj.getTotal_page())
							{
								ym_info_listView.setAdapter(adapter, false);
							} else
							{
								ym_info_listView.setAdapter(adapter, false);
							}
						}
					}
				}
				// The footer call depends on the last response. For example, page_no "1" of 3
				// total calls removeFoot(101), page 3 of 3 calls removeFoot(102), and an empty or
				// null list calls removeFoot(100).
				if (z_YmCommItemObjs != null&&z_YmCommItemObjs.size()!=0)
				{
					if (z_YmCommObj != null
							&& z_YmCommObj.getTotal_page() > Integer.parseInt(z_YmCommObj.getPage_no()))
					{
						ym_info_listView.removeFoot(101);
					} else
					{
						ym_info_listView.removeFoot(102);
					}
				}else{
					ym_info_listView.removeFoot(100);
				}
			}
		};
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the UI thread; the result reaches the field only through the handler.
				Z_YmCommObj z_YmCommObj = JsonUtil.getYMComm(product_id, cur_page);
				Message msg = new Message();
				if (z_YmCommObj == null)
				{
					msg.what = 0;
					handler.sendMessage(msg);
				} else
				{

					msg.what = 1;
					msg.obj = z_YmCommObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 对该样式发表评论
	 * @param product_id
	 * @param user_token
	 */
	public void toCommBtn(final String product_id, final String user_token,final String type,
			 final String content)
	{
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				loadDialog.closeDialog();
				// The input is cleared as soon as any response arrives, success or not.
				ym_info_sendmsg.setText("");
				if (msg.what == 0)
				{
					AppUtil
					.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1)
				{
					z_MainObj = (Z_MainObj) msg.obj;
					if (z_MainObj.getRet_code() == null)
					{
						AppUtil.showMToast(YangMaoInfoActivity.this, getString(R.string.data_error));
					} else
					{
						if (z_MainObj.getRet_code().equals("0"))
						{
							AppUtil.showMToast(YangMaoInfoActivity.this, z_MainObj.getMsg() + "");
						} else
						{
							// On success the message is shown and the first comments page reloads
							// with isSend true, so the new comment appears and paging restarts at
							// 1.
							AppUtil.showMToast(YangMaoInfoActivity.this, z_MainObj.getMsg() + "");
							getYMComm(product_id, fistPage, true, 1,
									z_YangMaoInfoObj.getReview_num());
						}
					}
				}
				// Whatever the result, the view goes back to the buy bar and leaves comment mode.
				isintoPl = false;
				yangmao_buy_lay.setVisibility(View.VISIBLE);
				yangmao_chat_lay.setVisibility(View.GONE);
			}
		};
		loadDialog = new LoadDialog(YangMaoInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Z_MainObj z_MainObj = JsonUtil.toCommBtn(product_id, type,user_token, content);
				Message msg = new Message();
				if (z_MainObj == null)
				{
					msg.what = 0;
					handler.sendMessage(msg);
				} else
				{

					msg.what = 1;
					msg.obj = z_MainObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		// The outer check uses the last response's page_no against total_page; the inner one uses
		// the local counter. For example, page_no "1", total 3 and cur_page 1 give cur_page 2 and
		// a request for "2", appended with flag 2. When no pages remain, the footer loading stops.
		if (z_YmCommObj != null
				&& Integer.parseInt(z_YmCommObj.getPage_no()) < z_YmCommObj.getTotal_page())
		{
			if (AppUtil.checkNetWork(YangMaoInfoActivity.this))
			{
				if (z_YmCommObj != null && z_YmCommObj.getTotal_page() > cur_page)
				{
					cur_page++;
					getYMComm(yangmaoId, cur_page + "", false, 2,
							z_YangMaoInfoObj.getReview_num());
				}
			} else
			{
				AppUtil.showMToast(this, getString(R.string.net_work_no));
			}
		} else
		{
			ym_info_listView.stopLoadMore();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back with the comment bar open only closes the bar and consumes the key. Otherwise
		// tracking starts, RESULT_OK is set and the activity finishes before super handles the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (isintoPl)
			{
				isintoPl = false;
				yangmao_buy_lay.setVisibility(View.VISIBLE);
				yangmao_chat_lay.setVisibility(View.GONE);
				return true;
			}
			event.startTracking();
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
