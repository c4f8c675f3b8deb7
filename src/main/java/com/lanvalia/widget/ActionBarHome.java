/*
 * Header bar for the main screens, with two side buttons and two tabs. It inflates its layout into
 * itself. The side buttons open the left or right sliding menu through AppContext.getMainMenu().
 * The tabs move a highlighted background between them and report the tap to an OnTabClickListener
 * that the owner sets.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;

/**
 * 一些主要界面的头部
 * 
 */
public class ActionBarHome extends LinearLayout implements View.OnClickListener {

	/**
	 * initView needs this to inflate the layout, so every constructor assigns it before calling
	 * initView.
	 */
	private Context mContext;
	private TextView tvHome, tvBBs;
	private OnTabClickListener onTabClickListener;

	public ActionBarHome(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ActionBarHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ActionBarHome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.common_header_home_switch, null);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(view);

		tvHome = (TextView) view.findViewById(R.id.tvHome);
		tvBBs = (TextView) view.findViewById(R.id.tvBBs);
		tvHome.setOnClickListener(this);
		tvBBs.setOnClickListener(this);
		view.findViewById(R.id.btn_showLeft).setOnClickListener(this);
		view.findViewById(R.id.btn_showRight).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_showLeft:
			AppContext.getMainMenu().focusSlidLeftMenu();
			break;
		case R.id.btn_showRight:
			AppContext.getMainMenu().focusSlidRightMenu();
			break;
		case R.id.tvHome:
			// Without a listener the tap is ignored entirely, including the highlight change. The
			// highlight only moves once setOnTabClickListener has been called.
			if (onTabClickListener != null) {
				tvHome.setBackgroundResource(R.drawable.base_action_bar_icon_background_pressed);
				tvBBs.setBackgroundResource(android.R.color.transparent);
				onTabClickListener.homeClick();
			}
			break;
		case R.id.tvBBs:
			if (onTabClickListener != null) {
				tvHome.setBackgroundResource(android.R.color.transparent);
				tvBBs.setBackgroundResource(R.drawable.base_action_bar_icon_background_pressed);
				onTabClickListener.bbsClick();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives which of the two tabs was tapped. It is called after the highlight has already
	 * moved to that tab.
	 */
	public interface OnTabClickListener {
		public void homeClick();

		public void bbsClick();
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
}
