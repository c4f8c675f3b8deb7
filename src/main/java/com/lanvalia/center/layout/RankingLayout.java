/*
 * Shows a hot ranking table with four tabs: a vote list and a comment list for "zq", and the same
 * two for "lq". The four lists live on the AppContext singleton. initData shows the cached zq vote
 * list, unless AppContext reports a load running. requestData fetches one sport, lets ExJson fill
 * both of that sport's lists, then picks one by indexTab. setRunningState and setNormalState
 * toggle isBusy, the progress bar, the reload button and the tabs' clickability. isBusy gates
 * requestData and is read by the owner through isBusy(). Every finished request, success or
 * failure, calls loadFinishListener.onFinish().
 */
package com.lanvalia.center.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.HotRankingBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.ToActivity;
import com.lanvalia.interfaces.LoadFinishListener;
import com.renvizo.bbs.adapter.RankingAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class RankingLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * True from a request's onStart until it succeeds or fails. While it is set, requestData does
	 * nothing.
	 */
	private boolean isBusy = false;
	/**
	 * Sport code sent to the server: "zq" for tabs 0 and 1, "lq" for tabs 2 and 3.
	 */
	private String param = "zq";
	/**
	 * 0 is zq vote, 1 is zq comment, 2 is lq vote and 3 is lq comment. It decides which list
	 * onSuccess puts in the table.
	 */
	private int indexTab = 0;	// 选中的标签
	
	private LoadFinishListener loadFinishListener;
	
	private TextView tabVoteZq;
	private TextView tabCommentZq;
	private TextView tabVoteLq;
	private TextView tabCommentLq;
	private TableLayout tableLayout;
	private ImageView btnReload;
	private ProgressBar progressBar;
	
	
	/**
	 * Used only to build row views. fillData copies its rows into the TableLayout rather than
	 * attaching it to an AdapterView.
	 */
	private RankingAdapter adapter;
	
	public RankingLayout(Context context) {
		super(context);
		mContext = context;
		
		initView();
		// Runs before any caller can set the listener, so this first initData never reaches
		// onFinish.
		initData();
	}
	
	public boolean isBusy() {
		return isBusy;
	}
	
	public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
		this.loadFinishListener = loadFinishListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE");
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		// Clearing first lets a mode change call initView again without stacking a second inflated
		// tree. The fresh table starts empty.
		removeAllViews();
		// The layout file is chosen by mode when it is inflated. That is why a mode change
		// rebuilds the views instead of recolouring them.
		View view = LayoutInflater.from(mContext).inflate(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.layout_ranking : R.layout.night_layout_ranking, null);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		tabVoteZq = (TextView) view.findViewById(R.id.tabVoteZq);
		tabCommentZq = (TextView) view.findViewById(R.id.tabCommentZq);
		tabVoteLq = (TextView) view.findViewById(R.id.tabVoteLq);
		tabCommentLq = (TextView) view.findViewById(R.id.tabCommentLq);
		tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);
		btnReload = (ImageView) view.findViewById(R.id.btnReload);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		btnReload.setOnClickListener(this);
		tabVoteZq.setOnClickListener(this);
		tabCommentZq.setOnClickListener(this);
		tabVoteLq.setOnClickListener(this);
		tabCommentLq.setOnClickListener(this);
		
		adapter = new RankingAdapter(mContext);
		
		// The new table is still empty at this point, so this shows the reload button until data
		// is filled in.
		setNormalState();
	}
	
	/**
	 * Synchronized on this layout. It is called from the constructor and from both broadcast
	 * branches.
	 */
	private synchronized void initData() {
		if (AppContext.getInstance().hRRunning) {
			setRunningState();
		} else {
			adapter.setData(AppContext.getInstance().hRZqVoteBeans);
			fillData();
			setNormalState();
			// a pull made while the preload ran ends with it
			if (loadFinishListener != null) {
				loadFinishListener.onFinish();
			}
		}
	}
	
	private void setNormalState() {
		isBusy = false;
		// With rows present the table is shown. With no rows only the reload button is visible.
		if (tableLayout.getChildCount() > 0) {
			btnReload.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			tableLayout.setVisibility(View.VISIBLE);
		} else {
			btnReload.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			tableLayout.setVisibility(View.INVISIBLE);
		}
		
		tabVoteZq.setClickable(true);
		tabCommentZq.setClickable(true);
		tabVoteLq.setClickable(true);
		tabCommentLq.setClickable(true);
	}
	
	private void setRunningState() {
		isBusy = true;
		// Both branches have the same effect: only the progress bar shows while loading.
		if (tableLayout.getChildCount() > 0) {
			btnReload.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.INVISIBLE);
		} else {
			btnReload.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.INVISIBLE);
		}
		
		// Disabling the tabs keeps param and indexTab from changing through tab clicks while a
		// request is running.
		tabVoteZq.setClickable(false);
		tabCommentZq.setClickable(false);
		tabVoteLq.setClickable(false);
		tabCommentLq.setClickable(false);
	}


	/**
	 * Reload repeats the request for the current param. Each tab sets param and indexTab before
	 * requesting; for example, tabCommentLq gives "lq" and 3, so onSuccess parses into the lq
	 * lists and shows the lq comment list. Row views reach the default branch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReload:
			requestData();
			break;
		case R.id.tabVoteZq:
			resetTab(v);
			
			param = "zq";
			indexTab = 0;
			requestData();
			break;
		case R.id.tabCommentZq:
			resetTab(v);
			
			param = "zq";
			indexTab = 1;
			requestData();
			break;
		case R.id.tabVoteLq:
			resetTab(v);
			
			param = "lq";
			indexTab = 2;
			requestData();
			break;
		case R.id.tabCommentLq:
			resetTab(v);
			
			param = "lq";
			indexTab = 3;
			requestData();
			break;
		default:
			// Rows get their bean as tag in fillData. A tapped row opens its detail by the bean's
			// tid.
			if (v.getTag() != null && v.getTag() instanceof HotRankingBean) {
				HotRankingBean bean = (HotRankingBean) v.getTag();
				ToActivity.reqTidDetail(mContext, bean.tid);
			}
			break;
		}
	}
	
	/**
	 * Resets all four tabs to the unselected drawable, then marks the clicked one as pressed. The
	 * drawable set follows the current mode.
	 */
	private void resetTab(View v) {
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			tabVoteZq.setBackgroundResource(R.drawable.btn_blue_tab);
			tabCommentZq.setBackgroundResource(R.drawable.btn_blue_tab);
			tabVoteLq.setBackgroundResource(R.drawable.btn_blue_tab);
			tabCommentLq.setBackgroundResource(R.drawable.btn_blue_tab);
			v.setBackgroundResource(R.drawable.btn_blue_tab_p);
		} else {
			tabVoteZq.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabCommentZq.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabVoteLq.setBackgroundResource(R.drawable.night_btn_blue_tab);
			tabCommentLq.setBackgroundResource(R.drawable.night_btn_blue_tab);
			v.setBackgroundResource(R.drawable.night_btn_blue_tab_p);
		}
	}
	
	public void requestData() {
		if (!isBusy) {
			// Captures param when the request is made, so the response is parsed into the lists of
			// the sport that was actually requested.
			final String reqParam = param;
			Http.getHotRanking(mContext, param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					setRunningState();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					// One response fills both the vote and the comment list for the requested
					// sport. indexTab then picks which one is shown.
					if (reqParam.equals("zq")) {
						ExJson.resolvHotRanking(mContext, AppContext.getInstance().hRZqVoteBeans, AppContext.getInstance().hRZqCommBeans, content);
					} else if (reqParam.equals("lq")) {
						ExJson.resolvHotRanking(mContext, AppContext.getInstance().hRLqVoteBeans, AppContext.getInstance().hRLqCommBeans, content);
					}
					
					// A value outside 0 to 3 leaves the table as it was.
					switch (indexTab) {
					case 0:
						adapter.setData(AppContext.getInstance().hRZqVoteBeans);
						fillData();
						break;
					case 1:
						adapter.setData(AppContext.getInstance().hRZqCommBeans);
						fillData();
						break;
					case 2:
						adapter.setData(AppContext.getInstance().hRLqVoteBeans);
						fillData();
						break;
					case 3:
						adapter.setData(AppContext.getInstance().hRLqCommBeans);
						fillData();
						break;
					}
					// Hides the progress bar again and shows the table, or the reload button if no
					// rows were built.
					setNormalState();
					if (loadFinishListener != null) {
						loadFinishListener.onFinish();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Rows from earlier loads stay. With an empty table, setNormalState offers the
					// reload button.
					super.onFailure(error, content);
					setNormalState();
					if (loadFinishListener != null) {
						loadFinishListener.onFinish();
					}
				}
			});
		}
	}
	
	/**
	 * Rebuilds the table from scratch. Each row comes from the adapter with no recycled view and
	 * no parent, is tagged with its item and routes clicks to onClick's default branch. An empty
	 * adapter leaves the table empty.
	 */
	private void fillData() {
		tableLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, null);
			item.setTag(adapter.getItem(i));
			item.setOnClickListener(this);
			tableLayout.addView(item);
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					// A mode change rebuilds the views, with the first tab selected, and reloads
					// its cached data.
					param = "zq";
					indexTab = 0;
					initView();
					initData();
				} else if (action.equals("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE")) {
					// Only the "what" extra value FLAG_VOTE_COMM re-runs initData, which shows the
					// cached zq vote list or the running state.
					String what = intent.getExtras().getString("what");
					if (what != null) {
						if ("FLAG_VOTE_COMM".equals(what)) {
							initData();
						}
					}
				}
			}
		}
	};
}
