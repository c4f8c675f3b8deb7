/*
 * Plain holder: public fields with matching getters and setters, and no checks. id and replies are
 * ints, while tid, uid and collectDate are kept as strings with no format enforced in this class.
 */
package com.lanvalia.bean;

/**
 * A thread a member collected (FinalDb table).
 */
public class CollectionBean {
	public int id;
	public String tid;
	public String uid;
	public int replies;
	public String subject;
	public String author;
	public String collectDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}
}
