/*
 * Plain holder for one hot-ranking row; every field is a String defaulting to empty, so absent
 * data reads as "" rather than null.
 */
package com.lanvalia.bean;

public class HotRankingBean {
	public String tid = "";// 823,
	public String team_h_pic = "";// 主队图片网址
	public String team_g_pic = "";// 客队图片网址
	public String team_h = "";// 科林蒂安",
	public String league = "";// 南美俱乐部锦标赛",
	public String startdate = "";// 2013-08-06 05:15",
	public String pk = "";// VS",
	public String team_g = "";// 瓜拉尼",
	public String num = ""; // 21
}
