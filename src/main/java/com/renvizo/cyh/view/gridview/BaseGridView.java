/*
 * Vertical layout with a hidden ProgressBar above a 3-column GridView backed by an internal list.
 * Subclasses fill getData(), call notifyDataSetChanged, draw cells in getItemView and load more in
 * scrollToBottom, which fires when scrolling stops with the last item visible. A downward drag of
 * more than 60dp from the top is intercepted; on release the bar shows, refreshing is set and
 * onRefresh runs until onRefreshComplete clears both.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新的表格，滚到底部时调用scrollToBottom
 */
public abstract class BaseGridView<T> extends LinearLayout {
	protected GridView gridView;
	private ProgressBar pbRefresh;
	/**
	 * Shared with subclasses through getData; the adapter reads it directly, so changes show only
	 * after notifyDataSetChanged.
	 */
	private List<T> datas = new ArrayList<T>();
	private BaseAdapter adapter;
	/**
	 * Off, no drag is intercepted; refreshing blocks a second pull until onRefreshComplete.
	 */
	private boolean pullEnabled = true;
	private boolean refreshing = false;
	private float downY;

	public BaseGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pbRefresh = new ProgressBar(context);
		pbRefresh.setVisibility(View.GONE);
		addView(pbRefresh, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		gridView = new GridView(context);
		gridView.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public T getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so each call builds a new cell.
				return getItemView(datas.get(position));
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Can fire on every stop at the end; PersonGridView guards with its count and busy
				// flag.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					scrollToBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public List<T> getData() {
		return datas;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	/**
	 * 下拉松手后调用，完成后要调用onRefreshComplete
	 */
	protected void onRefresh() {
		// The default ends at once so the bar doesn't stay visible.
		onRefreshComplete();
	}

	protected void onRefreshComplete() {
		refreshing = false;
		pbRefresh.setVisibility(View.GONE);
	}

	private boolean isTop() {
		// At top when the first item is shown and its top edge isn't above the grid; an empty grid
		// counts as top.
		return gridView.getFirstVisiblePosition() == 0
				&& (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// DOWN is always passed through, but its Y is kept as the drag's origin.
			downY = ev.getY();
		}
		// Example: at density 2 the finger must move more than 120 pixels down while the grid is
		// at top.
		return ev.getAction() == MotionEvent.ACTION_MOVE && isTop()
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After interception the rest of the gesture comes here; MOVE is consumed and ignored, and
		// only UP starts the refresh.
		if (ev.getAction() == MotionEvent.ACTION_UP && pullEnabled && !refreshing) {
			refreshing = true;
			pbRefresh.setVisibility(View.VISIBLE);
			onRefresh();
		}
		return true;
	}

	protected abstract View getItemView(T item);

	protected abstract void scrollToBottom();
}
