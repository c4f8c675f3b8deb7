/*
 * Builds a news screen with a row of text tabs above a ViewPager of eight pages: a TopNewsLayout
 * followed by seven NewsListView pages built with the numbers 6 through 12. Tab i pairs with page
 * i by position, and each tab's view id is that position. Tabs share the screen width equally,
 * sized by how many of them fit. Tapping a tab or swiping a page both end in scrollCheckedChange,
 * which restyles the old and new tab, stores the selection in index and scrolls the strip. While
 * attached, a day/night broadcast recolours the strip and the unselected tabs through
 * switchSunNightMode.
 */
package com.lanvalia.center.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.listview.NewsListView;

import java.util.ArrayList;
import java.util.List;

public class NewsLayout extends LinearLayout {
	private Context context;
	private LinearLayout tabContainer;
	private HorizontalScrollView horizontalScrollView;
	private ViewPager viewPager;
	private List<View> newsLists;
	private View view;
	/**
	 * Position of the selected tab and page. Because tab ids equal positions, it is also the id
	 * that scrollCheckedChange looks up with findViewById.
	 */
	private int index = 0;
	private TopNewsLayout topNewsLayout;
	
	/**
	 * Both fields are static, so every NewsLayout instance reads and writes the same remembered
	 * offsets.
	 */
	private static float mCurrentCheckedTabLeft;// 当前被选中的标签距离左侧的距离
	private static float mOldCheckedTabLeft = 0;// 上一次选中项距离左边的距离
	
	public NewsLayout(Context context) {
		super(context);
		this.context = context;
		
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		// Registered on attach and unregistered on detach. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		newsLists = new ArrayList<View>();
		
		view = LayoutInflater.from(context).inflate(R.layout.layout_news, null);
		addView(view);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
		tabContainer = (LinearLayout) view.findViewById(R.id.tabContainer);
		// Returning true consumes every touch event that the container itself receives. Tab clicks
		// are still delivered to the child TextViews.
		tabContainer.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tabContainer.removeAllViews();
		String[] newsArray = getResources().getStringArray(R.array.news_array);
		List<TextView> textViews = new ArrayList<TextView>();
		for (int i = 0; i < newsArray.length; i++) {
			TextView textView = new TextView(context);
			// The id doubles as the page index. The click handler passes v.getId() straight to
			// setCurrentItem, and scrollCheckedChange finds tabs by id.
			textView.setId(i);
			textView.setGravity(Gravity.CENTER);
			textView.setText(newsArray[i]);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setTextSize(18);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			
			Rect bounds = new Rect();
			TextPaint paint = textView.getPaint();
			// Measures the text's pixel width and keeps it in the tag. The fitting loop below uses
			// it to decide how many tabs share the screen.
			paint.getTextBounds(newsArray[i], 0, newsArray[i].length(), bounds);
			textView.setTag(bounds.width());
			Log.e("计算字体宽", "bounds.width()="+bounds.width());
			textViews.add(textView);
           
			// At build time only the tab at index (initially 0) gets the highlight colour and
			// background.
			if (i == index) {
				textView.setTextColor(context.getResources().getColor(R.color.blue_bottom));
				textView.setBackgroundResource(R.drawable.titlebar_bg_s);
            }
			textView.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// The tab is restyled immediately. When the page actually changes,
					// setCurrentItem also fires onPageSelected, which applies the same position
					// again 100 ms later through the handler.
					scrollCheckedChange(v.getId());
					viewPager.setCurrentItem(v.getId());
				}
			});
		}
		
		// 计算应该显示的个数
		double sumWidth = 0;	// 已计算的宽度总和
		// Counts how many tabs fit side by side, allowing each 1.2 times its text width, and stops
		// at the first tab that would overflow. For example, on a 720 px screen with every text 60
		// px wide, each tab adds 72. Nine tabs reach 648, and a tenth would reach 720, which is
		// not below 720, so num is 9.
		int num = 0;			// 应该显示的个数
		for (TextView tab : textViews) {
			double tmpSumWidth = sumWidth + ((Integer)tab.getTag())*1.2;
			if (tmpSumWidth < AppContext.mScreenWidth) {
				sumWidth = tmpSumWidth;
				num = num + 1;
			} else {
				break;
			}
		}
		// 实际每个按钮的宽度
		int btnWidth = (int) (AppContext.mScreenWidth * 1.0 / num); 
		
		for (TextView tab : textViews) {
			tab.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, LayoutParams.MATCH_PARENT));
			tabContainer.addView(tab);
		}
		
		// Page order here must line up with the order of R.array.news_array, since tab i selects
		// page i.
		topNewsLayout = new TopNewsLayout(context);
		newsLists.add(topNewsLayout);
		newsLists.add(new NewsListView(context, 6));
		newsLists.add(new NewsListView(context, 7));
		newsLists.add(new NewsListView(context, 8));
		newsLists.add(new NewsListView(context, 9));
		newsLists.add(new NewsListView(context, 10));
		newsLists.add(new NewsListView(context, 11));
		newsLists.add(new NewsListView(context, 12));
		
		// Pages are built once and kept in newsLists. instantiateItem adds the stored view and
		// returns the view itself as the key, which is why isViewFromObject can compare with ==.
		// destroyItem removes the view but keeps it in the list for reuse.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return newsLists.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(newsLists.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(newsLists.get(position));
				return newsLists.get(position);
				
			}

		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				
				// 延时更新选中的标签
				handler.sendEmptyMessageDelayed(position, 100);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Hands the pager and the page count (eight) to the app-wide main menu object.
		AppContext.getMainMenu().setViewPager(viewPager, newsLists.size());
		
		// Applies the current day/night colours once, after every tab exists.
		switchSunNightMode();
	}
	
	
	
	/**
	 * Created during construction with the no-argument constructor, so it is bound to the looper
	 * of the thread that builds this layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			scrollCheckedChange(msg.what);
		}
		
	};
	
	
	/**
	 * Clears the old tab's highlight using the current mode's text colour, then highlights the new
	 * tab and scrolls the strip. Since every tab has width btnWidth, a laid-out tab's left edge is
	 * id × btnWidth. With 80 px tabs, tab 3 sits at 240, and the strip scrolls to 240 minus the
	 * rdo2 dimension.
	 */
	private void scrollCheckedChange(int checkedId) {
		TextView oldTab = (TextView) tabContainer.findViewById(index);
		if (oldTab != null) {
			oldTab.setBackgroundResource(android.R.color.transparent);
			if (AppContext.BOTI_MODE_SUN_NIGHT) {
				oldTab.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				oldTab.setTextColor(context.getResources().getColor(R.color.night_babo_text_66));
			}
		}
		index = checkedId;
		TextView newTab = (TextView) tabContainer.findViewById(index);
		if (newTab != null) {
			newTab.setTextColor(context.getResources().getColor(R.color.blue_bottom));
			newTab.setBackgroundResource(R.drawable.titlebar_bg_s);
		}
		
		// A left edge of 0 is trusted only for tab 0. For any other tab it means layout has not
		// run yet.
		if (newTab.getLeft() == 0 && checkedId != 0) {
			// 位置尚未确定时沿用上一次的距离
			mCurrentCheckedTabLeft = mOldCheckedTabLeft;
		} else {
			mCurrentCheckedTabLeft = newTab.getLeft();
			mOldCheckedTabLeft = mCurrentCheckedTabLeft;
		}
		index = checkedId;
		horizontalScrollView.smoothScrollTo((int)mCurrentCheckedTabLeft - (int)getResources().getDimension(R.dimen.rdo2), 0);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					switchSunNightMode();
				}
			}
		}
	};
	
	/**
	 * 根据日夜模式进行相应操作
	 */
	private void switchSunNightMode() {
		// A true flag selects the day look. The else branch applies the night colours.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			// 背景色透明
			horizontalScrollView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		} else {
			// 夜间模式
			horizontalScrollView.setBackgroundColor(getResources().getColor(R.color.night_babo_bg_22));
		}
		// Skips the selected tab so it keeps its highlight colour. Every other tab gets the mode's
		// plain text colour.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if (i != index) {
				((TextView) tabContainer.getChildAt(i)).setTextColor(getResources().getColor(
						AppContext.BOTI_MODE_SUN_NIGHT ? R.color.black : R.color.night_babo_text_66));
			}
		}
	}
}
