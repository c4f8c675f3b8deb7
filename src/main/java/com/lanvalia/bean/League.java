/*
 * Plain holder for one match entry; all seven fields are Strings that start empty.
 */
package com.lanvalia.bean;

/*
 *          积分赛事
 */
public class League {
	public String league = ""; //英甲",
	public String start_date = "";//2013-11-02 03:45",
	public String team_h = "";//南安普顿",
	public String pk = "";//VS",
	public String team_g = "";//布莱克本"
	public String tid = ""; // 708253
	public String num = ""; // 156

}
