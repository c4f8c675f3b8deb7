/*
 * Shows or hides the soft keyboard through InputMethodManager for a single EditText, for the view
 * focused in an activity, or for any number of edit fields.
 */
package com.lanvalia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class Utils {

	public static void openSoftInput(Context context, EditText editText) {
		// Focus comes first because showSoftInput acts on the view that has input focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide against, so nothing is done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void closeSoftInput(Context context, EditText... editTexts) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Fields that share a window repeat the same hide call for the same token.
		for (EditText et : editTexts) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
