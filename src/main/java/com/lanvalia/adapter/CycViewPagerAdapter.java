/*
 * Backs a ViewPager with a fixed list of views and adds or removes each page view itself.
 */
package com.lanvalia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of a banner, one view per page; positions are taken modulo the page count.
 */
public class CycViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public CycViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The modulo maps a position onto the list: with 3 views, position 4 would give view 1.
		View view = views.get(position % views.size());
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
