/*
 * Converts JSON responses into model objects and maps for the score, odds and data screens. Most
 * methods come down to list, which builds one object per array element with fill. fill copies each
 * JSON key into the public non-static field of the same name by reflection. group gathers odds
 * rows under one parent per league, and table flattens data tables into string arrays. Arrays are
 * read with optJSONArray and loops check for null, so a missing array yields an empty list rather
 * than an exception.
 */
package com.lanvalia.bifen.function;

import com.lanvalia.AppContext;
import com.renvizo.app.model.Archer;
import com.renvizo.app.model.Change;
import com.renvizo.app.model.DaXiao;
import com.renvizo.app.model.FenXi;
import com.renvizo.app.model.General;
import com.renvizo.app.model.League;
import com.renvizo.app.model.LqFenXi;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.Odds;
import com.renvizo.app.model.PanLu;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.ShiJian;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比分/指数接口解析. 对象的 JSON 键与模型的 public 字段同名, 缺少的键保持字段默认值.
 */
public class BifenFunctions {

	/**
	 * 即时比分: "match" 全部比赛, "league" 有比赛的联赛(child 为其比赛)
	 */
	public static Map<String, Object> getImmediate(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// Without "match" the map is empty; callers test for that with containsKey("match").
		if (!json.has("match")) {
			return map;
		}
		ArrayList<Match> matchList = list(json.optJSONArray("match"), Match.class);
		// Only leagues referenced by a match reach leagueList, ordered by their first match rather
		// than by the "league" array.
		Map<Integer, League> leagueMap = new LinkedHashMap<Integer, League>();
		for (League l : list(json.optJSONArray("league"), League.class)) {
			leagueMap.put(l.id, l);
		}
		ArrayList<League> leagueList = new ArrayList<League>();
		for (Match m : matchList) {
			League l = leagueMap.get(m.lsid);
			if (l != null) {
				// A league is listed at its first match, and count tracks the child list. Example:
				// matches with lsid 5, 3, 5 give leagueList [5, 3], and league 5 gets count 2.
				if (l.child.size() == 0) {
					leagueList.add(l);
				}
				l.child.add(m);
				l.count = l.child.size();
			}
		}
		map.put("match", matchList);
		map.put("league", leagueList);
		return map;
	}

	/**
	 * 篮球即时比分, 同时记下每场的主客队id ("tid1,tid2")
	 */
	public static Map<String, Object> getLqImmediate(JSONObject json) throws Exception {
		Map<String, Object> map = getImmediate(json);
		if (map.containsKey("match")) {
			// Each entry is keyed by match id and overwrites an earlier one. tid1 10 and tid2 20
			// are stored as "10,20".
			for (Match m : (List<Match>) map.get("match")) {
				AppContext.getLqMatchIds().put(m.id, m.tid1 + "," + m.tid2);
			}
		}
		return map;
	}

	public static Map<String, Object> getChange(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// Each key is present in the result only when the response has it.
		if (json.has("data")) {
			map.put("data", list(json.optJSONArray("data"), Change.class));
		}
		if (json.has("odds")) {
			map.put("odds", list(json.optJSONArray("odds"), RealIndex.class));
		}
		return map;
	}

	public static List<Change> getLqChange(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), Change.class);
	}

	public static List<Match> getSchedule(JSONObject json) throws Exception {
		return list(json.optJSONArray("match"), Match.class);
	}

	public static List<Match> getSchedule2(JSONObject json) throws Exception {
		return getSchedule(json);
	}

	public static List<Match> getLqSchedule(JSONObject json) throws Exception {
		return getSchedule(json);
	}

	public static List<Match> getLqSchedule2(JSONObject json) throws Exception {
		return getSchedule(json);
	}

	/**
	 * The string map is copied into an Object map with the same entries.
	 */
	public static Map<String, Object> getNameById(JSONObject json) throws Exception {
		return new HashMap<String, Object>(getZhenRong(json));
	}

	/**
	 * 走地: "league" 联赛, "data" 按联赛分组的比赛赔率
	 */
	public static Map<String, Object> getZouDi(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<League> leagueList = list(json.optJSONArray("league"), League.class);
		map.put("league", leagueList);
		// Mode -1 keeps each row's own mode.
		map.put("data", new LinkedList<RealIndex>(group(json.optJSONArray("data"), leagueList, -1)));
		return map;
	}

	/**
	 * 即时指数. mode 决定每行的玩法; rqs2/rqszc2 每场两行: 全部(0)与总进球(2)
	 */
	public static Map<String, Object> getRealIndex(JSONObject json, String mode) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<League> leagueList = list(json.optJSONArray("league"), League.class);
		map.put("league", leagueList);
		int m = 0;
		// Modes are matched by prefix: "bqc" gives 1, "rqs" gives 2, "bd" gives 3, anything else
		// 0. Example: "rqs2" gives 2, which makes group add an extra mode-0 row for each match.
		if (mode.startsWith("bqc")) {
			m = 1;
		} else if (mode.startsWith("rqs")) {
			m = 2;
		} else if (mode.startsWith("bd")) {
			m = 3;
		}
		map.put("data", group(json.optJSONArray("data"), leagueList, m));
		// currenttime is stored as a Long only when present.
		if (json.has("currenttime")) {
			map.put("currenttime", Long.valueOf(json.optLong("currenttime")));
		}
		return map;
	}

	public static List<RealIndex> getRealIndexChange(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), RealIndex.class);
	}

	public static List<ShiJian> getShiJian(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), ShiJian.class);
	}

	public static List<ShiJian> getLqShiJian(JSONObject json) throws Exception {
		return getShiJian(json);
	}

	/**
	 * 阵容: 主队/客队 首发与替补, 球员以逗号分隔
	 */
	public static Map<String, String> getZhenRong(JSONObject json) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			// Every key of "data" is copied as a string; a nested value becomes its JSON text
			// through optString.
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, data.optString(key));
			}
		}
		return map;
	}

	public static List<FenXi> getFenXi(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), FenXi.class);
	}

	public static List<LqFenXi> getLqFenXi(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), LqFenXi.class);
	}

	public static List<Odds> getYaPei(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), Odds.class);
	}

	public static List<Odds> getOuPei(JSONObject json) throws Exception {
		// Parses the same shape as getYaPei.
		return getYaPei(json);
	}

	public static List<Odds> getDXPei(JSONObject json) throws Exception {
		return getYaPei(json);
	}

	/**
	 * 某公司赔率变化: "company" 公司名, "data" 各时刻的赔率
	 */
	public static Map<String, Object> getOddsList(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("company", json.optString("company"));
		// The per-time odds come from the same "data" array that getYaPei reads.
		map.put("data", getYaPei(json));
		return map;
	}

	public static List<PanLu> getPanLu(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), PanLu.class);
	}

	public static List<DaXiao> getDaXiao(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), DaXiao.class);
	}

	public static List<Archer> getArcher(JSONObject json) throws Exception {
		return list(json.optJSONArray("data"), Archer.class);
	}

	public static Map<String, Object> getJiFen(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getSaiCheng(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getCupSaiCheng(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getLqJiFen(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getLqTeamCount(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getLqPlayerTechnic(JSONObject json) throws Exception {
		return table(json);
	}

	public static Map<String, Object> getLqCupSaiCheng(JSONObject json) throws Exception {
		return table(json);
	}

	/**
	 * 资料库: 国家/地区(pid = 洲), childLeagues 为其联赛
	 */
	public static List<League> getZiLiaoKu(JSONObject json) throws Exception {
		JSONArray arr = json.optJSONArray("data");
		ArrayList<League> list = new ArrayList<League>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Country fields are filled from the element itself, then its "leagues" array becomes
			// childLeagues; a missing array gives an empty list.
			League country = fill(new League(), arr.getJSONObject(i));
			country.childLeagues = list(arr.getJSONObject(i).optJSONArray("leagues"), League.class);
			list.add(country);
		}
		return list;
	}

	/**
	 * 资料表: "title" 表头, "data" 各行, "match" 赛程, "seasons" 赛季, "general" 轮次/月份/类别
	 */
	private static Map<String, Object> table(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing title gives an empty array, which LeagueActivity skips.
		map.put("title", strings(json.optJSONArray("title")).toArray(new String[0]));
		List<String[]> rows = new ArrayList<String[]>();
		JSONArray arr = json.optJSONArray("data");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Each data element must itself be an array; otherwise getJSONArray throws and the
			// whole parse fails.
			rows.add(strings(arr.getJSONArray(i)).toArray(new String[0]));
		}
		map.put("data", rows);
		map.put("match", list(json.optJSONArray("match"), Match.class));
		map.put("seasons", strings(json.optJSONArray("seasons")));
		map.put("general", list(json.optJSONArray("general"), General.class));
		return map;
	}

	private static List<String> strings(JSONArray arr) throws Exception {
		List<String> list = new ArrayList<String>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.getString(i));
		}
		return list;
	}

	/**
	 * 按 lsid 分组, 组名与颜色取自联赛列表; mode >= 0 时覆盖每行的玩法
	 */
	private static ArrayList<RealIndex> group(JSONArray arr, List<League> leagueList, int mode) throws Exception {
		// One parent per lsid, kept in first-seen order.
		Map<Integer, RealIndex> parents = new LinkedHashMap<Integer, RealIndex>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			RealIndex row = fill(new RealIndex(), o);
			RealIndex parent = parents.get(row.lsid);
			if (parent == null) {
				parent = new RealIndex();
				parent.lsid = row.lsid;
				// The loop does not stop at the first hit, so with duplicate ids the last league
				// wins. An unknown lsid leaves name and colour at their defaults.
				for (League l : leagueList) {
					if (l.id == row.lsid) {
						parent.leagueName = l.name;
						parent.color = l.color;
					}
				}
				parents.put(row.lsid, parent);
			}
			// In mode 2 each element is parsed twice: first a copy with mode 0, then the row
			// itself with mode 2, so each match contributes two rows in that order.
			if (mode == 2) {
				RealIndex all = fill(new RealIndex(), o);
				all.mode = 0;
				parent.child.add(all);
			}
			if (mode >= 0) {
				row.mode = mode;
			}
			parent.child.add(row);
		}
		return new ArrayList<RealIndex>(parents.values());
	}

	private static <T> ArrayList<T> list(JSONArray arr, Class<T> cls) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// newInstance needs an accessible no-argument constructor. An element that is not an
			// object makes getJSONObject throw.
			list.add(fill(cls.newInstance(), arr.getJSONObject(i)));
		}
		return list;
	}

	private static <T> T fill(T obj, JSONObject o) throws Exception {
		// getFields covers public fields, including inherited ones. A key missing from the object
		// leaves the field at its default.
		for (Field f : obj.getClass().getFields()) {
			String name = f.getName();
			if (!o.has(name) || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Class<?> type = f.getType();
			// Only int, long, float, boolean and String fields are set; a field of any other type
			// is skipped even when its key exists.
			if (type == int.class) {
				// optInt also parses numeric strings, and gives 0 for a value it cannot convert.
				f.setInt(obj, o.optInt(name));
			} else if (type == long.class) {
				f.setLong(obj, o.optLong(name));
			} else if (type == float.class) {
				f.setFloat(obj, (float) o.optDouble(name));
			} else if (type == boolean.class) {
				// Either a JSON true or a value that optInt reads as 1, such as 1 or "1", gives
				// true.
				f.setBoolean(obj, o.optBoolean(name) || o.optInt(name) == 1);
			} else if (type == String.class) {
				// optString turns numbers into text, so 3 becomes "3".
				f.set(obj, o.optString(name));
			}
		}
		return obj;
	}
}
