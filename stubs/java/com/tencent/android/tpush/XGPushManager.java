// Stand-in for Tencent XG push (com.tencent.android.tpush), written for this project. Only what the app calls.
// Registration always succeeds (answered on the main thread); a push reaches the app only while an
// account is registered, delivered by deliver() as the PUSH_MESSAGE broadcast to the app's own package.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	private static volatile String account;

	/**
	 * No server is contacted here and onFail is never called, while the SDK registers with the XG
	 * service and can report failure.
	 */
	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		XGPushManager.account = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(account, 0);
				}
			}
		});
	}

	public static void unregisterPush(Context context, final XGIOperateCallback callback) {
		account = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(null, 0);
				}
			}
		});
	}

	/** Hands a message to the app's push receiver; returns false (nothing sent) while no account is registered. */
	public static boolean deliver(Context ctx, String title, String content) {
		if (account == null) {
			return false;
		}
		ctx.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(ctx.getPackageName())
				.putExtra("title", title).putExtra("content", content));
		return true;
	}
}
