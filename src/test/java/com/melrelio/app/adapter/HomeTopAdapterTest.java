/*
 * Checks that HomeTopAdapter pages a list of ImageViews in list order inside a MyViewPager hosted
 * by a bare Robolectric activity. A page listener writes each selected index into the field
 * selected. The adapter is set and the main looper drained so the pager lays out its pages. The
 * test then jumps to the last page and checks which image views are still attached to the pager.
 */
package com.melrelio.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.melrelio.app.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTopAdapterTest {

	/**
	 * Last index reported by onPageSelected; it stays -1 until the pager reports a selection.
	 */
	int selected = -1;

	@Test
	public void pagesTheBannerImagesInListOrder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyViewPager pager = new MyViewPager(activity);
		// The pager goes into the activity's window so it is measured and laid out, which is when
		// its pages are added.
		activity.setContentView(pager);
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < 3; i++) {
			views.add(new ImageView(activity));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected = position;
			}
		});
		pager.setAdapter(new HomeTopAdapter(views));
		// Drains queued main-looper work so the pager's layout pass runs before the parent checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, views.get(0).getParent());

		// false jumps without a smooth scroll; index 2 is the last of the three images.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The page index is the image's index, which the banner's indicator dots rely on.
		assertEquals(2, selected);
		assertSame(pager, views.get(2).getParent());
		// Pages more than one away from the current one are taken out of the pager.
		assertNull(views.get(0).getParent());
	}
}
