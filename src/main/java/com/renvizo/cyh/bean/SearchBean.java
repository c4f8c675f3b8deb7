/*
 * One user-search hit from ExJson.resolvSearchBean; both fields default to empty.
 */
package com.renvizo.cyh.bean;

public class SearchBean {
	public String uid = "";
	public String username = "";
}
