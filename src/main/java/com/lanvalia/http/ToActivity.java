/*
 * Opens a thread's detail screen from its tid. reqTidDetail fetches page 1 through
 * Http.getTidDetail behind a progress dialog. On success, or on failure when a cached copy exists,
 * it passes the JSON to openTidDetail, which parses it into a TidDetailbean and starts
 * TableActivity with it.
 */
package com.lanvalia.http;

import android.content.Context;
import android.content.Intent;

import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.utils.FileUtil;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.util.APPUtils;
import com.renvizo.bbs.activity.TableActivity;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ToActivity {
	public static void reqTidDetail(final Context context, final String tid) {
		Http.getTidDetail(context, tid, "1", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showProgressDialog(context, "请稍候...", false);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The dialog is closed on both success and failure, before any screen is opened.
				LoadingDialog.closeProgressDialog();
				openTidDetail(context, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.closeProgressDialog();
				// 网络失败时尝试读取本地缓存
				String json = FileUtil.getTidDetailFromSdcard(context, tid);
				// An empty string from the cache means no copy is stored: a toast is shown and no
				// screen opens.
				if (json.equals("")) {
					ShowToask.show(context, "服务器无响应，打开失败！");
				} else {
					ShowToask.show(context, "打开离线浏览！");
					openTidDetail(context, json);
				}
			}
		});
	}

	private static void openTidDetail(Context context, String json) {
		TidDetailbean topicTableDetail = new TidDetailbean();
		// ExJson fills the bean in place; it is then put into the intent under the key
		// "TidDetailbean", which the target activity reads back.
		ExJson.resolvTidDetail(context, topicTableDetail, json);
		if (topicTableDetail != null) {
			Intent intent = new Intent(context, TableActivity.class);
			intent.putExtra("TidDetailbean", topicTableDetail);
			APPUtils.startActivity(context, intent);
		}
	}
}
