// Part of the stand-in server for tests/start: ScoreApi module — live scores, changes, schedules, odds index,
// in-play odds, match analysis and the league data library under http://live.example/Mobile.Web/, built
// from stubs/server/data/scores.json. Tests change the state with goal / redCard / setStatus / moveOdds;
// each change feed reports a change once.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreApi implements Api {
	static final String[] ALL = { "houOdds", "pouOdds", "gouOdds", "hyaOdds", "gyaOdds", "hdxOdds", "gdxOdds",
			"danOdds", "shuangOdds" };
	static final String[] BQC = { "bqcHH", "bqcHP", "bqcHG", "bqcPH", "bqcPP", "bqcPG", "bqcGH", "bqcGP", "bqcGG" };
	static final String[] RQS = { "rqs01", "rqs23", "rqs46", "rqs7up" };
	static final String[] BD = { "bdH10", "bdH20", "bdH21", "bdH30", "bdH31", "bdH32", "bdH40", "bdH41", "bdH42",
			"bdH43", "bdG10", "bdG20", "bdG21", "bdG30", "bdG31", "bdG32", "bdG40", "bdG41", "bdG42", "bdG43", "bdP00",
			"bdP11", "bdP22", "bdP33", "bdP44", "bdOther" };
	static final String[] SEASONS = { "2014-2015", "2013-2014" };
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private static JSONObject seed;
	private static long base;
	private static final Map<Integer, JSONObject> matches = new LinkedHashMap<Integer, JSONObject>();
	private static final Map<Integer, JSONObject> leagues = new HashMap<Integer, JSONObject>();
	/** changes: {seq, kind "zq"|"lq"|"odds", match id, JSONObject changed keys} */
	private static final List<Object[]> changes = new ArrayList<Object[]>();
	private static final Map<String, Integer> served = new HashMap<String, Integer>();
	private static int seq;

	public ScoreApi() throws Exception {
		reset();
	}

	/** Reloads the seed; match times are relative to now. */
	public static synchronized void reset() throws Exception {
		seed = new JSONObject(StandInServer.readData("scores.json"));
		base = System.currentTimeMillis() / 60000 * 60;
		matches.clear();
		leagues.clear();
		changes.clear();
		served.clear();
		for (String key : new String[] { "matches", "lqmatches" }) {
			JSONArray a = seed.getJSONArray(key);
			for (int i = 0; i < a.length(); i++) {
				JSONObject m = a.getJSONObject(i);
				m.put("lq", key.equals("lqmatches"));
				m.put("ks", base + m.getInt("start") * 60L);
				matches.put(m.getInt("id"), m);
			}
		}
		for (String key : new String[] { "leagues", "lqleagues" }) {
			JSONArray a = seed.getJSONArray(key);
			for (int i = 0; i < a.length(); i++)
				leagues.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
		}
	}

	public static synchronized JSONObject match(int id) throws Exception {
		return matches.get(id);
	}

	/** A goal for side 1 (home) or 2 (away). */
	public static synchronized void goal(int id, int side) throws Exception {
		JSONObject m = matches.get(id);
		String key = "s" + side;
		m.put(key, m.optInt(key) + 1);
		JSONObject c = new JSONObject().put(key, m.getInt(key));
		if (m.optInt("status") == 1) {
			m.put("h" + key, m.getInt(key));
		}
		events(m).put(new JSONArray().put(tSeconds(m) / 60 + "'").put(side).put("进球").put(""));
		change(m, c);
	}

	public static synchronized void redCard(int id, int side) throws Exception {
		JSONObject m = matches.get(id);
		String key = "red" + side;
		m.put(key, m.optInt(key) + 1);
		change(m, new JSONObject().put(key, m.getInt(key)));
	}

	public static synchronized void setStatus(int id, int status) throws Exception {
		JSONObject m = matches.get(id);
		m.put("status", status);
		change(m, new JSONObject().put("status", String.valueOf(status)));
	}

	/** Sets one odds value (a RealIndex field name, e.g. "houOdds", "rqs23", "yaPK") of the company sb. */
	public static synchronized void moveOdds(int id, String field, Object value) throws Exception {
		JSONObject m = matches.get(id);
		if (!m.has("odds")) m.put("odds", new JSONObject());
		m.getJSONObject("odds").put(field, value);
		changes.add(new Object[] { ++seq, "odds", id, new JSONObject().put(field, value) });
	}

	private static void change(JSONObject m, JSONObject c) throws Exception {
		changes.add(new Object[] { ++seq, m.getBoolean("lq") ? "lq" : "zq", m.getInt("id"), c });
	}

	private static JSONArray events(JSONObject m) throws Exception {
		if (!m.has("events")) m.put("events", new JSONArray());
		return m.getJSONArray("events");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int tSeconds(JSONObject m) throws Exception {
		int s = (int) (now() - m.getLong("ks"));
		return m.optInt("status") == 1 ? s : m.optInt("status") == 3 ? s - 900 : 0;
	}

	public boolean handle(Req req, Res res) throws Exception {
		String p = req.path.toLowerCase();
		if (!p.startsWith("/mobile.web/")) return false;
		String page = p.substring("/mobile.web/".length()), model = req.param("model"), lang = req.param("lang");
		synchronized (ScoreApi.class) {
			if (page.equals("data.aspx") && req.param("act").equals("zq_data_index")) {
				res.json(new JSONObject().put("data", countries(lang)));
			} else if (page.equals("data.aspx") || model.equals("teamlogo") || model.equals("logo")) {
				// Every image request gets the same fixed PNG bytes, whatever team, league or logo
				// is asked for.
				res.bytes("image/png", PNG);
			} else if (page.equals("live_change.aspx") || page.equals("lqchange.aspx")) {
				boolean lq = page.startsWith("lq");
				res.json(new JSONObject().put("data", changeRows(lq ? "lq" : "zq", page + req.param("type"), null, "")));
			} else if (page.equals("realindex_change.aspx")) {
				String type = req.param("type"), mode = req.param("mode");
				res.json(new JSONObject().put("data", changeRows("odds", page + type + mode, type, mode)));
			} else if (page.equals("live.aspx") || page.equals("lqlive.aspx")) {
				res.json(live(page.startsWith("lq"), model, req, lang));
			} else if (page.equals("integral.aspx") || page.equals("lq_integral.aspx")) {
				res.json(page.startsWith("lq") && model.equals("analysis") ? analysis(req) : integral(
						page.startsWith("lq"), model, req));
			} else {
				return false;
			}
		}
		return true;
	}

	private static JSONObject live(boolean lq, String model, Req req, String lang) throws Exception {
		JSONObject out = new JSONObject();
		JSONArray data = new JSONArray();
		TreeSet<Integer> lsids = new TreeSet<Integer>();
		String type = req.param("type");
		if (model.equals("") || model.equals("schedule") || model.equals("schedule2")) {
			String date = req.param("date");
			for (JSONObject m : matches.values()) {
				int status = m.optInt("status");
				boolean show;
				if (model.equals("")) {
					show = Math.abs(m.getLong("ks") - base) < 12 * 3600 && (type.equals("gunqiu") ? status > 0
							: type.equals("fixtures") ? status == 0 : type.equals("result") ? status == -1 : true);
				} else {
					show = day(m).equals(date) && (model.equals("schedule") ? status >= 0 : type.equals("result")
							? status == -1 : status == 0);
				}
				if (m.getBoolean("lq") == lq && show) {
					JSONObject j = matchJson(m);
					if (!model.equals("")) {
						j.put("league", name(leagues.get(m.getInt("lsid")), lang));
						j.put("color", leagues.get(m.getInt("lsid")).getString("color"));
					}
					data.put(j);
					lsids.add(m.getInt("lsid"));
				}
			}
			return out.put("currenttime", now()).put("league", leagueArray(lsids, lang, null)).put("match", data);
		}
		if (model.equals("realindex") || model.equals("zoudi")) {
			String mode = model.equals("zoudi") ? "all" : req.param("mode");
			Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			for (JSONObject m : matches.values()) {
				boolean zoudi = model.equals("zoudi");
				if (m.getBoolean("lq") != type.startsWith("lq")
						|| (zoudi ? m.optInt("status") <= 0 : m.getLong("ks") <= now()))
					continue;
				JSONObject row = new JSONObject().put("plid", plid(m, type)).put("id", m.getInt("id"))
						.put("lsid", m.getInt("lsid")).put("ks", m.getLong("ks")).put("t1", m.getString("t1"))
						.put("t2", m.getString("t2")).put("status", m.optInt("status"));
				if (zoudi) {
					row.put("tSeconds", tSeconds(m)).put("s1", m.optInt("s1")).put("s2", m.optInt("s2"))
							.put("hred", m.optInt("red1")).put("gred", m.optInt("red2"));
				}
				int g = modeOf(mode);
				for (String f : fields(g == 2 ? 0 : g))
					row.put(f, odds(m, f, type, mode));
				if (g == 2)
					for (String f : RQS)
						row.put(f, odds(m, f, type, mode));
				data.put(row);
				lsids.add(m.getInt("lsid"));
				counts.put(m.getInt("lsid"), counts.containsKey(m.getInt("lsid")) ? counts.get(m.getInt("lsid")) + 1 : 1);
			}
			return out.put("currenttime", now()).put("league", leagueArray(lsids, lang, counts)).put("data", data);
		}
		JSONObject m = matches.get(Integer.parseInt(req.param("id")));
		if (model.equals("event")) {
			if (lq) {
				JSONArray q = m.optJSONArray("quarters");
				for (int i = 0; q != null && i < q.length(); i++)
					data.put(new JSONObject().put("time", "第" + (i + 1) + "节").put("team", 0).put("kind", "")
							.put("player", q.getString(i)));
			} else {
				JSONArray e = events(m);
				for (int i = 0; i < e.length(); i++)
					data.put(new JSONObject().put("time", e.getJSONArray(i).get(0)).put("team", e.getJSONArray(i).get(1))
							.put("kind", e.getJSONArray(i).get(2)).put("player", e.getJSONArray(i).get(3)));
			}
			return out.put("data", data);
		}
		if (model.equals("lineup")) {
			JSONObject lineup = new JSONObject();
			for (int side = 1; side <= 2; side++) {
				StringBuilder sb = new StringBuilder();
				// Both sides get the same fixed list of shirt numbers 1 to 11, keyed by team name;
				// no player names from the seed are used.
				for (int n = 1; n <= 11; n++)
					sb.append(n > 1 ? "," : "").append(n).append("号");
				lineup.put(m.getString("t" + side), sb.toString());
			}
			return out.put("data", lineup);
		}
		if (model.equals("analysis")) return analysis(req);
		if (model.equals("oddslist")) {
			JSONArray c = company(req.param("company_id"));
			String ct = c.getString(1);
			data.put(new JSONObject().put("time", "初盘").put("n1", "" + base(m, "hyaOdds")).put("n2", pkText(m, false))
					.put("n3", "" + base(m, "gyaOdds")));
			data.put(new JSONObject().put("time", "即时").put("n1", "" + odds(m, "hyaOdds", ct, "all"))
					.put("n2", pkText(m, true)).put("n3", "" + odds(m, "gyaOdds", ct, "all")));
			return out.put("company", c.getString(2)).put("data", data);
		}
		String[] f = model.equals("yapei") ? new String[] { "hyaOdds", "yaPK", "gyaOdds" } : model.equals("oupei")
				? new String[] { "houOdds", "pouOdds", "gouOdds" } : new String[] { "hdxOdds", "dxPK", "gdxOdds" };
		JSONArray companies = seed.getJSONArray("companies");
		for (int i = 0; i < companies.length(); i++) {
			String ct = companies.getJSONArray(i).getString(1);
			JSONObject o = new JSONObject().put("company", companies.getJSONArray(i).getString(2));
			for (int k = 0; k < 3; k++) {
				boolean line = f[k].endsWith("PK");
				// The total-goals line is the fixed text 2.5 for both the opening and the current
				// value, for every company and match.
				o.put("f" + (k + 1), line ? (f[k].equals("yaPK") ? pkText(m, false) : "2.5") : "" + base(m, f[k]));
				o.put("n" + (k + 1), line ? (f[k].equals("yaPK") ? pkText(m, true) : "2.5") : "" + odds(m, f[k], ct, "all"));
			}
			data.put(o);
		}
		return out.put("data", data);
	}

	/**
	 * Only the id parameter is read, and one match list serves football and basketball alike; the
	 * rows are the finished matches that share a team name with the asked match.
	 */
	private static JSONObject analysis(Req req) throws Exception {
		JSONObject m = matches.get(Integer.parseInt(req.param("id")));
		JSONArray data = new JSONArray();
		for (JSONObject o : matches.values()) {
			boolean home = sameTeam(o, m, "t1"), away = sameTeam(o, m, "t2");
			if (o.optInt("status") != -1 || o == m || !(home || away)) continue;
			data.put(new JSONObject().put("kind", home && away ? "对赛往绩" : "近期战绩").put("date", day(o))
					.put("league", leagues.get(o.getInt("lsid")).getString("name_cn")).put("t1", o.getString("t1"))
					.put("t2", o.getString("t2")).put("score", o.optInt("s1") + "-" + o.optInt("s2")));
		}
		return new JSONObject().put("data", data);
	}

	private static boolean sameTeam(JSONObject o, JSONObject m, String side) throws Exception {
		String t = m.getString(side);
		return o.getString("t1").equals(t) || o.getString("t2").equals(t);
	}

	/** Rows of the changes the feed has not reported yet (odds rows: plid, mode and the changed values). */
	private static JSONArray changeRows(String kind, String feed, String type, String modeName) throws Exception {
		int mode = modeOf(modeName);
		int from = served.containsKey(feed) ? served.get(feed) : 0;
		Map<Integer, JSONObject> rows = new LinkedHashMap<Integer, JSONObject>();
		for (Object[] c : changes) {
			if ((Integer) c[0] <= from || !kind.equals(c[1])) continue;
			JSONObject m = matches.get((Integer) c[2]), diff = (JSONObject) c[3];
			String field = diff.keys().next();
			if (kind.equals("odds")) {
				if (m.getBoolean("lq") != type.startsWith("lq") || !java.util.Arrays.asList(fields(mode)).contains(field))
					continue;
				if (!rows.containsKey(m.getInt("id")))
					rows.put(m.getInt("id"), new JSONObject().put("plid", plid(m, type)).put("id", m.getInt("id"))
							.put("mode", mode));
				rows.get(m.getInt("id")).put(field, odds(m, field, type, modeName));
			} else {
				if (!rows.containsKey(m.getInt("id"))) rows.put(m.getInt("id"), new JSONObject().put("id", m.getInt("id")));
				rows.get(m.getInt("id")).put(field, diff.get(field));
			}
		}
		served.put(feed, seq);
		JSONArray a = new JSONArray();
		for (JSONObject r : rows.values())
			a.put(r);
		return a;
	}

	private static int modeOf(String mode) {
		return mode.startsWith("bqc") ? 1 : mode.startsWith("rqs") ? 2 : mode.startsWith("bd") ? 3 : 0;
	}

	private static String[] fields(int mode) throws Exception {
		String[] f = mode == 1 ? BQC : mode == 2 ? RQS : mode == 3 ? BD : ALL;
		if (mode != 0) return f;
		String[] all = java.util.Arrays.copyOf(ALL, ALL.length + 2);
		all[ALL.length] = "yaPK";
		all[ALL.length + 1] = "dxPK";
		return all;
	}

	private static int plid(JSONObject m, String type) throws Exception {
		return m.getInt("id") * 10 + companyIndex(type);
	}

	private static int companyIndex(String type) throws Exception {
		JSONArray c = seed.getJSONArray("companies");
		for (int i = 0; i < c.length(); i++)
			if (c.getJSONArray(i).getString(1).equals(type)) return i;
		return 0;
	}

	private static JSONArray company(String id) throws Exception {
		JSONArray c = seed.getJSONArray("companies");
		for (int i = 0; i < c.length(); i++)
			if (String.valueOf(c.getJSONArray(i).getInt(0)).equals(id)) return c.getJSONArray(i);
		return c.getJSONArray(0);
	}

	/** The seed-derived opening value of a field. */
	private static double base(JSONObject m, String field) throws Exception {
		int i = java.util.Arrays.asList(ALL).indexOf(field) + java.util.Arrays.asList(BQC).indexOf(field) * 3
				+ java.util.Arrays.asList(RQS).indexOf(field) * 5 + java.util.Arrays.asList(BD).indexOf(field) * 7;
		return Math.round((1.5 + ((m.getInt("id") * 31 + i * 17 + 400) % 40) / 10.0) * 100) / 100.0;
	}

	/** Current value for a company type and mode: the sb value (seed or moved) scaled per company, zc +3%. */
	private static Object odds(JSONObject m, String field, String type, String mode) throws Exception {
		JSONObject moved = m.optJSONObject("odds");
		if (field.equals("yaPK")) return moved != null && moved.has(field) ? moved.get(field) : String.valueOf(m.optInt("pk"));
		// With no moved value, the total-goals line is the fixed text 10 for every match.
		if (field.equals("dxPK")) return moved != null && moved.has(field) ? moved.get(field) : "10";
		double v = moved != null && moved.has(field) ? moved.getDouble(field) : base(m, field);
		v = v * (1 + companyIndex(type) * 0.02 + (mode.contains("zc") ? 0.03 : 0));
		return Math.round(v * 100) / 100.0;
	}

	private static String pkText(JSONObject m, boolean now) throws Exception {
		// The current line always comes from company sb in all mode, whatever company the caller
		// asked for.
		Object pk = now ? odds(m, "yaPK", "sb", "all") : String.valueOf(m.optInt("pk"));
		return String.valueOf(Integer.parseInt(pk.toString()) / 4.0);
	}

	private static JSONObject matchJson(JSONObject m) throws Exception {
		JSONObject j = new JSONObject();
		for (String k : new String[] { "id", "lsid", "t1", "t2", "tid1", "tid2", "ks", "status", "s1", "s2", "hs1",
				"hs2", "red1", "red2", "yellow1", "yellow2", "pk", "isImportant" })
			j.put(k, m.opt(k) == null ? 0 : m.opt(k));
		return j.put("tSeconds", tSeconds(m));
	}

	private static String day(JSONObject m) throws Exception {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(m.getLong("ks") * 1000));
	}

	private static String name(JSONObject o, String lang) throws Exception {
		return o.getString("zh-tw".equals(lang) ? "name_tw" : "name_cn");
	}

	private static JSONArray leagueArray(Iterable<Integer> ids, String lang, Map<Integer, Integer> counts) throws Exception {
		JSONArray a = new JSONArray();
		for (Integer id : ids) {
			JSONObject l = new JSONObject(leagues.get(id).toString()).put("name", name(leagues.get(id), lang));
			a.put(counts == null ? l : l.put("count", counts.get(id)));
		}
		return a;
	}

	private static JSONArray countries(String lang) throws Exception {
		JSONArray out = new JSONArray(), c = seed.getJSONArray("countries");
		for (int i = 0; i < c.length(); i++) {
			JSONObject country = new JSONObject(c.getJSONObject(i).toString()).put("name", name(c.getJSONObject(i), lang));
			JSONArray ls = new JSONArray();
			for (JSONObject l : leagues.values())
				if (l.optInt("country") == country.getInt("id"))
					ls.put(new JSONObject(l.toString()).put("name", name(l, lang)));
			out.put(country.put("leagues", ls));
		}
		return out;
	}

	/** League tables computed from the league's finished matches; the older season has none. */
	private static JSONObject integral(boolean lq, String model, Req req) throws Exception {
		int id = Integer.parseInt(req.param("id"));
		// Only the second listed season counts as old and yields no games; any other value, empty
		// included, gives the current season's data.
		boolean old = req.param("season").equals(SEASONS[1]);
		JSONObject out = new JSONObject().put("seasons", new JSONArray(SEASONS));
		JSONArray data = new JSONArray(), title = new JSONArray();
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject m : matches.values())
			if (m.getInt("lsid") == id && !old) games.add(m);
		if (model.equals("saicheng") || model.equals("cupsaicheng")) {
			TreeSet<String> keys = new TreeSet<String>();
			for (JSONObject m : games)
				keys.add(lq ? day(m).substring(0, 7) : day(m));
			JSONArray general = new JSONArray(), match = new JSONArray();
			List<String> list = new ArrayList<String>(keys);
			String month = req.param("month");
			int round = req.param("round").equals("") ? 1 : Integer.parseInt(req.param("round"));
			for (int i = 0; i < list.size(); i++)
				general.put(new JSONObject().put("id", lq ? -1 : i + 1).put("name", lq ? list.get(i) : "第" + (i + 1) + "轮"));
			for (JSONObject m : games) {
				String key = lq ? day(m).substring(0, 7) : day(m);
				if (lq ? key.equals(month.equals("") && list.size() > 0 ? list.get(0) : month) : list.indexOf(key) == round - 1)
					match.put(matchJson(m));
			}
			return out.put("general", general).put("match", match);
		}
		Map<String, double[]> teams = new LinkedHashMap<String, double[]>();
		for (JSONObject m : games) {
			for (int side = 1; side <= 2; side++) {
				String team = m.getString("t" + side);
				if (!teams.containsKey(team)) teams.put(team, new double[8]);
				if (m.optInt("status") != -1) continue;
				double[] t = teams.get(team);
				int gf = m.optInt("s" + side), ga = m.optInt("s" + (3 - side));
				double hc = gf - ga - (side == 1 ? 1 : -1) * m.optInt("pk") / 4.0;
				t[0]++;
				t[gf > ga ? 1 : gf == ga ? 2 : 3]++;
				t[4] += gf;
				t[5] += ga;
				t[6] += hc > 0 ? 1 : 0;
				t[7] += gf + ga > 2.5 ? 1 : 0;
			}
		}
		if (model.equals("archer")) {
			Map<String, Integer> goals = new LinkedHashMap<String, Integer>();
			Map<String, String> teamOf = new HashMap<String, String>();
			for (JSONObject m : games) {
				JSONArray e = events(m);
				for (int i = 0; i < e.length(); i++)
					if (e.getJSONArray(i).getString(2).equals("进球") && !e.getJSONArray(i).getString(3).equals("")) {
						String p = e.getJSONArray(i).getString(3);
						goals.put(p, goals.containsKey(p) ? goals.get(p) + 1 : 1);
						teamOf.put(p, m.getString("t" + e.getJSONArray(i).getInt(1)));
					}
			}
			List<String> players = new ArrayList<String>(goals.keySet());
			players.sort((a, b) -> goals.get(b) - goals.get(a));
			for (int i = 0; i < players.size(); i++)
				data.put(new JSONObject().put("rank", "" + (i + 1)).put("player", players.get(i))
						.put("team", teamOf.get(players.get(i))).put("goals", "" + goals.get(players.get(i))));
			return out.put("data", data);
		}
		if (model.equals("playertechnic")) {
			int type = req.param("type").equals("") ? 1 : Integer.parseInt(req.param("type"));
			title.put("球员").put("球队").put(type == 1 ? "得分" : "篮板");
			JSONArray players = seed.getJSONArray("players");
			for (int i = 0; i < players.length(); i++)
				if (teams.containsKey(players.getJSONArray(i).getString(1)))
					data.put(new JSONArray().put(players.getJSONArray(i).getString(0))
							.put(players.getJSONArray(i).getString(1)).put("" + players.getJSONArray(i).getDouble(1 + type)));
			return out.put("title", title).put("data", data).put("general",
					new JSONArray("[{\"id\":1,\"name\":\"得分\"},{\"id\":2,\"name\":\"篮板\"}]"));
		}
		List<String> order = new ArrayList<String>(teams.keySet());
		order.sort((a, b) -> (int) Math.signum(points(teams.get(b), lq) - points(teams.get(a), lq)));
		if (model.equals("jifen"))
			title = lq ? new JSONArray("[\"排名\",\"球队\",\"场\",\"胜\",\"负\",\"胜率\"]") : new JSONArray(
					"[\"排名\",\"球队\",\"场\",\"胜\",\"平\",\"负\",\"进/失\",\"积分\"]");
		if (model.equals("teamcount")) title = new JSONArray("[\"球队\",\"场\",\"场均得分\",\"场均失分\"]");
		for (int i = 0; i < order.size(); i++) {
			double[] t = teams.get(order.get(i));
			String rank = "" + (i + 1), team = order.get(i), n = "" + (int) t[0];
			if (model.equals("jifen")) {
				data.put(lq ? new JSONArray().put(rank).put(team).put(n).put("" + (int) t[1]).put("" + (int) t[3])
						.put(pct(t[1], t[0])) : new JSONArray().put(rank).put(team).put(n).put("" + (int) t[1])
						.put("" + (int) t[2]).put("" + (int) t[3]).put((int) t[4] + "/" + (int) t[5])
						.put("" + (int) points(t, false)));
			} else if (model.equals("teamcount")) {
				data.put(new JSONArray().put(team).put(n).put("" + (t[0] > 0 ? t[4] / t[0] : 0))
						.put("" + (t[0] > 0 ? t[5] / t[0] : 0)));
			} else if (model.equals("panlu")) {
				// Handicap and totals tables never report draws; draw is the fixed text 0, and
				// lose or small is games played minus wins or overs.
				data.put(new JSONObject().put("rank", rank).put("team", team).put("count", n).put("win", "" + (int) t[6])
						.put("draw", "0").put("lose", "" + (int) (t[0] - t[6])).put("rate", pct(t[6], t[0])));
			} else if (model.equals("daxiao")) {
				data.put(new JSONObject().put("rank", rank).put("team", team).put("count", n).put("big", "" + (int) t[7])
						.put("draw", "0").put("small", "" + (int) (t[0] - t[7])).put("rate", pct(t[7], t[0])));
			}
		}
		return out.put("title", title).put("data", data);
	}

	private static double points(double[] t, boolean lq) {
		return lq ? (t[0] > 0 ? t[1] / t[0] : 0) : t[1] * 3 + t[2];
	}

	private static String pct(double a, double b) {
		return b > 0 ? Math.round(a * 100 / b) + "%" : "0%";
	}
}
