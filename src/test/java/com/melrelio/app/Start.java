/*
 * Starts StubServer, builds MainActivity with Robolectric and runs the main looper until the home
 * list has more than two entries. It then prints the banners listed in the feed's first item, each
 * with its product id, and for every later row the visible texts gathered from a freshly built row
 * view.
 */
package com.melrelio.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.activity.MainActivity;
import com.melrelio.app.entity.Z_ZxHomeItemImage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The start (README): the server stand-in, then MainActivity under Robolectric, the app's host here.
 * It prints what the home tab shows. Run with `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.frag1_listview);
		// The ListView's adapter wraps the feed with header views, so its count includes them;
		// waitFor fails after 15 s if the rows never come.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter feed = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (Object banner : (List<?>) feed.getItem(0)) {
			Z_ZxHomeItemImage image = (Z_ZxHomeItemImage) banner;
			System.out.println("banner: " + image.getImage() + " -> " + image.getProduct_id());
		}
		for (int i = 1; i < feed.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(feed.getView(i, null, list), row);
			System.out.println("deal " + i + row);
		}
	}

	/**
	 * Walks the view tree depth-first and appends each visible, non-empty TextView's text after "
	 * | "; hidden or empty TextViews and leaf views of other types add nothing.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			out.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
