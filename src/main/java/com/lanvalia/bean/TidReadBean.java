/*
 * Plain holder with public fields and accessors; stamp is a long, and nothing here checks its unit
 * or range.
 */
package com.lanvalia.bean;

/**
 * A thread that was opened, with the time in unix seconds (FinalDb table).
 */
public class TidReadBean {
	public int id;
	public String tid;
	public long stamp;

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

	public long getStamp() {
		return stamp;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
}
