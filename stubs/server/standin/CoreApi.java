// Part of the stand-in server for tests/start: members, login and logout.
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class CoreApi implements Api {
	public static class Member {
		public final int uid, groupid, readaccess;
		public final String username, password, grouptitle;
		public int money, credits;
		public final JSONObject json;

		Member(JSONObject o) {
			json = o;
			uid = o.optInt("uid");
			username = o.optString("username");
			password = o.optString("password");
			groupid = o.optInt("groupid");
			grouptitle = o.optString("grouptitle");
			readaccess = o.optInt("readaccess");
			money = o.optInt("money");
			credits = o.optInt("credits");
		}

		public String formhash() {
			return CoreApi.formhash(uid, username);
		}
	}

	public static final List<Member> members = new CopyOnWriteArrayList<Member>();
	/** session id (cookie "sid") → uid */
	static final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, Integer> fails = new ConcurrentHashMap<String, Integer>();
	private static final SecureRandom random = new SecureRandom();
	/** Tests: run once, after the next successful login and before it is answered. */
	public static volatile Runnable afterLogin;

	public CoreApi() throws Exception {
		members.clear();
		sessions.clear();
		fails.clear();
		JSONArray a = new JSONArray(StandInServer.readData("members.json"));
		for (int i = 0; i < a.length(); i++)
			members.add(new Member(a.getJSONObject(i)));
	}

	public static Member member(int uid) {
		for (Member m : members)
			if (m.uid == uid) return m;
		return null;
	}

	public static Member memberByName(String name) {
		for (Member m : members)
			if (m.username.equals(name)) return m;
		return null;
	}

	static Member memberByFormhash(String formhash) {
		for (Member m : members)
			if (m.formhash().equals(formhash)) return m;
		return null;
	}

	/**
	 * The hash here depends only on uid and name, so a member's formhash stays the same across
	 * logins and over time, while the forum server this code imitates also mixes the time and a
	 * site key into its formhash.
	 */
	static String formhash(int uid, String username) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((uid + username).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d)).substring(0, 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean handle(Req req, Res res) throws Exception {
		if (req.path.endsWith("/uc_server/avatar.php")) {
			Member m = member(Integer.parseInt("0" + req.param("uid").replaceAll("\\D", "")));
			// An unknown uid gets a 404 with a text body here, while the avatar.php it imitates
			// answers with a default picture for members without an avatar.
			if (m == null) res.status(404).text("no avatar");
			else res.bytes("image/png", ForumApi.picture("avatar/" + m.username));
			return true;
		}
		if (!req.path.endsWith("/mobile.php")) return false;
		String module = req.param("module");
		if ("login".equals(module)) {
			login(req, res);
		} else if ("member_logout".equals(module)) {
			int uid = req.uid();
			sessions.remove(req.cookies.containsKey("sid") ? req.cookies.get("sid") : "");
			sessions.values().removeIf(u -> u == uid);
			res.cookie("sid", "");
			res.json(Discuz.reply(req, guest(new JSONObject()), "logout_succeed", "您已退出站点，现在将以游客身份转入退出前页面"));
		} else {
			return false;
		}
		return true;
	}

	private void login(Req req, Res res) throws Exception {
		String name = req.param("username");
		Member m = memberByName(name);
		JSONObject v = new JSONObject().put("cookiepre", "cyh_").put("saltkey", hex(4));
		if (m == null || !m.password.equals(req.param("password"))) {
			int n = fails.merge(name, 1, Integer::sum);
			res.json(Discuz.reply(req, guest(v), "login_invalid", "登录失败，您还可以尝试 " + Math.max(0, 5 - n) + " 次"));
			return;
		}
		fails.remove(name);
		String sid = hex(8);
		sessions.put(sid, m.uid);
		res.cookie("sid", sid);
		v.put("auth", sid).put("formhash", m.formhash()).put("member_uid", "" + m.uid)
				.put("member_username", m.username).put("groupid", "" + m.groupid)
				.put("ismoderator", m.groupid <= 3 ? "1" : "0").put("readaccess", "" + m.readaccess)
				.put("space", new JSONObject().put("credits", "" + m.credits).put("extcredits2", "" + m.money)
						.put("group", new JSONObject().put("grouptitle", m.grouptitle)));
		res.json(Discuz.reply(req, v, "login_succeed",
				"欢迎您回来，" + m.grouptitle + " " + m.username + "，现在将转入登录前页面"));
		Runnable after = afterLogin;
		afterLogin = null;
		if (after != null) after.run();
	}

	private static JSONObject guest(JSONObject v) throws Exception {
		return v.put("cookiepre", "cyh_").put("auth", "").put("saltkey", hex(4)).put("formhash", formhash(0, ""))
				.put("member_uid", "0").put("member_username", "").put("groupid", "7").put("ismoderator", "0")
				.put("readaccess", "1");
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
	}
}
