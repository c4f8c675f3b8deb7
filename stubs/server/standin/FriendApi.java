// Part of the stand-in server for tests/start: friends and chat (cyh Http paths, betinfo), seeded from data/friends.json.
// What happens to a member is queued as a push (title + JSON content); deliverPushes hands the logged-in
// member's queue to the XG push stand-in. Small pages so the four seeded members span several pages.
package standin;

import android.content.Context;
import com.lanvalia.bean.LoginConfigs;
import com.tencent.android.tpush.XGPushManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendApi implements Api {
	static final int PERPAGE = 2, PM_PERPAGE = 5;
	static final String SMILEY = "http://www.chat-forum.example/static/image/smiley/";
	static final Set<String> friends = new HashSet<String>(), follows = new HashSet<String>(),
			blacklist = new HashSet<String>(), near = new HashSet<String>();
	static final List<JSONObject> requests = new ArrayList<JSONObject>(), visits = new ArrayList<JSONObject>(),
			pms = new ArrayList<JSONObject>();
	static final Set<Integer> online = new HashSet<Integer>();
	static JSONObject stats;
	static final Map<Integer, List<String[]>> pushes = new HashMap<Integer, List<String[]>>();
	/** module/view/page of each request answered, for tests. */
	public static final List<String> calls = new ArrayList<String>();

	public FriendApi() throws Exception {
		reset();
	}

	/** Back to the seed data (tests call it first). */
	public static synchronized void reset() throws Exception {
		JSONObject o = new JSONObject(StandInServer.readData("friends.json"));
		pairs(o.getJSONArray("friends"), friends, true);
		pairs(o.getJSONArray("follows"), follows, false);
		pairs(o.getJSONArray("blacklist"), blacklist, false);
		pairs(o.getJSONArray("near"), near, true);
		list(o.getJSONArray("requests"), requests);
		list(o.getJSONArray("visits"), visits);
		list(o.getJSONArray("pms"), pms);
		online.clear();
		for (int i = 0; i < o.getJSONArray("online").length(); i++)
			online.add(o.getJSONArray("online").getInt(i));
		stats = o.getJSONObject("stats");
		pushes.clear();
		calls.clear();
	}

	private static void pairs(JSONArray a, Set<String> set, boolean both) throws Exception {
		set.clear();
		for (int i = 0; i < a.length(); i++) {
			set.add(a.getJSONArray(i).getInt(0) + "-" + a.getJSONArray(i).getInt(1));
			if (both) set.add(a.getJSONArray(i).getInt(1) + "-" + a.getJSONArray(i).getInt(0));
		}
	}

	private static void list(JSONArray a, List<JSONObject> list) throws Exception {
		list.clear();
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
	}

	/** Pushes queued for a member, oldest first: {title, content}. */
	public static synchronized List<String[]> pushesFor(int uid) {
		List<String[]> l = pushes.get(uid);
		return l == null ? new ArrayList<String[]>() : new ArrayList<String[]>(l);
	}

	/** Delivers the pushes queued for the member logged in on this device; returns how many went out. */
	public static int deliverPushes(Context ctx) {
		int uid = Integer.parseInt("0" + LoginConfigs.getMember_uid(ctx)), n = 0;
		for (String[] p : pushesFor(uid)) {
			if (!XGPushManager.deliver(ctx, p[0], p[1])) break;
			synchronized (FriendApi.class) {
				pushes.get(uid).remove(0);
			}
			n++;
		}
		return n;
	}

	private static void push(int to, String title, CoreApi.Member from, String message, JSONObject extra)
			throws Exception {
		JSONObject c = extra == null ? new JSONObject() : extra;
		c.put("userid", "" + from.uid).put("author", from.username).put("message", message).put("title", title);
		if (!c.has("dateline")) c.put("dateline", "" + now());
		List<String[]> l = pushes.get(to);
		if (l == null) pushes.put(to, l = new ArrayList<String[]>());
		l.add(new String[] { title, c.toString() });
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public boolean handle(Req req, Res res) throws Exception {
		if (req.path.endsWith("/api.php") && "betinfo".equals(req.param("act"))) {
			synchronized (FriendApi.class) {
				res.json(betinfo(req));
			}
			return true;
		}
		String module = req.param("module");
		if (!req.path.endsWith("/mobile.php") || !(module.startsWith("friend") || module.equals("mypm")
				|| module.equals("sendpm")))
			return false;
		CoreApi.Member me = CoreApi.member(req.uid());
		if (me == null) {
			res.json(Discuz.reply(req, new JSONObject().put("list", new JSONArray()).put("count", "0"), "to_login",
					"请先登录后再进行操作"));
			return true;
		}
		synchronized (FriendApi.class) {
			calls.add(module + "/" + req.param("view") + "/" + req.param("page"));
			if (module.equals("friend")) res.json(people(req, me));
			else if (module.equals("friend_follow")) res.json(follow(req, me));
			else if (module.equals("friend_request")) res.json(request(req, me));
			else if (module.equals("friend_poke")) res.json(poke(req, me));
			else if (module.equals("friend_find")) res.json(find(req, me));
			else if (module.equals("mypm")) res.json(pmView(req, me));
			else if (module.equals("sendpm")) res.json(sendPm(req, me));
			else return false;
		}
		return true;
	}

	private JSONObject betinfo(Req req) throws Exception {
		CoreApi.Member m = CoreApi.member(Integer.parseInt("0" + req.param("uid").replaceAll("\\D", "")));
		if (m == null) return new JSONObject().put("uid", "").put("name", "");
		if (req.uid() > 0 && req.uid() != m.uid) {
			visits.add(new JSONObject().put("uid", m.uid).put("vuid", req.uid()).put("dateline", now()));
		}
		int rank = 1;
		for (CoreApi.Member o : CoreApi.members)
			if (o.money > m.money) rank++;
		JSONObject s = stats.optJSONObject("" + m.uid);
		if (s == null) s = new JSONObject();
		JSONObject amount = new JSONObject().put("total", "" + m.money).put("week", s.optString("week", "0"))
				.put("month", s.optString("month", "0"));
		JSONObject count = new JSONObject().put("win", s.optString("win", "0")).put("lose", s.optString("lose", "0"));
		return new JSONObject().put("uid", "" + m.uid).put("name", m.username)
				.put("stat", new JSONObject().put("rank", "" + rank).put("amount", amount).put("count", count));
	}

	/** module=friend: all friends, or view=online (type friend/member/near), visitor, trace, blacklist. */
	private JSONObject people(Req req, CoreApi.Member me) throws Exception {
		String view = req.param("view"), type = req.param("type");
		List<Integer> uids = new ArrayList<Integer>();
		for (CoreApi.Member m : CoreApi.members) {
			String pair = me.uid + "-" + m.uid;
			boolean on = online.contains(m.uid) || CoreApi.sessions.containsValue(m.uid);
			boolean in;
			if (view.equals("online")) {
				in = type.equals("near") ? near.contains(pair) : on && (type.equals("member") || friends.contains(pair));
			} else if (view.equals("blacklist")) {
				in = blacklist.contains(pair);
			} else if (view.equals("visitor") || view.equals("trace")) {
				in = false;
				for (JSONObject v : visits)
					if (view.equals("visitor") ? v.getInt("uid") == me.uid && v.getInt("vuid") == m.uid
							: v.getInt("vuid") == me.uid && v.getInt("uid") == m.uid)
						in = true;
			} else {
				in = friends.contains(pair);
			}
			if (in && m.uid != me.uid) uids.add(m.uid);
		}
		int page = Math.max(1, Integer.parseInt("0" + req.param("page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PERPAGE; i < uids.size() && i < page * PERPAGE; i++) {
			CoreApi.Member m = CoreApi.member(uids.get(i));
			list.put(new JSONObject().put("uid", "" + m.uid).put("username", m.username)
					.put("follow", follows.contains(me.uid + "-" + m.uid) ? "1" : "0"));
		}
		return Discuz.reply(req, new JSONObject().put("list", list).put("count", "" + uids.size())
				.put("perpage", "" + PERPAGE).put("page", "" + page), "", "");
	}

	private JSONObject follow(Req req, CoreApi.Member me) throws Exception {
		CoreApi.Member f = CoreApi.member(Integer.parseInt("0" + req.param("fuid")));
		if (f == null || f.uid == me.uid) return Discuz.reply(req, null, "follow_not_follow_self", "不能收听此用户");
		if (req.param("op").equals("add")) {
			follows.add(me.uid + "-" + f.uid);
			return Discuz.reply(req, null, "follow_add_succeed", "成功收听");
		}
		follows.remove(me.uid + "-" + f.uid);
		return Discuz.reply(req, null, "follow_cancel_succeed", "取消成功");
	}

	private JSONObject request(Req req, CoreApi.Member me) throws Exception {
		String op = req.param("op");
		if (op.equals("request")) {
			JSONArray list = new JSONArray();
			for (JSONObject r : requests)
				if (r.getInt("uid") == me.uid) {
					CoreApi.Member f = CoreApi.member(r.getInt("fuid"));
					list.put(new JSONObject().put("fuid", "" + f.uid).put("fusername", f.username)
							.put("note", r.optString("note")).put("dateline", "" + r.getLong("dateline")));
				}
			return Discuz.reply(req, new JSONObject().put("list", list).put("count", "" + list.length()), "", "");
		}
		CoreApi.Member f = op.equals("blacklist") && !req.param("username").equals("")
				? CoreApi.memberByName(req.param("username")) : CoreApi.member(Integer.parseInt("0" + req.param("uid")));
		if (f == null || f.uid == me.uid) return Discuz.reply(req, null, "space_does_not_exist", "用户不存在");
		String pair = me.uid + "-" + f.uid, back = f.uid + "-" + me.uid;
		if (op.equals("ignore")) {
			if (friends.remove(pair)) {
				friends.remove(back);
				follows.remove(pair);
				push(f.uid, "friend_ignore", me, me.username + "解除了与您的好友关系", null);
			}
			removeRequest(me.uid, f.uid);
			return Discuz.reply(req, null, "do_success", "操作成功");
		}
		if (op.equals("add")) {
			if (friends.contains(pair)) return Discuz.reply(req, null, "friend_self_error", "你们已经是好友了");
			// An accepted request needs only a non-empty add2submit. Discuz's submit check would
			// also want the member's formhash, which is not read here.
			if (!req.param("add2submit").equals("")) {
				if (!removeRequest(me.uid, f.uid)) return Discuz.reply(req, null, "friend_request_no", "没有该好友请求");
				friends.add(pair);
				friends.add(back);
				push(f.uid, "friend_add2", me, me.username + "通过了您的好友请求", null);
				return Discuz.reply(req, null, "do_success", "操作成功");
			}
			if (blacklist.contains(back)) return Discuz.reply(req, null, "is_blacklist", "受对方隐私设置影响，您无法加对方为好友");
			removeRequest(f.uid, me.uid);
			requests.add(new JSONObject().put("uid", f.uid).put("fuid", me.uid).put("note", req.param("note"))
					.put("dateline", now()));
			push(f.uid, "friend_add", me, me.username + "请求加您为好友", new JSONObject().put("note", req.param("note")));
			return Discuz.reply(req, null, "request_has_been_sent", "好友请求已发送，请等待对方验证");
		}
		if (op.equals("blacklist")) {
			if (req.param("subop").equals("delete")) {
				// Unblocking needs no formhash either. Both blacklist changes take effect at once,
				// with no confirmation step.
				if (blacklist.remove(pair))
					push(f.uid, "friend_blacklist2", me, me.username + "把您移出了黑名单", null);
				return Discuz.reply(req, null, "do_success", "操作成功");
			}
			blacklist.add(pair);
			friends.remove(pair);
			friends.remove(back);
			follows.remove(pair);
			push(f.uid, "friend_blacklist", me, me.username + "把您加入了黑名单", null);
			return Discuz.reply(req, null, "do_success", "操作成功");
		}
		return Discuz.reply(req, null, "undefined_action", "未定义操作");
	}

	private boolean removeRequest(int uid, int fuid) throws Exception {
		for (Iterator<JSONObject> it = requests.iterator(); it.hasNext();) {
			JSONObject r = it.next();
			if (r.getInt("uid") == uid && r.getInt("fuid") == fuid) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private JSONObject poke(Req req, CoreApi.Member me) throws Exception {
		CoreApi.Member f = CoreApi.member(Integer.parseInt("0" + req.param("uid")));
		if (f == null || f.uid == me.uid) return Discuz.reply(req, null, "poke_error", "不能向此用户打招呼");
		push(f.uid, "friend_poke", me, me.username + "向您打招呼",
				new JSONObject().put("note", req.param("note")).put("iconid", req.param("iconid")));
		return Discuz.reply(req, null, "poke_success", "已经成功向 " + f.username + " 打招呼");
	}

	private JSONObject find(Req req, CoreApi.Member me) throws Exception {
		JSONArray list = new JSONArray();
		String key = req.param("username").trim();
		for (CoreApi.Member m : CoreApi.members)
			if (m.uid != me.uid && !key.equals("") && m.username.contains(key))
				list.put(new JSONObject().put("uid", "" + m.uid).put("username", m.username));
		return Discuz.reply(req, new JSONObject().put("list", list), "", "");
	}

	/** One page of the conversation, oldest first; without page the last one. */
	private JSONObject pmView(Req req, CoreApi.Member me) throws Exception {
		int to = Integer.parseInt("0" + req.param("touid"));
		List<JSONObject> conv = new ArrayList<JSONObject>();
		for (JSONObject p : pms)
			if (p.getInt("from") == me.uid && p.getInt("to") == to || p.getInt("from") == to && p.getInt("to") == me.uid)
				conv.add(p);
		int pages = Math.max(1, (conv.size() + PM_PERPAGE - 1) / PM_PERPAGE);
		int page = req.param("page").equals("") ? pages : Math.max(1, Integer.parseInt("0" + req.param("page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PM_PERPAGE; i < conv.size() && i < page * PM_PERPAGE; i++) {
			JSONObject p = conv.get(i);
			CoreApi.Member from = CoreApi.member(p.getInt("from"));
			list.put(new JSONObject().put("msgfromid", "" + from.uid).put("author", from.username)
					.put("msgtoid", "" + p.getInt("to")).put("message", html(p.getString("message")))
					.put("dateline", "" + p.getLong("dateline")));
		}
		return Discuz.reply(req, new JSONObject().put("list", list).put("count", "" + conv.size())
				.put("perpage", "" + PM_PERPAGE).put("page", "" + page), "", "");
	}

	/** Smiley codes as the forum shows them: :8boN: and :8botwoN: become img tags. */
	static String html(String msg) {
		// Only the two code patterns :8botwoN: and :8boN: become images. A real Discuz site
		// replaces whatever codes its smiley table lists.
		return msg.replaceAll(":8botwo(\\d+):", "<img src=\"" + SMILEY + "oniontou2/$1.gif\" border=\"0\" alt=\"\" />")
				.replaceAll(":8bo(\\d+):", "<img src=\"" + SMILEY + "oniontou1/$1.gif\" border=\"0\" alt=\"\" />");
	}

	private JSONObject sendPm(Req req, CoreApi.Member me) throws Exception {
		CoreApi.Member f = CoreApi.member(Integer.parseInt("0" + req.param("touid")));
		String msg = req.param("message");
		if (f == null || f.uid == me.uid) return Discuz.reply(req, null, "message_can_not_send", "收件人不存在");
		if (msg.trim().equals("")) return Discuz.reply(req, null, "message_can_not_be_empty", "消息内容不能为空");
		// Sending is refused only for an unknown recipient, an empty message, or a recipient who
		// has blacklisted the sender. No formhash or message-rate limit is checked, though Discuz
		// checks the formhash on a send.
		if (blacklist.contains(f.uid + "-" + me.uid)) return Discuz.reply(req, null, "is_blacklist", "受对方隐私设置影响，您无法给对方发送消息");
		long t = now();
		pms.add(new JSONObject().put("from", me.uid).put("to", f.uid).put("message", msg).put("dateline", t));
		push(f.uid, "message", me, html(msg), new JSONObject().put("dateline", "" + t));
		return Discuz.reply(req, null, "do_success", "操作成功");
	}
}
