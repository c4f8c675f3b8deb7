/*
 * Wraps the forum's mobile HTTP endpoints as static helpers that send one asynchronous request
 * each and hand the reply to the caller's AsyncHttpResponseHandler. Every method gets a fresh
 * client from getClient, fills a RequestParams with form fields, logs a URL string and posts to a
 * fixed endpoint. The shared state is the cookie store and LoginConfigs: doLogin's session cookie
 * is kept in the persistent store and resent by later calls, and many calls read the formhash and
 * member uid that LoginConfigs holds when the request is built. Nothing is returned; results
 * arrive only through the handler.
 */
package com.renvizo.cyh.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * Stateless holder of static request helpers, so callers never create an instance and each call is
 * independent apart from the shared cookie store.
 */
public class Http {
	
	/**
	 * Public and non-final, so other code may reassign these prefixes; the id is appended by the
	 * caller, e.g. id 15 gives a URL ending "&id=15".
	 */
	public static String IMG_OODS = "http://d.sportsforum.example/mobile.web/data.aspx?act=get&type=oods&id=";
	public static String IMG_BIFEN = "http://d.sportsforum.example/mobile.web/data.aspx?act=get&type=bf&id=";


	/**
	 * A new client is built on every call, so per-client settings do not carry over; only cookies
	 * are shared between requests.
	 */
	private static AsyncHttpClient getClient(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// PersistentCookieStore keeps cookies in the app's shared preferences, which is how a
		// session cookie set by the login reply is sent again by later requests from other client
		// instances.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		return client;
	}
	/**
	 * 登录
	 * @param context
	 * @param username 用户名
	 * @param password 密码
	 * @param handler
	 */
	public static void doLogin(Context context,String username,String password,AsyncHttpResponseHandler handler) {
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password",password);
		// The logged string is only the endpoint; the credentials travel in the POST body built
		// above.
		Log.e("doLogin","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=login&action=login&loginsubmit=yes&from=mobile");
		// The query part is fixed; username and password are sent as form fields, and the reply,
		// including any session cookie, reaches the handler asynchronously.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=login&action=login&loginsubmit=yes&from=mobile", params, handler);
	}
	
	public static void loginOut(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// The formhash is read from LoginConfigs at call time, so whatever value is stored there
		// when this runs is what the server receives.
		params.put("formhash", LoginConfigs.getFormhash(context));
		// The logged URL appends params.toString() only for display; the actual post sends the
		// fields in the body.
		Log.e("loginOut", "http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=member_logout&action=logout&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=member_logout&action=logout", params, handler);
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param uid
	 * @param handler
	 */
	public static void getUserInfo(Context context,String uid,AsyncHttpResponseHandler handler) {
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// The uid is sent as a form field, not in the query string, even though the log line shows
		// it as one.
		params.put("uid", uid);
		Log.e("getUserInfo","http://www.sportsforum.example/api.php?mod=sync&act=betinfo&"+params.toString());
		client.post("http://www.sportsforum.example/api.php?mod=sync&act=betinfo", params, handler);
	}
	/**
	 * 获取在线朋友
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getOnlineFriend(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// Page is passed through as a string unchanged; no range check is made here, so the server
		// decides what an empty or out-of-range page returns.
		params.put("page", page);
		Log.e("getOnlineFriend","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=friend&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=friend", params, handler);
	}
	
	/**
	 * 获取所有朋友
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getAllFriend(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getAllFriend","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&"+params.toString());
		// Differs from getOnlineFriend only in the fixed query, which has no view or type fields,
		// so paging is the only filter sent.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend", params, handler);
	}
	
	/**
	 * 设置特别关注
	 * @param context
	 * @param fuid 被关注人的uid
	 * @param handler
	 */
	public static void setFollow(Context context,String fuid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("fuid", fuid);
		// This endpoint takes the formhash under the field name "hash" rather than "formhash",
		// unlike the other write calls here.
		params.put("hash", LoginConfigs.getFormhash(context));
		Log.e("setFollow","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_follow&ac=follow&from=a_followmod_&infloat=yes&handlekey=followmod&inajax=1&ajaxtarget=fwin_content_followmod&op=add&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_follow&ac=follow&from=a_followmod_&infloat=yes&handlekey=followmod&inajax=1&ajaxtarget=fwin_content_followmod&op=add", params, handler);
	}
	
	/**
	 * 取消特别关注
	 * @param context
	 * @param fuid 被关注人的uid
	 * @param handler
	 */
	public static void setNoFollow(Context context,String fuid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("fuid", fuid);
		params.put("hash", LoginConfigs.getFormhash(context));
		Log.e("setNoFollow","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_follow&ac=follow&from=a_followmod_&infloat=yes&handlekey=followmod&inajax=1&ajaxtarget=fwin_content_followmod&op=del&"+params.toString());
		// Same fields as setFollow; only the op value in the fixed query differs, which is what
		// turns a follow into an unfollow.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_follow&ac=follow&from=a_followmod_&infloat=yes&handlekey=followmod&inajax=1&ajaxtarget=fwin_content_followmod&op=del", params, handler);
	}
	
	/**
	 * 获取当前在线群众列表
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getOnlinePerson(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getOnlinePerson","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=member&"+params.toString());
		// Same request shape as getOnlineFriend; only the type value in the query changes the list
		// returned.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=member", params, handler);
	}
	
	/**
	 * 获取未通过验证的陌生人列表
	 * @param context
	 * @param handler
	 */
	public static void getStrangerList(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		// Left empty, so the post carries no body fields and relies on the stored session cookie
		// alone.
		RequestParams params = new RequestParams();
		Log.e("getStrangerList","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&op=request&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&op=request", params, handler);
	}
	
	/**
	 * 根据用户名搜索好友
	 * @param context
	 * @param username 用户名
	 * @param handler
	 */
	public static void SearchPerson(Context context,String username,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("username", username);
		Log.e("SearchPerson","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_find&ac=search&type=all&"+params.toString());
		// The username is posted as a form field; empty or partial names are forwarded unchanged
		// to the server's search.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_find&ac=search&type=all", params, handler);
	}
	
	/**
	 * 删除好友
	 * @param context
	 * @param friend_uid 好友的uid
	 * @param handler
	 */
	public static void deleteFriend(Context context,String friend_uid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("uid", friend_uid);
		// Several fields here are fixed values; the formhash and the member uid come from
		// LoginConfigs at call time.
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("friendsubmit", "true");
		params.put("from", "");
		// The handle key joins a fixed prefix with the current member uid, e.g. uid "42" gives
		// "a_ignore_42".
		params.put("handlekey", "a_ignore_"+LoginConfigs.getMember_uid(context));
		Log.e("deleteFriend","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=ignore&confirm=1&inajax=1&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=ignore&confirm=1&inajax=1", params, handler);
	}
	
	/**
	 * 增加到黑名单
	 * @param context
	 * @param username 用户名
	 * @param handler
	 */
	public static void delToBlackList(Context context,String username,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("blacklistsubmit", "true");
		params.put("blacklistsubmit_btn", "true");
		// Unlike delFromBlacklist, this request carries a formhash together with the two submit
		// flags and the username.
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("username", username);
		Log.e("delToBlackList","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=blacklist&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=blacklist", params, handler);
	}

	/**
	 * 从黑名单删除
	 * @param context
	 * @param uid 要删除的用户uid
	 * @param handler
	 */
	public static void delFromBlacklist(Context context,String uid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// Only the uid is sent; the empty start value lives in the fixed query string.
		params.put("uid", uid);
		Log.e("delFromBlacklist","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=blacklist&subop=delete&start=&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=blacklist&subop=delete&start=", params, handler);
	}
	
	/**
	 * 获取附近朋友
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getNearByPerson(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getNearByPerson","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=near&"+params.toString());
		// Same paging shape as the other friend lists; the type value in the query selects the
		// list.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=online&type=near", params, handler);
	}
	
	/**
	 * 获取我的访客
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getMyVisitor(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getMyVisitor","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=visitor&"+params.toString());
		// Paged like the friend lists; only the view value in the fixed query differs.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=visitor", params, handler);
	}
	
	/**
	 * 获取我的空间访客足迹
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getFootMark(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getFootMark","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=trace&"+params.toString());
		// Same as getMyVisitor except that the view value in the query is "trace".
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=trace", params, handler);
	}
	
	/**
	 * 获取黑名单列表
	 * @param context
	 * @param page 当前页
	 * @param handler
	 */
	public static void getBlacklist(Context context,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("page", page);
		Log.e("getBlacklist","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=blacklist&"+params.toString());
		// Same paged request shape; the view value in the query selects the blacklist.
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend&view=blacklist", params, handler);
	}
	
	/**
	 * 获取消息列表
	 * @param context
	 * @param friend_uid 好友uid
	 * @param handler
	 */
	public static void getChatlist(Context context,String friend_uid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// The friend uid is sent under the field name "touid"; no page field is sent, so the
		// server's default page applies.
		params.put("touid", friend_uid);
		Log.e("getChatlist","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=mypm&subop=view&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=mypm&subop=view", params, handler);
	}
	
	/**
	 * 获取更多消息列表
	 * @param context
	 * @param friend_uid
	 * @param page 当前页
	 * @param handler
	 */
	public static void getChatlist(Context context,String friend_uid,String page,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// Same endpoint as the single-page overload; adding the page field is the only difference.
		params.put("page", page);
		params.put("touid", friend_uid);
		Log.e("getChatlist","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=mypm&subop=view&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=mypm&subop=view", params, handler);
	}
	
	
	/**
	 * 发送消息
	 * @param context
	 * @param friend_uid
	 * @param message 发送的内容
	 * @param handler
	 */
	public static void sendChatMsg(Context context,String friend_uid,String message,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("touid", friend_uid);
		// Besides the message, the request carries the formhash, a fixed handle key, an empty
		// append field and a submit flag.
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("handlekey", "showMsgBox");
		params.put("message", message);
		params.put("messageappend", "");
		params.put("pmsubmit", "true");
		Log.e("sendChatMsg","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=sendpm&ac=pm&op=send&inajax=1&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=sendpm&ac=pm&op=send&inajax=1", params, handler);
	}
	
	/**
	 * 加好友
	 * @param context
	 * @param friend_uid
	 * @param note 备注
	 * @param handler
	 */
	public static void beFriendWith(Context context,String friend_uid,String note,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("addsubmit","true");
		// The group id is always "1" here; only uid and note vary with the arguments.
		params.put("gid", "1");
		params.put("uid", friend_uid);
		// The handle key is built from the current member uid, e.g. uid "42" gives "friend_42".
		params.put("handlekey", "friend_"+LoginConfigs.getMember_uid(context));
		params.put("note", note);
		Log.e("beFriendWith","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=add&inajax=1&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=add&inajax=1", params, handler);
	}
	
	/**
	 * 通过好友请求
	 * @param context
	 * @param friend_uid 好友uid
	 * @param handler
	 */
	public static void ApproveBeFriend(Context context,String friend_uid,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("uid", friend_uid);
		// Posts to the same endpoint as beFriendWith; the add2submit field, not addsubmit, is what
		// sets this request apart.
		params.put("add2submit", "true");
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("from", "");
		params.put("gid", "1");
		// Prefix "afr_" plus the member uid, e.g. "afr_42" for uid "42".
		params.put("handlekey", "afr_"+LoginConfigs.getMember_uid(context));
		Log.e("beFriendWith","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=add&inajax=1&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&ac=friend&op=add&inajax=1", params, handler);
	}
	
	/**
	 * 打招呼
	 * @param context
	 * @param friend_uid
	 * @param iconid 招呼表情id
	 * @param note 备注
	 * @param handler
	 */
	public static void sayHi(Context context,String friend_uid,String iconid,String note,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		params.put("uid", friend_uid);
		params.put("formhash", LoginConfigs.getFormhash(context));
		params.put("from", "");
		// Built the same way as the other handle keys, e.g. "a_poke_42" for member uid "42".
		params.put("handlekey", "a_poke_"+LoginConfigs.getMember_uid(context));
		params.put("iconid", iconid);
		params.put("note", note);
		// The value is sent exactly as written here, including every character inside the quotes.
		params.put("pokesubmit","true ");
		Log.e("sayHi","http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_poke&ac=poke&op=send&"+params.toString());
		client.post("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_poke&ac=poke&op=send", params, handler);
	}
	
	/**
	 * 根据子数ID获取图片
	 * @param context
	 * @param zishu_ID
	 * @param handler
	 */
	public static void getImageByZishu(Context context,int zishu_ID,AsyncHttpResponseHandler handler){
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		// The params are empty, so the logged string is the URL with the id appended, e.g. id 7
		// ends in "&id=7".
		Log.e("getImageByZishu","http://d.sportsforum.example/mobile.web/data.aspx?act=get&type=oods&id="+zishu_ID+params.toString());
		// The id is put straight into the query string; the post body stays empty.
		client.post("http://d.sportsforum.example/mobile.web/data.aspx?act=get&type=oods&id="+zishu_ID, params, handler);
	}
	
	/**
	 * 获取数据
	 * @param context
	 * @param url 请求的链接
	 * @param handler
	 */
	public static void request(Context context,String url,AsyncHttpResponseHandler handler){
		// Takes a full URL from the caller and posts an empty body to it, relying only on the
		// shared cookie store.
		AsyncHttpClient client =  getClient(context);
		RequestParams params = new RequestParams();
		Log.e("request",url+params.toString());
		client.post(url, params, handler);
	}
	
	/**
	 *  上报手机形号到服务 器 
	 * @param context
	 * @param handler
	 */
	public static void notePhoneToServer(Context context,  AsyncHttpResponseHandler handler) {
		// Any exception thrown while building or starting the request is caught and dropped, so on
		// failure the handler is never called.
		try {
			AsyncHttpClient client = getClient(context);
			RequestParams params = new RequestParams();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device id needs the phone-state permission; a refusal throws, and the
			// catch below absorbs it.
			String imei = tm.getDeviceId();
			// Joins model, SDK string and release with commas, e.g. model "X1", SDK "19", release
			// "4.4" gives "X1,19,4.4".
			String phone = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;

			params.put("imei", imei);
			params.put("phone_model", phone);
			String url = "http://d.sportsforum.example/mobile.web/mobile.aspx?act=add";
			// Unlike every other helper this uses GET, so imei and phone_model are appended to the
			// query string instead of a request body.
			client.get(url, params, handler);
		} catch (Exception e) {
		}
	}
}
