// Part of the stand-in server for tests/start: the forum — mobile.php forumdisplay/viewthread/mythread,
// forum.php newthread/reply (inajax answers) and the attachment pictures — seeded from data/forum.json;
// new threads and replies are kept in memory and show in later answers.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForumApi implements Api {
	static class Post {
		int pid, uid;
		long time;
		String message;
		JSONArray attach = new JSONArray();
	}

	static class Topic {
		int tid, fid, views, digest, recommends, heats, readperm;
		String subject;
		final List<Post> posts = new ArrayList<Post>();

		long lastpost() {
			return posts.get(posts.size() - 1).time;
		}
	}

	static final String ATTACH_URL = "http://www.portal.example/data/attachment/forum/";
	static int tpp, ppp, nextPid;
	static long start;
	/**
	 * Forums and threads live only in these static maps. New threads and replies last until
	 * reset() or a restart, whereas Discuz keeps them in its database.
	 */
	static final Map<Integer, String> forums = new LinkedHashMap<Integer, String>();
	static final Map<Integer, Topic> threads = new LinkedHashMap<Integer, Topic>();

	public ForumApi() throws Exception {
		reset();
	}

	/** Back to the seed data; post times count from now. */
	public static synchronized void reset() throws Exception {
		JSONObject o = new JSONObject(StandInServer.readData("forum.json"));
		start = System.currentTimeMillis() / 1000;
		tpp = o.getInt("tpp");
		ppp = o.getInt("ppp");
		nextPid = 1;
		forums.clear();
		for (int i = 0; i < o.getJSONArray("forums").length(); i++) {
			JSONObject f = o.getJSONArray("forums").getJSONObject(i);
			forums.put(f.getInt("fid"), f.getString("name"));
		}
		threads.clear();
		for (int i = 0; i < o.getJSONArray("threads").length(); i++) {
			JSONObject t = o.getJSONArray("threads").getJSONObject(i);
			JSONArray posts = t.getJSONArray("posts");
			Topic topic = null;
			for (int j = 0; j < posts.length(); j++) {
				JSONObject p = posts.getJSONObject(j);
				long time = start + p.getLong("hours") * 3600;
				if (topic == null)
					topic = addThread(t.getInt("tid"), t.getInt("fid"), p.getInt("uid"), time, t.getString("subject"), p.getString("message"));
				else
					addPost(topic, p.getInt("uid"), time, p.getString("message"));
				if (p.has("attach")) topic.posts.get(j).attach = p.getJSONArray("attach");
			}
			topic.views = t.optInt("views");
			topic.digest = t.optInt("digest");
			topic.recommends = t.optInt("recommends");
			topic.heats = t.optInt("heats");
			topic.readperm = t.optInt("readperm");
		}
		NewsApi.reset();
	}

	static synchronized Topic addThread(int tid, int fid, int uid, long time, String subject, String message) {
		Topic t = new Topic();
		t.tid = tid;
		t.fid = fid;
		t.subject = subject;
		threads.put(tid, t);
		addPost(t, uid, time, message);
		return t;
	}

	static synchronized Post addPost(Topic t, int uid, long time, String message) {
		Post p = new Post();
		p.pid = nextPid++;
		p.uid = uid;
		p.time = time;
		p.message = message;
		t.posts.add(p);
		return p;
	}

	static synchronized Topic thread(int tid) {
		return threads.get(tid);
	}

	public boolean handle(Req req, Res res) throws Exception {
		// Real Discuz serves the uploaded file at this path. Here any .gif path answers with a
		// blank 8x8 GIF, and every other path gets a PNG generated by picture(). That PNG is a
		// solid colour taken from the path's hash, so the same path always gives the same picture.
		if (req.path.startsWith("/data/attachment/")) {
			if (req.path.endsWith(".gif")) {
				BufferedImage gif = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(gif, "gif", out);
				res.bytes("image/gif", out.toByteArray());
			} else {
				res.bytes("image/png", picture(req.path));
			}
			return true;
		}
		synchronized (ForumApi.class) {
			if (req.path.endsWith("/mobile.php")) {
				String module = req.param("module");
				if (module.equals("forumdisplay")) res.json(forumdisplay(req));
				else if (module.equals("viewthread")) res.json(viewthread(req));
				else if (module.equals("mythread")) res.json(mythread(req));
				else return false;
				return true;
			}
			if (req.path.endsWith("/forum.php") && req.param("mod").equals("post")) {
				String action = req.param("action");
				String handle = req.param("handlekey").equals("") ? "postform" : req.param("handlekey");
				if (action.equals("newthread")) newthread(req, res, handle);
				else if (action.equals("reply")) reply(req, res, handle);
				else return false;
				return true;
			}
		}
		return false;
	}

	/** module=forumdisplay: fid, page; filter=author&orderby=dateline sorts by posting time, digest=1 keeps digests. */
	private JSONObject forumdisplay(Req req) throws Exception {
		int fid = num(req.param("fid"));
		if (!forums.containsKey(fid)) return Discuz.reply(req, null, "forum_nonexistence", "抱歉，指定的版块不存在");
		final boolean byDateline = req.param("orderby").equals("dateline");
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : threads.values())
			if (t.fid == fid && (!req.param("digest").equals("1") || t.digest > 0)) list.add(t);
		Collections.sort(list, (a, b) -> Long.compare(byDateline ? b.posts.get(0).time : b.lastpost(),
				byDateline ? a.posts.get(0).time : a.lastpost()));
		int page = Math.max(1, num(req.param("page")));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * tpp; i < Math.min(list.size(), page * tpp); i++)
			rows.put(row(list.get(i)));
		JSONObject forum = new JSONObject().put("fid", "" + fid).put("name", forums.get(fid)).put("threads", "" + list.size());
		return Discuz.reply(req, new JSONObject().put("forum", forum).put("forum_threadlist", rows).put("page", "" + page)
				.put("tpp", "" + tpp), "", "");
	}

	/** module=viewthread: tid, page — the thread, its ppp posts of that page, and a match thread's vote panel. */
	private JSONObject viewthread(Req req) throws Exception {
		Topic t = threads.get(num(req.param("tid")));
		if (t == null) return Discuz.reply(req, null, "thread_nonexistence", "抱歉，指定的主题不存在或已被删除或正在被审核");
		int page = Math.max(1, num(req.param("page")));
		if (page == 1) t.views++;
		JSONObject v = new JSONObject().put("thread", new JSONObject().put("tid", "" + t.tid).put("fid", "" + t.fid)
				.put("price", "0").put("author", name(t.posts.get(0).uid)).put("authorid", "" + t.posts.get(0).uid)
				.put("subject", t.subject).put("views", "" + t.views).put("replies", "" + (t.posts.size() - 1))
				.put("attachment", attachment(t)));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * ppp; i < Math.min(t.posts.size(), page * ppp); i++) {
			Post p = t.posts.get(i);
			CoreApi.Member m = CoreApi.member(p.uid);
			JSONObject o = new JSONObject().put("pid", "" + p.pid).put("tid", "" + t.tid).put("first", i == 0 ? "1" : "0")
					.put("author", name(p.uid)).put("authorid", "" + p.uid).put("dateline", date(p.time))
					.put("message", p.message).put("anonymous", "0").put("attachment", p.attach.length() > 0 ? "2" : "0")
					.put("status", "0").put("username", name(p.uid)).put("adminid", m != null && m.groupid == 1 ? "1" : "0")
					.put("groupid", m == null ? "7" : "" + m.groupid).put("memberstatus", "0").put("number", "" + (i + 1))
					.put("dbdateline", "" + p.time);
			if (p.attach.length() > 0) {
				JSONObject atts = new JSONObject();
				JSONArray images = new JSONArray();
				for (int j = 0; j < p.attach.length(); j++) {
					JSONObject a = p.attach.getJSONObject(j);
					String aid = a.getString("aid");
					atts.put(aid, new JSONObject().put("aid", aid).put("tid", "" + t.tid).put("pid", "" + p.pid)
							.put("uid", "" + p.uid).put("dateline", date(p.time)).put("filename", a.getString("file").replaceAll(".*/", ""))
							.put("attachment", a.getString("file")).put("isimage", "1").put("url", ATTACH_URL)
							.put("dbdateline", "" + p.time).put("readperm", "0").put("price", "0").put("remote", "0"));
					images.put(aid);
				}
				o.put("attachments", atts).put("imagelist", images);
			}
			list.put(o);
		}
		v.put("postlist", list).put("ppp", "" + ppp);
		JSONObject vote = BetApi.voteData("" + t.tid);
		if (vote != null) v.put("vote_data", vote);
		CoreApi.Member me = CoreApi.member(req.uid());
		if (me != null) v.put("user_info", new JSONObject().put("username", me.username).put("bomoney", "" + me.money));
		return Discuz.reply(req, v, "", "");
	}

	/** module=mythread: the member's threads, or with type=reply the threads the member replied in. */
	private JSONObject mythread(Req req) throws Exception {
		int uid = req.uid();
		if (uid == 0) return Discuz.reply(req, null, "to_login", "请先登录后才能继续浏览");
		boolean replies = req.param("type").equals("reply");
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : threads.values())
			for (int i = 0; i < t.posts.size(); i++)
				if (t.posts.get(i).uid == uid && (i > 0) == replies && !list.contains(t)) list.add(t);
		Collections.sort(list, (a, b) -> Long.compare(b.lastpost(), a.lastpost()));
		JSONArray rows = new JSONArray();
		for (Topic t : list)
			rows.put(row(t));
		return Discuz.reply(req, new JSONObject().put("data", rows), "", "");
	}

	/** forum.php?mod=post&action=newthread: fid, subject (1-80), message. */
	private void newthread(Req req, Res res, String handle) throws Exception {
		int uid = req.uid(), fid = num(req.param("fid"));
		String subject = req.param("subject").trim(), message = req.param("message").trim();
		// Only login, forum, non-empty text and subject length are checked. Discuz also rejects a
		// post whose formhash does not match the member's, but no formhash is looked at here.
		if (uid == 0) ajax(res, handle, "抱歉，您尚未登录，没有权限在该版块发帖", null);
		else if (!forums.containsKey(fid)) ajax(res, handle, "抱歉，指定的版块不存在", null);
		else if (subject.length() == 0 || message.length() == 0) ajax(res, handle, "抱歉，您尚未输入标题或内容", null);
		else if (subject.length() > 80) ajax(res, handle, "抱歉，您的标题超过 80 个字符修改标题长度", null);
		else {
			int tid = 1;
			for (int k : threads.keySet())
				tid = Math.max(tid, k + 1);
			Topic t = addThread(tid, fid, uid, now(), html(subject), html(message));
			ajax(res, handle, "非常感谢，您的主题已发布，现在将转入主题页",
					"forum.php?mod=viewthread&tid=" + t.tid + "&pid=" + t.posts.get(0).pid);
		}
	}

	/** forum.php?mod=post&action=reply: tid, message; reppid + noticetrimstr quote a post. */
	private void reply(Req req, Res res, String handle) throws Exception {
		int uid = req.uid();
		Topic t = threads.get(num(req.param("tid")));
		String message = req.param("message").trim();
		// As with newthread, the formhash sent with the reply is never checked, whereas Discuz's
		// submit check refuses a reply without the member's formhash.
		if (uid == 0) ajax(res, handle, "抱歉，您尚未登录，没有权限在该版块回帖", null);
		else if (t == null) ajax(res, handle, "抱歉，指定的主题不存在或已被删除或正在被审核", null);
		else if (message.length() == 0) ajax(res, handle, "抱歉，您尚未输入内容", null);
		else {
			String quote = html(req.param("noticetrimstr")).replaceAll("\\[/?(size|color|url)[^\\]]*\\]", "")
					.replace("[quote]", "<div class=\"quote\"><blockquote>").replace("[/quote]", "</blockquote></div>");
			Post p = addPost(t, uid, now(), quote + html(message));
			ajax(res, handle, "非常感谢，您的回复已经发布", "forum.php?mod=viewthread&tid=" + t.tid + "&pid=" + p.pid);
		}
	}

	/** Discuz's inajax answer: succeedhandle_<handle>(url, msg) when url is given, else errorhandle_<handle>(msg). */
	private static void ajax(Res res, String handle, String msg, String url) {
		String js = url != null ? "succeedhandle_" + handle + "('" + url + "', '" + msg + "', {});"
				: "errorhandle_" + handle + "('" + msg + "', {});";
		res.bytes("text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><![CDATA["
				+ "<script type=\"text/javascript\" reload=\"1\">" + js + "</script>]]></root>").getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject row(Topic t) throws Exception {
		Post first = t.posts.get(0), last = t.posts.get(t.posts.size() - 1);
		return new JSONObject().put("tid", "" + t.tid).put("fid", "" + t.fid).put("author", name(first.uid))
				.put("authorid", "" + first.uid).put("subject", t.subject).put("lastposter", name(last.uid))
				.put("views", "" + t.views).put("replies", "" + (t.posts.size() - 1)).put("dateline", date(first.time))
				.put("dbdateline", "" + first.time).put("dblastpost", "" + last.time).put("attachment", attachment(t))
				.put("digest", "" + t.digest).put("readperm", "" + t.readperm).put("recommends", "" + t.recommends)
				.put("heats", "" + t.heats);
	}

	private static String attachment(Topic t) {
		for (Post p : t.posts)
			if (p.attach.length() > 0) return "2";
		return "0";
	}

	static String name(int uid) {
		CoreApi.Member m = CoreApi.member(uid);
		return m == null ? "游客" : m.username;
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(time * 1000));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int num(String s) {
		return Integer.parseInt("0" + s.replaceAll("\\D", ""));
	}

	/** Plain text as Discuz stores it: HTML escaped, line breaks as <br />. */
	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />\r\n");
	}

	/** A small PNG whose colour follows its path. */
	static byte[] picture(String path) throws Exception {
		int w = 120, h = 80, c = path.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(60 + (c & 0x7f));
				raw.write(60 + (c >> 8 & 0x7f));
				raw.write(60 + (c >> 16 & 0x7f));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
