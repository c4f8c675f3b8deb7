/*
 * Plain holder for bonus_num, year, week and bonus, all strings defaulting to empty.
 */
package com.lanvalia.bean;

public class BonusBean {
	public String bonus_num = "";// 5,
	public String year = "";// 2013,
	public String week = "";// 39,
	public String bonus = "";// 娱乐积分
}
