/*
 * ViewPager that stops parent containers from stealing its drags while it has more than one child
 * view. It also turns a tap with almost no movement into an OnSingleTouchListener callback.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

	OnSingleTouchListener onSingleTouchListener;
	PointF downPoint = new PointF();

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();

			// A single child cannot be swiped, so in that case the parent may keep intercepting
			// touches.
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			// A tap is a release within 5 pixels of the down point. Down at (10,10) and up at
			// (13,14) gives a distance of 5.0, which is not a tap; up at (13,13) gives 4.24, which
			// is. Returning true keeps that up event from reaching ViewPager.
			if (PointF.length(evt.getX() - downPoint.x,
					evt.getY() - downPoint.y) < 5) {
				onSingleTouch(this);
				return true;
			}
			break;
		}
		return super.onTouchEvent(evt);
	}

	public void onSingleTouch(View v) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}

}
