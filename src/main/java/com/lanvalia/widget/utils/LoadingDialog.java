/*
 * Keeps at most one progress dialog for the whole app in a static field; showing a new one closes
 * the old one first.
 */
package com.lanvalia.widget.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框
 */
public class LoadingDialog {

	private static ProgressDialog mDialog;

	public static void showProgressDialog(Context context, String msg, boolean cancelable) {
		// Dismissing the previous dialog first keeps a single dialog on screen.
		closeProgressDialog();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		try {
			mDialog.show();
		} catch (RuntimeException e) {
			// 没有可用窗口(非Activity或界面已关闭)
			mDialog = null;
		}
	}

	public static void closeProgressDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (RuntimeException e) {
			}
			// Cleared even when dismiss threw, so the next show starts fresh.
			mDialog = null;
		}
	}
}
