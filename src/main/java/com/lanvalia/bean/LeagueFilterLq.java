/*
 * Pairs a league filter id with its display name and keeps a fixed static list of choices, led by
 * the id "0" entry.
 */
package com.lanvalia.bean;

import java.util.ArrayList;
import java.util.List;

/*
 * 随便过滤下,保持数据原即可
 */
public class LeagueFilterLq {
	public String filterId = "0";
	public String filterName = "所有联赛";

	/**
	 * Public, static and mutable: it is filled once when the class loads and is shared by all
	 * callers.
	 */
	public static List<LeagueFilterLq> filters = new ArrayList<LeagueFilterLq>();
	static {
		filters.add(new LeagueFilterLq("0", "所有联赛"));
		filters.add(new LeagueFilterLq("346", "WNBA"));
		filters.add(new LeagueFilterLq("497", "女欧国盃"));
		filters.add(new LeagueFilterLq("167", "以超"));
	}

	public LeagueFilterLq() {}

	public LeagueFilterLq(String filterId, String filterName) {
		this.filterId = filterId;
		this.filterName = filterName;
	}

}
