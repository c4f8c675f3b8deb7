// Part of the stand-in server for tests/start: portal news — api.php?mod=json&bid=N blocks (items keyed "0","1",...
// with PHP-serialized fields) and the news backend's news/list, details, comments and search — seeded from
// data/news.json. Each item is also a ForumApi thread (ForumApi.reset adds them), so its replies are its comments.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApi implements Api {
	static final String PIC_URL = "http://www.portal.example/data/attachment/portal/";
	static final String THREAD_URL = "http://www.portal.example/forum.php?mod=viewthread&tid=";
	static final Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
	static JSONObject blocks;

	/** Loads the items and adds their threads to the forum (called by ForumApi.reset). */
	static synchronized void reset() throws Exception {
		JSONObject o = new JSONObject(StandInServer.readData("news.json"));
		items.clear();
		for (int i = 0; i < o.getJSONArray("items").length(); i++) {
			JSONObject item = o.getJSONArray("items").getJSONObject(i);
			int tid = item.getInt("tid");
			item.put("pic", PIC_URL + tid + ".jpg");
			ForumApi.addThread(tid, o.getInt("fid"), item.getInt("uid"), ForumApi.start + item.getLong("hours") * 3600,
					item.getString("title"), "<img src=\"" + item.getString("pic") + "\" /><br />\r\n" + item.getString("message"));
			items.put(tid, item);
		}
		blocks = o.getJSONObject("blocks");
	}

	public boolean handle(Req req, Res res) throws Exception {
		synchronized (ForumApi.class) {
			if (req.path.endsWith("/api.php") && req.param("mod").equals("json")) {
				res.json(new JSONObject().put("Version", "1").put("Charset", "UTF-8").put("Variables", block(req.param("bid"))));
			} else if (req.path.endsWith("/news/list")) {
				JSONObject o = new JSONObject().put("data", page(req, ids(req.param("cid"))));
				if (req.param("pi").equals("1")) o.put("banner", page(req, ids("4")));
				res.json(o);
			} else if (req.path.endsWith("/news/details")) {
				JSONObject item = items.get(num(req.param("id")));
				res.json(item == null ? new JSONObject() : news(item).put("content", ForumApi.thread(item.getInt("tid")).posts.get(0).message));
			} else if (req.path.endsWith("/news/comments")) {
				ForumApi.Topic t = ForumApi.thread(num(req.param("id")));
				JSONArray rows = new JSONArray();
				for (int i = 1; t != null && i < t.posts.size(); i++) {
					ForumApi.Post p = t.posts.get(i);
					rows.put(new JSONObject().put("author", ForumApi.name(p.uid)).put("dateline", ForumApi.date(p.time))
							.put("message", p.message));
				}
				res.json(new JSONObject().put("data", rows));
			} else if (req.path.endsWith("/news/search")) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject item : items.values())
					if ((item.getString("title") + item.getString("summary")).contains(req.param("keyword"))) list.add(item);
				res.json(new JSONObject().put("data", page(req, list)));
			} else {
				return false;
			}
		}
		return true;
	}

	/** One portal block: its items under "0", "1", ... */
	private static JSONObject block(String bid) throws Exception {
		JSONObject v = new JSONObject();
		List<JSONObject> list = ids(bid);
		for (int i = 0; i < list.size(); i++) {
			JSONObject item = list.get(i);
			ForumApi.Topic t = ForumApi.thread(item.getInt("tid"));
			int uid = t.posts.get(0).uid;
			String fields = "a:4:{" + s("author") + s(ForumApi.name(uid)) + s("authorid") + "i:" + uid + ";" + s("dateline")
					+ "i:" + t.posts.get(0).time + ";" + s("typename") + s(item.getString("type")) + "}";
			v.put("" + i, new JSONObject().put("id", "" + t.tid).put("title", item.getString("title"))
					.put("url", THREAD_URL + t.tid).put("pic", item.getString("pic")).put("summary", item.getString("summary"))
					.put("fields", fields));
		}
		return v;
	}

	private static List<JSONObject> ids(String bid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = blocks.optJSONArray(bid);
		for (int i = 0; ids != null && i < ids.length(); i++)
			list.add(items.get(ids.getInt(i)));
		return list;
	}

	/** The news backend's paging: ps a page, page pi. */
	private static JSONArray page(Req req, List<JSONObject> list) throws Exception {
		int ps = Math.max(1, num(req.param("ps"))), pi = Math.max(1, num(req.param("pi")));
		JSONArray rows = new JSONArray();
		for (int i = (pi - 1) * ps; i < Math.min(list.size(), pi * ps); i++)
			rows.put(news(list.get(i)));
		return rows;
	}

	private static JSONObject news(JSONObject item) throws Exception {
		return new JSONObject().put("id", item.getInt("tid")).put("title", item.getString("title"))
				.put("digest", item.getString("summary"));
	}

	/** A PHP-serialized string. */
	private static String s(String v) {
		return "s:" + v.getBytes(StandardCharsets.UTF_8).length + ":\"" + v + "\";";
	}

	private static int num(String s) {
		return Integer.parseInt("0" + s.replaceAll("\\D", ""));
	}
}
