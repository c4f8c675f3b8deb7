// Stand-in for Handmark's Android-PullToRefresh (com.handmark.pulltorefresh.library), written for this
// project. Only the members the app calls. A header above the wrapped view shows the pull and the refresh;
// dragging down while the view is at its top past the threshold (or setRefreshing) calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final TextView header;
	private final int touchSlop, threshold;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing, pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its top, so a downward drag pulls. */
	protected abstract boolean isReadyForPull();

	/** Children declared inside this view in XML go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		setHeader("正在刷新...", threshold);
		post(new Runnable() {
			public void run() {
				if (refreshing && onRefreshListener != null) {
					onRefreshListener.onRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	/**
	 * The header disappears at once here, while the library scrolls it back out of sight with an
	 * animation.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private void setHeader(String text, int height) {
		header.setText(text);
		header.getLayoutParams().height = height;
		header.setVisibility(VISIBLE);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// Only a downward pull from the top is handled here, while the library can also pull up
		// from the bottom when its Mode allows.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && isReadyForPull()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		int pull = (int) (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			pulling = true;
			if (pull > 0) {
				// The labels are fixed Chinese strings here, while the library takes its pull,
				// release and refreshing labels from its own string resources.
				setHeader(pull >= threshold ? "松开刷新" : "下拉刷新", pull);
			} else {
				header.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (pull >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
			} else {
				header.setVisibility(GONE);
			}
			return true;
		}
		return false;
	}
}
