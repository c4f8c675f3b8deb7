/*
 * Robolectric tests of the score pages other than the live list: a day's results picked from the
 * calendar, the weekly schedule, the league filter and its saved choice, football and basketball
 * match analysis tabs, the league data library and the ads tab. Each test builds its activity, or
 * reaches it through MainActivity, waits for the asynchronous load, and reads the list rows as
 * '|'-joined text. setUp and tearDown delegate to a ScoresLiveTest instance, which resets the
 * server and static settings and destroys started services afterwards.
 */
package com.lanvalia.bifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.infteh.calendarview.CalendarDatePickerDialog;
import com.infteh.calendarview.CalendarView;
import com.lanvalia.AppContext;
import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.bean.AdBean;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.db.BifenLeagueDAO;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import standin.ScoreApi;
import standin.TestSupport;

/** Issue 5: results and schedule, league filter, match analysis, data library, ads tab. */
@RunWith(RobolectricTestRunner.class)
public class ScoresPagesTest {

	private final ScoresLiveTest live = new ScoresLiveTest();

	@Before
	public void setUp() throws Exception {
		live.setUp();
	}

	@After
	public void tearDown() throws Exception {
		live.tearDown();
	}

	/**
	 * One line per adapter position, each holding that row's visible texts joined by '|', so a
	 * row's cells can be matched in order.
	 */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(ScoresLiveTest.texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		return sb.toString();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given string, or null;
	 * the tests use it to click tabs by their caption.
	 */
	static View child(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = child(((ViewGroup) v).getChildAt(i), text);
				if (c != null) return c;
			}
		return null;
	}

	@Test
	public void resultsOfADayFromTheCalendarAndTheWeeksSchedule() throws Exception {
		FinalScoreActivity results = Robolectric.buildActivity(FinalScoreActivity.class).setup().get();
		final ListView lv = (ListView) results.findViewById(R.id.listview);
		results.findViewById(R.id.date_text).performClick();
		// The calendar is the first child of calendarViewLayout in the latest dialog.
		CalendarView calendar = (CalendarView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(
				R.id.calendarViewLayout)).getChildAt(0);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(ScoreApi.match(1007).getLong("ks") * 1000);
		// The calendar's private listener is called directly, just as a date pick would call it.
		// The day is match 1007's kick-off in local time, from ks seconds times 1000.
		CalendarDatePickerDialog.OnDateSetListener pick = ReflectionHelpers.getField(calendar, "listener");
		pick.onDateSet(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertTrue(TestSupport.waitUntil(() -> rows(lv).contains("切尔西|完场|1:3|"), 10000));
		// The static mCurrentModule stays 0, football, after the pick.
		assertEquals(0, FinalScoreActivity.mCurrentModule);

		WeeklyScheduleActivity schedule = Robolectric.buildActivity(WeeklyScheduleActivity.class).setup().get();
		final ListView lv2 = (ListView) schedule.findViewById(R.id.listview);
		((ViewGroup) schedule.findViewById(R.id.day_layout)).getChildAt(1).performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(lv2).contains("恒大|"), 10000));
		assertEquals(1, lv2.getAdapter().getCount());
	}

	@Test
	public void leagueFilterRoundTrip() throws Exception {
		HomeActivity home = ScoresLiveTest.home();
		ListView lv = (ListView) home.findViewById(R.id.listview);
		home.findViewById(R.id.btn_filter).performClick();
		MatchFilterActivity filter = Robolectric.buildActivity(MatchFilterActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) filter.findViewById(R.id.gridview);
		assertTrue(TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 3, 10000));
		// With three leagues shown and none chosen the count reads 0; btn_level1 selects the
		// level-1 leagues, which gives a count of 1.
		assertEquals("0", ((TextView) filter.findViewById(R.id.count_text)).getText().toString());
		filter.findViewById(R.id.btn_level1).performClick();
		assertEquals("1", ((TextView) filter.findViewById(R.id.count_text)).getText().toString());
		filter.findViewById(R.id.btn_right).performClick();
		// Once confirmed, the home list keeps four matches, and the 国安 row is gone because its
		// league was not selected.
		assertTrue(TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4, 5000));
		assertTrue(!rows(lv).contains("国安|"));

		home.findViewById(R.id.btn_filter).performClick();
		MatchFilterActivity again = Robolectric.buildActivity(MatchFilterActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final GridView grid2 = (GridView) again.findViewById(R.id.gridview);
		assertTrue(TestSupport.waitUntil(() -> grid2.getAdapter().getCount() == 3, 10000));
		// Reopened, the screen restores the saved choice: the count reads 1 and each item's tag is
		// true exactly when its league is level 1.
		assertEquals("1", ((TextView) again.findViewById(R.id.count_text)).getText().toString());
		for (int i = 0; i < 3; i++) {
			TextView item = (TextView) grid2.getAdapter().getView(i, null, grid2).findViewById(R.id.btn_item);
			assertEquals(((League) grid2.getAdapter().getItem(i)).level == 1, item.getTag());
		}

		// level-1 leagues first, the others in their order
		BifenLeagueDAO dao = new BifenLeagueDAO(home);
		// Leagues 4 to 7 get level id % 2, so 5 and 7 are level 1 and 4 and 6 are level 0. Level-1
		// leagues come first and each group keeps insertion order, which gives 5746.
		for (int id = 4; id <= 7; id++) {
			League l = new League();
			l.id = id;
			l.name_cn = "L" + id;
			l.level = id % 2;
			dao.add(l);
		}
		// The leagueids extra limits the screen to the four new leagues.
		Intent ids = new Intent(home, MatchFilterActivity.class).putIntegerArrayListExtra("leagueids",
				new ArrayList<Integer>(Arrays.asList(4, 5, 6, 7)));
		MatchFilterActivity byLevel = Robolectric.buildActivity(MatchFilterActivity.class, ids).setup().get();
		final GridView grid3 = (GridView) byLevel.findViewById(R.id.gridview);
		assertTrue(TestSupport.waitUntil(() -> grid3.getAdapter().getCount() == 4, 10000));
		String order = "";
		for (int i = 0; i < 4; i++)
			order += ((League) grid3.getAdapter().getItem(i)).id;
		assertEquals("5746", order);
	}

	@Test
	public void matchAnalysisFromARow() throws Exception {
		HomeActivity home = ScoresLiveTest.home();
		ListView lv = (ListView) home.findViewById(R.id.listview);
		// A click on item_layout of match 1001 starts FenxiActivity. Its list first shows events,
		// and each tab caption then reloads the same listview.
		ScoresLiveTest.row(lv, 1001).findViewById(R.id.item_layout).performClick();
		FenxiActivity fenxi = Robolectric.buildActivity(FenxiActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		final ListView rows = (ListView) fenxi.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> rows(rows).contains("鲁尼|23' 进球|"), 10000));
		child(fenxi.findViewById(R.id.tab_layout), "阵容").performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(rows).contains("曼联|1号,2号"), 10000));
		child(fenxi.findViewById(R.id.tab_layout), "分析").performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(rows).contains("近期战绩|"), 10000));
		child(fenxi.findViewById(R.id.tab_layout), "欧赔").performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(rows).contains("澳门|"), 10000));

		// Basketball analysis takes a Match extra; only the id and the two team names are set.
		Match lq = new Match();
		lq.id = 2003;
		lq.t1 = "广东";
		lq.t2 = "辽宁";
		LqFenxiActivity lqFenxi = Robolectric.buildActivity(LqFenxiActivity.class,
				new Intent().putExtra("match", lq)).setup().get();
		final ListView lqRows = (ListView) lqFenxi.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> rows(lqRows).contains("第4节|25:25|"), 10000));
	}

	@Test
	public void dataLibraryFromTheTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnBifen).performClick();
		// Tab 3 of the bar holds CountryActivity, which the test then takes from
		// AppReceiver.ehMap.
		MainTabActivity.tabBar.getTabHost().setCurrentTab(3);
		CountryActivity country = (CountryActivity) AppReceiver.ehMap.get(AppReceiver.BF_COUNTRY_ACTIVITY);
		// Robolectric answers getParent() from its shadow: hand it the real parents
		for (Activity a = country, p; (p = ReflectionHelpers.getField(a, "mParent")) != null; a = p)
			shadowOf(a).setParent(p);
		final GridView grid = (GridView) country.findViewById(R.id.gridview);
		assertTrue(TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2, 10000));
		// The league screen's start is recorded on main, so the intent is read from main's shadow.
		grid.performItemClick(null, 0, 0);
		LeagueActivity league = Robolectric.buildActivity(LeagueActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView lv = (ListView) league.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> rows(lv).contains("1|阿森纳|1|1|0|0|3/1|3|"), 10000));
		child(league.findViewById(R.id.tab_layout), "射手").performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(lv).contains("1|吉鲁|阿森纳|2|"), 10000));
		child(league.findViewById(R.id.tab_layout), "赛程").performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(lv).contains("切尔西|1-3|阿森纳|"), 10000));
		// Standings, scorers and fixtures reload one listview, and general_spinner is visible on
		// the fixtures tab.
		assertEquals(View.VISIBLE, league.findViewById(R.id.general_spinner).getVisibility());

		// basketball: leagues seen in the live feed fill the local library
		HomeActivity home = (HomeActivity) AppReceiver.ehMap.get(AppReceiver.BF_HOME_ACTIVITY);
		// Home switches to basketball and loads match 2001, whose league then appears in the
		// library; country is switched too, and btn_america shows that single league.
		home.onNotify(new Intent().putExtra("action_type", "changeModule"));
		final ListView homeList = (ListView) home.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> ScoresLiveTest.position(homeList, 2001) >= 0, 10000));
		country.onNotify(new Intent().putExtra("action_type", "changeModule"));
		country.findViewById(R.id.btn_america).performClick();
		assertTrue(TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 1, 10000));
		assertEquals("美职篮", ((League) grid.getAdapter().getItem(0)).name);
	}

	@Test
	public void adsTab() {
		AdBean ad = new AdBean();
		ad.pic = "http://live.example/Mobile.Web/integral.aspx?model=teamlogo&id=1";
		ad.url = "http://www.portal.example/";
		// findAdList is static, so the ad is removed in finally even when an assertion fails.
		AppContext.findAdList.add(ad);
		try {
			FindAdActivity find = Robolectric.buildActivity(FindAdActivity.class).setup().get();
			// The ad list is the first child of FindAdActivity's content view.
			ListView lv = (ListView) ((ViewGroup) find.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(1, lv.getAdapter().getCount());
			// A click on the single item starts ACTION_VIEW with the ad's url as data.
			lv.performItemClick(null, 0, 0);
			Intent open = shadowOf(find).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(ad.url, open.getDataString());
		} finally {
			AppContext.findAdList.clear();
		}
	}
}
