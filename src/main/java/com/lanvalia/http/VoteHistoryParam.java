/*
 * Mutable request state for getPersonalVoted; page and totalPage track the pager, and the string
 * fields are sent as they are.
 */
package com.lanvalia.http;

public class VoteHistoryParam {
	public  String uid = "";
	public  String do_ = "usertipshistory";
	public  String type = "";
	public  String lx = "1";// 竞猜类型
	public  int page = 1;
	public String t="1435046907";
	public int totalPage = 1;
}
