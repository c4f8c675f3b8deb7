/*
 * Checks the member screens (login, saved accounts, profiles, favourites, feedback, settings,
 * update check and image viewer) by building the app's activities with Robolectric and driving
 * their views, with account data taken from CoreApi. setUp calls TestSupport.server() and clears
 * the current user, so every test starts logged out. Activities that the code under test starts
 * are only queued on the application's shadow; next() reads the queued intent and start() builds
 * the activity from it. Asynchronous answers are awaited with TestSupport.waitUntil, whose boolean
 * result says whether the condition held before the timeout.
 */
package com.lanvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.bean.LoginRecord;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.http.ExJson;
import com.lanvalia.service.DownloadService;
import com.lanvalia.slidingmenu.SlidingRightMenu;
import com.lanvalia.utils.UpdateManager;
import com.lanvalia.widget.HtmlTextView;
import com.lanvalia.widget.TestLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvizo.app.db.DBOpenHelper;
import com.renvizo.app.db.FavorDAO;
import com.renvizo.app.model.News;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.bbs.activity.TopicDescActivity;
import com.renvizo.news.activity.NewsDescActivity;

import java.io.File;
import java.net.URL;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CoreApi;
import standin.TestSupport;

/** The member corner jobs of issue 9 through the app's own classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberCornerTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Without this a login from an earlier test would carry over and change which screens
		// open.
		AppContext.clearUser(app);
	}

	/**
	 * A bare activity used only as a host context for menus, layouts and dialogs.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Intent intent(Class<?> cls) {
		return new Intent(app, cls);
	}

	/**
	 * Pops the next queued start intent from the application shadow; Robolectric returns null when
	 * none is queued.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Looks through the decor view, so ids anywhere in the window are found.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Compares as s.equals(...), so a missing toast gives false instead of an exception while
	 * polling.
	 */
	private static boolean toastIs(String s) {
		return TestSupport.waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * Returns right after the click without waiting; each caller chooses what to wait for.
	 */
	private LoginActivity login(String name, String pwd, boolean keep) {
		LoginActivity a = start(LoginActivity.class, intent(LoginActivity.class));
		type(a, R.id.login_username, name);
		type(a, R.id.login_password, pwd);
		((CheckBox) a.findViewById(R.id.ckb_keepLogin)).setChecked(keep);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	private void loggedIn(String name, String pwd) {
		// Always ticks keep-login and fails the test if the login screen has not finished within
		// 10 s.
		assertTrue(TestSupport.waitUntil(login(name, pwd, true)::isFinishing, 10000));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyFieldIsRefused() {
		LoginActivity a = login("lisi", "", true);
		// Checked without waiting, so the empty-field refusal must show its toast during the click
		// itself.
		assertEquals("账号或者密码不能为空", ShadowToast.getTextOfLatestToast());
		a = login("lisi", "wrong", true);
		// String.valueOf turns a missing toast into the text "null", so startsWith never throws
		// while polling.
		assertTrue(TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"), 10000));
		assertFalse(a.isFinishing());
		assertFalse(AppContext.isLogin());

		a.findViewById(R.id.btn_register).performClick();
		Intent web = next();
		// The register button must pass the REGISTER action, and the web screen must then load
		// URLs.getRegisterUrl().
		assertEquals(WebViewActivity.REGISTER, web.getIntExtra("action", 0));
		WebViewActivity w = start(WebViewActivity.class, web);
		assertEquals(URLs.getRegisterUrl(), shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void rejectedSecondLoginAnswerClosesTheSpinnerAndSaysWhy() {
		CoreApi.Member lisi = CoreApi.memberByName("lisi");
		// The hook removes the member once the first login answer is sent, so the follow-up
		// request the test name refers to finds no such member; finally clears the hook and adds
		// the member back for other tests.
		CoreApi.afterLogin = () -> CoreApi.members.remove(lisi);
		try {
			LoginActivity a = login("lisi", "ls123456", true);
			assertTrue(TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"), 10000));
			// The latest dialog is the progress spinner, which must be dismissed on failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(a.isFinishing());
		} finally {
			CoreApi.afterLogin = null;
			CoreApi.members.add(lisi);
		}
	}

	@Test
	public void savedAccountLoginRemembersAccountsForTheDropdown() {
		// A separate login screen from this package's LoginActivity, with its own ids and a stored
		// account list.
		com.lanvalia.LoginActivity a = start(com.lanvalia.LoginActivity.class, intent(com.lanvalia.LoginActivity.class));
		type(a, R.id.etLoginZh, "wangwu");
		type(a, R.id.etPwd, "ww123456");
		((CheckBox) a.findViewById(R.id.cbRenember)).setChecked(false);
		a.findViewById(R.id.btnLogin).performClick();
		assertTrue(TestSupport.waitUntil(a::isFinishing, 10000));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		// Accounts are kept as LoginRecord rows in the FinalDb database; with remember unticked
		// the row is kept but its password is empty.
		List<LoginRecord> saved = FinalDb.create(app).findAll(LoginRecord.class);
		assertEquals(1, saved.size());
		assertEquals("", saved.get(0).getPwd());

		a = start(com.lanvalia.LoginActivity.class, intent(com.lanvalia.LoginActivity.class));
		assertEquals("wangwu", text(a, R.id.etLoginZh));
		type(a, R.id.etPwd, "ww123456");
		((CheckBox) a.findViewById(R.id.cbRenember)).setChecked(true);
		a.findViewById(R.id.btnLogin).performClick();
		assertTrue(TestSupport.waitUntil(a::isFinishing, 10000));
		// Logging in again with the same account must update that row, so the count stays one
		// while the password is now stored.
		saved = FinalDb.create(app).findAll(LoginRecord.class);
		assertEquals(1, saved.size());
		assertEquals("ww123456", saved.get(0).getPwd());

		a = start(com.lanvalia.LoginActivity.class, intent(com.lanvalia.LoginActivity.class));
		// The account field is emptied first so that picking from the dropdown visibly refills it.
		type(a, R.id.etLoginZh, "");
		a.findViewById(R.id.ivZhList).performClick();
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		ListView list = p.getContentView().findViewById(R.id.login_lv);
		// The tap goes to the name TextView inside a row built through getView, where the row's
		// click listener sits, not to the ListView item.
		list.getAdapter().getView(0, null, list).findViewById(R.id.textViewName).performClick();
		assertEquals("wangwu", text(a, R.id.etLoginZh));
		assertEquals("ww123456", text(a, R.id.etPwd));
	}

	@Test
	public void profileOfAnotherMemberOffersFriendAndOwnProfileLogsOut() throws Exception {
		loggedIn("zhangsan", "zs123456");
		// The uid extra is an int; member 4 is someone other than the logged-in user, so the
		// logout button must be hidden.
		UserProfileActivity p = start(UserProfileActivity.class, intent(UserProfileActivity.class).putExtra("uid", 4));
		assertTrue(TestSupport.waitUntil(() -> text(p, R.id.user_nickname_text).equals("wangwu"), 10000));
		assertEquals("排名：第4名", text(p, R.id.user_rank_text));
		assertEquals("胜率：0%", text(p, R.id.user_shenglv_text));
		assertEquals(View.GONE, p.findViewById(R.id.btn_logout).getVisibility());
		p.findViewById(R.id.btn_more).performClick();
		ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.base_list);
		// The first entry of the more menu sends a friend request.
		menu.performItemClick(null, 0, 0);
		// The request is confirmed on the server side: member 4's pending requests must name uid
		// 2, the logged-in member.
		assertTrue(TestSupport.waitUntil(() -> requestsOf(4).contains("\"fuid\":\"2\""), 10000));

		// uid 2 is the logged-in member's own profile, which offers logout.
		UserProfileActivity own = start(UserProfileActivity.class, intent(UserProfileActivity.class).putExtra("uid", 2));
		own.findViewById(R.id.btn_logout).performClick();
		assertTrue(TestSupport.waitUntil(own::isFinishing, 10000));
		assertFalse(AppContext.isLogin());
	}

	private static String requestsOf(int uid) {
		try {
			return get("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=friend_request&op=request&formhash="
					+ CoreApi.member(uid).formhash());
		} catch (Exception e) {
			// Any failure yields an empty string, so a polling caller keeps waiting instead of
			// throwing.
			return "";
		}
	}

	private static String get(String url) throws Exception {
		// Reads the whole body and decodes it as UTF-8; InputStream.readAllBytes needs Java 9 or
		// later.
		return new String(new URL(url).openConnection().getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void favouritesListOpenAndDeleteByLongPress() {
		// The DAO is built only for its constructor's effect, ahead of the raw inserts into
		// t_favor.
		new FavorDAO(app);
		// One ContentValues is reused, so later puts overwrite keys: the rows are typeid 1/favorid
		// 11, 3/101 and 2/101, the last keeping the first row's digest.
		ContentValues v = new ContentValues();
		v.put("typeid", 1);
		v.put("favorid", 11);
		v.put("title", "国安主场大胜");
		v.put("digest", "三球完胜");
		DBOpenHelper.getInstance(app).getDb(true).insert("t_favor", null, v);
		v.put("typeid", 3);
		v.put("favorid", 101);
		v.put("title", "竞猜讨论帖");
		DBOpenHelper.getInstance(app).getDb(true).insert("t_favor", null, v);
		v.put("typeid", 2);
		v.put("title", "同号的版块");
		DBOpenHelper.getInstance(app).getDb(true).insert("t_favor", null, v);

		MyFavorActivity a = start(MyFavorActivity.class, intent(MyFavorActivity.class));
		ListView list = a.getListView();
		// The list opens on type 1, so only the first inserted row is shown.
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		assertEquals("国安主场大胜", text(list.getAdapter().getView(0, null, list), R.id.title_text));
		list.performItemClick(null, 0, 0);
		Intent news = next();
		assertEquals(NewsDescActivity.class.getName(), news.getComponent().getClassName());
		// The news screen receives a News object in the "obj" extra whose id is the favorid, 11.
		assertEquals(11, ((News) news.getSerializableExtra("obj")).id);

		// The title opens a type picker; position 2 switches the list to the type-3 rows.
		a.findViewById(R.id.head_title_text).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.base_list)).performItemClick(null, 2, 0);
		// a row tapped while the other type loads still opens what it shows
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
			if (list.getAdapter().getCount() != 1) break;
		list.performItemClick(null, 0, 0);
		assertEquals(NewsDescActivity.class.getName(), next().getComponent().getClassName());
		// Once the reload is done the title changes and row 0 is the type-3 favourite, which opens
		// a topic with tid 101.
		assertTrue(TestSupport.waitUntil(() -> text(a, R.id.head_title_text).equals("收藏的帖子"), 10000));
		list.performItemClick(null, 0, 0);
		Intent topic = next();
		assertEquals(TopicDescActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(101, topic.getIntExtra("tid", 0));
		// The long-press listener must return true so the press is not also handled as a tap.
		assertTrue("long press consumed", list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0, 10000));
		// Deleting must match on typeid as well as favorid: the type-2 row shares favorid 101 and
		// has to survive.
		assertEquals(0, new FavorDAO(app).queryForList("typeid = ? ", new String[] { "3" }).size());
		assertEquals("the forum favourite of the same id stays", 1,
				new FavorDAO(app).queryForList("typeid = ? ", new String[] { "2" }).size());
	}

	@Test
	public void feedbackNeedsTextAndPostsAThread() throws Exception {
		FeedbackActivity a = start(FeedbackActivity.class, intent(FeedbackActivity.class));
		a.findViewById(R.id.btn_post).performClick();
		// Posting while logged out opens the login screen instead of sending.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loggedIn("admin", "admin888");
		a.findViewById(R.id.btn_post).performClick();
		// The empty-message check runs before any request, so the toast is read at once.
		assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.message, "比分刷新太慢");
		type(a, R.id.email, "fan@example.com");
		a.findViewById(R.id.btn_post).performClick();
		assertTrue(toastIs("提交成功!"));
		assertTrue(a.isFinishing());
		// The new thread must appear in the forum listing fetched straight from the server.
		assertTrue(get("http://www.sportsforum.example/source/plugin/mobile/mobile.php?module=forumdisplay&fid=4")
				.contains("APP意见反馈"));
	}

	@Test
	public void settingsFromRightMenuSaveKeepLoginAndOpenFeedback() {
		// The right menu is hosted in a bare activity; its item 0 opens the settings screen.
		Activity host = activity();
		SlidingRightMenu menu = new SlidingRightMenu(host);
		host.setContentView(menu);
		ListView list = menu.findViewById(R.id.right_list);
		list.performItemClick(null, 0, 0);
		SettingActivity s = start(SettingActivity.class, next());
		CheckBox keep = s.findViewById(R.id.ckb_keep_login);
		// setUp cleared the user, so keep-login starts unticked.
		assertFalse(keep.isChecked());
		keep.performClick();
		// Read with default false, so only a stored true passes.
		assertTrue(PrefUtil.getBotiPref(app).getBoolean("keep_login", false));
		s.findViewById(R.id.feedback_text).performClick();
		assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void updateOffersNewVersionIgnoresItOnAutoCheckAndDownloadsTheApk() {
		Activity a = activity();
		// Tapping the version line on a fresh menu runs a manual update check.
		new SlidingRightMenu(a).findViewById(R.id.version_text).performClick();
		assertTrue(TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.0", text(d.getWindow().getDecorView(), R.id.tvVersionName));
		d.getWindow().getDecorView().findViewById(R.id.btn_cancel).performClick();
		// Cancelling the offer stores version 2 as ignored.
		assertEquals(2, com.lanvalia.utils.PrefUtil.getIgnoreVersion(a));

		// An automatic check (true) skips the ignored version, so after a one-second pause the
		// latest dialog is still d.
		UpdateManager.update(a, true);
		TestSupport.waitUntil(() -> false, 1000);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// A manual check (false) offers the ignored version again.
		UpdateManager.update(a, false);
		assertTrue(TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != d, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(R.id.btn_update).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		// Other services may have been started first; intents are skipped until the download
		// service's one comes up.
		while (!service.getComponent().getClassName().equals(DownloadService.class.getName()))
			service = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services itself, so the service is created and given a
		// start command here.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		assertTrue(DownloadService.isRunning());
		assertTrue(TestSupport.waitUntil(() -> !DownloadService.isRunning(), 10000));
		File apk = new File(Environment.getExternalStorageDirectory() + "/boti/download/boti.apk");
		// A non-empty file at the download path means the download ran to the end.
		assertTrue(apk.length() > 0);
	}

	@Test
	public void smallScreensShowWhatTheyAreGiven() {
		ShengMingActivity s = start(ShengMingActivity.class, intent(ShengMingActivity.class).putExtra("text", "本站声明"));
		assertEquals("本站声明", text(s, R.id.textview));
		// TestLayout's first child reports the number of TestDbBean rows; two rows inserted
		// directly into afinal.db raise it to 2 for a new layout.
		assertEquals("beans.size() = 0", ((TextView) new TestLayout(activity()).getChildAt(0)).getText().toString());
		for (int i = 0; i < 2; i++)
			app.openOrCreateDatabase("afinal.db", 0, null).execSQL("INSERT INTO com_lanvalia_bean_TestDbBean DEFAULT VALUES");
		TestLayout t = new TestLayout(activity());
		assertEquals("beans.size() = 2", ((TextView) t.getChildAt(0)).getText().toString());

		com.lanvalia.TidDetailActivity tid = start(com.lanvalia.TidDetailActivity.class,
				intent(com.lanvalia.TidDetailActivity.class).putExtra("TidDetailbean", new TidDetailbean()));
		// Even with an empty bean the detail screen must inflate its message view as an
		// HtmlTextView.
		assertTrue(tid.findViewById(R.id.message) instanceof HtmlTextView);

		ImageShowActivity.showImage(activity(), "http://www.portal.example/data/attachment/forum/pic.png");
		ImageShowActivity img = start(ImageShowActivity.class, next());
		ViewGroup area = img.findViewById(R.id.image_view_layout);
		assertTrue(TestSupport.waitUntil(() -> area.getChildAt(0) instanceof LinearLayout, 10000));
		img.findViewById(R.id.btn_save).performClick();
		// No media provider is registered in this test, so saving must fail with this toast.
		assertEquals("保存图片失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageViewerKeepsThePictureShapeAndSavesIt() {
		// Registers Gallery as the MediaStore provider; the stream registered next receives the
		// bytes written to the row URI that Gallery.insert returns.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(app.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new java.io.ByteArrayOutputStream());
		ImageShowActivity.showImage(activity(), "http://www.portal.example/data/attachment/forum/pic.png");
		ImageShowActivity img = start(ImageShowActivity.class, next());
		ViewGroup area = img.findViewById(R.id.image_view_layout);
		assertTrue(TestSupport.waitUntil(() -> area.getChildAt(0) instanceof LinearLayout, 10000));
		img.findViewById(R.id.btn_save).performClick();
		assertEquals("成功保存图片到相册!", ShadowToast.getTextOfLatestToast());

		int w = img.getWindowManager().getDefaultDisplay().getWidth();
		int h = img.getWindowManager().getDefaultDisplay().getHeight();
		// Picture sizes relative to screen width w: 5:4-wide with height capped at h, one far
		// larger than the screen, and 2:1 landscape. Each must be shown w wide with its own
		// aspect, e.g. {2w, w} gives height w/2.
		int[][] sizes = { { w * 5 / 4, Math.min(h, w * 3 / 2) }, { w * 3, w * 3 + 10 }, { w * 2, w } };
		for (int[] s : sizes) {
			View shown = ((ViewGroup) img.new ViewArea(img, picture(s[0], s[1]))).getChildAt(0);
			assertEquals(w, shown.getLayoutParams().width);
			// The height-to-width ratio must match within 0.01 to allow for integer rounding.
			assertEquals((float) s[1] / s[0], (float) shown.getLayoutParams().height / w, 0.01f);
		}
		// A 20x20 picture laid out at its own size must grow to at least 100 each way when a touch
		// is released over it.
		ImageShowActivity.TouchView small = (ImageShowActivity.TouchView) ((ViewGroup) img.new ViewArea(img, picture(20, 20))).getChildAt(0);
		small.layout(0, 0, 20, 20);
		small.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue("a small picture grows on release", small.getWidth() >= 100 && small.getHeight() >= 100);
	}

	private BitmapDrawable picture(int w, int h) {
		return new BitmapDrawable(app.getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** The gallery: takes the picture, but its row carries no file path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every insert with the given URI plus "/1", the URI whose output stream the test
		 * registers.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "1");
		}

		/**
		 * The cursor has the DATA column but no rows, so the saved picture's file path can never
		 * be read back.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
