/*
 * A one-to-one chat screen with the friend named by the friend_uid and friend_username extras.
 * initView builds the message list and emotion input, wires up sending and keyboard closing, and
 * registers a receiver for incoming chat messages and friend deletions. initData then reads the
 * extras, restores any draft, sets up the ThemeBackHandleFriend header and passes the friend uid
 * to the list. A sent message is shown at once as pending and is later marked sent or failed from
 * the server reply. onResume and onPause track whether the screen is in front, which decides
 * whether an incoming message plays a sound.
 */
package com.renvizo.cyh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.StringUtil;
import com.renvizo.cyh.actionbar.ThemeBackHandleFriend;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.util.AFinalDb;
import com.renvizo.cyh.util.NotificationUtil;
import com.renvizo.cyh.util.Voice;
import com.renvizo.cyh.view.EmotionInput;
import com.renvizo.cyh.view.listview.ChattingListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

/**
 * 聊天
 *
 */
public class ChattingActivity extends Activity
{
	private LinearLayout viewContainer, inputContainer;
	private ChattingListView chattingListView;
	private EmotionInput emEdit;
	private String friend_uid, friend_username;
	private ThemeBackHandleFriend theme;
	private Activity activity;
	/**
	 * Starts true, so a message arriving before the first onResume still plays the sound; it is
	 * false only between onResume and onPause.
	 */
	private boolean isBackgroundRunning = true;
	/**
	 * Set by the DEL_FRIEND broadcast and read in onDestroy to delete, rather than save, the
	 * conversation summary.
	 */
	private boolean friendDeleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting);
		// initView must run first, because initData calls setEmoText and setFriend_uid on the
		// views created there.
		initView();
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isBackgroundRunning = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isBackgroundRunning = true;
	}
	
	/**
	 * Saves a conversation summary for this friend, or drops it once the friend was deleted. An
	 * unsent draft takes priority, saved with state 2 and the current time; otherwise the last
	 * message is saved.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registerReceiver call in initView.
		unregisterReceiver(mBroadcastReceiver);		
		String text=emEdit.getEmoText();		
		if(friendDeleted){
			AFinalDb.deleteChatted(activity, friend_uid);
		}else if(!text.equals("")){
			// Time is stored in whole seconds: a getTime of 5250 milliseconds becomes "5".
			AFinalDb.saveChatted(activity, friend_uid, friend_username,String.valueOf(new Date().getTime() / 1000), text, 2);
		}else{
			// For the last message, pending (1) and failed (-1) states are saved as they are. Any
			// other state is saved as 0, with two extra true flags only when the message came from
			// someone other than the logged-in member.
			ChatBean chatBean = chattingListView.getLastChat();
			if(chatBean!=null){
				 if(chatBean.state==1){
					 AFinalDb.saveChatted(activity, friend_uid, friend_username,String.valueOf(chatBean.dateline), chatBean.message, 1);
				 }else if(chatBean.state==-1){
					 AFinalDb.saveChatted(activity, friend_uid, friend_username,String.valueOf(chatBean.dateline), chatBean.message, -1);
				 }else{
					 if(chatBean.msgfromid.equals(LoginConfigs.getMember_uid(activity))){
						 AFinalDb.saveChatted(activity, friend_uid, friend_username,String.valueOf(chatBean.dateline), chatBean.message,0);
					 }else
						 AFinalDb.saveChatted(activity, friend_uid, friend_username,String.valueOf(chatBean.dateline), chatBean.message,0,true,true);
				 }
			}	
		}	
	}
	

	private void initView()
	{
		activity=this;
		viewContainer = (LinearLayout) findViewById(R.id.viewContainer);
		inputContainer = (LinearLayout) findViewById(R.id.inputContainer);
		emEdit = new EmotionInput(ChattingActivity.this);
		chattingListView = new ChattingListView(ChattingActivity.this);

		// Clears whatever the containers hold from the layout, so each ends up with only the view
		// created here.
		viewContainer.removeAllViews();
		viewContainer.addView(chattingListView);
		inputContainer.removeAllViews();
		inputContainer.addView(emEdit);
		emEdit.setOnSendListener(new EmotionInput.OnSendListener()
		{
			@Override
			public void onSend(final String text)
			{
				// Text with emoji is refused with a toast and no request is sent; the input keeps
				// the text because it is only cleared in onStart.
				if(StringUtil.containsEmoji(text)){
					APPUtils.toast(activity,"不能发除论坛以外的表情！");
				}else{
					// One bean is shared by all three callbacks and is the object inserted into
					// the list, so changing its state and calling notifyDataSetChanged updates
					// that row in place.
					final ChatBean bean=new ChatBean();
					Http.sendChatMsg(ChattingActivity.this, friend_uid, text, new AsyncHttpResponseHandler(){														
						@Override
						public void onStart()
						{
							super.onStart();									
							bean.msgfromid=LoginConfigs.getMember_uid(activity);
							bean.touid=friend_uid;
							bean.message=text;
							bean.state=1;
							bean.dateline=String.valueOf(new Date().getTime() / 1000);
							chattingListView.insertData(bean);
							emEdit.setEmoText("");									
						}
						@Override
						public void onSuccess(int statusCode, String content)
						{
							super.onSuccess(statusCode, content);
							// ExJson.resolvChatResult decides the outcome: true marks the message
							// sent (0), false marks it failed (-1).
							if(ExJson.resolvChatResult(activity, content)){
								bean.state=0;
							}else{
								bean.state=-1;
							}
							chattingListView.notifyDataSetChanged();
						}			
						@Override
						public void onFailure(Throwable error, String content)
						{
							super.onFailure(error, content);
							bean.state=-1;
							chattingListView.notifyDataSetChanged();
						}
					});
				}
			}
		});

		chattingListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				emEdit.closeKeyboard();
			}
		});
		
		IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("com.lanvalia.receiver.MessageReceiver.ACTION_CHAT");
	    myIntentFilter.addAction(SendBoardcast.DEL_FRIEND);
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@SuppressLint("NewApi") 
	private void initData()
	{
		friend_uid = getIntent().getExtras().getString("friend_uid");
		friend_username = getIntent().getExtras().getString("friend_username");
		// The two-argument getString defaults a missing draft to an empty string; it needs API
		// level 12, which the NewApi suppression above covers.
		String draft = getIntent().getExtras().getString("draft","");
		emEdit.setEmoText(draft);	
		theme = (ThemeBackHandleFriend) findViewById(R.id.theme);
		theme.init(ChattingActivity.this, friend_uid, friend_username);
		theme.setTitle(friend_username);
		theme.setOnMenuClickListener(new ThemeBackHandleFriend.OnMenuClickListener()
		{
			@Override
			public PageInfo getPageInfo()
			{
				// Called at each menu tap, so the popup gets the list's page info at that moment.
				return chattingListView.getPageInfo();
			}
		});
		chattingListView.setFriend_uid(friend_uid);
		NotificationUtil.cancelMsgById(activity,friend_uid);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(SendBoardcast.DEL_FRIEND))
			{
				// The OR keeps the flag set once a deletion of this friend has been seen; later
				// broadcasts for other uids cannot clear it.
				friendDeleted = friendDeleted || friend_uid.equals(intent.getExtras().getString("uid"));
			}
			else if (intent.getAction().equals("com.lanvalia.receiver.MessageReceiver.ACTION_CHAT"))
			{
				Log.e("ChattingActivity", "BroadcastReceiver");
				String userid = intent.getExtras().getString("userid");
				// Messages from other users are left alone here; only this friend's messages are
				// added to the list and have their notification cleared.
				if (userid.equals(friend_uid))
				{
					String message = intent.getExtras().getString("message");
	                String dateline=intent.getExtras().getString("dateline");

					ChatBean bean = new ChatBean();
					bean.msgfromid = userid;
					bean.message = message;
					bean.dateline=dateline;
					chattingListView.insertData(bean);
					NotificationUtil.cancelMsgById(context, userid);

					if (isBackgroundRunning)
					{
						Voice.display(activity);
					}

				}

			}
		}
	};

}
