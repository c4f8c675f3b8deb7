/*
 * Mutable holder of the signed-in user's session and profile; every string starts empty rather
 * than null.
 */
package com.renvizo.app.model;

/**
 * 当前登录用户/用户资料；uid为0表示未登录
 */
public class User {
	public int uid, groupid, readaccess, rank;
	public String username = "", grouptitle = "", money = "", formhash = "", auth = "", saltkey = "",
			credits = "", cookiepre = "", oltime = "";
	public float totalBobi, weekBobi, monthBobi, winVote, loseVote;

	/**
	 * Puts every field back to its starting value, so one instance can be reused after logout
	 * instead of being replaced.
	 */
	public void clear() {
		uid = groupid = readaccess = rank = 0;
		username = grouptitle = money = formhash = auth = saltkey = credits = cookiepre = oltime = "";
		totalBobi = weekBobi = monthBobi = winVote = loseVote = 0;
	}
}
