// Part of the stand-in server for tests/start: what tests call to start it and to wait for the app.
package standin;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;

public class TestSupport {
	public static StandInServer server() {
		return StandInServer.start();
	}

	/** Idles the main looper until cond holds or ms have passed; returns cond's last value. */
	public static boolean waitUntil(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return cond.getAsBoolean();
			}
		}
	}
}
