/*
 * Private fields with getters and setters only. Nothing here checks that the fields are filled, so
 * an unfilled bean returns 0 for the code and null for the strings.
 */
package com.lanvalia.bean;

/**
 * The server's newest version: code, name, description and apk address.
 */
public class VersionBean {
	private int versionCode;
	private String versionName;
	private String versionDesc;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
