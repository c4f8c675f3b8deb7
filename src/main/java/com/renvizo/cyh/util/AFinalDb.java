/*
 * Keeps the chat-list rows (ChattedBean) in a FinalDb database. Rows are scoped to the logged-in
 * account through myUid, which comes from LoginConfigs, and to the peer through uid. Every change
 * is followed by a SendBoardcast chat-list broadcast so open views can refresh. Each method opens
 * FinalDb from the given context on each call and shares no state.
 */
package com.renvizo.cyh.util;

import android.content.Context;

import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.renvizo.cyh.bean.ChattedBean;
import com.renvizo.cyh.receiver.SendBoardcast;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AFinalDb {

	/**
	 * Returns every row stored for the current member, whatever the peer.
	 */
	public static List<ChattedBean> getChattedAll(Context context) {
		Log.e("AFinalDb", "getChattedAll");
		FinalDb finalDb = FinalDb.create(context);
		return finalDb.findAllByWhere(ChattedBean.class,
				"myUid like '" + LoginConfigs.getMember_uid(context) + "'");
	}

	/**
	 * Changes only the read flag of the first matching row, then broadcasts that row; with no
	 * match, nothing is written or sent.
	 */
	public static void updateChatted(Context context, String uid, boolean isRead) {
		FinalDb finalDb = FinalDb.create(context);
		List<ChattedBean> results = finalDb.findAllByWhere(ChattedBean.class,
				"uid like '" + escapeSql(uid) + "' and myUid like '" + LoginConfigs.getMember_uid(context) + "'");
		if (results.size() > 0) {
			results.get(0).isRead = isRead;
			finalDb.update(results.get(0));
			SendBoardcast.updateChattedlist(context, results.get(0));
		}
	}
	
	/**
	 * Deletes only the first matching row, and broadcasts the deletion only when a row was found.
	 */
	public static void deleteChatted(Context context, String uid) {
		FinalDb finalDb = FinalDb.create(context);
		List<ChattedBean> results = finalDb.findAllByWhere(ChattedBean.class,
				"uid like '" + escapeSql(uid) + "' and myUid like '" + LoginConfigs.getMember_uid(context) + "'");
		if (results.size() > 0) {
			finalDb.delete(results.get(0));
			SendBoardcast.delOneChatted(context, uid);
		}
	}

	/**
	 * Defaults for an incoming message: state 0, isReceive true, isRead false.
	 */
	public static void saveChatted(Context context, String uid,
			String username, String dateline, String lastMsg) {
		AFinalDb.saveChatted(context, uid, username, dateline, lastMsg, 0, true, false);
	}

	/**
	 * State is given by the caller, with isReceive false and isRead true.
	 */
	public static void saveChatted(Context context, String uid,
			String username, String dateline, String lastMsg, int state) {
		AFinalDb.saveChatted(context, uid, username, dateline, lastMsg, state, false, true);
	}
	
	/**
	 * Upsert: the first row for this peer and member is overwritten in full, or a new row is
	 * created, and a broadcast follows in both cases.
	 */
	public static void saveChatted(Context context, String uid,
			String username, String dateline, String lastMsg, int state, boolean isReceive, boolean isRead) {
		Log.e("AFinalDb", "saveChatted");
		boolean isUpdate = false;
		FinalDb finalDb = FinalDb.create(context);
		List<ChattedBean> results = finalDb.findAllByWhere(ChattedBean.class,
				"uid like '" + escapeSql(uid) + "' and myUid like '" + LoginConfigs.getMember_uid(context) + "'");
		ChattedBean bean;
		if (results.size() > 0) {
			bean = results.get(0);
			isUpdate = true;
		} else {
			bean = new ChattedBean();
			// myUid is set only on new rows; a matched row already has the current member's uid.
			bean.myUid = LoginConfigs.getMember_uid(context);
		}

		bean.uid = uid;
		bean.username = username;
		bean.state = state;
		bean.dateline = dateline;
		bean.lastMsg = lastMsg;
		bean.isReceive = isReceive;
		bean.isRead = isRead;
		if (isUpdate) {
			finalDb.update(bean);
		} else {
			finalDb.save(bean);
		}
		SendBoardcast.updateChattedlist(context, bean);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example a'b becomes a''b; null stays null and is then concatenated into the filter
		// as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
