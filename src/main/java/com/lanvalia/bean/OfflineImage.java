/*
 * Plain holder with public fields and accessors. The two-argument constructor sets url and
 * fullname but leaves id at 0; the empty constructor leaves every field at its default.
 */
package com.lanvalia.bean;

/**
 * An image saved for offline reading: its url and the file it was saved to (FinalDb table).
 */
public class OfflineImage {
	public int id;
	public String url;
	public String fullname;

	public OfflineImage() {
	}

	public OfflineImage(String url, String fullname) {
		this.url = url;
		this.fullname = fullname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
