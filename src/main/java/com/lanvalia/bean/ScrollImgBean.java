/*
 * Plain holder with public fields and accessors; title, url and pic start as "", so an unfilled
 * bean gives empty strings, not null.
 */
package com.lanvalia.bean;

/**
 * A banner picture of the top-news page (FinalDb table).
 */
public class ScrollImgBean {
	public int id;
	public String title = "";
	public String url = "";
	public String pic = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
