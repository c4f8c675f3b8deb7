/*
 * Builds a TabHost bar from a layout holding tabhost, tabs and tabcontent. Each tab's content,
 * cast to Intent, is started in the ActivityGroup's LocalActivityManager with the tab index as id,
 * and its window is added once to tabcontent. show() makes only the current window visible and
 * swaps every indicator between icon and selectedIcon. Items must be added before build; build
 * sets the first tab, shows it, then installs the listener that calls show and forwards to the one
 * from setOnTabChangeListener.
 */
package com.renvizo.friends.widget;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 由布局(含 android:id/tabhost, tabs, tabcontent)构建的底部标签栏, 每个标签的 Intent 在 ActivityGroup 内启动,
 * 其窗口放在 tabcontent 中, 切换标签时只显示当前标签的窗口
 */
public class TabBar<T> {
	private int mLayout;
	private int mBgResource;
	private List<TabBarItem<T>> mItems = new ArrayList<TabBarItem<T>>();
	/**
	 * Filled in item order, so index i pairs with mItems.get(i).
	 */
	private List<TextView> mIndicators = new ArrayList<TextView>();
	private TabHost mTabHost;
	private ActivityGroup mActivityGroup;
	private FrameLayout mContent;
	private TabHost.OnTabChangeListener mListener;

	public TabBar(int layout, ActivityGroup activityGroup) {
		mLayout = layout;
	}

	public void addTabBarItem(TabBarItem<T> item) {
		mItems.add(item);
	}

	public void setBgResources(int resId) {
		mBgResource = resId;
	}

	public View build(LayoutInflater inflater, ActivityGroup activityGroup, int currentTab) {
		View view = inflater.inflate(mLayout, null);
		mActivityGroup = activityGroup;
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mContent = (FrameLayout) view.findViewById(android.R.id.tabcontent);
		TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// Tags are the item index as text, so parseInt maps a tag back to its item.
				return content(Integer.parseInt(tag));
			}
		};
		for (int i = 0; i < mItems.size(); i++) {
			TabBarItem<T> item = mItems.get(i);
			TextView indicator = new TextView(activityGroup);
			indicator.setGravity(Gravity.CENTER);
			indicator.setText(item.text);
			indicator.setTextSize(12);
			// 0 means no background was set.
			if (mBgResource != 0) {
				indicator.setBackgroundResource(mBgResource);
			}
			mIndicators.add(indicator);
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator).setContent(factory));
		}
		// The listener is attached after this, so the first tab is shown by the direct show() call
		// and mListener isn't told.
		mTabHost.setCurrentTab(currentTab);
		show();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				show();
				if (mListener != null) {
					mListener.onTabChanged(tabId);
				}
			}
		});
		return view;
	}

	/**
	 * 启动(或恢复)标签的 Activity, 返回其窗口
	 */
	private View content(int index) {
		// An id already started returns that activity's window, so switching back reuses it rather
		// than adding a new one.
		View decor = mActivityGroup.getLocalActivityManager()
				.startActivity(String.valueOf(index), (Intent) mItems.get(index).content).getDecorView();
		// The parent check keeps each window added to tabcontent once.
		if (decor.getParent() == null) {
			mContent.addView(decor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		return decor;
	}

	private void show() {
		// content() also starts the tab if it hasn't been, so the current window always exists
		// before hiding the others.
		View current = content(mTabHost.getCurrentTab());
		for (int i = 0; i < mContent.getChildCount(); i++) {
			mContent.getChildAt(i).setVisibility(mContent.getChildAt(i) == current ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < mIndicators.size(); i++) {
			TabBarItem<T> item = mItems.get(i);
			// Example: with tab 1 current, indicator 1 gets selectedIcon and indicators 0 and 2
			// get icon.
			int icon = i == mTabHost.getCurrentTab() ? item.selectedIcon : item.icon;
			mIndicators.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
	}

	public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
		mListener = listener;
	}

	public TabHost getTabHost() {
		return mTabHost;
	}
}
