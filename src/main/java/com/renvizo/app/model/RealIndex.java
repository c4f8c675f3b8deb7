/*
 * Holds either a league group (lsid, leagueName, color and child matches) or one match's odds for
 * one mode, with each odds float paired to a *BgColor int that marks highlighted values.
 * resetBgColor clears every background id and both handicap-change flags in one call, so earlier
 * highlights can be dropped before new change data is applied.
 */
package com.renvizo.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 即时指数: 联赛分组(lsid, leagueName, color, child)或一场比赛一个玩法(mode 0全部 1半全场 2总进球 3波胆)的赔率;
 * 变化数据中赔率 <=0 / 盘口 "" 表示未变. *BgColor 为背景 drawable id, 0 = 无.
 */
public class RealIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	public int plid;
	public int lsid;
	public int id;
	public long ks;
	public int mode;
	public int status;
	public int tSeconds;
	public int s1;
	public int s2;
	public String t1;
	public String t2;
	public int hred;
	public int gred;
	public String yaPK = "";
	public String dxPK = "";
	/**
	 * Handicap-change flags; resetBgColor clears them along with the backgrounds.
	 */
	public boolean isYAPKChange;
	public boolean isDXPKChange;
	public boolean isOPF;
	public boolean isRQF;
	public boolean isDXF;
	public String color;
	public String leagueName;
	/**
	 * Starts as an empty list, never null, so a match object carries an empty child list.
	 */
	public List<RealIndex> child = new ArrayList<RealIndex>();

	/**
	 * Each odds float has a *BgColor int below with the same prefix, e.g. houOdds and houBgColor.
	 */
	public float houOdds, gouOdds, pouOdds, hyaOdds, gyaOdds, hdxOdds;
	public float gdxOdds, danOdds, shuangOdds, bqcHH, bqcHP, bqcHG;
	public float bqcPH, bqcPP, bqcPG, bqcGH, bqcGP, bqcGG;
	public float rqs01, rqs23, rqs46, rqs7up, bdH10, bdH20;
	public float bdH21, bdH30, bdH31, bdH32, bdH40, bdH41;
	public float bdH42, bdH43, bdG10, bdG20, bdG21, bdG30;
	public float bdG31, bdG32, bdG40, bdG41, bdG42, bdG43;
	public float bdP00, bdP11, bdP22, bdP33, bdP44, bdOther;

	public int houBgColor, gouBgColor, pouBgColor, hyaBgColor, gyaBgColor, hdxBgColor;
	public int gdxBgColor, danBgColor, shuangBgColor, bqcHHBgColor, bqcHPBgColor, bqcHGBgColor;
	public int bqcPHBgColor, bqcPPBgColor, bqcPGBgColor, bqcGHBgColor, bqcGPBgColor, bqcGGBgColor;
	public int rqs01BgColor, rqs23BgColor, rqs46BgColor, rqs7upBgColor, bdH10BgColor, bdH20BgColor;
	public int bdH21BgColor, bdH30BgColor, bdH31BgColor, bdH32BgColor, bdH40BgColor, bdH41BgColor;
	public int bdH42BgColor, bdH43BgColor, bdG10BgColor, bdG20BgColor, bdG21BgColor, bdG30BgColor;
	public int bdG31BgColor, bdG32BgColor, bdG40BgColor, bdG41BgColor, bdG42BgColor, bdG43BgColor;
	public int bdP00BgColor, bdP11BgColor, bdP22BgColor, bdP33BgColor, bdP44BgColor, bdOtherBgColor;

	/**
	 * Sets all 48 background ids to 0, meaning no background, and both handicap-change flags to
	 * false; isOPF, isRQF and isDXF are left as they are.
	 */
	public void resetBgColor() {
		houBgColor = gouBgColor = pouBgColor = hyaBgColor = 0;
		gyaBgColor = hdxBgColor = gdxBgColor = danBgColor = 0;
		shuangBgColor = bqcHHBgColor = bqcHPBgColor = bqcHGBgColor = 0;
		bqcPHBgColor = bqcPPBgColor = bqcPGBgColor = bqcGHBgColor = 0;
		bqcGPBgColor = bqcGGBgColor = rqs01BgColor = rqs23BgColor = 0;
		rqs46BgColor = rqs7upBgColor = bdH10BgColor = bdH20BgColor = 0;
		bdH21BgColor = bdH30BgColor = bdH31BgColor = bdH32BgColor = 0;
		bdH40BgColor = bdH41BgColor = bdH42BgColor = bdH43BgColor = 0;
		bdG10BgColor = bdG20BgColor = bdG21BgColor = bdG30BgColor = 0;
		bdG31BgColor = bdG32BgColor = bdG40BgColor = bdG41BgColor = 0;
		bdG42BgColor = bdG43BgColor = bdP00BgColor = bdP11BgColor = 0;
		bdP22BgColor = bdP33BgColor = bdP44BgColor = bdOtherBgColor = 0;
		isYAPKChange = isDXPKChange = false;
	}
}
