/*
 * Forum view with six tab buttons. Each tab shows its own BBSListView, built for a board id string
 * and stacked in listContainer, and only the selected list is visible. Tapping the filter bar
 * shows or hides the tab row. The post button is shown on tabs 2 to 5 and opens PostActivity with
 * the fid of the current tab. While attached, a broadcast receiver reloads the current tab's list
 * after a post and reapplies day or night styling when the mode changes.
 */
package com.lanvalia.center.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.widget.listview.BBSListView;
import com.renvizo.app.util.APPUtils;
import com.renvizo.bbs.activity.PostActivity;

public class BBSLayout extends LinearLayout implements View.OnClickListener {

	private Button btn0, btn1, btn2, btn3, btn4, btn5, btnPost;
	/**
	 * Together with selectLv, this remembers the shown tab, so the mode-change broadcast can
	 * restyle the same tab without reading tabIndex.
	 */
	private Button selectBtn;
	/* 头部筛选区域 */
	private LinearLayout lyFilterbar;
	private TextView current_text;
	private ImageView dropdown_view;
	private LinearLayout lyTabContainer;

	private BBSListView selectLv;
	private LinearLayout listContainer;
	private BBSListView zqListView;
	private BBSListView lqListView;
	private BBSListView fanListView;
	private BBSListView newListView;
	private BBSListView guessListView;
	private BBSListView maListView;

	/**
	 * Holds 0 to 5 for btn0 to btn5. It picks the fid for a new post and the list to reload on
	 * POST_TID_RET.
	 */
	private int tabIndex = 0;

	private Context context;
	private View view;

	public BBSLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.POST_TID_RET");
		myIntentFilter
				.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		// Registered on attach and unregistered on detach, so the receiver runs only while this
		// view is in a window. Each registration is matched by exactly one unregistration.
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		// The layout is inflated with no parent, so its layout params are set by hand below.
		view = LayoutInflater.from(context).inflate(R.layout.layout_bbs, null);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(view);

		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btnPost = (Button) view.findViewById(R.id.btnPost);
		current_text = (TextView) view.findViewById(R.id.current_text);
		lyFilterbar = (LinearLayout) view.findViewById(R.id.lyFilterbar);
		dropdown_view = (ImageView) view.findViewById(R.id.dropdown_view);
		lyTabContainer = (LinearLayout) view.findViewById(R.id.lyTabContainer);

		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		lyFilterbar.setOnClickListener(this);

		listContainer = (LinearLayout) view.findViewById(R.id.listContainer);
		// Only the first tab's list is built up front. The other five fields stay null until their
		// tab is first clicked.
		zqListView = new BBSListView(context, "2");
		listContainer.addView(zqListView);

		btn0.setBackgroundResource(R.drawable.btn_tab_p);
		btn0.setTextColor(context.getResources().getColor(
				android.R.color.white));
		selectBtn = btn0;
		// The next call overrides the styling set above with the drawables and colours of the
		// current mode.
		selectLv = zqListView;
		resetCenterVisible(btn0, zqListView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn0:
			tabIndex = 0;
			resetCenterVisible(btn0, zqListView);
			// The post button is hidden for tabs 0 and 1 and shown for tabs 2 to 5.
			btnPost.setVisibility(View.GONE);
			current_text.setText(btn0.getText().toString());
			break;
		case R.id.btn1:
			tabIndex = 1;
			btnPost.setVisibility(View.GONE);
			// A list is built and added to listContainer on the first click only. Later clicks
			// reuse the same instance, so its loaded data is kept.
			if (lqListView == null) {
				lqListView = new BBSListView(context, "32");
				listContainer.addView(lqListView);
			}
			resetCenterVisible(btn1, lqListView);
			current_text.setText(btn1.getText().toString());
			break;
		case R.id.btn2:
			tabIndex = 2;
			btnPost.setVisibility(View.VISIBLE);
			if (fanListView == null) {
				fanListView = new BBSListView(context, "3");
				listContainer.addView(fanListView);
			}
			resetCenterVisible(btn2, fanListView);
			current_text.setText(btn2.getText().toString());
			break;
		case R.id.btn3:
			tabIndex = 3;
			btnPost.setVisibility(View.VISIBLE);
			if (newListView == null) {
				newListView = new BBSListView(context, "38");
				listContainer.addView(newListView);
			}
			resetCenterVisible(btn3, newListView);
			current_text.setText(btn3.getText().toString());
			break;
		case R.id.btn4:
			tabIndex = 4;
			btnPost.setVisibility(View.VISIBLE);
			if (guessListView == null) {
				guessListView = new BBSListView(context, "39");
				listContainer.addView(guessListView);
			}
			resetCenterVisible(btn4, guessListView);
			current_text.setText(btn4.getText().toString());
			break;
		case R.id.btn5:
			tabIndex = 5;
			btnPost.setVisibility(View.VISIBLE);
			if (maListView == null) {
				maListView = new BBSListView(context, "4");
				listContainer.addView(maListView);
			}
			resetCenterVisible(btn5, maListView);
			current_text.setText(btn5.getText().toString());
			break;
		case R.id.lyFilterbar:
			// Toggles the tab row and swaps the arrow to match: down when the row is hidden, up
			// when it is shown.
			if (lyTabContainer.getVisibility() == View.VISIBLE) {
				lyTabContainer.setVisibility(View.GONE);
				dropdown_view.setImageResource(R.drawable.filterbararrow_down);
			} else {
				lyTabContainer.setVisibility(View.VISIBLE);
				dropdown_view.setImageResource(R.drawable.filterbararrow_up);
			}
			break;
		case R.id.btnPost:
			// Maps the tab to the board id its list was built with: tab 2 → 3, 3 → 38, 4 → 39, 5 →
			// 4. Tabs 0 and 1 leave fid at 0, but the button is hidden on them.
			int fid = 0;
			switch (tabIndex) {
			case 2:
				fid = 3;
				break;
			case 3:
				fid = 38;
				break;
			case 4:
				fid = 39;
				break;
			case 5:
				fid = 4;
				break;
			default:
				break;
			}
			Intent intent = new Intent(context, PostActivity.class);
			intent.putExtra("fid", fid);
			APPUtils.startActivity(context, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every child of listContainer and then shows only lvSelect, so exactly one list is
	 * visible. It then resets all six tabs to the unselected look of the current mode and
	 * highlights tabSelect.
	 */
	private void resetCenterVisible(Button tabSelect, BBSListView lvSelect) {
		selectBtn = tabSelect;
		selectLv = lvSelect;
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			listContainer.getChildAt(i).setVisibility(View.GONE);
		}
		lvSelect.setVisibility(View.VISIBLE);

		// 模式设置
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			btn0.setBackgroundResource(R.drawable.btn_tab_n);
			btn1.setBackgroundResource(R.drawable.btn_tab_n);
			btn2.setBackgroundResource(R.drawable.btn_tab_n);
			btn3.setBackgroundResource(R.drawable.btn_tab_n);
			btn4.setBackgroundResource(R.drawable.btn_tab_n);
			btn5.setBackgroundResource(R.drawable.btn_tab_n);
			btn0.setTextColor(context.getResources().getColor(
					android.R.color.black));
			btn1.setTextColor(context.getResources().getColor(
					android.R.color.black));
			btn2.setTextColor(context.getResources().getColor(
					android.R.color.black));
			btn3.setTextColor(context.getResources().getColor(
					android.R.color.black));
			btn4.setTextColor(context.getResources().getColor(
					android.R.color.black));
			btn5.setTextColor(context.getResources().getColor(
					android.R.color.black));

			tabSelect.setBackgroundResource(R.drawable.btn_tab_p);
			lyFilterbar.setBackgroundResource(R.drawable.filterbar_handle);
			current_text.setTextColor(context.getResources().getColor(
					android.R.color.black));

		} else {
			btn0.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn1.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn2.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn3.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn4.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn5.setBackgroundResource(R.drawable.night_btn_tab_n);
			btn0.setTextColor(context.getResources().getColor(
					android.R.color.white));
			btn1.setTextColor(context.getResources().getColor(
					android.R.color.white));
			btn2.setTextColor(context.getResources().getColor(
					android.R.color.white));
			btn3.setTextColor(context.getResources().getColor(
					android.R.color.white));
			btn4.setTextColor(context.getResources().getColor(
					android.R.color.white));
			btn5.setTextColor(context.getResources().getColor(
					android.R.color.white));

			tabSelect.setBackgroundResource(R.drawable.night_btn_tab_p);
			lyFilterbar.setBackgroundResource(R.drawable.night_filterbar_handle);
			current_text.setTextColor(context.getResources().getColor(
					android.R.color.white));
		}
		// In both modes the selected tab ends with white text, overriding the black set for all
		// tabs in the first branch.
		tabSelect.setTextColor(context.getResources().getColor(
				android.R.color.white));
		current_text.setText(tabSelect.getText().toString());
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lanvalia.receiver.SendBoardcast.POST_TID_RET")) {
					// 根据当前筛选标记切换
					switch (tabIndex) {
					case 2:
						fanListView.requestData();
						break;
					case 3:
						newListView.requestData();
						break;
					case 4:
						guessListView.requestData();
						break;
					case 5:
						maListView.requestData();
						break;
					default:
						break;
					}

				} else if (action
						.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					// Reapplies the mode styling to the remembered tab and list without changing
					// which tab is selected.
					resetCenterVisible(selectBtn, selectLv);
				}
			}
		}

	};

}
