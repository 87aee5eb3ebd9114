/*
 * Turns a vertical drag into the height of the header or footer, so the content is pushed rather
 * than scrolled. On ACTION_MOVE, onInterceptTouchEvent decides whether a drag belongs to this
 * layout. onTouchEvent then grows the chosen panel through pullHeaderLayout or pullFooterLayout
 * and, on release, either starts the action or collapses the panel. Header and footer each hold
 * one of the STATE_ values, and the refreshing state stays until the caller reports completion.
 * Subclasses supply the inner view and the two readiness checks.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tuanhua.R;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Pulling down
 * while the view is at its top shows the header; releasing it far enough calls
 * onPullDownToRefresh. With pull loading enabled, pulling up while the view is at its end shows
 * the footer, and releasing it far enough calls onPullUpToRefresh. The caller ends each with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Shared by header and footer; FooterLoadingLayout switches on the same values.
	 */
	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;
	/**
	 * Used only by footers, when mHasMoreData is false.
	 */
	static final int STATE_NO_MORE_DATA = 4;

	/** Finger distance per pixel of header or footer shown. */
	private static final float OFFSET_RATIO = 2.0f;

	T mRefreshableView;
	OnRefreshListener<T> mRefreshListener;
	/** True from the start of a load (pull-up or scroll) until onPullUpRefreshComplete. */
	boolean mPullLoading;
	/**
	 * Held here so pullFooterLayout can show the no-more-data footer; the list subclass changes
	 * it.
	 */
	boolean mHasMoreData = true;

	private View mHeaderLayout;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderState = STATE_RESET;
	private FooterLoadingLayout mFooterLayout;
	private int mPullThreshold;
	private int mTouchSlop;
	private float mLastMotionY;
	/**
	 * Set once a drag is claimed. While it is set, onInterceptTouchEvent keeps returning true and
	 * onTouchEvent acts on moves.
	 */
	private boolean mIsHandledTouchEvent;
	/**
	 * Chooses which panel the current drag moves: the header when true, the footer when false.
	 */
	private boolean mPullingDown;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels. It is the panel height a pull must reach to trigger, and the height kept
		// while refreshing. At density 2.0 it is 120px, which with OFFSET_RATIO 2 takes 240px of
		// finger travel.
		mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHintView = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_progressbar);
		mFooterLayout = new FooterLoadingLayout(context);
		// The inner view takes the XML attributes (divider, background...) but not the id, which
		// belongs to this layout.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);

		// Header and footer start at height 0 and stay hidden until their heights change. The
		// inner view takes the remaining space through weight 1.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its end, so a pull up (or scroll load) may start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTimeView.setText(label);
	}

	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so a call when no refresh is running leaves a pull in
		// progress untouched.
		if (mHeaderState == STATE_REFRESHING) {
			setHeaderHeight(0);
			setHeaderState(STATE_RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		// Cleared even when this footer is not refreshing, because a scroll-triggered load in the
		// list subclass sets mPullLoading without touching this footer.
		mPullLoading = false;
		if (mFooterLayout.getState() == STATE_REFRESHING) {
			setFooterHeight(0);
			mFooterLayout.setState(STATE_RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With both pulls off, every event goes straight to the inner view.
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel ends any claim without intercepting.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once claimed, later events of the gesture stay with this layout.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point. Example with a touch slop of 16: a move of +20 at the
			// top, with no refresh running, claims a pull down. A move of -20 at the end claims a
			// pull up only if pull loading is on and no load is running. A move inside the slop,
			// or one in a direction that is not ready, is left to the inner view and checked again
			// on the next move.
			float deltaY = event.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop) {
				if (deltaY > 0 && mPullRefreshEnabled && mHeaderState != STATE_REFRESHING && isReadyForPullDown()) {
					mPullingDown = true;
					mIsHandledTouchEvent = true;
				} else if (deltaY < 0 && mPullLoadEnabled && !mPullLoading && isReadyForPullUp()) {
					mPullingDown = false;
					mIsHandledTouchEvent = true;
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			// Divided by OFFSET_RATIO, so 40px of finger travel adds 20px of panel height.
			// mLastMotionY then moves to this event, so each call adds only the step since the
			// previous one.
			float deltaY = (event.getY() - mLastMotionY) / OFFSET_RATIO;
			mLastMotionY = event.getY();
			if (mPullingDown) {
				pullHeaderLayout(deltaY);
			} else {
				// Negated because an upward drag gives a negative deltaY but must grow the footer.
				pullFooterLayout(-deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			mIsHandledTouchEvent = false;
			if (mPullingDown) {
				// Releasing past the threshold starts the action; releasing short of it collapses
				// the panel.
				if (mHeaderState == STATE_RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					setHeaderHeight(0);
					setHeaderState(STATE_RESET);
				}
			} else {
				if (mFooterLayout.getState() == STATE_RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					setFooterHeight(0);
					mFooterLayout.setState(STATE_RESET);
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void pullHeaderLayout(float delta) {
		// Clamped at 0, so dragging back past the start cannot give a negative height. Example
		// with threshold 120: height 100 shows the pull hint and 130 shows the release hint.
		int height = Math.max(0, (int) (mHeaderLayout.getLayoutParams().height + delta));
		setHeaderHeight(height);
		setHeaderState(height >= mPullThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
	}

	private void pullFooterLayout(float delta) {
		int height = Math.max(0, (int) (mFooterLayout.getLayoutParams().height + delta));
		setFooterHeight(height);
		// Without more data the footer still follows the finger but never reaches the release
		// state, so releasing only collapses it.
		if (!mHasMoreData) {
			mFooterLayout.setState(STATE_NO_MORE_DATA);
		} else {
			mFooterLayout.setState(height >= mPullThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
		}
	}

	private void startRefreshing() {
		// Holds the header open at exactly the threshold height while the listener works.
		setHeaderHeight(mPullThreshold);
		setHeaderState(STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		setFooterHeight(mPullThreshold);
		mFooterLayout.setState(STATE_REFRESHING);
		// Set before the listener runs, so no other pull up or scroll load can start until
		// onPullUpRefreshComplete.
		mPullLoading = true;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The progress bar shows only while refreshing; the pull and reset states share the normal
		// hint.
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_RELEASE_TO_REFRESH) {
			mHeaderHintView.setText(R.string.ui_pull_refresh_ready);
		} else if (state == STATE_REFRESHING) {
			mHeaderHintView.setText(R.string.ui_pull_refresh_loading);
		} else {
			mHeaderHintView.setText(R.string.ui_pull_refresh_normal);
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderLayout.getLayoutParams().height = height;
		mHeaderLayout.requestLayout();
	}

	private void setFooterHeight(int height) {
		mFooterLayout.getLayoutParams().height = height;
		mFooterLayout.requestLayout();
	}
}
