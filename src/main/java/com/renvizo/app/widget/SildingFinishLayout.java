/*
 * Lets a screen be closed by swiping right. onInterceptTouchEvent watches every gesture and takes
 * it from the children only once it looks like a mostly horizontal rightward drag. onTouchEvent
 * then moves the content with the finger and, on release, either finishes the screen or snaps
 * back. The down position and mSliding are shared between the two methods for one gesture.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Drags its content to the right with the finger; let go past a third of the width and the
 * listener is told to finish the screen.
 */
public class SildingFinishLayout extends RelativeLayout {
	private OnSildingFinishListener mListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSliding;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Example with a slop of 16: moving 40 right and 15 down gives 40 > 16 and 15 < 20, so
			// the swipe starts; leftward or mostly vertical moves never start it.
			if (dx > mTouchSlop && Math.abs(ev.getY() - mDownY) < dx / 2) {
				mSliding = true;
			}
			break;
		}
		// Until a swipe is recognised, events go on to the children, so their own taps and scrolls
		// still work.
		return mSliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Clamped to 0 so the content never slides left of its start.
		int dx = (int) Math.max(ev.getX() - mDownX, 0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event keeps the rest of the gesture coming here when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mSliding) {
				scrollTo(-dx, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: width 900 needs more than 300 px; a cancel, a short drag or no listener
			// always snaps back.
			if (mSliding && ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3 && mListener != null) {
				scrollTo(-getWidth(), 0);
				mListener.onSildingFinish();
			} else {
				scrollTo(0, 0);
			}
			mSliding = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
