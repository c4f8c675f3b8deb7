/*
 * Robolectric tests of application start-up state, login over HTTP and the tap handling of
 * InterceptListView. setUp runs TestSupport.server() and takes the AppContext singleton before
 * every test. startUpState writes preferences and login values, then reruns onCreate to show that
 * start-up reads them back. loginThroughHttp feeds the raw HTTP reply into ExJson.resolvLogin, as
 * the app does.
 */
package com.lanvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.widget.InterceptListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvizo.app.util.PrefUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CoreApi;
import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private AppContext app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = AppContext.getInstance();
	}

	@Test
	public void startUpState() {
		assertTrue(AppContext.BOTI_MODE_SUN_NIGHT);
		assertEquals("zh-cn", AppContext.BIFEN_LANGUAGE);
		assertFalse(AppContext.isLogin());
		assertNotNull(AppContext.getUserInfo());
		// All five cached lists must start empty; the sum is 0 only if every one of them is.
		assertEquals(0, app.scrollImgs.size() + app.topFastNews.size() + app.newsbid6.size() + app.bosDay.size()
				+ app.hRZqVoteBeans.size());
		assertTrue(AppContext.mScreenWidth > 0);

		PrefUtil.saveBotiPref(app, "sun_night_mode", false);
		PrefUtil.saveBotiPref(app, "language", "zh-tw");
		PrefUtil.saveBotiPref(app, "keep_login", true);
		LoginConfigs.setMember_uid(app, "2");
		LoginConfigs.setMember_username(app, "zhangsan");
		LoginConfigs.setGrouptitle(app, "新手上路");
		// onCreate runs again so start-up rereads the preferences just written; without it the
		// static AppContext values would keep what the first start set.
		app.onCreate();
		assertFalse(AppContext.BOTI_MODE_SUN_NIGHT);
		assertEquals("zh-tw", AppContext.BIFEN_LANGUAGE);
		assertTrue(AppContext.isLogin());
		assertEquals("zhangsan", AppContext.getUserInfo().username);
		assertEquals("新手上路", AppContext.getUserInfo().grouptitle);

		// With keep_login off, the next start must drop the saved login, leaving the member uid
		// empty.
		PrefUtil.saveBotiPref(app, "keep_login", false);
		app.onCreate();
		assertFalse(AppContext.isLogin());
		assertEquals("", LoginConfigs.getMember_uid(app));
	}

	private void login(String user, String pwd) {
		// A one-slot array lets the anonymous handler hand its reply back, since inner classes and
		// lambdas can only capture effectively final locals.
		final String[] answer = new String[1];
		Http.doLogin(app, user, pwd, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, String content) {
				answer[0] = content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failure also fills the slot, so the wait ends at once and resolvLogin gets the
				// error text instead of the test waiting out 10 seconds.
				answer[0] = "failed: " + error;
			}
		});
		assertTrue(TestSupport.waitUntil(() -> answer[0] != null, 10000));
		ExJson.resolvLogin(app, answer[0]);
	}

	@Test
	public void loginThroughHttp() {
		login("zhangsan", "wrong");
		assertEquals("login_invalid", LoginConfigs.getMessageval(app));
		// A refused login stores a member uid of "0", unlike the empty uid left by a logged-out
		// start.
		assertEquals("0", LoginConfigs.getMember_uid(app));
		assertFalse(AppContext.isLogin());

		login("admin", "admin888");
		assertEquals("login_succeed", LoginConfigs.getMessageval(app));
		assertEquals("1", LoginConfigs.getMember_uid(app));
		assertEquals("admin", LoginConfigs.getMember_username(app));
		assertEquals(8, LoginConfigs.getFormhash(app).length());
		assertEquals("管理员", LoginConfigs.getGrouptitle(app));
		assertTrue(AppContext.isLogin());
		assertEquals(1, AppContext.getUserInfo().groupid);
		assertEquals("" + CoreApi.memberByName("admin").money, AppContext.getUserInfo().money);
	}

	@Test
	public void interceptListViewTakesItsTaps() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InterceptListView list = new InterceptListView(a);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		int[] tapped = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		a.setContentView(list);
		// The shared layout helper gives the list a fixed 480x800 size, so its rows have positions
		// for the touch events to aim at.
		ForumJobsTest.layout(list);
		View row = list.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, row.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, row.getTop() + 5, 0));
		// Idling the main looper for 500 ms lets the posted click run before the position is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, tapped[0]);
	}
}
