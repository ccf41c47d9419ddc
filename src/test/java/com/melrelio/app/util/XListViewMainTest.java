package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home feed's list: a pull down reloads it, a tap on the footer brings the next page. */
@RunWith(RobolectricTestRunner.class)
public class XListViewMainTest {

	@Test
	public void pullRefreshesTheFeedAndFooterLoadsTheNextPage() {
		TestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListViewMain list = (XListViewMain) activity.findViewById(R.id.frag1_listview);
		TestSupport.waitFor(() -> feed(list) != null);
		ListAdapter first = feed(list);

		// A drag from the banner 320 px down, past the header's height, then release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 40 + i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 360, 0));
		// Frament1.onRefresh reloads page 1 into a new adapter.
		TestSupport.waitFor(() -> feed(list) != first);
		assertEquals(11, feed(list).getCount());

		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		// Frament1.onLoadMore appends page 2 (4 deals) to the 10 deals and the banner row.
		TestSupport.waitFor(() -> feed(list).getCount() == 15);
	}

	private static ListAdapter feed(XListViewMain list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}
}
