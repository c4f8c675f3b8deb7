/*
 * Extends the library's pull-to-refresh view so a refresh can be started from code as well as by
 * pulling. The two listeners separate a full refresh from a plain reload while showing the same
 * indicator.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh list whose refresh also starts from setRefreshing(); setReload() shows the
 * indicator and asks for a plain reload.
 */
public class PullToRefreshBase extends com.lanvalia.widget.pull.lib.PullToRefreshBase {
	private OnRefreshListener mOnRefreshListener;
	private OnReloadListener mOnReloadListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnReloadListener(OnReloadListener listener) {
		mOnReloadListener = listener;
	}

	/** 0 means never refreshed. */
	public void setTimestamp(long timestamp) {
		// timestamp is in milliseconds, e.g. a saved System.currentTimeMillis(); 0 or less shows
		// the never-updated text.
		setLastUpdated(timestamp <= 0 ? "从未更新"
				: "上次更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp)));
	}

	@Override
	public void setRefreshing() {
		// The indicator is shown before the listener starts loading.
		super.setRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void setReload() {
		// super is called directly so that this override of setRefreshing, and with it onRefresh,
		// is skipped; only onReload fires.
		super.setRefreshing();
		if (mOnReloadListener != null) {
			mOnReloadListener.onReload();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnReloadListener {
		void onReload();
	}
}
