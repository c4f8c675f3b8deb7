/*
 * Holds one reply until reply() sends it through Http.rePostTid. A thread id gives a plain reply,
 * while a CommentBean also passes its pid and a quote built from its author, time and text.
 */
package com.renvizo.app.util;

import android.content.Context;

import com.lanvalia.bean.CommentBean;
import com.lanvalia.http.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Sends a reply to a thread, or to one of its comments with that comment quoted.
 */
public class ReplyUtil {
	private Context mContext;
	private String tid;
	private String text;
	private CommentBean bean;

	public ReplyUtil(Context context, String tid, String text) {
		mContext = context;
		this.tid = tid;
		this.text = text;
	}

	public ReplyUtil(Context context, CommentBean bean, String text) {
		// bean must be non-null, since its tid is read before anything else runs.
		this(context, bean.tid, text);
		this.bean = bean;
	}

	public void reply(AsyncHttpResponseHandler handler) {
		if (bean == null) {
			// Null pid and null quote make this a plain reply to the thread.
			Http.rePostTid(mContext, tid, text, null, null, handler);
		} else {
			Http.rePostTid(mContext, tid, text, bean.pid, getNoticeTrimStr(), handler);
		}
	}

	/** 引用内容：作者、时间和正文前100字 */
	private String getNoticeTrimStr() {
		String message = StringUtil.filterHtml(bean.message).trim();
		// Counted in UTF-16 chars after tags are removed: a 150-character message keeps its first
		// 100 plus " ...".
		if (message.length() > 100) {
			message = message.substring(0, 100) + " ...";
		}
		return "[quote][size=2][color=#999999]" + bean.author + " 发表于 "
				+ StringUtil.filterHtml(bean.dateline) + "[/color][/size]\n" + message + "[/quote]";
	}
}
