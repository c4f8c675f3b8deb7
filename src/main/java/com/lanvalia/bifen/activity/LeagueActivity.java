/*
 * Shows one league's data tables, with spinners for league, season and a general option whose
 * values come back with each table response. The chosen league, season and general live in
 * mParams, which every URL builder reads. Tab clicks and league changes reset season or general
 * and run MyTask. MyTask fetches the tab, flattens it into String[] rows for
 * FenxiActivity.RowAdapter, then refills the season and general spinners from the same response.
 * Spinner listeners fetch again only when the pick differs from mParams, so the selections set
 * after a load do not trigger another request.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.renvizo.app.db.BifenRepositoryDAO;
import com.renvizo.app.model.Archer;
import com.renvizo.app.model.DaXiao;
import com.renvizo.app.model.General;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.PanLu;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.DateUtil;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.TabButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联赛资料: 积分, 赛程, 盘路, 大小, 射手(足球) / 积分, 赛程, 球队统计, 球员技术(篮球), 可选赛季与轮次(月份/类别).
 * extras: "childLeagues"(足球, 联赛列表), 或 "keyword" / "pid"(在本地资料库中查找).
 */
public class LeagueActivity extends Activity {

	/**
	 * Tab ids double as indexes into TAB_NAMES, so the order of both must stay aligned.
	 */
	private static final int TAB_JIFEN = 0;
	private static final int TAB_SAICHENG = 1;
	private static final int TAB_PANLU = 2;
	private static final int TAB_DAXIAO = 3;
	private static final int TAB_ARCHER = 4;
	private static final int TAB_TEAMCOUNT = 5;
	private static final int TAB_PLAYER = 6;
	private static final int[] TAB_NAMES = { R.string.bf_league_jifen, R.string.bf_league_saicheng,
			R.string.bf_league_panlu, R.string.bf_league_daxiao, R.string.bf_league_archer,
			R.string.bf_league_teamcount, R.string.bf_league_player };

	private Activity mContext;
	/**
	 * The sport is fixed when the screen is created; a later module switch does not affect a
	 * screen that is already open.
	 */
	private boolean mZq = AppContext.BIFEN_MODULE == 0;
	private List<League> mLeagueList = new ArrayList<League>();
	/**
	 * Shared query state read by every URL builder: id is the league, an empty season lets the
	 * first season of the response be adopted, and round mirrors general.
	 */
	private URLs mParams = new URLs();
	private int mTab = TAB_JIFEN;
	private List<TabButton> mTabButtons = new ArrayList<TabButton>();
	private List<String> mSeasons = new ArrayList<String>();
	private List<General> mGenerals = new ArrayList<General>();
	private ArrayAdapter<String> mSeasonAdapter;
	private ArrayAdapter<String> mGeneralAdapter;
	private Spinner mSeasonSpinner;
	private Spinner mGeneralSpinner;
	private LinearLayout mProgressLayout;
	private EmptyView mEmptyView;
	private FenxiActivity.RowAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_league_layout : R.layout.night_bf_league_layout);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(mContext);
			}
		});
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mAdapter = new FenxiActivity.RowAdapter(this);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

		// Leagues come from one of three sources: a passed list, a keyword search over the
		// localized names for the current sport, or the children of pid in the local repository.
		if (getIntent().hasExtra("childLeagues")) {
			mLeagueList = (List<League>) getIntent().getSerializableExtra("childLeagues");
		} else {
			BifenRepositoryDAO dao = new BifenRepositoryDAO(this);
			String keyword = getIntent().getStringExtra("keyword");
			if (keyword != null) {
				// The keyword is wrapped in "%" for SQL LIKE, so "liga" matches any name that
				// contains it.
				String like = "%" + keyword + "%";
				mLeagueList = dao.queryForList("type = ? and (name_cn like ? or name_tw like ? or name_en like ?)",
						new String[] { String.valueOf(AppContext.BIFEN_MODULE), like, like, like });
			} else {
				// Without a pid extra, 0 is used. When the id has no children, its own repository
				// row is shown if one exists.
				String pid = String.valueOf(getIntent().getIntExtra("pid", 0));
				mLeagueList = dao.queryForList("pid = ?", new String[] { pid });
				if (mLeagueList.size() == 0 && dao.findByFild("_id", pid) != null) {
					mLeagueList.add(dao.findByFild("_id", pid));
				}
			}
		}
		List<String> names = new ArrayList<String>();
		for (League l : mLeagueList) {
			names.add(l.name);
		}
		Spinner leagueSpinner = (Spinner) findViewById(R.id.league_spinner);
		leagueSpinner.setAdapter(adapter(names));
		leagueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new league clears the season so the next response picks its first season. The
				// same id, as in the first callback after onCreate set mParams.id, does nothing.
				if (mParams.id != mLeagueList.get(position).id) {
					mParams.id = mLeagueList.get(position).id;
					mParams.season = "";
					select(mTab);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSeasonSpinner = (Spinner) findViewById(R.id.season_spinner);
		mSeasonAdapter = adapter(new ArrayList<String>());
		mSeasonSpinner.setAdapter(mSeasonAdapter);
		mSeasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Comparing with mParams stops the setSelection in onPostExecute, which selects
				// the current season, from fetching again.
				if (!mSeasons.get(position).equals(mParams.season)) {
					mParams.season = mSeasons.get(position);
					new MyTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGeneralSpinner = (Spinner) findViewById(R.id.general_spinner);
		mGeneralAdapter = adapter(new ArrayList<String>());
		mGeneralSpinner.setAdapter(mGeneralAdapter);
		mGeneralSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This is a reference comparison: onPostExecute swaps mParams.general for the
				// matching object of the new list, so picking the same entry again is skipped.
				if (mParams.general != mGenerals.get(position)) {
					setGeneral(mGenerals.get(position));
					new MyTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		// Football gets five tabs and basketball four; each button's tag holds its tab id for
		// select.
		int[] tabs = mZq ? new int[] { TAB_JIFEN, TAB_SAICHENG, TAB_PANLU, TAB_DAXIAO, TAB_ARCHER } : new int[] {
				TAB_JIFEN, TAB_SAICHENG, TAB_TEAMCOUNT, TAB_PLAYER };
		for (final int tab : tabs) {
			TabButton button = new TabButton(this, null);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, 12, 0, 12);
			button.setText(TAB_NAMES[tab]);
			button.setTag(tab);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(tab);
				}
			});
			// Width 0 with weight 1 splits the row equally among the buttons.
			tabLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mTabButtons.add(button);
		}
		// The screen starts with the first league on the standings tab. With no leagues nothing is
		// requested and the empty view shows.
		if (mLeagueList.size() > 0) {
			mParams.id = mLeagueList.get(0).id;
			select(TAB_JIFEN);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	private ArrayAdapter<String> adapter(List<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 足球赛程按轮次(round), 篮球赛程按月份(id -1)或轮次, 球员技术按类别
	 */
	private void setGeneral(General general) {
		mParams.general = general;
		// Without a general option the round is 0.
		mParams.round = general == null ? 0 : general.id;
	}

	private void select(int tab) {
		mTab = tab;
		for (TabButton button : mTabButtons) {
			if ((Integer) button.getTag() == tab) {
				button.selected();
			} else {
				button.unSelected();
			}
		}
		// A tab switch clears general so the new table's first option is adopted, but keeps the
		// season.
		setGeneral(null);
		new MyTask().execute();
	}

	private class MyTask extends AsyncTask<Void, Void, List<String[]>> {
		private boolean error;
		/**
		 * Stays null for the list-based tabs, which makes onPostExecute empty and hide both extra
		 * spinners.
		 */
		private Map<String, Object> table;

		@Override
		protected void onPreExecute() {
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<String[]> doInBackground(Void... params) {
			List<String[]> rows = new ArrayList<String[]>();
			try {
				switch (mTab) {
				case TAB_JIFEN:
					table = mZq ? BifenHttpApi.getJiFen(URLs.getJiFenUrl(mParams), 1) : BifenHttpApi.getLqJiFen(
							URLs.getLqJiFenUrl(mParams), 1);
					break;
				case TAB_SAICHENG:
					table = BifenHttpApi.getSaiCheng(mZq ? URLs.getSaiChengUrl(mParams) : URLs
							.getLqSaiChengUrl(mParams), 1);
					break;
				case TAB_TEAMCOUNT:
					table = BifenHttpApi.getLqTeamCount(URLs.getLqTeamCountUrl(mParams), 1);
					break;
				case TAB_PLAYER:
					table = BifenHttpApi.getLqPlayerTechnic(URLs.getLqPlayerTechnicUrl(mParams), 1);
					break;
				case TAB_PANLU:
					// List tabs flatten each object into a fixed column order and add no title
					// row.
					for (PanLu p : BifenHttpApi.getPanLu(URLs.getPanLuUrl(mParams), 1)) {
						rows.add(new String[] { p.rank, p.team, p.count, p.win, p.draw, p.lose, p.rate });
					}
					break;
				case TAB_DAXIAO:
					for (DaXiao d : BifenHttpApi.getDaXiao(URLs.getDaXiaoUrl(mParams), 1)) {
						rows.add(new String[] { d.rank, d.team, d.count, d.big, d.draw, d.small, d.rate });
					}
					break;
				case TAB_ARCHER:
					for (Archer a : BifenHttpApi.getArcher(URLs.getArcherUrl(mParams), 1)) {
						rows.add(new String[] { a.rank, a.player, a.team, a.goals });
					}
					break;
				}
				// Table tabs add the title row first when it is non-empty, then the data rows,
				// then one row per match: short time, home team, "s1-s2" when the status is -1
				// (otherwise "VS"), and away team.
				if (table != null) {
					String[] title = (String[]) table.get("title");
					if (title.length > 0) {
						rows.add(title);
					}
					rows.addAll((List<String[]>) table.get("data"));
					for (Match m : (List<Match>) table.get("match")) {
						rows.add(new String[] { DateUtil.TimeStamp2ShortTime(m.ks), m.t1,
								m.status == -1 ? m.s1 + "-" + m.s2 : "VS", m.t2 });
					}
				}
			} catch (Exception e) {
				error = true;
				e.printStackTrace();
			}
			return rows;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<String[]> rows) {
			mProgressLayout.setVisibility(View.GONE);
			if (error) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
			}
			mAdapter.setList(rows);
			mEmptyView.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
			// This response's seasons and general options replace the previous ones. An empty
			// season adopts the first season, and a null general adopts the first option.
			mSeasons = table == null ? new ArrayList<String>() : (List<String>) table.get("seasons");
			mGenerals = table == null ? new ArrayList<General>() : (List<General>) table.get("general");
			if ("".equals(mParams.season) && mSeasons.size() > 0) {
				mParams.season = mSeasons.get(0);
			}
			if (mParams.general == null && mGenerals.size() > 0) {
				setGeneral(mGenerals.get(0));
			}
			List<String> generalNames = new ArrayList<String>();
			int selected = 0;
			for (int i = 0; i < mGenerals.size(); i++) {
				generalNames.add(mGenerals.get(i).name);
				// The chosen option is matched by both id and name. When nothing matches, the
				// spinner falls back to the first entry while mParams keeps its old option.
				if (mGenerals.get(i).id == mParams.round && mGenerals.get(i).name.equals(mParams.general.name)) {
					selected = i;
					mParams.general = mGenerals.get(i);
				}
			}
			mSeasonAdapter.clear();
			mSeasonAdapter.addAll(mSeasons);
			// A season missing from the list gives indexOf -1, so the spinner falls back to
			// position 0.
			mSeasonSpinner.setSelection(Math.max(0, mSeasons.indexOf(mParams.season)));
			mSeasonSpinner.setVisibility(mSeasons.size() > 0 ? View.VISIBLE : View.GONE);
			mGeneralAdapter.clear();
			mGeneralAdapter.addAll(generalNames);
			mGeneralSpinner.setSelection(selected);
			mGeneralSpinner.setVisibility(mGenerals.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
