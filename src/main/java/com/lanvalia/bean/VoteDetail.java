/*
 * One vote record, all fields strings.
 */
package com.lanvalia.bean;

public class VoteDetail {
	public String name = "";
	public String uid = "";// 483",
	public String bo = "";// 40",
	public String pk = "";// 134",
	public String pl = "";// 8.725",
	public String tp_date = "";// 2013-01-22 02:44:24"
	
	/**
	 * Static: every instance shares these two team names.
	 */
	public static String team_h = "";
	public static String team_g = "";
}
