package com.melrelio.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh, load-more ListView of the user centre's lists (orders, likes, messages,
 * comments, tip-offs, exchanges, logistics): the XListViewMain list, with the footer state set
 * by setAdapter(adapter, state) or removeFootViewHJR (100 nothing, 101 more pages, 102 last
 * page), and the pull and the footer on until setPullRefreshEnable / setPullLoadEnable turn
 * them off.
 */
public class XListViewHJR extends XListViewMain {

	public XListViewHJR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		showFoot();
	}

	/** Sets the adapter and the footer state: 100 empty, 101 more pages, 102 last page. */
	public void setAdapter(ListAdapter adapter, int footState) {
		setAdapter(adapter);
		removeFootViewHJR(footState);
	}

	/** Sets the footer state, after the caller has changed the adapter's data. */
	public void removeFootViewHJR(int footState) {
		removeFoot(footState);
	}

	/** The user centre's listener; the list calls it as an XListViewMain listener. */
	public interface IXListViewListHJR extends IXListViewListener {
	}
}
