/*
 * Robolectric tests of the live-scores pages. They cover the home list loaded from the ScoreApi
 * server, goal and status changes merged from ImmediateService passes, the football and basketball
 * module and language switches, follow and kick-off alarm preferences, and pushes for followed
 * matches after the app is left. setUp resets the server and the static AppContext settings every
 * page reads, and patches the sdk-sandbox flag. ScoresIndexTest and ScoresPagesTest create an
 * instance of this class and call the same setUp and tearDown. Services started through runService
 * are remembered and destroyed after each test. The static helpers turn views into '|'-joined text
 * and find rows by match id, and the other two classes reuse them.
 */
package com.lanvalia.bifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.lanvalia.AppContext;
import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.bifen.function.ImmediateService;
import com.lanvalia.receiver.AppReceiver;
import com.lanvalia.score.listview.SCFAllMatch;
import com.renvizo.app.core.AlarmReceiver;
import com.renvizo.app.model.Change;
import com.renvizo.app.model.Match;
import com.renvizo.app.util.BiFenUtils;
import com.renvizo.app.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.ScoreApi;
import standin.TestSupport;

/** Issue 5: live list, changes, module switch, follow/alarm, push of followed matches. */
@RunWith(RobolectricTestRunner.class)
public class ScoresLiveTest {
	/**
	 * Every service started by runService during one test; tearDown destroys each so its polling
	 * cannot reach the next test.
	 */
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		ScoreApi.reset();
		// These settings are static and outlive a test, so each is reset: football module,
		// simplified Chinese, and an interval of 1 so polling passes come often enough for the 10
		// s waits.
		AppContext.BIFEN_MODULE = 0;
		AppContext.BIFEN_LANGUAGE = "zh-cn";
		AppContext.BIFEN_REQUEST_INTERVAL = 1;
		// spinners tell their listener at layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// LocalActivityManager (ScoreLayout2, tab pages) launches through ActivityThread, whose sdk-sandbox check
		// needs a system context Robolectric lacks: turn that check's flag off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) ReflectionHelpers.getStaticField(
				Flags.class, "FEATURE_FLAGS"));
		// The flag is switched off on a fake that wraps the current FEATURE_FLAGS, and the fake is
		// installed back into Flags, so every later read of the flag sees false.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the real-spinner setting does not carry over into other test classes run in
		// the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		for (ServiceController<?> s : services)
			s.destroy();
		// a polling thread ends after its current pass
		Thread.sleep(1500);
	}

	/**
	 * Depth-first walk in layout order: each visible TextView adds its text and a '|'. Only
	 * TextViews are checked for visibility, so visible children of a hidden group still count.
	 * Cells A and B with B gone give "A|".
	 */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/**
	 * Adapter position of the Match with that id, or -1 when it is absent; every item is cast to
	 * Match.
	 */
	static int position(ListView lv, int id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Match) lv.getAdapter().getItem(i)).id == id) return i;
		return -1;
	}

	static View row(ListView lv, int id) {
		// An absent id gives position -1, so callers wait for the match to be listed first;
		// getView with no convertView builds a fresh row from the current Match.
		return lv.getAdapter().getView(position(lv, id), null, lv);
	}

	/** The last start of that service class, or null. */
	static Intent lastStarted(Class<?> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent last = null;
		// Drains the whole started-service queue, so each call consumes everything started so far
		// and a later call only sees newer starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(cls.getName())) last = i;
		return last;
	}

	/** Starts the last started service of that class the way Android would. */
	<T extends android.app.Service> ServiceController<T> runService(Class<T> cls) {
		// Built from the intent the app last used, so the service gets the same extras. create
		// followed by startCommand(0, 1) runs the same steps Android takes to start a service;
		// with no recorded start the intent is null.
		ServiceController<T> s = Robolectric.buildService(cls, lastStarted(cls)).create().startCommand(0, 1);
		services.add(s);
		return s;
	}

	static HomeActivity home() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView lv = (ListView) home.findViewById(R.id.listview);
		// setup() returns before the asynchronous fetch, so this waits until the list has at least
		// one row.
		assertTrue(TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 0, 10000));
		return home;
	}

	@Test
	public void liveScoresFromTheLeftMenu() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btnBifen).performClick();
		// The left-menu click leaves HomeActivity in AppReceiver.ehMap under BF_HOME_ACTIVITY.
		final HomeActivity home = (HomeActivity) AppReceiver.ehMap.get(AppReceiver.BF_HOME_ACTIVITY);
		final ListView lv = (ListView) home.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> position(lv, 1001) >= 0, 10000));
		String row = texts(row(lv, 1001));
		// 30 minutes in, or 31 when the server's start and this load straddle a minute
		assertTrue(row, row.contains("英超|") && row.contains("曼联|") && row.matches("(?s).*\\|3[01]'\\|1:0\\|.*") && row.contains("切尔西|"));

		runService(ImmediateService.class);
		// goal(1001, 1) adds a goal for the first team, so 1:0 becomes 2:0. The Match in the
		// adapter is updated in place, so m is polled directly.
		ScoreApi.goal(1001, 1);
		final Match m = (Match) lv.getAdapter().getItem(position(lv, 1001));
		assertTrue(TestSupport.waitUntil(() -> m.s1 == 2, 10000));
		// isSelected marks the row whose score just changed.
		assertTrue(m.isSelected);
		assertTrue(texts(row(lv, 1001)).contains("2:0|"));
		// reported once: the next pass clears the goal mark
		assertTrue(TestSupport.waitUntil(() -> !m.isSelected, 10000));
		assertEquals(2, m.s1);

		// The changeModule broadcast moves BIFEN_MODULE from 0 to 1 and reloads the list with
		// basketball matches such as 2001.
		main.sendBroadcast(new Intent(AppReceiver.ACTION_BF_IMMEDIATE_NOTIFY).putExtra("action_type", "changeModule"));
		assertTrue(TestSupport.waitUntil(() -> position(lv, 2001) >= 0, 10000));
		assertEquals(1, AppContext.BIFEN_MODULE);
		String lq = texts(row(lv, 2001));
		assertTrue(lq, lq.contains("美职篮|") && lq.contains("|第二节|"));
		ListView menu = (ListView) main.findViewById(R.id.right_list);
		// Right-menu item 2 sets BIFEN_LANGUAGE to zh-tw, and the reloaded row shows the league
		// name in traditional characters.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		assertEquals("zh-tw", AppContext.BIFEN_LANGUAGE);
		assertTrue(TestSupport.waitUntil(() -> texts(row(lv, 2001)).contains("美職籃|"), 10000));

		// closing the main screen closes the score pages it holds
		controller.pause().stop().destroy();
		assertTrue(home.isDestroyed());
	}

	@Test
	public void followAndAlarmPerSport() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		HomeActivity home = home();
		ListView lv = (ListView) home.findViewById(R.id.listview);
		row(lv, 1002).findViewById(R.id.collection_view).performClick();
		row(lv, 1001).findViewById(R.id.collection_view).performClick();
		// Follows are stored in bifen_myconcern as ids joined by '#' in click order: 1002 then
		// 1001 gives 1002#1001.
		assertEquals("1002#1001", PrefUtil.getBifenPref(ctx).getString("bifen_myconcern", ""));
		home.findViewById(R.id.btn_concern).performClick();
		// btn_concern shows followed matches only, two here.
		assertEquals(2, lv.getAdapter().getCount());
		// unfollowed inside 关注: the row goes at once
		row(lv, 1002).findViewById(R.id.collection_view).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1001", PrefUtil.getBifenPref(ctx).getString("bifen_myconcern", ""));

		// alarm only for a match not started: AlarmManager at kick-off, AlarmReceiver tells the member
		View r = row(lv, 1001);
		// The alarm icon stays hidden on match 1001, which is already being played.
		assertEquals(View.GONE, r.findViewById(R.id.alarm_view).getVisibility());
		home.findViewById(R.id.btn_all).performClick();
		row(lv, 1003).findViewById(R.id.center_layout).performClick();
		assertEquals("1003", PrefUtil.getBifenPref(ctx).getString("bifen_alarm", ""));
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// ks is in seconds and AlarmManager works in milliseconds, hence the factor of 1000.
		assertEquals(ScoreApi.match(1003).getLong("ks") * 1000, alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The receiver is called directly with the saved intent. The notification id is the match
		// id, 1003, and bifen_alarm is emptied afterwards.
		new AlarmReceiver().onReceive(ctx, fired);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1003));
		assertEquals("", PrefUtil.getBifenPref(ctx).getString("bifen_alarm", ""));

		// basketball follows go to their own list
		home.onNotify(new Intent().putExtra("action_type", "changeModule"));
		assertTrue(TestSupport.waitUntil(() -> position(lv, 2002) >= 0, 10000));
		row(lv, 2002).findViewById(R.id.collection_view).performClick();
		// Basketball follows go to bifen_mylqconcern and leave the football list at 1001; a second
		// click removes 2002 and leaves an empty string.
		assertEquals("2002", PrefUtil.getBifenPref(ctx).getString("bifen_mylqconcern", ""));
		assertEquals("1001", PrefUtil.getBifenPref(ctx).getString("bifen_myconcern", ""));
		row(lv, 2002).findViewById(R.id.collection_view).performClick();
		assertEquals("", PrefUtil.getBifenPref(ctx).getString("bifen_mylqconcern", ""));

		// the score centre's list, filtered before its first load, keeps the football follows
		final SCFAllMatch centre = new SCFAllMatch(home);
		// setFilter runs before the view is attached, so before the first load. Once the load sets
		// mMatchList, the football follows must still read 1001.
		centre.setFilter(0);
		home.setContentView(centre);
		assertTrue(TestSupport.waitUntil(() -> ReflectionHelpers.getField(centre, "mMatchList") != null, 10000));
		assertEquals("1001", PrefUtil.getBifenPref(ctx).getString("bifen_myconcern", ""));
	}

	@Test
	public void pushOfFollowedMatchesOnceTheAppIsLeft() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A followed match is saved before the main screen starts, so there is something to push
		// once the app is left.
		PrefUtil.saveBifenPref(ctx, "bifen_myconcern", "1001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// a re-created main screen leaves the live list's service as it is
		main.recreate();
		// Starts recorded after recreate must never carry pushConcern.
		for (Intent i; (i = shadowOf(main.get().getApplication()).getNextStartedService()) != null;)
			assertTrue(!i.hasExtra("pushConcern"));
		main.get().finish();
		main.pause().stop().destroy();
		// After finish and destroy, the last ImmediateService start carries pushConcern=true, and
		// the test runs the service from it.
		Intent left = lastStarted(ImmediateService.class);
		assertTrue(left.getBooleanExtra("pushConcern", false));
		services.add(Robolectric.buildService(ImmediateService.class, left).create().startCommand(0, 1));
		final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed pause of 2.5 s: the condition is always false, so waitUntil simply times out and
		// its result is ignored.
		TestSupport.waitUntil(() -> false, 2500);
		ScoreApi.goal(1001, 1);
		ScoreApi.redCard(1002, 1);
		assertTrue(TestSupport.waitUntil(() -> shadowOf(nm).size() > 1, 10000));
		// only the followed match's goal, not the other match's red card
		TestSupport.waitUntil(() -> false, 1500);
		// Pushes are counted by their ticker text. Exactly one means the goal of 1001 was pushed
		// and the red card of 1002 was not.
		int pushed = 0;
		for (Notification n : shadowOf(nm).getAllNotifications())
			pushed += "博体比分".equals(String.valueOf(n.tickerText)) ? 1 : 0;
		assertEquals(1, pushed);

		// opening the app again ends the watch before the live list starts the service
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStoppedService() != null) ;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(ImmediateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void changeMergingAndMinuteDisplay() throws Exception {
		HomeActivity home = home();
		ListView lv = (ListView) home.findViewById(R.id.listview);
		assertEquals(View.GONE, row(lv, 1003).findViewById(R.id.score_text).getVisibility());
		assertEquals("受" + BiFenUtils.getPK(home)[1], cell(lv, 1002, R.id.pk_text));
		Match live = (Match) lv.getAdapter().getItem(position(lv, 1001));
		Match second = (Match) lv.getAdapter().getItem(position(lv, 1002));
		// With requestTime set to 60 by reflection, each data-less onNotify moves the live match
		// clock on by one minute.
		ReflectionHelpers.setStaticField(ImmediateService.class, "requestTime", 60);
		Change goal = new Change(), end = new Change();
		goal.id = 1001;
		goal.s2 = 1;
		end.id = 1002;
		end.status = "-1";
		ArrayList<Change> pass = new ArrayList<Change>();
		pass.add(goal);
		// This pass is marked module 1 while the list shows module 0, so it is ignored and s2
		// stays 0.
		home.onNotify(new Intent().putExtra("data", pass).putExtra("currentModule", 1));
		assertEquals(0, live.s2);
		pass.add(end);
		// The same goal plus the end change, marked module 0, is applied: 1001 becomes 1:1 with
		// two goals, and 1002 gets status -1 and the text 完场.
		home.onNotify(new Intent().putExtra("data", pass).putExtra("currentModule", 0));
		assertEquals(1, live.s1);
		assertEquals(1, live.s2);
		assertEquals(1, live.hs2);
		assertEquals(1, live.red2);
		assertEquals(2, live.pk);
		assertEquals(1, live.status);
		assertTrue(live.isSelected);
		assertEquals(2, live.goals);
		assertEquals(-1, second.status);
		assertEquals("完场", second.statusText);
		int minute = live.tSeconds / 60;
		// An intent without data acts as a clock tick: it clears the change mark and adds the 60 s
		// of requestTime.
		home.onNotify(new Intent());
		assertTrue(!live.isSelected);
		assertEquals(minute + 1, live.tSeconds / 60);

		// the first half stops at 45+, the second shows 90+ past 90 minutes
		Change late = new Change();
		late.id = 1001;
		// 2705 s is 45:05. The row shows 45+, and the next tick leaves tSeconds at 2700, so the
		// first-half clock does not run past 45 minutes.
		late.tSeconds = 2705;
		pass.clear();
		pass.add(late);
		home.onNotify(new Intent().putExtra("data", pass));
		assertEquals("45+", cell(lv, 1001, R.id.status_text));
		home.onNotify(new Intent());
		assertEquals(2700, live.tSeconds);
		late.status = "3";
		// With status 3 and 5400 s, which is exactly 90 minutes, the cell shows 90'; one more tick
		// passes 90 minutes and it shows 90+.
		late.tSeconds = 5400;
		home.onNotify(new Intent().putExtra("data", pass));
		assertEquals("90'", cell(lv, 1001, R.id.status_text));
		home.onNotify(new Intent());
		assertEquals("90+", cell(lv, 1001, R.id.status_text));
	}

	/**
	 * Text of one view inside a match's row; the row is rebuilt from the current Match on every
	 * call.
	 */
	private static String cell(ListView lv, int id, int view) {
		return ((TextView) row(lv, id).findViewById(view)).getText().toString();
	}
}
