/*
 * Gives each module its own private SharedPreferences file and typed writers for it. The same key
 * in two files holds separate values.
 */
package com.renvizo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各模块SharedPreferences存取
 */
public class PrefUtil {

	/**
	 * These are file names on disk; renaming one makes previously saved values unreachable.
	 */
	private static final String BOTI = "Boti";
	private static final String BBS = "BBS";
	private static final String BIFEN = "Bifen";
	private static final String REFRESH = "Refresh";

	public static SharedPreferences getBotiPref(Context context) {
		return context.getSharedPreferences(BOTI, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getBBSPref(Context context) {
		return context.getSharedPreferences(BBS, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getBifenPref(Context context) {
		return context.getSharedPreferences(BIFEN, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getRefreshPref(Context context) {
		return context.getSharedPreferences(REFRESH, Context.MODE_PRIVATE);
	}

	public static void saveBotiPref(Context context, String key, boolean value) {
		// commit() writes synchronously on the calling thread and its boolean result is not
		// checked; the other savers do the same.
		getBotiPref(context).edit().putBoolean(key, value).commit();
	}

	public static void saveBotiPref(Context context, String key, String value) {
		getBotiPref(context).edit().putString(key, value).commit();
	}

	public static void saveBotiPref(Context context, String key, int value) {
		getBotiPref(context).edit().putInt(key, value).commit();
	}

	public static void saveBBSPref(Context context, String key, String value) {
		getBBSPref(context).edit().putString(key, value).commit();
	}

	public static void saveBifenPref(Context context, String key, String value) {
		getBifenPref(context).edit().putString(key, value).commit();
	}

	public static void saveRefreshPref(Context context, String key, long value) {
		getRefreshPref(context).edit().putLong(key, value).commit();
	}
}
