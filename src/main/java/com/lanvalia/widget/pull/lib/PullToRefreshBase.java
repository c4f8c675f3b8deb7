/*
 * A vertical layout that stacks a hidden header above its own ListView and turns a downward drag,
 * started while the list is at its top, into a refresh. onInterceptTouchEvent claims the gesture
 * once it passes touch slop. onTouchEvent then grows the header to half the finger travel and, if
 * the finger is released past the threshold, calls onPullReleased, which shows the progress state
 * and calls onRefresh. The caller ends the refresh with onRefreshComplete. Separately, when
 * scrolling comes to rest on the last row, onLoading is called.
 */
package com.lanvalia.widget.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.R;

/**
 * A ListView under a small header that shows the pull and refresh state. The header sits above
 * the list, so the list itself gets no header rows.
 */
public class PullToRefreshBase extends LinearLayout {
	private ListView mListView;
	private View mHeader;
	private ProgressBar mProgressBar;
	private TextView mHeaderText;
	private TextView mTimeText;
	private OnRefreshListener mOnRefreshListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mPullEnabled = true;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Inflated with this as the parent but not attached, so the header keeps layout params
		// that showHeader can resize later.
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.pull_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_text);
		mTimeText = (TextView) mHeader.findViewById(R.id.pull_time_text);
		mHeader.setVisibility(View.GONE);
		addView(mHeader);
		mListView = new ListView(context);
		// The list always uses the private listener below; setOnScrollListener only sets the
		// listener that it forwards to.
		mListView.setOnScrollListener(mScrollListener);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is 60 dp. At density 2.0 that is 120 px of header height, or 240
		// px of finger travel.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	/** Shows the refresh indicator; the caller starts the load itself. */
	public void setRefreshing() {
		mRefreshing = true;
		showHeader("正在刷新...", true, LayoutParams.WRAP_CONTENT);
	}

	/** Hides the indicator; true when a refresh was showing. */
	public boolean onRefreshComplete() {
		// Returns the previous flag, so the caller can tell whether a visible refresh was just
		// ended.
		boolean wasRefreshing = mRefreshing;
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		return wasRefreshing;
	}

	protected void setLastUpdated(String text) {
		mTimeText.setText(text);
		mTimeText.setVisibility(View.VISIBLE);
	}

	private void showHeader(String text, boolean progress, int height) {
		mHeaderText.setText(text);
		mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(View.VISIBLE);
		mHeader.requestLayout();
	}

	private boolean isReadyForPull() {
		// A pull is allowed only when the list is empty or its first row is fully shown: position
		// 0 with its top at or below the list's top padding.
		return mListView.getFirstVisiblePosition() == 0 && (mListView.getChildCount() == 0
				|| mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, the whole gesture is left to the list.
		if (!mPullEnabled || mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
			mBeingDragged = true;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent instead of the list.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPullEnabled || mRefreshing) {
			return false;
		}
		// The header height is half the finger travel; for example, a 300 px pull shows a 150 px
		// header.
		int distance = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event; returning true keeps the gesture in this
			// view.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Repeats the intercept check for gestures that arrive here without having been
			// intercepted.
			if (!mBeingDragged && distance * 2 > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			if (mBeingDragged) {
				// The height is at least 1 px, so dragging back above the start point gives no
				// zero or negative height. The text switches once the distance reaches mThreshold.
				showHeader(distance >= mThreshold ? "松开刷新" : "下拉刷新", false, Math.max(distance, 1));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// Only a real release past the threshold starts a refresh; a cancel or a short
				// pull just hides the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && distance >= mThreshold) {
					onPullReleased();
				} else {
					mHeader.setVisibility(View.GONE);
				}
			}
			return true;
		}
		return false;
	}

	protected void onPullReleased() {
		setRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			// Runs each time scrolling stops with the last row visible, so onLoading can be called
			// again for the same end of the list.
			if (scrollState == SCROLL_STATE_IDLE && mOnRefreshListener != null && view.getCount() > 0
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				mOnRefreshListener.onLoading();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public interface OnRefreshListener {
		void onRefresh();

		void onLoading();
	}
}
