// Stand-in for Umeng analytics' MobclickAgent, written for this project: the app sends no statistics, so
// these calls do nothing. Only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Both calls are empty here, whereas Umeng's real onResume and onPause record session and
 * page-time statistics.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
