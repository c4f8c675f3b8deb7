/*
 * Holds one forum attachment's metadata as strings and builds the two text forms that CommentBean
 * swaps between when it renders a reply.
 */
package com.lanvalia.bean;

import java.io.Serializable;

/**
 * @描述 论坛附件类
 */
public class Attachments implements Serializable {

	private static final long serialVersionUID = 4634245811784874065L;
	/**
	 * Set by CommentBean.createHtmlText once this attachment's code is found in the text; any
	 * attachment still false ends up in the bottom image list.
	 */
	public boolean isUseInHtm = false;
	public String aid = "";
	public String tid = "";
	public String pid = "";
	public String uid = "";
	public String dateline = "";
	public String filename = "";
	public String filesize = "";
	public String attachment = "";
	public String remote = "";
	public String description = "";
	public String readperm = "";
	public String price = "";
	public String isimage = "";
	public String width = "";
	public String thumb = "";
	public String picid = "";
	public String ext = "";
	public String imgalt = "";
	public String attachicon = "";
	public String attachsize = "";
	public String attachimg = "";
	public String payed = "";
	public String url = "";
	public String dbdateline = "";
	public String downloads = "";

	/**
	 * Yields the code searched for in a message, e.g. aid "12" gives [attach]12[/attach].
	 */
	public String getOldAtt() {
		return "[attach]" + aid + "[/attach]";
	}
	
	/**
	 * The quoting and spacing here must match the img regex in CommentBean, or the inserted tag is
	 * not split out.
	 */
	public String getNewAtt() {
		return "<img src=\"" + url + attachment+"\" " + "/>";
	}

	/**
	 * url and attachment are joined with nothing between, so any separating slash must already be
	 * in one of them.
	 */
	public String getAttUrl() {
		return  url + attachment ;
	}

}
