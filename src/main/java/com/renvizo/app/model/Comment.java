/*
 * A plain holder of author, floor, date strings and message text, with refMessage for quoted text
 * and dbdateline as a long.
 */
package com.renvizo.app.model;

import android.text.Spanned;

/**
 * A post of a thread as TopicReplyAdapter shows it; spanMessage caches the converted message.
 */
public class Comment {
	public int refid;
	public int floor;
	public int authorid;
	public String author;
	public String dateline;
	public String message;
	public String refMessage;
	public Spanned spanMessage;
	public long dbdateline;
}
