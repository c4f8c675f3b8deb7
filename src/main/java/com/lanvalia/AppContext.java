/*
 * Holds app-wide state for the whole process: static settings read once at start, the logged-in
 * user, the main menu, basketball match ids and the friend uid set, plus public lists with running
 * flags. onCreate sets the instance first, then opens the database and image loader, reads
 * settings, restores or clears the user, registers one AppReceiver for every notify action and
 * finally starts InitRequestService. getFinalDb and clearUser reach the rest through the instance
 * that onCreate sets, so they rely on it having run.
 */
package com.lanvalia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.lanvalia.bean.AdBean;
import com.lanvalia.bean.Bobean;
import com.lanvalia.bean.HotRankingBean;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.receiver.AppReceiver;
import com.lanvalia.service.InitRequestService;
import com.lanvalia.slidingmenu.MainSlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvizo.app.model.User;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

/**
 * 全局Application：启动时读取设置、初始化图片加载、注册广播路由并启动预加载服务
 */
public class AppContext extends Application {

	/** true = 日间模式 */
	public static boolean BOTI_MODE_SUN_NIGHT = true;
	/** "zh-cn" / "zh-tw" */
	public static String BIFEN_LANGUAGE = "zh-cn";
	/** 0 足球, 1 篮球 */
	public static int BIFEN_MODULE = 0;
	public static int INDEX_MODULE = 0;
	/** 比分/指数轮询间隔(秒) */
	public static int BIFEN_REQUEST_INTERVAL = 10;
	/**
	 * Display width in pixels, read once in onCreate and not refreshed by anything here.
	 */
	public static int mScreenWidth;
	public static boolean showNews = true;
	/**
	 * FindAdActivity lists these ads and, on a click, opens the url of the entry at the clicked
	 * position.
	 */
	public static List<AdBean> findAdList = new ArrayList<AdBean>();

	private static AppContext instance;
	/**
	 * One shared User object: initUser and clearUser change its fields in place, so anyone holding
	 * the result of getUserInfo sees the change.
	 */
	private static User mUser = new User();
	private static MainSlidingMenu mMainMenu;
	private static Map<Integer, String> mLqMatchIds = new HashMap<Integer, String>();

	public FinalDb finalDb;
	private UserDB mUserDB = new UserDB();

	/**
	 * Each list below pairs with a running flag further down; nothing in this class writes either
	 * one after construction.
	 */
	public List<ScrollImgBean> scrollImgs = new ArrayList<ScrollImgBean>();
	public List<NewsBean> topFastNews = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid6 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid7 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid8 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid9 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid10 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid11 = new ArrayList<NewsBean>();
	public List<NewsBean> newsbid12 = new ArrayList<NewsBean>();
	public List<HotRankingBean> hRZqVoteBeans = new ArrayList<HotRankingBean>();
	public List<HotRankingBean> hRZqCommBeans = new ArrayList<HotRankingBean>();
	public List<HotRankingBean> hRLqVoteBeans = new ArrayList<HotRankingBean>();
	public List<HotRankingBean> hRLqCommBeans = new ArrayList<HotRankingBean>();
	public List<Bobean> bosDay = new ArrayList<Bobean>();
	public List<Bobean> bosWeek = new ArrayList<Bobean>();
	public List<Bobean> bosMonth = new ArrayList<Bobean>();
	public List<Bobean> bosAll = new ArrayList<Bobean>();

	public boolean scrollImgRunning, topFastNewsRunning, hRRunning, bobiRankRunning;
	public boolean newsbid6Running, newsbid7Running, newsbid8Running, newsbid9Running,
			newsbid10Running, newsbid11Running, newsbid12Running;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so clearUser (called below) finds the instance and empties the
		// friend set, and getFinalDb works from here on.
		instance = this;
		finalDb = FinalDb.create(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		SharedPreferences boti = PrefUtil.getBotiPref(this);
		// Day mode and "zh-cn" are the defaults when nothing has been saved yet.
		BOTI_MODE_SUN_NIGHT = boti.getBoolean("sun_night_mode", true);
		BIFEN_LANGUAGE = boti.getString("language", "zh-cn");
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// 未勾选保持登录时，上次的登录在本次启动中不再有效
		if (boti.getBoolean("keep_login", false)) {
			initUser(this);
		} else {
			clearUser(this);
		}

		// 各处发送的是隐式广播，运行时注册才能收到
		IntentFilter filter = new IntentFilter();
		String[] actions = { AppReceiver.ACTION_BT_HOME_NOTIFY, AppReceiver.ACTION_LT_FRAGMENT_NOTIFY,
				AppReceiver.ACTION_LT_REALINDEX_NOTIFY, AppReceiver.ACTION_ZS_FRAGMENT_NOTIFY,
				AppReceiver.ACTION_LT_MYBET_NOTIFY, AppReceiver.ACTION_PY_FRAGMENT_NOTIFY,
				AppReceiver.ACTION_PY_RECENT_NOTIFY, AppReceiver.ACTION_PY_CONTACTLIST_NOTIFY,
				AppReceiver.ACTION_BF_FRAGMENT_NOTIFY, AppReceiver.ACTION_BF_IMMEDIATE_NOTIFY,
				AppReceiver.ACTION_BF_REPOSITORY_NOTIFY, AppReceiver.ACTION_BF_ZOUDIALL_NOTIFY,
				AppReceiver.ACTION_BF_ZOUDI_NOTIFY, AppReceiver.ACTION_BF_FINALSCORE_NOTIFY,
				AppReceiver.ACTION_BF_WEEKLYSCHEDULE_NOTIFY, AppReceiver.ACTION_BT_LEFT_NOTIFY,
				AppReceiver.ACTION_BT_RIGHT_NOTIFY, AppReceiver.ACTION_BT_DIALOG_NOTIFY };
		// All actions go into one filter, so a single AppReceiver instance handles every one;
		// nothing here unregisters it.
		for (String action : actions) {
			filter.addAction(action);
		}
		registerReceiver(new AppReceiver(), filter);

		// Started last, after the settings and the user are in place.
		startService(new Intent(this, InitRequestService.class));
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static FinalDb getFinalDb() {
		// Recreates the database lazily if the field was cleared; onCreate normally sets it first.
		if (instance.finalDb == null) {
			instance.finalDb = FinalDb.create(instance);
		}
		return instance.finalDb;
	}

	/**
	 * Saves each element with its own db.save call, in list order; a null list returns at once and
	 * an empty one does nothing.
	 */
	public static void finalDbSaveAll(List<?> list) {
		if (list == null)
			return;
		FinalDb db = getFinalDb();
		for (Object o : list) {
			db.save(o);
		}
	}

	public static boolean isLogin() {
		// Logged in means a uid above 0.
		return mUser.uid > 0;
	}

	public static User getUserInfo() {
		return mUser;
	}

	/**
	 * 从登录保存的LoginConfigs恢复当前用户
	 */
	public static void initUser(Context context) {
		// uid, groupid and readaccess are saved as strings and turned into ints through
		// StringUtil.toInt; the other fields are copied as strings.
		mUser.uid = StringUtil.toInt(LoginConfigs.getMember_uid(context));
		mUser.username = LoginConfigs.getMember_username(context);
		mUser.formhash = LoginConfigs.getFormhash(context);
		mUser.groupid = StringUtil.toInt(LoginConfigs.getGroupid(context));
		mUser.readaccess = StringUtil.toInt(LoginConfigs.getReadaccess(context));
		mUser.auth = LoginConfigs.getAuth(context);
		mUser.saltkey = LoginConfigs.getSaltkey(context);
		mUser.cookiepre = LoginConfigs.getCookiepre(context);
		mUser.grouptitle = LoginConfigs.getGrouptitle(context);
		mUser.money = LoginConfigs.getMoney(context);
		// Also copies formhash into the BBS preferences, so that store matches the restored user.
		PrefUtil.saveBBSPref(context, "formhash", mUser.formhash);
	}

	public static void clearUser(Context context) {
		mUser.clear();
		// Only uid and formhash are blanked in LoginConfigs; the username and the other saved
		// fields stay, and a later initUser would read them back.
		LoginConfigs.setMember_uid(context, "");
		LoginConfigs.setFormhash(context, "");
		PrefUtil.saveBBSPref(context, "formhash", "");
		// At startup clearUser runs after instance is set, so the friend set is emptied then too;
		// a call made before onCreate skips this step.
		if (instance != null) {
			instance.mUserDB.friendUids.clear();
		}
	}

	public static void setMainMenu(MainSlidingMenu menu) {
		mMainMenu = menu;
	}

	public static MainSlidingMenu getMainMenu() {
		return mMainMenu;
	}

	/** 篮球比赛id -> "主队id,客队id" */
	public static Map<Integer, String> getLqMatchIds() {
		return mLqMatchIds;
	}

	public UserDB getUserDB() {
		return mUserDB;
	}

	/**
	 * 好友uid记录，由好友列表解析时填入
	 */
	/** The member's friends, as the friends list last loaded them. */
	public static class UserDB {
		/**
		 * A set, so a uid added twice is kept only once.
		 */
		public final Set<Integer> friendUids = new HashSet<Integer>();

		/**
		 * uid is boxed to an Integer for the lookup; returns true only for uids already in the
		 * set.
		 */
		public boolean isExist(int uid) {
			return friendUids.contains(uid);
		}
	}
}
