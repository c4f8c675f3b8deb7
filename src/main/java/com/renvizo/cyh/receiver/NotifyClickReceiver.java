/*
 * Handles the broadcast sent when one of the app's notifications is clicked. It first cancels the
 * notification whose id is in "cancelNotifyId", then branches on the "doWhat" code. Only the poke
 * code acts, opening the poke dialog from the intent's extras; any other code only cancels.
 */
package com.renvizo.cyh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvizo.cyh.dlg.SystemAlert;
import com.renvizo.cyh.util.NotificationUtil;

public class NotifyClickReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.content.BroadcastReceiver.NotifyClickReceiver";
	/**
	 * Values for the "doWhat" extra, which the notification's intent must carry.
	 */
	public static final int poke = 0;
	public static final int be_del_from_black_list = 1;
	public static final int be_push_in_black_list = 2;
	public static final int be_del_by_friend = 3;
	public static final int be_approve_be_friend = 4;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			// getInt returns 0 for a missing key, so a missing id cancels notification 0 and a
			// missing doWhat selects the poke case.
			int cancelNotifyId = intent.getExtras().getInt("cancelNotifyId");
			NotificationUtil.cancel(context, cancelNotifyId);
			int doWhat = intent.getExtras().getInt("doWhat");
			switch(doWhat) {
			case poke:
				// Each poke extra is read with getString, so a missing one reaches
				// SystemAlert.showPokeMsg as null.
				String uid = intent.getExtras().getString("uid");
				String username = intent.getExtras().getString("username");
				String msg = intent.getExtras().getString("msg");
				String pokemsg = intent.getExtras().getString("pokemsg");
				String iconid = intent.getExtras().getString("iconid");
				SystemAlert.showPokeMsg(context, uid, username, msg, pokemsg, iconid);
				break;
			}
		}
	}

}
