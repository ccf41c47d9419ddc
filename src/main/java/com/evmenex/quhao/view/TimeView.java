/*
 * Shows a countdown recomputed each second from the wall clock. run reschedules itself while time
 * remains. When time runs out, it clears the text and sends message 102 to the handler given in
 * setPosition.
 */
package com.evmenex.quhao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class TimeView extends TextView implements Runnable{
	Handler handler;

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The first tick comes a second after construction, so setPosition and setHave_t must be
		// called before then; otherwise position 0 makes the elapsed time huge and the countdown
		// ends at once.
		postDelayed(this, 1000);
	}

	private long have_t;
	private long position;

	public void setPosition(long position,Handler handler) {
		this.handler = handler;
		this.position = position;
	}

	@Override
	public void run() {
		long dj = System.currentTimeMillis();
		// position is a start time in milliseconds; with have_t 90 and a start 30 seconds ago, sy
		// is 30 and the text shows 01:00.
		long sy = (dj - position) / 1000;

		if(have_t>=sy){
			long left = have_t - sy;
			String hms = String.format("%02d:%02d", left / 60, left % 60);
			setText("距结束还有" + hms + "秒");

			postDelayed(this, 1000);
			invalidate();
		}else{
			Log.i("tttttttttttttttt", "111111111111111111");
			setText("");
			invalidate();
			if(handler!=null){
				Message msg = handler.obtainMessage();
				msg.what = 102;
				handler.sendMessage(msg);
			}
		}
	}

	public long getHave_t() {
		return have_t;
	}

	public void setHave_t(long have_t) {
		this.have_t = have_t;
	}
}
