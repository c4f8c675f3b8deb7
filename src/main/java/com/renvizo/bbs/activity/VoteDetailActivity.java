/*
 * Lists the users who voted, for the query held in a VoteParams taken from the launching intent.
 * Four tabs each set a ctype/ctypes pair on that shared params object and reload the first page.
 * requestData(0) replaces the list and requestData(1) appends the next page when scrolling stops
 * on the last row. After each successful response, initData copies team names and the list into
 * the views and marks the tab that matches params.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.VoteDetail;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.VoteParams;
import com.lanvalia.widget.FooterLoading;
import com.lanvalia.widget.pull.lib.PullToRefreshBase;
import com.lanvalia.widget.pull.lib.PullToRefreshListView;
import com.renvizo.app.widget.TabButton;
import com.renvizo.bbs.adapter.VoteDetailAdapter;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailActivity extends Activity implements View.OnClickListener {
    private ThemeTitleBack theme;
    private TextView team_h, team_g;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private VoteDetailAdapter adapter;
    private Context mContext;
    private List<VoteDetail> voteDetails;
    private TabButton tabTeamH, tabTeamG, tabDaQiu, tabXiaoQiu;
    /**
     * Changed in place by tab clicks and sent with every request, so the current tab's query
     * persists across pages.
     */
    private VoteParams params;
    private FooterLoading footerLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.activity_vote_detail : R.layout.night_activity_vote_detail);

        mContext = this;
        // The intent must carry a serializable "VoteParams" extra; getExtras() and the cast rely
        // on it being there.
        params = (VoteParams) getIntent().getExtras().getSerializable("VoteParams");

        initView();
        // Flag 0 loads the first page into an empty list.
        requestData(0);
    }

    private void initView() {
        theme = (ThemeTitleBack) findViewById(R.id.theme);
        theme.init(this);
        theme.setTitle("网友投票");

        voteDetails = new ArrayList<VoteDetail>();
        team_h = (TextView) findViewById(R.id.team_h);
        team_g = (TextView) findViewById(R.id.team_g);
        tabTeamH = (TabButton) findViewById(R.id.tabTeamH);
        tabTeamG = (TabButton) findViewById(R.id.tabTeamG);
        tabDaQiu = (TabButton) findViewById(R.id.tabDaQiu);
        tabXiaoQiu = (TabButton) findViewById(R.id.tabXiaoQiu);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new VoteDetailAdapter(mContext);
        footerLoading = new FooterLoading(mContext);
        listView.setDividerHeight(0);
        // The footer is added before setAdapter, so the list can show it from the start.
        listView.addFooterView(footerLoading);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.table_item_press);

        tabTeamH.setOnClickListener(this);
        tabTeamG.setOnClickListener(this);
        tabDaQiu.setOnClickListener(this);
        tabXiaoQiu.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // reached the last row: load the next page
                        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                            requestData(1);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(0);
            }

            @Override
            public void onLoading() {
            }
        });
        footerLoading.setNormalState("");
    }

    /**
     * flag 0 shows the pull-refresh spinner and replaces the list; flag 1 shows "loading next
     * page" in the footer and appends. The flag goes to Http.getVoteUsers as well.
     */
    private void requestData(final int flag) {
        Http.getVoteUsers(mContext, params, flag, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                switch (flag) {
                    case 0:
                        pullToRefreshListView.setRefreshing();
                        break;
                    case 1:
                        footerLoading.setRunningState("正在加载下一页...");
                        break;
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Parses the response for the current params into VoteDetail items.
                List<VoteDetail> beans = ExJson.resolvVoteDetail(mContext, params, content);

                switch (flag) {
                    case 0:
                        voteDetails.clear();
                        voteDetails.addAll(beans);
                        break;
                    case 1:
                        voteDetails.addAll(beans);
                        break;
                }
                // Rebinds team names, tab states and the full list after each successful page.
                initData();
                pullToRefreshListView.onRefreshComplete();
                // The footer goes blank when votes exist and reads "暂无投票" (no votes) when the list
                // is empty.
                if (voteDetails.size() > 0) {
                    footerLoading.setNormalState("");
                } else {
                    footerLoading.setNormalState("暂无投票");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the list is left as it was; only the spinner stops and the footer
                // shows that the server did not respond.
                pullToRefreshListView.onRefreshComplete();
                footerLoading.setNormalState("服务器无响应！");
            }
        });
    }

    private void initData() {
        // Team names come from static fields on VoteDetail, read after the response has been
        // parsed.
        team_h.setText(VoteDetail.team_h);
        team_g.setText(VoteDetail.team_g);
        tabTeamH.setText(VoteDetail.team_h);
        tabTeamG.setText(VoteDetail.team_g);
        resetTabBtn();
        adapter.setData(voteDetails);
        adapter.notifyDataSetChanged();
    }

    private void resetTabBtn() {
        tabTeamH.unSelected();
        tabTeamG.unSelected();
        tabDaQiu.unSelected();
        tabXiaoQiu.unSelected();

        // Selects the one tab whose ctype/ctypes pair matches params: 1/0 home team, 1/1 away
        // team, 2/0 and 2/1 the two ball tabs. Any other pair leaves all four unselected.
        if (params.ctype.equals("1") && params.ctypes.equals("0")) {
            tabTeamH.selected();
        } else if (params.ctype.equals("1") && params.ctypes.equals("1")) {
            tabTeamG.selected();
        } else if (params.ctype.equals("2") && params.ctypes.equals("0")) {
            tabDaQiu.selected();
        } else if (params.ctype.equals("2") && params.ctypes.equals("1")) {
            tabXiaoQiu.selected();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabTeamH:
                params.ctype = "1";
                params.ctypes = "0";
                break;
            case R.id.tabTeamG:
                params.ctype = "1";
                params.ctypes = "1";
                break;
            case R.id.tabDaQiu:
                params.ctype = "2";
                params.ctypes = "0";
                break;
            case R.id.tabXiaoQiu:
                params.ctype = "2";
                params.ctypes = "1";
                break;
        }
        // Every click handled here reloads from the first page with whatever pair params now
        // holds.
        requestData(0);
    }
}
