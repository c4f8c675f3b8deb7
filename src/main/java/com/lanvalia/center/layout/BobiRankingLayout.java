/*
 * Ranking panel with day, week, month and all-time tabs, shown as a 3×3 grid of PersonRankItem
 * cells. The four ranking lists live in AppContext. One Http.getBobiRanking request fills all four
 * through ExJson.resolv8Bobi, and a tab click reuses its list when it is non-empty or requests
 * otherwise. The isBusy and isShowGrid flags decide whether the grid, a progress bar or a reload
 * image is shown. On attach, a receiver is registered and initData runs after 500 ms, taking the
 * running state from AppContext.bobiRankRunning. Broadcasts rerun initData or rebuild the views
 * for a new day/night mode.
 */
package com.lanvalia.center.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.Bobean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.interfaces.LoadFinishListener;
import com.lanvalia.widget.PersonRankItem;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.UIUtil;
import com.renvizo.bbs.activity.PersonalVotedActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class BobiRankingLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Used for both rows and columns, so the grid holds 3 × 3 = 9 cells in personItems, in row
	 * order.
	 */
	private static final int columnNum = 3;

	/**
	 * True only when the list last bound by fillData had entries. A failed request resets it to
	 * false.
	 */
	private boolean isShowGrid = false;
	/**
	 * Number of entries in the list last bound. showItems shows just the first itemNum cells.
	 */
	private int itemNum = 0;
	/**
	 * Set by setRunningState and cleared by setNormalState. While it is true, requestData does
	 * nothing.
	 */
	private boolean isBusy = false;

	/**
	 * 0 to 3 select the day, week, month and all-time lists. Any other value makes fillData return
	 * without binding.
	 */
	private int indexTab = 0;
	private TextView tabDay;
	private TextView tabWeek;
	private TextView tabMonth;
	private TextView tabAll;
	private ArrayList<PersonRankItem> personItems;
	private ImageView btnReload;
	private ProgressBar progressBar;

	private LoadFinishListener loadFinishListener;

	private Context mContext;

	public BobiRankingLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
		this.loadFinishListener = loadFinishListener;
	}

	public boolean isBusy() {
		return isBusy;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE");
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	public void initView() {

		// Also called on a mode change. It drops every child and replaces personItems, so the new
		// cells have no data until fillData runs again.
		removeAllViews();

		personItems = new ArrayList<PersonRankItem>();

		setOrientation(VERTICAL);
		// 顶部筛选bar
		View topView = LayoutInflater.from(mContext).inflate(
				AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.layout_bobi_ranking_sub
						: R.layout.night_layout_bobi_ranking_sub, null);
		topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				UIUtil.dip2px(mContext, 40)));
		addView(topView);

		tabDay = (TextView) topView.findViewById(R.id.tabDay);
		tabWeek = (TextView) topView.findViewById(R.id.tabWeek);
		tabMonth = (TextView) topView.findViewById(R.id.tabMonth);
		tabAll = (TextView) topView.findViewById(R.id.tabAll);

		// 重新加载view
		btnReload = new ImageView(mContext);
		btnReload.setId(R.id.btnReload);
		btnReload.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		btnReload.setImageResource(R.drawable.empty_reload_view);
		btnReload.setVisibility(View.GONE);
		addView(btnReload);

		progressBar = new ProgressBar(mContext);
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		progressBar.setVisibility(View.GONE);
		addView(progressBar);

		for (int i = 0; i < columnNum; i++) {
			LinearLayout rowLayout = new LinearLayout(mContext);
			rowLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rowLayout.setOrientation(HORIZONTAL);
			addView(rowLayout);

			for (int j = 0; j < columnNum; j++) {
				PersonRankItem itemLayout = new PersonRankItem(mContext);
				itemLayout.setLayoutParams(new LayoutParams(
						AppContext.mScreenWidth / columnNum,
						LayoutParams.WRAP_CONTENT));
				rowLayout.addView(itemLayout);
				personItems.add(itemLayout);
				itemLayout.setVisibility(isShowGrid ? View.VISIBLE : View.GONE);
			}
		}

		tabDay.setOnClickListener(this);
		tabWeek.setOnClickListener(this);
		tabMonth.setOnClickListener(this);
		tabAll.setOnClickListener(this);
		btnReload.setOnClickListener(this);
	}

	/**
	 * If another request is marked running in AppContext, the panel shows the busy state and
	 * waits. Otherwise it binds data, testing only bosDay for being non-empty, although fillData
	 * binds the list of the current tab.
	 */
	private synchronized void initData() {

		// 如果是正在请求任务
		if (AppContext.getInstance().bobiRankRunning) {
			setRunningState();
		} else {
			if (AppContext.getInstance().bosDay != null
					&& AppContext.getInstance().bosDay.size() > 0) {
				fillData();
			}
			setNormalState();
			// a pull made while the preload ran ends with it
			if (loadFinishListener != null) {
				loadFinishListener.onFinish();
			}
		}
	}

	/**
	 * With no grid, the reload image is offered so the user can retry. With a grid, both the image
	 * and the spinner are hidden.
	 */
	private void setNormalState() {
		isBusy = false;
		if (isShowGrid) {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			btnReload.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		showItems();
	}

	/**
	 * The spinner is shown only when no grid is shown, so a refresh over data already on screen
	 * keeps the grid and shows no spinner.
	 */
	private void setRunningState() {
		isBusy = true;
		if (isShowGrid) {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		showItems();
	}

	/**
	 * Shows one cell per entry of the list shown; cells past it keep an earlier list's member and
	 * stay hidden.
	 */
	private void showItems() {
		// For example, with itemNum 4 and isShowGrid true, cells 0 to 3 are visible and cells 4 to
		// 8 are gone. With isShowGrid false, all nine are gone.
		for (int i = 0; i < personItems.size(); i++) {
			personItems.get(i).setVisibility(isShowGrid && i < itemNum ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabDay:
			indexTab = 0;
			resetTab(v);
			// An empty list for the chosen tab starts a request. Since one response fills all four
			// lists, later tab clicks bind without a request.
			if (AppContext.getInstance().bosDay.size() == 0) {
				requestData();
			} else {
				fillData();
			}
			break;
		case R.id.tabWeek:
			indexTab = 1;
			resetTab(v);
			if (AppContext.getInstance().bosWeek.size() == 0) {
				requestData();
			} else {
				fillData();
			}
			break;
		case R.id.tabMonth:
			indexTab = 2;
			resetTab(v);
			if (AppContext.getInstance().bosMonth.size() == 0) {
				requestData();
			} else {
				fillData();
			}
			break;
		case R.id.tabAll:
			indexTab = 3;
			resetTab(v);
			if (AppContext.getInstance().bosAll.size() == 0) {
				requestData();
			} else {
				fillData();
			}
			break;
		case R.id.btnReload:
			requestData();
			break;
		default:
			// 点击某个子设置跳转
			if (v instanceof PersonRankItem) {
				PersonRankItem item = (PersonRankItem) v;
				Intent intent = new Intent(mContext, PersonalVotedActivity.class);
				intent.putExtra("uid", item.getData().uid);
				intent.putExtra("username", item.getData().username);
				APPUtils.startActivity(mContext, intent);
			}
			break;
		}
	}


	/**
	 * 请求波币排行
	 * 
	 */
	public void requestData() {
		// Prevents overlapping requests. isBusy is also set when initData finds a request already
		// running, so a manual reload is ignored then.
		if (isBusy) {
			return;
		}
		Http.getBobiRanking(mContext, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The busy state is entered before any response, which also blocks further calls
				// to requestData.
				setRunningState();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// 解析成功后
				ExJson.resolv8Bobi(mContext,
						AppContext.getInstance().bosDay,
						AppContext.getInstance().bosWeek,
						AppContext.getInstance().bosMonth,
						AppContext.getInstance().bosAll,
						content);

				// 填充控件
				fillData();
				// 设置空白状态
				setNormalState();
				if (loadFinishListener != null) {
					loadFinishListener.onFinish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				// Hides the grid and shows the reload image, even if the lists still hold data
				// from an earlier load.
				isShowGrid = false;
				setNormalState();
				if (loadFinishListener != null) {
					loadFinishListener.onFinish();
				}
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Binds data, sets isShowGrid, then shows the list's cells with the reload image and the
		// progress bar of the current state. An empty list leaves isShowGrid false.
		isShowGrid = false;
		// The selected list is bound to cells in order. For example, a week list of 5 gives
		// itemNum 5, cells 0 to 4 with ranks 1 to 5, and isShowGrid true.
		List<Bobean> beans;
		switch (indexTab) {
		case 0:
			beans = AppContext.getInstance().bosDay;
			break;
		case 1:
			beans = AppContext.getInstance().bosWeek;
			break;
		case 2:
			beans = AppContext.getInstance().bosMonth;
			break;
		case 3:
			beans = AppContext.getInstance().bosAll;
			break;
		default:
			return;
		}

		itemNum = beans.size();
		for (int i = 0; i < beans.size(); i++) {
			// Setting the flag inside the loop means it becomes true only if there is at least one
			// entry.
			isShowGrid = true;
			personItems.get(i).setData(i + 1, beans.get(i));
			personItems.get(i).setOnClickListener(this);
		}
		// Keeps the current busy state, so binding during a request neither clears isBusy nor
		// hides the spinner.
		if (isBusy) {
			setRunningState();
		} else {
			setNormalState();
		}
	}

	/**
	 * 点击后显示对应的tab
	 * 
	 * @param view
	 */
	private void resetTab(View view) {
		// 模式设置
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			// Changes only the tab backgrounds: every tab is reset to the unselected drawable of
			// the current mode, then the clicked one gets the pressed drawable.
			tabDay.setBackgroundResource(R.drawable.btn_blue_tab);
			tabWeek.setBackgroundResource(R.drawable.btn_blue_tab);
			tabMonth.setBackgroundResource(R.drawable.btn_blue_tab);
			tabAll.setBackgroundResource(R.drawable.btn_blue_tab);

			view.setBackgroundResource(R.drawable.btn_blue_tab_p);
		} else {
			tabDay.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabWeek.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabMonth.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabAll.setBackgroundResource(R.drawable.night_btn_blue_tab);

			view.setBackgroundResource(R.drawable.night_btn_blue_tab_p);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action
						.equals("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE")) {
					Bundle bundle = intent.getExtras();
					String what = bundle.getString("what");
					// Reacts only to the FLAG_BOBI_RANK flag, rechecking the shared running state.
					// Broadcasts with other flags are ignored.
					if (what != null && "FLAG_BOBI_RANK".equals(what)) {
						initData();

					}
				} else if (action
						.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					// Rebuilds the views from the layout of the new mode, then rebinds the current
					// tab's list into the new cells.
					initView();
					fillData();
				}
			}
		}

	};
}
