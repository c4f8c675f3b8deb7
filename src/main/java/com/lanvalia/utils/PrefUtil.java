/*
 * Reads and writes login session data, saved credentials, the ignored update version and cached
 * JSON, all in one private SharedPreferences file named by R.string.app_pref. Each method opens
 * that file afresh. Setters use commit, which writes before returning, and getters fall back to
 * fixed defaults when a key is absent.
 */
package com.lanvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvalia.R;

/**
 * SharePreference存取工具类
 */
public class PrefUtil {

	/**
	 * 保存账号登录信息
	 * 
	 * @param context
	 * @param sessionKey
	 * @param sessionUid
	 */
	public static void setSession(Context context, String sessionKey,
			String sessionUid) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("sessionKey", sessionKey);
		mEditor.putString("sessionUid", sessionUid);
		// Key and uid are written in one commit, so both change together.
		mEditor.commit();
	}

	/**
	 * 获取登录sessionKey
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionKey(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		// Returns an empty string rather than null when no session has been saved; the uid and
		// login getters follow the same rule.
		return mPreferences.getString("sessionKey", "");
	}

	/**
	 * 获取登录uid
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionUid(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		return mPreferences.getString("sessionUid", "");
	}

	/**
	 * 保存登录用户名密码
	 * 
	 * @param context
	 * @param loginZh
	 * @param loginPwd
	 * @param isRemberPwd
	 */
	public static void saveLoginZhPwd(Context context, String loginZh,
			String loginPwd, boolean isRemberPwd) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("loginZh", loginZh);
		// The password is stored exactly as passed in, next to the remember flag.
		mEditor.putString("loginPwd", loginPwd);
		mEditor.putBoolean("isRemberPwd", isRemberPwd);
		mEditor.commit();
	}

	public static String getLoginZh(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		return mPreferences.getString("loginZh", "");
	}

	public static String getLoginPwd(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		return mPreferences.getString("loginPwd", "");
	}

	public static boolean getIsRemberPwd(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		// Defaults to true, so remembering the password is on until saveLoginZhPwd stores false.
		return mPreferences.getBoolean("isRemberPwd", true);
	}

	/**
	 * 保存版本忽略 versionCode
	 * 
	 * @param context
	 * @param versionCode
	 */
	public static void setIgnoreVersion(Context context, int versionCode) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putInt("IgnoreVersionCode", versionCode);
		mEditor.commit();
	}

	/**
	 * (忽略版本) 获取 versionCode
	 * 
	 * @param context
	 * @return
	 */
	public static int getIgnoreVersion(Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		// Returns -1 when no version has been marked as ignored.
		return mPreferences.getInt("IgnoreVersionCode", -1);
	}

	/**
	 * 保存url的json
	 * 
	 * @param context
	 * @param url
	 * @param json
	 */
	public static void setUrlJsonCache(Context context, String url, String json) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// The URL itself is the key, in the same file as the fixed keys above, so a URL string
		// equal to one of them, such as "sessionKey", would overwrite that entry.
		mEditor.putString(url, json);
		mEditor.commit();
	}

	/**
	 * 获取url对应的json
	 * 
	 * @param context
	 * @return
	 */
	public static String getUrlJsonCache(Context context, String url) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		// An empty string means nothing is cached for this URL.
		return mPreferences.getString(url, "");
	}
}
