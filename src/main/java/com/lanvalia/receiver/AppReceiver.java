/*
 * Fans app-wide broadcasts out to screens. Each action string is tied to exactly one integer key,
 * and onReceive passes the whole Intent to whichever EventHandler is currently stored under that
 * key in the static ehMap. A screen registers by putting its handler under its key and stops
 * receiving by removing it. An action with no mapping, or a key with no handler, is ignored. Any
 * exception a handler throws is caught and logged with the action.
 */
package com.lanvalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.logging.Log;

import java.util.HashMap;
import java.util.Map;

public class AppReceiver extends BroadcastReceiver {
	/**
	 * Action strings matched against the incoming Intent. Each one selects one handler key in
	 * onReceive.
	 */
	public static final String ACTION_BT_HOME_NOTIFY = "com.lanvalia.broadcast.bt.home.notify";
	public static final String ACTION_LT_FRAGMENT_NOTIFY = "com.lanvalia.broadcast.lt.fragment.notify";
	public static final String ACTION_LT_REALINDEX_NOTIFY = "com.lanvalia.broadcast.lt.realindex.notify";
	public static final String ACTION_ZS_FRAGMENT_NOTIFY = "com.lanvalia.broadcast.zs.fragment.notify";
	public static final String ACTION_LT_MYBET_NOTIFY = "com.lanvalia.broadcast.lt.mybet.notify";
	public static final String ACTION_PY_FRAGMENT_NOTIFY = "com.lanvalia.broadcast.py.fragment.notify";
	public static final String ACTION_PY_RECENT_NOTIFY = "com.lanvalia.broadcast.py.recent.notify";
	public static final String ACTION_PY_CONTACTLIST_NOTIFY = "com.lanvalia.broadcast.py.contactlist.notify";
	public static final String ACTION_BF_FRAGMENT_NOTIFY = "com.lanvalia.broadcast.bf.fragment.notify";
	public static final String ACTION_BF_IMMEDIATE_NOTIFY = "com.lanvalia.broadcast.bf.immediate.notify";
	public static final String ACTION_BF_REPOSITORY_NOTIFY = "com.lanvalia.broadcast.bf.repository.notify";
	public static final String ACTION_BF_ZOUDIALL_NOTIFY = "com.lanvalia.broadcast.bf.zoudiall.notify";
	public static final String ACTION_BF_ZOUDI_NOTIFY = "com.lanvalia.broadcast.bf.zoudi.notify";
	public static final String ACTION_BF_FINALSCORE_NOTIFY = "com.lanvalia.broadcast.bf.finalscore.notify";
	public static final String ACTION_BF_WEEKLYSCHEDULE_NOTIFY = "com.lanvalia.broadcast.bf.weeklyschedule.notify";

	public static final String ACTION_BT_LEFT_NOTIFY = "com.lanvalia.broadcast.bt.left.notify";
	public static final String ACTION_BT_RIGHT_NOTIFY = "com.lanvalia.broadcast.bt.right.notify";
	public static final String ACTION_BT_DIALOG_NOTIFY= "com.lanvalia.broadcast.bt.dialog.notify";
	
	/**
	 * Keys into ehMap, one per receiving screen. All eighteen values are distinct, so no two
	 * screens share a slot even though the numbers are not declared in order.
	 */
	public static final int BT_LEFT_FRAGMENT = 1;
	public static final int BT_RIGHT_FRAGMENT = 2;
	public static final int LT_LEITAI_FRAGMENT = 3;
	public static final int BT_SLIDING_ACTIVITY = 17;
	public static final int BF_BIFEN_FRAGMENT = 4;
	public static final int PY_FRIENDS_FRAGMENT = 6;
	public static final int BF_HOME_ACTIVITY = 7;
	public static final int BF_FINALSCORE_ACTIVITY = 8;
	public static final int BF_WEEKLYSCHEDULE_ACTIVITY = 9;
	
	public static final int BF_COUNTRY_ACTIVITY = 10;
	public static final int BF_ZOUDIALL_ACTIVITY = 11;
	public static final int BF_ZOUDI_ACTIVITY = 12;
	public static final int LT_HOME_ACTIVITY = 13;
	public static final int LT_MYBET_ACTIVITY = 14;
	public static final int PY_RECENT_ACTIVITY = 15;
	public static final int PY_CONTACTLIST_ACTIVITY = 16;
	public static final int ZS_REALINDEX_FRAGMENT = 5;
	public static final int BT_DIALOG_ACTIVITY = 18;

	/**
	 * One handler per key, shared by every receiver instance. Putting a second handler under the
	 * same key replaces the first.
	 */
	public static Map<Integer, EventHandler> ehMap = new HashMap<Integer, EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("AppReceiver", "babo onReceive");
		try {
			// Only the first matching action runs, and at most one handler is called per
			// broadcast.
			if (ACTION_LT_FRAGMENT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(LT_LEITAI_FRAGMENT)) {
					ehMap.get(LT_LEITAI_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_BF_FRAGMENT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BF_BIFEN_FRAGMENT)) {
					ehMap.get(BF_BIFEN_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_PY_FRAGMENT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(PY_FRIENDS_FRAGMENT)) {
					ehMap.get(PY_FRIENDS_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_BF_IMMEDIATE_NOTIFY.equals(intent.getAction())) {
				// The immediate-score action is delivered to the BF_HOME_ACTIVITY slot.
				if (ehMap.containsKey(BF_HOME_ACTIVITY)) {
					ehMap.get(BF_HOME_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BF_FINALSCORE_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BF_FINALSCORE_ACTIVITY)) {
					ehMap.get(BF_FINALSCORE_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BF_WEEKLYSCHEDULE_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BF_WEEKLYSCHEDULE_ACTIVITY)) {
					ehMap.get(BF_WEEKLYSCHEDULE_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_ZS_FRAGMENT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(ZS_REALINDEX_FRAGMENT)) {
					ehMap.get(ZS_REALINDEX_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_BF_REPOSITORY_NOTIFY.equals(intent.getAction())) {
				// The repository action is delivered to the BF_COUNTRY_ACTIVITY slot.
				if (ehMap.containsKey(BF_COUNTRY_ACTIVITY)) {
					ehMap.get(BF_COUNTRY_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BF_ZOUDIALL_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BF_ZOUDIALL_ACTIVITY)) {
					ehMap.get(BF_ZOUDIALL_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BF_ZOUDI_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BF_ZOUDI_ACTIVITY)) {
					ehMap.get(BF_ZOUDI_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_LT_REALINDEX_NOTIFY.equals(intent.getAction())) {
				// The real-index action is delivered to the LT_HOME_ACTIVITY slot, not to
				// ZS_REALINDEX_FRAGMENT.
				if (ehMap.containsKey(LT_HOME_ACTIVITY)) {
					ehMap.get(LT_HOME_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_LT_MYBET_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(LT_MYBET_ACTIVITY)) {
					ehMap.get(LT_MYBET_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_PY_RECENT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(PY_RECENT_ACTIVITY)) {
					ehMap.get(PY_RECENT_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_PY_CONTACTLIST_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(PY_CONTACTLIST_ACTIVITY)) {
					ehMap.get(PY_CONTACTLIST_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BT_HOME_NOTIFY.equals(intent.getAction())) {
				// The home action is delivered to the BT_SLIDING_ACTIVITY slot, key 17.
				if (ehMap.containsKey(BT_SLIDING_ACTIVITY)) {
					ehMap.get(BT_SLIDING_ACTIVITY).onNotify(intent);
				}
			} else if (ACTION_BT_LEFT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BT_LEFT_FRAGMENT)) {
					ehMap.get(BT_LEFT_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_BT_RIGHT_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BT_RIGHT_FRAGMENT)) {
					ehMap.get(BT_RIGHT_FRAGMENT).onNotify(intent);
				}
			} else if (ACTION_BT_DIALOG_NOTIFY.equals(intent.getAction())) {
				if (ehMap.containsKey(BT_DIALOG_ACTIVITY)) {
					ehMap.get(BT_DIALOG_ACTIVITY).onNotify(intent);
				}
			}
		} catch (Exception e) {
			// Handler failures stop here, so one broken screen does not throw out of the receiver.
			// Only the action is logged, not the exception.
			Log.i("error", "广播出错了:"+intent.getAction());
		}
	}

	/**
	 * Gets the original Intent, so any extras the sender attached reach the screen unchanged.
	 */
	public interface EventHandler {
		void onNotify(Intent intent);
	}
}
