// Part of the stand-in server for tests/start: member corner paths — friend request from a profile
// (FriendApi's store), the version file and its apk, the register and find-password pages.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;

public class MemberApi implements Api {
	private static JSONObject version;

	public MemberApi() throws Exception {
		version = new JSONObject(StandInServer.readData("version.json"));
	}

	public boolean handle(Req req, Res res) throws Exception {
		if (req.path.equals("/version.json")) {
			res.json(version);
		} else if (req.path.equals("/download/boti.apk")) {
			res.bytes("application/vnd.android.package-archive", apk());
		} else if (req.path.endsWith("/home.php") && req.param("ac").equals("friend") && req.param("op").equals("add")) {
			res.bytes("text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><![CDATA["
					+ addFriend(req) + "]]></root>").getBytes(StandardCharsets.UTF_8));
		} else if (req.path.endsWith("/member.php") && req.param("mod").equals("register")) {
			page(res, "注册", req.method.equals("POST") ? register(req) : "", "用户名", "username", "text",
					"密码", "password", "password", "Email", "email", "text");
		} else if (req.path.endsWith("/member.php") && req.param("viewlostpw").equals("1")) {
			// Only the user name is checked here: the Email field is ignored and no mail is sent,
			// although the reply says the password recovery method was mailed to the user's inbox.
			String msg = !req.method.equals("POST") ? ""
					: CoreApi.memberByName(req.param("username")) == null ? "用户名不存在"
					: "取回密码的方法已通过 Email 发送到您的信箱中";
			page(res, "找回密码", msg, "用户名", "username", "text", "Email", "email", "text");
		} else {
			return false;
		}
		return true;
	}

	/** home.php?mod=spacecp&ac=friend&op=add: a friend request from the formhash's member to uid. */
	private static String addFriend(Req req) throws Exception {
		CoreApi.Member me = CoreApi.member(req.uid());
		CoreApi.Member f = CoreApi.member(Integer.parseInt("0" + req.param("uid").replaceAll("\\D", "")));
		if (me == null) return "请先登录后再进行操作";
		if (f == null || f.uid == me.uid) return "用户不存在";
		synchronized (FriendApi.class) {
			if (FriendApi.friends.contains(me.uid + "-" + f.uid)) return "你们已经是好友了";
			if (FriendApi.blacklist.contains(f.uid + "-" + me.uid)) return "受对方隐私设置影响，您无法加对方为好友";
			for (JSONObject r : FriendApi.requests)
				if (r.getInt("uid") == f.uid && r.getInt("fuid") == me.uid) return "好友请求已发送，请等待对方验证";
			FriendApi.requests.add(new JSONObject().put("uid", f.uid).put("fuid", me.uid).put("note", "")
					.put("dateline", System.currentTimeMillis() / 1000));
		}
		return "好友请求已发送，请等待对方验证";
	}

	private static String register(Req req) throws Exception {
		String name = req.param("username").trim(), pwd = req.param("password");
		if (name.isEmpty() || pwd.length() < 6) return "用户名不能为空，密码至少 6 位";
		if (CoreApi.memberByName(name) != null) return "该用户名已被注册";
		int uid = 0;
		for (CoreApi.Member m : CoreApi.members)
			uid = Math.max(uid, m.uid);
		CoreApi.members.add(new CoreApi.Member(new JSONObject().put("uid", uid + 1).put("username", name)
				.put("password", pwd).put("groupid", 10).put("grouptitle", "新手上路").put("readaccess", 10)));
		return "感谢您注册，现在可以登录了";
	}

	/** A plain page with one form posting back to itself: label, name and type for each field. */
	private static void page(Res res, String title, String msg, String... fields) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3><p>").append(msg).append("</p><form method=\"post\">");
		for (int i = 0; i < fields.length; i += 3)
			b.append("<p>").append(fields[i]).append(" <input name=\"").append(fields[i + 1]).append("\" type=\"")
					.append(fields[i + 2]).append("\"></p>");
		b.append("<input type=\"submit\" value=\"提交\"></form></body></html>");
		res.bytes("text/html; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The apk of the newest version: an archive naming that version. */
	private static byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		// The archive holds this one text entry and nothing else, so unlike a real Android package
		// it has no manifest and no signature and cannot be installed; it only carries the version
		// text.
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write((version.getString("version") + " (" + version.getString("number") + ")\n" + version.getString("des"))
				.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
