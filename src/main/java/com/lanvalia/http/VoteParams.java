/*
 * Serializable state for one match's voting calls. The _1 fields feed vote, the _2 fields feed
 * refVoteRet, and type_lx, ctype and ctypes, together with page and totalPage, drive getVoteUsers
 * paging.
 */
package com.lanvalia.http;

import java.io.Serializable;
import java.util.Date;

public class VoteParams implements Serializable {
	private static final long serialVersionUID = 4043545812724854065L;
	/**
	 * Values of the loadFlag argument of getVoteUsers; CLEARLOAD restarts at page 1, LOADMORE
	 * moves to the next page while page < totalPage.
	 */
	public static final int CLEARLOAD = 0;// 清除
	public static final int LOADMORE = 1;

	public String do_1 = "";
	public String matchid = "";
	public String tid_1 = "";
	public String tid2 = "";
	public String lx = "";// 竞猜类型
	public String do_2 = "";
	public String tid_2 = "";
	//竞猜参与用户
	public String type_lx="";
	public String ctype = "";// 0为主，1为平，2为客
	public String ctypes = "";// 独赢0：1平，2客主 这个是独赢的。
	public  int page = 0;
	public int totalPage = 1;
	/**
	 * Current time in milliseconds as a string, computed anew on every call, so each request gets
	 * a different value.
	 */
	public String rnd() {
		return String.valueOf(new Date().getTime());
	}
}
