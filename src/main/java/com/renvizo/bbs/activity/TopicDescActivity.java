/*
 * Shows one thread and lets the user reply to it. LoadTask fetches the first page in the
 * background and fills the title and the adapter; a successful reply clears the box and runs
 * LoadTask again, so the new post appears. The edit box is shared with TopicReplyAdapter, so rows
 * can work with the same reply text. Replies go through ReplyUtil with the thread id only, so they
 * carry no quote.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.app.activity.LoginActivity;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.ReplyUtil;
import com.renvizo.bbs.adapter.TopicReplyAdapter;
import com.renvizo.bbs.function.BBSHttpApi;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * The posts of thread extra "tid" (int), first post first; the box at the bottom replies to it.
 */
public class TopicDescActivity extends Activity implements View.OnClickListener {
	private int mTid;
	private TextView mHeadTitleText;
	private EditText mContentEdit;
	private TopicReplyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_topic_desc_layout);
		// A missing extra gives thread 0.
		mTid = getIntent().getIntExtra("tid", 0);
		mHeadTitleText = (TextView) findViewById(R.id.head_title_text);
		mContentEdit = (EditText) findViewById(R.id.edContent);
		mAdapter = new TopicReplyAdapter(this);
		// The adapter gets the same EditText that btnSend reads from.
		mAdapter.setContentEdit(mContentEdit);
		((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		// The first load starts as soon as the views are ready.
		new LoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			APPUtils.closeActivity(this);
			break;
		case R.id.btnSend:
			// Trimmed first, so whitespace-only text counts as empty.
			String text = mContentEdit.getText().toString().trim();
			if (text.length() == 0) {
				APPUtils.toast(this, "请输入回帖内容");
			} else if (!AppContext.isLogin()) {
				APPUtils.startActivity(this, new Intent(this, LoginActivity.class));
			} else {
				new ReplyUtil(this, mTid + "", text).reply(new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showProgressDialog(TopicDescActivity.this, "请稍后...", false);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LoadingDialog.closeProgressDialog();
						if (CustomerHttpClient.isPostOK(content)) {
							// The box is cleared only after isPostOK accepts the body; a rejected
							// post keeps the text.
							mContentEdit.setText("");
							// A fresh task is needed each time, since an AsyncTask can be executed
							// only once.
							new LoadTask().execute();
						} else {
							APPUtils.toast(TopicDescActivity.this, "提交失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.closeProgressDialog();
						APPUtils.toast(TopicDescActivity.this, "服务器无响应！");
					}
				});
			}
			break;
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Only page 1 is ever requested.
			URLs urls = new URLs();
			urls.tid = mTid;
			urls.page = 1;
			try {
				// Runs on a background thread; any exception, including network failure, ends up
				// as a null result.
				return BBSHttpApi.getTopicDesc(URLs.getBBSTopicDescUrl(urls), 6);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Null means the load failed; the list keeps whatever it showed before.
			if (result == null) {
				APPUtils.toast(TopicDescActivity.this, getResources().getString(R.string.loading_fail));
				return;
			}
			// Reads the keys "subject" and "data", the same keys BBSFunctions.getTopicDesc fills.
			mHeadTitleText.setText((String) result.get("subject"));
			mAdapter.setList((List<Comment>) result.get("data"));
		}
	}
}
