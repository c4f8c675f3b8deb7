// Part of the stand-in server for tests/start: the answer a module builds.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Res {
	int status = 200;
	String type;
	byte[] body;
	final List<String> cookies = new ArrayList<String>();

	public Res json(Object jsonObjectOrArray) {
		return bytes("application/json; charset=UTF-8", jsonObjectOrArray.toString().getBytes(StandardCharsets.UTF_8));
	}

	public Res text(String s) {
		return bytes("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public Res bytes(String contentType, byte[] b) {
		type = contentType;
		body = b;
		return this;
	}

	public Res status(int code) {
		status = code;
		return this;
	}

	public Res cookie(String name, String value) {
		cookies.add(name + "=" + value + "; Path=/");
		return this;
	}
}
