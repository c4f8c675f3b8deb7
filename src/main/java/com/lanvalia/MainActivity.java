/*
 * Hosts the main content area lyMain and a sliding menu whose clicks change what lyMain shows.
 * Each content view is built on first request, added to lyMain once and then kept; switching hides
 * every child and shows the chosen one. A broadcast with the SUN_NIGHT_MODE action recolors
 * lyMain; its receiver is registered in onCreate and unregistered in onDestroy. Destroying the
 * screen stops both data services, and only a real finish restarts ImmediateService with the
 * followed-matches URLs. A back press exits only when it is repeated within two seconds.
 */
package com.lanvalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvalia.bifen.function.ImmediateService;
import com.lanvalia.bifen.function.RealIndexService;
import com.lanvalia.center.layout.HomeLayout;
import com.lanvalia.center.layout.IndexLayout;
import com.lanvalia.center.layout.JingcaiLayout;
import com.lanvalia.center.layout.ScoreLayout2;
import com.lanvalia.slidingmenu.MainSlidingMenu;
import com.lanvalia.slidingmenu.SlidingLeftMenu;
import com.lanvalia.utils.UpdateManager;
import com.lanvalia.widget.TestLayout;
import com.renvizo.app.model.URLs;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.view.FriendView;

import java.util.Date;

/**
 * @Description: 主Activity
 * 
 */
public class MainActivity extends Activity implements SlidingLeftMenu.OnClickMenuListener {

	private MainSlidingMenu mainMenu;
	private LinearLayout lyMain;
	private ScoreLayout2 scoreLayout;
	/**
	 * Kept so that views created later from menu clicks receive the same saved state that onCreate
	 * got.
	 */
	private Bundle savedInstanceState;
	private IndexLayout indexLayout;
	private HomeLayout homeLayout;
	private JingcaiLayout jingcaiLayout;
	private FriendView friendLayout;
	private TestLayout testLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_main_babo);
		// ends the followed-matches watch that a finished main screen left running
		stopService(new Intent(this, ImmediateService.class));

		initView();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SendBoardcast.SUN_NIGHT_MODE);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		// Must come after initView, which assigns the lyMain that this method colors.
		switchSunNightMode();
	}

	@Override
	protected void onDestroy() {

		// Both services are stopped on every destroy, including a configuration change; the
		// restart below runs only when isFinishing is true.
		stopService(new Intent(this, ImmediateService.class));
		stopService(new Intent(this, RealIndexService.class));
		// Once the app is left, the service only watches the followed football matches.
		if (isFinishing()) {
			URLs params = new URLs();
			Intent intent = new Intent(this, ImmediateService.class);
			// The extras carry the flag plus two URLs built from a fresh URLs object, for
			// ImmediateService to read.
			intent.putExtra("pushConcern", true);
			intent.putExtra("immediateUrl", URLs.getImmediateUrl2(params));
			intent.putExtra("changeUrl", URLs.getChangeUrl(params));
			startService(intent);
		}

		// Pairs with registerReceiver in onCreate, so the receiver does not outlive this activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(SendBoardcast.SUN_NIGHT_MODE)) {
					switchSunNightMode();
				}
			}
		}
	};

	private void switchSunNightMode() {
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lyMain.setBackgroundColor(Color.TRANSPARENT);
		} else {
			lyMain.setBackgroundColor(0xff222222);
		}
	}

	private void initView() {
		mainMenu = new MainSlidingMenu(this, this);
		mainMenu.initView();
		AppContext.setMainMenu(mainMenu);
		lyMain = (LinearLayout) findViewById(R.id.lyMain);

		// showNews decides the first content view: a HomeLayout, or else a ScoreLayout2 that fills
		// lyMain. A homeLayout created here is reused later by the btnBBs case.
		if (AppContext.showNews) {
			homeLayout = new HomeLayout(this);
			lyMain.addView(homeLayout);
		} else {
			if (scoreLayout == null) {
				scoreLayout = new ScoreLayout2(this, savedInstanceState);
				scoreLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				lyMain.addView(scoreLayout);
			}
			resetCenterVisible();
			scoreLayout.setVisibility(View.VISIBLE);
		}
		UpdateManager.update(this, true);
	}

	@Override
	public boolean onMenuClick(View v) {
		boolean result = true;
		switch (v.getId()) {
		case R.id.btnBBs:
			if (homeLayout == null) {
				homeLayout = new HomeLayout(this);
				lyMain.addView(homeLayout);
			}
			resetCenterVisible();
			homeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnBifen:
			if (scoreLayout == null) {
				scoreLayout = new ScoreLayout2(this, savedInstanceState);
				scoreLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				lyMain.addView(scoreLayout);
			}
			resetCenterVisible();
			scoreLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnZhishu:
			if (indexLayout == null) {
				indexLayout = new IndexLayout(this, savedInstanceState);
				indexLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				lyMain.addView(indexLayout);
			}
			resetCenterVisible();
			indexLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnJingcai:
			if (jingcaiLayout == null) {
				jingcaiLayout = new JingcaiLayout(MainActivity.this, savedInstanceState);
				lyMain.addView(jingcaiLayout);
			}
			resetCenterVisible();
			jingcaiLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnFriend:
			if (friendLayout == null) {
				friendLayout = new FriendView(MainActivity.this);
				lyMain.addView(friendLayout);
			}
			resetCenterVisible();
			friendLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnText:
			if (testLayout == null) {
				testLayout = new TestLayout(MainActivity.this);
				lyMain.addView(testLayout);
			}
			resetCenterVisible();
			testLayout.setVisibility(View.VISIBLE);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Sets every child of lyMain to GONE; callers then make exactly one visible.
	 */
	private void resetCenterVisible() {
		for (int i = 0; i < lyMain.getChildCount(); i++) {
			lyMain.getChildAt(i).setVisibility(View.GONE);
		}
	}
	/**
	 * Time of the last back press that showed the hint; it stays 0 until the first press.
	 */
	private long clickTime = 0;
	@Override
	public void onBackPressed() {
		long nowTime = new Date().getTime();
		long cTime = nowTime - clickTime;
		// Example: a press at 10000 ms stores 10000 and shows the toast. A press at 11500 gives
		// 1500, which is under 2000, so finish runs. A press at 12500 instead gives 2500, which
		// shows the toast again and restarts the wait.
		if (clickTime == 0 || cTime >= 2000) {
			clickTime = nowTime;
			Toast.makeText(this, "再按一次退出8波体育",Toast.LENGTH_LONG).show();
		}else {
			finish();
		}
	}

}
