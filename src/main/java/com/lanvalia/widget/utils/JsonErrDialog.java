/*
 * Reports server content that could not be parsed: a dialog when the context is a live Activity,
 * otherwise a long toast.
 */
package com.lanvalia.widget.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 显示服务器返回的无法解析的内容
 */
public class JsonErrDialog {

	private Context mContext;
	private String mText;

	public JsonErrDialog(Context context, String text) {
		mContext = context;
		mText = text;
	}

	public void show() {
		// A dialog needs an Activity window that is not finishing; any other context, such as the
		// application, falls back to a toast.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			new AlertDialog.Builder(mContext).setTitle("数据错误").setMessage(mText)
					.setPositiveButton("确定", null).show();
		} else {
			Toast.makeText(mContext, "数据错误：" + mText, Toast.LENGTH_LONG).show();
		}
	}
}
