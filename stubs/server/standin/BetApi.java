// Part of the stand-in server for tests/start: match tips (bet plugin paths, bet data json files), seeded from
// data/bet.json. Votes are stored and counted; the result of a tip on a finished match follows its score.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BetApi implements Api {
	static final int VOTERS_PERPAGE = 2, HISTORY_PERPAGE = 5, RANK_SIZE = 9;
	static final JSONObject leagues = new JSONObject();
	static final Map<String, JSONObject> matches = new LinkedHashMap<String, JSONObject>();
	static final List<JSONObject> tips = new ArrayList<JSONObject>();
	static final List<JSONObject> bonus = new ArrayList<JSONObject>();

	public BetApi() throws Exception {
		reset();
	}

	/** Back to the seed data; match times count from now. */
	public static synchronized void reset() throws Exception {
		JSONObject o = new JSONObject(StandInServer.readData("bet.json"));
		long now = System.currentTimeMillis() / 60000 * 60000;
		for (int i = 0; i < o.getJSONArray("leagues").length(); i++) {
			JSONObject l = o.getJSONArray("leagues").getJSONObject(i);
			leagues.put(l.getString("id"), l);
		}
		matches.clear();
		for (int i = 0; i < o.getJSONArray("matches").length(); i++) {
			JSONObject m = o.getJSONArray("matches").getJSONObject(i);
			m.put("start", now + m.getLong("hours") * 3600000L);
			matches.put(m.getString("matchid"), m);
		}
		tips.clear();
		for (int i = 0; i < o.getJSONArray("tips").length(); i++) {
			JSONObject t = o.getJSONArray("tips").getJSONObject(i);
			t.put("time", matches.get(t.getString("matchid")).getLong("start") - 7200000L - i * 60000L);
			tips.add(stake(t, matches.get(t.getString("matchid"))));
		}
		bonus.clear();
		for (int i = 0; i < o.getJSONArray("bonus").length(); i++)
			bonus.add(o.getJSONArray("bonus").getJSONObject(i));
	}

	public boolean handle(Req req, Res res) throws Exception {
		if (req.path.endsWith("/plugin.php") && req.param("id").startsWith("bet:")) {
			synchronized (BetApi.class) {
				String id = req.param("id");
				if (id.equals("bet:betranking")) res.json(ranking(req));
				else if (id.equals("bet:bettips2") && req.param("do").startsWith("tipsinfo")) res.json(tipsinfo(req));
				else if (id.equals("bet:bettips2")) res.json(vote(req));
				else if (id.equals("bet:betlist")) res.json(voters(req));
				else if (id.equals("bet:bettips")) res.json(history(req));
				else return false;
			}
			return true;
		}
		String p = req.path;
		if (!p.startsWith("/source/plugin/bet/data/")) return false;
		synchronized (BetApi.class) {
			if (p.endsWith("/zq.json") || p.endsWith("/lq.json")) res.json(hot(p.endsWith("/zq.json") ? "zq" : "lq"));
			else if (p.endsWith("/bo_pm.json")) res.json(coins());
			else return false;
		}
		return true;
	}

	/** The vote panel of a match thread, or null when tid is no match's thread (for the thread page). */
	public static synchronized JSONObject voteData(String tid) throws Exception {
		for (JSONObject m : matches.values())
			if (m.getString("tid").equals(tid)) return voteData(m);
		return null;
	}

	private static JSONObject voteData(JSONObject m) throws Exception {
		JSONObject v = new JSONObject(m.getJSONObject("odds").toString());
		String[] s = m.optString("bf").split(":");
		v.put("t1", m.getString("team_h")).put("t2", m.getString("team_g")).put("matchid", m.getString("matchid"))
				.put("type_lx", lq(m) ? "lq" : "").put("allow", open(m) ? "1" : "0")
				.put("s1", s.length == 2 ? s[0] : "").put("s2", s.length == 2 ? s[1] : "");
		int[] n = new int[4];
		for (JSONObject t : tips)
			if (t.getString("matchid").equals(m.getString("matchid")))
				n[(t.getString("tid").equals("1") ? 0 : 2) + t.getInt("tid2")]++;
		return v.put("rq1_c", "" + percent(n[0], n[1])).put("rq2_c", "" + percent(n[1], n[0]))
				.put("dxd_c", "" + percent(n[2], n[3])).put("dxx_c", "" + percent(n[3], n[2]));
	}

	private static int percent(int a, int b) {
		return a + b == 0 ? 0 : a * 100 / (a + b);
	}

	private static boolean lq(JSONObject m) {
		return m.optString("type").equals("lq");
	}

	private static boolean open(JSONObject m) {
		return m.optLong("start") > System.currentTimeMillis() && m.optString("bf").equals("");
	}

	private static String date(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	/** The member a request speaks for: its session, or its uid while that member is logged in somewhere. */
	static int voter(Req req) {
		int uid = req.uid();
		if (uid > 0) return uid;
		int p = Integer.parseInt("0" + req.param("uid").replaceAll("\\D", ""));
		return CoreApi.sessions.containsValue(p) ? p : 0;
	}

	private static JSONObject reply(JSONObject variables) throws Exception {
		return new JSONObject().put("Version", "1").put("Charset", "UTF-8").put("Variables", variables);
	}

	/** plugin.php?id=bet:betranking: open matches of one sport, by level (leagues of that level) and league. */
	private JSONObject ranking(Req req) throws Exception {
		String type = req.param("action").equals("today_tp_lq") ? "lq" : "zq";
		String level = req.param("levelid"), league = req.param("leagueid");
		JSONArray leagueData = new JSONArray(), list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject m : sorted()) {
			JSONObject l = leagues.getJSONObject(m.getString("leagueid"));
			if (!m.getString("type").equals(type) || !open(m)) continue;
			if (!seen.contains(l.getString("id"))) {
				seen.add(l.getString("id"));
				leagueData.put(new JSONObject().put("id", l.getString("id")).put("name", l.getString("name")));
			}
			if (!level.equals("") && !level.equals("0") && !level.equals(l.getString("level"))) continue;
			if (!league.equals("") && !league.equals("0") && !league.equals(l.getString("id"))) continue;
			list.put(new JSONObject().put("league", l.getString("name"))
					.put("start_date", date(m.getLong("start"), "yyyy-MM-dd HH:mm")).put("team_h", m.getString("team_h"))
					.put("pk", pk(m)).put("team_g", m.getString("team_g")).put("tid", m.getString("tid"))
					.put("num", "" + count(m)));
		}
		return reply(new JSONObject().put("league_data", leagueData).put("list_data", list));
	}

	private static List<JSONObject> sorted() {
		List<JSONObject> l = new ArrayList<JSONObject>(matches.values());
		Collections.sort(l, (a, b) -> Long.compare(a.optLong("start"), b.optLong("start")));
		return l;
	}

	private static String pk(JSONObject m) throws Exception {
		JSONObject o = m.getJSONObject("odds");
		return (o.getString("g").equals("A") ? "受" : "") + o.getString("rqpk");
	}

	private static int count(JSONObject m) {
		int n = 0;
		for (JSONObject t : tips)
			if (t.optString("matchid").equals(m.optString("matchid"))) n++;
		return n;
	}

	/** plugin.php?id=bet:bettips2, do=tips|tips_lq: one tip per member and market while the match is open. */
	private JSONObject vote(Req req) throws Exception {
		int uid = voter(req);
		CoreApi.Member me = CoreApi.member(uid);
		JSONObject m = matches.get(req.param("matchid"));
		String tid = req.param("tid"), side = req.param("tid2"), lx = req.param("lx");
		String info;
		if (me == null) info = "请先登录后再投票！";
		else if (m == null || lq(m) != req.param("do").equals("tips_lq")) info = "比赛不存在！";
		else if (!open(m)) info = "比赛已开始，投票已截止！";
		else if (!tid.matches("[12]") || !side.matches("[01]") || !lx.matches("[234]")) info = "投票参数错误！";
		else if (voted(uid, m, tid)) info = "您已经投过此项了！";
		else {
			JSONObject t = stake(new JSONObject().put("uid", uid).put("matchid", m.getString("matchid")).put("tid", tid)
					.put("tid2", side).put("lx", lx).put("time", System.currentTimeMillis()), m);
			if (me.money < t.getInt("bo")) {
				info = "您的博币不足！";
			} else {
				me.money -= t.getInt("bo");
				tips.add(t);
				info = "投票成功！扣除" + t.getInt("bo") + "博币";
			}
		}
		return reply(new JSONObject().put("info", info));
	}

	private static boolean voted(int uid, JSONObject m, String tid) throws Exception {
		for (JSONObject t : tips)
			if (t.getInt("uid") == uid && t.getString("matchid").equals(m.getString("matchid")) && t.getString("tid").equals(tid))
				return true;
		return false;
	}

	/** Stake by kind of tip (2 plain, 3 chosen, 4 key), odds and line as they stand when the tip is made. */
	private static JSONObject stake(JSONObject t, JSONObject m) throws Exception {
		JSONObject o = m.getJSONObject("odds");
		boolean rq = t.getString("tid").equals("1"), home = t.getString("tid2").equals("0");
		return t.put("bo", t.getString("lx").equals("2") ? 10 : t.getString("lx").equals("3") ? 20 : 50)
				.put("pl", o.getString(rq ? (home ? "rq1" : "rq2") : (home ? "dx1" : "dx2")))
				.put("pk", rq ? pk(m) : o.getString("dxpk"));
	}

	/** plugin.php?id=bet:bettips2&clear=yes, do=tipsinfo|tipsinfo_lq: the vote panel of thread tid afresh. */
	private JSONObject tipsinfo(Req req) throws Exception {
		JSONObject v = new JSONObject(), data = voteData(req.param("tid"));
		if (data != null) v.put("vote_data", data);
		CoreApi.Member me = CoreApi.member(voter(req));
		if (me != null) v.put("user_info", new JSONObject().put("username", me.username).put("bomoney", "" + me.money));
		return reply(v);
	}

	/** plugin.php?id=bet:betlist: who took one side of one market, VOTERS_PERPAGE a page. */
	private JSONObject voters(Req req) throws Exception {
		JSONObject m = matches.get(req.param("matchid"));
		JSONObject v = new JSONObject().put("team_h", m == null ? "" : m.getString("team_h"))
				.put("team_g", m == null ? "" : m.getString("team_g"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : tips)
			if (m != null && t.getString("matchid").equals(m.getString("matchid"))
					&& t.getString("tid").equals(req.param("ctype")) && t.getString("tid2").equals(req.param("ctypes")))
				rows.add(t);
		Collections.reverse(rows);
		int page = Math.max(1, Integer.parseInt("0" + req.param("page").replaceAll("\\D", "")));
		JSONObject list = new JSONObject();
		for (int i = (page - 1) * VOTERS_PERPAGE; i < Math.min(rows.size(), page * VOTERS_PERPAGE); i++) {
			JSONObject t = rows.get(i);
			CoreApi.Member who = CoreApi.member(t.getInt("uid"));
			String bo = "" + t.getInt("bo");
			list.put("" + (list.length() + 1), new JSONObject().put("name", who.username).put("uid", "" + who.uid)
					.put("bo", t.getString("lx").equals("2") ? bo : "<span  class=\"blue\">" + bo + "</span>")
					.put("pk", t.getString("pk")).put("pl", t.getString("pl"))
					.put("tp_date", date(t.getLong("time"), "yyyy-MM-dd HH:mm:ss")));
		}
		return reply(v.put("page", "" + page).put("total_page", "" + Math.max(1, pages(rows.size(), VOTERS_PERPAGE)))
				.put("list_data", list));
	}

	private static int pages(int n, int per) {
		return (n + per - 1) / per;
	}

	/** plugin.php?id=bet:bettips: a member's tips (do=usertipshistory, type ""|lq, lx 1 all) or bonuses. */
	private JSONObject history(Req req) throws Exception {
		int uid = Integer.parseInt("0" + req.param("uid").replaceAll("\\D", ""));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (req.param("do").equals("bonus_history")) {
			for (JSONObject b : bonus)
				if (b.getInt("uid") == uid) rows.add(b);
		} else {
			String lx = req.param("lx");
			for (JSONObject t : tips) {
				JSONObject m = matches.get(t.getString("matchid"));
				if (t.getInt("uid") == uid && lq(m) == req.param("type").equals("lq")
						&& (lx.equals("") || lx.equals("1") || lx.equals(t.getString("lx"))))
					rows.add(t);
			}
			Collections.sort(rows, (x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
			for (int i = 0; i < rows.size(); i++)
				rows.set(i, row(rows.get(i), matches.get(rows.get(i).optString("matchid"))));
		}
		int page = Math.max(1, Integer.parseInt("0" + req.param("page").replaceAll("\\D", "")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * HISTORY_PERPAGE; i < Math.min(rows.size(), page * HISTORY_PERPAGE); i++)
			list.put(rows.get(i));
		JSONObject user = new JSONObject().put("page", "" + page)
				.put("totalpage", "" + Math.max(1, pages(rows.size(), HISTORY_PERPAGE)));
		return reply(new JSONObject().put("user_data", user).put("list_data", list));
	}

	private static JSONObject row(JSONObject t, JSONObject m) throws Exception {
		boolean rq = t.getString("tid").equals("1"), home = t.getString("tid2").equals("0");
		int gain = gain(t, m);
		return new JSONObject().put("sdate", date(m.getLong("start"), "yyyy-MM-dd")).put("tipstype", rq ? "让球" : "大小")
				.put("team_h", m.getString("team_h")).put("pk", t.getString("pk")).put("team_g", m.getString("team_g"))
				.put("tips", rq ? m.getString(home ? "team_h" : "team_g") : (home ? "大" : "小"))
				.put("bf", m.optString("bf").equals("") ? "-" : m.getString("bf"))
				.put("result", gain == Integer.MIN_VALUE ? "-" : gain > 0 ? "[赢]" : gain < 0 ? "[输]" : "[走]")
				.put("bo", "" + t.getInt("bo")).put("pl", t.getString("pl"))
				.put("df", gain == Integer.MIN_VALUE ? "-" : (gain > 0 ? "+" : "") + gain);
	}

	/** Coins won (stake times odds) or lost (the stake) on a finished match; MIN_VALUE while it is not played. */
	static int gain(JSONObject t, JSONObject m) throws Exception {
		String[] s = m.optString("bf").split(":");
		if (s.length != 2) return Integer.MIN_VALUE;
		double h = Double.parseDouble(s[0]), g = Double.parseDouble(s[1]);
		JSONObject o = m.getJSONObject("odds");
		double diff;
		if (t.getString("tid").equals("1")) {
			double line = Double.parseDouble(o.getString("rqpk"));
			diff = h - g + (o.getString("g").equals("A") ? line : -line);
		} else {
			diff = h + g - Double.parseDouble(o.getString("dxpk"));
		}
		if (t.getString("tid2").equals("1")) diff = -diff;
		int bo = t.getInt("bo");
		return diff > 0 ? (int) Math.round(bo * Double.parseDouble(t.getString("pl"))) : diff < 0 ? -bo : 0;
	}

	/** source/plugin/bet/data/{zq|lq}.json: open matches by votes ("1") and by comments ("2"). */
	private JSONObject hot(String type) throws Exception {
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject m : sorted())
			if (m.getString("type").equals(type) && open(m)) open.add(m);
		List<JSONObject> byVotes = new ArrayList<JSONObject>(open), byComments = new ArrayList<JSONObject>(open);
		Collections.sort(byVotes, (a, b) -> Integer.compare(count(b), count(a)));
		Collections.sort(byComments, (a, b) -> Integer.compare(b.optInt("comments"), a.optInt("comments")));
		JSONArray votes = new JSONArray(), comments = new JSONArray();
		for (JSONObject m : byVotes)
			votes.put(hotItem(m, count(m)));
		for (JSONObject m : byComments)
			comments.put(hotItem(m, m.optInt("comments")));
		return reply(new JSONObject().put("list_data", new JSONObject().put("1", votes).put("2", comments)));
	}

	private static JSONObject hotItem(JSONObject m, int num) throws Exception {
		return new JSONObject().put("tid", m.getString("tid")).put("team_h_pic", "").put("team_g_pic", "")
				.put("team_h", m.getString("team_h")).put("league", leagues.getJSONObject(m.getString("leagueid")).getString("name"))
				.put("startdate", date(m.getLong("start"), "yyyy-MM-dd HH:mm")).put("pk", pk(m))
				.put("team_g", m.getString("team_g")).put("num", "" + num);
	}

	/** source/plugin/bet/data/bo_pm.json: coins won on matches of the last day, week, month and ever. */
	private JSONObject coins() throws Exception {
		long now = System.currentTimeMillis();
		long[] span = { 86400000L, 7 * 86400000L, 30 * 86400000L, Long.MAX_VALUE };
		JSONObject groups = new JSONObject();
		for (int g = 0; g < span.length; g++) {
			final Map<Integer, Integer> sum = new LinkedHashMap<Integer, Integer>();
			for (JSONObject t : tips) {
				JSONObject m = matches.get(t.getString("matchid"));
				int gain = gain(t, m);
				if (gain != Integer.MIN_VALUE && now - m.getLong("start") <= span[g])
					sum.merge(t.getInt("uid"), gain, Integer::sum);
			}
			List<Integer> uids = new ArrayList<Integer>(sum.keySet());
			Collections.sort(uids, (a, b) -> Integer.compare(sum.get(b), sum.get(a)));
			JSONObject ranks = new JSONObject();
			for (int i = 0; i < Math.min(RANK_SIZE, uids.size()); i++) {
				CoreApi.Member who = CoreApi.member(uids.get(i));
				ranks.put("" + (i + 1), new JSONObject().put("uid", "" + who.uid).put("username", who.username)
						.put("bo", "" + sum.get(who.uid)));
			}
			groups.put("" + (g + 1), ranks);
		}
		return reply(new JSONObject().put("list_data", groups));
	}
}
