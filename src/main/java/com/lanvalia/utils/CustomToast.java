/*
 * Shows a toast inflated from a custom layout for the long duration. display cancels the
 * previously shown toast, so repeated messages replace each other instead of queueing.
 */
package com.lanvalia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.R;

public class CustomToast extends Toast {

	public static void display(Context context, String msg) {
		if (instance != null)
			instance.cancel();
		instance = new CustomToast(context, msg);
		instance.show();
	}

	public CustomToast(Context context, String msg) {
		super(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_custom_toast, null);
		// Anchored to the top edge with a vertical offset of 165 pixels.
		setGravity(Gravity.TOP, 0, 165);
		setDuration(Toast.LENGTH_LONG);
		setView(view);

		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(msg);
	}

	private static CustomToast instance = null;
}
