/*
 * Handles callbacks from the push library's base receiver, and only text messages do real work;
 * the other callbacks just log. A text message's content is parsed as JSON into seven string
 * fields. Its title then picks one branch, which combines NotificationUtil notifications, in-app
 * broadcasts through SendBoardcast, and chat-list storage changes through AFinalDb. Because
 * AFinalDb itself broadcasts after each write, the receiving screens can get a list update
 * alongside the branch's own broadcast.
 */
package com.renvizo.cyh.receiver;

import android.content.Context;

import com.lanvalia.utils.Log;
import com.renvizo.cyh.util.AFinalDb;
import com.renvizo.cyh.util.NotificationUtil;
import com.renvizo.cyh.view.ChatItemFactory;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Shared log tag for every callback in this receiver.
	 */
	private static final String tag = "MessageReceiver";

	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.e(tag, "onDeleteTagResult");
	}

	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		Log.e(tag, "onNotifactionClickedResult");
	}

	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		Log.e(tag, "onNotifactionShowedResult");
	}

	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		Log.e(tag, "onRegisterResult");
	}

	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.e(tag, "onSetTagResult");
	}

	/**
	 * Content is expected to be a JSON object, while the title is the command name that chooses
	 * the branch below.
	 */
	public void onTextMessage(Context context, XGPushTextMessage textMessage) {
		Log.e(tag, "onTextMessage:" + textMessage.toString());
		Log.e(tag, "title:" + textMessage.getTitle() + ";content:" + textMessage.getContent());
		String userid = "";
		String message = "";
		String title = "";
		String author = "";
		String dateline = "";
		String note = "";
		String iconid = "";
		// All fields start as "", so if parsing fails they keep "" or whatever was read before the
		// failure, and the title dispatch below still runs with those values.
		try {
			JSONObject contentObj = new JSONObject(textMessage.getContent());
			// isNull is true both for a missing key and for an explicit JSON null, so each field
			// falls back to "" instead of getString throwing.
			userid = contentObj.isNull("userid") ? "" : contentObj.getString("userid");
			message = contentObj.isNull("message") ? "" : contentObj.getString("message");
			title = contentObj.isNull("title") ? "" : contentObj.getString("title");
			author = contentObj.isNull("author") ? "" : contentObj.getString("author");
			dateline = contentObj.isNull("dateline") ? "" : contentObj.getString("dateline");
			note = contentObj.isNull("note") ? "" : contentObj.getString("note");
			iconid = contentObj.isNull("iconid") ? "" : contentObj.getString("iconid");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("onTextMessage", "JSONException");
		}
		// Titles are compared exactly and case-sensitively; a title matching no branch is parsed
		// and then ignored.
		if (textMessage.getTitle().equals("message")) {
			// The message is encoded once, so the stored row, the notification and the broadcast
			// all carry the same encoded text; saving first makes the chat-list update broadcast
			// go out before the new-message broadcast.
			message = ChatItemFactory.encodingHtm(message);
			AFinalDb.saveChatted(context, userid, author, dateline, message);
			NotificationUtil.notifyChatMsg(context, userid, author, message);
			SendBoardcast.newChatMsg(context, userid, message, title, author,
					dateline);
		} else if (textMessage.getTitle().equals("friend_add")) {
			NotificationUtil.notifyRequestBeFriend(context, userid, author,
					message);
			SendBoardcast.updateStrangerList(context, userid);
		} else if (textMessage.getTitle().equals("friend_ignore")) {
			NotificationUtil.notifyDelFriend(context, userid, author, message);
			SendBoardcast.delFriend(context, userid);
			AFinalDb.deleteChatted(context, userid);
		} else if (textMessage.getTitle().equals("friend_add2")) {
			NotificationUtil.notifyAproveBeFriend(context, userid, author, message);
			SendBoardcast.addFriend(context, userid, author);
		} else if (textMessage.getTitle().equals("friend_blacklist")) {
			NotificationUtil.notifyBeListBlack(context, userid, author, message);
			SendBoardcast.delFriend(context, userid);
			AFinalDb.deleteChatted(context, userid);
		} else if (textMessage.getTitle().equals("friend_blacklist2")) {
			// Only a notification is shown; no broadcast or storage change.
			NotificationUtil.notifyOutOfBlackList(context, userid, author, message);
		} else if (textMessage.getTitle().equals("friend_poke")) {
			// dateline is passed first here, and note and iconid are used only by this branch.
			NotificationUtil.notifyPoke(context, dateline, userid, author, message, note, iconid);
		}
	}

	public void onUnregisterResult(Context context, int errorCode) {
		Log.e(tag, "onUnregisterResult");
	}

}
