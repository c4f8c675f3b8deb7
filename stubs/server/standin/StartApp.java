// Part of the stand-in server for tests/start: the start command (README). It starts the stand-in server and
// the app's launcher under Robolectric, prints the texts on the first page and saves target/screen.png.
// Not part of the test suite.
package standin;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.lanvalia.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/** Starts the manifest's launcher activity with its start-up service, as Android would. */
	public static Activity launch() throws Exception {
		TestSupport.server();
		// LocalActivityManager (score and odds pages) launches through ActivityThread, whose sdk-sandbox check
		// needs a system context Robolectric lacks: turn that check's flag off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) ReflectionHelpers.getStaticField(Flags.class,
				"FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		AppContext app = AppContext.getInstance();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, ri.activityInfo.name);
		Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, main).setup().get();
		Intent started;
		while ((started = Shadows.shadowOf(app).getNextStartedService()) != null)
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
					.create().startCommand(0, 1);
		return a;
	}

	static <T extends View> List<T> visible(View v, Class<T> cls, List<T> out) {
		if (!v.isShown()) return out;
		if (cls.isInstance(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				visible(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	static void layout(View decor, int w, int h) {
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
	}

	static boolean loaded(View decor) {
		for (ListView l : visible(decor, ListView.class, new ArrayList<ListView>()))
			if (l.getAdapter() != null && l.getAdapter().getCount() > 2) return true;
		return false;
	}

	@Test
	public void start() throws Exception {
		Activity a = launch();
		final View decor = a.getWindow().getDecorView();
		int w = 720, h = 1280;
		boolean ok = TestSupport.waitUntil(() -> {
			layout(decor, w, h);
			return loaded(decor);
		}, 20000);
		TestSupport.waitUntil(() -> false, 1500);
		System.out.println("first page " + (ok ? "loaded" : "NOT loaded (timeout)") + "; texts on the screen:");
		for (TextView t : visible(decor, TextView.class, new ArrayList<TextView>()))
			if (t.getText().toString().trim().length() > 0 && t.getGlobalVisibleRect(new Rect())) System.out.println("  " + t.getText());
		layout(decor, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File f = new File(System.getProperty("standin.screen", "target/screen.png"));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + f.getAbsolutePath());
		StandInServer.stop();
	}
}
