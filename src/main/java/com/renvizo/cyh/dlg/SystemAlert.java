/*
 * Shows a poke as a system-level dialog, so it appears over whatever screen is in front. Its
 * buttons open PokeActivity or ChattingActivity for the sender's uid, or just close.
 */
package com.renvizo.cyh.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.renvizo.cyh.activity.ChattingActivity;
import com.renvizo.cyh.activity.PokeActivity;
import com.renvizo.cyh.bean.HiBean;

/**
 * 在任何界面之上弹出的提示框
 */
public class SystemAlert {

	/**
	 * 显示别人打的招呼，可回招呼或发消息
	 */
	public static void showPokeMsg(final Context context, final String uid, final String username, String msg,
			String pokemsg, String iconid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg).setMessage(pokemsg);
		HiBean hiBean = HiBean.getPoke(iconid);
		// The icon is set only when HiBean.getPoke finds the iconid and its resource id isn't -1.
		if (hiBean != null && hiBean.reId != -1) {
			builder.setIcon(hiBean.reId);
		}
		builder.setPositiveButton("回招呼", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, PokeActivity.class);
				intent.putExtra("friend_uid", uid);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity,
				// such as a service or a receiver.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}).setNeutralButton("发消息", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, ChattingActivity.class);
				intent.putExtra("friend_uid", uid);
				intent.putExtra("friend_username", username);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}).setNegativeButton("关闭", null);
		AlertDialog dialog = builder.create();
		// The window type has to be set before show; this type requires the system-alert-window
		// permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
