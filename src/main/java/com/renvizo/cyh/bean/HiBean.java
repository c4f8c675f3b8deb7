/*
 * Fixed catalogue of greeting actions, each with a description, a string id and an optional
 * drawable. The table is built once when the class loads and is read through static lookups.
 */
package com.renvizo.cyh.bean;

import com.lanvalia.R;

import java.util.ArrayList;
import java.util.List;

public class HiBean {
	
	private static List<HiBean> pokeList;
	
	public String des;
	public String iconid;
	public int reId = -1;
	
	public HiBean(int reId,String des,String iconid){
		this.reId = reId;
		this.des = des;
		this.iconid = iconid;
	}
	
	public HiBean(String des,String iconid){
		this.des = des;
		this.iconid = iconid;
	}
	
	static{
		// Ids run from "0" to "13" in list order. The first entry uses the two-argument
		// constructor, so its reId stays -1, while every other entry has a drawable.
		pokeList = new ArrayList<HiBean>();
		pokeList.add(new HiBean("不用动作","0"));
		pokeList.add(new HiBean(R.drawable.cyx,"踩一下","1"));
		pokeList.add(new HiBean(R.drawable.wgs,"握个手","2"));
		pokeList.add(new HiBean(R.drawable.wx,"微笑","3"));
		pokeList.add(new HiBean(R.drawable.jy,"加油","4"));
		pokeList.add(new HiBean(R.drawable.pmy,"抛媚眼","5"));
		pokeList.add(new HiBean(R.drawable.yb,"拥抱","6"));
		pokeList.add(new HiBean(R.drawable.fw,"飞吻","7"));
		pokeList.add(new HiBean(R.drawable.nyy,"挠痒痒","8"));
		pokeList.add(new HiBean(R.drawable.gyq,"给一拳","9"));
		pokeList.add(new HiBean(R.drawable.dyx,"电一下","10"));
		pokeList.add(new HiBean(R.drawable.yw,"依偎","11"));
		pokeList.add(new HiBean(R.drawable.ppjb,"拍拍肩膀","12"));
		pokeList.add(new HiBean(R.drawable.yyk,"咬一口","13"));
	}
	
	public static List<HiBean> getPokeList(){
		return pokeList;
	}
	
	/**
	 * Linear scan that returns the first entry whose id equals the argument, or null when none
	 * does, including for a null argument.
	 */
	public static HiBean getPoke(String iconid){
		for (HiBean item : pokeList) {
			if (item.iconid.equals(iconid)) {
				return item;
			}
		}
		return null;
	}
}
