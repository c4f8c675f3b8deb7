/*
 * Private fields behind plain getters and setters; pwd is stored exactly as it is set, with no
 * change made here.
 */
package com.lanvalia.bean;

/**
 * A saved login of the login screen's account list (FinalDb table).
 */
public class LoginRecord {
	private int id;
	private String loginName;
	private String pwd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
