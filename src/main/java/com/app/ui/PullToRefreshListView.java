/*
 * Supplies a ListView and answers the two readiness checks from its first and last visible rows.
 * With scroll loading enabled, it also keeps a second footer inside the list for loads that start
 * when scrolling stops at the end. mHasMoreData and mPullLoading, held by the base class, gate
 * those loads. setHasMoreData and onPullUpRefreshComplete keep the in-list footer's state in step
 * with them.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A refreshable ListView. With scroll loading enabled, a FooterLoadingLayout is the list's last
 * row, and a scroll that stops at the end of the list calls onPullUpToRefresh while there is more
 * data.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private FooterLoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Registered here so the list reports its scroll states to onScrollStateChanged.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// Created only once, so enabling again keeps the existing footer. It is added as a
			// footer row with no data that cannot be selected.
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
				mLoadMoreFooterLayout.setState(mHasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
				mRefreshableView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
		} else if (mLoadMoreFooterLayout != null) {
			mRefreshableView.removeFooterView(mLoadMoreFooterLayout);
			mLoadMoreFooterLayout = null;
		}
	}

	public FooterLoadingLayout getmLoadMoreFooterLayout() {
		return mLoadMoreFooterLayout;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadMoreFooterLayout != null) {
			if (!hasMoreData) {
				mLoadMoreFooterLayout.setState(STATE_NO_MORE_DATA);
			} else if (mLoadMoreFooterLayout.getState() == STATE_NO_MORE_DATA) {
				mLoadMoreFooterLayout.setState(STATE_RESET);
			}
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(mHasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: scroll loading is on, there is more data, nothing is loading, and the list goes
		// idle or starts a fling with its last row fully shown. mPullLoading then becomes true, so
		// later scroll stops do nothing until completion is reported.
		if (isScrollLoadEnabled() && mHasMoreData && !mPullLoading
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			mPullLoading = true;
			if (mLoadMoreFooterLayout != null) {
				mLoadMoreFooterLayout.setState(STATE_REFRESHING);
			}
			if (mRefreshListener != null) {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An empty list, or one not yet laid out, counts as being at both its top and its end, so
		// both pulls are allowed.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// The first row must be fully visible, with its top not above the top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// Once footer views are added, ListView's adapter is a wrapper whose count includes them,
		// so the last position may be the in-list footer.
		int lastItemPosition = adapter.getCount() - 1;
		if (mRefreshableView.getLastVisiblePosition() < lastItemPosition) {
			return false;
		}
		// The child index is the adapter position minus the first visible position: first visible
		// 10 and last item 14 give child 4. That row must end at or above the bottom padding.
		View lastChild = mRefreshableView.getChildAt(lastItemPosition - mRefreshableView.getFirstVisiblePosition());
		return lastChild != null
				&& lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
