/*
 * Builds, in the constructor, a list dialog titled with the conversation's username. show can be
 * called more than once, and each call creates a fresh dialog from the same builder.
 */
package com.renvizo.cyh.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvizo.cyh.bean.ChattedBean;
import com.renvizo.cyh.util.AFinalDb;
import com.renvizo.cyh.util.NormalSetting;

/**
 * 会话长按菜单：置顶、删除
 */
public class ManageChattedDialog {

	private AlertDialog.Builder dlgBuilder;

	public ManageChattedDialog(final Context context, final ChattedBean bean) {
		dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle(bean.username).setItems(new String[] { "置顶", "删除" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 pins the conversation through NormalSetting; any other index
						// deletes it from AFinalDb by uid.
						if (which == 0) {
							NormalSetting.setTopChattedUid(context, bean);
						} else {
							AFinalDb.deleteChatted(context, bean.uid);
						}
					}
				});
	}

	public void show() {
		dlgBuilder.show();
	}
}
