// Part of the stand-in server for tests/start: the forum's reply wrapper.
package standin;

import org.json.JSONObject;

public class Discuz {
	public static JSONObject reply(Req req, JSONObject variables, String messageval, String messagestr) throws Exception {
		JSONObject v = variables == null ? new JSONObject() : variables;
		CoreApi.Member m = CoreApi.member(req.uid());
		if (!v.has("formhash")) v.put("formhash", m == null ? CoreApi.formhash(0, "") : m.formhash());
		if (!v.has("member_uid")) v.put("member_uid", m == null ? "0" : "" + m.uid);
		if (!v.has("member_username")) v.put("member_username", m == null ? "" : m.username);
		JSONObject msg = new JSONObject().put("messageval", messageval == null ? "" : messageval)
				.put("messagestr", messagestr == null ? "" : messagestr);
		// The Charset is always UTF-8 here, whereas a real Discuz site reports the charset it was
		// installed with.
		return new JSONObject().put("Version", "1").put("Charset", "UTF-8").put("Variables", v).put("Message", msg);
	}
}
