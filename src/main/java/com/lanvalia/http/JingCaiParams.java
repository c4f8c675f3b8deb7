/*
 * Holds the three fields getJingCaiMatch posts, defaulting to action today_tp with levelid and
 * leagueid "0".
 */
package com.lanvalia.http;

public class JingCaiParams {
	public String action;
	public String levelid;
	public String leagueid;
	public JingCaiParams(){
		action = "today_tp";
		levelid = "0";
		leagueid = "0";
	}
}
