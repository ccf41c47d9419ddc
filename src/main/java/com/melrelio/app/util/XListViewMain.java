package com.melrelio.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh, load-more ListView of the deal and listing feeds and their comments.
 * <p>
 * The header (row 0, so the callers' rows start at position 1) grows while the list, scrolled
 * to its top, is dragged down; released taller than its content it stays open as "refreshing"
 * and calls onRefresh until stopRefresh. The footer shows the state the caller sets with
 * removeFoot: 100 nothing (empty list), 101 more pages, 102 last page. With 101, scrolling the
 * footer into view or tapping it calls onLoadMore, once, until removeFoot or stopLoadMore.
 * <p>
 * XListViewHJR, the user centre's list, adds switches that turn the pull and the footer off;
 * here both stay on.
 */
public class XListViewMain extends ListView implements AbsListView.OnScrollListener {

	/** A drag moves the header by the distance over this ratio. */
	final static float OFFSET_RADIO = 1.8f;

	/** Handed over by Frament1; the list reads nothing from it. */
	MyApplication myApplication;
	IXListViewListener mListViewListener;
	OnScrollListener mScrollListener;

	LinearLayout mHeaderView;
	View mHeaderContainer;
	int mHeaderViewHeight;
	TextView mHeaderHintView;
	TextView mHeaderTimeView;
	ImageView mHeaderRotate;
	boolean mReady;
	boolean mPullRefreshing;
	boolean mEnablePullRefresh = true;

	View mFooterView;
	View mFooterContent;
	View mFooterImgFrame;
	ImageView mFooterImg;
	TextView mFooterHintView;
	int mFootState = 100;
	boolean mPullLoading;
	boolean mEnablePullLoad = true;

	float mLastY = -1;

	public XListViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header's height is the height of its inner view, 0 while nothing is pulled.
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewHeight = mHeaderContainer.findViewById(
				R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderHintView = (TextView) mHeaderContainer
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer
				.findViewById(R.id.xlistview_header_text);
		mHeaderRotate = (ImageView) mHeaderContainer
				.findViewById(R.id.xlistview_header_rotate);
		setRefreshTime();
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterImgFrame = mFooterView.findViewById(R.id.xlistview_footer_ImgFrame);
		mFooterImg = (ImageView) mFooterView.findViewById(R.id.xlistview_footer_Img);
		mFooterHintView = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		showFoot();
	}

	public void setMApplication(MyApplication myApplication) {
		this.myApplication = myApplication;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Sets the adapter with the footer at 101 (more pages) or 102 (last page); the callers then
	 * set the footer again with removeFoot.
	 */
	public void setAdapter(ListAdapter adapter, boolean hasMore) {
		setAdapter(adapter);
		removeFoot(hasMore ? 101 : 102);
	}

	/** Sets the footer state: 100 empty, 101 more pages, 102 last page; a load-more ends here. */
	public void removeFoot(int footState) {
		mFootState = footState;
		mPullLoading = false;
		showFoot();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setRefreshTime();
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFoot();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A drag taken over from a row reaches here without its ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderViewHeight
						&& mListViewListener != null) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
					mHeaderRotate.startAnimation(AnimationUtils.loadAnimation(
							getContext(), R.anim.refresh_rotate));
					mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer
				.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		if (mPullRefreshing) {
			return;
		}
		// Past the content's height a release refreshes: the arrow turns and the hint says so.
		boolean ready = height > mHeaderViewHeight;
		if (height == 0 || ready != mReady) {
			mReady = ready;
			if (ready) {
				mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
				mHeaderRotate.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
			} else {
				mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
				mHeaderRotate.clearAnimation();
			}
		}
	}

	void setRefreshTime() {
		mHeaderTimeView.setText(getContext().getString(
				R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	void startLoadMore() {
		if (mEnablePullLoad && mFootState == 101 && !mPullLoading
				&& mListViewListener != null) {
			mPullLoading = true;
			showFoot();
			mListViewListener.onLoadMore();
		}
	}

	void showFoot() {
		if (!mEnablePullLoad || mFootState == 100) {
			mFooterContent.setVisibility(View.GONE);
			return;
		}
		mFooterContent.setVisibility(View.VISIBLE);
		if (mPullLoading) {
			mFooterImgFrame.setVisibility(View.VISIBLE);
			mFooterImg.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.refresh_rotate));
			mFooterHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterImg.clearAnimation();
			mFooterImgFrame.setVisibility(View.GONE);
			mFooterHintView.setText(mFootState == 101 ? R.string.xlistview_footer_hint_normal
					: R.string.xlistview_footer_hint_no_more_data);
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
