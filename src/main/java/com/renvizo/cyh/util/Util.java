/*
 * Reads the versionCode of the app's own package from the PackageManager.
 */
package com.renvizo.cyh.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

	/**
	 * 当前安装的版本号
	 */
	public static int getCurVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup yields 0.
			return 0;
		}
	}
}
