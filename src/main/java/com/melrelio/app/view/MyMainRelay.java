/*
 * Layout that, while the sliding menu is open, takes every touch from its children and calls the
 * SetToggle callback on finger-up. Otherwise touches behave normally.
 */
package com.melrelio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.melrelio.app.MyApplication;

public class MyMainRelay extends RelativeLayout {
	MyApplication myApplication;
	Context context;
	SlidingMenu menu;
	SetToggle toToggle;
	
	public void setMContext(Context context) {
		this.context = context;
		myApplication = (MyApplication) context.getApplicationContext();
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	public MyMainRelay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// setMenu must run before any touch arrives, and setmDoIt before a finger-up while the
		// menu is open, or these calls hit null.
		if (menu.isOpen())
			return true;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menu.isOpen()) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				toToggle.doIt();
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public interface SetToggle {
		public void doIt();
	}

	public void setmDoIt(SetToggle toToggle) {
		this.toToggle = toToggle;
	}
}
