/*
 * Abstract emotion panel: a ViewPager above a PointSelectLayout of page dots. Subclasses supply
 * pages by calling setAdapters from initAdapter, which runs at the end of construction. Each
 * EmotionAdapter becomes a 7-column GridView page. A tap goes to the OnEmotionClickListener as
 * onDel for the [@DELETE] item or as onPickUp with the item's code. Changing pages moves the
 * highlighted dot.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvizo.cyh.bean.EmotionBean;
import com.renvizo.cyh.view.adapter.EmotionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每个EmotionAdapter一页，下面是页码点
 */
public abstract class EmotionPagerBase extends LinearLayout {
	private ViewPager viewPager;
	private PointSelectLayout pointSelectLayout;
	private EmotionAdapter.OnEmotionClickListener onEmotionClickListener;

	public EmotionPagerBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmotionPagerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmotionPagerBase(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		viewPager = new ViewPager(getContext());
		// Height 0 with weight 1 lets the pager take whatever height the dots leave.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		pointSelectLayout = new PointSelectLayout(getContext());
		addView(pointSelectLayout);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pointSelectLayout.setCurrPoint(position);
			}
		});
		// initAdapter runs inside this superclass constructor, before subclass field initializers,
		// so subclass fields are still unset there.
		initAdapter();
	}

	protected abstract void initAdapter();

	protected void setAdapters(List<EmotionAdapter> adapters) {
		final List<View> pages = new ArrayList<View>();
		for (final EmotionAdapter adapter : adapters) {
			GridView gridView = new GridView(getContext());
			gridView.setNumColumns(7);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener is read at tap time, so it may be set after setAdapters.
					if (onEmotionClickListener == null) {
						return;
					}
					EmotionBean bean = adapter.getItem(position);
					// The item coded [@DELETE] acts as backspace instead of inserting a code.
					if (bean.code.equals("[@DELETE]")) {
						onEmotionClickListener.onDel();
					} else {
						onEmotionClickListener.onPickUp(bean.code);
					}
				}
			});
			pages.add(gridView);
		}
		// Every page view is made up front and kept in the list; the adapter only attaches and
		// detaches them.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// One dot per page; an empty adapter list gives no pages and no dots.
		pointSelectLayout.setPoint(pages.size());
	}

	public void setOnEmotionClickListener(EmotionAdapter.OnEmotionClickListener onEmotionClickListener) {
		this.onEmotionClickListener = onEmotionClickListener;
	}
}
