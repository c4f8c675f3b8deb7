/*
 * Formats timestamps given in seconds and parses date strings, building a new SimpleDateFormat on
 * each call.
 */
package com.renvizo.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具，时间戳单位为秒
 */
public class DateUtil {

	public static final SimpleDateFormat SDF_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** "yyyy-M-d" -> Date，无法解析时返回null */
	public static Date StringToDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** 秒 -> "yyyy-MM-dd HH:mm"，无法解析时原样返回 */
	public static String TimeStamp2DateTime(String seconds) {
		try {
			// Surrounding spaces are trimmed before parsing, and seconds are multiplied by 1000
			// because Date expects milliseconds.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return seconds;
		}
	}

	/** 秒 -> "HH:mm" */
	public static String TimeStamp2ShortTime(long seconds) {
		return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000L));
	}

	/** 秒 -> 刚刚 / N分钟前 / N小时前 / yyyy-MM-dd */
	public static String getFriendlyTime(long seconds) {
		// A timestamp in the future gives a negative difference and so "刚刚".
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			// Whole minutes round down, e.g. 150 seconds gives "2分钟前"; from 86400 seconds on the
			// date is shown instead.
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
	}
}
