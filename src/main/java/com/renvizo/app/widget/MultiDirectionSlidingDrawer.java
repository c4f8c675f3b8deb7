/*
 * A LinearLayout with two parts: the handle stays in view, and the content is hidden until the
 * handle is tapped. onFinishInflate finds both parts once inflation is done and installs the click
 * toggle. The open and close listeners are optional and are looked up at each tap, so they can be
 * set or replaced at any time.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical drawer: tapping the handle shows or hides the content. Handle and content are the
 * views named by android:handle / android:content, else the first and second child.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
	private static final String NS = "http://schemas.android.com/apk/res/android";
	private int mHandleId, mContentId;
	private View mContent;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attrs must be non-null, so this view can only be created from XML; a missing attribute
		// gives 0, which selects the child fallback.
		mHandleId = attrs.getAttributeResourceValue(NS, "handle", 0);
		mContentId = attrs.getAttributeResourceValue(NS, "content", 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, which is why the lookup waits until now. Without
		// the attributes there must be at least two children.
		View handle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
		// The drawer always starts closed.
		mContent.setVisibility(View.GONE);
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's own visibility is the only open/closed state; listeners are told
				// after it has changed.
				if (mContent.getVisibility() == View.VISIBLE) {
					mContent.setVisibility(View.GONE);
					if (mOnDrawerCloseListener != null) {
						mOnDrawerCloseListener.onDrawerClosed();
					}
				} else {
					mContent.setVisibility(View.VISIBLE);
					if (mOnDrawerOpenListener != null) {
						mOnDrawerOpenListener.onDrawerOpened();
					}
				}
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}
}
