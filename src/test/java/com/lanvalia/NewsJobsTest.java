/*
 * Robolectric tests of the news side: the start-up preload service, the home banner and top-news
 * table, category lists, news detail with comments, search, offline download and two parsers. Most
 * tests first run preload, which starts InitRequestService and waits until every running flag is
 * down and the lists have the sizes the server serves. Gestures are built from raw MotionEvents
 * through tap and pull, and results are polled with TestSupport.waitUntil because loading is
 * asynchronous. Tests that stop the server restart it in a finally block, so later tests still
 * have one.
 */
package com.lanvalia;

import static com.lanvalia.ForumJobsTest.all;
import static com.lanvalia.ForumJobsTest.rows;
import static com.lanvalia.ForumJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanvalia.bean.NewsBean;
import com.lanvalia.bean.OfflineImage;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.ToActivity;
import com.lanvalia.http.UtilString;
import com.lanvalia.service.InitRequestService;
import com.lanvalia.utils.FileUtil;
import com.lanvalia.widget.ChildViewPager;
import com.lanvalia.widget.GifImageView;
import com.lanvalia.widget.listview.NewsListView;
import com.renvizo.app.db.DBOpenHelper;
import com.renvizo.app.function.DownloadProgressListener;
import com.renvizo.app.function.NewsDownloader;
import com.renvizo.app.model.News;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.ReplyUtil;
import com.renvizo.bbs.activity.TableActivity;
import com.renvizo.news.activity.NewsDescActivity;
import com.renvizo.news.activity.NewsSearchActivity;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import standin.ForumApi;
import standin.NewsApi;
import standin.StandInServer;
import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private AppContext app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		ForumApi.reset();
		app = AppContext.getInstance();
	}

	/** What the app's start does: the preload service runs once. */
	private void preload() {
		Robolectric.buildService(InitRequestService.class).create();
		// The flags alone are not enough: the sizes 3 and 2 show the lists were filled, not merely
		// that no request has started yet.
		assertTrue(TestSupport.waitUntil(() -> !app.scrollImgRunning && !app.topFastNewsRunning && !app.newsbid6Running
				&& !app.newsbid12Running && app.scrollImgs.size() == 3 && app.newsbid12.size() == 2, 10000));
	}

	/**
	 * A down and an up at (20,20), 50 ms apart, so the view reads a tap rather than a drag or a
	 * long press.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/**
	 * A downward drag from y 10 to y 700, long enough for the list to start a refresh, which
	 * categoryListShowsItemsAndRefreshes relies on.
	 */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 60, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 700, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 700, 0));
	}

	@Test
	public void preloadFillsTheListsAndTheCache() {
		preload();
		assertEquals(3, app.topFastNews.size());
		assertEquals(2, app.newsbid6.size());
		assertEquals("曼联主场2比1逆转热刺", app.scrollImgs.get(0).title);
		assertEquals(3, AppContext.getFinalDb().findAll(ScrollImgBean.class).size());
		assertEquals(3, AppContext.getFinalDb().findAllByWhere(NewsBean.class, " bid=5 ").size());
		List<String> whats = new ArrayList<String>();
		// Each preload step reports through a broadcast whose "what" extra names it, and all four
		// names must appear.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE".equals(i.getAction()))
				whats.add(i.getStringExtra("what"));
		assertTrue(whats.containsAll(java.util.Arrays.asList("FLAG_SCROLL_IMAGE", "FLAG_TOP_FAST_NEWS", "6", "12")));
	}

	@Test
	public void topNewsPageShowsPreloadAndOpensThreads() {
		preload();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		ChildViewPager banner = all(home, ChildViewPager.class).get(0);
		assertEquals(3, banner.getAdapter().getCount());
		TableLayout table = all(home, TableLayout.class).get(0);
		assertEquals(3, table.getChildCount());
		View row = table.getChildAt(0);
		assertEquals("切尔西宣布签下新中卫", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("英超", ((TextView) row.findViewById(R.id.tvTypeName)).getText().toString());

		row.performClick();
		assertEquals("切尔西宣布签下新中卫", ((TextView) started(main, TableActivity.class).findViewById(R.id.subject)).getText()
				.toString());
		// After opening, the row's title turns grey (0xff999999).
		assertEquals(0xff999999, ((TextView) row.findViewById(R.id.tvTitle)).getCurrentTextColor());

		tap(banner);
		assertEquals("曼联主场2比1逆转热刺", ((TextView) started(main, TableActivity.class).findViewById(R.id.subject)).getText()
				.toString());
		// A second start within 1 second would mean the banner handled the one tap twice.
		assertFalse("one tap opens one thread", TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 1000));
	}

	@Test
	public void bannerKeepsItsPagesWhenAPullBringsNone() throws Exception {
		preload();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		((JSONObject) ReflectionHelpers.getStaticField(NewsApi.class, "blocks")).put("4", new JSONArray());
		all(home, PullToRefreshScrollView.class).get(0).setRefreshing();
		// Done once no "正在刷新..." label is left, meaning the refresh has ended.
		assertTrue(TestSupport.waitUntil(() -> {
			for (TextView tv : all(home, TextView.class))
				if (tv.getText().toString().equals("正在刷新...")) return false;
			return true;
		}, 10000));
		// The banner must still open the first preloaded item.
		tap(all(home, ChildViewPager.class).get(0));
		assertEquals("曼联主场2比1逆转热刺", ((TextView) started(main, TableActivity.class).findViewById(R.id.subject)).getText()
				.toString());
	}

	@Test
	public void adGifCutShortOnStorageIsFetchedAgain() throws Exception {
		String url = "http://www.portal.example/data/attachment/portal/ad.gif";
		// A file under the URL's hash key holding only the 6-byte header, so the view must fetch
		// the whole file again before it can animate.
		File file = new File(Environment.getExternalStorageDirectory() + "/gif_ad/", APPUtils.getHashKey(url) + ".gif");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "GIF89a".getBytes());
		GifImageView view = new GifImageView(app);
		view.setGifUrl(url);
		assertTrue(TestSupport.waitUntil(() -> view.getBackground() instanceof AnimationDrawable, 10000));
	}

	@Test
	public void topNewsPullMadeWhilePreloadingEndsWithIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Raised running flags and the two state broadcasts make the home page treat the preload
		// as still underway when the pull starts.
		app.scrollImgRunning = app.topFastNewsRunning = true;
		SendBoardcast.initRequestState(app, InitRequestService.FLAG_SCROLL_IMAGE);
		SendBoardcast.initRequestState(app, InitRequestService.FLAG_TOP_FAST_NEWS);
		shadowOf(Looper.getMainLooper()).idle();
		all(main.getWindow().getDecorView(), PullToRefreshScrollView.class).get(0).setRefreshing();
		// 1.5 seconds pass before the real preload, so the pull is still waiting; the refresh
		// label must clear once the preload ends.
		TestSupport.waitUntil(() -> false, 1500);
		preload();
		assertTrue(TestSupport.waitUntil(() -> {
			for (TextView tv : all(main.getWindow().getDecorView(), TextView.class))
				if (tv.getText().toString().equals("正在刷新...")) return false;
			return true;
		}, 5000));
	}

	@Test
	public void categoryListShowsItemsAndRefreshes() {
		preload();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(1).performClick();
		// The click on the view with id 1 must show a NewsListView once the looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		NewsListView list = all(main.getWindow().getDecorView(), NewsListView.class).get(0);
		final ListView lv = list.getRefreshableView();
		assertEquals(2, rows(lv));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("曼联主场2比1逆转热刺", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("编辑：admin", ((TextView) row.findViewById(R.id.author)).getText().toString());
		// The dateline must be formatted as a four-digit year, month, day, hours and minutes.
		assertTrue(((TextView) row.findViewById(R.id.dateline)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		row.performClick();
		assertEquals("曼联主场2比1逆转热刺", ((TextView) started(main, TableActivity.class).findViewById(R.id.subject)).getText()
				.toString());

		final Object before = lv.getAdapter().getItem(0);
		pull(list);
		// A different item object at position 0 shows that the pull reloaded the list instead of
		// keeping the old entries.
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 2 && lv.getAdapter().getItem(0) != before, 10000));
	}

	@Test
	public void newsDetailCommentsSearchAndDownloader() throws Exception {
		ForumJobsTest.login("lisi", "ls123456");
		final boolean[] replied = new boolean[1];
		// The reply to item 601 is sent first, so the news detail opened later shows it as its
		// first comment.
		new ReplyUtil(app, "601", "逆转太精彩了").reply(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				replied[0] = true;
			}
		});
		assertTrue(TestSupport.waitUntil(() -> replied[0], 10000));

		NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edKeyword)).setText("曼联");
		search.findViewById(R.id.btnSearch).performClick();
		final ListView lv = (ListView) search.findViewById(R.id.listView);
		assertTrue(TestSupport.waitUntil(() -> lv.getCount() == 1, 10000));
		lv.performItemClick(null, 0, 0);
		final NewsDescActivity desc = started(search, NewsDescActivity.class);
		final TextView content = (TextView) desc.findViewById(R.id.tvContent);
		assertTrue(TestSupport.waitUntil(() -> content.getText().toString().contains("曼联在落后一球的情况下"), 10000));
		assertTrue(((TextView) ((android.view.ViewGroup) desc.findViewById(R.id.lyComments)).getChildAt(0)).getText()
				.toString().contains("逆转太精彩了"));

		// The subscribe table is created with one cid, so NewsDownloader has one subscription to
		// fetch; progress must reach 100.
		DBOpenHelper.getInstance(app).getDb(true).execSQL("CREATE TABLE IF NOT EXISTS t_news_subscribe (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER)");
		DBOpenHelper.getInstance(app).getDb(true).execSQL("INSERT INTO t_news_subscribe (cid) VALUES (10)");
		final List<Integer> progress = new ArrayList<Integer>();
		new NewsDownloader(app).download(new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int value) {
				progress.add(value);
			}
		});
		assertTrue(TestSupport.waitUntil(() -> progress.contains(100), 10000));
	}

	@Test
	public void offlineDownloadThenReadWithTheServerDown() throws Exception {
		preload();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offline row shows its download layout at first and its item layout again once the
		// download ends.
		final View row = startOffline(main);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download_layout).getVisibility());
		assertTrue(TestSupport.waitUntil(() -> row.findViewById(R.id.item_layout).getVisibility() == View.VISIBLE, 20000));
		List<OfflineImage> images = AppContext.getFinalDb().findAll(OfflineImage.class);
		assertEquals(11, images.size());
		assertTrue(new File(images.get(0).fullname).length() > 0);
		assertTrue(FileUtil.getTidDetailFromSdcard(app, "603").contains("国家德比"));

		// With the server stopped, thread 603 must open from the saved copy and show the offline
		// toast.
		StandInServer.stop();
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			ToActivity.reqTidDetail(host, "603");
			TableActivity table = started(host, TableActivity.class);
			assertEquals("打开离线浏览！", ShadowToast.getTextOfLatestToast());
			assertEquals("国家德比前瞻：巴萨与皇马的中场对决", ((TextView) table.findViewById(R.id.subject)).getText().toString());
		} finally {
			TestSupport.server();
		}
	}

	/**
	 * Clicks row 3 of the right-hand menu and confirms the dialog; the row view is taken before
	 * the click so the caller can watch it change.
	 */
	private View startOffline(MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.right_list);
		ForumJobsTest.layout(menu);
		View row = menu.getChildAt(3);
		shadowOf(menu).performItemClick(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		return row;
	}

	@Test
	public void offlineRowComesBackWithNothingToFetchOrAFailedRequest() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final NewsListView list = all(main.getWindow().getDecorView(), NewsListView.class).get(0);
		assertTrue(TestSupport.waitUntil(() -> rows(list.getRefreshableView()) == 2, 10000));
		// With NewsBean emptied there is nothing to download, and the row must still come back.
		AppContext.getFinalDb().deleteAll(NewsBean.class);
		final View row = startOffline(main);
		assertTrue(TestSupport.waitUntil(() -> row.findViewById(R.id.item_layout).getVisibility() == View.VISIBLE, 5000));

		preload();
		// Preload refills the cache, then the server stops so the download request fails; the row
		// must still come back.
		StandInServer.stop();
		try {
			final View again = startOffline(main);
			assertTrue(TestSupport.waitUntil(() -> again.findViewById(R.id.item_layout).getVisibility() == View.VISIBLE, 10000));
		} finally {
			TestSupport.server();
		}
	}

	@Test
	public void fieldsAreCutFromTheSerializedString() {
		List<NewsBean> beans = new ArrayList<NewsBean>();
		// resolvNews reads keys "0", "1" and so on in order and stops at the first one missing, so
		// "3" after the gap is never read and only 2 beans result.
		ExJson.resolvNews(app, beans, "{\"Variables\":{"
				+ "\"0\":{\"title\":\"t\",\"url\":\"u&tid=7\",\"fields\":\"a:4:{s:6:\\\"author\\\";s:4:\\\"王五\\\";s:8:\\\"authorid\\\";i:4;"
				+ "s:8:\\\"dateline\\\";s:10:\\\"1375755600\\\";s:8:\\\"typename\\\";s:2:\\\"彩票\\\";}\"},"
				+ "\"1\":{\"title\":\"t\",\"fields\":\"a:2:{s:8:\\\"dateline\\\";i:1375755601;s:8:\\\"typename\\\";i:3;}\"},"
				+ "\"3\":{\"title\":\"after a gap\"}}}", 9);
		assertEquals(2, beans.size());
		assertEquals("王五", beans.get(0).author);
		// Values in the serialized fields come out as text whether stored as s: or i:, so the
		// integer dateline keeps its digits; a typename given as i:3 and a missing author both
		// yield "", and bid is the 9 passed in.
		assertEquals("1375755600", beans.get(0).dateline);
		assertEquals("彩票", beans.get(0).typename);
		assertEquals("1375755601", beans.get(1).dateline);
		assertEquals("", beans.get(1).author);
		assertEquals("", beans.get(1).typename);
		assertEquals(9, beans.get(1).bid);
	}

	@Test
	public void tidIsTakenFromTheUrl() {
		// The tid is taken wherever it stands in the query and ends at the next &; a URL with no
		// tid gives "0".
		assertEquals("601", UtilString.getTidFromUrl("http://www.portal.example/forum.php?mod=viewthread&tid=601"));
		assertEquals("12", UtilString.getTidFromUrl("forum.php?mod=viewthread&tid=12&extra=page%3D1"));
		assertEquals("7", UtilString.getTidFromUrl("http://www.portal.example/forum.php?tid=7&mod=viewthread"));
		assertEquals("0", UtilString.getTidFromUrl("http://www.portal.example/portal.php?mod=view&aid=5"));
	}
}
