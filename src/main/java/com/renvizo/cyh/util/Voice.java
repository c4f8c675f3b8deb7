/*
 * Plays the device's default notification sound once.
 */
package com.renvizo.cyh.util;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 新消息提示音
 */
public class Voice {

	public static void display(Activity activity) {
		Ringtone ringtone = RingtoneManager.getRingtone(activity,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone may return null, and then nothing is played.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
