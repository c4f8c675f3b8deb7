// Stand-in for Baidu's logging class (com.baidu.android.common.logging.Log), written for this project:
// hands on to android.util.Log. Only the members the app calls.
package com.baidu.android.common.logging;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
