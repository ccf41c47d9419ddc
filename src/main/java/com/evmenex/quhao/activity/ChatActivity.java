/*
 * Shows a one-to-one chat with the user given by the "sell_id" extra. Each resume rebuilds the
 * views and a database manager for that user, shows stored history, and starts a timer that asks
 * the server every three seconds for messages after the newest known id; new messages are stored
 * and the list is refreshed. Sending shows the text at once, then posts it on a worker thread.
 * onStop cancels the timer and closes the database, so initView must run before setMContent on
 * every resume.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.ChatAdapter;
import com.evmenex.quhao.dbsqliet.Z_DBManager;
import com.evmenex.quhao.entity.Z_ChatItemObj;
import com.evmenex.quhao.entity.Z_ChatObj;
import com.evmenex.quhao.entity.Z_SendMsgObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.JsonUtil;
import com.melrelio.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends Activity implements View.OnClickListener {

	private Button mBtnBack;
	private ListView mListView;
	private EditText mEditTextContent;
	private TextView chat_sendBtn;
	private TextView chat_top_center;
	private String sell_id;
	private String toName;

	RelativeLayout chat_top_left;
	RelativeLayout chat_top_lright;

	/**
	 * z_ChatItemObjs collects messages loaded from the database or the server; z_ChatItemObjsLocal
	 * is the list the adapter shows, and it also holds messages sent from this screen.
	 */
	private ArrayList<Z_ChatItemObj> z_ChatItemObjs;
	private ArrayList<Z_ChatItemObj> z_ChatItemObjsLocal;
	private MyApplication myApplication;
	private ChatAdapter adapter;

	Z_DBManager z_DBManager;

	/**
	 * Polling cursor: the id of the newest known message. "0" means there is no history, and the
	 * poll handler then builds a fresh adapter.
	 */
	String last_id = "0";
	/**
	 * Cursor of the last poll whose results were stored; it starts at "-1" so the first reply
	 * differs from it.
	 */
	String old_LastId = "-1";

	Timer timer = new Timer();

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread; posting to handler1 moves the poll onto
			// the main thread, where handler1 was created.
			handler1.sendEmptyMessage(0);
		}
	};

	boolean isInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);

		sell_id = getIntent().getStringExtra("sell_id");
		toName = getIntent().getStringExtra("toName");
		isInfo=getIntent().getBooleanExtra("isInfo", false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views, lists and the database manager are rebuilt on each resume because onStop closes
		// and nulls the database manager and the timer.
		initView();
		setMContent();
		// Records which conversation is open; onStop clears it.
		myApplication.setNow_userId(sell_id);
		
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		chat_sendBtn = (TextView) findViewById(R.id.chat_sendBtn);
		chat_sendBtn.setOnClickListener(this);
		chat_top_left = (RelativeLayout) findViewById(R.id.chat_top_left);
		chat_top_left.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		chat_top_center = (TextView) findViewById(R.id.chat_top_center);
		chat_top_lright = (RelativeLayout) findViewById(R.id.chat_top_lright);
		z_DBManager = new Z_DBManager(this, sell_id);

		z_ChatItemObjs = new ArrayList<Z_ChatItemObj>();
		z_ChatItemObjsLocal = new ArrayList<Z_ChatItemObj>();
	}

	/**
	 * 设置适配器
	 */
	public void setMContent() {

		chat_top_center.setText("" + toName);
		if (isInfo) {
			chat_top_lright.setVisibility(View.GONE);
		} else {
			chat_top_lright.setVisibility(View.VISIBLE);
		}

		z_ChatItemObjs = z_DBManager.getChatList(sell_id);
		// The displayed list gets its own copy of the loaded rows, so it can be cleared and
		// refilled apart from the source list.
		z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
		Log.i("数据库获取", "" + z_ChatItemObjs.toString());

		if (z_ChatItemObjs != null && !z_ChatItemObjs.isEmpty()) {
			
			adapter = new ChatAdapter(this, z_ChatItemObjsLocal,
					myApplication.getMyId());
			mListView.setAdapter(adapter);
			mListView.setSelection(mListView.getCount() - 1);

			// For example, if the stored ids end at "57", the first poll asks for messages after
			// 57.
			last_id = z_ChatItemObjs.get(z_ChatItemObjs.size() - 1)
					.getId();
		}

		

		// 每3秒轮询一次新消息
		if (task != null) {
			// A TimerTask can be scheduled only once, and Timer.schedule throws on a cancelled
			// task. The task is therefore dropped so getMTimerTask builds a fresh one.
			task.cancel();
			task = null;
		}
		// First poll after 1 second, then every 3 seconds.
		getMTimer().schedule(getMTimerTask(), 1000, 3000);

		chat_top_lright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChatActivity.this,
						MyMessageActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_top_left:
			
				this.finish();
	
			break;

		case R.id.chat_sendBtn:// 发送消息

			String textContent = mEditTextContent.getText().toString();
			// Blank or whitespace-only input is not sent, but the field is still cleared.
			if (textContent.trim().length() > 0) {
				if (AppUtil.checkNetWork(this)) {
			
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String date = sdf.format(new Date(System.currentTimeMillis()));

					Z_ChatItemObj z_ChatItemObj = new Z_ChatItemObj();
					// An empty id marks a locally echoed message that has no server id yet.
					z_ChatItemObj.setId("");
					z_ChatItemObj.setReceive_cn_name(toName);
					z_ChatItemObj.setReceive_image("");
					z_ChatItemObj.setMs_send_date(date);
					z_ChatItemObj.setSend_cn_name(myApplication.getMyName());
					z_ChatItemObj.setSend_image(myApplication.getMyImg());
					z_ChatItemObj.setUser_id(myApplication.getMyId());
					z_ChatItemObj.setMs_text(textContent);

					z_ChatItemObjsLocal.add(z_ChatItemObj);
					// The adapter is still null when the database had no history.
					if (adapter == null) {
						adapter = new ChatAdapter(this, z_ChatItemObjsLocal, myApplication.getMyId());
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					mListView.setSelection(adapter.getCount() - 1);

					// The untrimmed text is sent.
					toSendMsg(myApplication.getToken(), sell_id, textContent);
				} else {
					AppUtil.showMToast(this, this.getString(R.string.net_work_no));
				}
			}
			mEditTextContent.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 获取时间日期
	 */
	private String getDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	Z_SendMsgObj z_SendMsgObj = null;

	/**
	 * 发送消息
	 */
	public void toSendMsg(final String user_token, final String sell_id, final String text) {
		// Created on the main thread from onClick, so replies are handled there. what 0 means the
		// worker got no parsed response.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					AppUtil.showMToast(ChatActivity.this, ChatActivity.this.getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_SendMsgObj = (Z_SendMsgObj) msg.obj;
					if (z_SendMsgObj.getRet_code() == null) {
						AppUtil.showMToast(ChatActivity.this, ChatActivity.this.getString(R.string.data_error));
					} else {
						// Only ret code "0" shows the server's message; other codes give no
						// feedback.
						if (z_SendMsgObj.getRet_code().equals("0")) {
							AppUtil.showMToast(ChatActivity.this, "" + z_SendMsgObj.getMsg());
						}
					}
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_SendMsgObj z_SendMsgObj = JsonUtil.toSendMsg(user_token, sell_id, text);

				Message msg = new Message();
				if (z_SendMsgObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_SendMsgObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	Z_ChatObj z_ChatObj = null;

	/**
	 * 获取最后ID之后的新消息
	 */
	public void getChatMsgTimer(final String user_token, final String id, final String duifang_id) {
		Log.i("聊天最后ID", "" + id);
		// A what 0 reply, meaning no parsed response, is ignored without notice.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					z_ChatObj = (Z_ChatObj) msg.obj;
					if (z_ChatObj.getRet_code() != null) {
						// Only a ret code other than "0" is read for messages.
						if (!z_ChatObj.getRet_code().equals("0")) {

							ArrayList<Z_ChatItemObj> itemObjs = z_ChatObj
									.getZ_ChatItemObjs();
							if (itemObjs != null && !itemObjs.isEmpty() && itemObjs.size() > 0) {

								// Proceeds only when this poll's cursor differs from the last one
								// handled and the database is still open; onStop sets it to null.
								if (old_LastId != id && z_DBManager != null) {
									Log.i("有新的聊天数据", ""+itemObjs.toString());
									// Advances the cursor. For example, items ending with id "63"
									// make the next poll ask for messages after 63.
									last_id = itemObjs.get(itemObjs.size() - 1)
											.getId();
									old_LastId = id;
									z_DBManager.addChat(itemObjs,myApplication.getMyId());
									// The displayed list is rebuilt from z_ChatItemObjs alone, so
									// messages echoed locally after sending leave the view here.
									z_ChatItemObjsLocal.clear();

									if (id.equals("0")) {
									
										z_ChatItemObjs.clear();
										z_ChatItemObjs.addAll(itemObjs);
										z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
										
										adapter = new ChatAdapter(ChatActivity.this, z_ChatItemObjsLocal,
												myApplication.getMyId());
										mListView.setAdapter(adapter);
										mListView.setSelection(mListView.getCount() - 1);
									} else {
									
										// The new items are appended to the accumulated list, and
										// the view is refilled from it.
										z_ChatItemObjs.addAll(z_ChatObj.getZ_ChatItemObjs());
										z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
										
										adapter.notifyDataSetChanged();
										mListView.setSelection(mListView.getCount() - 1);
									}

								}
							}

						}
					}
				}

			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_ChatObj z_ChatObj = JsonUtil.getChatMsgTimer(user_token, id, duifang_id);
				Message msg = new Message();

				if (z_ChatObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_ChatObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Offline ticks skip the request, but the timer keeps running.
			if (AppUtil.checkNetWork(ChatActivity.this)) {
				getChatMsgTimer(myApplication.getToken(), last_id, sell_id);
			}
		}
	};

	/**
	 * onStop cancels and nulls the timer, and a cancelled Timer cannot schedule again, so a new
	 * one is made.
	 */
	public Timer getMTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		return timer;
	}

	public TimerTask getMTimerTask() {
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					handler1.sendEmptyMessage(0);
				}
			};
		}
		return task;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks that no conversation is open.
		myApplication.setNow_userId("");
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Closes and nulls the manager; the poll handler checks for null before storing.
		z_DBManager.closeDB();
		z_DBManager = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
