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
	public static void reqTidDetail(final Context mContext, final String tid) {
		Http.getTidDetail(mContext, tid, "1", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showProgressDialog(mContext, "请稍候...", false);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LoadingDialog.closeProgressDialog();
				exJson(mContext, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.closeProgressDialog();
				// 网络失败时尝试读取本地缓存
				String json = FileUtil.getTidDetailFromSdcard(mContext, tid);
				if (json.equals("")) {
					ShowToask.show(mContext, "服务器无响应，打开失败！");
				} else {
					ShowToask.show(mContext, "打开离线浏览！");
					exJson(mContext, json);
				}
			}
		});
	}

	private static void exJson(Context mContext, String json) {
		TidDetailbean topicTableDetail = new TidDetailbean();
		ExJson.resolvTidDetail(mContext, topicTableDetail, json);
		if (topicTableDetail != null) {
			Intent intent = new Intent(mContext, TableActivity.class);
			intent.putExtra("TidDetailbean", topicTableDetail);
			APPUtils.startActivity(mContext, intent);
		}
	}
}
