/*
 * Shows a football match's details as a row of tabs above one table. onCreate fills mParams from
 * the match and the extras, builds one TabButton per entry of tabs(), and selects a starting tab.
 * Each select highlights that button and runs MyTask, which calls load on a background thread and
 * hands the rows to RowAdapter. load fetches through BifenHttpApi and turns each result into rows
 * of string cells, one array per row. The protected hooks tabs, logoUrl, load and the row builders
 * let a subclass change the tabs or the data.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.renvizo.app.model.FenXi;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.Odds;
import com.renvizo.app.model.ShiJian;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.TabButton;

import net.tsz.afinal.FinalBitmap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 足球比赛分析: 事件, 阵容, 分析, 亚赔/欧赔/大小, 以及(从指数页打开时)该公司的赔率走势.
 * extras: "match" 比赛, "imgUrl" 赔率图, "source", "companyid".
 */
public class FenxiActivity extends Activity {

	/**
	 * Tab ids also index TAB_NAMES, so the two must stay in the same order.
	 */
	protected static final int TAB_EVENT = 0;
	protected static final int TAB_LINEUP = 1;
	protected static final int TAB_ANALYSIS = 2;
	protected static final int TAB_YAPEI = 3;
	protected static final int TAB_OUPEI = 4;
	protected static final int TAB_DXPEI = 5;
	protected static final int TAB_ODDSLIST = 6;
	private static final int[] TAB_NAMES = { R.string.bf_fenxi_event, R.string.bf_fenxi_lineup,
			R.string.bf_fenxi_analysis, R.string.bf_fenxi_yapei, R.string.bf_fenxi_oupei, R.string.bf_fenxi_dxpei,
			R.string.bf_fenxi_oddslist };

	protected Match mMatch;
	protected URLs mParams = new URLs();
	private Activity mContext;
	private List<TabButton> mTabButtons = new ArrayList<TabButton>();
	private LinearLayout mProgressLayout;
	private EmptyView mEmptyView;
	private RowAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_fenxi_layout : R.layout.night_bf_fenxi_layout);
		mMatch = (Match) getIntent().getSerializableExtra("match");
		// id and matchid both carry the match id; companyid is 0 when the extra is missing, and
		// then the odds-list tab is left out.
		mParams.id = mMatch.id;
		mParams.matchid = mMatch.id;
		mParams.companyid = getIntent().getIntExtra("companyid", 0);
		// ks is taken as seconds; multiplying by 1000L keeps the product in long before it becomes
		// a Date, and the date is formatted in the device time zone.
		mParams.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mMatch.ks * 1000L));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(mContext);
			}
		});
		((TextView) findViewById(R.id.head_title_text)).setText(mMatch.t1 + " VS " + mMatch.t2);
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		finalBitmap.display(findViewById(R.id.logo1_view), logoUrl(1));
		finalBitmap.display(findViewById(R.id.logo2_view), logoUrl(2));
		String imgUrl = getIntent().getStringExtra("imgUrl");
		// Without an imgUrl extra the odds image is hidden rather than left empty.
		if (imgUrl != null) {
			finalBitmap.display(findViewById(R.id.odds_image), imgUrl);
		} else {
			findViewById(R.id.odds_image).setVisibility(View.GONE);
		}

		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mAdapter = new RowAdapter(this);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		// Each button is tagged with its tab id, which select compares to find the one to
		// highlight; weight 1 gives every tab an equal share of the row.
		for (final int tab : tabs()) {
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
			tabLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mTabButtons.add(button);
		}
		// 从指数页打开时先看该公司的赔率走势
		select("realindex".equals(getIntent().getStringExtra("source")) && mParams.companyid > 0 ? TAB_ODDSLIST
				: tabs()[0]);
	}

	protected int[] tabs() {
		// Example: companyid 5 gives seven tabs ending with TAB_ODDSLIST, while companyid 0 gives
		// only the first six.
		if (mParams.companyid > 0) {
			return new int[] { TAB_EVENT, TAB_LINEUP, TAB_ANALYSIS, TAB_YAPEI, TAB_OUPEI, TAB_DXPEI, TAB_ODDSLIST };
		}
		return new int[] { TAB_EVENT, TAB_LINEUP, TAB_ANALYSIS, TAB_YAPEI, TAB_OUPEI, TAB_DXPEI };
	}

	protected String logoUrl(int team) {
		return URLs.getTeamPicUrl(mMatch.id, String.valueOf(team), mParams.date);
	}

	private void select(int tab) {
		for (TabButton button : mTabButtons) {
			if ((Integer) button.getTag() == tab) {
				button.selected();
			} else {
				button.unSelected();
			}
		}
		// Every call starts a new MyTask, so a repeat click on the current tab reloads it.
		new MyTask().execute(tab);
	}

	/**
	 * 一个分页的各行(每行若干格)
	 */
	protected List<String[]> load(int tab) throws Exception {
		// rows is used only by the lineup case; the other cases build their own lists.
		List<String[]> rows = new ArrayList<String[]>();
		switch (tab) {
		case TAB_EVENT:
			return events(BifenHttpApi.getShiJian(URLs.getShiJianUrl(mParams), 1));
		case TAB_LINEUP:
			// Each lineup map entry becomes a two-cell row of key and value, in the map's
			// iteration order.
			for (Map.Entry<String, String> e : BifenHttpApi.getZhenRong(URLs.getZhenRongUrl(mParams), 1).entrySet()) {
				rows.add(new String[] { e.getKey(), e.getValue() });
			}
			return rows;
		case TAB_ANALYSIS:
			return analysis(BifenHttpApi.getFenXi(URLs.getFenXiUrl(mParams), 1));
		case TAB_YAPEI:
			return odds(BifenHttpApi.getYaPei(URLs.getYaPeiUrl(mParams), 1));
		case TAB_OUPEI:
			return odds(BifenHttpApi.getOuPei(URLs.getOuPeiUrl(mParams), 1));
		case TAB_DXPEI:
			return odds(BifenHttpApi.getDXPei(URLs.getDXPeiUrl(mParams), 1));
		// default serves TAB_ODDSLIST, and any other id would land here too.
		default:
			return oddsList(BifenHttpApi.getOddsList(URLs.getOddsListUrl(mParams), 1));
		}
	}

	protected List<String[]> events(List<ShiJian> list) {
		List<String[]> rows = new ArrayList<String[]>();
		for (ShiJian s : list) {
			// trim drops the joining space when time or kind is empty, e.g. time "" and kind
			// "goal" gives "goal".
			String what = (s.time + " " + s.kind).trim();
			// team 0 gives a two-cell row. Any other team gives three cells, with the player in
			// the first cell for team 1, in the last cell for team 2, and in neither for any other
			// value.
			rows.add(s.team == 0 ? new String[] { what, s.player } : new String[] { s.team == 1 ? s.player : "", what,
					s.team == 2 ? s.player : "" });
		}
		return rows;
	}

	protected List<String[]> analysis(List<? extends FenXi> list) {
		List<String[]> rows = new ArrayList<String[]>();
		for (FenXi f : list) {
			rows.add(new String[] { f.kind, f.date, f.league, f.t1, f.score, f.t2 });
		}
		return rows;
	}

	protected List<String[]> odds(List<Odds> list) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Odds o : list) {
			// Three cells per company: the name, then f1 to f3 joined by spaces, then n1 to n3
			// joined the same way.
			rows.add(new String[] { o.company, o.f1 + " " + o.f2 + " " + o.f3, o.n1 + " " + o.n2 + " " + o.n3 });
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	protected List<String[]> oddsList(Map<String, Object> map) {
		List<String[]> rows = new ArrayList<String[]>();
		// The first row has a single cell, the company name, so RowAdapter stretches it across the
		// full width; each row after it holds the time and n1 to n3.
		rows.add(new String[] { (String) map.get("company") });
		for (Odds o : (List<Odds>) map.get("data")) {
			rows.add(new String[] { o.time, o.n1, o.n2, o.n3 });
		}
		return rows;
	}

	private class MyTask extends AsyncTask<Integer, Void, List<String[]>> {
		/**
		 * The flag belongs to one task, so a failure on one tab does not mark a later load as
		 * failed.
		 */
		private boolean error;

		@Override
		protected void onPreExecute() {
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<String[]> doInBackground(Integer... tab) {
			try {
				return load(tab[0]);
			} catch (Exception e) {
				error = true;
				e.printStackTrace();
				// Any failure yields an empty list, so the table clears and the empty view shows
				// along with the toast.
				return new ArrayList<String[]>();
			}
		}

		@Override
		protected void onPostExecute(List<String[]> rows) {
			mProgressLayout.setVisibility(View.GONE);
			if (error) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
			}
			mAdapter.setList(rows);
			mEmptyView.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 表格行: 每格等宽
	 */
	static class RowAdapter extends BaseAdapter {
		private Context mContext;
		private List<String[]> mList = new ArrayList<String[]>();

		RowAdapter(Context context) {
			mContext = context;
		}

		void setList(List<String[]> list) {
			// Takes the given list as it is, without copying; later changes to it reach the screen
			// only on the next notifyDataSetChanged.
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is ignored, so rows with different
			// cell counts never share a view.
			LinearLayout row = new LinearLayout(mContext);
			row.setPadding(4, 10, 4, 10);
			// Even rows stay transparent; odd rows get a tint that depends on day or night mode.
			row.setBackgroundColor(position % 2 == 0 ? Color.TRANSPARENT : (AppContext.BOTI_MODE_SUN_NIGHT ? 0xfff2f2f2
					: 0xff2a2a2a));
			for (String cell : mList.get(position)) {
				TextView text = new TextView(mContext);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(AppContext.BOTI_MODE_SUN_NIGHT ? Color.BLACK : 0xffcccccc);
				text.setText(cell);
				// Weight 1 on every cell splits the row evenly however many cells it has: four
				// cells get a quarter each, and a single cell gets the full width.
				row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}
}
