// Part of the stand-in server for tests/start.
package standin;

public class ForumApi implements Api {
	public boolean handle(Req req, Res res) throws Exception {
		return false;
	}
}
