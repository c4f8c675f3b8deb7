/*
 * Passes the show and close calls for the progress dialog unchanged to
 * com.lanvalia.widget.utils.LoadingDialog.
 */
package com.renvizo.cyh.util;

import android.content.Context;

/**
 * 同com.lanvalia.widget.utils.LoadingDialog
 */
public class LoadingDialog {

	public static void showProgressDialog(Context context, String msg, boolean cancelable) {
		com.lanvalia.widget.utils.LoadingDialog.showProgressDialog(context, msg, cancelable);
	}

	public static void closeProgressDialog() {
		com.lanvalia.widget.utils.LoadingDialog.closeProgressDialog();
	}
}
