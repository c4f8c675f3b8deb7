/*
 * Saves and reads the keyboard height as an int under keyboard_height in the app's private shared
 * preferences file, whose name comes from the app_pref string resource.
 */
package com.renvizo.cyh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvalia.R;

/**
 * 键盘高度
 */
public class WidPreference {
	/**
	 * 设置键盘高度
	 * 
	 * @param context
	 * @param wid
	 */
	public static void setKeyboardHeight(Context context, int wid) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("keyboard_height", wid);
		// commit writes synchronously before returning; its success flag is ignored.
		editor.commit();
	}

	/**
	 * 获取键盘高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getKeyboardHeight(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getString(R.string.app_pref), Context.MODE_PRIVATE);
		// Returns 551 until a height has been stored.
		return settings.getInt("keyboard_height", 551);
	}
}
