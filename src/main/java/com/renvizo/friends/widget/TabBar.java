package com.renvizo.friends.widget;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 由布局(含 android:id/tabhost, tabs, tabcontent)构建的底部标签栏, 每个标签的 Intent 在 ActivityGroup 内启动
 */
public class TabBar<T> {
	private int mLayout;
	private int mBgResource;
	private List<TabBarItem<T>> mItems = new ArrayList<TabBarItem<T>>();
	private List<TextView> mIndicators = new ArrayList<TextView>();
	private TabHost mTabHost;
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
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup(activityGroup.getLocalActivityManager());
		for (int i = 0; i < mItems.size(); i++) {
			TabBarItem<T> item = mItems.get(i);
			TextView indicator = new TextView(activityGroup);
			indicator.setGravity(Gravity.CENTER);
			indicator.setText(item.text);
			indicator.setTextSize(12);
			if (mBgResource != 0) {
				indicator.setBackgroundResource(mBgResource);
			}
			mIndicators.add(indicator);
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator)
					.setContent((Intent) item.content));
		}
		mTabHost.setCurrentTab(currentTab);
		updateIcons();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateIcons();
				if (mListener != null) {
					mListener.onTabChanged(tabId);
				}
			}
		});
		return view;
	}

	private void updateIcons() {
		for (int i = 0; i < mIndicators.size(); i++) {
			TabBarItem<T> item = mItems.get(i);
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
