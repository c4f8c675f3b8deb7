// Part of the stand-in server for tests/start: HTTP on 127.0.0.1:80, asks each module in turn.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	private static StandInServer running;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final Api[] modules;

	private StandInServer() throws Exception {
		modules = new Api[] { new CoreApi(), new ForumApi(), new NewsApi(), new ScoreApi(), new BetApi(),
				new FriendApi(), new MemberApi() };
		http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.addr", "127.0.0.1"), 80), 50);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server failed to start", e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** Text of a seed file under stubs/server/data (or -Dstandin.data=dir). */
	public static String readData(String name) throws Exception {
		File f = new File(System.getProperty("standin.data", "stubs/server/data"), name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange ex) {
		Res res = new Res();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			Req req = new Req(ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getPath(),
					ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Cookie"),
					ex.getRequestHeaders().getFirst("Content-Type"), body.toByteArray());
			boolean done = false;
			for (int i = 0; i < modules.length && !done; i++)
				done = modules[i].handle(req, res);
			// A request that no module takes gets a plain-text 404 naming its host and path.
			if (!done) res.status(404).text("not found: " + req.host + req.path);
		} catch (Throwable t) {
			t.printStackTrace();
			StringWriter w = new StringWriter();
			t.printStackTrace(new PrintWriter(w));
			// Any failure in a module returns the full stack trace as the plain-text body of a 500
			// answer.
			res.status(500).text(w.toString());
		}
		try {
			for (String c : res.cookies)
				ex.getResponseHeaders().add("Set-Cookie", c);
			byte[] b = res.body == null ? new byte[0] : res.body;
			if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
			ex.sendResponseHeaders(res.status, b.length == 0 ? -1 : b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
