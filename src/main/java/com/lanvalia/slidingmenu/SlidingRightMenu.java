/*
 * Builds a right-hand sliding menu panel with a header for the signed-in user (head image, name,
 * group title, score) or a sign-in prompt, two shortcut rows, and a list of entries: settings,
 * day/night toggle, simplified/traditional toggle and, when news is shown, offline download. The
 * constructor inflates the layout, fills the list, registers the panel in AppReceiver's handler
 * map and ends with updateView. While the panel is attached to a window, login and logout
 * broadcasts rerun updateView. List clicks are handled by position: toggles are written to
 * preferences and AppContext statics and then broadcast, and offline download asks for
 * confirmation before turning the row into a progress display driven by an OfflineManager.
 */
package com.lanvalia.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.CollectActivity;
import com.lanvalia.MyTidActivity;
import com.lanvalia.R;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.app.activity.SettingActivity;
import com.lanvalia.receiver.AppReceiver;
import com.lanvalia.service.DownloadService;
import com.lanvalia.utils.OfflineManager;
import com.lanvalia.utils.UpdateManager;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.adapter.RightListAdapter;
import com.renvizo.app.dialog.NormalDialog;
import com.renvizo.app.function.DownloadProgressListener;
import com.renvizo.app.function.NewsDownloader;
import com.renvizo.app.model.Nav;
import com.renvizo.app.model.URLs;
import com.renvizo.app.model.User;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.app.widget.RemoteImageView;
import com.renvizo.bbs.activity.PersonalVotedActivity;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.news.activity.NewsSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AppReceiver.EventHandler so that onNotify can be reached through the handler map
 * entry made in initView.
 */
public class SlidingRightMenu extends LinearLayout implements AppReceiver.EventHandler{
	public final static int REF_LOGIN_RESULT = 1;
	public static int mCurrentModule = 0;
	
	/**
	 * Context from the constructor, used to inflate the layout, start activities, read and save
	 * preferences, and register the broadcast receiver.
	 */
	private Context mContext;
	private RemoteImageView mUserHeadView;
	private TextView mUserNameText;
	private TextView mGroupTitleText;
	private TextView mScoreText;
	private LinearLayout lyMyMsg0;
	private LinearLayout lyMyMsg1;
	
	/**提醒**/
	private ImageView mTagView;
	private List<Nav> navGrid = new ArrayList<Nav>();
	/**
	 * Menu entries in display order; a list position here is the position value that
	 * mListItemClickListener switches on.
	 */
	private List<Nav> navList = new ArrayList<Nav>();
	/**
	 * Read once from the "keep_login" preference in initView; when true, the saved user is
	 * restored before the first updateView so the header can show that user.
	 */
	private boolean mIsKeepLogin;
	/**
	 * Created when this view is constructed, so UIHandler runs its messages on the looper of the
	 * constructing thread.
	 */
	private Handler handler = new UIHandler();
	private DownloadTask task;
	/**
	 * Both progress views are looked up in the offline row only after the download is confirmed;
	 * until then they are null.
	 */
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	/**
	 * Set only when an offline download is confirmed, and replaced on each new confirmation;
	 * onDetachedFromWindow cancels it if set.
	 */
	private OfflineManager manager;
	
	/**
	 * Rebuilds the header whenever a login or logout broadcast arrives, so the name and score
	 * follow the account state.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(SendBoardcast.LOGIN) ||  action.equals(SendBoardcast.LOGOUT)){
				updateView();
			}
		}
	};
	
	/**
	 * Builds the whole panel synchronously, so every child view exists once the constructor
	 * returns.
	 */
	public SlidingRightMenu(Context context) {
		super(context);
		mContext = context;
		
		initView();
	}

	private void initView() {
		/**
		 * 创建侧滑菜单控制面板
		 */
		View mRightMenuPanel = LayoutInflater.from(mContext).inflate(R.layout.frame_right_layout, null);
		// Tapping the header opens the user's profile when logged in, or the login screen when
		// not.
		LinearLayout headLayout = (LinearLayout) mRightMenuPanel.findViewById(R.id.head_layout);
		mUserHeadView = (RemoteImageView) mRightMenuPanel.findViewById(R.id.user_head_view);
		mUserNameText = (TextView) mRightMenuPanel.findViewById(R.id.user_name_text);
		mGroupTitleText = (TextView) mRightMenuPanel.findViewById(R.id.grouptitle_text);
		mScoreText = (TextView) mRightMenuPanel.findViewById(R.id.score_text);
		lyMyMsg0 = (LinearLayout) mRightMenuPanel.findViewById(R.id.lyMyMsg0);
		lyMyMsg1 = (LinearLayout) mRightMenuPanel.findViewById(R.id.lyMyMsg1);
		headLayout.setOnClickListener(mOnMyClickListener);
		
		// Shows the app version; tapping it starts an update check through mOnMyClickListener.
		TextView versionText = (TextView) mRightMenuPanel.findViewById(R.id.version_text);
		versionText.setText(APPUtils.getVersionName(mContext));
		versionText.setOnClickListener(mOnMyClickListener);
		
		mTagView = (ImageView) mRightMenuPanel.findViewById(R.id.tag_view);
		mIsKeepLogin = PrefUtil.getBotiPref(mContext).getBoolean("keep_login", false);
		
		((TextView)lyMyMsg0.findViewById(R.id.name_text)).setText("主题与回复");
		((TextView)lyMyMsg1.findViewById(R.id.name_text)).setText("我的收藏");
		((ImageView)lyMyMsg0.findViewById(R.id.tag_view)).setImageResource(R.drawable.right_tie_icon);
		((ImageView)lyMyMsg1.findViewById(R.id.tag_view)).setImageResource(R.drawable.right_favor_icon);
		// Both shortcut rows share mOnMyClickListener, which tells them apart by view id.
		lyMyMsg0.setOnClickListener(mOnMyClickListener);
		lyMyMsg1.setOnClickListener(mOnMyClickListener);
		
		final String modename;
		int modeImg;
		// The row label names the current mode: when BOTI_MODE_SUN_NIGHT is true the row reads
		// 夜间模式 with the night icon, otherwise 日间模式 with the sun icon.
		if ( AppContext.BOTI_MODE_SUN_NIGHT ){
			modename = "夜间模式";
			modeImg = R.drawable.right_night_icon;
		} else {
			modename = "日间模式";
			modeImg = R.drawable.right_sun_icon;
		}
		
		String langname;
		int langImg;
		// Only the exact value "zh-cn" counts as simplified; any other language value shows the
		// traditional label and icon.
		if( AppContext.BIFEN_LANGUAGE.equals("zh-cn") ){
			langname = "简体模式";
			langImg = R.drawable.right_cn_icon;
		} else {
			langname = "繁体模式";
			langImg = R.drawable.right_tw_icon;
		}
		
		//名称列表
		final String[] name = { "设置", modename, langname, "离线下载" };
		
		//icon列表
		final Integer[] image = { R.drawable.right_setting_icon, modeImg, langImg, R.drawable.right_offline_icon };
		// name and image are paired by index, so both arrays must keep the same length and order,
		// because the loop bound comes from image alone.
		int len = image.length;
		
		for(int i=0; i<len; i++){
			Nav nav = new Nav();
			nav.icon = image[i];
			nav.name = name[i];
			navList.add(nav);
		}
		
		// Drops the last entry, the offline download item; with four entries the size falls to 3,
		// so positions 0 to 2 remain.
		if ( !AppContext.showNews ) {
			navList.remove( navList.size() - 1 );
		}
		
		ListView listView = (ListView) mRightMenuPanel.findViewById(R.id.right_list);
		RightListAdapter adapter = new RightListAdapter(mContext);
		listView.setAdapter(adapter);
		// The list is handed over after setAdapter; the adapter's setList is what makes the rows
		// appear.
		adapter.setList( navList );
		listView.setOnItemClickListener(mListItemClickListener);
		
		// Registers this menu under BT_RIGHT_FRAGMENT; a later instance replaces an earlier one, and
		// onNotify on the registered instance shows the reminder tag.
		AppReceiver.ehMap.put(AppReceiver.BT_RIGHT_FRAGMENT, this);

		
		// The inflated panel fills this LinearLayout in both directions.
		mRightMenuPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.addView(mRightMenuPanel);
		
		// initUser has to run before updateView so that isLogin and getUserInfo already reflect
		// the restored session.
		if (mIsKeepLogin) {
			AppContext.initUser(mContext);
		}
		
		updateView();
	}
	
	/**
	 * Registers on every attach; the matching unregisterReceiver in onDetachedFromWindow keeps
	 * each registration paired with one removal.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(SendBoardcast.LOGIN);
		filter.addAction(SendBoardcast.LOGOUT);
		mContext.registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stops any offline download still running, so its listener does not keep updating views
		// that are no longer attached.
		if(manager != null) manager.cancel();
		
		mContext.unregisterReceiver(mReceiver);
	}
	/**
	 * 根据登录状态更新信息
	 */
	public void updateView() {
		// Chooses the header content from AppContext's login state, and runs again on each login
		// or logout broadcast.
		if (AppContext.isLogin()) {
			User user = AppContext.getUserInfo();
			mUserNameText.setText(user.username);
			mUserHeadView.setImageUrl(URLs.getUserImageUrl(user.uid));
			
			// setCompoundDrawables draws a drawable using its existing bounds, so each icon gets
			// 40x40 bounds before it is attached to the left side of its text.
			Drawable drawableG = getResources().getDrawable(R.drawable.profile_group_view);
			drawableG.setBounds(0, 0, 40, 40);
			mGroupTitleText.setCompoundDrawables(drawableG, null, null, null);
			
			Drawable drawableS = getResources().getDrawable(R.drawable.profile_score_view);
			drawableS.setBounds(0, 0, 40, 40);
			mScoreText.setCompoundDrawables(drawableS, null, null, null);
			
			mGroupTitleText.setText(StringUtil.filterHtml(user.grouptitle));
			mScoreText.setText(user.money);
		} else {
			mUserNameText.setText("我的账号");
			mUserHeadView.setImageResource(R.drawable.rightframe_user_default__bg);
			// Logged out: the icons are removed and the score text emptied, so nothing from an
			// earlier account remains visible.
			mGroupTitleText.setCompoundDrawables(null, null, null, null);
			mScoreText.setCompoundDrawables(null, null, null, null);

			mGroupTitleText.setText("登录后，金币等你拿");
			mScoreText.setText("");
		}
	}
	
	/**
	 * Positions match navList indices; with news hidden only positions 0 to 2 exist.
	 */
	private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			switch (position) {
			case 0:
				mContext.startActivity(new Intent(mContext, SettingActivity.class));
				break;

			case 1://日夜模式
				ImageView sun_night = (ImageView)view.findViewById(R.id.icon_view);
				TextView sun_night_text = (TextView)view.findViewById(R.id.name_text);

				// The toggle flips the stored preference (default true), not the label. Example:
				// stored true becomes false, and the row changes to the sun icon and 日间模式 without
				// rebuilding the adapter.
				boolean isNight = PrefUtil.getBotiPref(mContext).getBoolean("sun_night_mode", true);
				if ( isNight ){
					isNight = false;
					sun_night.setBackgroundResource( R.drawable.right_sun_icon );
					sun_night_text.setText("日间模式");
				} else {
					isNight = true;
					sun_night.setBackgroundResource( R.drawable.right_night_icon );
					sun_night_text.setText("夜间模式");
				}
				// The new value goes into the AppContext static, is persisted, and is then sent as
				// an "action_type" broadcast to the left panel and through SendBoardcast, so open
				// screens can restyle.
				AppContext.BOTI_MODE_SUN_NIGHT = isNight;
				PrefUtil.saveBotiPref(mContext, "sun_night_mode", isNight);
				Intent intent = new Intent(AppReceiver.ACTION_BT_LEFT_NOTIFY);
				intent.putExtra("action_type", "sun_night_mode");
				AppContext.getInstance().sendBroadcast(intent);
				
				SendBoardcast.sunNightMode(mContext);
				break;
				
			case 2:
				ImageView language = (ImageView)view.findViewById(R.id.icon_view);
				TextView language_text = (TextView)view.findViewById(R.id.name_text);
				// Swaps zh-cn to zh-tw; any other value becomes zh-cn. The row, the static and the
				// "language" preference change together before the reload broadcast is sent.
				if( AppContext.BIFEN_LANGUAGE.equals("zh-cn") ){
					language_text.setText("繁体模式");
					language.setBackgroundResource( R.drawable.right_tw_icon );
					AppContext.BIFEN_LANGUAGE = "zh-tw";
					PrefUtil.saveBotiPref(mContext, "language", "zh-tw");
				} else {
					language_text.setText("简体模式");
					language.setBackgroundResource( R.drawable.right_cn_icon );
					AppContext.BIFEN_LANGUAGE = "zh-cn";
					PrefUtil.saveBotiPref(mContext, "language", "zh-cn");
				}
				
				Intent notifyIntent = new Intent( AppReceiver.ACTION_BF_IMMEDIATE_NOTIFY );
				notifyIntent.putExtra("action_type", "reload");
				mContext.sendBroadcast(notifyIntent);
				break;
				
			case 3://离线下载
				
				// With no network the method returns before any dialog is built, so nothing is
				// started.
				if(! APPUtils.isNetworkAvailable(mContext)){
					APPUtils.toast(mContext, "当前网络不可用");
					return;
				}

				final NormalDialog.Builder builder = new NormalDialog.Builder(mContext);
				builder.setTitle("离线会消耗较多流量");
				// The warning text names the connection type: Wifi, or a mobile network otherwise.
				if (APPUtils.isWifi(mContext)){
					builder.setMessage("当前为Wifi网络,确定要继续离线吗?");
				}else{
					builder.setMessage("当前为3G/2G网络,确定要继续离线吗?");
				}
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						final RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
						final RelativeLayout downloadLayout = (RelativeLayout) view.findViewById(R.id.download_layout);
						mProgressText = (TextView) view.findViewById(R.id.progress_text);
						mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
						Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
						
						// Hides the normal row content, shows the download layout and resets the
						// progress to 0% before the manager reports anything.
						itemLayout.setVisibility(View.GONE);
						downloadLayout.setVisibility(View.VISIBLE);
						mProgressText.setText("正在下载："+0+"%");
						mProgressBar.setProgress(0);
						
						// stateChange copies the manager's message and progress into the row; done
						// restores the normal row layout.
						manager = new OfflineManager(mContext, new OfflineManager.OnOfflineDownStateListener() {

							@Override
							public void stateChange(String msg, int progress, int maxProgress) {
								mProgressText.setText(msg);
								mProgressBar.setMax(maxProgress);
								mProgressBar.setProgress(progress);
							}

							@Override
							public void done() {
								itemLayout.setVisibility(View.VISIBLE);
								downloadLayout.setVisibility(View.GONE);
							}
						});
						
						// The row's delete button cancels the manager created by this
						// confirmation.
						btnDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								manager.cancel();
							}
						});
						
						manager.beginDownload();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();

				break;
				
			case 4://搜索
				mContext.startActivity(new Intent(mContext, NewsSearchActivity.class));
				break;
				
			case 5:
				Toast.makeText(mContext, "点击了无图模式", Toast.LENGTH_LONG).show();
				break;
				
			case 6:
				Toast.makeText(mContext, "点击了清理缓存", Toast.LENGTH_LONG).show();
				break;
				
			case 7:
				Toast.makeText(mContext, "点击了意见反馈", Toast.LENGTH_LONG).show();
				break;
				
			case 8:
				Toast.makeText(mContext, "点击了新手引导", Toast.LENGTH_LONG).show();
				break;
				
			case 9:
				Toast.makeText(mContext, "点击了关于我们", Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * One listener serves the header, the version text and both shortcut rows, choosing the action
	 * by view id.
	 */
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.version_text:
				// While the download service is running, a toast is shown instead of starting a
				// second update.
				if(DownloadService.isRunning()){
					ShowToask.show(mContext, "最新版正在下载中...");
				}else{
					UpdateManager.update(mContext, false);
				}
				break;
				
			case R.id.head_layout:
				if(AppContext.isLogin()){
					Intent intent = new Intent(mContext, PersonalVotedActivity.class);
					// The uid is passed as a string by appending an empty string.
					intent.putExtra("uid", AppContext.getUserInfo().uid+"");
					intent.putExtra("username", AppContext.getUserInfo().username);
					mContext.startActivity(intent);
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
				
			// Threads and replies need a logged-in user, otherwise the login screen opens;
			// favourites open in either state.
			case R.id.lyMyMsg0:
				if(AppContext.isLogin()){
					APPUtils.startActivity(mContext, new Intent(mContext, MyTidActivity.class));
				}else{
					APPUtils.startActivity(mContext, new Intent(mContext, LoginActivity.class));
				}
				break;
			case R.id.lyMyMsg1:
				APPUtils.startActivity(mContext, new Intent(mContext, CollectActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message what=1 carries a percentage under "progress"; what=-1 shows a failure toast.
	 * Example: with the bar max at 100, a progress value of 100 reaches the max and switches the
	 * text to 离线完毕 with a completion toast.
	 */
	private final class UIHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int res = msg.getData().getInt("progress");
				mProgressBar.setProgress(res);
				mProgressText.setText("正在下载："+res+"%");
				if(mProgressBar.getProgress() == mProgressBar.getMax()){
					mProgressText.setText("离线完毕");
					APPUtils.toast(mContext, "下载完成");
				}
				break;

			case -1:
				APPUtils.toast(mContext, "下载失败");
				break;
			}
		}
	}
	
	/**
	 * Runs a NewsDownloader with the bar max set to 100 and posts each reported size to handler as
	 * a what=1 message; any exception is printed and sends what=-1. exit stops the loader only if
	 * run has already created it.
	 */
	private final class DownloadTask implements Runnable {
		private NewsDownloader loader;
		
		public void exit() {
			if (loader != null) loader.exit();
		}
		
		@Override
		public void run() {
			try {
				loader = new NewsDownloader(mContext);
				mProgressBar.setMax(100);
				loader.download(new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int value) {
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putInt("progress", value);
						handler.sendMessage(msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}
		
	}

	/**
	 * Makes the reminder tag visible whenever AppReceiver notifies this handler; the notifying
	 * intent is not read.
	 */
	@Override
	public void onNotify(Intent intent) {
		mTagView.setVisibility(View.VISIBLE);
	}
}
