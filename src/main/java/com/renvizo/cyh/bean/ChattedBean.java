/*
 * Stores one recent conversation: the peer's uid and username, the owner's myUid, the last message
 * and its dateline, plus state, isReceive and isRead. ManageChattedDialog uses username as its
 * title and deletes by uid.
 */
package com.renvizo.cyh.bean;

/**
 * 最近会话，由FinalDb保存
 */
public class ChattedBean {
	/**
	 * Unlike the other fields, id is private and can be reached only through getId and setId.
	 */
	private int id;
	/**
	 * The public fields also have matching getters and setters, so both access styles read and
	 * write the same value.
	 */
	public String myUid;
	public String uid;
	public String username;
	public String dateline;
	public String lastMsg;
	public int state;
	public boolean isReceive;
	public boolean isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMyUid() {
		return myUid;
	}

	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isReceive() {
		return isReceive;
	}

	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
