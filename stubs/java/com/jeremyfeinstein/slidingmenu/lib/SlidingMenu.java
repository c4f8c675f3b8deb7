// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, with the fork's members
// toggleSecond, setRightBehindWidth, setViewPager, setViewPagerVisible), written for this project.
// Only the members the app calls. Both slide styles slide the activity's content view.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	// modes: which menus open; touch modes: MARGIN (edges only), FULLSCREEN, NONE; slide styles
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behindLeft, behindRight, above;
	private int mode = LEFT, touchMode = TOUCHMODE_MARGIN, shadowWidth, behindOffset;
	private int leftWidth, rightWidth;
	private float fadeDegree;
	private Drawable shadow, secondaryShadow;
	private OnClosedListener onClosedListener;
	private ViewPager viewPager;
	private int pagerCount;
	private boolean pagerVisible = true;
	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean dragging, tapToClose;

	public SlidingMenu(Context context) {
		super(context);
		behindLeft = new FrameLayout(context);
		behindRight = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behindLeft, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(behindRight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behindLeft.setVisibility(GONE);
		behindRight.setVisibility(GONE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Moves the activity's content views into the sliding part. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// A second attach returns silently here, while the library throws IllegalStateException
		// when the menu already has a parent.
		if (getParent() != null) {
			return;
		}
		// The content frame is always used, whatever the slide style. With SLIDING_WINDOW the
		// library moves the decor view's child instead, so the title or action bar slides along
		// with the content.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The primary menu always fills the left side here. In the library it sits on the right when
	 * the mode is RIGHT.
	 */
	public void setMenu(View v) {
		behindLeft.removeAllViews();
		behindLeft.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(View v) {
		behindRight.removeAllViews();
		behindRight.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Any value is stored here, while the library throws IllegalStateException for a mode other
	 * than LEFT, RIGHT or LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
	}

	/** Width of the content left in sight while a menu is open; used where no menu width was set. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	public void setBehindWidth(int width) {
		leftWidth = width;
		requestLayout();
	}

	public void setRightBehindWidth(int width) {
		rightWidth = width;
		requestLayout();
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/** While the pager shows, horizontal drags over it go to the pager unless it is on its first/last page. */
	public void setViewPager(ViewPager viewPager, int pagerCount) {
		this.viewPager = viewPager;
		this.pagerCount = pagerCount;
	}

	public void setViewPagerVisible(boolean visible) {
		pagerVisible = visible;
	}

	/**
	 * The content jumps straight to its open or closed position here, while the library animates
	 * the slide.
	 */
	public void toggle() {
		if (above.getTranslationX() > 0) {
			close(true);
		} else {
			setOffset(menuWidth(leftWidth));
		}
	}

	public void toggleSecond() {
		if (above.getTranslationX() < 0) {
			close(true);
		} else {
			setOffset(-menuWidth(rightWidth));
		}
	}

	private void close(boolean wasOpen) {
		setOffset(0);
		if (wasOpen && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	private int menuWidth(int width) {
		int total = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return width > 0 ? width : Math.max(total - behindOffset, 0);
	}

	private void setOffset(float x) {
		above.setTranslationX(x);
		behindLeft.setVisibility(x > 0 ? VISIBLE : GONE);
		behindRight.setVisibility(x < 0 ? VISIBLE : GONE);
		View behind = x > 0 ? behindLeft : behindRight;
		float open = x == 0 ? 0 : Math.abs(x) / menuWidth(x > 0 ? leftWidth : rightWidth);
		// The fade changes the menu's own alpha here, so the window background shows through. The
		// library instead darkens the menu by drawing a black overlay whose strength follows the
		// fade degree.
		behind.setAlpha(1 - fadeDegree * (1 - Math.min(open, 1)));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behindLeft.getLayoutParams().width = menuWidth(leftWidth);
		behindRight.getLayoutParams().width = menuWidth(rightWidth);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) above.getTranslationX();
		if (x > 0 && shadow != null) {
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		} else if (x < 0 && secondaryShadow != null) {
			int edge = getWidth() + x;
			secondaryShadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchMode == TOUCHMODE_NONE) {
			return false;
		}
		float offset = above.getTranslationX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			tapToClose = offset > 0 ? downX >= offset : offset < 0 && downX <= getWidth() + offset;
			return tapToClose;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canDrag(dx, ev)) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	private boolean canDrag(float dx, MotionEvent ev) {
		if (startOffset != 0) {
			return true;
		}
		if (dx > 0 ? mode == RIGHT : mode == LEFT) {
			return false;
		}
		if (touchMode == TOUCHMODE_MARGIN) {
			float margin = 48 * getResources().getDisplayMetrics().density;
			if (downX > margin && downX < getWidth() - margin) {
				return false;
			}
		}
		if (viewPager != null && pagerVisible && viewPager.isShown()) {
			int[] loc = new int[2];
			viewPager.getLocationOnScreen(loc);
			float x = ev.getRawX() - ev.getX() + downX, y = ev.getRawY() - ev.getY() + downY;
			boolean over = x >= loc[0] && x < loc[0] + viewPager.getWidth() && y >= loc[1]
					&& y < loc[1] + viewPager.getHeight();
			int item = viewPager.getCurrentItem();
			if (over && (dx > 0 ? item > 0 : item < pagerCount - 1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchMode == TOUCHMODE_NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = above.getTranslationX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && canDrag(dx, ev)) {
				dragging = true;
			}
			if (dragging) {
				float min = mode == LEFT || behindRight.getChildCount() == 0 ? 0 : -menuWidth(rightWidth);
				float max = mode == RIGHT || behindLeft.getChildCount() == 0 ? 0 : menuWidth(leftWidth);
				setOffset(Math.max(min, Math.min(max, startOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float x = above.getTranslationX();
			if (dragging && x > menuWidth(leftWidth) / 2) {
				setOffset(menuWidth(leftWidth));
			} else if (dragging && x < -menuWidth(rightWidth) / 2) {
				setOffset(-menuWidth(rightWidth));
			} else if (dragging || tapToClose) {
				close(startOffset != 0);
			}
			dragging = false;
			tapToClose = false;
			return true;
		}
		return true;
	}
}
