/*
 * Thin wrappers around Toast.makeText; the two-argument show uses Toast.LENGTH_SHORT, and
 * showCenter places the toast at screen centre with no offset.
 */
package com.lanvalia.widget.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ShowToask {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
