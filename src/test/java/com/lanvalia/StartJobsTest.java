/*
 * Drives the launched main screen through Robolectric: setUp takes the activity from
 * StartApp.launch and keeps its lyMain container, whose children are the pages the menus switch
 * between. Helpers walk the view tree by type or by id, and shownPage insists that only one child
 * of lyMain is visible at a time. The tests switch pages from the left menu, log in from the right
 * menu's header, toggle day/night mode from the right list, and press back twice.
 * TestSupport.waitUntil with a condition that is always false acts as a fixed pause, so queued UI
 * work can finish before the next assertion.
 */
package com.lanvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.center.layout.HomeLayout;
import com.lanvalia.center.layout.IndexLayout;
import com.lanvalia.center.layout.JingcaiLayout;
import com.lanvalia.center.layout.ScoreLayout2;
import com.lanvalia.slidingmenu.SlidingLeftMenu;
import com.lanvalia.slidingmenu.SlidingRightMenu;
import com.lanvalia.widget.ChildViewPager;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.cyh.view.FriendView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.CoreApi;
import standin.StartApp;
import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Both fields are rebuilt before every test; shownPage reads lyMain, so a test that builds its
	 * own activity reassigns lyMain to point shownPage at that activity's container.
	 */
	private Activity main;
	private ViewGroup lyMain;

	@Before
	public void setUp() throws Exception {
		main = StartApp.launch();
		lyMain = (ViewGroup) main.findViewById(R.id.lyMain);
	}

	/**
	 * Depth-first preorder search that tests v itself first and returns the first match, or null
	 * when nothing in the subtree is an instance of cls.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) return t;
			}
		return null;
	}

	/** findViewById that also looks into embedded activities' decor views (LocalActivityManager pages). */
	private static View byId(View v, int id) {
		// Same walk as find but matched by id, so when the same id appears twice the earlier child
		// in preorder wins.
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = byId(((ViewGroup) v).getChildAt(i), id);
				if (t != null) return t;
			}
		return null;
	}

	/**
	 * Returns the visible child of lyMain, or null if none is visible; a second visible child
	 * fails the test because shown is already set when it is reached.
	 */
	private View shownPage() {
		View shown = null;
		for (int i = 0; i < lyMain.getChildCount(); i++)
			if (lyMain.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals("one page at a time", null, shown);
				shown = lyMain.getChildAt(i);
			}
		return shown;
	}

	/** Taps the shown page's header button that opens a menu; the menu's panel then shows. */
	private void openMenu(int buttonId, Class<? extends View> panel) {
		View page = shownPage();
		View btn = byId(page, buttonId);
		assertNotNull(page.getClass().getSimpleName() + " header button", btn);
		btn.performClick();
		// The result is ignored; the full 50 ms timeout always runs out, giving the menu time to
		// open before isShown is checked.
		TestSupport.waitUntil(() -> false, 50);
		assertTrue(page.getClass().getSimpleName() + " opens the menu", find(main.getWindow().getDecorView(), panel).isShown());
	}

	@Test
	public void leftMenuOpensEachPage() {
		assertTrue(shownPage() instanceof HomeLayout);
		final ChildViewPager banner = find(shownPage(), ChildViewPager.class);
		// waitUntil returns false after 10 s if the banner adapter never reaches three items, and
		// the assertion then fails.
		assertTrue("the start-up preload fills the first page", TestSupport.waitUntil(() -> banner.getAdapter().getCount() == 3, 10000));
		// Parallel arrays: button i of the left menu must show a page of class pages[i]; the last
		// entry goes back to scores.
		int[] buttons = { R.id.btnBifen, R.id.btnZhishu, R.id.btnJingcai, R.id.btnFriend, R.id.btnBBs, R.id.btnBifen };
		Class<?>[] pages = { ScoreLayout2.class, IndexLayout.class, JingcaiLayout.class, FriendView.class, HomeLayout.class,
				ScoreLayout2.class };
		for (int i = 0; i < buttons.length; i++) {
			openMenu(R.id.btn_showLeft, SlidingLeftMenu.class);
			main.findViewById(buttons[i]).performClick();
			TestSupport.waitUntil(() -> false, 50);
			assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shownPage()));
			assertFalse(find(main.getWindow().getDecorView(), SlidingLeftMenu.class).isShown());
		}
		// Six switches cover five distinct page classes, so five children proves the second score
		// visit reused the existing ScoreLayout2 rather than adding another.
		assertEquals("each page built once", 5, lyMain.getChildCount());
		openMenu(R.id.btn_showRight, SlidingRightMenu.class);
	}

	@Test
	public void bbsPageIsBuiltWhenPickedAfterStartingOnScores() {
		// With showNews false the activity starts on the score page (checked below); finally
		// restores true so later tests start from the home page.
		AppContext.showNews = false;
		try {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			lyMain = (ViewGroup) m.findViewById(R.id.lyMain);
			assertTrue(shownPage() instanceof ScoreLayout2);
			// onMenuClick is called directly and must report the click as handled.
			assertTrue(m.onMenuClick(m.findViewById(R.id.btnBBs)));
			assertTrue(shownPage() instanceof HomeLayout);
		} finally {
			AppContext.showNews = true;
		}
	}

	@Test
	public void rightMenuShowsMemberAfterLogin() {
		TextView name = (TextView) main.findViewById(R.id.user_name_text);
		// Expected header text while nobody is logged in.
		assertEquals("我的账号", name.getText().toString());
		main.findViewById(R.id.head_layout).performClick();
		Intent started = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("zs123456");
		((CheckBox) login.findViewById(R.id.ckb_keepLogin)).setChecked(false);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestSupport.waitUntil(login::isFinishing, 10000));
		// Read with default true, so only an explicitly stored false passes.
		assertFalse("keep-login as ticked", PrefUtil.getBotiPref(main).getBoolean("keep_login", true));
		assertEquals("zhangsan", name.getText().toString());
		assertEquals("新手上路", ((TextView) main.findViewById(R.id.grouptitle_text)).getText().toString());
		// The score line must show the member's money field from CoreApi, rendered as a plain
		// decimal string.
		assertEquals("" + CoreApi.memberByName("zhangsan").money, ((TextView) main.findViewById(R.id.score_text)).getText().toString());
		main.findViewById(R.id.head_layout).performClick();
		// Once logged in, the header opens a screen for the member's uid, passed as the string
		// extra "2", instead of the login screen.
		assertEquals("2", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void dayNightToggleRecolours() {
		ListView list = (ListView) main.findViewById(R.id.right_list);
		// Builds the row for position 1 so its text can be read after the click that follows.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(AppContext.BOTI_MODE_SUN_NIGHT);
		list.performItemClick(row, 1, 1);
		TestSupport.waitUntil(() -> false, 50);
		assertFalse(AppContext.BOTI_MODE_SUN_NIGHT);
		// Default true again, so the toggle must have written false.
		assertFalse(PrefUtil.getBotiPref(main).getBoolean("sun_night_mode", true));
		assertEquals("日间模式", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		// Night mode paints both lyMain and the shown page's lyContainer with the same dark
		// colour.
		assertEquals(0xff222222, ((ColorDrawable) lyMain.getBackground()).getColor());
		assertEquals(0xff222222, ((ColorDrawable) shownPage().findViewById(R.id.lyContainer).getBackground()).getColor());
		// A second click flips the static flag back, leaving it as the next test expects it.
		list.performItemClick(row, 1, 1);
		TestSupport.waitUntil(() -> false, 50);
		assertTrue(AppContext.BOTI_MODE_SUN_NIGHT);
	}

	@Test
	public void backTwiceExits() {
		main.onBackPressed();
		// The first press only shows this toast and leaves the activity running; the second press
		// finishes it.
		assertEquals("再按一次退出8波体育", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
