/*
 * Plain holder with public fields and getters and setters. Every string field starts as "", so a
 * bean that was never filled returns empty strings rather than null.
 */
package com.lanvalia.bean;

/**
 * A news item of a portal block bid (FinalDb table); read marks it as opened.
 */
public class NewsBean {
	public int id;
	public int bid;
	public String title = "";
	public String url = "";
	public String pic = "";
	public String summary = "";
	public String author = "";
	public String dateline = "";
	public String typename = "";
	/**
	 * False by default, so a new bean counts as unopened until setRead(true) is called.
	 */
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
