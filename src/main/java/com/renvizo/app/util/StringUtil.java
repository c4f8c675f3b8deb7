/*
 * Null-tolerant string helpers for parsing, cleaning HTML, number formatting, colour markup and
 * emoji detection.
 */
package com.renvizo.app.util;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static int toInt(String s) {
		return toInt(s, 0);
	}

	public static int toInt(String s, int defValue) {
		try {
			// Null, blank or non-numeric text all reach the catch and return defValue.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 去掉html标签，null返回""
	 */
	public static String filterHtml(String s) {
		if (s == null)
			return "";
		// Example: "<b>Hi</b>&nbsp;there" becomes "Hi there"; entities other than &nbsp; are kept.
		return s.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	/**
	 * 去掉小数末尾的0和小数点，如"12.50"->"12.5"，"3.0"->"3"
	 */
	public static String subZeroAndDot(String s) {
		// The dot check keeps whole numbers intact: "100" has no dot and is returned unchanged
		// rather than cut to "1". A leading dot such as ".50" is also left alone.
		if (s != null && s.indexOf('.') > 0) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	/** 0.6667 -> "66.67%" */
	public static String toPercent(float rate) {
		// Up to two decimals are kept, so 0.5 gives "50%".
		return new DecimalFormat("0.##%").format(rate);
	}

	/** 赔率保留两位小数 */
	public static String decimalFormat(double num) {
		// Always two decimals, e.g. 1.5 gives "1.50".
		return new DecimalFormat("0.00").format(num);
	}

	public static String fontDarkRed(String s) {
		return font("#cc0000", s);
	}

	public static String fontGreen(String s) {
		return font("#009900", s);
	}

	public static String fontLightBlue(String s) {
		return font("#3399ff", s);
	}

	public static String fontWhite(String s) {
		return font("#ffffff", s);
	}

	public static String fontBlack(String s) {
		return font("#000000", s);
	}

	/**
	 * s is inserted as is, without escaping.
	 */
	private static String font(String color, String s) {
		return "<font color=\"" + color + "\">" + s + "</font>";
	}

	/**
	 * 是否含有emoji(补充平面字符或杂项符号/丁巴特区)
	 */
	public static boolean containsEmoji(String s) {
		if (s == null)
			return false;
		// Steps by code point so a surrogate pair is tested once as a whole character.
		for (int i = 0; i < s.length();) {
			int cp = s.codePointAt(i);
			// Any character above U+FFFF, the symbol blocks U+2600–27BF and U+2B00–2BFF, variation
			// selector U+FE0F or zero-width joiner U+200D counts as emoji.
			if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27bf)
					|| (cp >= 0x2b00 && cp <= 0x2bff) || cp == 0xfe0f || cp == 0x200d) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}
}
