/*
 * Friend-request dialog. An input field collects a verification message, and confirming sends it
 * with the target uid through Http.beFriendWith. A progress dialog covers the request, the server
 * reply goes to ExJson.resolvMakeFriendResult, and a network failure produces a toast.
 */
package com.renvizo.cyh.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class MakeFriendDialog {
	
	private AlertDialog dialog;
	private String uid;
	private String username;
	
	/**
	 * The dialog is created once here, so each show call reuses the same dialog and keeps whatever
	 * text was typed before.
	 */
	public MakeFriendDialog(final Context context,final String uid,String username){
		this.uid = uid;
		this.username = username;
		final EditText editText = new EditText(context);
		editText.setHint("验证信息如：你好，很高兴认识你！");
		editText.requestFocus();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(editText);
		builder.setTitle("验证信息");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The message is read when the button is pressed, not when the dialog was built,
				// so it reflects the current input and may be empty.
				Http.beFriendWith(context, uid, editText.getText().toString(), new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showProgressDialog(context, "正在请求加为好友!", true);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LoadingDialog.closeProgressDialog();
						ExJson.resolvMakeFriendResult(context, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.closeProgressDialog();
						
						ShowToask.show(context, "服务器无响应,请求失败!");
					}
				});
			}
		});
		dialog = builder.create();
	}
	
	public void show(){
		dialog.show();
	}
	
}
