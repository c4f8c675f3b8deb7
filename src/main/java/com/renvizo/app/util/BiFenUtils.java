/*
 * Builds the tables of handicap names and match states shown with scores, and converts them to
 * traditional characters when AppContext.BIFEN_LANGUAGE is "zh-tw". The two handicap arrays are
 * filled once in the static block from rqName and dxName, so their index order is the contract
 * with callers.
 */
package com.renvizo.app.util;

import android.content.Context;

import com.lanvalia.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 比分相关：盘口名称与比赛状态
 */
public class BiFenUtils {

	/**
	 * Indexed by the number of whole goals; index 0 is the level-ball character, and 7 is the
	 * largest count RQPK reaches.
	 */
	private static final String[] NUM = { "平", "一", "两", "三", "四", "五", "六", "七" };

	/** 让球盘口，下标 = 让球数 x 4(每格四分之一球)，负数由调用处加"受" */
	public static final String[] RQPK = new String[29];
	/** 大小盘口，下标 = 球数 x 4 */
	public static final String[] DXPK = new String[41];

	static {
		// Even indexes are whole or half steps; odd ones are quarter steps shown as the two
		// neighbours, e.g. i=0 "平手", i=1 "平/半", i=2 "半球", i=4 "一球", i=5 "一/球半", i=28 "七球".
		for (int i = 0; i < RQPK.length; i++) {
			RQPK[i] = i % 2 == 0 ? rqName(i / 2, true) : rqName(i / 2, false) + "/" + rqName(i / 2 + 1, false);
		}
		for (int i = 0; i < DXPK.length; i++) {
			// Same scheme for totals: i=0 "0", i=1 "0/0.5", i=2 "0.5", i=5 "1/1.5", i=40 "10".
			DXPK[i] = i % 2 == 0 ? dxName(i / 2) : dxName(i / 2) + "/" + dxName(i / 2 + 1);
		}
	}

	/** halves: 半球数；full: 整档名(平手/一球/球半...)，否则为/两侧的简称 */
	private static String rqName(int halves, boolean full) {
		// n is whole goals; an odd halves count adds half a goal, e.g. halves 3 gives n=1, "球半".
		int n = halves / 2;
		if (halves % 2 == 0) {
			return n == 0 ? (full ? "平手" : "平") : NUM[n] + (full ? "球" : "");
		}
		// Half-goal names ignore full, since "球半" forms are used as is on either side of "/".
		return n == 0 ? (full ? "半球" : "半") : n == 1 ? "球半" : NUM[n] + "球半";
	}

	private static String dxName(int halves) {
		// halves 5 gives "2.5", halves 4 gives "2".
		return halves % 2 == 0 ? String.valueOf(halves / 2) : halves / 2 + ".5";
	}

	/** 按当前语言的让球盘口 */
	public static String[] getPK(Context context) {
		if (!"zh-tw".equals(AppContext.BIFEN_LANGUAGE)) {
			// The shared static array itself is returned, not a copy.
			return RQPK;
		}
		// The traditional table is rebuilt on every call.
		String[] pk = new String[RQPK.length];
		for (int i = 0; i < pk.length; i++) {
			pk[i] = toTw(RQPK[i]);
		}
		return pk;
	}

	/**
	 * 比赛状态码 -> 名称；module 0 足球，1 篮球
	 */
	public static Map<Integer, String> getMatchStatus(Context context, int module) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "未开");
		if (module == 0) {
			map.put(1, "上半");
			map.put(2, "中场");
			map.put(3, "下半");
			map.put(4, "加时");
			map.put(5, "点球");
		} else {
			map.put(1, "第一节");
			map.put(2, "第二节");
			map.put(3, "第三节");
			map.put(4, "第四节");
			map.put(5, "加时");
			// Only basketball has code 50 for half time; football uses 2.
			map.put(50, "中场");
		}
		map.put(-1, "完场");
		map.put(-10, "取消");
		map.put(-11, "待定");
		map.put(-12, "腰斩");
		map.put(-13, "中断");
		map.put(-14, "推迟");
		if ("zh-tw".equals(AppContext.BIFEN_LANGUAGE)) {
			// Replacing values while iterating is allowed here because no keys are added or
			// removed.
			for (Map.Entry<Integer, String> e : map.entrySet()) {
				e.setValue(toTw(e.getValue()));
			}
		}
		return map;
	}

	private static final String CN = "两开场时点节断斩迟";
	private static final String TW = "兩開場時點節斷斬遲";

	/**
	 * Maps each character found in CN to the character at the same index in TW and leaves the
	 * rest, e.g. "两球" becomes "兩球". CN and TW must stay the same length.
	 */
	private static String toTw(String s) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			int k = CN.indexOf(sb.charAt(i));
			if (k >= 0) {
				sb.setCharAt(i, TW.charAt(k));
			}
		}
		return sb.toString();
	}
}
