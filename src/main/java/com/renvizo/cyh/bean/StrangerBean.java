/*
 * Filled by ExJson.resolvStranger; a missing note or dateline becomes empty.
 */
package com.renvizo.cyh.bean;

/**
 * 请求加为好友的人
 */
public class StrangerBean {
	public String fuid = "";
	public String fusername = "";
	public String note = "";
	public String dateline = "";
}
