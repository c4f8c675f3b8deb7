/*
 * Embeds a MainTabActivity inside this layout through a LocalActivityManager tied to the host
 * activity and given its saved state. initView starts that activity under the id "bifen" and adds
 * its window's decor view as the only child. While attached, a day/night broadcast destroys the
 * embedded activity and starts it again, so it is rebuilt in the new mode.
 */
package com.lanvalia.center.layout;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanvalia.bifen.activity.MainTabActivity;

public class ScoreLayout2 extends LinearLayout {
	private LocalActivityManager mLocalActivityManager;
	private Activity activity;
	
	public ScoreLayout2(Activity activity, Bundle savedInstanceState) {
		super(activity);
		this.activity = activity;
		// The true argument puts the manager in single mode, in which only one embedded activity
		// is resumed at a time.
		mLocalActivityManager = new LocalActivityManager(activity, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		getContext().unregisterReceiver(mBroadcastReceiver);
		// The host's window is gone: the embedded activity is destroyed with it.
		mLocalActivityManager.dispatchDestroy(activity.isFinishing());
	}


	private void initView() {
		// Removes the previous decor view so a restart after a mode change leaves one child.
		this.removeAllViews();
		
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Returns the started activity's Window. Its decor view is the root of that activity's
		// whole view tree.
		Window window = mLocalActivityManager.startActivity("bifen", intent);
		View view = window.getDecorView();
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		addView(view);
	}
	
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					// 切换模式时进行重新创建
					mLocalActivityManager.destroyActivity("bifen", true);
					initView();
				}
			}
		}
	};
}
