/*
 * Static parsers for friend and chat API answers. List parsers append beans from Variables.list to
 * a list the caller supplies, and the result checks compare Message.messageval or read
 * Message.messagestr. JSON errors are logged with the raw body and turned into defaults, so
 * callers cannot tell an empty answer from a malformed one.
 */
package com.renvizo.cyh.http;

import android.content.Context;

import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.bean.SearchBean;
import com.renvizo.cyh.bean.StrangerBean;
import com.renvizo.cyh.bean.UserInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析好友/聊天接口的返回，格式 {"Variables":{..},"Message":{"messageval","messagestr"}}
 */
public class ExJson {

	/**
	 * Throws JSONException when the body isn't an object or has no Variables object; every caller
	 * catches it.
	 */
	private static JSONObject getVariables(String json) throws JSONException {
		return new JSONObject(json).getJSONObject("Variables");
	}

	/**
	 * Any failure, including a missing Message or key, logs the body and returns empty text, never
	 * null.
	 */
	private static String getMessage(String json, String key) {
		try {
			return new JSONObject(json).getJSONObject("Message").getString(key);
		} catch (Exception e) {
			Log.e("ExJson", "Message:" + json);
			return "";
		}
	}

	/**
	 * 解析好友列表，返回总数
	 */
	public static String resolvPerson(Context context, List<Person> data, String json) {
		// Beans are appended without clearing data. If an item fails partway through, the items
		// already added stay, and the method returns "0".
		try {
			JSONObject variables = getVariables(json);
			JSONArray list = variables.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				Person person = new Person();
				person.uid = obj.getString("uid");
				person.username = obj.getString("username");
				// follow defaults to 0 and num to empty when absent. uid and username are
				// required, and a missing one stops the parse.
				person.follow = obj.optString("follow", "0");
				person.num = obj.optString("num", "");
				data.add(person);
			}
			return variables.getString("count");
		} catch (JSONException e) {
			Log.e("resolvPerson", json);
			return "0";
		}
	}

	public static void resolvStranger(Context context, List<StrangerBean> data, String json) {
		try {
			JSONArray list = getVariables(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				StrangerBean bean = new StrangerBean();
				bean.fuid = obj.getString("fuid");
				bean.fusername = obj.getString("fusername");
				bean.note = obj.optString("note");
				bean.dateline = obj.optString("dateline");
				data.add(bean);
			}
		} catch (JSONException e) {
			Log.e("resolvStranger", json);
		}
	}

	public static void resolvSearchBean(Context context, List<SearchBean> data, String json) {
		try {
			JSONArray list = getVariables(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				SearchBean bean = new SearchBean();
				bean.uid = obj.getString("uid");
				bean.username = obj.getString("username");
				data.add(bean);
			}
		} catch (JSONException e) {
			Log.e("resolvSearchBean", json);
		}
	}

	/**
	 * 解析一页聊天记录（旧的在前），返回分页信息
	 */
	public static PageInfo resolvChatlist(Context context, List<ChatBean> data, String json) {
		// The defaults of count 0, 10 per page and page 1 are returned unchanged if Variables or
		// list is missing.
		PageInfo pageInfo = new PageInfo(0, 10, 1);
		try {
			JSONObject variables = getVariables(json);
			JSONArray list = variables.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				ChatBean bean = new ChatBean();
				bean.msgfromid = obj.getString("msgfromid");
				bean.touid = obj.optString("msgtoid");
				bean.author = obj.optString("author");
				bean.message = obj.optString("message");
				bean.dateline = obj.optString("dateline");
				data.add(bean);
			}
			// A missing count falls back to data.size(), which includes items already in the
			// caller's list: 10 old items plus 5 parsed gives 15.
			pageInfo.count = variables.optInt("count", data.size());
			pageInfo.perpage = variables.optInt("perpage", pageInfo.perpage);
			pageInfo.page = variables.optInt("page", pageInfo.page);
		} catch (JSONException e) {
			Log.e("resolvChatlist", json);
		}
		return pageInfo;
	}

	/**
	 * 解析 {uid, name, stat:{rank, amount:{total,week,month}, count:{win,lose}}}
	 */
	public static UserInfoBean resolvUserInfo(Context context, String json) {
		UserInfoBean bean = new UserInfoBean();
		try {
			// stat and its nested objects are read before any field is set, so a missing stat,
			// amount or count leaves every field empty. uid is read last.
			JSONObject obj = new JSONObject(json);
			JSONObject stat = obj.getJSONObject("stat");
			JSONObject amount = stat.getJSONObject("amount");
			JSONObject count = stat.getJSONObject("count");
			bean.name = obj.getString("name");
			bean.rank = stat.getString("rank");
			bean.total = amount.getString("total");
			bean.week = amount.getString("week");
			bean.month = amount.getString("month");
			bean.win = count.getString("win");
			bean.lose = count.getString("lose");
			bean.uid = obj.getString("uid");
		} catch (JSONException e) {
			Log.e("resolvUserInfo", json);
		}
		return bean;
	}

	public static boolean resolvChatResult(Context context, String json) {
		// getMessage never returns null, so these equals calls cannot throw on a bad body; they
		// just return false.
		return getMessage(json, "messageval").equals("do_success");
	}

	public static boolean resolvFollowRet(Context context, String json) {
		return getMessage(json, "messageval").equals("follow_add_succeed");
	}

	public static boolean resolvNoFollowRet(Context context, String json) {
		return getMessage(json, "messageval").equals("follow_cancel_succeed");
	}

	/**
	 * Returns the raw messageval, or empty text on a parse failure; RespondStrangerDialog compares
	 * it with do_success.
	 */
	public static String resolvDelFrdRet(Context context, String json) {
		return getMessage(json, "messageval");
	}

	public static String resolvDelToBlackListRet(Context context, String json) {
		return getMessage(json, "messageval");
	}

	public static String resolvDelFromBlackListRet(Context context, String json) {
		return getMessage(json, "messageval");
	}

	/**
	 * 返回要提示给用户的文字
	 */
	public static String resolvSayHiResult(Context context, String json) {
		String messageStr = getMessage(json, "messagestr");
		return messageStr.equals("") ? "打招呼失败" : messageStr;
	}

	/**
	 * 把加好友请求的结果提示给用户
	 */
	public static String resolvMakeFriendResult(Context context, String json) {
		String messageStr = getMessage(json, "messagestr");
		// Parses the body twice: first for messagestr, shown as a toast or replaced by the fixed
		// failure text, then for messageval, which is returned.
		ShowToask.show(context, messageStr.equals("") ? "请求失败!" : messageStr);
		return getMessage(json, "messageval");
	}
}
