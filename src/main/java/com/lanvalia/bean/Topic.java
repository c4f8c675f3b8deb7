/*
 * Holds one forum thread with its forum and comments; the numeric fields default to 0 and the
 * String fields to null, since none of them is initialized.
 */
package com.lanvalia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *             bbs论坛回复帖子类 --》 实体类
 **/
public class Topic implements Serializable {

	private static final long serialVersionUID = -5341138635768950587L;
	public Forum forum;
	/**
	 * Starts as an empty list, so comments can be added without a null check.
	 */
	public List<Comment> comments = new ArrayList<Comment>();
	public boolean isHidden;
	public boolean allowaccess; // 如果无权访问 则只有标题
	public long dblastpost;
	public long dbdateline;
	public int tid;
	public int pid;
	public int digest;
	public int recommends;
	public int views;
	public int replies;
	public int heats;
	public int heatlevel;
	public int highlight;
	public int readperm;
	public int attachment;
	public int authorid;
	public int pages;

	public String author;
	public String message;
	public String lastposter;
	public String subject; // 标题
	public String lastpost;
	public String reply;
	public String datetime;

}
