/*
 * Stacks four self-loading sections inside a pull-to-refresh scroll view: a NewPicViewPager, a
 * TopFastNewsTable, a RankingLayout and a BobiRankingLayout. The layout registers itself as the
 * LoadFinishListener of each one. A pull asks all four to requestData. Each section reports back
 * through onFinish, and the refresh indicator is completed only when none of the four reports
 * isBusy().
 */
package com.lanvalia.center.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanvalia.R;
import com.lanvalia.interfaces.LoadFinishListener;
import com.lanvalia.table.list.TopFastNewsTable;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.NewPicViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TopNewsLayout extends LinearLayout implements LoadFinishListener {
	private Context mContext;
	private LinearLayout lyContainer;
	
	private LinearLayout lyImageContariner;
	private NewPicViewPager headPager;
	private LinearLayout lyNewsContariner;
	private TopFastNewsTable newsTable;
	private RankingLayout rankingLayout;
	private BobiRankingLayout bobiRankingLayout;
	
	/**
	 * Starts true and is cleared the first time onFinish finds all four sections idle.
	 */
	private boolean notLoad = true;
	
	private PullToRefreshScrollView pullRefreshScrollview;

	public TopNewsLayout(Context context) {
		super(context);
		mContext = context;

		initView();
	}

	private void initView() {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_top_news, null);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		lyContainer = (LinearLayout) view.findViewById(R.id.lyContainer);

		headPager = new NewPicViewPager(mContext);
		lyImageContariner = (LinearLayout) view.findViewById(R.id.lyImageContariner);
		lyImageContariner.addView(headPager);
		headPager.setLoadFinishListener(this);

		newsTable = new TopFastNewsTable(mContext);
		lyNewsContariner = (LinearLayout) view.findViewById(R.id.lyNewsContariner);
		lyNewsContariner.addView(newsTable);
		newsTable.setLoadFinishListener(this);

		// RankingLayout's constructor has already run initData before the listener is set here, so
		// only later completions reach onFinish.
		rankingLayout = new RankingLayout(mContext);
		lyContainer.addView(rankingLayout);
		rankingLayout.setLoadFinishListener(this);
		
		bobiRankingLayout = new BobiRankingLayout(mContext);
		lyContainer.addView(bobiRankingLayout);
		bobiRankingLayout.setLoadFinishListener(this);
		
		pullRefreshScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pullRefreshScrollview);
		pullRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.e("pullRefreshScrollview", "onRefresh");
				headPager.requestData();
				newsTable.requestData();
				// RankingLayout ignores this call if a request of its own is still running.
				rankingLayout.requestData();
				bobiRankingLayout.requestData();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The last section to finish completes the refresh. If the ranking returns while the news
	 * table is still busy, nothing happens yet. RankingLayout clears its busy flag before calling
	 * here, so its own finish counts as idle.
	 */
	public void onFinish() {
		// 全部加载结束后才结束下拉刷新
		if (!headPager.isBusy() && !newsTable.isBusy() && !rankingLayout.isBusy() && !bobiRankingLayout.isBusy()) {
			pullRefreshScrollview.onRefreshComplete();
			notLoad = false;
		}
	}
}
