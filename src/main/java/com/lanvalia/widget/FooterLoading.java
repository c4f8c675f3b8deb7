/*
 * Footer row for lists that shows either a message alone or a spinner with a message. It follows
 * the app's day/night setting: while attached to a window it listens for a mode broadcast and
 * recolors its text each time one arrives.
 */
package com.lanvalia.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;

public class FooterLoading extends LinearLayout {

	private TextView tvDes;
	private ProgressBar progressBar;

	public FooterLoading(Context context) {
		super(context);
		initView();
	}

	/**
	 * The filter registered in onAttachedToWindow already limits this receiver to the mode action,
	 * and the check repeats that limit.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null
					&& action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
				switchSunNightMode();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		// This registration and the unregister in onDetachedFromWindow must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	private void switchSunNightMode() {
		// Reads the flag at call time: true gives black text and false gives opaque grey.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			tvDes.setTextColor(Color.BLACK);
		} else {
			tvDes.setTextColor(0xff999999);
		}
	}

	/**
	 * A color set here lasts only until the next mode broadcast recolors the text.
	 */
	public void setTextColor(int color) {
		tvDes.setTextColor(color);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.list_bottom_loading, null);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(view);
		view.setClickable(false);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tvDes = (TextView) view.findViewById(R.id.tvDes);

		// This must run after tvDes is found, because it writes to it.
		switchSunNightMode();
	}

	public void setNormalState(String msg) {
		progressBar.setVisibility(View.GONE);
		tvDes.setVisibility(View.VISIBLE);
		tvDes.setText(msg);
	}

	public void setRunningState(String msg) {
		progressBar.setVisibility(View.VISIBLE);
		tvDes.setVisibility(View.VISIBLE);
		tvDes.setText(msg);
	}

}
