// Stand-in for Tencent XG push (com.tencent.android.tpush), written for this project. Only what the app calls.
// Debug output of the push service: nothing to switch here.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Does nothing here, while the SDK switches its debug logging.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
