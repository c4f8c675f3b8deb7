/*
 * Base class for pull-to-refresh lists whose rows come from one in-memory list bound through an
 * inner adapter. Subclasses build row views in getItemView and react to the end of the list in
 * scrollToBottom. scrollToBottom fires when scrolling stops with the last row, the footer
 * included, in view. A FooterView sits below the rows so subclasses can show loading and error
 * states there.
 */
package com.lanvalia.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvalia.R;
import com.lanvalia.widget.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListView<T> extends PullToRefreshListView {
	protected ListView listView;
	protected FooterView footerView;

	/**
	 * Reads datas on every call, so after setData replaces the list, the next notify shows the new
	 * content.
	 */
	private Adapter adapter;
	private List<T> datas;

	public BaseListView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		adapter = new Adapter();
		datas = new ArrayList<T>();
		
		// The inner ListView inside the pull-to-refresh wrapper; the footer, divider, selector and
		// adapter all go on it.
		listView = getRefreshableView();
		footerView = new FooterView(getContext());
		// Added before setAdapter, which older Android versions require for footer views.
		listView.addFooterView(footerView);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.base_list_selector);
		listView.setAdapter(adapter);
		
		setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动事件监听
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
	                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
	                	scrollToBottom();
	                }
                    // 判断滚动到顶部
	                if (listView.getFirstVisiblePosition() == 0) {

	                }
					break;
				// 正在滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				// 手指抛动时，即手指离开屏幕时，惯性滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			/**
			 * 滚动位置监听
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	public void setFooterView(View footerView) {
		// The adapter is set again after the swap, in line with the rule that footers be added
		// before setAdapter.
		listView.removeFooterView(this.footerView);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes made by its owner appear
	 * after the next notify.
	 */
	protected void setData(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	protected List<T> getData() {
		return datas;
	}
	
	protected int getCount(){
		return datas.size();
	}

	private class Adapter extends BaseAdapter {
		public Adapter() {
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public T getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Binding is delegated to the subclass along with the item at that position.
			return getItemView(position, convertView, getItem(position));
		}
	}

	protected abstract View getItemView(int position, View convertView, T item);
	
	protected abstract void scrollToBottom();
}
