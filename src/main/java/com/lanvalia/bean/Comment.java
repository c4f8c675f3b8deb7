/*
 * Holds one forum comment with its counts, texts and replies; child lets comments nest into a
 * tree, and spanMessage can carry a styled form of message.
 */
package com.lanvalia.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *             bbs论坛 评论
 **/
public class Comment implements Serializable {

	private static final long serialVersionUID = -1170370860870282180L;

	public int id;
	public int refid;
	public int floor;
	public int support;
	public int oppose;
	public boolean isSupport;
	public boolean isOppose;
	public String refMessage;
	public String dateline;
	public String message;
	
	public Spanned spanMessage;

	public int tid;
	public int first;
	public int authorid;
	public String author;
	public long dbdateline;

	public List<Comment> child = new ArrayList<Comment>();

	// username 和 uid 不会被保存
	public Comment(int id, int refid, String username, int uid,
			String dateline, String message) {
		this.id = id;
		this.refid = refid;
		this.dateline = dateline;
		this.message = message;
	}

	/**
	 * Leaves every field at its default: ints 0, booleans false, Strings null and dbdateline 0,
	 * with child already an empty list.
	 */
	public Comment() {

	}
}
