/*
 * Robolectric tests of the odds index page. Each test builds IndexTabActivity, either directly or
 * through MainActivity's left menu, and waits until its expandable list holds the match rows the
 * ScoreApi server returns. It then clicks controls or feeds onNotify intents and checks the rows,
 * the requests made, the odds and their background colours. Setup and teardown are borrowed from a
 * ScoresLiveTest instance, so the server reset, the feature-flag patch and the destruction of
 * started services are shared. The static helpers find the list adapter, look up one RealIndex
 * child by match id and mode, wait for the first load and read back the last RealIndexService
 * request.
 */
package com.lanvalia.bifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvalia.AppContext;
import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.bifen.function.RealIndexService;
import com.lanvalia.bifen.function.ZouDiService;
import com.lanvalia.center.layout.IndexLayout2;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.model.League;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.URLs;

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

/** Issue 6: odds index, its live changes, in-play odds. */
@RunWith(RobolectricTestRunner.class)
public class ScoresIndexTest {
	/**
	 * Used as a helper object rather than run as a test: its setUp, tearDown and runService hold
	 * the shared reset and the list of services to destroy.
	 */
	private final ScoresLiveTest live = new ScoresLiveTest();

	@Before
	public void setUp() throws Exception {
		live.setUp();
		// INDEX_MODULE is static and modeFromTheChoices sets it to 1, so it is reset after
		// live.setUp to make every test open on module 0.
		AppContext.INDEX_MODULE = 0;
	}

	@After
	public void tearDown() throws Exception {
		live.tearDown();
	}

	/**
	 * Reads the adapter from the view on every call, so lambdas polled by waitUntil always see the
	 * adapter that is current at that moment.
	 */
	static ExpandableListAdapter adapter(IndexTabActivity a) {
		return ((ExpandableListView) a.findViewById(R.id.expandable_list)).getExpandableListAdapter();
	}

	/** The row of a match with that mode, or null. */
	static RealIndex row(ExpandableListAdapter ad, int id, int mode) {
		// Scans every group and child in order and returns the first match; a null adapter yields
		// null instead of throwing, so waitUntil can poll before the first load. One match can
		// give two rows, for example 1004 with mode 0 and with mode 2.
		for (int g = 0; ad != null && g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				// Every child is cast to RealIndex, so any other child type would throw
				// ClassCastException.
				RealIndex r = (RealIndex) ad.getChild(g, c);
				if (r.id == id && r.mode == mode) return r;
			}
		return null;
	}

	static IndexTabActivity index() {
		// setup() runs create, start and resume, but the data arrives asynchronously, so the
		// helper waits up to 10 s for match 1003's mode-0 row.
		final IndexTabActivity index = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		assertTrue(TestSupport.waitUntil(() -> row(adapter(index), 1003, 0) != null, 10000));
		return index;
	}

	/** type/mode of the request the page last made (the param it hands RealIndexService) */
	static String lastRequest() {
		// A one-element array lets the lambda keep the latest match across polls, since captured
		// locals must be effectively final.
		final Intent[] last = new Intent[1];
		assertTrue(TestSupport.waitUntil(() -> {
			// Drains the whole started-service queue on each poll and keeps the last
			// RealIndexService start. Drained entries are consumed, so the next call only sees
			// requests made after this one.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
				if (i.getComponent().getClassName().equals(RealIndexService.class.getName())) last[0] = i;
			return last[0] != null;
		}, 10000));
		// The request travels as a serialised URLs extra named param; type and mode joined by a
		// slash give strings such as sb/rqs2.
		URLs p = (URLs) last[0].getSerializableExtra("param");
		return p.type + "/" + p.mode;
	}

	@Test
	public void oddsIndexFromTheLeftMenuAndItsLeagueFilter() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btnZhishu).performClick();
		// The left-menu click leaves the page in AppReceiver.ehMap under ZS_REALINDEX_FRAGMENT,
		// and the test takes it from there.
		final IndexTabActivity index = (IndexTabActivity) AppReceiver.ehMap.get(AppReceiver.ZS_REALINDEX_FRAGMENT);
		assertTrue(TestSupport.waitUntil(() -> row(adapter(index), 1006, 0) != null, 10000));
		ExpandableListView list = (ExpandableListView) index.findViewById(R.id.expandable_list);
		// Two league groups before filtering; after only league 3 is kept the count drops to one
		// and 1006 is still listed, so 1006 is in league 3.
		assertEquals(2, adapter(index).getGroupCount());
		String cells = ScoresLiveTest.texts(adapter(index).getChildView(0, 0, false, null, list));
		// texts joins the visible TextViews with '|', so the row's cells are checked in order; the
		// newline in the expected text means that cell holds more than one line.
		assertTrue(cells, cells.contains("皇马|VS|巴萨|主胜\n") && cells.contains("大\n"));

		index.findViewById(R.id.btn_filter).performClick();
		// Robolectric records activity starts without launching them, so the filter screen is
		// built from the intent the page issued.
		MatchFilterActivity filter = Robolectric.buildActivity(MatchFilterActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) filter.findViewById(R.id.gridview);
		assertTrue(TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2, 10000));
		// btn_noselect clears every selection first, so the one item clicked next is the only
		// league chosen.
		filter.findViewById(R.id.btn_noselect).performClick();
		// Grid order is not assumed: whichever of positions 0 and 1 holds league id 3 is clicked.
		int chaoIndex = ((League) grid.getAdapter().getItem(0)).id == 3 ? 0 : 1;
		grid.performItemClick(grid.getAdapter().getView(chaoIndex, null, grid), chaoIndex, 0);
		filter.findViewById(R.id.btn_right).performClick();
		// Confirming hands the choice back to the page; the wait allows up to 5 s for the list to
		// regroup into one group.
		assertTrue(TestSupport.waitUntil(() -> adapter(index).getGroupCount() == 1, 5000));
		assertTrue(row(adapter(index), 1006, 0) != null);

		// closing the main screen closes the page it holds
		controller.pause().stop().destroy();
		assertTrue(index.isDestroyed());
	}

	@Test
	public void modeFromTheChoices() throws Exception {
		IndexTabActivity index = index();
		// Each choice sends a new request, read back in order: sb/all on load, rqs2 from btn_rqs,
		// rqszc2 from the filter, all again after the aomen tab, then bd.
		assertEquals("sb/all", lastRequest());
		index.findViewById(R.id.btn_rqs).performClick();
		assertEquals("sb/rqs2", lastRequest());
		index.findViewById(R.id.filter_zc_text).performClick();
		assertEquals("sb/rqszc2", lastRequest());
		index.findViewById(R.id.tab_am_text).performClick();
		assertEquals("aomen/all", lastRequest());
		index.findViewById(R.id.btn_bd).performClick();
		assertEquals("aomen/bd", lastRequest());

		index.findViewById(R.id.head_title_text).performClick();
		// The title opens a popup whose base_list lists modules; item 1 sets INDEX_MODULE to 1,
		// the request becomes lqsb/all, and basketball match 2002 then appears.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.base_list);
		menu.performItemClick(null, 1, 0);
		assertEquals(1, AppContext.INDEX_MODULE);
		assertEquals("lqsb/all", lastRequest());
		final IndexTabActivity a = index;
		assertTrue(TestSupport.waitUntil(() -> row(adapter(a), 2002, 0) != null, 10000));
	}

	@Test
	public void liveOddsChangesAreColoured() throws Exception {
		final IndexTabActivity index = index();
		// Starts the RealIndexService the page asked for, so it polls the server and feeds changes
		// back; tearDown destroys it.
		live.runService(RealIndexService.class);
		final RealIndex r = row(adapter(index), 1003, 0);
		// The old odds are kept so the final check can show that both moves really changed the
		// values.
		float hou = r.houOdds, gou = r.gouOdds;
		ScoreApi.moveOdds(1003, "houOdds", 9.5);
		ScoreApi.moveOdds(1003, "gouOdds", 1.01);
		// The row object is updated in place, so polling r works without reading the adapter
		// again.
		assertTrue(TestSupport.waitUntil(() -> r.houOdds == 9.5f, 10000));
		// After the first pass the changed houOdds and gouOdds carry the red and green
		// backgrounds, while the untouched pouOdds keeps 0.
		assertEquals(R.drawable.setbar_bg_red, r.houBgColor);
		assertEquals(1.01f, r.gouOdds, 0.001);
		assertEquals(R.drawable.setbar_bg_green, r.gouBgColor);
		assertEquals(0, r.pouBgColor);
		// gouOdds is sent again with the same 1.01; the next pass marks it white and clears
		// houOdds' red, which did not change in that pass, so a colour lasts one pass.
		ScoreApi.moveOdds(1003, "gouOdds", 1.01);
		assertTrue(TestSupport.waitUntil(() -> r.gouBgColor == R.drawable.setbar_bg_white, 10000));
		assertEquals(0, r.houBgColor);
		// Checked last, so the colour checks above are known to follow real changes and not values
		// the server already held.
		assertTrue(hou != 9.5f && gou != 1.01f);

		// total goals page: RealIndexService merges the rqs and whole-market changes of a pass
		index.findViewById(R.id.btn_rqs).performClick();
		// The total-goals view lists match 1004 twice, once with mode 2 and once with mode 0.
		assertTrue(TestSupport.waitUntil(() -> row(adapter(index), 1004, 2) != null, 10000));
		RealIndex rqs = row(adapter(index), 1004, 2), all = row(adapter(index), 1004, 0);
		// Two changes share one plid: the one set to mode 2 carries rqs23, the other keeps its
		// default mode and carries houOdds. Sent in one pass, 7.77 must land on the mode-2 row and
		// 8.88 on the mode-0 row.
		RealIndex rqsChange = new RealIndex(), allChange = new RealIndex();
		rqsChange.plid = allChange.plid = rqs.plid;
		rqsChange.mode = 2;
		rqsChange.rqs23 = 7.77f;
		allChange.houOdds = 8.88f;
		ArrayList<RealIndex> pass = new ArrayList<RealIndex>();
		pass.add(rqsChange);
		pass.add(allChange);
		// onNotify is called directly, so the merge is checked at once with no wait for the
		// service.
		index.onNotify(new Intent().putExtra("data", pass));
		assertEquals(7.77f, rqs.rqs23, 0.001);
		assertEquals(8.88f, all.houOdds, 0.001);
	}

	@Test
	public void expiredMatchesArePruned() throws Exception {
		IndexTabActivity index = index();
		// a league filter stays when one of its matches expires (the page and its layout form)
		IndexLayout2 layout = new IndexLayout2(index);
		ExpandableListView list2 = (ExpandableListView) layout.findViewById(R.id.expandable_list);
		assertTrue(TestSupport.waitUntil(() -> row(list2.getExpandableListAdapter(), 1003, 0) != null, 10000));
		for (AppReceiver.EventHandler page : new AppReceiver.EventHandler[] { index, layout }) {
			// Setting mCurrentTime to match 1003's kick-off time expires that match. The filter
			// intent comes first, then an empty data pass runs the prune on the filtered list.
			ReflectionHelpers.setField(page, "mCurrentTime", ScoreApi.match(1003).getLong("ks"));
			page.onNotify(new Intent().putExtra("action_type", "filter").putExtra("filter", "2"));
			page.onNotify(new Intent().putExtra("data", new ArrayList<RealIndex>()));
			ExpandableListAdapter ad = page == index ? adapter(index) : list2.getExpandableListAdapter();
			assertEquals(1, ad.getGroupCount());
			assertTrue(row(ad, 1004, 0) != null);
		}
		// The page's league list, read by reflection, still holds both leagues after 1003 is
		// pruned.
		List<League> leagues = ReflectionHelpers.getField(index, "mLeagueList");
		assertEquals(2, leagues.size());
		// Moving to 1004's kick-off also prunes 1004 and empties its league. Only match 1006 in
		// league 3 is left, and the league list shrinks to that one entry.
		ReflectionHelpers.setField(index, "mCurrentTime", ScoreApi.match(1004).getLong("ks"));
		index.onNotify(new Intent().putExtra("data", new ArrayList<RealIndex>()));
		assertEquals(null, row(adapter(index), 1003, 0));
		assertEquals(null, row(adapter(index), 1004, 0));
		assertTrue(row(adapter(index), 1006, 0) != null);
		assertEquals(1, adapter(index).getGroupCount());
		assertEquals(1, leagues.size());
		assertEquals(3, leagues.get(0).id);
	}

	@Test
	public void inPlayOdds() throws Exception {
		IndexTabActivity index = index();
		// btn_sbg starts ZoudiActivity, the in-play odds screen, which is built from the recorded
		// intent.
		index.findViewById(R.id.btn_sbg).performClick();
		ZoudiActivity zoudi = Robolectric.buildActivity(ZoudiActivity.class, shadowOf(index).getNextStartedActivity())
				.setup().get();
		final ExpandableListView list = (ExpandableListView) zoudi.findViewById(R.id.expandable_list);
		assertTrue(TestSupport.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 10000));
		final ExpandableListAdapter ad = list.getExpandableListAdapter();
		assertEquals(2, ad.getChildrenCount(0));
		String row = ScoresLiveTest.texts(ad.getChildView(0, 0, false, null, list));
		// The minute may read 30 or 31 depending on when the load happens, hence the regex; (?s)
		// lets '.' match across the line breaks in the joined text.
		assertTrue(row, row.matches("(?s).*3[01]'\\|.*") && row.contains("曼联|1-0|1|切尔西|") && row.contains("半球 "));

		// ZouDiService polls the server, so goal(1001, 2) turns the row's 1-0 into 1-1.
		ServiceController<ZouDiService> s = live.runService(ZouDiService.class);
		ScoreApi.goal(1001, 2);
		assertTrue(TestSupport.waitUntil(() -> ScoresLiveTest.texts(ad.getChildView(0, 0, false, null, list))
				.contains("1-1"), 10000));

		// A click on the row starts FenxiActivity with the imgUrl and companyid extras, which are
		// checked before the analysis screen is built from that intent.
		ad.getChildView(0, 0, false, null, list).performClick();
		Intent fenxi = shadowOf(zoudi).getNextStartedActivity();
		assertEquals(FenxiActivity.class.getName(), fenxi.getComponent().getClassName());
		assertEquals("http://d.sportsforum.example/mobile.web/data.aspx?act=get&type=oods&id=10010",
				fenxi.getStringExtra("imgUrl"));
		assertEquals(2, fenxi.getIntExtra("companyid", 0));
		// opened from the odds, the analysis starts on that company's odds history
		FenxiActivity analysis = Robolectric.buildActivity(FenxiActivity.class, fenxi).setup().get();
		final ListView rows = (ListView) analysis.findViewById(R.id.listview);
		assertTrue(TestSupport.waitUntil(() -> ScoresPagesTest.rows(rows).startsWith("澳门|\n初盘|"), 10000));
	}
}
