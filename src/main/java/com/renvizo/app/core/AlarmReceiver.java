/*
 * Handles a kick-off alarm: reads the Match extra, posts a notification that opens MainActivity,
 * then removes the match id from the '#'-separated bifen_alarm preference.
 */
package com.renvizo.app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.renvizo.app.model.Match;
import com.renvizo.app.util.DateUtil;
import com.renvizo.app.util.PrefUtil;

/**
 * 开赛提醒: 闹钟到时(比赛 ks)通知用户, 并从 "bifen_alarm" 中去掉该比赛
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Match match = (Match) intent.getSerializableExtra("match");
		if (match == null) {
			return;
		}
		// The match id is both request code and notification id, so each match gets its own intent
		// and a repeat alarm replaces its notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, match.id, new Intent(context,
				MainActivity.class), 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.notify_newmessage)
				.setTicker(match.t1 + " VS " + match.t2).setContentTitle(match.t1 + " VS " + match.t2)
				.setContentText(DateUtil.TimeStamp2ShortTime(match.ks) + " " + context.getString(R.string.bf_alarm_kickoff))
				.setContentIntent(contentIntent).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(match.id, notification);

		// Wrapping in '#' lets the first and last ids match too: stored 3#17#42 with id 17 becomes
		// #3#17#42#, then #3#42#, then 3#42 after trimming.
		String ids = ("#" + PrefUtil.getBifenPref(context).getString("bifen_alarm", "") + "#").replace("#" + match.id
				+ "#", "#");
		// A lone id leaves just "#", which has length 1 and is saved as empty.
		PrefUtil.saveBifenPref(context, "bifen_alarm", ids.length() > 1 ? ids.substring(1, ids.length() - 1) : "");
	}
}
