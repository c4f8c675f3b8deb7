/*
 * Runs the friends and private-message features under Robolectric. Each test logs in through the
 * app's own HTTP call, builds real views or activities, and waits for rows that asynchronous
 * replies from the local server fill in. Other members' actions are posted straight to the server
 * with their formhash. The pushes those actions queue are handed to the app with
 * FriendApi.deliverPushes, so a test can check how messages, pokes and friend events change the
 * conversation store, the lists and the notifications. AFinalDb holds the local conversation list
 * that several tests seed and read back.
 */
package com.renvizo.cyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.widget.MyGifTextView;
import com.renvizo.cyh.activity.BlacklistActivity;
import com.renvizo.cyh.activity.ChatHistoryActivity;
import com.renvizo.cyh.activity.ChattingActivity;
import com.renvizo.cyh.activity.OnlinePersonActivity;
import com.renvizo.cyh.activity.PersonInfoActivity;
import com.renvizo.cyh.activity.PokeActivity;
import com.renvizo.cyh.activity.SearchPersonActivity;
import com.renvizo.cyh.activity.StrangerBeFriendActivity;
import com.renvizo.cyh.bean.ChattedBean;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.AFinalDb;
import com.renvizo.cyh.view.EmotionInput;
import com.renvizo.cyh.view.FindFriendView;
import com.renvizo.cyh.view.FriendView;
import com.renvizo.cyh.view.listview.AllFriendListView;
import com.renvizo.cyh.view.listview.ChattedListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.android.tpush.XGPushManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CoreApi;
import standin.FriendApi;
import standin.TestSupport;

/** The friends/chat jobs of issue 8 through the app's own classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
	/**
	 * Shared by the helpers and set in setUp before any test body runs.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Resets the friend server data so pushes and calls from one test don't reach the next.
		FriendApi.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in through the login screen's call (cyh Http) and registers for pushes, as the login screen does. */
	private void login(String username, String password) {
		// The one-element array lets the anonymous handler pass the reply body out.
		final String[] reply = new String[1];
		Http.doLogin(app, username, password, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				reply[0] = content;
			}
		});
		assertTrue(TestSupport.waitUntil(() -> reply[0] != null, 10000));
		// resolvLogin stores the member from the reply, and the uid for push registration is read
		// back from LoginConfigs, so the two calls must run in this order.
		com.lanvalia.http.ExJson.resolvLogin(app, reply[0]);
		XGPushManager.registerPush(app, LoginConfigs.getMember_uid(app), null);
	}

	/** What another member does on the server (identified by formhash). */
	private static String as(int uid, String query, String... kv) throws Exception {
		// Member uid's formhash identifies the sender, so no login session is needed. kv holds
		// name/value pairs, each value URL-encoded as UTF-8: as(2, q, "touid", "1") posts
		// formhash=…&touid=1.
		StringBuilder body = new StringBuilder("formhash=" + CoreApi.member(uid).formhash());
		// An odd-length kv throws ArrayIndexOutOfBoundsException on its last name.
		for (int i = 0; i < kv.length; i += 2)
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://www.sportsforum.example/source/plugin/mobile/mobile.php?" + query).openConnection();
		// setDoOutput turns the request into a POST carrying the form body.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// try-with-resources closes the body stream before the response is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// Returns the raw body. An HTTP error status makes getInputStream throw, which fails the
		// test.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * extras holds key/value pairs added as string extras, and setup() runs create, start and
	 * resume.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v) && v.isShown()) return (V) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * Starting at the decor view also finds views added outside the content root.
	 */
	private static <V extends View> V find(Activity a, Class<V> cls) {
		return find(a.getWindow().getDecorView(), cls);
	}

	/**
	 * The adapter is used as getAdapter() returns it, so positions include any header rows.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 10 seconds for an exact count on the adapter as returned, header rows included.
	 */
	private static boolean waitRows(AdapterView<?> list, int n) {
		return TestSupport.waitUntil(() -> list.getAdapter().getCount() == n, 10000);
	}

	/**
	 * Lays the list out 4000 px tall so every loaded row fits and the last is visible. It then
	 * delivers the idle scroll state to the list's private listener, the path the lists use to
	 * load their next page.
	 */
	private static void scrolledToBottom(AbsListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Latest popup the application shadow recorded; call it after the click that opens the menu.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns null when no stored conversation has this uid, which the tests use to check
	 * deletions.
	 */
	private ChattedBean chatted(String uid) {
		for (ChattedBean b : AFinalDb.getChattedAll(app))
			if (b.uid.equals(uid)) return b;
		return null;
	}

	/**
	 * Each push is an array holding the title at index 0 and the payload at index 1.
	 */
	private static boolean hasPush(int uid, String title) {
		for (String[] p : FriendApi.pushesFor(uid))
			if (p[0].equals(title)) return true;
		return false;
	}

	@Test
	public void leftMenuOpensFriendsWithThreeTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The left-menu friends button shows FriendView inside MainActivity.
		main.findViewById(R.id.btnFriend).performClick();
		FriendView friends = find(main, FriendView.class);
		assertNotNull(friends);
		assertEquals("会话", text(friends, R.id.head_title_text));
		// find returns only shown views, so this passes when the all-friends list is absent or
		// hidden.
		assertNull("only the conversations page shows at first", find(main, AllFriendListView.class));
		friends.findViewById(R.id.tabFindFriend).performClick();
		assertEquals("找朋友", text(friends, R.id.head_title_text));
		FindFriendView find = find(main, FindFriendView.class);
		find.findViewById(R.id.lySearch).performClick();
		assertEquals(SearchPersonActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conversationsNewestFirstPinAndDelete() {
		login("admin", "admin888");
		// Times 200 > 100 > 50 give the order uid 3, uid 2, uid 4. The last argument is the state:
		// 0 shows the sent prefix and 2 the draft prefix. The call without it is the unread row
		// that shows ivNew.
		AFinalDb.saveChatted(app, "2", "zhangsan", "1700000100", "早", 0);
		AFinalDb.saveChatted(app, "3", "lisi", "1700000200", "晚上好");
		AFinalDb.saveChatted(app, "4", "wangwu", "1700000050", "没写完", 2);
		Activity a = activity();
		ChattedListView view = new ChattedListView(a);
		a.setContentView(view);
		ListView lv = view.getRefreshableView();
		assertTrue(waitRows(lv, 3));
		assertEquals("lisi", text(row(lv, 0), R.id.tvName));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ivNew).getVisibility());
		assertEquals("已发送:早", text(row(lv, 1), R.id.tvDes));
		assertEquals("草稿:没写完", text(row(lv, 2), R.id.tvDes));

		// Opening a draft conversation passes its text as the draft extra.
		lv.performItemClick(null, 2, 0);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("4", chat.getStringExtra("friend_uid"));
		assertEquals("没写完", chat.getStringExtra("draft"));

		// The listener must return true, so no item click follows the long press. Dialog item 0
		// then moves uid 4 from position 2 to the top despite its oldest time.
		assertTrue("the long press is consumed", lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitUntil(() -> false, 100);
		assertEquals("wangwu", text(row(lv, 0), R.id.tvName));

		// Dialog item 1 deletes the conversation: the row goes and the stored entry for uid 3 is
		// removed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitRows(lv, 2));
		assertNull(chatted("3"));
		// After a pull-to-refresh the count stays 2, so the deleted row does not come back.
		ReflectionHelpers.callInstanceMethod(view, "onPullReleased");
		assertFalse(view.onRefreshComplete());
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void manyConversationsWithEqualTimesSort() {
		login("admin", "admin888");
		// i % 2 gives only two distinct times across 32 rows. That size runs past the point where
		// Java's TimSort uses insertion sort alone, so ties also go through its merge steps. Row 0
		// is u1, the first row with the later time.
		for (int i = 0; i < 32; i++)
			AFinalDb.saveChatted(app, "" + (100 + i), "u" + i, "" + (1700000000 + i % 2), "早");
		Activity a = activity();
		ChattedListView view = new ChattedListView(a);
		a.setContentView(view);
		ListView lv = view.getRefreshableView();
		assertTrue(waitRows(lv, 32));
		assertEquals("u1", text(row(lv, 0), R.id.tvName));
	}

	@Test
	public void allFriendsPagedWithFollowToggle() {
		login("admin", "admin888");
		Activity a = activity();
		AllFriendListView view = new AllFriendListView(a);
		a.setContentView(view);
		ListView lv = view.getRefreshableView();
		// Page requests show up in the server's call log as friend//1, friend//2 and so on.
		assertTrue(TestSupport.waitUntil(() -> FriendApi.calls.contains("friend//1"), 10000));
		// A short wait for rows; its result is not asserted.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 2, 500);
		// Scrolling to the bottom loads page 2. A second scroll must not request page 3, so paging
		// stops once the server has no more.
		scrolledToBottom(lv);
		assertTrue(TestSupport.waitUntil(() -> FriendApi.calls.contains("friend//2"), 10000));
		TestSupport.waitUntil(() -> false, 300);
		scrolledToBottom(lv);
		TestSupport.waitUntil(() -> false, 300);
		assertFalse(FriendApi.calls.contains("friend//3"));

		View first = row(lv, 0);
		assertEquals("zhangsan", text(first, R.id.tvName));
		// the profile screen offers add-friend only to members the friends list doesn't hold
		assertTrue(com.lanvalia.AppContext.getInstance().getUserDB().isExist(2));
		assertTrue(com.lanvalia.AppContext.getInstance().getUserDB().isExist(4));
		assertFalse(com.lanvalia.AppContext.getInstance().getUserDB().isExist(1));
		// The wait for friend_follow confirms the first toggle's request went out before the
		// second tap.
		first.findViewById(R.id.tvSwitch).performClick();
		assertTrue(TestSupport.waitUntil(() -> FriendApi.calls.contains("friend_follow//"), 10000));
		TestSupport.waitUntil(() -> false, 300);
		row(lv, 1).findViewById(R.id.tvSwitch).performClick();
		TestSupport.waitUntil(() -> false, 500);
		// A single combined string reports both follow values on failure: after the taps, uid 2
		// reads 0 and uid 3 reads 1.
		assertEquals("[follow 2=0, follow 3=1]", "[follow 2=" + followOf(lv, 0) + ", follow 3=" + followOf(lv, 1) + "]");
		// Clicking at getHeaderViewsCount() skips any header rows, so the first friend opens with
		// uid 2.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("friend_uid"));
	}

	/**
	 * follow is a string field of the Person at that adapter position.
	 */
	private static String followOf(ListView lv, int position) {
		return ((com.renvizo.cyh.bean.Person) lv.getAdapter().getItem(position)).follow;
	}

	/**
	 * Types through the input's own setter and taps its send button, the path a user takes.
	 */
	private static void send(Activity chat, String text) {
		EmotionInput input = find(chat, EmotionInput.class);
		input.setEmoText(text);
		input.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void chatLoadsSendsAndReceives() throws Exception {
		login("admin", "admin888");
		ActivityController<ChattingActivity> c = start(ChattingActivity.class, "friend_uid", "2", "friend_username", "zhangsan");
		ListView lv = find(c.get(), ListView.class);
		// Two earlier messages load from the server.
		assertTrue(waitRows(lv, 2));
		assertEquals("比赛开始了", ((MyGifTextView) row(lv, 0).findViewById(R.id.myGifTextView)).getText().toString());

		// A system emoji is refused with a toast and nothing is sent. Forum smiley codes such as
		// :8bo1: are accepted.
		send(c.get(), "😀");
		assertEquals("不能发除论坛以外的表情！", toast());
		send(c.get(), "好 :8bo1:");
		// The server pushes the message to uid 2. The new row at position 2 then drops its spinner
		// and shows no failure icon.
		assertTrue(TestSupport.waitUntil(() -> hasPush(2, "message"), 10000));
		assertTrue(TestSupport.waitUntil(() -> row(lv, 2).findViewById(R.id.pbLoading).getVisibility() == View.GONE, 10000));
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.ivSendFail).getVisibility());
		// Read back as member 2, the smiley code was sent as its image path; replace undoes the
		// JSON-escaped slashes.
		assertTrue(as(2, "module=mypm&subop=view", "touid", "1").replace("\\/", "/").contains("oniontou1/1.gif"));

		// Member 2 replies, and deliverPushes hands its one queued push to the app, which adds it
		// as row 3.
		as(2, "module=sendpm&ac=pm&op=send&inajax=1", "touid", "1", "message", "晚上见");
		assertEquals(1, FriendApi.deliverPushes(app));
		assertTrue(waitRows(lv, 4));
		assertEquals("晚上见", ((MyGifTextView) row(lv, 3).findViewById(R.id.myGifTextView)).getText().toString());
		// After the activity is destroyed, the stored conversation holds the reply as its last
		// message, marked both received and read.
		c.pause().stop().destroy();
		ChattedBean bean = chatted("2");
		assertEquals("晚上见", bean.lastMsg);
		assertTrue(bean.isReceive && bean.isRead);
	}

	@Test
	public void failedSendRetriesFromItsIcon() throws Exception {
		login("wangwu", "ww123456");
		ActivityController<ChattingActivity> c = start(ChattingActivity.class, "friend_uid", "3", "friend_username", "lisi");
		ListView lv = find(c.get(), ListView.class);
		// The conversation starts empty.
		assertTrue(waitRows(lv, 0));
		send(c.get(), "还在生气吗");
		// The first send fails, and its row shows the failure icon.
		assertTrue(TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1
				&& row(lv, 0).findViewById(R.id.ivSendFail).getVisibility() == View.VISIBLE, 10000));
		// Member 3 removes member 4 from its blacklist, after which a resend succeeds.
		as(3, "module=friend_request&ac=friend&op=blacklist&subop=delete&start=", "uid", "4");
		// The resend is started from the failed row's own icon.
		row(lv, 0).findViewById(R.id.ivSendFail).performClick();
		assertTrue(TestSupport.waitUntil(() -> hasPush(3, "message"), 10000));
		TestSupport.waitUntil(() -> false, 300);
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ivSendFail).getVisibility());
		c.pause().stop().destroy();
		// State 0 is the stored value after a successful send.
		assertEquals(0, chatted("3").state);
	}

	@Test
	public void historyPagesBackAndForth() {
		login("admin", "admin888");
		ActivityController<ChattingActivity> c = start(ChattingActivity.class, "friend_uid", "2", "friend_username", "zhangsan");
		assertTrue(waitRows(find(c.get(), ListView.class), 2));
		// The history menu item starts ChatHistoryActivity, which opens on the last of 3 pages.
		menu(c.get(), R.id.btnHistory);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatHistoryActivity.class.getName(), intent.getComponent().getClassName());
		Activity h = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
		TextView label = (TextView) h.findViewById(R.id.tvPageDes);
		assertTrue(TestSupport.waitUntil(() -> label.getText().toString().equals("第3页 / 共3页"), 10000));
		// The left button steps back one page at a time.
		h.findViewById(R.id.btnLeftPage).performClick();
		assertTrue(TestSupport.waitUntil(() -> label.getText().toString().equals("第2页 / 共3页"), 10000));
		h.findViewById(R.id.btnLeftPage).performClick();
		assertTrue(TestSupport.waitUntil(() -> label.getText().toString().equals("第1页 / 共3页"), 10000));
		ListView lv = find(h, ListView.class);
		// Row 2 of page 1 keeps the smiley code in its text and carries one ImageSpan over it, so
		// the code is drawn as an image.
		Spanned smiley = (Spanned) ((MyGifTextView) row(lv, 2).findViewById(R.id.myGifTextView)).getText();
		assertEquals("今晚看球吗 :8bo3:", smiley.toString());
		assertEquals(1, smiley.getSpans(0, smiley.length(), ImageSpan.class).length);
		// The left button on page 1 loads nothing and shows a toast instead.
		h.findViewById(R.id.btnLeftPage).performClick();
		assertEquals("最后一页", toast());
		h.findViewById(R.id.btnRightPage).performClick();
		assertTrue(TestSupport.waitUntil(() -> label.getText().toString().equals("第2页 / 共3页"), 10000));
	}

	/**
	 * Opens the chat's popup menu, then taps the given button inside the latest popup.
	 */
	private void menu(Activity chat, int button) {
		chat.findViewById(R.id.btnMenu).performClick();
		popup().getContentView().findViewById(button).performClick();
	}

	@Test
	public void friendMenuPokeDeleteBlacklist() throws Exception {
		login("admin", "admin888");
		ActivityController<ChattingActivity> c = start(ChattingActivity.class, "friend_uid", "3", "friend_username", "lisi");
		// Waits for the message load so the menu acts on a loaded chat; the extra 200 ms lets its
		// reply be handled.
		assertTrue(TestSupport.waitUntil(() -> FriendApi.calls.contains("mypm//"), 10000));
		TestSupport.waitUntil(() -> false, 200);
		menu(c.get(), R.id.btnPoke);
		Intent poke = shadowOf(app).getNextStartedActivity();
		assertEquals("3", poke.getStringExtra("friend_uid"));
		Activity p = Robolectric.buildActivity(PokeActivity.class, poke).setup().get();
		GridView grid = find(p, GridView.class);
		// Picks icon 2, so the pushed payload must carry iconid 2 along with the note.
		grid.performItemClick(null, 2, 0);
		((EditText) p.findViewById(R.id.note)).setText("好久不见");
		p.findViewById(R.id.btnPoke).performClick();
		// The poke screen finishes itself once the server accepts the poke.
		assertTrue(TestSupport.waitUntil(p::isFinishing, 10000));
		assertEquals("已经成功向 lisi 打招呼", toast());
		assertTrue(FriendApi.pushesFor(3).get(0)[1].contains("\"iconid\":\"2\""));

		// Seeds a conversation so that deleting the friend can be seen to remove it.
		AFinalDb.saveChatted(app, "3", "lisi", "1700000200", "晚上好");
		// Deleting the friend finishes the chat and pushes friend_ignore to uid 3. After destroy,
		// the stored conversation is gone.
		menu(c.get(), R.id.btnDel);
		assertTrue(TestSupport.waitUntil(c.get()::isFinishing, 10000));
		assertTrue(hasPush(3, "friend_ignore"));
		c.pause().stop().destroy();
		assertNull(chatted("3"));

		ActivityController<ChattingActivity> c4 = start(ChattingActivity.class, "friend_uid", "4", "friend_username", "wangwu");
		TestSupport.waitUntil(() -> false, 300);
		// Blacklisting finishes the chat and pushes to uid 4, and member 1's server blacklist then
		// lists that member.
		menu(c4.get(), R.id.btnBlackList);
		assertTrue(TestSupport.waitUntil(c4.get()::isFinishing, 10000));
		assertTrue(hasPush(4, "friend_blacklist"));
		assertTrue(as(1, "module=friend&view=blacklist", "page", "1").contains("wangwu"));
	}

	@Test
	public void findFriendsSearchAndPeopleGrids() throws Exception {
		login("admin", "admin888");
		Activity s = start(SearchPersonActivity.class).get();
		// An empty keyword is rejected with a toast before any request.
		s.findViewById(R.id.btnSearch).performClick();
		assertEquals("搜索框不能为空!", toast());
		((EditText) s.findViewById(R.id.edKeyword)).setText("li");
		s.findViewById(R.id.btnSearch).performClick();
		GridView grid = find(s, GridView.class);
		// One member matches the keyword, and tapping it opens PersonInfoActivity for uid 3.
		assertTrue(waitRows(grid, 1));
		grid.performItemClick(null, 0, 0);
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("3", info.getStringExtra("uid"));

		GridView online = find(start(OnlinePersonActivity.class).get(), GridView.class);
		assertTrue(TestSupport.waitUntil(() -> online.getAdapter().getCount() > 0, 10000));
		// Names are joined with a trailing |, so the check needs the name to end at that point.
		String names = "";
		for (int i = 0; i < online.getAdapter().getCount(); i++)
			names += text(row(online, i), R.id.tvName) + "|";
		assertTrue(names, names.contains("lisi|"));
	}

	@Test
	public void friendRequestApprovedAndBlacklistRemoved() {
		login("zhangsan", "zs123456");
		Activity s = start(StrangerBeFriendActivity.class).get();
		ListView lv = find(s, ListView.class);
		// More than one request is listed, and row 0 carries its note.
		assertTrue(TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 1, 10000));
		assertEquals("你好，加个好友吧", text(row(lv, 0), R.id.note));
		lv.performItemClick(null, 0, 0);
		// Approving row 0 pushes friend_add2 to uid 4 and leaves one request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> hasPush(4, "friend_add2"), 10000));
		assertTrue(waitRows(lv, 1));

		// A second login replaces the stored user within the same test.
		login("lisi", "ls123456");
		GridView grid = find(start(BlacklistActivity.class).get(), GridView.class);
		assertTrue(waitRows(grid, 1));
		grid.performItemClick(null, 0, 0);
		// Confirming removes the only blacklisted member and pushes friend_blacklist2 to uid 4.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitRows(grid, 0));
		assertTrue(hasPush(4, "friend_blacklist2"));
	}

	@Test
	public void profileShowsBetStatsAndSendsFriendRequest() {
		login("zhangsan", "zs123456");
		Activity p = start(PersonInfoActivity.class, "uid", "3", "username", "lisi").get();
		TextView rate = (TextView) p.findViewById(R.id.tvRate);
		// Waiting for the rate text means the stats reply has arrived.
		assertTrue(TestSupport.waitUntil(() -> rate.getText().length() > 0, 10000));
		// Joining the six fields reports all of them at once on failure.
		assertEquals("2 1500 赢12 输12 0.0 50%", text(p, R.id.rank) + " " + text(p, R.id.total) + " " + text(p, R.id.win)
				+ " " + text(p, R.id.lose) + " " + text(p, R.id.tvWinLose) + " " + rate.getText());

		Activity w = start(PersonInfoActivity.class, "uid", "4", "username", "wangwu").get();
		// The pop menu's make-friend button opens a dialog whose EditText holds the request note.
		w.findViewById(R.id.btnPopMenu).performClick();
		popup().getContentView().findViewById(R.id.btnMakeFriend).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("一起看球");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> "好友请求已发送，请等待对方验证".equals(toast()), 10000));
		// The note reaches uid 4 inside the push payload.
		assertTrue(FriendApi.pushesFor(4).get(0)[1].contains("一起看球"));
	}

	/**
	 * Overload for activities, chosen over the View version by the static type of the first
	 * argument.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pushesReachConversationsNotificationsAndPokeAlert() throws Exception {
		login("admin", "admin888");
		NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
		// Member 2 sends a message, and members 3 and 4 each send a poke; all three pushes are
		// delivered together.
		as(2, "module=sendpm&ac=pm&op=send&inajax=1", "touid", "1", "message", "在吗 :8bo2:");
		as(3, "module=friend_poke&ac=poke&op=send", "uid", "1", "iconid", "2", "note", "早");
		as(4, "module=friend_poke&ac=poke&op=send", "uid", "1", "iconid", "3", "note", "嗨");
		assertEquals(3, FriendApi.deliverPushes(app));
		TestSupport.waitUntil(() -> false, 200);
		// The message updates the stored conversation and leaves it unread.
		ChattedBean bean = chatted("2");
		assertEquals("在吗 :8bo2:", bean.lastMsg);
		assertFalse(bean.isRead);
		assertNotNull(shadowOf(nm).getNotification(2));
		// Three notifications: one message and two pokes.
		assertEquals(3, shadowOf(nm).size());

		// the earlier poke's notification keeps its own sender after the later one
		app.sendBroadcast(shadowOf(poke(nm, "lisi").contentIntent).getSavedIntent());
		TestSupport.waitUntil(() -> false, 200);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("lisi向您打招呼", shadowOf(alert).getTitle().toString());
		assertEquals(2, shadowOf(nm).size());
		assertNull(poke(nm, "lisi"));
		assertNotNull(poke(nm, "wangwu"));
	}

	/**
	 * Matches on the ticker prefix. String.valueOf turns a null ticker into the text null, which
	 * never matches.
	 */
	private static android.app.Notification poke(NotificationManager nm, String from) {
		for (android.app.Notification n : shadowOf(nm).getAllNotifications())
			if (String.valueOf(n.tickerText).startsWith(from + "向您打招呼")) return n;
		return null;
	}

	@Test
	public void pushRoutingByTitle() throws Exception {
		login("admin", "admin888");
		NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
		AFinalDb.saveChatted(app, "3", "lisi", "1700000200", "晚上好");
		AFinalDb.saveChatted(app, "4", "wangwu", "1700000300", "明天见");
		Activity a = activity();
		AllFriendListView friends = new AllFriendListView(a);
		a.setContentView(friends);
		ListView lv = friends.getRefreshableView();
		// The friends list loads 3 rows.
		assertTrue(waitRows(lv, 3));
		// A push with an unknown title changes nothing: no notification and no stored conversation
		// for uid 2.
		XGPushManager.deliver(app, "unknown", "{\"userid\":\"2\",\"author\":\"zhangsan\"}");
		// Member 3 ignores member 1. Delivering that push removes uid 3 from the list and from the
		// store, with no notification.
		as(3, "module=friend_request&ac=friend&op=ignore&confirm=1&inajax=1", "uid", "1");
		assertEquals(1, FriendApi.deliverPushes(app));
		assertTrue(waitRows(lv, 2));
		assertNull(chatted("3"));
		assertEquals(0, shadowOf(nm).size());

		// Four actions follow: member 3 re-requests, member 1 requests, member 3 approves, and
		// member 4 blacklists member 1. They queue three pushes.
		as(3, "module=friend_request&ac=friend&op=add&inajax=1", "uid", "1", "addsubmit", "true", "note", "再做朋友");
		as(1, "module=friend_request&ac=friend&op=add&inajax=1", "uid", "3", "addsubmit", "true", "note", "好");
		as(3, "module=friend_request&ac=friend&op=add&inajax=1", "uid", "1", "add2submit", "true");
		as(4, "module=friend_request&ac=friend&op=blacklist", "username", "admin", "blacklistsubmit", "true");
		assertEquals(3, FriendApi.deliverPushes(app));
		// uid 3 is back in the list. The notifications for uids 3 and 4 use ids 33 (3 * 11) and 56
		// (4 * 14).
		assertTrue(waitRows(lv, 3));
		assertNotNull(shadowOf(nm).getNotification(3 * 11));
		assertNotNull(shadowOf(nm).getNotification(4 * 14));
		// The blacklisting member's conversation is removed, and uid 2 never got one.
		assertNull(chatted("4"));
		assertNull(chatted("2"));
	}
}
