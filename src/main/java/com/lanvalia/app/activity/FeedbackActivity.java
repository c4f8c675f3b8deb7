/*
 * A feedback screen that a logged-in user fills with a message and an optional email, then posts
 * as a forum thread. The send button first checks login and non-empty text, then starts
 * SendFeedbackTask. That task shows a loading dialog, posts the form in the background and records
 * any failure in mError. It then shows a toast and closes the activity. Back, the back button and
 * a slide gesture all finish the screen.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.dialog.LoadingDialog;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.widget.SildingFinishLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity {
	private Activity mContext;
	private Button mBtnSend;
	private EditText mMessageEdit;
	private EditText mEmailEdit;

	// 网络数据获取
	private boolean mError;
	/**
	 * Reused for each submit. Its fid is set just before the post URL is built.
	 */
	private URLs mParams = new URLs();
	private LoadingDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.other_feedback_layout);

		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				mContext.finish();
			}
		});

		TextView headTitleText = (TextView) this.findViewById(R.id.head_title_text);
		headTitleText.setText("意见反馈");
		headTitleText.setBackgroundDrawable(null);

		ImageButton mBtnBack = (ImageButton) this.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mOnMyClickListener);
		mMessageEdit = (EditText) this.findViewById(R.id.message);
		mEmailEdit = (EditText) this.findViewById(R.id.email);
		mBtnSend = (Button) this.findViewById(R.id.btn_post);
		mBtnSend.setOnClickListener(mOnMyClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 as the enter animation keeps the screen below still while this one slides out
		// to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				APPUtils.closeActivity(mContext);
				break;
			case R.id.btn_post:
				if (AppContext.isLogin()) {
					// Only an exactly empty message is rejected, so text made only of whitespace
					// is still sent.
					if ("".equals(mMessageEdit.getText().toString())) {
						APPUtils.toast(mContext, "请输入反馈内容!");
						return;
					}
					new SendFeedbackTask().execute();
				} else {
					// Without login the feedback is not kept. The user is only taken to the login
					// screen and must tap send again.
					Intent intent = new Intent(mContext, LoginActivity.class);
					APPUtils.startActivity(mContext, intent);
				}
				break;
			default:
				break;
			}
		}
	};

	private class SendFeedbackTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			// Cleared before each run, since mError is an activity field shared with
			// onPostExecute.
			mError = false;
			mLoading = new LoadingDialog(mContext);
			mLoading.setLoadText("正在提交...");
			mLoading.show();
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Map<String, String> postParams=new HashMap<String, String>();
				// The form hash is read from BBS preferences. An empty string is sent when none is
				// stored.
				postParams.put("formhash",
						PrefUtil.getBBSPref(mContext).getString("formhash", ""));
				postParams.put("typeid", "0");
				postParams.put("subject", "8波体育APP意见反馈");
				String message=mMessageEdit.getText().toString();
				// The email is appended to the message body after an HTML line break, since it has
				// no separate form field.
				if(!"".equals(mEmailEdit.getText().toString())){
					message+="<br>邮箱："+mEmailEdit.getText().toString();
				}
				postParams.put("message",message);
				mParams.fid=4;
				CustomerHttpClient.postData(URLs.postBBSTieUrl(mParams), postParams);
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
			// The result is always null, so success or failure reaches onPostExecute only through
			// mError.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mError) {
				APPUtils.toast(mContext, getResources().getString(R.string.loading_fail));
			}
			if (mLoading != null) {
				mLoading.dismiss();
			}
			if (!mError) {
				APPUtils.toast(mContext, "提交成功!");
			}
			// The screen closes after both success and failure. The typed text is lost after a
			// failed submit.
			APPUtils.closeActivity(mContext);

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing if the activity is destroyed before the
		// task finishes.
		if (mLoading != null) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}
}
