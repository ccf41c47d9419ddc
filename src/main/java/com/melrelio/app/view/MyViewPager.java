package com.melrelio.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrelio.app.MyApplication;

/**
 * Banner pager inside the first row of the home list. A sideways drag belongs to the pager:
 * the list and the side menu above it are kept from taking it, unless the side menu is open.
 * A drag that turns out mostly vertical is left to the list.
 */
public class MyViewPager extends ViewPager {

	MyApplication myApplication;
	float downX;
	float downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMApplication(MyApplication myApplication) {
		this.myApplication = myApplication;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(!myApplication.isLeftOpen());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
