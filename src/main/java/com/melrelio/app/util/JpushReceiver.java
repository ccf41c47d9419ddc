/*
 * Handles JPush broadcasts by dispatching on the intent action. A custom message flags a pending
 * push on the application, shows the red badge, then checks the top activity: the message list is
 * refreshed in place, a chat with the same user gets nothing, and anything else gets a tray
 * notification that opens MyMessageActivity plus sound or vibration from the "push" preferences.
 * Incoming system notifications may be cleared and trigger the same kind of alert, and opening one
 * launches MainActivity. onReceive stores its context in a field before anything calls
 * getTopActivity, which reads it.
 */
package com.melrelio.app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.MainActivity;
import com.melrelio.app.activity.MyMessageActivity;

import java.util.List;

/**
 * 自定义接收器
 */
@SuppressLint("NewApi")
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	MyApplication app;
	SharedPreferences shared;
	/**
	 * Reassigned at the start of every onReceive; getTopActivity uses it, so it must not run
	 * before onReceive has set it.
	 */
	Context context;
	/**
	 * Preference "state": "no" allows alerts at any hour, "zhong" allows them only while the hour
	 * is 9 to 21, and any other value suppresses sound and vibration entirely.
	 */
	String state;
	/**
	 * voice and vibration come from the "push" preferences and default to true when unset, so a
	 * fresh install both rings and vibrates.
	 */
	boolean voice;
	boolean vibration;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		// Actions are compared in order; an action matching none of the branches is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
					
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// The cast requires the application class to be MyApplication.
			app = (MyApplication) context.getApplicationContext();
			// The pending-push flag is set before the top-activity check; only the message-list
			// branch clears it again.
			app.setIspush(true);
			app.toClickButtom3();
			// buttom3_red is a static view that is null until MainActivity has created it, so the
			// badge is only shown when it exists.
			if(null != MainActivity.buttom3_red){
				MainActivity.buttom3_red.setVisibility(View.VISIBLE);
			}
			// Takes the text between the last '.' and the closing '}' of the top component, e.g.
			// "ComponentInfo{com.melrelio.app/com.melrelio.app.activity.ChatActivity}" gives
			// "ChatActivity". getTopActivity is queried once here; with no top component s is empty.
			String top = getTopActivity();
			String s=	top == null ? "" : top.substring(top.lastIndexOf(".")+1, top.lastIndexOf("}"));
			// On the message list the list is refreshed directly and no tray notification, sound
			// or vibration is produced.
			if(s.equals("MyMessageActivity")){
				app.toReFresh();
				app.setIspush(false);
				Log.i("tag", "在MyMessageActivity界面yes");
			}else{
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("tag",app.getNow_userId()+";"+message);
			 if(s.equals("ChatActivity")){
				// The message body is compared with app.getNow_userId(); when they are equal no
				// notification or alert is produced.
				if(app.getNow_userId().equals(message)){
					Log.i("tag", "在chat界面yes");
				}else{
					Log.i("tag", "在chat界面no");
					//4----通知点击后进入消息界面
					NotificationManager manager2=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent intent2 = new Intent(context,MyMessageActivity.class);
					// Request code 0 with no extras means every message resolves to the same
					// PendingIntent.
					PendingIntent pi2=PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);			
					Notification notification = new Notification.Builder(context)  
					        .setContentTitle("趣薅") //设置通知栏标题  
					        .setContentText("您有一条新消息")  //设置通知栏显示内容  
					        .setSmallIcon(R.drawable.icon)  
					        .setContentIntent(pi2)
					        .build(); 
					notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;//点击通知时自动取消通知
					// A fixed id of 0 makes each new message replace the previous tray entry
					// instead of stacking.
					manager2.notify(0, notification);
					
					// Preferences are read again on every message, so a settings change applies to
					// the next push without a restart.
					shared = context.getSharedPreferences("push", Context.MODE_PRIVATE);
					voice = shared.getBoolean("voice", true);
					vibration = shared.getBoolean("vibration", true);
					state = shared.getString("state", "no");
					 // The three voice and vibration combinations are mutually exclusive; with
					 // both false nothing plays.
					 if(voice == true && vibration == false){
						 if(state.equals("no")){
								Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
								r2.play();
						 }else if(state.equals("zhong")){
							 // The bounds are exclusive: at hour 8 or 22 nothing plays, at hour 9
							 // or 21 it does.
							 int time = Integer.parseInt(Utils.getCurrenthour());
								if(8 < time && time < 22){
									Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
									r2.play();
								}
						 }
					}
					if(voice == false && vibration == true){
					   if(state.equals("no")){
							Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        			// Vibrates once for 300 ms.
		        			vibrator.vibrate(300); 
					   }else if(state.equals("zhong")){
						   int time = Integer.parseInt(Utils.getCurrenthour());
							if(8 < time && time < 22){
								 Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(300); 
							}
					   }
					}
					if(voice == true && vibration == true){
						 if(state.equals("no")){
	        				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        				vibrator.vibrate(300); 
							Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
							r2.play();
						 }else if(state.equals("zhong")){
							 int time = Integer.parseInt(Utils.getCurrenthour());
								if(8 < time && time < 22){
						        	Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
									   vibrator.vibrate(300); 
									Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
									r2.play();
								}
						 }
					}
				}
			 }else{
				 // Any other top activity, including an empty name when no task info is available,
				 // gets the same notification and alerts as a chat with a different user.
				 Log.i("tag", "chat。。。。。。else");
					//4----通知点击后进入消息界面
					NotificationManager manager2=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent intent2 = new Intent(context,MyMessageActivity.class);
					PendingIntent pi2=PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);			
					Notification notification = new Notification.Builder(context)  
					        .setContentTitle("趣薅") //设置通知栏标题  
					        .setContentText("您有一条新消息")  //设置通知栏显示内容  
					        .setSmallIcon(R.drawable.icon)  
					        .setContentIntent(pi2)
					        .build(); 
					notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;//点击通知时自动取消通知
					manager2.notify(0, notification);
					
					shared = context.getSharedPreferences("push", Context.MODE_PRIVATE);
					voice = shared.getBoolean("voice", true);
					vibration = shared.getBoolean("vibration", true);
					state = shared.getString("state", "no");
					 Log.d("tag",voice+";"+ vibration);
					 if(voice == true && vibration == false){
						 if(state.equals("no")){
								Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
								r2.play();
						 }else if(state.equals("zhong")){
							 int time = Integer.parseInt(Utils.getCurrenthour());
								if(8 < time && time < 22){
									Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
									r2.play();
								}
						 }
					}
					if(voice == false && vibration == true){
					   if(state.equals("no")){
							Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        			vibrator.vibrate(300); 
					   }else if(state.equals("zhong")){
						   int time = Integer.parseInt(Utils.getCurrenthour());
							if(8 < time && time < 22){
								 Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(300); 
							}
					   }
					}
					if(voice == true && vibration == true){
						 if(state.equals("no")){
	        				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        				vibrator.vibrate(300); 
							Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
							r2.play();
						 }else if(state.equals("zhong")){
							 int time = Integer.parseInt(Utils.getCurrenthour());
								if(8 < time && time < 22){
						        	Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
									   vibrator.vibrate(300); 
									Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
									r2.play();
								}
						 }
					}
			 }
			}
					
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.i("是否在前台显示---》", ""+AppUtil.isAppForground(context));
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String ss = bundle.getString(JPushInterface.EXTRA_ALERT).toString();
			  //新消息提示通知
			if(ss.equals("你有一条新的消息")){
				JPushInterface.clearNotificationById(context, notifactionId);
			}else{
			if(AppUtil.isAppForground(context)){
				JPushInterface.clearNotificationById(context, notifactionId);			
			}
			}
			//震动&响铃
			shared = context.getSharedPreferences("push", Context.MODE_PRIVATE);
			voice = shared.getBoolean("voice", true);
			vibration = shared.getBoolean("vibration", true);
			state = shared.getString("state", "no");
			 // Sound follows the same state rules as above: any hour for "no", hours 9 to 21 for
			 // "zhong".
			 if(voice == true){
				 if(state.equals("no")){
					 Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					 Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
					 r2.play();
				 }else if(state.equals("zhong")){
					 int time = Integer.parseInt(Utils.getCurrenthour());
						if(8 < time && time < 22){
							 Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							 Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
							 r2.play();
						}
				 }
			}
			if(vibration == true){
			   if(state.equals("no")){
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(300);	   
			    }else if(state.equals("zhong")){
			    	int time = Integer.parseInt(Utils.getCurrenthour());
					if(8 < time && time < 22){
						Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(300);	
					}
			    }
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
			app = (MyApplication) context.getApplicationContext();
			//打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			// Copies all JPush extras onto the launch intent so MainActivity receives the
			// notification payload.
			i.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
       	 
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到rich push callback: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
	
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	 /**
	  * Returns the top component of the most recent task as ComponentName text, or null when the
	  * list is null or empty.
	  */
	 String getTopActivity()
	  {
	    ActivityManager manager = (ActivityManager) context
	        .getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for at most one task, the most recent; from API 21 on, getRunningTasks only returns
	    // the caller's own tasks, so another app in front is never reported.
	    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
	    return runningTaskInfos != null && !runningTaskInfos.isEmpty() ? runningTaskInfos.get(0).topActivity.toString() : null;
	  }
	
}
