/*
 * ViewPager that logs the raw screen coordinates of down, up and move events, and on each move the
 * horizontal distance from the last down. It does this in both the intercept and touch paths. Both
 * methods always return the superclass result, so paging behaves unchanged.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvalia.utils.Log;

public class MyViewPager extends ViewPager{
	/**
	 * Raw x of the most recent down, written by either method and read on each move.
	 */
	private float downX = 0;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.e("MyViewPager","onInterceptTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  下");
			downX = ev.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("MyViewPager","onInterceptTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  上");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("MyViewPager","onInterceptTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  ~~~~~~~~~");
			float rawX = ev.getRawX();
			// Positive when the finger is right of the down point: a down at 300 and a move at 180
			// give -120. The value is only logged.
			float distance = rawX - downX;
			Log.e("测试", "dis="+distance);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.e("MyViewPager","onTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  下");
			downX = ev.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("MyViewPager","onTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  上");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("MyViewPager","onTouchEvent x="+ev.getRawX()+",y="+ev.getRawY()+"  ~~~~~~~~~");
			float rawX = ev.getRawX();
			float distance = rawX - downX;
			Log.e("测试", "dis="+distance);
			break;
		}

		return super.onTouchEvent(ev);
	}
}
