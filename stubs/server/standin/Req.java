// Part of the stand-in server for tests/start: one parsed request.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public String host = "", path = "", method = "";
	public Map<String, String> params = new HashMap<String, String>();
	public Map<String, String> cookies = new HashMap<String, String>();

	Req(String host, String path, String method, String query, String cookie, String type, byte[] body) {
		// The Host header loses any trailing port number, so a module sees the same host whatever
		// port the client used.
		this.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		this.path = path;
		this.method = method;
		form(query);
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), body);
		else
			form(new String(body, StandardCharsets.UTF_8));
		if (cookie != null)
			for (String c : cookie.split(";")) {
				int i = c.indexOf('=');
				if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
			}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) params.put(dec(kv), "");
			else params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private void multipart(String boundary, byte[] body) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String head = part.substring(0, i), value = part.substring(i + 4).replaceFirst("\r\n$", "");
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			String v = f.find() ? f.group(1) : value;
			params.put(n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The logged-in member: session cookie, else the formhash param, else 0. */
	public int uid() {
		Integer u = CoreApi.sessions.get(cookies.containsKey("sid") ? cookies.get("sid") : "");
		if (u != null) return u;
		CoreApi.Member m = CoreApi.memberByFormhash(param("formhash"));
		return m == null ? 0 : m.uid;
	}
}
