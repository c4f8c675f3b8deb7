/*
 * Confirmation dialog for removing a user from the blacklist. The builder is prepared in the
 * constructor, and confirming sends the removal request by uid. Only a "do_success" result from
 * ExJson triggers the delBlacklist broadcast, which carries the uid; any other result is only
 * logged here.
 */
package com.renvizo.cyh.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class DelBlacklistDialog {
	
	private AlertDialog.Builder dlgBuilder;
	
	public DelBlacklistDialog(final Context context,final String uid,String username){
		dlgBuilder = new AlertDialog.Builder(context);
		// Cancel has no listener, so it just closes the dialog without any request.
		dlgBuilder.setMessage("从黑名单移除"+username+"?").setTitle("提示")
		.setPositiveButton("移除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Http.delFromBlacklist(context, uid, new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showProgressDialog(context, "移除中...", true);
					}
					
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LoadingDialog.closeProgressDialog();
						
						String ret = ExJson.resolvDelFromBlackListRet(context, content);
						Log.e("DelBlacklistDialog", "ret="+ret);
						if (ret.equals("do_success")) {
							SendBoardcast.delBlacklist(context, uid);
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.closeProgressDialog();
						
						ShowToask.show(context, "服务器无响应");
					}
				});
			}
		}).setNegativeButton("取消", null);
	}
	
	public void show(){
		// Builder.show creates a fresh dialog on each call, so calling show twice opens two
		// dialogs.
		dlgBuilder.show();
	}
	
}
