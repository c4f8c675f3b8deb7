/*
 * Drives the match-tips screens under Robolectric. Each test builds a real layout or activity and
 * lets its HTTP calls reach the local server that TestSupport.server() starts. It then polls the
 * views until the expected rows appear. The static helpers unwrap header-wrapped adapters, read
 * row text, choose popup menu entries and take the next started intent. setUp resets the bet data
 * and clears the stored user, so every test starts logged out and logs in itself where it needs
 * to.
 */
package com.lanvalia.center.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.LeagueFilterZq;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.ToActivity;
import com.lanvalia.widget.FooterLoading;
import com.lanvalia.widget.PersonRankItem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvizo.bbs.activity.PersonalVotedActivity;
import com.renvizo.bbs.activity.TableActivity;
import com.renvizo.bbs.activity.VoteDetailActivity;
import com.renvizo.bbs.adapter.BonusAdapter;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BetApi;
import standin.StandInServer;
import standin.TestSupport;

/** The match tips jobs of issue 7 through the app's own classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberTipsTest {

	/**
	 * Runs before every test, so server data, the logged-in user and the flags object never carry
	 * over from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		BetApi.reset();
		AppContext.clearUser(RuntimeEnvironment.getApplication());
		// embedded pages launch through ActivityThread, whose sdk-sandbox check needs a system context
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) ReflectionHelpers.getStaticField(Flags.class,
				"FEATURE_FLAGS"));
		// Wrapping the current FEATURE_FLAGS object keeps every other flag at its present value
		// and overrides only this one. The wrapper must be written back into the static field, or
		// activity launches would still read the old object.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Runs create, start and resume on a bare Activity, so custom layouts can be attached with
	 * setContentView and get a window and context.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Lists with header or footer rows wrap their adapter in a HeaderViewListAdapter. Unwrapping
	 * makes counts and positions refer to data rows only: one header and four tips give 4 here,
	 * where getAdapter().getCount() would give 5.
	 */
	static ListAdapter items(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Polls for up to 10 seconds because rows arrive from asynchronous HTTP replies. It returns
	 * false on timeout, so callers wrap it in assertTrue. Only an exact count passes, so a list
	 * that overshoots n fails too.
	 */
	static boolean waitRows(AdapterView<?> list, int n) {
		return TestSupport.waitUntil(() -> items(list).getCount() == n, 10000);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
	 * absent from v's tree.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh view for position i on every call, since no convertView is passed. Clicks on
	 * it run the adapter's own listeners, but the view is not the one on screen.
	 */
	static View row(AdapterView<?> list, int i) {
		return items(list).getView(i, null, list);
	}

	/**
	 * Reads the latest popup the application shadow recorded, so it must follow the click that
	 * opened the menu. Entries match on their exact title text.
	 */
	static void pick(String entry) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) p.getContentView().findViewById(R.id.base_list);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (text(l.getAdapter().getView(i, null, l), R.id.menu_title_text).equals(entry)) {
				// A null view still fires the list's item-click listener for position i, as a tap
				// would.
				l.performItemClick(null, i, 0);
				return;
			}
		// Fails the test instead of doing nothing when the menu lacks the entry.
		throw new AssertionError("no popup entry " + entry);
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
	 * launch; with nothing started it returns null.
	 */
	static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tipsListRebuildsLeagueFilterAndFiltersByLevelAndLeague() {
		Activity a = activity();
		// No explicit request is made: rows appear once the layout is constructed and attached.
		JingcaiLayout view = new JingcaiLayout(a, null);
		a.setContentView(view);
		ListView list = ((com.lanvalia.widget.pull.lib.PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Four rows is the unfiltered list for the default sport.
		assertTrue(waitRows(list, 4));
		assertEquals("北京国安", text(row(list, 0), R.id.team_h));
		assertEquals("共1位会员投票", text(row(list, 1), R.id.tvNum));
		// Tapping a tip goes through ToActivity to TableActivity, and openedTid reads the thread
		// id back from the intent.
		row(list, 0).performClick();
		assertEquals("5001", openedTid());
		// The league filter is a static list rebuilt from the loaded tips: an all-leagues entry at
		// index 0 followed by four league names.
		assertEquals(5, LeagueFilterZq.filters.size());
		assertEquals("所有联赛", LeagueFilterZq.filters.get(0).filterName);
		assertEquals("中超", LeagueFilterZq.filters.get(1).filterName);

		// The level tab cuts the list to 2 rows and the league filter then cuts it to 1, so the
		// two filters combine rather than replace each other.
		view.findViewById(R.id.tvLevel2Zq).performClick();
		assertTrue(waitRows(list, 2));
		view.findViewById(R.id.tvFilterZq).performClick();
		pick("芬超");
		assertTrue(waitRows(list, 1));
		assertEquals("赫尔辛基", text(row(list, 0), R.id.team_h));

		// The title opens the sport menu. Switching sport reloads the list, and the first row's pk
		// text shows the new sport's handicap.
		view.findViewById(R.id.head_title_text).performClick();
		pick("篮球");
		assertTrue(waitRows(list, 2));
		assertEquals("受3.5", text(row(list, 0), R.id.pk));

		// With no stored user (setUp cleared it), the my-tips tab sends the user to the login
		// screen instead of switching.
		view.findViewById(R.id.tabMyJingCai).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Writing uid and username to LoginConfigs and then calling initUser logs the member in
		// without a network call, so the second tap switches tabs.
		LoginConfigs.setMember_uid(a, "3");
		LoginConfigs.setMember_username(a, "lisi");
		AppContext.initUser(a);
		view.findViewById(R.id.tabMyJingCai).performClick();
		assertEquals("我的竞猜", text(view, R.id.head_title_text));
		View mine = ((ViewGroup) view.findViewById(R.id.lyMyJingCaiContainer)).getChildAt(0);
		// The first child of the my-tips container hides its theme view.
		assertEquals(View.GONE, mine.findViewById(R.id.theme).getVisibility());
	}

	/** The thread a tap opened (ToActivity → TableActivity). */
	static Intent openedThread() {
		// peekNextStartedActivity leaves the intent queued so nextActivity can take it. The wait
		// covers launches that happen only after an asynchronous reply.
		assertTrue(TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent i = nextActivity();
		// Because the target class is checked here, every caller of openedTid also confirms that
		// the tap led to TableActivity.
		assertEquals(TableActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	static String openedTid() {
		// The tapped thread travels as a serializable TidDetailbean extra, and its tid identifies
		// the thread.
		return ((TidDetailbean) openedThread().getSerializableExtra("TidDetailbean")).tid;
	}

	/**
	 * The shadow only records launches. So reqTidDetail runs from a throwaway activity, and the
	 * captured intent is then used to build a real TableActivity.
	 */
	static TableActivity thread(String tid) {
		ToActivity.reqTidDetail(activity(), tid);
		return Robolectric.buildActivity(TableActivity.class, openedThread()).setup().get();
	}

	@Test
	public void voteInThreadPanelNeedsLoginThenCountsTheVote() {
		Application app = RuntimeEnvironment.getApplication();
		TableActivity a = thread("5004");
		((RadioButton) a.findViewById(R.id.shangpan)).setChecked(true);
		// A vote while logged out goes to the login screen instead of being cast.
		a.findViewById(R.id.btnVote).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

		// The one-element array lets the anonymous handler pass the reply body back to the test.
		String[] reply = new String[1];
		// Logs in over HTTP, then resolvLogin stores the reply, the same two steps the login
		// screen takes.
		com.renvizo.cyh.http.Http.doLogin(app, "wangwu", "ww123456", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				reply[0] = content;
			}
		});
		assertTrue(TestSupport.waitUntil(() -> reply[0] != null, 10000));
		ExJson.resolvLogin(app, reply[0]);
		a.findViewById(R.id.btnVote).performClick();
		assertTrue(TestSupport.waitUntil(() -> "投票成功！扣除10博币".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Reads the activity's own bean by reflection. Its rq1_c counter changes after the vote
		// reply arrives, so the test polls until it reads 100.
		TidDetailbean bean = ReflectionHelpers.getField(a, "tidDetailbean");
		assertTrue(TestSupport.waitUntil(() -> bean.rq1_c.equals("100"), 10000));
		// The radio button's label is the home team's name.
		assertEquals("赫尔辛基", text(a.getWindow().getDecorView(), R.id.shangpan));
		// A second vote on the same side is refused with the already-voted toast.
		a.findViewById(R.id.btnVote).performClick();
		assertTrue(TestSupport.waitUntil(() -> "您已经投过此项了！".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void votersOfEachSidePageAndOpenHistory() {
		TableActivity thread = thread("5001");
		// The voters button starts VoteDetailActivity, and the intent is replayed into a real
		// activity so its list can be checked.
		thread.findViewById(R.id.btnVoteUsers).performClick();
		Intent i = nextActivity();
		assertEquals(VoteDetailActivity.class.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(VoteDetailActivity.class, i).setup().get();
		ListView list = ((com.lanvalia.widget.pull.lib.PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView))
				.getRefreshableView();
		// The first page holds 2 voters for the default side.
		assertTrue(waitRows(list, 2));
		assertEquals("北京国安", text(a.getWindow().getDecorView(), R.id.team_h));
		assertEquals("lisi", text(row(list, 0), R.id.name));
		assertEquals("50", text(row(list, 0), R.id.bo));
		// A 480x4000 layout gives every loaded row room, so the last row counts as visible.
		// Delivering the idle scroll state then requests the next page, and the list grows from 2
		// rows to 3.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// The listener is read from AbsListView's private field because the list exposes no getter
		// for it.
		android.widget.AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitRows(list, 3));

		// The other side's tab reloads with a single voter.
		a.findViewById(R.id.tabTeamG).performClick();
		assertTrue(waitRows(list, 1));
		assertEquals("wangwu", text(row(list, 0), R.id.name));
		// Tapping a voter opens PersonalVotedActivity with that member's uid as the uid extra.
		row(list, 0).performClick();
		Intent next = nextActivity();
		assertEquals(PersonalVotedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("uid"));
	}

	@Test
	public void personalHistoryPagesFiltersAndShowsBonuses() {
		// PersonalVotedActivity reads the uid and username extras; here the uid is 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalVotedActivity.class).putExtra("uid", "1")
				.putExtra("username", "admin");
		Activity a = Robolectric.buildActivity(PersonalVotedActivity.class, i).setup().get();
		com.handmark.pulltorefresh.library.PullToRefreshListView pull = a.findViewById(R.id.pullRefreshList);
		ListView list = pull.getRefreshableView();
		// Lets main-thread work posted during setup run before polling starts.
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(waitRows(list, 5));
		// The footer text shows whether more pages remain.
		FooterLoading footer = ReflectionHelpers.getField(a, "footerLoading");
		assertEquals("上拉加载下一页", text(footer, R.id.tvDes));
		// Calling the pull list's last-item listener directly loads the next page, just as
		// reaching the list end would. The 5 rows become 7 and the footer switches to the
		// all-loaded text.
		PullToRefreshBase.OnLastItemVisibleListener more = ReflectionHelpers.getField(pull, "onLastItemVisibleListener");
		more.onLastItemVisible();
		assertTrue(waitRows(list, 7));
		assertEquals("全部加载完成", text(footer, R.id.tvDes));
		// After the last page, a further call must not load more. The fixed 300 ms pause gives any
		// stray request time to land before the count is checked again.
		more.onLastItemVisible();
		TestSupport.waitUntil(() -> false, 300);
		assertEquals(7, items(list).getCount());
		// Row 6 is the last of the 7 rows. Its result text starts with the score, followed by the
		// outcome tag on the next line.
		assertTrue(text(row(list, 6), R.id.result).startsWith("河北华夏 0:2\n[赢]"));

		// The filter menu cuts the history to 2 rows.
		a.findViewById(R.id.tabFilter).performClick();
		pick("重点推荐");
		assertTrue(waitRows(list, 2));
		// The bonus tab swaps in a BonusAdapter, so the wait checks the adapter type, not a count.
		a.findViewById(R.id.tabBonus).performClick();
		assertTrue(TestSupport.waitUntil(() -> items(list) instanceof BonusAdapter, 10000));
		assertEquals(2, items(list).getCount());
		assertEquals("500", text(row(list, 0), R.id.bonus_num));
		// The user tab adds a profile view as the last child of lyMain, and that view's
		// head_layout is hidden.
		a.findViewById(R.id.tabUser).performClick();
		ViewGroup main = a.findViewById(R.id.lyMain);
		View profile = main.getChildAt(main.getChildCount() - 1);
		assertTrue(TestSupport.waitUntil(() -> text(profile, R.id.user_nickname_text).equals("admin"), 10000));
		assertEquals(View.GONE, profile.findViewById(R.id.head_layout).getVisibility());
	}

	@Test
	public void hotRankingShowsVotesAndCommentsPerSport() {
		Activity a = activity();
		// Unlike JingcaiLayout, this layout loads only when requestData is called.
		RankingLayout view = new RankingLayout(a);
		a.setContentView(view);
		// Rows are added as TableLayout children rather than through an adapter, so counts come
		// from getChildCount.
		TableLayout table = view.findViewById(R.id.tableLayout);
		view.requestData();
		assertTrue(TestSupport.waitUntil(() -> table.getChildCount() == 4, 10000));
		assertEquals("北京国安", text(table.getChildAt(0), R.id.team_h));
		assertEquals("5票", text(table.getChildAt(0), R.id.num));
		// The comment tab for the second sport replaces the 4 rows with 2, and the num label
		// switches to a comment count.
		view.findViewById(R.id.tabCommentLq).performClick();
		assertTrue(TestSupport.waitUntil(() -> table.getChildCount() == 2, 10000));
		assertEquals("6点评", text(table.getChildAt(0), R.id.num));
		table.getChildAt(0).performClick();
		// Each row's tag holds its HotRankingBean, so the tapped row's tid must match the thread
		// that opened.
		assertEquals(((com.lanvalia.bean.HotRankingBean) table.getChildAt(0).getTag()).tid, openedTid());
	}

	@Test
	public void coinRankingFillsGridAndOpensMemberHistory() {
		Activity a = activity();
		// Sets the static screen width the grid reads before the layout is built. The value stays
		// for later tests in the same run.
		AppContext.mScreenWidth = 480;
		BobiRankingLayout view = new BobiRankingLayout(a);
		a.setContentView(view);
		view.requestData();
		view.findViewById(R.id.tabAll).performClick();
		// The cells form a fixed list that every tab reuses. A loaded list shows one cell per
		// member and hides the rest.
		List<PersonRankItem> cells = ReflectionHelpers.getField(view, "personItems");
		assertTrue(TestSupport.waitUntil(() -> cells.get(0).getVisibility() == View.VISIBLE, 10000));
		assertEquals("admin", cells.get(0).getData().username);
		// Cell 4 stays hidden because the all-time list has fewer than five members.
		assertEquals(View.GONE, cells.get(4).getVisibility());
		cells.get(0).performClick();
		// A tapped cell opens that member's history with the member's uid.
		assertEquals("1", nextActivity().getStringExtra("uid"));
		// a shorter list hides the cells past it, which still hold the other list's members
		view.findViewById(R.id.tabDay).performClick();
		// The day list fills cells 0 to 2 only.
		assertEquals(View.VISIBLE, cells.get(2).getVisibility());
		assertEquals(View.GONE, cells.get(3).getVisibility());
	}

	@Test
	public void coinRankingAfterAFailedLoadOffersReloadAndShowsCachedTabs() {
		Activity a = activity();
		AppContext.mScreenWidth = 480;
		BobiRankingLayout view = new BobiRankingLayout(a);
		a.setContentView(view);
		// Stopping the server makes the load fail. The finally block restarts it even when an
		// assertion fails, so the rest of the test still has a server.
		StandInServer.stop();
		try {
			view.requestData();
			// Child 1 of the layout is the reload image. isBusy must also be false, so failure
			// handling has finished before the test moves on.
			assertTrue(TestSupport.waitUntil(() -> view.getChildAt(1).getVisibility() == View.VISIBLE && !view.isBusy(), 10000));
			// a mode change rebuilds the views and keeps the reload image
			a.sendBroadcast(new Intent("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE"));
			// A fixed 100 ms pause lets the broadcast receiver run.
			TestSupport.waitUntil(() -> false, 100);
			assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
		} finally {
			TestSupport.server();
		}
		// Tapping the reload image retries now that the server is back.
		view.getChildAt(1).performClick();
		List<PersonRankItem> cells = ReflectionHelpers.getField(view, "personItems");
		assertTrue(TestSupport.waitUntil(() -> cells.get(0).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, view.getChildAt(1).getVisibility());

		StandInServer.stop();
		try {
			view.requestData();
			// A failed load after a successful one empties the grid: cell 0 is hidden.
			assertTrue(TestSupport.waitUntil(() -> cells.get(0).getVisibility() == View.GONE && !view.isBusy(), 10000));
		} finally {
			TestSupport.server();
		}
		// a cached tab shows its grid without the reload image
		view.findViewById(R.id.tabWeek).performClick();
		// No wait is needed here: the week grid shows at once, with no reload image, even though
		// the last request failed.
		assertEquals(View.VISIBLE, cells.get(0).getVisibility());
		assertEquals(View.GONE, view.getChildAt(1).getVisibility());
	}
}
