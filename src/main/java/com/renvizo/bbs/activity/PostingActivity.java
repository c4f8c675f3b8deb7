/*
 * Screen for writing a new thread in one board. A tap on send first checks the title and body
 * lengths, then the login state, and only then posts through Http.postTid. A progress dialog stays
 * up until the server answers. On success the result is RESULT_OK and the screen closes; any other
 * answer only shows a toast, so the typed text is kept.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.http.Http;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.util.APPUtils;
import com.renvizo.cyh.util.LoadingDialog;
import com.renvizo.cyh.view.EmoEditText;
import com.renvizo.cyh.view.OniontouViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Posts a new thread in board extra "fid" (int) and ends with RESULT_OK once it is posted.
 */
public class PostingActivity extends Activity implements View.OnClickListener {
	private int fid;
	private EditText edTitle;
	private EmoEditText tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The day or night layout is chosen once, when the screen is created.
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.activity_post : R.layout.night_activity_post);
		// A missing extra gives board 0.
		fid = getIntent().getIntExtra("fid", 0);
		((TextView) findViewById(R.id.head_title_text)).setText("发帖");
		edTitle = (EditText) findViewById(R.id.edTitle);
		tvContent = (EmoEditText) findViewById(R.id.tvContent);
		((OniontouViewPager) findViewById(R.id.emOniontouViewPager)).bindEmoEditText(tvContent);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			APPUtils.closeActivity(this);
			return;
		}
		String title = edTitle.getText().toString();
		String content = tvContent.getText().toString();
		// Length counts UTF-16 chars: an empty title or one over 80 is refused before anything is
		// sent.
		if (title.length() == 0 || title.length() > 80) {
			APPUtils.toast(this, "发帖标题请在80个字符之内!");
		} else if (content.length() < 10) {
			APPUtils.toast(this, "内容不得小于10个字符!");
		} else if (!AppContext.isLogin()) {
			APPUtils.startActivity(this, new Intent(this, LoginActivity.class));
		} else {
			// fid is sent as a decimal string.
			Http.postTid(this, fid + "", title, content, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// Every outcome below closes this dialog again.
					LoadingDialog.showProgressDialog(PostingActivity.this, "请稍候...", false);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LoadingDialog.closeProgressDialog();
					// An HTTP success alone is not enough; CustomerHttpClient.isPostOK decides
					// from the response body.
					if (CustomerHttpClient.isPostOK(content)) {
						// setResult must come before closing the screen, or the caller started for
						// a result would not get RESULT_OK.
						setResult(RESULT_OK);
						APPUtils.closeActivity(PostingActivity.this);
					} else {
						APPUtils.toast(PostingActivity.this, getResources().getString(R.string.post_fail));
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.closeProgressDialog();
					// Network or server failures leave the form unchanged so the user can send
					// again.
					APPUtils.toast(PostingActivity.this, "服务器无响应！");
				}
			});
		}
	}
}
