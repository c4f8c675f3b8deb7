/*
 * Asks whether to accept a friend request: 同意 calls Http.ApproveBeFriend, 忽略 calls
 * Http.deleteFriend, and 取消 only closes the dialog. Both requests share one response Handler
 * class, whose approve flag tells them apart. It shows a progress dialog when the request starts
 * and closes it on success or failure. On a do_success answer, an accept also broadcasts the new
 * friend, and either choice reports uid and username to the listener.
 */
package com.renvizo.cyh.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 回应好友请求：同意或忽略，成功后从列表删除
 */
public class RespondStrangerDialog {

	private AlertDialog.Builder dlgBuilder;

	public RespondStrangerDialog(final Context context, final String uid, final String username,
			final OnDeleteListener onDeleteListener) {
		dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle("好友请求").setMessage(username + " 请求加您为好友")
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Http.ApproveBeFriend(context, uid, new Handler(context, uid, username, onDeleteListener, true));
					}
				}).setNeutralButton("忽略", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Http.deleteFriend(context, uid, new Handler(context, uid, username, onDeleteListener, false));
					}
				}).setNegativeButton("取消", null);
	}

	public void show() {
		dlgBuilder.show();
	}

	/**
	 * Static, so it keeps only the values passed to it. The progress dialog opened in onStart must
	 * be closed on both result paths, or it stays on screen.
	 */
	private static class Handler extends AsyncHttpResponseHandler {
		private Context context;
		private String uid, username;
		private OnDeleteListener onDeleteListener;
		private boolean approve;

		Handler(Context context, String uid, String username, OnDeleteListener onDeleteListener, boolean approve) {
			this.context = context;
			this.uid = uid;
			this.username = username;
			this.onDeleteListener = onDeleteListener;
			this.approve = approve;
		}

		@Override
		public void onStart() {
			super.onStart();
			LoadingDialog.showProgressDialog(context, "请稍后...", false);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			LoadingDialog.closeProgressDialog();
			// resolvDelFrdRet returns empty text when the body has no Message.messageval, so a
			// malformed answer ends in the failure toast.
			if (ExJson.resolvDelFrdRet(context, content).equals("do_success")) {
				if (approve) {
					SendBoardcast.addFriend(context, uid, username);
				}
				// The listener is optional; when it is null, the caller's list is simply not told.
				if (onDeleteListener != null) {
					onDeleteListener.onDelete(uid, username);
				}
			} else {
				ShowToask.show(context, "操作失败!");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			LoadingDialog.closeProgressDialog();
			ShowToask.show(context, "服务器无响应!");
		}
	}

	public interface OnDeleteListener {
		public void onDelete(String uid, String username);
	}
}
