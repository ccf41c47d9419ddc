/*
 * Shows one chat with a single counterpart, named by the "sell_id" extra. On each resume it loads
 * the stored messages for that counterpart from the local database into a list and starts a timer
 * that polls the server for newer messages. The timer thread only posts to a main-thread Handler,
 * which starts a background request; its result comes back through a Handler that saves new items
 * to the database and appends them to the list. Sending shows the message in the list at once,
 * then posts the text on a background thread. onStop cancels the timer and closes the database, so
 * onResume rebuilds both.
 */
package com.melrelio.app.activity;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.ChatAdapter;
import com.melrelio.app.dbsqliet.Z_DBManager;
import com.melrelio.app.entity.Z_ChatItemObj;
import com.melrelio.app.entity.Z_ChatObj;
import com.melrelio.app.entity.Z_SendMsgObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends Activity implements View.OnClickListener {

	private Button mBtnBack;
	
	private TextView chat_top_center;
	RelativeLayout chat_top_lright;
	private TextView chat_sendBtn; 

	private ListView mListView;
	private ChatAdapter adapter;
	private EditText mEditTextContent;

	/**
	 * Messages that came from the database or the server; the poll handler rebuilds the displayed
	 * list from this one.
	 */
	private ArrayList<Z_ChatItemObj> z_ChatItemObjs;
	/**
	 * The list the adapter shows: the stored and server messages plus any sent from this screen.
	 */
	private ArrayList<Z_ChatItemObj> z_ChatItemObjsLocal;
	
	private String sell_id;
	private String toName;
	boolean isInfo;
	
	RelativeLayout chat_top_left;
	Z_DBManager z_DBManager;
	/**
	 * Id of the newest known message, sent with each poll; "0" means no history yet, and the poll
	 * handler then reloads the whole list.
	 */
	String last_id = "0";
	/**
	 * Id used by the last poll that brought new items; starts at "-1" so the first reply with
	 * items is taken.
	 */
	String old_LastId = "-1";
	Timer timer = new Timer();
	/**
	 * Only fires if scheduled; setMContent cancels it and schedules a fresh task from
	 * getMTimerTask.
	 */
	TimerTask task = new TimerTask(){
        public void run() {
            //需要做的事:发送消息
            handler1.sendEmptyMessage(0);
        }
    };
    /**
     * Created as a field on the main thread, so each timer tick runs the poll from the main thread
     * and reads last_id as it is at that moment.
     */
    Handler handler1 = new Handler(){
        public void handleMessage(Message msg) {
        	if(AppUtil.checkNetWork(ChatActivity.this))
        	getChatMsgTimer(myApplication.getToken(),last_id,sell_id);
        }
    };
    
	private MyApplication myApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(this);
		
		sell_id = getIntent().getStringExtra("sell_id");
		toName = getIntent().getStringExtra("toName");
		// When true, the top-right button leading to the message list is hidden.
		isInfo = getIntent().getBooleanExtra("isInfo", false);
		Log.i("tag", ""+sell_id+";"+toName+";"+isInfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		setMContent();
		// Marks this counterpart as the open chat in the application; onStop resets it to "".
		myApplication.setNow_userId(sell_id);
	}

	public void initView() {

		mListView = (ListView) findViewById(R.id.listview);
		chat_sendBtn = (TextView) findViewById(R.id.chat_sendBtn);
		chat_sendBtn.setOnClickListener(this);
		chat_top_left=(RelativeLayout) findViewById(R.id.chat_top_left);
		chat_top_left.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		
		chat_top_center = (TextView)findViewById(R.id.chat_top_center);
		chat_top_lright = (RelativeLayout)findViewById(R.id.chat_top_lright);
		
		//初始化数据库
		z_DBManager=new Z_DBManager(this,sell_id);
		z_ChatItemObjs=new ArrayList<Z_ChatItemObj>();
		z_ChatItemObjsLocal=new ArrayList<Z_ChatItemObj>();
	}
	
	public void setMContent() {
		chat_top_center.setText(""+toName);
		if(isInfo){
			chat_top_lright.setVisibility(View.GONE);
		}else{
			chat_top_lright.setVisibility(View.VISIBLE);
		}
		
		z_ChatItemObjs=z_DBManager.getChatList(sell_id);
		// The displayed list is fresh from initView, so this copy holds no duplicates.
		z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
		Log.i("数据库获取", ""+z_ChatItemObjs.toString());
		if(z_ChatItemObjs!=null&&!z_ChatItemObjs.isEmpty()){
			adapter = new ChatAdapter(this, z_ChatItemObjsLocal, myApplication.getMyId());
			mListView.setAdapter(adapter);
			mListView.setSelection(mListView.getCount() - 1);
			// Starts polling from the newest stored message, so the server is asked only for later
			// ones.
			last_id = z_ChatItemObjs.get(z_ChatItemObjs.size()-1).getId();
		}
		// First poll runs 1 s after resume, then every 3 s; onStop cancels both, so the getters
		// build fresh ones here. A resume without onStop cancels the task still scheduled first.
		if (task != null) {
			task.cancel();
			task = null;
		}
		getMTimer().schedule(getMTimerTask(),1000, 3000);
		
		chat_top_lright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ChatActivity.this,MyMessageActivity.class);;
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_top_left:
			finish();
			break;
		// 当确定发送时发送内容以及生成时间
		case R.id.chat_sendBtn:
			String contString = mEditTextContent.getText().toString();
			
			// Text that is empty or only whitespace is not sent, but the input is still cleared
			// below.
			if (contString.trim().length() > 0) {
				if(AppUtil.checkNetWork(this)){
					SimpleDateFormat sDateFormat    =   new SimpleDateFormat("HH:mm");
				    String dateStr = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
				    
					Z_ChatItemObj z_ChatItemObj=new Z_ChatItemObj();
					// An empty id marks a message sent from this screen; it is not written to the
					// database here and does not change last_id.
					z_ChatItemObj.setId("");
					z_ChatItemObj.setReceive_cn_name(toName);
					z_ChatItemObj.setReceive_image("");
					z_ChatItemObj.setMs_send_date(dateStr);
					z_ChatItemObj.setSend_cn_name(myApplication.getMyName());
					z_ChatItemObj.setSend_image(myApplication.getMyImg());
					z_ChatItemObj.setUser_id(myApplication.getMyId());
					z_ChatItemObj.setMs_text(contString);
					z_ChatItemObjsLocal.add(z_ChatItemObj);
					if (adapter == null) {
						adapter = new ChatAdapter(this, z_ChatItemObjsLocal,myApplication.getMyId());
						mListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					mListView.setSelection(adapter.getCount() - 1);
					// Sent after the item is shown; a failed send only shows a toast and the item
					// stays in the list.
					toSendMsg(myApplication.getToken(),sell_id,contString);
				}else{
					AppUtil.showMToast(this, ""+getString(R.string.net_work_no));
				}
			}
			mEditTextContent.setText("");
			break;
		default:
			break;
		}
	}

	private String getDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	
	Z_SendMsgObj z_SendMsgObj=null;
	/**
	 * The Handler is built on the calling thread (the main thread, from onClick), so its toasts
	 * run on the UI. The worker posts what 0 when no response object was produced and what 1 with
	 * the object otherwise; a ret_code of "0" shows the server's message text.
	 */
	public void toSendMsg(final String user_token,final String sell_id,final String text) {
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==0){
					AppUtil.showMToast(ChatActivity.this, getString(R.string.data_error));
				}else if(msg.what==1){
					z_SendMsgObj = (Z_SendMsgObj) msg.obj;
					if(z_SendMsgObj.getRet_code()==null){
						AppUtil.showMToast(ChatActivity.this, getString(R.string.data_error));
					}else if(z_SendMsgObj.getRet_code().equals("0")){
						AppUtil.showMToast(ChatActivity.this,""+z_SendMsgObj.getMsg());
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_SendMsgObj z_SendMsgObj = JsonUtil.toSendMsg(user_token,sell_id,text);
				Message msg=new Message();
	        	if (z_SendMsgObj==null) {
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
	
	Z_ChatObj z_ChatObj=null;
	/**
	 * Fetches messages newer than id on a worker thread. A null ret_code, "0", or an empty list
	 * change nothing. Otherwise the items are saved, and last_id moves to the last item's id: with
	 * last_id "12" and items 13 and 14 returned, the next tick asks from "14".
	 */
	public void getChatMsgTimer(final String user_token,final String id,final String duifang_id) {
		Log.i("聊天最后ID", ""+id);
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==1){
					z_ChatObj = (Z_ChatObj) msg.obj;
					if(z_ChatObj.getRet_code()==null){
						
					}else if(z_ChatObj.getRet_code().equals("0")){
					}else{
						ArrayList<Z_ChatItemObj> itemObjs=z_ChatObj.getZ_ChatItemObjs();
						// The z_DBManager check drops replies that arrive after onStop has closed
						// the database.
						if(itemObjs!=null&&!itemObjs.isEmpty()&&itemObjs.size()>0&&old_LastId!=id&&z_DBManager!=null){
						Log.i("有新的聊天数据", ""+itemObjs.toString());
						old_LastId=id;
						last_id = itemObjs.get(itemObjs.size()-1).getId();
						
						z_DBManager.addChat(itemObjs,myApplication.getMyId());
						// Rebuilding the displayed list from z_ChatItemObjs replaces the messages
						// sent from this screen with the server's copies.
						z_ChatItemObjsLocal.clear();
						// With no earlier history the adapter may still be null, so a new one is
						// created instead of notifying.
						if(id.equals("0")){
							z_ChatItemObjs.clear();
							z_ChatItemObjs.addAll(itemObjs);
							z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
							
							adapter = new ChatAdapter(ChatActivity.this, z_ChatItemObjsLocal, myApplication.getMyId());
							mListView.setAdapter(adapter);
							mListView.setSelection(mListView.getCount() - 1);
						}else{
							z_ChatItemObjs.addAll(z_ChatObj.getZ_ChatItemObjs());
							z_ChatItemObjsLocal.addAll(z_ChatItemObjs);
							adapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getCount() - 1);
						}
						}
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_ChatObj z_ChatObj = JsonUtil.getChatMsgTimer(user_token,id,duifang_id);
				Message msg=new Message();
	        	if (z_ChatObj==null) {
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
	
	/**
	 * Lazily recreates the timer, since onStop cancels it and sets it to null.
	 */
	public Timer getMTimer(){
	    if(timer == null){
	    	timer = new Timer();
	    }
	    return timer;
	}
	 
	/**
	 * A cancelled TimerTask cannot be scheduled again, so a new one is built whenever the field
	 * was nulled.
	 */
	public TimerTask getMTimerTask(){
	    if(task == null){
	    	task = new TimerTask(){
	            public void run() {
	                //需要做的事:发送消息
	                handler1.sendEmptyMessage(0);
	            }
	        };
	    }
	    return task;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		myApplication.setNow_userId("");
		
		// Cancelling the task and then the timer stops any further polls while the screen is not
		// visible.
		if(task!=null){
			task.cancel();
			task=null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		// Closed after the timer stops; setting it to null makes late poll replies skip their
		// database write.
		z_DBManager.closeDB();
		z_DBManager=null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
