/*
 * Closes an open sliding menu on tap. While menu is open, a finger lift (action 1 is ACTION_UP) is
 * taken from the children and toToggle.doIt runs; other events pass through to the children.
 * setMenu and setmDoIt must be called before the first touch.
 */
package com.evmenex.quhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evmenex.quhao.MyApplication;

public class MyMainRelay extends RelativeLayout {

	SlidingMenu menu;
	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}
	Context context;
	MyApplication myApplication;
	public void setMContext(Context context ) {
		this.context = context;
		myApplication = (MyApplication) context.getApplicationContext();
	}
			
	public MyMainRelay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean b = false ;
		
		if(menu.isOpen()&& 1 == ev.getAction()){//判断是点击屏幕
			b = true ;
			toToggle.doIt(); 
		}	
		
		return b;
	}
	public interface SetToggle{
		public void doIt();
	}

	SetToggle toToggle;
	public void setmDoIt(SetToggle mDoIt){
		this.toToggle = mDoIt;
		
	}
}
