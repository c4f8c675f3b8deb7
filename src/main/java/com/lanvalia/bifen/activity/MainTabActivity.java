/*
 * Hosts the app's bottom tab bar inside an ActivityGroup, where each tab opens a child activity
 * from its Intent. A discovery tab is put first only when AppContext.findAdList is non-empty, and
 * that shifts every other tab's index up by one. The static mCurrentTab holds the selected index,
 * and setHeadTitle maps it back to a tab to set the header title, its drop-down icon and its click
 * handling. On the score tab, tapping the title opens a popup that switches between module 0 and
 * module 1 by broadcasting a changeModule action. A single back press only shows a toast; a second
 * press within two seconds leaves.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.function.OnActivityDestoryListener;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.friends.widget.TabBar;
import com.renvizo.friends.widget.TabBarItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainTabActivity extends ActivityGroup implements
		OnActivityDestoryListener {

	/**
	 * Built in onCreate; being static, each new instance replaces it.
	 */
	public static TabBar<Intent> tabBar;
	/**
	 * The index's meaning depends on whether the discovery tab exists: with ads, 1 is the score
	 * tab; without ads, 0 is.
	 */
	public static int mCurrentTab;
	private TextView mHeadTitle;
	private Activity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		LayoutInflater inflater = this.getLayoutInflater();
		// A true day/night flag picks page_main_tab; false picks the night layout.
		tabBar = new TabBar<Intent>(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.page_main_tab
				: R.layout.night_page_main_tab, this);

		// 发现
		if (AppContext.findAdList.size() > 0) {
			// The discovery tab goes in first, so the score tab starts at index 1 and becomes the
			// initial selection.
			tabBar.addTabBarItem(new TabBarItem<Intent>(R.drawable.tab_ad,
					R.drawable.tab_ad, R.string.bf_tab_find, new Intent(
							this, FindAdActivity.class)));
			mCurrentTab = 1;
		} else {
			mCurrentTab = 0;
		}

		// 比分
		tabBar.addTabBarItem(new TabBarItem<Intent>(R.drawable.tab_score_n,
				R.drawable.tab_score_n, R.string.bf_tab_score, new Intent(
						this, HomeActivity.class)));
		// 完场
		tabBar.addTabBarItem(new TabBarItem<Intent>(R.drawable.tab_finalscore_n,
				R.drawable.tab_finalscore_n, R.string.bf_tab_finalscore,
				new Intent(this, FinalScoreActivity.class)));
		// 赛程
		tabBar.addTabBarItem(new TabBarItem<Intent>(R.drawable.tab_weeklyschedule_n,
				R.drawable.tab_weeklyschedule_n, R.string.bf_tab_weeklyschedule,
				new Intent(this, WeeklyScheduleActivity.class)));
		// 情报
		tabBar.addTabBarItem(new TabBarItem<Intent>(R.drawable.tab_info_n,
				R.drawable.tab_info_n, R.string.bf_tab_respository,
				new Intent(this, CountryActivity.class)));

		tabBar.setBgResources(R.drawable.tabbar_selector);
		// Called after every item and the background are added, opening on mCurrentTab.
		View parentView = tabBar.build(inflater, this, mCurrentTab);
		initHead(parentView);
		setContentView(parentView);
		// The listener is registered only after build, so the initial selection is titled by
		// initHead's setHeadTitle call, not by this listener.
		tabBar.setOnTabChangeListener(mOnTabChangeListener);
	}

	/**
	 * Wires the header: the left and right buttons focus the two slide menus of AppContext's main
	 * menu.
	 */
	private void initHead(View parentView) {
		ImageButton sliderHomeBtn = (ImageButton) parentView
				.findViewById(R.id.btn_showLeft);
		ImageButton sliderFavoBtn = (ImageButton) parentView
				.findViewById(R.id.btn_showRight);
		sliderHomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidLeftMenu();
			}
		});
		sliderFavoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidRightMenu();
			}
		});

		mHeadTitle = (TextView) parentView.findViewById(R.id.head_title_text);
		// Has to follow the mHeadTitle assignment, because setHeadTitle dereferences it.
		setHeadTitle();

		RelativeLayout headLayout = (RelativeLayout) parentView
				.findViewById(R.id.head_layout);
		// Swallow clicks on the header bar
		headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each branch checks both layouts. For example, with ads present index 2 is final scores; with
	 * no ads index 2 is the schedule.
	 */
	protected void setHeadTitle() {
		if (AppContext.findAdList.size() > 0 && mCurrentTab == 0) { // 发现
			mHeadTitle.setText("发现");
			mHeadTitle
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Non-score tabs clear the icon and the listener, so the title there is plain text.
			mHeadTitle.setOnClickListener(null);
		} else if ((AppContext.findAdList.size() > 0 && mCurrentTab == 1)
				|| (AppContext.findAdList.size() == 0 && mCurrentTab == 0)) { // 比分
			// Module 0 gives the football title and any other value gives basketball; the icon and
			// the listener enable the module popup.
			mHeadTitle
					.setText(AppContext.BIFEN_MODULE == 0 ? R.string.bf_headtitle_football
							: R.string.bf_headtitle_basketball);
			mHeadTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_select, 0);
			mHeadTitle.setOnClickListener(mOnMyClickListener);
		} else if ((AppContext.findAdList.size() > 0 && mCurrentTab == 2)
				|| (AppContext.findAdList.size() == 0 && mCurrentTab == 1)) { // 完场
			mHeadTitle.setText(R.string.bf_headtitle_finalscore);
			mHeadTitle
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mHeadTitle.setOnClickListener(null);
			// Broadcasts only when FinalScoreActivity has a module other than -1 that differs from
			// the global one, asking it to change module.
			if (FinalScoreActivity.mCurrentModule != -1
					&& AppContext.BIFEN_MODULE != FinalScoreActivity.mCurrentModule) {
				Intent intent = new Intent(
						"com.lanvalia.broadcast.bf.finalscore.notify");
				intent.putExtra("action_type", "changeModule");
				sendBroadcast(intent);
			}

		} else if ((AppContext.findAdList.size() > 0 && mCurrentTab == 3)
				|| (AppContext.findAdList.size() == 0 && mCurrentTab == 2)) { // 赛程
			mHeadTitle.setText(R.string.bf_headtitle_schedule);
			mHeadTitle
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mHeadTitle.setOnClickListener(null);
			// Same rule as the final-score tab, using the schedule activity's module and broadcast
			// action.
			if (WeeklyScheduleActivity.mCurrentModule != -1
					&& AppContext.BIFEN_MODULE != WeeklyScheduleActivity.mCurrentModule) {
				Intent intent = new Intent(
						"com.lanvalia.broadcast.bf.weeklyschedule.notify");
				intent.putExtra("action_type", "changeModule");
				sendBroadcast(intent);
			}

		} else if ((AppContext.findAdList.size() > 0 && mCurrentTab == 4)
				|| (AppContext.findAdList.size() == 0 && mCurrentTab == 3)) { // 情报
			mHeadTitle.setText(R.string.bf_tab_respository);
			mHeadTitle
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mHeadTitle.setOnClickListener(null);
			// Same rule again, for the repository activity.
			if (CountryActivity.mCurrentModule != -1
					&& AppContext.BIFEN_MODULE != CountryActivity.mCurrentModule) {
				Intent intent = new Intent(
						"com.lanvalia.broadcast.bf.repository.notify");
				intent.putExtra("action_type", "changeModule");
				sendBroadcast(intent);
			}
		}

	}

	private TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Reads the index back from the TabHost rather than parsing tabId.
			mCurrentTab = tabBar.getTabHost().getCurrentTab();
			setHeadTitle();
		}
	};

	/**
	 * Only the title view is handled. Each click builds a fresh popup with two entries, and each
	 * entry's check flag marks the current module.
	 */
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.head_title_text:
				final PopupMenu headMenu = new PopupMenu(mContext);
				List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
				moduleList
						.add(new PopupMenuEntry(null, R.string.bf_popmenu_football,
								AppContext.BIFEN_MODULE == 0,
								new ActionLisenter() {

									public void performAction() {
										// A broadcast goes out only when switching away from
										// module 1; the title is set either way.
										if (AppContext.BIFEN_MODULE == 1) { // 足球
											Intent intent = new Intent(
													"com.lanvalia.broadcast.bf.immediate.notify");
											intent.putExtra("action_type",
													"changeModule");
											sendBroadcast(intent);
										}
										mHeadTitle
												.setText(R.string.bf_headtitle_football);
										headMenu.dismiss();
									}
								}));
				moduleList
						.add(new PopupMenuEntry(
								null,
								R.string.bf_popmenu_basketball,
								AppContext.BIFEN_MODULE == 1,
								new ActionLisenter() {

									public void performAction() {
										// Mirrors the football entry: it broadcasts and retitles
										// only when switching away from module 0, and otherwise it
										// only dismisses.
										if (AppContext.BIFEN_MODULE == 0) { // 篮球
											Intent intent = new Intent(
													"com.lanvalia.broadcast.bf.immediate.notify");
											intent.putExtra("action_type",
													"changeModule");
											sendBroadcast(intent);
											mHeadTitle
													.setText(R.string.bf_headtitle_basketball);
										}
										headMenu.dismiss();
									}
								}));
				headMenu.setmList(moduleList);
				headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PopupMenuEntry entry = (PopupMenuEntry) parent
								.getAdapter().getItem(position);
						// Entries without a listener are ignored.
						if (entry.listener != null) {
							entry.listener.performAction();
						}
					}
				});
				headMenu.showAsDropDown(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A value of 0 means no first press is pending.
	 */
	private long clickTime = 0;

	@Override
	public void onBackPressed() {
		long nowTime = new Date().getTime();
		long elapsed = nowTime - clickTime;
		// For example, a first press at t shows the toast and records t. A press at t+1500 exits,
		// while one at t+2500 shows the toast again and re-arms.
		if (clickTime == 0 || elapsed >= 2000L) {
			clickTime = nowTime;
			Toast.makeText(this, "再按一次退出8波体育", Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void OnActivityDestory() {
		// Runs the inherited ActivityGroup onDestroy directly when called through
		// OnActivityDestoryListener.
		super.onDestroy();
	}
}
