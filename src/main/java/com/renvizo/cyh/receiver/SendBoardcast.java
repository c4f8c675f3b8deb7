/*
 * Sends app-internal broadcasts. Each action constant is paired with a static sender that packs
 * its extras under fixed keys, and every sender goes through sendInApp. Receivers must register
 * for the same action string and read the same keys, and the keys vary between senders: newChatMsg
 * uses "userid", updateStrangerList uses "fuid", and the rest use "uid".
 */
package com.renvizo.cyh.receiver;

import android.content.Context;
import android.content.Intent;

import com.renvizo.cyh.bean.ChattedBean;

public class SendBoardcast {
	
	/**
	 * Action strings are matched exactly by receiver filters, so renaming one means changing every
	 * receiver registered for it.
	 */
	public static final String NEW_CHAT_MSG = "com.lanvalia.receiver.MessageReceiver.ACTION_CHAT"; 
	public static final String DEL_BLACK_LIST = "com.lanvalia.receiver.SendBoardcast.DEL_BLACK_LIST";
	public static final String UPDATE_CHATTED_LIST = "com.lanvalia.receiver.SendBoardcast.UPDATE_CHATTED_LIST";
	public static final String DEL_ONE_CHATTED = "com.lanvalia.receiver.SendBoardcast.DEL_ONE_CHATTED";
	public static final String UPDATE_STRANGER_LIST = "com.lanvalia.receiver.SendBoardcast.UPDATE_STRANGER_LIST";
	public static final String DEL_FRIEND = "com.lanvalia.receiver.SendBoardcast.DEL_FRIEND";
	public static final String ADD_FRIEND = "com.lanvalia.receiver.SendBoardcast.ADD_FRIEND";
	public static final String LOGIN = "com.lanvalia.receiver.SendBoardcast.LOGIN";
	public static final String LOGOUT = "com.lanvalia.receiver.SendBoardcast.LOGOUT";
	public static final String POST_TID_RET = "com.lanvalia.receiver.SendBoardcast.POST_TID_RET";
	public static final String SUN_NIGHT_MODE = "com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE";
	public static final String INIT_REQUEST_STATE = "com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE";
		
	/**
	 * Extras: userid, message, title, author and dateline, all strings.
	 */
	public static void newChatMsg(Context context, String userid, String message, String title, String author, String dateline) {
		Intent bcIntent = new Intent(NEW_CHAT_MSG);
		bcIntent.putExtra("userid", userid);
		bcIntent.putExtra("message", message);
		bcIntent.putExtra("title", title);
		bcIntent.putExtra("author", author);
		bcIntent.putExtra("dateline", dateline);
		sendInApp(context, bcIntent);
	}

	/**
	 * setPackage limits delivery to receivers in this app's own package, so other installed apps
	 * are not sent these intents.
	 */
	private static void sendInApp(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static void delBlacklist(Context context, String uid) {
		Intent bcIntent = new Intent(DEL_BLACK_LIST);
		bcIntent.putExtra("uid", uid);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * Uses the same keys and types as the bean overload below, so a receiver cannot tell which
	 * overload sent the update.
	 */
	public static void updateChattedlist(Context context, String uid,
			String username, int state, String dateline, String lastMsg, boolean isReceive, boolean isRead) {
		Intent bcIntent = new Intent(UPDATE_CHATTED_LIST);
		bcIntent.putExtra("uid", uid);
		bcIntent.putExtra("username", username);
		bcIntent.putExtra("state", state);
		bcIntent.putExtra("dateline", dateline);
		bcIntent.putExtra("lastMsg", lastMsg);
		bcIntent.putExtra("isReceive", isReceive);
		bcIntent.putExtra("isRead", isRead);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * Called by AFinalDb after each chat-row write and by NormalSetting when the top chat changes;
	 * the values are copied from the bean as it is at call time.
	 */
	public static void updateChattedlist(Context context, ChattedBean chattedBean) {
		Intent bcIntent = new Intent(UPDATE_CHATTED_LIST);
		bcIntent.putExtra("uid", chattedBean.uid);
		bcIntent.putExtra("username", chattedBean.username);
		bcIntent.putExtra("state", chattedBean.state);
		bcIntent.putExtra("dateline", chattedBean.dateline);
		bcIntent.putExtra("lastMsg", chattedBean.lastMsg);
		bcIntent.putExtra("isReceive", chattedBean.isReceive);
		bcIntent.putExtra("isRead", chattedBean.isRead);
		sendInApp(context, bcIntent);
	}
	
	public static void delOneChatted(Context context, String uid) {
		Intent bcIntent = new Intent(DEL_ONE_CHATTED);
		bcIntent.putExtra("uid", uid);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * The stranger's id goes under "fuid", unlike the "uid" key used elsewhere.
	 */
	public static void updateStrangerList(Context context, String fuid) {
		Intent bcIntent = new Intent(UPDATE_STRANGER_LIST);
		bcIntent.putExtra("fuid", fuid);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * The caller's userid is sent under the key "uid".
	 */
	public static void delFriend(Context context, String userid) {
		Intent bcIntent = new Intent(DEL_FRIEND);
		bcIntent.putExtra("uid", userid);
		sendInApp(context, bcIntent);
	}
	
	public static void addFriend(Context context, String uid, String username) {
		Intent bcIntent = new Intent(ADD_FRIEND);
		bcIntent.putExtra("uid", uid);
		bcIntent.putExtra("username", username);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * login, logout, postTid and sunNightMode send a bare action with no extras, so the action
	 * alone is the signal.
	 */
	public static void login(Context context) {
		Intent bcIntent = new Intent(LOGIN);
		sendInApp(context, bcIntent);
	}
	
	public static void logout(Context context) {
		Intent bcIntent = new Intent(LOGOUT);
		sendInApp(context, bcIntent);
	}
	
	public static void postTid(Context context) {
		Intent bcIntent = new Intent(POST_TID_RET);
		sendInApp(context, bcIntent);
	}
	
	public static void sunNightMode(Context context) {
		Intent bcIntent = new Intent(SUN_NIGHT_MODE);
		sendInApp(context, bcIntent);
	}
	
	/**
	 * The single extra "what" is a free-form string the receiver interprets.
	 */
	public static void initRequestState(Context context, String what) {
		Intent bcIntent = new Intent(INIT_REQUEST_STATE);
		bcIntent.putExtra("what", what);
		sendInApp(context, bcIntent);
	}

}
