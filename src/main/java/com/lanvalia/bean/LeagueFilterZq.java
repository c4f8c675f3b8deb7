/*
 * Same id-and-name filter pair as LeagueFilterLq, here with a larger static list built when the
 * class loads; the no-argument constructor gives the values of the id "0" entry.
 */
package com.lanvalia.bean;

import java.util.ArrayList;
import java.util.List;

/*
 *   随便过滤下,保持数据原即可
 */
public class LeagueFilterZq {
	public String filterId = "0";
	public String filterName = "所有联赛";

	/**
	 * The order of the add calls is the order of the list, so the id "0" entry stays at index 0.
	 */
	public static List<LeagueFilterZq> filters = new ArrayList<LeagueFilterZq>();
	static {
		filters.add(new LeagueFilterZq("0", "所有联赛"));
		filters.add(new LeagueFilterZq("476", "埃及甲"));
		filters.add(new LeagueFilterZq("4285", "爱甲"));
		filters.add(new LeagueFilterZq("3200", "巴青锦标"));
		filters.add(new LeagueFilterZq("1994", "冰岛甲"));
		filters.add(new LeagueFilterZq("1913", "芬超"));
		filters.add(new LeagueFilterZq("4778", "芬甲"));
		filters.add(new LeagueFilterZq("4782", "芬乙A"));
		filters.add(new LeagueFilterZq("1837", "立陶甲"));
		filters.add(new LeagueFilterZq("11339", "美洲杯"));
		filters.add(new LeagueFilterZq("11702", "女欧U17"));
		filters.add(new LeagueFilterZq("4609", "瑞典丙SS"));
		filters.add(new LeagueFilterZq("6795", "瑞典甲"));
		filters.add(new LeagueFilterZq("4617", "瑞典乙北"));
		filters.add(new LeagueFilterZq("11708", "沙欧国盃"));
		filters.add(new LeagueFilterZq("376", "友谊赛一"));
		// Several entries share the name 友谊赛一 under different ids, so look entries up by filterId,
		// not by filterName.
		filters.add(new LeagueFilterZq("612", "友谊赛一"));
		filters.add(new LeagueFilterZq("6913", "友谊赛一"));
		filters.add(new LeagueFilterZq("11629", "友谊赛一"));
		filters.add(new LeagueFilterZq("11621", "越南乙"));
		filters.add(new LeagueFilterZq("409", "中超"));
	}

	public LeagueFilterZq() {
	};

	public LeagueFilterZq(String filterId, String filterName) {
		this.filterId = filterId;
		this.filterName = filterName;
	}
}
