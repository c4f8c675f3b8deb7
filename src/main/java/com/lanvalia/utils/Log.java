/*
 * Forwards error and info messages to android.util.Log, turning a null message into the text
 * "null".
 */
package com.lanvalia.utils;

/**
 * android.util.Log的简单包装
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
