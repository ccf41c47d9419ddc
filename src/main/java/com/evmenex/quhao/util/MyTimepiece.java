/*
 * Counts down once per second on a Timer thread and hands each remaining second to handler, which
 * writes it to the TextView as minutes:seconds, so 75 shows 01:15.
 */
package com.evmenex.quhao.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimepiece {

	/**
	 * 倒计时控件
	 */
	TextView t;
	int mytime;
	Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Updates only while the view's tag still equals this countdown's start value, so a
			// view retagged by another countdown ignores this one.
			if(t.getTag().equals(mytime) ){
				//把秒数转成分秒
			    String hms = String.format("%02d:%02d", msg.what/60, msg.what%60);
				t.setText("距结束还有"+hms+"秒");
			}
		
		};
	};
	
	int times;
	/**
	 * @param 返回ui
	 * @param 时间长短
	 */
	public MyTimepiece(TextView t ,int time) {
		
		//将view放进缓存
		this.t = t;	
		//设置标签
		this.t.setTag(time);
		this.times = time;
		this.mytime = time ;//拿到记得秒数
		final Timer timer = new Timer();
		//倒计时任务 传递秒数
		TimerTask task = new TimerTask() {			
			@Override
			public void run() {
				Message message = new Message();
				// Posts then decrements: from 3 it sends 3, 2, 1, 0, then cancels.
				message.what = times--;//秒数
				handler.sendMessage(message);
				if (times < 0) {
					timer.cancel();
				}
			}
		}; timer.schedule(task, 1000, 1000);		
	}
	public MyTimepiece() {
		
	}
}
