/*
 * End-to-end Robolectric tests of the forum screens: board paging, reading a thread, replies,
 * posting, collections, a member's own lists, topic filters and refused actions. Static helpers,
 * shared with the other test classes, find shown views by type, log in through the app's own Http
 * call, lay out and scroll lists, and build the activity a tap started. Tests drive widgets with
 * clicks and raw touch events, then poll with TestSupport.waitUntil, because replies arrive
 * asynchronously. setUp calls ForumApi.reset before every test, and the row counts asserted below
 * assume that fresh state.
 */
package com.lanvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.bean.CollectionBean;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.ToActivity;
import com.lanvalia.slidingmenu.SlidingRightMenu;
import com.lanvalia.utils.DbNote;
import com.lanvalia.widget.ImageLoaderView;
import com.lanvalia.widget.listview.BBSListView;
import com.lanvalia.widget.listview.FooterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.URLs;
import com.renvizo.app.widget.PopupToolbar;
import com.renvizo.bbs.activity.PostActivity;
import com.renvizo.bbs.activity.PostingActivity;
import com.renvizo.bbs.activity.TableActivity;
import com.renvizo.bbs.activity.TopicActivity;
import com.renvizo.bbs.activity.TopicDescActivity;
import com.renvizo.bbs.adapter.TopicReplyAdapter;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.view.EmotionInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.ForumApi;
import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		ForumApi.reset();
		// host is a bare Activity that serves only as the starting point for intents such as
		// ToActivity.reqTidDetail.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns every shown view of the given type under v in depth-first order, a parent before its
	 * children, so the first element is the outermost match.
	 */
	static <T extends View> List<T> all(View v, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		collect(v, cls, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
		// isShown leaves out views that are hidden themselves or sit under a hidden ancestor, so
		// lists on pages not on screen are skipped.
		if (cls.isInstance(v) && v.isShown()) out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), cls, out);
	}

	/** Logs in as the login screen does (its Http), so the session cookie and LoginConfigs are set. */
	static void login(String name, String password) {
		// Only onSuccess is overridden, so a failed login leaves the slot null and the assertion
		// below fails after 10 seconds.
		final String[] reply = new String[1];
		Http.doLogin(RuntimeEnvironment.getApplication(), name, password, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				reply[0] = content;
			}
		});
		assertTrue(TestSupport.waitUntil(() -> reply[0] != null, 10000));
		ExJson.resolvLogin(RuntimeEnvironment.getApplication(), reply[0]);
		// Every caller needs a session, so a wrong password stops the test here rather than at
		// some later step.
		assertTrue(AppContext.isLogin());
	}

	/** Scrolls a list to its last row and reports the stop, as a fling to the end does. */
	static void toBottom(ListView lv) {
		// The layout applies the selection to the child rows before the scroll listener hears
		// SCROLL_STATE_IDLE.
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Measures and lays out at a fixed 480x800, so views never attached to a laid-out window still
	 * get child rows.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** The activity a tap started (through ToActivity or startActivity), created and shown. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// The wait covers starts posted from background callbacks; getNextStartedActivity then
		// consumes the intent, so a later call sees the one after it.
		assertTrue(TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the tap opened some other screen; the activity is then built from that same
		// intent, so its extras reach it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static TableActivity openThread(Activity from, String tid) {
		ToActivity.reqTidDetail(from, tid);
		return started(from, TableActivity.class);
	}

	static int rows(ListView lv) {
		// Counts data rows only; for example, 5 threads plus a loading footer give an adapter
		// count of 6 and a result of 5.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void boardListPagesToTheEndOfTheBoard() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tvBBs).performClick();
		// The first shown BBSListView is the board list on the forum tab just opened.
		BBSListView board = all(main.getWindow().getDecorView(), BBSListView.class).get(0);
		final ListView lv = board.getRefreshableView();
		toBottom(lv);
		// A sixth row within one second of a single toBottom would mean that one scroll stop
		// fetched more than one page.
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 5, 10000));
		assertFalse("one page request at a time", TestSupport.waitUntil(() -> rows(lv) > 5, 1000));
		// Clicking the footer must start nothing; otherwise the started call below would pick up
		// that intent first.
		lv.performItemClick(all(board, FooterView.class).get(0), lv.getCount() - 1, 0); // the footer row opens nothing
		View row = lv.getAdapter().getView(0, null, lv);
		// The title carries tags built from the thread's attachment, digest, recommends and heats
		// values, as iconTagsFollowPictureDigestRecommendAndHeat checks directly.
		assertEquals("国安主场再胜，三连胜稳居榜首 [图] [钻_2] [荐_1] [火_2]", text(row, R.id.title_text));
		assertEquals("6 跟帖", text(row, R.id.replies_text));
		assertEquals("zhangsan", text(row, R.id.author_name_text));
		assertEquals("10小时前", text(row, R.id.lastpost_text));

		// A second scroll stop fetches the rest: 5 + 2 rows make the board's 7.
		toBottom(lv);
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 7, 10000));
		assertTrue("footer hidden once the board's 7 threads are in", all(board, FooterView.class).isEmpty());
		// row is the view built for position 0 earlier; the position passed is the first data row
		// after the headers, and that position decides which thread opens.
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		assertEquals("国安主场再胜，三连胜稳居榜首", ((TextView) started(main, TableActivity.class).findViewById(R.id.subject))
				.getText().toString());
	}

	@Test
	public void readThreadWithPicturesAndCommentPages() {
		// Thread 101 opens the way the app opens it, through ToActivity.reqTidDetail, so started
		// is needed to build the TableActivity.
		TableActivity table = openThread(host, "101");
		View root = table.getWindow().getDecorView();
		assertEquals("国安主场再胜，三连胜稳居榜首", ((TextView) table.findViewById(R.id.subject)).getText().toString());
		View body = table.findViewById(R.id.phoneHtmlView);
		assertEquals(1, all(body, ImageLoaderView.class).size());
		final ImageLoaderView picture = all(body, ImageLoaderView.class).get(0);
		// The click is repeated on every poll until one starts an activity, so the test does not
		// depend on when the first click takes effect.
		assertTrue(TestSupport.waitUntil(() -> {
			picture.performClick();
			return shadowOf(table).peekNextStartedActivity() != null;
		}, 10000));
		ZoomImageActivity zoom = started(table, ZoomImageActivity.class);
		final ImageView zoomed = (ImageView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		// Polls until the zoom view holds a decoded bitmap exactly 120 pixels wide.
		assertTrue(TestSupport.waitUntil(() -> zoomed.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth() == 120, 10000));
		assertEquals(2, all(body, com.lanvalia.widget.MyGifTextView.class).size());
		final ListView lv = (ListView) table.findViewById(R.id.lvComment);
		// The first comment page shows 4 rows; one scroll stop at the end adds 2 more.
		assertEquals(4, rows(lv));
		toBottom(lv);
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 6, 10000));
		// Opening the thread also records it as read in DbNote.
		assertTrue(DbNote.isReadTid("101"));
	}

	@Test
	public void replyToThreadAndToComment() throws Exception {
		// Replies need a logged-in member, so the login runs before the thread opens.
		login("lisi", "ls123456");
		TableActivity table = openThread(host, "102");
		EmotionInput input = (EmotionInput) table.findViewById(R.id.emotionInput);
		input.setEmoText("我也看好阿森纳");
		input.findViewById(R.id.btnSend).performClick();
		assertTrue(TestSupport.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ListView lv = (ListView) table.findViewById(R.id.lvComment);
		assertEquals(2, rows(lv));
		// A freshly opened copy of thread 102 also has 2 rows, so the reply reached the server and
		// not only the open screen.
		assertEquals(2, rows((ListView) openThread(host, "102").findViewById(R.id.lvComment)));

		// The toast is cleared so the next wait cannot pass on the first reply's toast.
		ShadowToast.reset();
		// Position headers + 1 is the second comment; its reply button points the next send at
		// that comment.
		View comment = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		comment.findViewById(R.id.tvReply).performClick();
		input.setEmoText("阿森纳的中场确实年轻");
		input.findViewById(R.id.btnSend).performClick();
		assertTrue(TestSupport.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		TableActivity again = openThread(host, "102");
		// A third row in a fresh copy shows that the reply to the comment was stored as well.
		assertEquals(3, rows((ListView) again.findViewById(R.id.lvComment)));
	}

	@Test
	public void postThreadThenBoardShowsIt() {
		login("wangwu", "ww123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tvBBs).performClick();
		// btn2 and then btnPost lead from the forum tab to the post screen, which is built from
		// the started intent.
		main.findViewById(R.id.btn2).performClick();
		main.findViewById(R.id.btnPost).performClick();
		PostActivity post = started(main, PostActivity.class);
		((EditText) post.findViewById(R.id.edTitle)).setText("球迷见面会报名");
		((EditText) post.findViewById(R.id.tvContent)).setText("周六下午三点，欢迎大家来报名参加。");
		post.findViewById(R.id.btn_send).performClick();
		// The post activity finishes itself after a successful send.
		assertTrue(TestSupport.waitUntil(post::isFinishing, 10000));
		BBSListView fans = null;
		// The loop keeps the last shown BBSListView in depth-first order, which the test expects
		// to be the board chosen through btn2.
		for (BBSListView b : all(main.getWindow().getDecorView(), BBSListView.class))
			fans = b;
		final ListView lv = fans.getRefreshableView();
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 2, 10000));
		// The new thread must come first; its title may be followed by icon tags, hence
		// startsWith.
		assertTrue(text(lv.getAdapter().getView(0, null, lv), R.id.title_text).startsWith("球迷见面会报名"));
	}

	@Test
	public void collectListOpenAndDelete() {
		login("admin", "admin888");
		TableActivity table = openThread(host, "103");
		table.findViewById(R.id.btn_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.base_list);
		// Item 1 of the popup's base_list is the entry that answers with the "收藏成功" toast.
		shadowOf(menu).performItemClick(1);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// A SlidingRightMenu is built on host only to click its lyMyMsg1 entry, which must start
		// CollectActivity.
		new SlidingRightMenu(host).findViewById(R.id.lyMyMsg1).performClick();
		CollectActivity collect = started(host, CollectActivity.class);
		ListView lv = (ListView) collect.findViewById(R.id.listView);
		// Idling the looper lets the collection list fill its rows before row 0 is read.
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(0);
		assertEquals("欧冠小组赛抽签结果出炉", text(row, R.id.title_text));
		row.performClick();
		// A short click opens the collected thread; started consumes that intent, so the
		// long-press check below starts from none.
		started(collect, TableActivity.class);

		long t = SystemClock.uptimeMillis();
		// Down, two seconds of looper time, then up makes a long press, which must show a confirm
		// dialog instead of opening the thread.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse("a long press opens no thread", TestSupport.waitUntil(() -> shadowOf(collect).peekNextStartedActivity() != null, 1500));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming removes the entry from both the list and the FinalDb table, as the two checks
		// below show.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(lv));
		assertTrue(AppContext.getFinalDb().findAll(CollectionBean.class).isEmpty());
	}

	@Test
	public void myTopicsAndMyReplies() {
		login("zhangsan", "zs123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// For a logged-in member, lyMyMsg0 opens the member's own thread list;
		// replyAndPostAskForLoginAndCheckTheirInput shows that a logged-out start goes to login
		// instead.
		main.findViewById(R.id.lyMyMsg0).performClick();
		MyTidActivity mine = started(main, MyTidActivity.class);
		final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.pullRefreshList))
				.getRefreshableView();
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 6, 10000));

		mine.findViewById(R.id.head_title_text).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.base_list);
		// Menu item 1 switches the list from 6 own threads to 2 replied ones.
		shadowOf(menu).performItemClick(1);
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 2, 10000));
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertTrue(text(row, R.id.title_text).startsWith("国安主场再胜"));
		row.performClick();
		assertEquals("国安主场再胜，三连胜稳居榜首", ((TextView) started(mine, TableActivity.class).findViewById(R.id.subject))
				.getText().toString());
	}

	@Test
	public void topicListFiltersPagesAndPosts() {
		login("zhangsan", "zs123456");
		Intent intent = new Intent(host, TopicActivity.class).putExtra("fid", 2).putExtra("forum_name", "足球论坛");
		// TopicActivity is built straight from an intent carrying fid 2 and a forum name, without
		// going through a forum list.
		TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		final ListView lv = ((com.renvizo.app.widget.PullToRefreshListView) topics.findViewById(R.id.refresh_list))
				.getRefreshableView();
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 5, 10000));
		toBottom(lv);
		// onScroll is sent by hand with the whole list as the visible range, and the next page is
		// expected from it.
		shadowOf(lv).getOnScrollListener().onScroll(lv, 0, lv.getChildCount(), lv.getCount());
		// Position 5 is the loading-more footer after 5 rows, so clicking it must start nothing.
		lv.performItemClick(null, 5, 0);
		assertNull("the loading-more footer opens nothing", shadowOf(topics).peekNextStartedActivity());
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 7, 10000));

		// After paging, position 5 is the sixth thread, which shows a read-permission toast
		// instead of opening.
		lv.performItemClick(null, 5, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("阅读权限高于20"));
		lv.performItemClick(null, 0, 0);
		TopicDescActivity desc = started(topics, TopicDescActivity.class);
		final ListView posts = (ListView) desc.findViewById(R.id.listView);
		assertTrue(TestSupport.waitUntil(() -> rows(posts) == 5, 10000));

		// The digest filter reloads the list down to 1 thread.
		topics.findViewById(R.id.filter_digest_text).performClick();
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 1, 10000));

		topics.findViewById(R.id.btn_edit).performClick();
		// The edit button's intent is consumed here and built directly as a PostingActivity.
		Intent edit = shadowOf(topics).getNextStartedActivity();
		PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, edit).setup().get();
		((EditText) posting.findViewById(R.id.edTitle)).setText("周末约球");
		((EditText) posting.findViewById(R.id.tvContent)).setText("周日上午朝阳公园，还差两个人。");
		posting.findViewById(R.id.btn_send).performClick();
		assertTrue(TestSupport.waitUntil(posting::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(posting).getResultCode());
		// Last-post order is chosen before the result arrives, so the new thread, being the latest
		// post, must come first in a list of 5.
		topics.findViewById(R.id.filter_lastpost_text).performClick();
		shadowOf(topics).receiveResult(edit, Activity.RESULT_OK, null);
		assertTrue(TestSupport.waitUntil(() -> rows(lv) == 5
				&& ((com.renvizo.app.model.Topic) lv.getAdapter().getItem(0)).subject.equals("周末约球"), 10000));
	}

	@Test
	public void linksGiveTheNewsOrThreadTheyName() {
		// Each link gives the id from its own query key: id for the news link, tid for the thread
		// link.
		URLs news = URLs.parseURL("http://www.scoreboard.example/news.aspx?id=123");
		assertEquals(URLs.URL_OBJ_TYPE_NEWS, news.objType);
		assertEquals(123, news.objId);
		assertEquals(456, URLs.parseURL("http://bbs.scoreboard.example/forum.php?mod=viewthread&tid=456").objId);
	}

	@Test
	public void commentRowShowsItsOwnMessageAfterReuse() {
		Comment first = comment("第一条"), second = comment("第二条");
		TopicReplyAdapter adapter = new TopicReplyAdapter(host);
		adapter.setList(java.util.Arrays.asList(first, second));
		ListView lv = new ListView(host);
		adapter.getView(1, null, lv);
		// Row 1 is built first and its message is parsed in the background, filling spanMessage;
		// row 0's view is then reused for position 1.
		assertTrue(TestSupport.waitUntil(() -> second.spanMessage != null, 10000));
		View row = adapter.getView(0, null, lv);
		adapter.getView(1, row, lv);
		assertTrue(TestSupport.waitUntil(() -> first.spanMessage != null, 10000));
		// The extra 200 ms lets any late result land; the reused row must still show the second
		// message.
		TestSupport.waitUntil(() -> false, 200);
		TextView content = (TextView) row.findViewById(R.id.reply_content_text);
		assertEquals("第二条", content.getVisibility() == View.VISIBLE ? content.getText().toString() : "(hidden)");

		// PopupToolbar is only built and given a null listener, to check that the call completes.
		new PopupToolbar(host, 3, 1) {
			public void doSupport() {}
			public void doOppose() {}
			public void doCopy() {}
			public void doReply() {}
			public void doCollect() {}
		}.setOnItemClickListener(null);
	}

	/**
	 * Every comment gets the same author fields, so only the message tells two rows apart.
	 */
	private static Comment comment(String message) {
		Comment c = new Comment();
		c.author = "lisi";
		c.authorid = 3;
		c.dateline = "1小时前";
		c.message = message;
		return c;
	}

	@Test
	public void iconTagsFollowPictureDigestRecommendAndHeat() throws Exception {
		List<com.lanvalia.bean.Topic> topics = new ArrayList<com.lanvalia.bean.Topic>();
		// The shared prefix holds the fields every row needs; each row then adds its own
		// attachment, digest, recommends and heats.
		String row = "{\"tid\":1,\"author\":\"a\",\"authorid\":1,\"subject\":\"s\",\"lastposter\":\"a\",\"views\":1,"
				+ "\"replies\":0,\"dbdateline\":1,\"dblastpost\":1,";
		ExJson.resolvTopic(host, topics, "{\"Variables\":{\"forum\":{\"fid\":2,\"name\":\"f\",\"threads\":4},\"forum_threadlist\":["
				+ row + "\"attachment\":2,\"digest\":1,\"recommends\":5,\"heats\":60}," + row + "\"attachment\":0,\"digest\":0,\"heats\":150},"
				+ row + "\"attachment\":0,\"digest\":3,\"recommends\":null,\"heats\":250}," + row + "\"attachment\":0,\"digest\":0,\"heats\":50}]}}");
		// Traced through the four rows: attachment 2 adds [图], digest 1 adds [钻_1], recommends 5
		// adds [荐_1] and heats 60 adds [火_1]. Heats 150 gives [火_2], and digest 3 with heats 250
		// gives [钻_3] [火_3]. Zero digest, no recommends and heats 50 give no tag at all.
		assertEquals("s [图] [钻_1] [荐_1] [火_1]", topics.get(0).subject);
		assertEquals("s [火_2]", topics.get(1).subject);
		assertEquals("s [钻_3] [火_3]", topics.get(2).subject);
		assertEquals("s", topics.get(3).subject);
	}

	@Test
	public void replyAndPostAskForLoginAndCheckTheirInput() {
		// The user is cleared first, so every send below ends at the login screen.
		AppContext.clearUser(host);
		TableActivity table = openThread(host, "102");
		EmotionInput input = (EmotionInput) table.findViewById(R.id.emotionInput);
		// The text ends in a surrogate pair for an emoji outside the forum's own set, and the send
		// is refused with a toast before any login check.
		input.setEmoText("说得好\uD83D\uDE00");
		input.findViewById(R.id.btnSend).performClick();
		assertEquals("不能发除论坛以外的表情！", ShadowToast.getTextOfLatestToast());
		input.setEmoText("说得好");
		input.findViewById(R.id.btnSend).performClick();
		started(table, com.lanvalia.app.activity.LoginActivity.class);

		PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent(host, PostActivity.class).putExtra("fid", 3))
				.setup().get();
		((EditText) post.findViewById(R.id.edTitle)).setText("标题");
		((EditText) post.findViewById(R.id.tvContent)).setText("太短了");
		post.findViewById(R.id.btn_send).performClick();
		// Content under 10 characters is refused before the login check; the longer text passes
		// the check and goes on to login.
		assertEquals("内容不得小于10个字符!", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.tvContent)).setText("这是一段足够长的帖子内容。");
		post.findViewById(R.id.btn_send).performClick();
		started(post, com.lanvalia.app.activity.LoginActivity.class);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lyMyMsg0).performClick();
		started(main, com.lanvalia.app.activity.LoginActivity.class);
	}

	@Test
	public void refusedReplyAndPostShowFailure() {
		login("lisi", "ls123456");
		// Thread 999 is built by hand and not fetched, so the reply to it is refused.
		TidDetailbean gone = new TidDetailbean();
		gone.tid = "999";
		TableActivity table = Robolectric.buildActivity(TableActivity.class,
				new Intent(host, TableActivity.class).putExtra("TidDetailbean", gone)).setup().get();
		EmotionInput input = (EmotionInput) table.findViewById(R.id.emotionInput);
		input.setEmoText("还有人吗");
		input.findViewById(R.id.btnSend).performClick();
		assertTrue(TestSupport.waitUntil(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Without a fid extra the post has no board, so the send fails and the activity stays
		// open.
		PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		((EditText) post.findViewById(R.id.edTitle)).setText("没有版块的帖子");
		((EditText) post.findViewById(R.id.tvContent)).setText("这是一段足够长的帖子内容。");
		post.findViewById(R.id.btn_send).performClick();
		assertTrue(TestSupport.waitUntil(() -> post.getString(R.string.post_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(post.isFinishing());
	}
}
