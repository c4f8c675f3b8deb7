/*
 * Shows the topics of one forum, whose id arrives as the "fid" extra, in a pull-to-refresh list
 * that loads more pages as the user scrolls. A sliding drawer holds three filters; each rewrites
 * the shared mParams and reloads from page 1. Every network load runs in a TopicListTask, which
 * reads and changes the activity's fields (mPage, mParams, mError, mHasData, mLoadFinish) and then
 * fills or extends mData for the adapter. The last refresh time is stored per forum and filter,
 * and it decides whether a load shows as a pull-refresh or as a reload.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.renvizo.app.model.Topic;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.MultiDirectionSlidingDrawer;
import com.renvizo.app.widget.PullToRefreshBase;
import com.renvizo.app.widget.PullToRefreshListView;
import com.renvizo.app.widget.SildingFinishLayout;
import com.renvizo.bbs.adapter.TopicAdapter;
import com.renvizo.bbs.function.BBSHttpApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends Activity {

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private TopicAdapter mAdapter;
    /**
     * The list the adapter shows: a refresh or reload replaces it with the task's list, and a
     * load-more appends to it.
     */
    private List<Topic> mData = new ArrayList<Topic>();

    private EmptyView mEmptyView;
    private Activity mContext;
    private View mFooter;

    private TextView mHeadTitleText;
    /**
     * Query parameters that URLs.getBBSTopicListByFidUrl turns into the request; its filter is
     * also part of the key under which the refresh time is stored.
     */
    private URLs mParams = new URLs();
    /**
     * Page number last requested: set to 1 by filters, refresh and reload, and raised by one on
     * the background thread for each load-more.
     */
    private int mPage = 1;
    private int mFid = 0;

    /**
     * Starts false, so load-more on scroll cannot start until the first task has finished.
     */
    private boolean mLoadFinish;

    /**
     * Whether another page may exist, worked out from the size of the last result in
     * onPostExecute.
     */
    private boolean mHasData;
    /**
     * Written in doInBackground and read in onPostExecute to show the failure toast.
     */
    private boolean mError;

    private ImageButton mBtnEdit;
    private MultiDirectionSlidingDrawer mSlidingDrawer;
    private TextView mCurrentText, filterLastpostText, filterDatelineText, filterDigestText;
    private ImageView mDropdownView;

    /**
     * One listener serves the back and edit buttons, the drawer and the three filter labels, told
     * apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_back:
                    APPUtils.closeActivity(mContext);
                    break;
                case R.id.btn_edit:
                    intent = new Intent(mContext, PostingActivity.class);
                    intent.putExtra("fid", mFid);
                    // Request code 200 is what onActivityResult checks before refreshing after a
                    // post.
                    APPUtils.startActivityForResult(mContext, intent, 200);
                    break;
                case R.id.filter_lastpost_text:
                    btnSelected((TextView) v);
                    mCurrentText.setText("最后回复");
                    mPage = 1;
                    // clear() resets every parameter, so fid has to be set again after it; the
                    // digest filter sets digest to "1" and leaves orderby unset.
                    mParams.clear();
                    mParams.page = mPage;
                    mParams.filter = "lastpost";
                    mParams.orderby = "lastpost";
                    mParams.fid = mFid;
                    // Because the stored refresh time is keyed by filter, each filter keeps its
                    // own last-refresh time.
                    loadDataByFilter();
                    break;
                case R.id.filter_dateline_text:
                    btnSelected((TextView) v);
                    mCurrentText.setText("最新发布");
                    mPage = 1;
                    mParams.clear();
                    mParams.page = mPage;
                    mParams.filter = "author";
                    mParams.orderby = "dateline";
                    mParams.fid = mFid;
                    loadDataByFilter();
                    break;
                case R.id.filter_digest_text:
                    btnSelected((TextView) v);
                    mCurrentText.setText("精华帖");
                    mPage = 1;
                    mParams.clear();
                    mParams.page = mPage;
                    mParams.filter = "digest";
                    mParams.digest = "1";
                    mParams.fid = mFid;
                    loadDataByFilter();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnTopicItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The loading-more footer sits past the adapter's items.
            if (position >= mAdapter.getCount()) return;
            Topic topic = (Topic) mAdapter.getItem(position);
            // The topic opens only when the user's readaccess is at least the topic's readperm;
            // otherwise a toast shows the level required.
            if ((AppContext.getUserInfo().readaccess >= topic.readperm)) {
                Intent intent = new Intent(mContext, TopicDescActivity.class);
                intent.putExtra("tid", topic.tid);
                APPUtils.startActivity(mContext, intent);
            } else {
                APPUtils.toast(mContext, "报歉,本帖要求阅读权限高于" + topic.readperm + "才能浏览!");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The flag chooses between the day and night versions of the layout.
        setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bbs_topic_layout : R.layout.night_bbs_topic_layout);
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                mContext.finish();
            }
        });
        // With no "fid" extra the forum id is 0, and that goes straight into the query.
        mFid = getIntent().getIntExtra("fid", 0);
        mParams.fid = mFid;
        mParams.filter = "lastpost";
        mParams.orderby = "lastpost";
        mEmptyView = (EmptyView) findViewById(android.R.id.empty);
        mEmptyView.setReloadImage();
        // Tapping the empty view retries through the same timestamp check as the first load.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadDataByFilter();
            }
        });
        mHeadTitleText = (TextView) findViewById(R.id.head_title_text);
        mHeadTitleText.setText(getIntent().getStringExtra("forum_name"));
        mHeadTitleText.setBackgroundDrawable(null);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mOnClickListener);
        mBtnEdit = (ImageButton) findViewById(R.id.btn_edit);
        mBtnEdit.setVisibility(View.VISIBLE);
        mBtnEdit.setOnClickListener(mOnClickListener);

        final View listOffsetView = findViewById(R.id.list_offset);
        mDropdownView = (ImageView) findViewById(R.id.dropdown_view);
        mSlidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        mSlidingDrawer.setOnClickListener(mOnClickListener);
        mSlidingDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                listOffsetView.setVisibility(View.GONE);
                mDropdownView.setBackgroundResource(R.drawable.filterbararrow_down);
            }
        });
        mSlidingDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                listOffsetView.setVisibility(View.VISIBLE);
                mDropdownView.setBackgroundResource(R.drawable.filterbararrow_up);

            }
        });
        mCurrentText = (TextView) findViewById(R.id.current_text);
        filterLastpostText = (TextView) findViewById(R.id.filter_lastpost_text);
        filterDatelineText = (TextView) findViewById(R.id.filter_dateline_text);
        filterDigestText = (TextView) findViewById(R.id.filter_digest_text);
        filterLastpostText.setOnClickListener(mOnClickListener);
        filterDatelineText.setOnClickListener(mOnClickListener);
        filterDigestText.setOnClickListener(mOnClickListener);
        btnSelected(filterLastpostText);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        // Refresh starts a "refresh" task. Reload starts a task with no mode, which also resets to
        // page 1 but passes a different second argument to the API.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                TopicListTask task = new TopicListTask("refresh");
                task.execute();
            }
        });
        mPullRefreshListView.setOnReloadListener(new PullToRefreshBase.OnReloadListener() {
            public void onReload() {
                TopicListTask task = new TopicListTask();
                task.execute();
            }
        });

        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new TopicAdapter(mContext);
        // The footer is added before setAdapter and removed right after. On older ListView
        // versions a footer can only be added later if one was present when the adapter was set,
        // and the scroll listener adds this footer back later.
        mFooter = getLayoutInflater().inflate(
                AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.common_loading_more : R.layout.night_common_loading_more, null);
        mListView.addFooterView(mFooter);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mFooter);
        mListView.setOnScrollListener(new ScrollListener());
        mListView.setOnItemClickListener(mOnTopicItemClickListener);

        mParams.filter = "lastpost";
        mParams.orderby = "lastpost";
        // First load: the stored refresh time decides between the refresh and reload paths.
        loadDataByFilter();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 取得刷新时间
     */
    private long getRefreshTimeStamp() {
        // Key example: fid 12 with filter "lastpost" reads "bbs_fid_12_lastpost". When nothing is
        // stored yet, the current time is saved, but 0 is still returned for this call.
        long timestamp = PrefUtil.getRefreshPref(mContext).getLong("bbs_fid_" + mFid + "_" + mParams.filter, 0);
        if (timestamp <= 0) {
            saveRefreshTimeStamp();
        }
        return timestamp;
    }

    private long saveRefreshTimeStamp() {
        // Saves one reading of the clock and returns a second reading, so the two can differ by a
        // few milliseconds.
        PrefUtil.saveRefreshPref(
                mContext,
                "bbs_fid_" + mFid + "_" + mParams.filter,
                System.currentTimeMillis()
        );
        return System.currentTimeMillis();
    }

    private final class ScrollListener implements AbsListView.OnScrollListener {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            // Example: with 20 rows counted and the last visible position at 19, the end has been
            // reached. Loading also needs mHasData, so it stops after a short page.
            if ((lastVisiblePosition + 1) == totalItemCount && mHasData && mLoadFinish) {
                // Cleared before starting so that repeated onScroll callbacks don't launch
                // duplicate tasks. onPostExecute sets it back to true. Without a network nothing
                // starts and it stays true, so a later scroll tries again.
                if (APPUtils.isNetworkAvailable(mContext)) {
                    mLoadFinish = false;
                    // The footer is added only when it is absent, so it never appears twice.
                    if (mListView.getFooterViewsCount() <= 0) {
                        mListView.addFooterView(mFooter);
                    }
                    TopicListTask task = new TopicListTask("loadmore");
                    task.execute();
                }
            }
        }

    }

    protected void loadDataByFilter() {
        long timestamp = getRefreshTimeStamp();
        mPullRefreshListView.setTimestamp(timestamp);
        // A stamp that passes APPUtils.isCanRefresh puts the list into refreshing state; otherwise
        // it is set to reload.
        if (APPUtils.isCanRefresh(timestamp)) {
            mPullRefreshListView.setRefreshing();
        } else {
            mPullRefreshListView.setReload();
        }
    }

    private void btnSelected(TextView v) {
        filterLastpostText.setBackgroundResource(android.R.color.transparent);
        filterDatelineText.setBackgroundResource(android.R.color.transparent);
        filterDigestText.setBackgroundResource(android.R.color.transparent);
        v.setBackgroundResource(R.drawable.btn_title_bar);
    }

    /**
     * Loads one page in the background. loadmode picks the behaviour: "refresh", "loadmore", or
     * null for a reload.
     */
    private class TopicListTask extends AsyncTask<Void, Void, String[]> {
        private String loadmode;
        /**
         * Starts as an empty list, so if the request throws, onPostExecute sees zero topics.
         */
        private List<Topic> topicList = new ArrayList<Topic>();

        TopicListTask() {

        }

        TopicListTask(String mode) {
            loadmode = mode;
        }

        @Override
        protected void onPreExecute() {
            mError = false;
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Each mode builds the URL from mParams after setting its page, and passes its own
                // second argument to getTopicListByFid.
                if ("refresh".equals(loadmode)) {
                    mPage = 1;
                    mParams.page = mPage;
                    topicList = BBSHttpApi.getTopicListByFid(URLs.getBBSTopicListByFidUrl(mParams), 5);
                } else if ("loadmore".equals(loadmode)) {
                    mPage++;
                    mParams.page = mPage;
                    topicList = BBSHttpApi.getTopicListByFid(URLs.getBBSTopicListByFidUrl(mParams), 1);
                } else {
                    mPage = 1;
                    mParams.page = mPage;
                    topicList = BBSHttpApi.getTopicListByFid(URLs.getBBSTopicListByFidUrl(mParams), 6);
                }
            } catch (Exception e) {
                // A failure only sets the flag and logs; the toast is shown on the UI thread in
                // onPostExecute.
                mError = true;
                Log.i("error", mContext.getLocalClassName());
                e.printStackTrace();
            }
            // The result is always null; the data reaches onPostExecute through the topicList
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // 提示错误
            if (mError) {
                APPUtils.toast(mContext, getResources().getString(R.string.loading_fail));
            }
            //保存刷新时间
            if (mPullRefreshListView.onRefreshComplete() && APPUtils.isNetworkAvailable(mContext)) {
                if ("refresh".equals(loadmode)) {
                    mPullRefreshListView.setTimestamp(saveRefreshTimeStamp());
                }
            }
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mFooter);
            }
            // Allows the scroll listener to start the next load-more.
            mLoadFinish = true;

            // 请求每页数量判定是否显示下一页
            mHasData = (mPage == 1 && topicList.size() > 0) || (mPage > 1 && topicList.size() == 50);

            if ("loadmore".equals(loadmode)) {
                mData.addAll(topicList);
                mAdapter.setList(mData);
                mAdapter.notifyDataSetChanged();
            } else {
                // The old list, which the adapter still holds, is emptied before mData is pointed
                // at the new one.
                mData.clear();
                mData = topicList;
                mAdapter.setList(mData);
                mAdapter.notifyDataSetChanged();

                mListView.setSelection(0);
                // A refresh or reload with no topics, including a failed request, shows the empty
                // view with its reload image.
                mEmptyView.setVisibility(topicList.size() > 0 ? View.GONE : View.VISIBLE);
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful post from PostingActivity, matched by request code 200, triggers a refresh
        // from page 1.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            TopicListTask task = new TopicListTask("refresh");
            task.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
