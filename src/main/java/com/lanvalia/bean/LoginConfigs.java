/*
 * Reads and writes login and session values as strings in one private SharedPreferences file,
 * whose name comes from the app_pref string resource. Every method resolves that file afresh from
 * the given Context, so nothing is cached here and any Context of the app reaches the same data.
 * Each getter returns "" when its key was never written, and each setter commits at once, blocking
 * until the write finishes. A getter and its setter are linked only by the literal key they share,
 * so renaming one key without the other loses the stored value.
 */
package com.lanvalia.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvalia.R;

/*
 * 登录信息设置类
 */
public class LoginConfigs {

	/*
	 * 保存消息id字符串信息
	 */
	public static String getMessageval(Context context) {
		// The file name is looked up through the Context on every call, so a null context fails
		// with NullPointerException before anything is read.
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// With "" as the default, a stored empty string and a missing key look the same to
		// callers.
		return preferences.getString("messageval", "");
	}

	public static void setMessageval(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Passing null as value removes the key, after which getMessageval returns "" again.
		editor.putString("messageval", value);
		// commit() persists before it returns, so a getter called right after sees the new value;
		// its boolean result is not checked.
		editor.commit();
	}

	/*
	 * 保存消息内容字符串信息
	 */
	public static String getMessagestr(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Key "messagestr" is kept apart from "messageval"; each is read and written on its own,
		// so keeping the two in step is up to callers.
		return preferences.getString("messagestr", "");
	}

	public static void setMessagestr(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("messagestr", value);
		editor.commit();
	}

	/*
	 * 保存版本更新检测信息
	 */
	public static String getVersion(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Returns "" until setVersion has stored something, so callers comparing versions must
		// treat "" as no stored value.
		return preferences.getString("version", "");
	}

	public static void setVersion(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("version", value);
		// Each setter opens its own editor and commits one key, so saving several values costs one
		// write per call.
		editor.commit();
	}

	/**
	 * 保存短字符型编码信息
	 */
	public static String getCharset(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Whatever string was saved comes back unchanged; nothing here checks that it names a real
		// charset.
		return preferences.getString("charset", "");
	}

	public static void setCharset(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("charset", value);
		editor.commit();
	}

	/**
	 * 保存cookie前缀
	 */
	public static String getCookiepre(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// The value is stored as given; no trimming or case change happens on either side.
		return preferences.getString("cookiepre", "");
	}

	public static void setCookiepre(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("cookiepre", value);
		editor.commit();
	}

	/**
	 * 保存auth
	 */
	public static String getAuth(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("auth", "");
	}

	public static void setAuth(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("auth", value);
		editor.commit();
	}

	/**
	 * 保存saltkey
	 */
	public static String getSaltkey(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("saltkey", "");
	}

	public static void setSaltkey(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("saltkey", value);
		editor.commit();
	}

	// ===================后期在登陆界面后读取的信息=======================

	/**
	 * 保存member_uid
	 */
	public static String getMember_uid(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Even ids are kept as strings, so a caller that parses this must handle "" before the
		// first save, since Integer.parseInt("") throws NumberFormatException.
		return preferences.getString("member_uid", "");
	}

	public static void setMember_uid(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("member_uid", value);
		editor.commit();
	}

	/**
	 * 保存member_username
	 */
	public static String getMember_username(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("member_username", "");
	}

	public static void setMember_username(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Username and uid are committed in separate writes, so nothing here keeps the two keys
		// consistent with each other.
		editor.putString("member_username", value);
		editor.commit();
	}

	/**
	 * 保存groupid
	 */
	public static String getGroupid(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("groupid", "");
	}

	public static void setGroupid(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("groupid", value);
		editor.commit();
	}

	/**
	 * 保存formhash
	 */
	public static String getFormhash(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("formhash", "");
	}

	public static void setFormhash(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("formhash", value);
		editor.commit();
	}

	/**
	 * 保存ismoderator
	 */
	public static String getIsmoderator(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Kept as a string rather than a boolean, so callers compare against the same text they
		// saved.
		return preferences.getString("ismoderator", "");
	}

	public static void setIsmoderator(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ismoderator", value);
		editor.commit();
	}

	/**
	 * 保存readaccess
	 */
	public static String getReadaccess(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("readaccess", "");
	}

	public static void setReadaccess(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("readaccess", value);
		editor.commit();
	}

	public static String getGrouptitle(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		return preferences.getString("grouptitle", "");
	}

	public static void setGrouptitle(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("grouptitle", value);
		editor.commit();
	}

	public static String getMoney(Context context) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		// Returned as stored text; any arithmetic needs parsing and a fallback for the "" default.
		return preferences.getString("money", "");
	}

	public static void setMoney(Context context, String value) {
		String sharedPreName = context.getString(R.string.app_pref);
		SharedPreferences preferences = context.getSharedPreferences(
				sharedPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Every setter writes to the same file, so the last commit for a key wins whichever screen
		// made it.
		editor.putString("money", value);
		editor.commit();
	}
}
