/*
 * Loads start-up data over HTTP from a started Android service: scroll images, a bid 5 news list,
 * football hot-ranking votes and comments, Bobi rankings and news boards 6 to 12. onCreate fires
 * every request at once, and each request skips itself when its AppContext list already holds
 * data. Each handler sets a Running flag in AppContext and sends a SendBoardcast broadcast with
 * the request's flag string, both when the call starts and when it ends. On failure, scroll
 * images, the bid 5 list and boards 6 to 12 are reloaded from the FinalDb store; the ranking lists
 * are left unchanged.
 */
package com.lanvalia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanvalia.AppContext;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.utils.Log;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class InitRequestService extends Service {
	
	/**
	 * Set to the service itself in onCreate before any request starts; the anonymous handlers use
	 * it for the HTTP calls, the parsing and the broadcasts.
	 */
	private Context mContext;

	/**
	 * Flag strings sent with each broadcast so a receiver can tell which request changed state;
	 * each pairs with one Running field in AppContext.
	 */
	public static final String FLAG_SCROLL_IMAGE = "FLAG_SCROLL_IMAGE";
	public static final String FLAG_TOP_FAST_NEWS = "FLAG_TOP_FAST_NEWS";
	public static final String FLAG_VOTE_COMM = "FLAG_VOTE_COMM";
	public static final String FLAG_BOBI_RANK = "FLAG_BOBI_RANK";

	/**
	 * News board flags are the board number as a decimal string, so bid 6 broadcasts "6" and bid
	 * 12 broadcasts "12".
	 */
	public static final String FLAG_NEWS_BID6 = "6";
	public static final String FLAG_NEWS_BID7 = "7";
	public static final String FLAG_NEWS_BID8 = "8";
	public static final String FLAG_NEWS_BID9 = "9";
	public static final String FLAG_NEWS_BID10 = "10";
	public static final String FLAG_NEWS_BID11 = "11";
	public static final String FLAG_NEWS_BID12 = "12";

	/**
	 * Returning null means the service cannot be bound and only runs when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the requests below, because their handlers read mContext when the
		// callbacks run.
		mContext = this;
		// The requests are asynchronous, so these calls return at once and responses may arrive in
		// any order; the Running flags, not the call order, tell when each result is ready.
		requestScrollImage();requestTopFastNews();requestHotRankingVoteCommZq();
		requestBobiRank();requestNews(6);requestNews(7);requestNews(8);requestNews(9);requestNews(10);
		requestNews(11);requestNews(12);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches scroll images; on success it replaces both the AppContext list and the stored
	 * ScrollImgBean rows, and on failure it falls back to the stored rows.
	 */
	private void requestScrollImage() {
		// A non-empty list means the images are already loaded, so no request and no broadcast
		// happen, and the Running flag keeps whatever value it had.
		if (AppContext.getInstance().scrollImgs.size() > 0)
			return;
		Http.getScrollImg(this, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// Set before broadcasting, so a receiver that checks the flag on this broadcast
				// sees the request as running.
				AppContext.getInstance().scrollImgRunning = true;
				SendBoardcast.initRequestState(mContext, FLAG_SCROLL_IMAGE);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.e("滚动图片加载完成","onSuccess");
				AppContext.getInstance().scrollImgs = ExJson.resolvScrollImg( mContext,content);
				// Deleting all rows before saving leaves the table holding only the images from
				// this response rather than adding them to rows from earlier loads.
				AppContext.getFinalDb().deleteAll(ScrollImgBean.class);
				AppContext.finalDbSaveAll(AppContext.getInstance().scrollImgs);
				// Cleared only after the list and table are updated, so a receiver that sees false
				// can read the new list.
				AppContext.getInstance().scrollImgRunning = false;
				SendBoardcast.initRequestState(mContext, FLAG_SCROLL_IMAGE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("滚动图片加载完成","onFailure");
				// A failed request still leaves the images from the last successful load, if any
				// were stored.
				AppContext.getInstance().scrollImgs = AppContext.getFinalDb().findAll(ScrollImgBean.class);
				// Keep the list non-null, as for the top fast news below.
				if (AppContext.getInstance().scrollImgs == null) {
					AppContext.getInstance().scrollImgs = new ArrayList<ScrollImgBean>();
				}
				AppContext.getInstance().scrollImgRunning = false;
				SendBoardcast.initRequestState(mContext, FLAG_SCROLL_IMAGE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only logs; the flag and the broadcast are handled in onSuccess and onFailure.
				Log.e("getScrollImg","onFinish");
			}
		});
	}
	
	/**
	 * 请求焦点快讯
	 */
	private void requestTopFastNews(){
		// Board 5 is fetched through the generic news URL, the same path requestNews uses for
		// boards 6 to 12.
		if(AppContext.getInstance().topFastNews.size() > 0) return;
		Http.requestData( mContext, Http.getNewsUrl(5), new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				AppContext.getInstance().topFastNewsRunning = true;
				SendBoardcast.initRequestState(mContext, FLAG_TOP_FAST_NEWS);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.e("焦点快讯加载完成", "onSuccess");
				// A fresh list replaces the old one and is passed to resolvNews with the response
				// and board number 5.
				AppContext.getInstance().topFastNews = new ArrayList<NewsBean>();
				ExJson.resolvNews(mContext
						, AppContext.getInstance().topFastNews, content, 5);
				AppContext.getInstance().topFastNewsRunning = false;
				SendBoardcast.initRequestState(mContext, FLAG_TOP_FAST_NEWS);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("焦点快讯加载完成", "onFailure");
				// Falls back to stored NewsBean rows whose bid is 5, matching the board of the
				// request above.
				AppContext.getInstance().topFastNews = AppContext.getFinalDb()
						.findAllByWhere(NewsBean.class," bid=5 ");
				if (AppContext.getInstance().topFastNews == null) {
					AppContext.getInstance().topFastNews = new ArrayList<NewsBean>();
				}
				AppContext.getInstance().topFastNewsRunning = false;
				SendBoardcast.initRequestState( mContext, FLAG_TOP_FAST_NEWS);
			}
		});
	}
	
	/**
	 * 请求热门投票评论
	 */
	private void requestHotRankingVoteCommZq(){
		// Skips only when both lists hold data; if either is empty, both are requested again,
		// since one call serves votes and comments together.
		if (AppContext.getInstance().hRZqVoteBeans.size() > 0
				&& AppContext.getInstance().hRZqCommBeans.size() > 0)
			return;
		// "zq" selects the ranking set this method loads; its handler touches only the hRZq lists.
		Http.getHotRanking( mContext, "zq", new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						AppContext.getInstance().hRRunning = true;
						SendBoardcast.initRequestState( mContext, FLAG_VOTE_COMM);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.e("热门足球投票评论加载完成", "onSuccess");
						// The existing AppContext lists are handed to resolvHotRanking together
						// with the response; no new lists are assigned here.
						ExJson.resolvHotRanking( mContext
								,AppContext.getInstance().hRZqVoteBeans
								,AppContext.getInstance().hRZqCommBeans
								,content);
						AppContext.getInstance().hRRunning = false;
						SendBoardcast.initRequestState( mContext, FLAG_VOTE_COMM);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("热门足球投票评论加载完成", "onFailure");
						// There is no stored fallback here, so the vote and comment lists keep
						// whatever they held before and may stay empty.
						AppContext.getInstance().hRRunning = false;
						SendBoardcast.initRequestState( mContext, FLAG_VOTE_COMM);
					}
		});
	}
	
	/**
	 * 博币排行请求
	 */
	private void requestBobiRank() {
		// All four periods come from one call, so a single empty list is enough to request them
		// all again.
		if (AppContext.getInstance().bosDay.size() > 0
				&& AppContext.getInstance().bosWeek.size() > 0
				&& AppContext.getInstance().bosMonth.size() > 0
				&& AppContext.getInstance().bosAll.size() > 0)
			return;
		Http.getBobiRanking( mContext
				, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						AppContext.getInstance().bobiRankRunning = true;
						SendBoardcast.initRequestState( mContext, FLAG_BOBI_RANK);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.e("博币排行加载完成", "onSuccess");
						// One response serves day, week, month and all-time ranks; resolv8Bobi
						// receives all four lists and the raw content.
						ExJson.resolv8Bobi( mContext
								,AppContext.getInstance().bosDay
								,AppContext.getInstance().bosWeek
								,AppContext.getInstance().bosMonth
								,AppContext.getInstance().bosAll
								,content);
						AppContext.getInstance().bobiRankRunning = false;
						SendBoardcast.initRequestState( mContext, FLAG_BOBI_RANK);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("博币排行加载完成", "onFailure");
						// As with the hot ranking, a failure leaves the four lists unchanged and
						// only ends the running state.
						AppContext.getInstance().bobiRankRunning = false;
						SendBoardcast.initRequestState( mContext, FLAG_BOBI_RANK);
					}
		});
	}
	
	/**
	 * 新闻请求，对应列表已有数据时不再请求
	 * 
	 * @param bid 新闻板块编号
	 */
	private void requestNews(final int bid){
		// bid is final so the anonymous handler below can read it. Only boards 6 to 12 have a
		// cached-list check; for example, bid 8 returns here when newsbid8 already has items.
		switch (bid) {
		case 6:
			if (AppContext.getInstance().newsbid6.size() > 0)
				return;
			break;
		case 7:
			if (AppContext.getInstance().newsbid7.size() > 0)
				return;
			break;
		case 8:
			if (AppContext.getInstance().newsbid8.size() > 0)
				return;
			break;
		case 9:
			if (AppContext.getInstance().newsbid9.size() > 0)
				return;
			break;
		case 10:
			if (AppContext.getInstance().newsbid10.size() > 0)
				return;
			break;
		case 11:
			if (AppContext.getInstance().newsbid11.size() > 0)
				return;
			break;
		// As the last case, case 12 needs no break. A bid outside 6 to 12 matches no case and goes
		// straight on to the request.
		case 12:
			if (AppContext.getInstance().newsbid12.size() > 0)
				return;
		}
		// The same board number picks the URL and, in each callback, the list, Running flag and
		// flag string; a bid outside 6 to 12 still sends the request, but its callbacks match no
		// case, so nothing is set or broadcast.
		Http.requestData( mContext, Http.getNewsUrl(bid), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// For example, bid 10 sets newsbid10Running and broadcasts
						// FLAG_NEWS_BID10, whose value is "10".
						switch (bid) {
						case 6:
							AppContext.getInstance().newsbid6Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID6);
							break;
						case 7:
							AppContext.getInstance().newsbid7Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID7);
							break;
						case 8:
							AppContext.getInstance().newsbid8Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID8);
							break;
						case 9:
							AppContext.getInstance().newsbid9Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID9);
							break;
						case 10:
							AppContext.getInstance().newsbid10Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID10);
							break;
						case 11:
							AppContext.getInstance().newsbid11Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID11);
							break;
						case 12:
							AppContext.getInstance().newsbid12Running = true;
							SendBoardcast.initRequestState( mContext,FLAG_NEWS_BID12);
							break;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Each case passes the board's existing list, which the check at the top
						// found empty, to resolvNews, then clears the flag and broadcasts.
						switch (bid) {
						case 6:
							Log.e("新闻6加载完成", "onSuccess");
							// resolvNews gets the board number as its last argument, the same
							// value used to build the URL.
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid6
									, content, 6);
							AppContext.getInstance().newsbid6Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID6);
							break;
						case 7:
							Log.e("新闻7加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid7
									, content, 7);
							AppContext.getInstance().newsbid7Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID7);
							break;
						case 8:
							Log.e("新闻8加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid8
									, content, 8);
							AppContext.getInstance().newsbid8Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID8);
							break;
						case 9:
							Log.e("新闻9加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid9
									, content, 9);
							AppContext.getInstance().newsbid9Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID9);
							break;
						case 10:
							Log.e("新闻10加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid10
									, content, 10);
							AppContext.getInstance().newsbid10Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID10);
							break;
						case 11:
							Log.e("新闻11加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid11
									, content, 11);
							AppContext.getInstance().newsbid11Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID11);
							break;
						case 12:
							Log.e("新闻12加载完成", "onSuccess");
							ExJson.resolvNews(mContext
									, AppContext.getInstance().newsbid12
									, content, 12);
							AppContext.getInstance().newsbid12Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID12);
							break;
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Each case swaps in the board's stored rows, or a new empty list if the
						// query returns null, and then ends the running state.
						switch (bid) {
						case 6:
							Log.e("新闻6加载完成", "onFailure");
							// The where clause is built from bid, so for bid 6 it reads " bid=6 "
							// and selects only that board's stored rows.
							AppContext.getInstance().newsbid6 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid6 == null) {
								AppContext.getInstance().newsbid6 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid6Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID6);
							break;
						case 7:
							Log.e("新闻7加载完成", "onFailure");
							AppContext.getInstance().newsbid7 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid7 == null) {
								AppContext.getInstance().newsbid7 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid7Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID7);
							break;
						case 8:
							Log.e("新闻8加载完成", "onFailure");
							AppContext.getInstance().newsbid8 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid8 == null) {
								AppContext.getInstance().newsbid8 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid8Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID8);
							break;
						case 9:
							Log.e("新闻9加载完成-----", "onFailure");
							AppContext.getInstance().newsbid9 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid9 == null) {
								AppContext.getInstance().newsbid9 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid9Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID9);
							break;
						case 10:
							Log.e("新闻10加载完成", "onFailure");
							AppContext.getInstance().newsbid10 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid10 == null) {
								AppContext.getInstance().newsbid10 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid10Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID10);
							break;
						case 11:
							Log.e("新闻11加载完成", "onFailure");
							AppContext.getInstance().newsbid11 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid11 == null) {
								AppContext.getInstance().newsbid11 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid11Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID11);
							break;
						case 12:
							Log.e("新闻12加载完成", "onFailure");
							AppContext.getInstance().newsbid12 = AppContext
									.getFinalDb().findAllByWhere(
											NewsBean.class, " bid="+ bid + " ");
							if (AppContext.getInstance().newsbid12 == null) {
								AppContext.getInstance().newsbid12 = new ArrayList<NewsBean>();
							}
							AppContext.getInstance().newsbid12Running = false;
							SendBoardcast.initRequestState( mContext, FLAG_NEWS_BID12);
							break;
						}
					}
		});
	}
}
