/*
 * Counts seconds down on a background Timer and writes the remaining time as mm:ss into a TextView
 * through a Handler, because the timer thread cannot touch the view.
 */
package com.melrelio.app.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimepiece {
	int times;
	int mytime;
	TextView t;
	public MyTimepiece() {
		
	}
	public MyTimepiece(TextView t,int time) {
		this.t = t;
		this.t.setTag(time);
		times = time;
		mytime = time;
		 final Timer timer = new Timer();  
	        TimerTask task = new TimerTask() {  
	            @Override  
	            public void run() {  
	              Message message = new Message();  
	              // Posts the current value, then decrements: time 3 posts 3, 2, 1, 0, and after 0
	              // times is -1, so the timer stops.
	              message.what = times--;  
	              handler.sendMessage(message);  
	              if (times < 0) {
	            	  timer.cancel();
	              }
	            }  
	        };  
	          
	        timer.schedule(task, 1000, 1000); 
	}
	Handler handler = new Handler() {  
        @Override
        public void handleMessage(android.os.Message msg) {  
              // Skips the update once the view's tag no longer equals the starting value, for
              // example after something re-tags the view.
              if(t.getTag().equals(mytime)){
            	  String hms = String.format("%02d:%02d", msg.what/60, msg.what%60);  
            	t.setText("距结束还有"+hms+"秒"); 
              }  
        }  
  };
}
