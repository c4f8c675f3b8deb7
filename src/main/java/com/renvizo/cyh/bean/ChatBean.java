/*
 * Holds one chat message as ExJson.resolvChatlist fills it; message starts empty.
 */
package com.renvizo.cyh.bean;

/**
 * 一条聊天消息；state: -1 发送失败, 0 正常, 1 发送中
 */
public class ChatBean {
	public String msgfromid;
	public String touid;
	public String message = "";
	public String dateline;
	public String author;
	public String dateStr;
	public int state = 0;
}
