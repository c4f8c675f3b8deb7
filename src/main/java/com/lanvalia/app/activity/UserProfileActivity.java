/*
 * Shows a user profile, either the signed-in user's own or another user's chosen by the "uid"
 * extra. Your own profile offers logout; another user's offers add-friend and chat. onCreate binds
 * the views, picks which buttons appear from the uid, and starts a RequestTask that loads the
 * profile off the main thread. The task and the click handlers share state through fields:
 * mCurrentRequest picks the task's branch, while mError, mUserInfo and mLoading carry results and
 * the progress dialog back to onPostExecute. Logout skips the task: it unregisters push first and
 * clears the session only once that succeeds.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.core.HttpApi;
import com.renvizo.app.dialog.LoadingDialog;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.function.UserFunctions;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.model.URLs;
import com.renvizo.app.model.User;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.app.widget.RemoteImageView;
import com.renvizo.app.widget.SildingFinishLayout;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户个人资料
 */
public class UserProfileActivity extends Activity {
	private Activity mContext;
	
	private LoadingDialog mLoading;
	
	/**
	 * Chooses the branch RequestTask takes in each phase. It must be set before execute(), because
	 * doInBackground reads it on the worker thread.
	 */
	private int mCurrentRequest = ACTION_PROFILE;
	/**
	 * Set on the worker thread when a request throws, and read in onPostExecute to show a failure
	 * toast; onPreExecute resets it.
	 */
	private boolean mError = false;
	
	private int mUid;
	private boolean mIsChating;
	
	private User mUserInfo;
	
	private LinearLayout mProgressLayout;
	private LinearLayout mContentLayout;
	
	private TextView mHeadTitleText;
	private ImageButton mBtnBack, mBtnMore;
	
	private RemoteImageView mUserHeadView;
	private TextView mNicknameText, mRankText, mBobiTotalText, mBobiWeekText, mBobiMonthText, mVoteText, mJingshengText,
			mShenglvText;
	private ImageView mNicknameEditView;
	private Button mBtnLogout;
	
	private static final int ACTION_PROFILE = 0, ACTION_LOGOUT = 1, ACTION_ADD = 2;
	
	/**
	 * Handles the back, more and logout buttons; any other id, including the nickname edit icon,
	 * reaches the default branch and does nothing.
	 */
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				APPUtils.closeActivity(mContext);
				break;
			case R.id.btn_more:
				final PopupMenu popMenu = new PopupMenu(UserProfileActivity.this);
				List<PopupMenuEntry> list = new ArrayList<PopupMenuEntry>();
				// True only when viewing someone else's profile, so the menu gets its two entries
				// only in that case; btn_more is wired only under the same condition in onCreate.
				if (mUid > 0 && mUid != AppContext.getUserInfo().uid) {
					list.add(new PopupMenuEntry(R.drawable.popmenu_addfriend_icon, R.string.popmenu_add_friend,
							new ActionLisenter() {
								@Override
								public void performAction() {
									if (AppContext.isLogin()) {
										// Friendship is checked against the local user database,
										// so no request is sent for a uid already stored there.
										if (AppContext.getInstance().getUserDB().isExist(mUid)) {
											APPUtils.toast(mContext, "您们已经是好友!");
										} else {
											APPUtils.toast(mContext, "好友请求已经送，请等待对方确认!");
											mCurrentRequest = ACTION_ADD;
											new RequestTask().execute();
										}
									} else {
										startActivity(new Intent(mContext, LoginActivity.class));
									}
									popMenu.dismiss();
								}
							}));
					
					list.add(new PopupMenuEntry(R.drawable.popmenu_chat_icon, R.string.popmenu_chat, new ActionLisenter() {
						@Override
						public void performAction() {
							if (AppContext.isLogin()) {
								// Chat closes this screen only when the "chat" extra was present;
								// otherwise it just dismisses the menu.
								if (mIsChating) {
									APPUtils.closeActivity(mContext);
								}
							} else {
								startActivity(new Intent(mContext, LoginActivity.class));
							}
							popMenu.dismiss();
						}
					}));
				}
				
				popMenu.setmList(list);
				// Each row runs the ActionLisenter stored on its PopupMenuEntry; an entry without
				// one does nothing.
				popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						PopupMenuEntry item = (PopupMenuEntry) parent.getAdapter().getItem(pos);
						ActionLisenter listener = item.listener;
						if (listener != null) {
							listener.performAction();
						}
					}
				});
				popMenu.showAsDropDown(mBtnMore);
				break;
			case R.id.btn_logout:
				mCurrentRequest = ACTION_LOGOUT;
				mLoading = new LoadingDialog(mContext);
				mLoading.setLoadText("正在退出...");
				mLoading.show();
				
				// Push unregistration must succeed before the session is ended; on failure the
				// user stays logged in and only a toast is shown.
				XGPushManager.unregisterPush(getApplicationContext(), new XGIOperateCallback() {


					@Override
					public void onSuccess(Object data, int flag) {
						Log.e("unregisterPush", "推送注销成功!");
						if (mLoading != null) {
							mLoading.dismiss();
						}
						// The server logout response is ignored, so local cleanup runs whether or
						// not that request succeeds; the stored user is cleared before the logout
						// broadcast is sent.
						Http.loginOut(mContext, new AsyncHttpResponseHandler());
						AppContext.clearUser(mContext);
						SendBoardcast.logout(mContext);
						APPUtils.closeActivity(mContext);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.e("unregisterPush", "推送注销失败!");
						if (mLoading != null) {
							mLoading.dismiss();
						}
						ShowToask.show(mContext, "注销失败！");
					}
				
				});
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A true BOTI_MODE_SUN_NIGHT selects the normal layout and false selects the night layout.
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.user_profile_layout : R.layout.night_user_profile_layout);
		
		// 注册左滑返回
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				mContext.finish();
			}
		});
		
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		
		mHeadTitleText = (TextView) findViewById(R.id.head_title_text);
		mHeadTitleText.setBackgroundDrawable(null);
		
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mOnMyClickListener);
		
		mBtnMore = (ImageButton) findViewById(R.id.btn_more);
		
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		
		mUserHeadView = (RemoteImageView) findViewById(R.id.user_head_view);
		mNicknameText = (TextView) findViewById(R.id.user_nickname_text);
		mNicknameEditView = (ImageView) findViewById(R.id.nickname_edit_view);
		mNicknameEditView.setOnClickListener(mOnMyClickListener);
		mRankText = (TextView) findViewById(R.id.user_rank_text);
		mBobiTotalText = (TextView) findViewById(R.id.user_bobi_total_text);
		mBobiWeekText = (TextView) findViewById(R.id.user_bobi_week_text);
		mBobiMonthText = (TextView) findViewById(R.id.user_bobi_month_text);
		mVoteText = (TextView) findViewById(R.id.user_vote_text);
		mJingshengText = (TextView) findViewById(R.id.user_jingsheng_text);
		mShenglvText = (TextView) findViewById(R.id.user_shenglv_text);

		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		
		// A missing "uid" yields 0, which the check below treats as the user's own profile.
		mUid = getIntent().getIntExtra("uid", 0);
		// Only the presence of the "chat" extra matters; its value is never read.
		mIsChating = getIntent().hasExtra("chat");
		if (mUid > 0 && mUid != AppContext.getUserInfo().uid) {
			mBtnMore.setVisibility(View.VISIBLE);
			mBtnMore.setOnClickListener(mOnMyClickListener);
			mBtnLogout.setVisibility(View.GONE);
		} else {
			mBtnLogout.setVisibility(View.VISIBLE);
			mBtnLogout.setOnClickListener(mOnMyClickListener);
			mBtnMore.setVisibility(View.GONE);
		}
		// mCurrentRequest still holds its initial ACTION_PROFILE here, so this first run loads the
		// profile.
		new RequestTask().execute();
	}

	private class RequestTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			mError = false;
			// The progress layout is shown only for another user's profile; for ACTION_ADD nothing
			// is shown before the request.
			switch (mCurrentRequest) {
			case ACTION_PROFILE:
				if (mUid > 0 && mUid != AppContext.getUserInfo().uid) {
					mProgressLayout.setVisibility(View.VISIBLE);
				}
				break;
			case ACTION_LOGOUT:
				mLoading = new LoadingDialog(mContext);
				mLoading.setLoadText("正在退出...");
				mLoading.show();
				break;
			default:
				break;
			}
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				switch (mCurrentRequest) {
				case ACTION_PROFILE:
					mUserInfo = UserFunctions.getUserInfo(HttpApi.getJSONObject(URLs.getUserInfoUrl(mUid), 1));
					break;
				case ACTION_ADD:
					Map<String, String> postParams = new HashMap<String, String>();
					// The formhash comes from the BBS preferences and falls back to an empty
					// string when none is stored.
					postParams
							.put("formhash", PrefUtil.getBBSPref(mContext).getString("formhash", ""));
					postParams.put("addsubmit", "true");
					String add = CustomerHttpClient.postData(URLs.postAddFriendUrl(mUid), postParams);
					Log.i("chat", "add:" + add);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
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
			// Hidden for every request type, including a failed one, so the spinner never stays
			// up.
			mProgressLayout.setVisibility(View.GONE);
			switch (mCurrentRequest) {
			case ACTION_PROFILE:
				// The content is revealed even after an error; the fields are filled only when
				// mUserInfo was parsed, otherwise the layout's defaults remain.
				mContentLayout.setVisibility(View.VISIBLE);
				mHeadTitleText.setText("我的资料");
				if (mUserInfo != null) {
					mUserHeadView.setImageUrl(URLs.getUserImageUrl(mUserInfo.uid));
					mNicknameText.setText(mUserInfo.username);
					// A rank of -1 marks an unranked user; any other value is shown in dark red as
					// "第N名".
					if (mUserInfo.rank == -1) {
						mRankText.setText("排名：未排名");
					} else {
						mRankText.setText(Html.fromHtml("排名：第" + StringUtil.fontDarkRed(String.valueOf(mUserInfo.rank)) + "名"));
					}
					mBobiTotalText.setText(Html.fromHtml("总计："
							+ StringUtil.fontDarkRed(StringUtil.subZeroAndDot(String.valueOf(mUserInfo.totalBobi)))
							+ "博币"));
					mBobiWeekText.setText(Html.fromHtml("本周："
							+ StringUtil.fontDarkRed(StringUtil.subZeroAndDot(String.valueOf(mUserInfo.weekBobi)))
							+ "博币"));
					mBobiMonthText.setText(Html.fromHtml("本月："
							+ StringUtil.fontDarkRed(StringUtil.subZeroAndDot(String.valueOf(mUserInfo.monthBobi)))
							+ "博币"));
					mVoteText.setText(Html.fromHtml("投票："
							+ StringUtil.fontDarkRed("赢" + StringUtil.subZeroAndDot(String.valueOf(mUserInfo.winVote)))
							+ StringUtil.fontGreen("输" + StringUtil.subZeroAndDot(String.valueOf(mUserInfo.loseVote)))));
					// Net wins are wins minus losses: for example, 7 wins and 3 losses display as
					// 4 场.
					mJingshengText.setText(Html.fromHtml("净胜："
							+ StringUtil.fontDarkRed(StringUtil.subZeroAndDot(String
									.valueOf(mUserInfo.winVote - mUserInfo.loseVote)))
							+ "场"));
					// With no votes at all, the rate is shown as 0% so the division below never
					// has a zero divisor.
					if (mUserInfo.winVote + mUserInfo.loseVote == 0) {
						mShenglvText.setText(Html.fromHtml("胜率：" + StringUtil.fontDarkRed("0%")));
					} else {
						mShenglvText.setText(Html.fromHtml("胜率："
								+ StringUtil.fontDarkRed(StringUtil.toPercent(mUserInfo.winVote
										/ (mUserInfo.winVote + mUserInfo.loseVote)))));
					}
				}
				break;
			case ACTION_LOGOUT:
				APPUtils.closeActivity(mContext);
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with a slide out to the right, applied after the
		// back press finishes the activity.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any loading dialog still showing, so its window does not outlive the activity.
		if (mLoading != null) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}
}
