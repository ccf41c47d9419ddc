package com.melrelio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.melrelio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void toggleOpensAndShutsTheMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_main);
		SlidingMenu menu = (SlidingMenu) activity.findViewById(R.id.id_menu);
		settle(menu);
		int menuWidth = ((ViewGroup) menu.getChildAt(0)).getChildAt(0).getWidth();
		// The menu is the screen less rightPadding (80dp in activity_main) and starts shut.
		assertEquals(menu.getWidth() - 80, menuWidth);
		assertFalse(menu.isOpen());
		assertEquals(menuWidth, menu.getScrollX());

		menu.toggle();
		settle(menu);
		assertTrue(menu.isOpen());
		assertEquals(0, menu.getScrollX());

		menu.toggle();
		settle(menu);
		assertFalse(menu.isOpen());
		assertEquals(menuWidth, menu.getScrollX());
	}

	/** Lets the smooth scroll run its course; drawing, which would step it, does not happen here. */
	private static void settle(SlidingMenu menu) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		menu.computeScroll();
	}
}
