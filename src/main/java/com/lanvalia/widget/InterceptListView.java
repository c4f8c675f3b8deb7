/*
 * Acts as a plain ListView but logs each down, up and move event, both when deciding whether to
 * intercept a child's touch and when handling the touch itself. Each method always returns the
 * superclass result, so scrolling and item clicks behave unchanged.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanvalia.utils.Log;

public class InterceptListView extends ListView {
	public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction() is compared without masking. Multi-touch pointer events carry a pointer
		// index in their action, so they match no case and pass on without being logged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("InterceptListView", "onInterceptTouchEvent 下");
			break;
		case MotionEvent.ACTION_UP:
			Log.e("InterceptListView", "onInterceptTouchEvent 上");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("InterceptListView", "onInterceptTouchEvent ~~~~~~~~~~~~~~~~~~");
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("InterceptListView", "onTouchEvent 下");
			break;
		case MotionEvent.ACTION_UP:
			Log.e("InterceptListView", "onTouchEvent 上");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("InterceptListView", "onTouchEvent ~~~~~~~~~~~~~~~~~~");
			break;
		}
		return super.onTouchEvent(ev);
	}
}
