/*
 * Loads the matches for the current sport once through MyTask, then keeps them current in place as
 * change batches arrive through onNotify. load starts ImmediateService with the list URL and
 * change URL for the active module, and runs MyTask on the same list URL. MyTask stores the
 * leagues, attaches league name and colour, and marks concern and alarm flags from preferences. It
 * then hands each match to Rows.prepare for formatting. mMatchList holds every loaded match, and
 * showList copies into mShowList the subset that passes the league filter and the concern tab;
 * MatchAdapter reads only mShowList.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.bifen.function.ImmediateService;
import com.lanvalia.receiver.AppReceiver;
import com.lanvalia.score.listview.SCFAllMatch;
import com.renvizo.app.db.BifenLeagueDAO;
import com.renvizo.app.db.BifenLqLeagueDAO;
import com.renvizo.app.db.BifenRepositoryDAO;
import com.renvizo.app.model.Change;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.BiFenUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.TabButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比分(即时): 今天的足球或篮球比赛(AppContext.BIFEN_MODULE), ImmediateService 推送的变化就地更新.
 * 行的显示与闹钟沿用 SCFAllMatch 的规则; 关注按项目分别保存在 bifen_myconcern / bifen_mylqconcern.
 */
public class HomeActivity extends Activity implements AppReceiver.EventHandler {

	private Activity mContext;
	private LinearLayout mProgressLayout;
	private EmptyView mEmptyView;
	private TabButton mBtnAll;
	private TabButton mBtnConcern;
	private Rows mRows;
	private MatchAdapter mAdapter = new MatchAdapter();
	/**
	 * Every match of the last accepted load for the current module. applyChanges mutates these
	 * objects in place, so rows already in mShowList see the updates too.
	 */
	private List<Match> mMatchList = new ArrayList<Match>();
	/**
	 * Rebuilt by showList from mMatchList and shares the same Match objects, so toggling concern
	 * on a visible row also changes mMatchList.
	 */
	private List<Match> mShowList = new ArrayList<Match>();
	/**
	 * League ids joined by "#", as returned by MatchFilterActivity; empty means no league filter.
	 * It is reset on a module switch because the ids belong to one sport.
	 */
	private String mFilterInfo = "";
	/**
	 * True while the concern tab is selected; showList then keeps only followed matches.
	 */
	private boolean mConcernOnly;
	/**
	 * Raised by a failed background run and read in onPostExecute to show the failure toast.
	 */
	private boolean mError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_home_layout : R.layout.night_bf_home_layout);
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mBtnAll = (TabButton) findViewById(R.id.btn_all);
		mBtnConcern = (TabButton) findViewById(R.id.btn_concern);
		mBtnAll.setOnClickListener(mOnMyClickListener);
		mBtnConcern.setOnClickListener(mOnMyClickListener);
		findViewById(R.id.btn_filter).setOnClickListener(mOnMyClickListener);
		mBtnAll.selected();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		mRows = new Rows(this);

		// Registering under BF_HOME_ACTIVITY lets AppReceiver route module switches, reloads,
		// filter results and change batches to onNotify.
		AppReceiver.ehMap.put(AppReceiver.BF_HOME_ACTIVITY, this);
		load();
	}

	/**
	 * 按当前项目(重新)启动变化服务并加载列表
	 */
	private void load() {
		URLs params = new URLs();
		// Module 0 selects the football URLs and any other value the basketball ones. The same
		// list URL goes to both the service and MyTask.
		boolean zq = AppContext.BIFEN_MODULE == 0;
		String immediateUrl = zq ? URLs.getImmediateUrl2(params) : URLs.getLqImmediateUrl();
		Intent intent = new Intent(mContext, ImmediateService.class);
		intent.putExtra("immediateUrl", immediateUrl);
		intent.putExtra("changeUrl", zq ? URLs.getChangeUrl(params) : URLs.getLqChangeUrl());
		// If the service is already running, Android delivers this new intent to it instead of
		// creating a second instance, so every reload or module switch passes fresh URLs.
		startService(intent);
		new MyTask().execute(immediateUrl);
	}

	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_all:
			case R.id.btn_concern:
				// Both tabs share one branch: the flag comes from the clicked id, and only the
				// clicked button is left selected.
				mConcernOnly = v.getId() == R.id.btn_concern;
				mBtnAll.unSelected();
				mBtnConcern.unSelected();
				((TabButton) v).selected();
				showList();
				break;
			case R.id.btn_filter:
				// Ids are collected per match, so a league id appears once for each of its
				// matches; duplicates are passed on unchanged.
				ArrayList<Integer> leagueIds = new ArrayList<Integer>();
				for (Match m : mMatchList) {
					leagueIds.add(m.lsid);
				}
				Intent intent = new Intent(mContext, MatchFilterActivity.class);
				intent.putExtra("filter", mFilterInfo);
				intent.putIntegerArrayListExtra("leagueids", leagueIds);
				intent.setAction(AppReceiver.ACTION_BF_IMMEDIATE_NOTIFY);
				APPUtils.startActivity(mContext, intent);
				break;
			}
		}
	};

	private class MyTask extends AsyncTask<String, Void, List<Match>> {
		/**
		 * The module is captured when the task is created, so a result that arrives after the user
		 * switched sport can be recognised as stale.
		 */
		private int module = AppContext.BIFEN_MODULE;

		@Override
		protected void onPreExecute() {
			mError = false;
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<Match> doInBackground(String... urls) {
			List<Match> list = new ArrayList<Match>();
			try {
				Map<String, Object> map = module == 0 ? BifenHttpApi.getImmediate(urls[0], 1) : BifenHttpApi
						.getLqImmediate(urls[0], 1);
				// Without a "match" key the list stays empty and no leagues are saved, so the
				// empty view is shown.
				if (map.containsKey("match")) {
					list = (List<Match>) map.get("match");
					saveLeagues((List<League>) map.get("league"), module);
				}
				// Name and colour are read back from the local tables after saving, so a match
				// whose league is absent from this response can still use values stored by an
				// earlier load.
				BifenLeagueDAO zqDao = new BifenLeagueDAO(mContext);
				BifenLqLeagueDAO lqDao = new BifenLqLeagueDAO(mContext);
				for (Match m : list) {
					League l = module == 0 ? zqDao.find(m.lsid) : lqDao.find(m.lsid);
					if (l != null) {
						m.league = l.name;
						m.color = l.color;
					}
				}
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Match> list) {
			mProgressLayout.setVisibility(View.GONE);
			// The toast comes before the stale check, so a failed load for a sport that is no
			// longer shown is still reported.
			if (mError) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
			}
			// A stale list is dropped without touching mMatchList; the load started by the module
			// switch is left to fill it.
			if (module != AppContext.BIFEN_MODULE) {
				return;
			}
			// Preferences hold ids joined by "#". Wrapping the string in "#" lets a plain contains
			// test match whole ids: stored "12#345" becomes "#12#345#", which contains "#345#" but
			// not "#34#".
			String concern = "#" + PrefUtil.getBifenPref(mContext).getString(concernKey(), "") + "#";
			String alarm = "#" + PrefUtil.getBifenPref(mContext).getString("bifen_alarm", "") + "#";
			for (Match m : list) {
				m.isConcern = concern.contains("#" + m.id + "#");
				m.isSetAlarm = alarm.contains("#" + m.id + "#");
				mRows.prepare(m);
			}
			mMatchList = list;
			showList();
		}
	}

	/**
	 * 把接口返回的联赛存入本地库(名称/颜色/级别); 篮球联赛同时作为资料库的一级条目
	 */
	private void saveLeagues(List<League> leagues, int module) {
		BifenLeagueDAO zqDao = new BifenLeagueDAO(mContext);
		BifenLqLeagueDAO lqDao = new BifenLqLeagueDAO(mContext);
		BifenRepositoryDAO repositoryDao = new BifenRepositoryDAO(mContext);
		// Each league is upserted by id, with find choosing between add and update, so repeated
		// loads refresh names and colours without creating duplicates.
		for (League l : leagues) {
			if (module == 0) {
				if (zqDao.find(l.id) == null) {
					zqDao.add(l);
				} else {
					zqDao.update(l);
				}
			} else {
				if (lqDao.find(l.id) == null) {
					lqDao.add(l);
				} else {
					lqDao.update(l);
				}
				// For basketball, a separate repository entry copies id, name, colour, parent id
				// and the three localized names.
				League repositoryEntry = new League(l.id, l.name, l.color);
				repositoryEntry.pid = l.pid;
				repositoryEntry.name_cn = l.name_cn;
				repositoryEntry.name_tw = l.name_tw;
				repositoryEntry.name_en = l.name_en;
				if (repositoryDao.find(repositoryEntry.id) == null) {
					repositoryDao.add(repositoryEntry);
				} else {
					repositoryDao.update(repositoryEntry);
				}
			}
		}
	}

	private String concernKey() {
		return AppContext.BIFEN_MODULE == 0 ? "bifen_myconcern" : "bifen_mylqconcern";
	}

	/**
	 * 合并一批变化: 比分/红黄牌 -1、状态 null、让球 -100、时间 0 表示未变; 没有变化的进行中比赛按请求耗时走表
	 */
	private void applyChanges(List<Change> changes) {
		// Indexing by match id keeps the merge linear. If a batch holds two changes for the same
		// id, the later one wins.
		Map<Integer, Change> changeMap = new HashMap<Integer, Change>();
		if (changes != null) {
			for (Change c : changes) {
				changeMap.put(c.id, c);
			}
		}
		for (Match m : mMatchList) {
			// Every highlight is cleared first, so only matches whose score moved in this batch
			// stay highlighted.
			m.isSelected = false;
			Change c = changeMap.get(m.id);
			// A match without a change only has its clock advanced, using the service's request
			// time, and only while isTiming is set. It is not re-prepared otherwise.
			if (c == null) {
				if (m.isTiming) {
					mRows.handleZqTime(m, ImmediateService.getRequestTime());
				}
				continue;
			}
			// goals records which side moved: 1 when s1 changed, otherwise 2. If both change in
			// one batch it stays 1. Example: at 0:0 with change s1=-1, s2=1, the row is
			// highlighted and goals becomes 2.
			if ((c.s1 > -1 && c.s1 != m.s1) || (c.s2 > -1 && c.s2 != m.s2)) {
				m.isSelected = true;
				m.goals = c.s1 > -1 && c.s1 != m.s1 ? 1 : 2;
			}
			if (c.status != null) {
				m.status = StringUtil.toInt(c.status);
			}
			// The status check sees the value just set from this batch, and incoming scores are
			// copied into hs1 and hs2 only while the status is 1.
			if (m.status == 1) {
				m.hs1 = c.s1 > -1 ? c.s1 : m.hs1;
				m.hs2 = c.s2 > -1 ? c.s2 : m.hs2;
			}
			// Example: a 1:1 match with change s1=-1, s2=2 keeps s1 at 1 and gets s2=2.
			m.s1 = c.s1 > -1 ? c.s1 : m.s1;
			m.s2 = c.s2 > -1 ? c.s2 : m.s2;
			m.red1 = c.red1 > -1 ? c.red1 : m.red1;
			m.yellow1 = c.yellow1 > -1 ? c.yellow1 : m.yellow1;
			m.red2 = c.red2 > -1 ? c.red2 : m.red2;
			m.yellow2 = c.yellow2 > -1 ? c.yellow2 : m.yellow2;
			m.pk = c.pk > Match.NULL_VALUE ? c.pk : m.pk;
			m.ks = c.ks > 0 ? c.ks : m.ks;
			m.tSeconds = c.tSeconds > 0 ? c.tSeconds : m.tSeconds;
			mRows.prepare(m);
		}
		// Rebuilding through showList ends in notifyDataSetChanged, which redraws the changed
		// rows.
		showList();
	}

	/**
	 * 按赛事筛选("#"分隔的联赛 id, "" 为全部)与关注过滤
	 */
	private void showList() {
		mShowList.clear();
		// Uses the same "#" wrapping as the concern lookup. An empty filter skips the league test
		// entirely.
		String filter = "#" + mFilterInfo + "#";
		for (Match m : mMatchList) {
			// To be shown, a match must pass the league filter and, while the concern tab is
			// selected, also be followed.
			if (("".equals(mFilterInfo) || filter.contains("#" + m.lsid + "#")) && (!mConcernOnly || m.isConcern)) {
				mShowList.add(m);
			}
		}
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(mShowList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNotify(Intent intent) {
		String actionType = intent.getStringExtra("action_type");
		if ("changeModule".equals(actionType)) {
			// Toggling between 0 and 1 before load makes the service URLs and the new MyTask use
			// the other sport. Clearing the list at once keeps old-sport rows off screen until the
			// new data arrives.
			AppContext.BIFEN_MODULE = AppContext.BIFEN_MODULE == 0 ? 1 : 0;
			mFilterInfo = "";
			mMatchList = new ArrayList<Match>();
			showList();
			load();
		} else if ("reload".equals(actionType)) {
			load();
		} else if ("filter".equals(actionType)) {
			mFilterInfo = intent.getStringExtra("filter");
			showList();
		} else {
			// Any other action is treated as a change batch. A batch tagged for the other module
			// is replaced by null, so only the clocks of running matches advance. A missing
			// "currentModule" counts as the current module.
			List<Change> changes = (List<Change>) intent.getSerializableExtra("data");
			applyChanges(intent.getIntExtra("currentModule", AppContext.BIFEN_MODULE) == AppContext.BIFEN_MODULE ? changes
					: null);
		}
	}

	/**
	 * 关注/取消关注, 按项目存为 "#" 分隔的比赛 id
	 */
	private void toggleConcern(Match m) {
		// After flipping the flag, the id is cut out of the stored string, re-appended when now
		// followed, and the outer "#" characters are trimmed. Example: unfollowing 7 from "7#9"
		// gives "#9#" and stores "9"; following 5 then gives "#9#5#" and stores "9#5".
		m.isConcern = !m.isConcern;
		String ids = ("#" + PrefUtil.getBifenPref(mContext).getString(concernKey(), "") + "#").replace(
				"#" + m.id + "#", "#");
		if (m.isConcern) {
			ids = ids + m.id + "#";
		}
		PrefUtil.saveBifenPref(mContext, concernKey(), ids.replaceAll("^#+|#+$", ""));
		// Outside the concern tab the row stays visible, so the caller only swaps the icon.
		if (mConcernOnly) {
			showList();
		}
	}

	/**
	 * 沿用 SCFAllMatch 的比分行(显示、闹钟)与足球状态规则; 完场/赛程页共用
	 */
	static class Rows extends SCFAllMatch {
		private Context mContext;

		Rows(Context context) {
			super(context);
			mContext = context;
		}

		/**
		 * Exposes the inherited getItemView to MatchAdapter.
		 */
		View row(int position, View convertView, Match m) {
			return getItemView(position, convertView, m);
		}

		/**
		 * 状态/分钟, 比分, 盘口的显示
		 */
		void prepare(Match m) {
			// Football rows are formatted entirely by the inherited handleZqMatch. The branch
			// reads the global module, so it must match the sport of the match being prepared.
			if (AppContext.BIFEN_MODULE == 0) {
				handleZqMatch(m);
				return;
			}
			Map<Integer, String> status = BiFenUtils.getMatchStatus(mContext, 1);
			// An unknown status code leaves whatever statusText the match already had.
			if (status.containsKey(m.status)) {
				m.statusText = status.get(m.status);
			}
			m.scoreText = m.s1 + ":" + m.s2;
			m.hScoreText = "";
			m.pkText = "";
			// For basketball the score is hidden at status 0, the status is red for positive
			// codes, and the score is red only at -1. Half-time score and handicap text are
			// blanked.
			m.scoreVisible = m.status == 0 ? View.GONE : View.VISIBLE;
			m.statusColor = m.status > 0 ? R.color.red : R.color.gray;
			m.scoreColor = m.status == -1 ? R.color.red : R.color.light_blue;
			m.pkColor = R.color.gray;
			m.hScoreColor = R.color.gray;
		}
	}

	/**
	 * Views come from Rows. Both click listeners are bound again on every getView, because a
	 * recycled view can show a different match.
	 */
	private class MatchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Match m = mShowList.get(position);
			View view = mRows.row(position, convertView, m);
			final ImageView concernView = (ImageView) view.findViewById(R.id.collection_view);
			concernView.setImageResource(m.isConcern ? R.drawable.concern_p : R.drawable.concern_n);
			concernView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// toggleConcern may rebuild the list on the concern tab; setting the icon here
					// covers the case where the row stays visible.
					toggleConcern(m);
					concernView.setImageResource(m.isConcern ? R.drawable.concern_p : R.drawable.concern_n);
				}
			});
			view.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen is chosen by the module at click time and receives the
					// match plus "immediate" as its source.
					Intent intent = new Intent(mContext, AppContext.BIFEN_MODULE == 0 ? FenxiActivity.class
							: LqFenxiActivity.class);
					intent.putExtra("match", m);
					intent.putExtra("source", "immediate");
					APPUtils.startActivity(mContext, intent);
				}
			});
			return view;
		}
	}
}
