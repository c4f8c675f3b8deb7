/*
 * Static helpers that send every network request the app makes. Each public method gets a fresh
 * AsyncHttpClient from getClient, fills RequestParams from its arguments or a parameter object,
 * logs the target, and hands the reply to the caller's AsyncHttpResponseHandler. All clients share
 * one persistent cookie store, so cookies set by a reply such as the one to doLogin are sent with
 * later calls such as posting or logging out. Form hash and member uid are read from LoginConfigs
 * at call time. Nothing is returned: results arrive only through the handler callbacks, and a call
 * that returns early never notifies its handler.
 */
package com.lanvalia.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.renvizo.cyh.util.NormalSetting;
import com.renvizo.cyh.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class Http {
	public static final String SCORE_ALL_MATCH = "http://d.portal.example/Mobile.Web/live.aspx?lang=zh-tw";
	public static final String SCORE_GUNQIU_MATCH = "http://d.portal.example/Mobile.Web/live.aspx?lang=zh-tw&type=gunqiu";
	public static final String SubScrollString = "http://www.portal.example/forum.php?mod=viewthread&tid=";
	/**
	 * Maps block ids 5 to 12 to the JSON feed whose bid query value equals the key; filled once by
	 * the static block below.
	 */
	private static Map<Integer, String> newsMap=new HashMap<Integer, String>();
	static{
		newsMap.put(5, "http://www.portal.example/api.php?mod=json&bid=5");
		newsMap.put(6, "http://www.portal.example/api.php?mod=json&bid=6");
		newsMap.put(7, "http://www.portal.example/api.php?mod=json&bid=7");
		newsMap.put(8, "http://www.portal.example/api.php?mod=json&bid=8");
		newsMap.put(9, "http://www.portal.example/api.php?mod=json&bid=9");
		newsMap.put(10, "http://www.portal.example/api.php?mod=json&bid=10");
		newsMap.put(11, "http://www.portal.example/api.php?mod=json&bid=11");
		newsMap.put(12, "http://www.portal.example/api.php?mod=json&bid=12");
	}
	/**
	 * Returns null for any bid outside 5 to 12, for example 4 (the scroll feed, which getScrollImg
	 * requests directly) or 13.
	 */
	public static String getNewsUrl(int bid){
		return newsMap.get(bid);
	}
	/**
	 * 
	 * @category 获取HTTP连接客户端
	 * @param context
	 * @return
	 * 
	 */
	private static AsyncHttpClient getClient(Context context) {
		// A new client is built for every request, so nothing is shared between calls except what
		// the cookie store persists.
		AsyncHttpClient client = new AsyncHttpClient();

		// HTTP cookie store
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		// Cookies received on any reply are saved here and replayed on later requests, which is
		// how a login session carries over.
		client.setCookieStore(myCookieStore);

		return client;
	}
	/**
	 * 登录功能
	 */
	private static final String LoginUrl="http://www.portal.example/source/plugin/mobile/mobile.php?module=login&action=login&loginsubmit=yes&lssubmit=1&from=1";
	/**
	 * Username and password go in the POST body; the server's reply, including any session
	 * cookies, reaches the handler and the cookie store.
	 */
	public static void doLogin(Context context,String username,String password,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("Content-Type", "application/x-www-form-urlencoded");
		params.put("username", username);
		params.put("password", password);
		Log.e("doLogin", LoginUrl);
		myClient.post(LoginUrl, params, handler);
	}
	/**
	 * 彩票论坛入口
	 */
	private static final String CPLTUrlString="http://www.portal.example/source/plugin/mobile/mobile.php?module=forumdisplay";
	/**
	 * Page and fid are sent as strings in the body, while the module selector stays in the query
	 * part of the URL.
	 */
	public static void getZuCaiLunJian(Context context,String page,String fid,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("fid", fid);
		Log.e("getZuCaiLunJian", CPLTUrlString+"&" + params.toString());
		myClient.post(CPLTUrlString, params, handler);
	}
	/**
	 * 根据tid，获取帖子内容
	 */
	private static final String TidDetailUrl="http://www.portal.example/source/plugin/mobile/mobile.php?module=viewthread&";
	/**
	 * The URL ends with "&" and tid and page travel in the POST body, so the trailing "&" only
	 * shows in the logged string.
	 */
	public static void getTidDetail(Context context,String tid,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("tid", tid);
		params.put("page", page);
		Log.e("getTopicTableDetail", TidDetailUrl+ params.toString());
		myClient.post(TidDetailUrl, params, handler);
	}
	/**
	 * 获取首页滚动图片路径以及帖子标题
	 */
	public static void getScrollImg(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		// Block id 4 is requested here directly and is not in newsMap.
		String url="http://www.portal.example/api.php?mod=json&bid=4";
		Log.e("getScrollImg", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 根据路径获取数据
	 */
	public static void requestData(Context context,String url,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		Log.e("requestData", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	public static void getData(Context context,String url,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		Log.e("requestData", url+"&" + params.toString());
		myClient.get(url, params, handler);
	}
	/**
	 * 用户退出
	 */
	public static void loginOut(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		// Logout needs the form hash saved by the app, sent along with the session cookies.
		params.put("formhash", LoginConfigs.getFormhash(context));
		String url="http://www.portal.example/source/plugin/mobile/mobile.php?module=member_logout&action=logout";
		Log.e("loginOut", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/***
	 * 竞猜的支持数据接口
	 */
	public static void vote(Context context,VoteParams voteParams,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("do", voteParams.do_1); 
		params.put("matchid", voteParams.matchid); 
		params.put("tid", voteParams.tid_1); 
		params.put("tid2", voteParams.tid2);
		params.put("lx", voteParams.lx);
        // rnd is the current time in milliseconds, so two otherwise identical requests still
        // differ in this field.
        params.put("rnd", voteParams.rnd()); 
		// Only the member uid goes in the query string; the vote fields go in the body.
		String url="http://www.portal.example/plugin.php?id=bet:bettips2&uid="+LoginConfigs.getMember_uid(context)+"&ismobile=1";
		Log.e("vote", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/***
	 * 重新载入数据
	 */
	public static void refVoteRet(Context context,VoteParams voteParams,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		// Uses the second set of fields (do_2, tid_2), distinct from the do_1 and tid_1 that vote
		// sends.
		params.put("do", voteParams.do_2); 
		params.put("tid", voteParams.tid_2); 
        params.put("rnd", voteParams.rnd());
		String url="http://www.portal.example/plugin.php?id=bet:bettips2&clear=yes&ismobile=1";
		Log.e("refVoteRet", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 
	 * @category 竞猜参与详情
	 * @param context
	 * @param voteParams 参数
	 * @param loadFlag 0为新加载 1下拉加载
	 * @param handler
	 */
	public static void getVoteUsers(Context context,VoteParams voteParams,int loadFlag,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("type_lx", voteParams.type_lx); 
		params.put("matchid", voteParams.matchid); 
		params.put("ctype", voteParams.ctype); 
		params.put("ctypes", voteParams.ctypes); 
        // CLEARLOAD resets voteParams.page to 0 and asks for page 1. LOADMORE asks for page + 1
        // only while page < totalPage: with page 2 and totalPage 3 it requests 3, with page 3 it
        // returns without sending, so the handler is never called. Any other flag sends no page
        // field. Only CLEARLOAD writes voteParams.page here; the new page number is never stored.
        switch (loadFlag) {
		case VoteParams.CLEARLOAD:
			voteParams.page = 0;
			params.put("page", String.valueOf(voteParams.page + 1));
			break;
		case VoteParams.LOADMORE:
			if (voteParams.page < voteParams.totalPage) {// 加载新的一页数据
				params.put("page", String.valueOf(voteParams.page + 1));
			} else {
				return;
			}
			break;
		}
		 
		String url="http://www.portal.example/plugin.php?id=bet:betlist&ismobile=1";
		Log.e("getVoteUsers", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 获取竞猜比赛数据
	 * @param context
	 * @param jParams
	 * @param handler
	 */
	public static void getJingCaiMatch(Context context,JingCaiParams jParams,
			AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("action",jParams.action);
		params.put("levelid",jParams.levelid);
		params.put("leagueid",jParams.leagueid);
		String url="http://www.portal.example/plugin.php?id=bet:betranking&ismobile=1";
		Log.e("getJingCaiMatch", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 
	 * @category 获取热门动态
	 * @param context
	 * @param zqlqbo
	 * @param handler
	 */
	public static void getHotRanking(Context context,String  zqlqbo,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams(); 
		// The argument becomes the file name of a static JSON file fetched with GET and no
		// parameters.
		String url="http://www.portal.example/source/plugin/bet/data/"+zqlqbo+".json";
		Log.e("getHotRankingZq", url  +  params.toString());
		myClient.get(url, params, handler);
	}
	/**
	 * 
	 * @category 竞猜记录
	 * @param context
	 * @param param
	 * @param loadFlag 0加载新数据 1加载更多 2重新加载当前页
	 * @param handler
	 */
	public static void getPersonalVoted(Context context,VoteHistoryParam param,int loadFlag,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("uid", param.uid); 
		params.put("do", param.do_); 
		params.put("type", param.type); 
		params.put("lx", param.lx);
		params.put("t",param.t);
		// 0 asks for page 1, 1 for param.page + 1, 2 repeats param.page; any other value sends no
		// page field. totalPage isn't consulted here, unlike getVoteUsers.
		switch (loadFlag) {
		case 0:
			params.put("page", "1");// 加载第一页
			break;
		case 1:
			params.put("page", String.valueOf(param.page + 1));// 加载新的一页数据
			break;
		case 2:
			params.put("page", String.valueOf(param.page));
			break;
		}
		String url="http://www.portal.example/plugin.php?id=bet:bettips&ismobile=1";
		Log.e("getPersonalVoted", url+"&" + params.toString());
		myClient.get(url, params, handler);
	}
	/**
	 * 
	 * @category 波币排行
	 * @param context
	 * @param handler
	 */
	public static void getBobiRanking(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams(); 
		String url="http://www.portal.example/source/plugin/bet/data/bo_pm.json";
		Log.e("getBobiRanking", url);
		myClient.get(url, params, handler);
	}
	/***
	 * 获取最新的版本信息
	 * @param handler
	 */
	public static void getUpdateVersion(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		// The only endpoint taken from a string resource instead of a constant in this class.
		String url=context.getResources().getString(R.string.check_new_version_url);
		Log.e("getUpdateVersion", url);
		myClient.get(url, params, handler);
	}
	/**
	 * 新建帖子
	 * @param context
	 * @param fid 论坛的fid
	 * @param subject 帖子主题
	 * @param message 帖子内容
	 * @param handler
	 */
	public static void postTid(Context context,String fid,String subject,String message,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("fid", fid); 
		params.put("formhash", LoginConfigs.getFormhash(context)); 
		// typeid is always sent as "0" for new threads.
		params.put("typeid", "0"); 
		params.put("subject", subject); 
		params.put("message", message); 
		String url="http://www.portal.example/forum.php?mod=post&action=newthread&topicsubmit=yes&inajax=1&mobile=yes";
		Log.e("postTid", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 回复帖子
	 * @param context
	 * @param tid 帖子id
	 * @param message 帖子内容
	 * @param refid 被引用的回复id，为null时不引用
	 * @param noticetrimstr
	 * @param handler
	 */
	public static void rePostTid(Context context,String tid,String message,String refid,String noticetrimstr,AsyncHttpResponseHandler handler){
		AsyncHttpClient myClient = getClient(context);
		RequestParams params = new RequestParams();
		params.put("formhash", LoginConfigs.getFormhash(context)); 
		params.put("tid", tid); 
		params.put("message", message); 
		// Quoting happens only with a non-null refid; the same id fills both reppid and reppost,
		// and noticetrimstr is sent only in that case.
		if (refid!=null) {
			params.put("reppid", refid); 
			params.put("reppost", refid); 
			params.put("noticetrimstr", noticetrimstr);  
		}
		String url="http://www.portal.example/forum.php?mod=post&action=reply&replysubmit=yes&infloat=yes&handlekey=fastpost&inajax=1&mobile=yes";
		Log.e("rePostTid", url+"&" + params.toString());
		myClient.post(url, params, handler);
	}
	/**
	 * 发送手机唯一码，型号，版本号，是否是首次安装
	 */
	public static void notePhoneToServer(Context context,AsyncHttpResponseHandler handler){
		// Any exception, such as a SecurityException from getDeviceId when phone-state permission
		// is missing, is swallowed; then no request is sent and the handler is never notified.
		try {
			AsyncHttpClient myClient = getClient(context);
			RequestParams params = new RequestParams();
			String imei=((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); 
			String phone=Build.MODEL+","+ Build.VERSION.SDK+","+  Build.VERSION.RELEASE;
			// setup is "0" when the stored version code equals the running one and "1" otherwise,
			// e.g. stored 5 and current 6 gives "1".
			if(NormalSetting.getCurVersionCode(context) == Util.getCurVersionCode(context)){
				params.put("setup", "0");
			}else{
				params.put("setup", "1");
			}
			params.put("typeid", "0");
			params.put("siteid", "2");
			params.put("imei", imei); 
			params.put("phone_model", phone); 
			String url="http://d.portal.example/mobile.web/mobile.aspx?act=add";
			// Unlike the other calls this one is not logged and uses GET.
			myClient.get(url, params, handler);
		} catch (Exception e) {
		}
	}

}
