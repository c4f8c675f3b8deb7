/*
 * Filled by ExJson.resolvUserInfo; fields not reached before a parse error stay empty.
 */
package com.renvizo.cyh.bean;

public class UserInfoBean {
	public String uid = "";
	public String name = "";
	public String rank = "";
	public String total = "";
	public String week = "";
	public String month = "";
	public String win = "";
	public String lose = "";
}
