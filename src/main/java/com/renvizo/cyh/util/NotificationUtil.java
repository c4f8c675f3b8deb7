/*
 * Posts and removes status-bar notifications for chat and friend events, with a cancel method for
 * each kind except pokes. Each notify method turns the sender uid into an int notification id. The
 * id uses a multiplier for each kind (1 for chat, 11 friend request, 12 approval, 13 deletion, 14
 * blacklisted, 15 removed from blacklist); for pokes it is the uid plus the dateline. The matching
 * cancel method recomputes the same id from the uid, so both sides must keep the same formula.
 * Tapping a chat or friend-request notification opens an activity directly; the other kinds send a
 * broadcast carrying the id and an event code.
 */
package com.renvizo.cyh.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lanvalia.R;
import com.renvizo.cyh.activity.ChattingActivity;
import com.renvizo.cyh.activity.StrangerBeFriendActivity;
import com.renvizo.cyh.receiver.NotifyClickReceiver;

/**
 * All members are static and the class keeps no state of its own; the only shared state is the set
 * of ids held by the system notification manager.
 */
public class NotificationUtil {
	/**
	 * 有新短信来了，通知消息
	 * 
	 * @param context
	 */
	public static void notifyChatMsg(Context context, String uid,
			String username, String msg) {
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.right_tie_icon, username + "发了一条信息:\r\n" + msg,
				System.currentTimeMillis());
		// OR-ing sets the system default light, vibration and sound while keeping any other
		// default bits already present.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		// The custom layout shows the username as title and the raw message as body, while the
		// ticker text built above joins both.
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(context, ChattingActivity.class);
		// Needed so the activity can be launched when the context is a service or receiver rather
		// than an activity.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("friend_uid", uid);
		notificationIntent.putExtra("friend_username", username);
		// Chat ids are the numeric uid itself, e.g. uid "1024" gives id 1024; a uid that does not
		// parse, including null, leaves the id at 1.
		int notifyId = 1;
		try {
			notifyId = Integer.parseInt(uid);
		} catch (Exception e) {
		}
		// Extras are not part of a PendingIntent's identity: the notify id as request code keeps
		// each notification's uid and username apart.
		PendingIntent contentItent = PendingIntent.getActivity(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// No FLAG_AUTO_CANCEL is set here, so the chat notification stays after a tap until
		// cancelMsgById removes it; a later message from the same uid replaces it in place.
		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消已通知消息
	 * 
	 * @param context
	 */
	public static void cancelMsgById(Context context, String uid) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id formula as notifyChatMsg; a uid that fails to parse only prints a stack
		// trace, so a notification posted under the fallback id 1 is not removed here.
		try {
			int notifyId = Integer.parseInt(uid);
			nm.cancel(notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有人要加自己好友，通知消息
	 * 
	 * @param context
	 * @param uid
	 * @param username
	 * @param msg
	 */
	public static void notifyRequestBeFriend(Context context, String uid,
			String username, String msg) {
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg, System.currentTimeMillis());
		// Same system light, vibration and sound defaults as chat notifications.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Unlike chat notifications, friend-event notifications disappear once tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(context,
				StrangerBeFriendActivity.class);
		// Same new-task launch as for chat notifications, so the activity can start from a
		// non-activity context.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("friend_uid", uid);
		notificationIntent.putExtra("friend_username", username);
		// Request ids are uid times 11, e.g. uid "7" gives 77; an unparseable uid leaves the id at
		// 1.
		int notifyId = 1;
		try {
			notifyId = Integer.parseInt(uid) * 11;
		} catch (Exception e) {
		}
		PendingIntent contentItent = PendingIntent.getActivity(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消待确认好友消息
	 * 
	 * @param context
	 */
	public static void cancelRequestBeFriend(Context context, String uid) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// The multiplier must stay 11 to find the id posted by notifyRequestBeFriend; int
			// overflow for a large uid wraps the same way on both sides, so the ids still match.
			int notifyId = Integer.parseInt(uid) * 11;
			nm.cancel(notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 被对方通过加好友请求，通知消息
	 * 
	 * @param context
	 * @param uid
	 * @param username
	 * @param msg
	 */
	public static void notifyAproveBeFriend(Context context, String uid,
			String username, String msg) {
		// The id is computed first because it also goes into the broadcast extras.
		int notifyId = 1;
		try {
			// Approval ids are uid times 12, e.g. uid "7" gives 84.
			notifyId = Integer.parseInt(uid) * 12;
		} catch (Exception e) {
		}
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(
				"android.content.BroadcastReceiver.NotifyClickReceiver");
		// The broadcast uses a plain action string and carries the notification id under
		// cancelNotifyId and the event code under doWhat for the receiver.
		notificationIntent.putExtra("cancelNotifyId", notifyId);
		notificationIntent.putExtra("doWhat", NotifyClickReceiver.be_approve_be_friend);
		// All broadcast notifications use the same action; the notify id as request code keeps
		// each one's extras.
		PendingIntent contentItent = PendingIntent.getBroadcast(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Tapping fires the broadcast instead of opening an activity.
		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消被对方通过加好友请求的通知
	 * 
	 * @param context
	 * @param uid
	 */
	public static void cancelAproveBeFriend(Context context, String uid) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Multiplier 12 matches notifyAproveBeFriend.
			int notifyId = Integer.parseInt(uid) * 12;
			nm.cancel(notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 被对方删除，通知消息
	 * 
	 * @param context
	 * @param uid
	 * @param username
	 * @param msg
	 */
	public static void notifyDelFriend(Context context, String uid,
			String username, String msg) {
		int notifyId = 1;
		try {
			// Deletion ids are uid times 13, e.g. uid "7" gives 91.
			notifyId = Integer.parseInt(uid) * 13;
		} catch (Exception e) {
		}
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(
				"android.content.BroadcastReceiver.NotifyClickReceiver");
		notificationIntent.putExtra("cancelNotifyId", notifyId);
		// Same broadcast shape as approvals; only the doWhat code differs.
		notificationIntent.putExtra("doWhat", NotifyClickReceiver.be_del_by_friend);
		PendingIntent contentItent = PendingIntent.getBroadcast(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消被对方删除的通知
	 * 
	 * @param context
	 * @param uid
	 */
	public static void cancelDelFriend(Context context, String uid) {
		try {
			// Multiplier 13 matches notifyDelFriend; the manager lookup happens inside
			// cancel(Context, int), and a parse failure only prints a stack trace.
			int notifyId = Integer.parseInt(uid) * 13;
			cancel(context, notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 被对方加入黑名单，通知消息
	 * 
	 * @param context
	 * @param uid
	 * @param username
	 * @param msg
	 */
	public static void notifyBeListBlack(Context context, String uid,
			String username, String msg) {
		int notifyId = 1;
		try {
			// Blacklist ids are uid times 14, e.g. uid "7" gives 98.
			notifyId = Integer.parseInt(uid) * 14;
		} catch (Exception e) {
		}
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(
				"android.content.BroadcastReceiver.NotifyClickReceiver");
		notificationIntent.putExtra("cancelNotifyId", notifyId);
		// Only this event code separates blacklist broadcasts from the other friend events sent to
		// the same action.
		notificationIntent.putExtra("doWhat", NotifyClickReceiver.be_push_in_black_list);
		PendingIntent contentItent = PendingIntent.getBroadcast(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消被对方加入黑名单的通知
	 * 
	 * @param context
	 * @param uid
	 */
	public static void cancelBeListBlack(Context context, String uid) {
		try {
			// Multiplier 14 matches notifyBeListBlack.
			int notifyId = Integer.parseInt(uid) * 14;
			cancel(context, notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 被对方吧自己吧黑名单移除，通知消息
	 * 
	 * @param context
	 * @param uid
	 * @param username
	 * @param msg
	 */
	public static void notifyOutOfBlackList(Context context, String uid,
			String username, String msg) {
		int notifyId = 1;
		try {
			// Removal-from-blacklist ids are uid times 15, e.g. uid "7" gives 105.
			notifyId = Integer.parseInt(uid) * 15;
		} catch (Exception e) {
		}
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		notification.contentView.setTextViewText(R.id.tv_custom_title, username);
		notification.contentView.setTextViewText(R.id.tv_custom_content, msg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(
				"android.content.BroadcastReceiver.NotifyClickReceiver");
		notificationIntent.putExtra("cancelNotifyId", notifyId);
		// Event code for removal from the blacklist; the rest of the broadcast matches the other
		// friend events.
		notificationIntent.putExtra("doWhat", NotifyClickReceiver.be_del_from_black_list);
		PendingIntent contentItent = PendingIntent.getBroadcast(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消被对方从黑名单移除的通知
	 * 
	 * @param context
	 * @param uid
	 */
	public static void cancelOutOfBlackList(Context context, String uid) {
		try {
			// Multiplier 15 matches notifyOutOfBlackList.
			int notifyId = Integer.parseInt(uid) * 15;
			cancel(context, notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有人打招呼，通知消息
	 * 
	 * @param context
	 * @param dateline
	 * @param uid
	 * @param username
	 * @param msg
	 * @param pokemsg
	 * @param iconid
	 */
	public static void notifyPoke(Context context, String dateline,
			String uid, String username, String msg, String pokemsg,
			String iconid) {
		// Poke ids add uid and dateline, e.g. uid "7" and dateline "1000" give 1007, so pokes with
		// different datelines from one user show side by side. If either value fails to parse, the
		// sum is never assigned and the id stays 1.
		int notifyId = 1;
		try {
			notifyId = Integer.parseInt(uid) + Integer.parseInt(dateline);
		} catch (Exception e) {
		}
		// （1）创建一个NotificationManager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// （2）创建一个通知
		Notification notification = new Notification(
				R.drawable.tab_find_frd_normal, msg + "\r\n" + pokemsg,
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 自定义通知布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_msg);
		// Here the title shows msg and the body pokemsg; username is only passed on in the extras.
		notification.contentView.setTextViewText(R.id.tv_custom_title, msg);
		notification.contentView.setTextViewText(R.id.tv_custom_content,
				pokemsg);

		// （3）创一个PendingIntent，和Intent类似
		Intent notificationIntent = new Intent(
				"android.content.BroadcastReceiver.NotifyClickReceiver");
		notificationIntent.putExtra("cancelNotifyId", notifyId);
		notificationIntent.putExtra("doWhat", NotifyClickReceiver.poke);
		// Every poke detail travels in the extras, since the tap goes to a broadcast rather than
		// straight to an activity.
		notificationIntent.putExtra("uid", uid);
		notificationIntent.putExtra("username", username);
		notificationIntent.putExtra("msg", msg);
		notificationIntent.putExtra("pokemsg", pokemsg);
		notificationIntent.putExtra("iconid", iconid);

		// The per-poke id as request code keeps each pending poke's extras separate; with
		// FLAG_UPDATE_CURRENT, a second poke with the same id overwrites the first one's extras.
		PendingIntent contentItent = PendingIntent.getBroadcast(context, notifyId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentItent;
		// （5）用NotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(notifyId, notification);
	}

	/**
	 * 取消已通知消息
	 * 
	 * @param context
	 */
	public static void cancel(Context context, int id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shared by the deletion and blacklist cancel methods; poke notifications have no
		// uid-based cancel here, so their id has to be passed to this method directly.
		nm.cancel(id);
	}
}
