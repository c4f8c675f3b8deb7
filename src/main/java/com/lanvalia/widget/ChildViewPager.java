/*
 * A pager meant to sit inside another scrolling or paging parent. It takes every touch away from
 * its pages. On down and on sideways moves it asks the parent not to intercept, and it hands
 * mostly vertical moves back to the parent. On up, a gesture that stayed within touch slop on both
 * axes counts as a tap and calls OnSingleTouchListener. isDrag is true from down until up or
 * cancel.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pager inside another pager: it keeps the touches it gets from its parents while swiping
 * sideways, and reports a tap (no move) to its OnSingleTouchListener instead of to its pages.
 */
public class ChildViewPager extends ViewPager {
	private PointF downPoint = new PointF();
	private boolean isDrag = false;
	private int touchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public boolean isDrag() {
		return isDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting always means the pages never receive touches; taps reach the app only
		// through OnSingleTouchListener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Distances are measured from the last ACTION_DOWN point; on the down event itself they
		// are stale but are not used.
		float dx = Math.abs(ev.getX() - downPoint.x);
		float dy = Math.abs(ev.getY() - downPoint.y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set(ev.getX(), ev.getY());
			isDrag = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// a mostly vertical move goes back to the scrolling parent
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
			isDrag = false;
			// A tap needs less than touchSlop on both axes and a non-empty adapter. For example,
			// with a 16 px slop, a 5 px wobble still counts as a tap.
			if (dx < touchSlop && dy < touchSlop && onSingleTouchListener != null
					&& getAdapter() != null && getAdapter().getCount() > 0) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			break;
		}
		// The pager still scrolls on every event, and returning true keeps the rest of the gesture
		// coming to this view.
		super.onTouchEvent(ev);
		return true;
	}
}
