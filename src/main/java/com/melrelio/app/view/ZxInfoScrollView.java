/*
 * Forwards every scroll change to one optional listener after ScrollView has handled it, so the
 * listener sees the new offsets; with no listener set the view scrolls like a plain ScrollView.
 */
package com.melrelio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the deal detail page that reports every scroll to its MscrollListener.
 */
public class ZxInfoScrollView extends ScrollView {

	MscrollListener scrollListener;

	public ZxInfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(MscrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener can still be unset when the first scroll arrives, so a null listener is
		// skipped.
		if (scrollListener != null) {
			scrollListener.onScrollChange(l, t, oldl, oldt);
		}
	}

	public interface MscrollListener {
		public void onScrollChange(int l, int t, int oldl, int oldt);
	}
}
