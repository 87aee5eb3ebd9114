package com.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tuanhua.R;

/**
 * Footer of the pull-to-refresh widgets (layout pull_to_load_footer): a progress bar and a hint
 * line. The hint shows while pulling up, while loading and when there is no more data; callers
 * may put their own "no more data" text into mHintView.
 */
public class FooterLoadingLayout extends FrameLayout {

	public TextView mHintView;
	private ProgressBar mProgressBar;
	private int mState = PullToRefreshBase.STATE_RESET;

	public FooterLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this);
		mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		setState(PullToRefreshBase.STATE_RESET);
	}

	int getState() {
		return mState;
	}

	void setState(int state) {
		mState = state;
		switch (state) {
		case PullToRefreshBase.STATE_PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.ui_pull_load_normal);
			break;
		case PullToRefreshBase.STATE_RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.ui_pull_load_ready);
			break;
		case PullToRefreshBase.STATE_REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.ui_pull_loading);
			break;
		case PullToRefreshBase.STATE_NO_MORE_DATA:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.ui_pull_no_more_data);
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
