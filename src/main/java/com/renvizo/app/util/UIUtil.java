/*
 * Converts dp to pixels rounded to the nearest whole, e.g. 15dp at density 1.5 gives 23.
 */
package com.renvizo.app.util;

import android.content.Context;

public class UIUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
