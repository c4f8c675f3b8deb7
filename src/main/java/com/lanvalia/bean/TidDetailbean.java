/*
 * Holds one thread's detail as strings, plus the list of its posts in order. The first entry of
 * commentBeans is treated as the header post and the rest as ordinary replies; the two accessors
 * split the list that way without changing it.
 */
package com.lanvalia.bean;

import com.lanvalia.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TidDetailbean implements Serializable {
	private static final long serialVersionUID = 4043545811724844065L;
	public boolean hasVoteData = false;
	
	public String tid = "" ;
	public String price = "";
	public String author = "";
	public String authorid = "";
	public String subject = "";
	public String views = "";
	/**
	 * Unlike the String fields, replies is an int and starts at 0.
	 */
	public int replies = 0;
	public String attachment = "";
	public String pm1 = "";
	public String pm2 = "";
	public String t1 = "";
	public String t2 = "";
	public String rq1 = "";
	public String rq2 = "";
	public String rqpk = "";
	public String bzz = "";
	public String bzk = "";
	public String bzh = "";
	
	public String a = "";
	public String b = "";
	public String c = "";
	public String a1 = "";
	public String b1 = "";
	public String c1 = "";
	public String a2 = "";
	public String b2 = "";
	public String c2 = "";
	public String g = "";
	public String g_cp = "";
	public String dx1 = "";
	public String dx2 = "";
	public String dxpk = "";
	public String rq1_c = "";
	public String rq2_c = "";
	public String dxd_c = "";
	public String dxx_c = "";
	public String allow = "";
	public String type_lx = "";
	public String s1 = "";
	public String s2 = "";
	
	public String username = "";
	public String bomoney = "";
	public String matchid = "";
	
	public List<CommentBean> commentBeans = new ArrayList<CommentBean>();
	
	/**
	 * @return
	 *         commentBeans网友评论信息列表的第一项永远是比赛分析贴
	 */
	public CommentBean getHeaderComment(){
		// Returns null rather than throwing when the list is empty, so callers must check for
		// null.
		return commentBeans.size() >0 ? commentBeans.get(0) : null;
	}
	
	/**
	 * 除了头部表头外，其余的网友真正的留言信息
	 * 
	 * @return
	 */
	public List<CommentBean> getJustComments(){
		// Builds a fresh list on each call: with 3 posts it copies indexes 1 and 2 and returns
		// size 2; with 0 or 1 post the loop never runs and an empty list comes back.
		List<CommentBean> retBeans = new ArrayList<CommentBean>();
		for (int i = 1; i < commentBeans.size(); i++) {
			retBeans.add(commentBeans.get(i));
		}
		// Logs the count at error level on every call.
		Log.e("getJustComments", "retBeans.size()="+retBeans.size());
		return retBeans;
		
	}
}
