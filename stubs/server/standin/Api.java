// Part of the stand-in server for tests/start: one module answering some paths.
package standin;

public interface Api {
	boolean handle(Req req, Res res) throws Exception;
}
