/*
 * Adds page-by-page loading to BaseListView through one entry point, getNextData. Pull-to-refresh
 * and subclass attach code pass true to restart from page one. Reaching the bottom and the
 * footer's retry pass false to append the next page. isBusy allows one request at a time. The
 * subclass builds the request in requestHttp and parses it in resolvJsonReturnCount, whose
 * returned total stops further pages.
 */
package com.lanvalia.widget.listview;

import android.content.Context;

import com.lanvalia.utils.Log;
import com.lanvalia.widget.pull.lib.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public abstract class PageBaseListView<T> extends BaseListView<T> {
	private boolean isLoaded = false;
	private boolean isBusy = false;
	/**
	 * Pages loaded so far; the next request asks for page index+1.
	 */
	private int index = 0;
	/**
	 * Total items expected. It starts at 1, so an empty list still passes the check at the first
	 * non-clean call.
	 */
	private int count = 1;
	
	public PageBaseListView(Context context) {
		super(context);
		
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
				getNextData(true);
			}
			@Override
			public void onLoading() {
			}
		});
		
		footerView.setOnReLoadListener(new FooterView.OnReLoadListener() {
			@Override
			public void reLoad() {
				getNextData(false);
			}
		});
	}
	
	@Override
	protected void scrollToBottom() {
		getNextData(false);
	}
	
	protected void getNextData(final boolean isCleanData){
		// A busy call is dropped, not queued; a dropped refresh still ends its pull indicator so
		// it does not hang.
		if (isBusy){
			Log.e("getNextData","busy");
			if (isCleanData)
				onRefreshComplete();
			return;
		}else {
			Log.e("getNextData","not busy");
		}
		// Example: with 40 items loaded and count 57, page index+1 is requested. Once 57 are
		// loaded, only a refresh sends another request.
		if (getCount() < count || isCleanData){
			if (isCleanData){
				index = 0;
				count = 1;
			}
			// Pages are 1-based: index 0 requests page "1". Busy until the answer is in.
			isBusy = true;
			requestHttp((index+1) + "", new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					// Only appends show the footer spinner; a refresh uses the pull indicator
					// instead.
					if (!isCleanData)
						footerView.setLoading();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					if (isCleanData){
						// The old rows are cleared only after the new page arrives, so a failed
						// refresh keeps them.
						getData().clear();
						onRefreshComplete();
					}
					String countStr = resolvJsonReturnCount(getData(), content);
					notifyDataSetChanged();
					isLoaded = true;
					try { 
						// index advances before parsing. A total that fails to parse sets count to
						// 0, which stops further pages.
						index++;
						count = Integer.parseInt(countStr);
					} catch (Exception e) { 
						count = 0;
					}
					//请求成功
					requestComplete();
					// Cleared after requestComplete, so a getNextData call made from that hook
					// would be dropped as busy.
					isBusy = false;
					
					if (getCount() >= count)
						footerView.loadComplete();
				}
				
				@Override
	            public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// index and count are left as they were, so a retry from the footer asks for
					// the same page again.
					footerView.loadFail("服务器无响应,点击重试!");
					onRefreshComplete();
					isBusy = false;
				}
			});
		}
	}
	
	/**
	 * Hook run after each successful parse; it does nothing unless a subclass overrides it.
	 */
	protected void requestComplete(){
	}
	
	protected abstract String resolvJsonReturnCount(List<T> data, String json);
	
	protected abstract void requestHttp(String index, AsyncHttpResponseHandler asyncHttpResponseHandler);
}
