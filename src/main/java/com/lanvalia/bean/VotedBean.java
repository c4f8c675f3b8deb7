/*
 * Plain holder for one voted tip's date, type, teams, pk, tips, bf, result, bo, pl and df, all
 * strings starting empty.
 */
package com.lanvalia.bean;

public class VotedBean {
	public String sdate = "";// 2013-03-28",
	public String tipstype = "";// 亚让",
	public String team_h = "";// 多利兹",
	public String pk = "";// 0:0",
	public String team_g = "";// 斯图加特",
	public String tips = "";// 0:0",
	public String bf = "";// -",
	public String result = "";// [输]",
	public String bo = "";// 40",
	public String pl = "";// 1.150",
	public String df = "";// [0:1]"
}
