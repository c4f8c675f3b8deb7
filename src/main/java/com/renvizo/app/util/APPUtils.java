/*
 * Static helpers for screen navigation, toasts, network state, MD5 keys, refresh timing and
 * topic-title icons. The icon helpers work as a pair: getTopicIconMap supplies the tag-to-drawable
 * table, and convertNormalStringToSpannableString uses it to swap each bracketed tag in a title
 * for a 16dp image. Titles carry these tags because BBSFunctions appends them while parsing thread
 * lists.
 */
package com.renvizo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.lanvalia.R;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 界面跳转、网络、版本等通用工具
 */
public class APPUtils {

	/** 列表自动刷新的最短间隔 */
	private static final long REFRESH_INTERVAL = 5 * 60 * 1000L;

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void closeActivity(Activity activity) {
		activity.finish();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getVersionName(Context context) {
		try {
			// Any failure while looking up the package, such as a name that cannot be found, falls
			// through to the empty-string return below.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and both network checks then answer false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the type of the active network is compared, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** md5 */
	public static String getHashKey(String s) {
		try {
			// Hashes the UTF-8 bytes, so the same text gives the same key on every device.
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff stops negative bytes from widening to ffff...; each byte
				// becomes two lowercase hex digits, giving 32 characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback is the decimal String.hashCode, so a key may be digits only.
			return String.valueOf(s.hashCode());
		}
	}

	/** 上次刷新(毫秒)距今超过间隔时返回true */
	public static boolean isCanRefresh(long timestamp) {
		// Example: a timestamp of 0 (never refreshed) always returns true; one taken 4 minutes ago
		// gives 240000 ms, which does not exceed 300000, so false.
		return System.currentTimeMillis() - timestamp > REFRESH_INTERVAL;
	}

	/** 帖子标题标记 -> 图标 */
	public static Map<String, Integer> getTopicIconMap() {
		// A new map is built on each call. Its keys match the tags BBSFunctions.getIconTags
		// writes, including the leading bracket form.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("[图]", R.drawable.topic_icon_pic);
		map.put("[钻_1]", R.drawable.topic_icon_digest1);
		map.put("[钻_2]", R.drawable.topic_icon_digest2);
		map.put("[钻_3]", R.drawable.topic_icon_digest3);
		map.put("[荐_1]", R.drawable.topic_icon_recommend);
		map.put("[火_1]", R.drawable.topic_icon_hot1);
		map.put("[火_2]", R.drawable.topic_icon_hot2);
		map.put("[火_3]", R.drawable.topic_icon_hot3);
		return map;
	}

	/**
	 * 把文本中出现在map里的"[..]"标记换成图标
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context, Map<String, Integer> map,
			String text) {
		if (text == null)
			return "";
		SpannableString ss = new SpannableString(text);
		// Icon height in pixels, e.g. 16dp at density 2 gives 32.
		int size = UIUtil.dip2px(context, 16);
		// Matches any run of non-bracket characters inside one pair of brackets, so "[钻_1]"
		// matches but a nested "[a[b]]" only matches its inner part.
		Matcher m = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
		while (m.find()) {
			// Tags missing from the map stay as plain text.
			Integer resId = map.get(m.group());
			if (resId != null) {
				Drawable d = context.getResources().getDrawable(resId);
				// Keeps the aspect ratio: a 40x20 drawable at height 32 becomes 64 wide. Math.max
				// keeps the divisor at least 1 for a drawable with no intrinsic height.
				d.setBounds(0, 0, size * d.getIntrinsicWidth() / Math.max(1, d.getIntrinsicHeight()), size);
				// The image replaces exactly the tag characters, so the text around it is
				// unchanged.
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
