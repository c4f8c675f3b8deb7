/*
 * Button that toggles between two labelled states on each click. For each state it sets an icon
 * and text and reports an order code to an optional OnSwitchListener. It starts in the league
 * state with the league icon and text. Clicks made before a listener is set still toggle the
 * button, but nothing is reported.
 */
package com.lanvalia.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanvalia.R;

public class SCSwitchButton extends Button implements View.OnClickListener {

	private static final int ORDER_BY_TIME = 0;
	private static final int ORDER_BY_LEAGUE = 1;
	private static final int ORDER_BY_STATUS = 2;

	/**
	 * Static, so the last reported order is shared by every instance of the button, not held per
	 * button.
	 */
	private static int mCurrentOrder = ORDER_BY_TIME;

	/**
	 * Starts true to match the league label set in initView, so the first click moves to the time
	 * state.
	 */
	private boolean isLeague = true;

	private OnSwitchListener onSwitchListener;

	public SCSwitchButton(Context context) {
		super(context);

		initView();
	}

	public SCSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SCSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		setGravity(Gravity.CENTER);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sort_league, 0,
				0, 0);
		setText("按联赛");

		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Trace: the first click sets isLeague to false, shows the time icon and "按时间", and
		// reports ORDER_BY_LEAGUE (1). The second click goes back to "按联赛" and reports
		// ORDER_BY_TIME (0).
		isLeague = !isLeague;
		if (isLeague) {
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sort_league,
					0, 0, 0);
			setText("按联赛");
			mCurrentOrder = ORDER_BY_TIME;
			if (onSwitchListener != null)
				onSwitchListener.onSwitch(mCurrentOrder);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sort_time, 0,
					0, 0);
			setText("按时间");
			mCurrentOrder = ORDER_BY_LEAGUE;
			if (onSwitchListener != null)
				onSwitchListener.onSwitch(mCurrentOrder);
		}
	}

	/**
	 * Replaces any earlier listener. Passing null silences later clicks.
	 */
	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	public interface OnSwitchListener {
		public void onSwitch(int sort);
	}

}
