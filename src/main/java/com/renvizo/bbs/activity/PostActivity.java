/*
 * Compose screen for a new forum thread with a title field and a content field that emojis can be
 * inserted into. Send checks the title and content lengths, sends non-logged-in users to
 * LoginActivity, and otherwise posts to forum fid through Http.postTid. On success it broadcasts
 * through SendBoardcast and closes. The layout is chosen by the day/night flag.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.http.Http;
import com.lanvalia.utils.Utils;
import com.lanvalia.widget.utils.LoadingDialog;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.UIUtil;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.view.EmoEditText;
import com.renvizo.cyh.view.OniontouViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PostActivity extends Activity implements View.OnClickListener {
	private TextView head_title_text;
	private Context mContext;
	private EditText edTitle ;
	private EmoEditText tvContent;
	/**
	 * Taken from the intent with a default of 0, and sent to the server as a string.
	 */
	private int fid;
	private ImageButton btn_send;
	private OniontouViewPager emOniontouViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A true flag selects activity_post and a false flag selects the night layout; both must
		// define the same view ids.
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.activity_post : R.layout.night_activity_post);
		mContext = this;
		fid = getIntent().getIntExtra("fid", 0);
		initView();
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Closes the soft keyboard so it does not stay up after the screen closes.
		Utils.closeSoftInput(this);
	}

	private void initView() {
		head_title_text = (TextView) findViewById(R.id.head_title_text);
		head_title_text.setBackgroundResource(R.drawable.btn_bg_selector);
		edTitle=(EditText) findViewById(R.id.edTitle);
		head_title_text.setText("发帖");
		btn_send=(ImageButton) findViewById(R.id.btn_send);
		tvContent = (EmoEditText) findViewById(R.id.tvContent);
		emOniontouViewPager=(OniontouViewPager) findViewById(R.id.emOniontouViewPager);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		btn_send.setVisibility(View.VISIBLE);
		
		// Links the emoji pager to the content field so that picks in the pager are directed at
		// tvContent.
		emOniontouViewPager.bindEmoEditText(tvContent);
		
		// The pager height is dip2px(this, 90) plus a fixed 225 pixels.
		emOniontouViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(this, 90) + 225));
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			APPUtils.closeActivity(PostActivity.this);
			break;
		case R.id.btn_send:
			// The title must be 1 to 80 characters and the content at least 10; for example, an
			// 81-character title gets the title toast, and a valid title with 9 content characters
			// gets the content toast. Login is checked only after both pass.
			if (edTitle.getText().toString().length() > 0
					&& edTitle.getText().toString().length() <= 80) {
				if (!"".equals(tvContent.getText().toString())
						&& tvContent.getText().toString().length() >= 10) {
						if (AppContext.isLogin()) {
							Http.postTid(mContext, fid+"",edTitle.getText().toString(),tvContent.getText().toString(),
									new AsyncHttpResponseHandler() {
										public void onStart() {
											super.onStart();
											LoadingDialog.showProgressDialog(mContext, "请稍候...", false);
										}
										@Override
										public void onSuccess(int statusCode, String content) {
											super.onSuccess(statusCode, content);
											LoadingDialog.closeProgressDialog();
											// isPostOK decides success from the response text; an
											// HTTP success with a rejected post still shows the
											// failure toast.
											if (CustomerHttpClient.isPostOK(content)) {
												// Broadcasts before closing so that other screens
												// can react to the new thread.
												SendBoardcast.postTid(mContext);
												APPUtils.closeActivity(PostActivity.this);
											} else {
												APPUtils.toast(mContext,getResources().getString(R.string.post_fail));
											}
										}
										@Override
										public void onFailure(Throwable error, String content) {
											super.onFailure(error, content);
											LoadingDialog.closeProgressDialog();
											// On a network failure the dialog is closed and the
											// screen stays open with its text kept, so the user
											// can send again.
											ShowToask.show(mContext, "服务器无响应！");
										}
									});
						} else {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							APPUtils.startActivity(mContext, intent);
						}
				} else {
					APPUtils.toast(mContext, "内容不得小于10个字符!");
				}
			} else {
					APPUtils.toast(mContext, "发帖标题请在80个字符之内!");
			}
			break;
		default:
			break;
		}
	}

}
