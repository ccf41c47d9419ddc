/*
 * Handles JPush broadcasts by action. For a custom message it flags the app as having a push,
 * shows a red badge if MainActivity's view exists, then checks the top activity's simple class
 * name: on MyMessageActivity it refreshes the list, otherwise it posts a notification opening
 * MyMessageActivity and plays sound and/or vibration according to the "push" SharedPreferences,
 * except in ChatActivity when the message matches the current chat user. Received system
 * notifications get the same preference-driven alerts without posting anything, and an opened
 * notification launches MyMessageActivity. The context field is set at the start of onReceive and
 * getTopActivity reads it, so that order must hold.
 */
package com.evmenex.quhao.util;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.MainActivity;
import com.evmenex.quhao.activity.MyMessageActivity;
import com.melrelio.app.R;

import java.util.List;

@SuppressLint("NewApi")
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Set on every onReceive call; getTopActivity needs it and fails with a null context if called
	 * first.
	 */
	Context context ;
	MyApplication app;
	/**
	 * The preference fields below are re-read from the "push" file before each use, so they carry
	 * no state between broadcasts.
	 */
	SharedPreferences shared; 
	 boolean voice; 
	 boolean vibration;
	 String state;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Must come before any getTopActivity call, which reads this field.
		this.context=context; 		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
						
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			 Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));		
			  // Assumes the application class is MyApplication; any other class would throw
			  // ClassCastException here.
			  app=(MyApplication)context.getApplicationContext();
			  app.setIspush(true);
			  app.toClickButtom3();
			  // The static badge view can be null when MainActivity has not built its layout,
			  // hence the guard.
			  if(MainActivity.buttom3_red!=null){
				  MainActivity.buttom3_red.setVisibility(View.VISIBLE);
			  }
			  // ComponentName.toString() gives "ComponentInfo{package/class}". Taking the text
			  // between the last '.' and '}' leaves the simple class name. For example,
			  // "ComponentInfo{com.melrelio.app/com.evmenex.quhao.activity.ChatActivity}" gives
			  // "ChatActivity".
			  String n=getTopActivity()==null?"":getTopActivity().substring(getTopActivity().lastIndexOf(".")+1, getTopActivity().lastIndexOf("}"));//获得栈顶Activity的类名
		     //如果是消息页面走接收，刷新list，不是走通知栏
			 if(n.equals("MyMessageActivity")){			
				// On the message page the list is refreshed in place and the push flag cleared, so
				// no notification or alert is made.
				app.toReFresh();  
				app.setIspush(false);
			}
			else{//不再消息页面
				 // The message body is taken as a user id and compared with the user of the chat
				 // currently open.
				 String  userid = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				 Log.d("tag", app.getNow_userId()+";"+userid);
				 if(n.equals("ChatActivity")){
					 // When the message matches the open chat's user, nothing at all is posted or
					 // played.
					 if(!app.getNow_userId().equals(userid)){
						  //定义NotificationManager
					      String ns = Context.NOTIFICATION_SERVICE;
					      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
					         
					      Intent notificationIntent = new Intent(context, MyMessageActivity.class);
					      // Immutable PendingIntent with request code 0; every tap opens
					      // MyMessageActivity with no extras.
					      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					     
					      // Every post uses notification id 0, so a newer message replaces the
					      // previous notification instead of stacking.
					      Notification notification = new Notification.Builder(context)
					      .setContentTitle("趣薅")
					      .setContentText("您有一条新消息")
					      .setSmallIcon(R.drawable.icon)
					      .setContentIntent(contentIntent)
					      .build();
					      
					      // Assignment replaces all other flags with auto-cancel, so tapping the
					      // notification dismisses it.
					      notification.flags=Notification.FLAG_AUTO_CANCEL;
						     
					      //把Notification传递给NotificationManager
					      mNotificationManager.notify(0, notification);
					      
					      shared =context.getSharedPreferences("push", Context.MODE_PRIVATE);
				    	  voice=shared.getBoolean("voice", true);
				    	  vibration=shared.getBoolean("vibration",true );
				    	  // Defaults are sound on, vibration on and state "no". The three checks
				    	  // below are exclusive (sound only, vibration only, both), so with both
				    	  // off nothing plays; a state other than "no" or "zhong" also plays
				    	  // nothing.
				    	  state=shared.getString("state","no" );
				    	  //仅声音
					    	  if(voice&&!vibration){
					    		  //未设置免打扰
					    			if(state.equals("no")){
					    				Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
					    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
					    				ringtone.play();
					    			}
					    			//间隔时间段
					    			else if(state.equals("zhong")){									    				
					    				 // Utils.getCurrenthour() must yield an integer string or
					    				 // parseInt throws and ends onReceive.
					    				 int time=Integer.parseInt(Utils.getCurrenthour());
					    				 // Strict bounds let the alert fire only for hours 9
					    				 // through 21: hour 8 fails 8<8 and hour 22 fails 22<22.
					    				 if((8<time)&&(time<22)){
					    					    Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
							    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
							    				ringtone.play();
					    				 }
					    			}								    			
					    		}
					    	  //仅震动
					    	  if(!voice&&vibration){
					    		//未设置免打扰
						    	  if(state.equals("no")){
						    		    // Vibrates once for 300 milliseconds.
						    		    Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
							  		    vibrator.vibrate(300);   
						    	  }
						    	  //间隔时间段
						    	  else if(state.equals("zhong")){
						    		    int time=Integer.parseInt(Utils.getCurrenthour());
						    		    if((8<time)&&(time<22)){
						    		        Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
								  		    vibrator.vibrate(300);   
						    		    }
						    	  }
					    	  }
					    	 //声音和震动
					    	  if(voice&&vibration){
					    		//未设置免打扰
					    		  if(state.equals("no")){
					    			   // With both enabled the vibration starts first and the
					    			   // ringtone plays alongside it.
					    			   Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
								  		    vibrator.vibrate(300);
								  		    Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
								    	    Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
								    	    ringtone.play();
					    		  }
					    		//间隔时间段
					    		  else if(state.equals("zhong")){
					    			  int time=Integer.parseInt(Utils.getCurrenthour());
					    			  if((8<time)&&(time<22)){
					    				   Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
									  	   vibrator.vibrate(300);
									  	   Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
									       Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
									       ringtone.play();
					    			  }
					    		  }
					    	  }
				    }	    	
				 }else{//不再聊天页面
					   //定义NotificationManager
				      String ns = Context.NOTIFICATION_SERVICE;
				      // Reached for any other top activity, including none, where the name is the
				      // empty string.
				      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
				         
				      Intent notificationIntent = new Intent(context, MyMessageActivity.class);
				      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				     
				      Notification notification = new Notification.Builder(context)
				      .setContentTitle("趣薅")
				      .setContentText("您有一条新消息")
				      .setSmallIcon(R.drawable.icon)
				      .setContentIntent(contentIntent)
				      .build();
				      
				      notification.flags=Notification.FLAG_AUTO_CANCEL;
					     
				      //把Notification传递给NotificationManager
				      mNotificationManager.notify(0, notification);
				      
				      
				      // Same preference logic as the chat branch, so a change to the alert rules
				      // must be made in both places.
				      shared =context.getSharedPreferences("push", Context.MODE_PRIVATE);
			    	  voice=shared.getBoolean("voice", true);
			    	  vibration=shared.getBoolean("vibration",true );
			    	  state=shared.getString("state","no" );
			    	  Log.d("tag", voice+";"+vibration);
			    	//仅声音
				    	  if(voice&&!vibration){
				    		  //未设置免打扰
				    			if(state.equals("no")){
				    				Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
				    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
				    				ringtone.play();
				    			}
				    			//间隔时间段
				    			else if(state.equals("zhong")){									    				
				    				 int time=Integer.parseInt(Utils.getCurrenthour());
				    				 if((8<time)&&(time<22)){
				    					    Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
						    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
						    				ringtone.play();
				    				 }
				    			}								    			
				    		}
				    	  //仅震动
				    	  if(!voice&&vibration){
				    		//未设置免打扰
					    	  if(state.equals("no")){
					    		    Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
						  		    vibrator.vibrate(300);   
					    	  }
					    	  //间隔时间段
					    	  else if(state.equals("zhong")){
					    		    int time=Integer.parseInt(Utils.getCurrenthour());
					    		    if((8<time)&&(time<22)){
					    		        Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
							  		    vibrator.vibrate(300);   
					    		    }
					    	  }
				    	  }
				    	 //声音和震动
				    	  if(voice&&vibration){
				    		//未设置免打扰
				    		  if(state.equals("no")){
				    			   Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
							  		    vibrator.vibrate(300);
							  		    Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
							    	    Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
							    	    ringtone.play();
				    		  }
				    		//间隔时间段
				    		  else if(state.equals("zhong")){
				    			  int time=Integer.parseInt(Utils.getCurrenthour());
				    			  if((8<time)&&(time<22)){
				    				   Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
								  	   vibrator.vibrate(300);
								  	   Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
								       Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
								       ringtone.play();
				    			  }
				    		  }
				    	  }
				 }						
			}			 
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);					
			 // A local variable shadowing the field; this branch leaves the field untouched.
			 MyApplication app=(MyApplication)context.getApplicationContext();
			 app.setIspush(true);
			 app.toClickButtom3();
			 // Unlike the message branch, sound and vibration are checked independently here, so
			 // with both on each fires in turn, and no notification is posted.
			 shared =context.getSharedPreferences("push", Context.MODE_PRIVATE);
	    	  voice=shared.getBoolean("voice", true);
	    	  vibration=shared.getBoolean("vibration",true );
	    	  state=shared.getString("state","no" );
	    	  //仅声音
		    	  if(voice){
		    		  //未设置免打扰
		    			if(state.equals("no")){
		    				Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
		    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
		    				ringtone.play();
		    			}
		    			//间隔时间段
		    			else if(state.equals("zhong")){									    				
		    				 // Same 9-to-21 hour window as above; hours 8 and 22 stay silent.
		    				 int time=Integer.parseInt(Utils.getCurrenthour());
		    				 if((8<time)&&(time<22)){
		    					    Uri noti=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);									    				
				    				Ringtone ringtone=RingtoneManager.getRingtone(context.getApplicationContext(), noti);
				    				ringtone.play();
		    				 }
		    			}								    			
		    		}
		    	  //仅震动
		    	  if(vibration){
		    		//未设置免打扰
			    	  if(state.equals("no")){
			    		    Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
				  		    vibrator.vibrate(300);   
			    	  }
			    	  //间隔时间段
			    	  else if(state.equals("zhong")){
			    		    int time=Integer.parseInt(Utils.getCurrenthour());
			    		    if((8<time)&&(time<22)){
			    		        Vibrator      vibrator= (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
					  		    vibrator.vibrate(300);   
			    		    }
			    	  }
		    	  }
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//打开自定义的Activity
			Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
			// Forwards all JPush extras from the broadcast to MyMessageActivity.
			Intent i = new Intent(context, MyMessageActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP closes
			// activities above an existing MyMessageActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// Rich push callbacks and connection changes below are only logged.
			Log.d(TAG, "[MyReceiver] 用户收到到rich push callback: " + bundle.getString(JPushInterface.EXTRA_EXTRA));		
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	 /**
	  * Returns the ComponentName string of the top activity of the most recent running task, or
	  * null when the list is null or empty; the caller may invoke it several times per message.
	  */
	 String  getTopActivity(){
		  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);  
		  
		  if (runningTaskInfos != null && !runningTaskInfos.isEmpty())  
		      return (runningTaskInfos.get(0).topActivity.toString());
		  else  
		      return null;	 
	}
}
