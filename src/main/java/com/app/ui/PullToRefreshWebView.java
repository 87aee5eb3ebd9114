/*
 * Wraps a WebView, which receives the layout's XML attributes, and judges readiness from its
 * vertical scroll offset.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A refreshable WebView: pulling down while the page is scrolled to its top refreshes.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		this(context, null);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready only at scroll offset 0.
		return mRefreshableView.getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isReadyForPullUp() {
		// getContentHeight is in CSS pixels, and scaling converts it to view pixels. Example:
		// content 1000 at scale 1.5 in a 600px view is ready from scrollY 900.
		float contentHeight = mRefreshableView.getContentHeight() * mRefreshableView.getScale();
		return mRefreshableView.getScrollY() >= Math.floor(contentHeight) - mRefreshableView.getHeight();
	}
}
