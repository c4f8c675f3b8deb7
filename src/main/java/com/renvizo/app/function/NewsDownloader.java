/*
 * Prefetches news for the subscribed columns in the background. The subscription list comes from
 * the local database, each column's first page of news is requested, and then a detail request is
 * made for each collected item. download() starts one AsyncTask per call. The task resets and then
 * updates the shared flags mExit, mFinish and mError, while exit() only sets mExit, which the task
 * checks after each request.
 */
package com.renvizo.app.function;

import android.content.Context;
import android.os.AsyncTask;

import com.renvizo.app.db.NewsSubscribeDAO;
import com.renvizo.app.model.News;
import com.renvizo.app.model.Subscribe;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.news.function.NewsHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsDownloader {

    /**
     * Shared by every request of the task; each request clears it first so a column id or news id
     * from the previous request does not carry into the next URL.
     */
    private URLs mParams = new URLs();

    private Context mContext;
    private List<Subscribe> mSubscribeList = new ArrayList<>();
    private boolean mExit;
    private boolean mFinish;
    private boolean mError;

    public NewsDownloader(Context context) {
        mContext = context;
    }

    // 停止下载
    public void exit() {
        this.mExit = true;
    }

    public boolean getExit() {
        return this.mExit;
    }

    /* 公开的调用下载方法 */
    public void download(DownloadProgressListener listener) throws Exception {
        // Each call makes and runs a new task; two tasks at once would share the flags, mParams
        // and mSubscribeList of this object.
        new MyTask(listener).execute();
    }

    private class MyTask extends AsyncTask<Void, Void, Void> {
        DownloadProgressListener listener;

        public MyTask(DownloadProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Collects data and banner entries from every column in request order; the detail loop
         * walks this list.
         */
        List<News> newsList = new ArrayList<>();

        protected void onPreExecute() {
            // Flags are reset on the UI thread before the background work, so an earlier run's
            // exit or error does not stop or fail this one.
            mError = false;
            mExit = false;
            mFinish = false;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int count = 0;
                NewsSubscribeDAO dao = new NewsSubscribeDAO(mContext);
                mSubscribeList = dao.queryForList();
                int size = mSubscribeList.size();
                //获取栏目数据
                for (Subscribe subscribe : mSubscribeList) {
                    mParams.clear();
                    mParams.cid = subscribe.cid;
                    mParams.page = 1;
                    Map<String, Object> map = NewsHttpApi.getNewsList(URLs.getNewsListUrl(mParams), 5);
                    // A null map or a missing key skips that part of the column; a value under
                    // either key is cast to a list of News without checks.
                    if (null != map && map.containsKey("data")) {
                        newsList.addAll((List<News>) map.get("data"));// 获取栏目下的新闻
                    }
                    if (null != map && map.containsKey("banner")) {
                        newsList.addAll((List<News>) map.get("banner"));// 会有banner广告
                    }
                    count++;
                    // During the column loop the listener gets the running column count (1, 2,
                    // 3...), not a percentage.
                    listener.onDownloadSize(count);
                    // Exit is checked only after a request finishes, so the column loop stops at
                    // the next column; the news loop then makes one detail request before it sees
                    // the flag and stops.
                    if (mExit) {
                        break;
                    }
                }
                // 给listener计算一个总量，总栏目＋总新闻
                int total = count + newsList.size();
                // Starts from the share already done, in percent of columns plus news items. For
                // example, 4 columns and 36 news give a total of 40 and a start of 10. With no
                // columns and no news there is nothing to do.
                int oldProgress = total > 0 ? count * 100 / total : 100;
                for (News news : newsList) {
                    mParams.clear();
                    mParams.id = news.id;
                    // The detail response is discarded here.
                    NewsHttpApi.getNewsDesc(URLs.getNewsDescUrl(mParams), 5);
                    count++;
                    // Example: total 40, count 11 gives 27. oldProgress is never raised, so every
                    // step above the starting share is reported, and with more than 100 items the
                    // same percent can be sent twice.
                    int progress = count * 100 / total;
                    if (progress > oldProgress) {
                        listener.onDownloadSize(progress);
                    }
                    if (mExit) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failed request or cast lands here and ends the whole run, so later columns
                // and details are skipped.
                mError = true;
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Both branches set mExit, so getExit() reads true once the task ends; only success
            // sets mFinish.
            if (mError) {
                mExit = true;
                APPUtils.toast(mContext, "下载失败，请重新下载");
            } else {
                mExit = true;
                mFinish = true;
                super.onPostExecute(result);
            }
        }
    }
}
