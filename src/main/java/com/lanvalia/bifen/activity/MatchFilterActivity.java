/*
 * Lets the user choose which leagues to show, as a grid of toggle cells. A background task loads
 * the leagues either from a serialized list in the "obj" extra or from a "leagueids" extra. With
 * "leagueids", repeated ids are counted and each id is looked up in the table picked by
 * BIFEN_MODULE. Afterwards each league is checked or unchecked against the '#'-separated filter
 * string it was given. The count label shows the summed count of the unchecked leagues. Confirm
 * returns the new filter as the activity result, and also broadcasts it when the launching intent
 * carries an action.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.db.BifenLeagueDAO;
import com.renvizo.app.db.BifenLqLeagueDAO;
import com.renvizo.app.model.League;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.SildingFinishLayout;
import com.renvizo.bifen.adapter.LeagueFilterAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchFilterActivity extends Activity {

	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mHeadTitleText;
	private LinearLayout mProgressLayout;
	private Activity mContext;
	private EmptyView mEmptyView;
	/**
	 * Filled on the background thread in doInBackground and read on the UI thread from
	 * onPostExecute onward.
	 */
	private List<League> mLeagueList = new ArrayList<League>();
	private GridView mGridView;
	private LeagueFilterAdapter mAdapter;
	/**
	 * Holds league ids joined by '#'; null, "" or "null" mean all leagues.
	 */
	private String mFilterInfo;
	/**
	 * The sum of count over unchecked leagues, kept in step by setCount and by cell clicks.
	 */
	private int mCount;
	private TextView mCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_match_filter_layout
				: R.layout.night_bf_match_filter_layout);
		SildingFinishLayout sildingFinishLayout = ((SildingFinishLayout) findViewById(R.id.sildingFinishLayout));
		sildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						mContext.finish();
					}
				});
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mFilterInfo = getIntent().getStringExtra("filter");

		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mHeadTitleText = (TextView) findViewById(R.id.head_title_text);

		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText(R.string.bf_btn_ok);
		mHeadTitleText.setText(R.string.bf_headtitle_matchfilter);
		mHeadTitleText.setBackgroundDrawable(null);

		mBtnBack.setOnClickListener(mOnMyClickListener);
		mBtnRight.setOnClickListener(mOnMyClickListener);

		mCountText = (TextView) findViewById(R.id.count_text);

		Button btnSelectAll = (Button) findViewById(R.id.btn_selectall);
		Button btnNoSelect = (Button) findViewById(R.id.btn_noselect);
		Button btnLevel1 = (Button) findViewById(R.id.btn_level1);

		btnSelectAll.setOnClickListener(mOnMyClickListener);
		btnNoSelect.setOnClickListener(mOnMyClickListener);
		btnLevel1.setOnClickListener(mOnMyClickListener);

		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new LeagueFilterAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);

		// Started last, once the adapter and the views it touches exist.
		new MyTask().execute();
	}

	/**
	 * Reset in onPreExecute, set on failure in doInBackground and read in onPostExecute.
	 */
	private boolean mError;

	private class MyTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			mError = false;
			mProgressLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			mLeagueList.clear();
			try {
				if (getIntent().hasExtra("obj")) {
					// "obj" wins when both extras are present.
					mLeagueList.addAll((ArrayList<League>) getIntent()
							.getSerializableExtra("obj"));
				} else if (getIntent().hasExtra("leagueids")) {
					List<Integer> leagueIds = getIntent()
							.getIntegerArrayListExtra("leagueids");
					Map<Integer, League> leagueMap = new HashMap<Integer, League>();
					// Duplicates are counted. For example, ids [5,5,7] give league 5 a count of 2
					// and league 7 a count of 1. Ids that are not found are dropped and looked up
					// again each time they repeat.
					for (Integer lsid : leagueIds) {
						if (leagueMap.containsKey(lsid)) {
							leagueMap.get(lsid).count++;
						} else {
							League league = null;
							// Module 0 reads BifenLeagueDAO and any other value reads
							// BifenLqLeagueDAO, with a new DAO for each lookup.
							if (AppContext.BIFEN_MODULE == 0) {
								BifenLeagueDAO dao = new BifenLeagueDAO(mContext);
								league = dao.find(lsid);
							} else {
								BifenLqLeagueDAO dao = new BifenLqLeagueDAO(
										mContext);
								league = dao.find(lsid);
							}
							if (league != null) {
								league.count = 1;
								leagueMap.put(lsid, league);
							}
						}
					}
					// HashMap order is unspecified; the level sort below orders across levels, and
					// leagues with equal levels keep map order.
					for (Integer key : leagueMap.keySet()) {
						mLeagueList.add(leagueMap.get(key));
					}
				}
				// Ascending by level; Collections.sort is stable.
				Collections.sort(mLeagueList, new Comparator<League>() {

					@Override
					public int compare(League lhs, League rhs) {
						if (lhs.level > rhs.level) {
							return 1;
						} else if (lhs.level < rhs.level) {
							return -1;
						} else {
							return 0;
						}
					}
				});
			} catch (Exception e) {
				// Any exception, including a bad cast of the extra, sets the flag and may leave
				// the list partly filled; the result is always null.
				mError = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mError) {
				APPUtils.toast(mContext,
						getResources().getString(R.string.bf_loading_fail));
			}
			mProgressLayout.setVisibility(View.GONE);
			mEmptyView.setVisibility(mLeagueList.size() > 0 ? View.GONE
					: View.VISIBLE);

			mAdapter.getFilterInfo();
			// A null, "" or "null" filter means every league is selected.
			if ("".equals(mFilterInfo) || "null".equals(mFilterInfo)
					|| mFilterInfo == null) {
				for (League league : mLeagueList) {
					league.ischeck = true;
				}
			} else {
				// Wrapping in '#' makes each id match as a whole token. For example, "12#3"
				// becomes "#12#3#": league 3 matches "#3#", but league 1 does not.
				String filter = "#" + mFilterInfo + "#";
				for (League league : mLeagueList) {
					if (filter.contains("#" + league.id + "#")) {
						league.ischeck = true;
					} else {
						league.ischeck = false;
					}
				}
			}
			setCount();
			if (getIntent().hasExtra("leagueids")) {
				// Only the "leagueids" path moves level-1 leagues ahead of the others.
				Collections.sort(mLeagueList, new Sort());
			}
			mAdapter.setList(mLeagueList);
			// The adapter receives a code per action: 0 here, 1 select-all, 2 none, 3 level-1.
			mAdapter.setFilterInfo(0);
			mAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}

	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_back:
				APPUtils.closeActivity(mContext);
				break;
			case R.id.btn_right:
				StringBuffer filterIds = new StringBuffer();
				// An empty selection shows a toast and keeps the screen open.
				List<Integer> selectList = mAdapter.getFilterInfo();
				if ((selectList != null && selectList.size() <= 0)) {
					APPUtils.toast(mContext,
							getResources().getString(R.string.bf_select_one));
					return;
				}

				// When every league is selected, the result is "", the all value. Otherwise the
				// ids are joined with the trailing '#' removed, for example [3,12] becomes "3#12".
				if (mLeagueList.size() != selectList.size()) {
					for (Integer leagueId : selectList) {
						filterIds.append(leagueId).append("#");
					}
					filterIds.deleteCharAt(filterIds.length() - 1);
					mFilterInfo = filterIds.toString();
				} else {
					mFilterInfo = "";
				}
				Intent intent = new Intent();
				intent.putExtra("filter", mFilterInfo);
				setResult(RESULT_OK, intent);
				// The result intent is reused for the broadcast, tagged "filter" and sent on the
				// launcher's action.
				if (getIntent().getAction() != null) {
					intent.putExtra("action_type", "filter");
					intent.setAction(getIntent().getAction());
					sendBroadcast(intent);
				}

				APPUtils.closeActivity(mContext);
				break;
			case R.id.btn_selectall:
				// Select-all, none and level-1 each set the flags, recount, and pass the adapter
				// its code.
				for (League league : mLeagueList) {
					league.ischeck = true;
				}
				setCount();
				mAdapter.setFilterInfo(1);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_noselect:
				for (League league : mLeagueList) {
					league.ischeck = false;
				}
				setCount();
				mAdapter.setFilterInfo(2);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_level1:
				for (League league : mLeagueList) {
					if (league.level == 1) {
						league.ischeck = true;
					} else {
						league.ischeck = false;
					}
				}
				setCount();
				mAdapter.setFilterInfo(3);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Toggles the cell by the Boolean in its view tag, where true means selected. Deselecting
	 * drops the id from the adapter's selection and adds league.count to mCount, so 10 with a
	 * count of 3 gives 13. Selecting does the reverse.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			League league = (League) mAdapter.getItem(position);
			List<Integer> selectList = mAdapter.getSelectItems();

			TextView textView = (TextView) view.findViewById(R.id.btn_item);
			// Assumes the adapter holds mLeagueList in the same order, as set in onPostExecute.
			Integer leagueid = mLeagueList.get(position).id;
			boolean btnState = (Boolean) textView.getTag();
			if (btnState == true) {
				textView.setBackgroundResource((AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.btn_item_n
						: R.drawable.night_btn_item_n));
				textView.setTextColor(mContext.getResources().getColor(
						R.color.black));
				textView.setTag(false);
				if (selectList.contains(leagueid)) {
					selectList.remove(leagueid);
				}
				mCount = mCount + league.count;
			} else {
				textView.setBackgroundResource((AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.btn_item_p
						: R.drawable.night_btn_item_p));
				textView.setTextColor(mContext.getResources().getColor(
						R.color.white));
				textView.setTag(true);
				if (!selectList.contains(leagueid)) {
					selectList.add(leagueid);
				}
				mCount = mCount - league.count;
			}
			mCountText.setText(String.valueOf(mCount));
		}
	};

	/**
	 * Returns 1 when only rhs is level 1, -1 when only lhs is, and 0 otherwise, so the stable sort
	 * keeps other order.
	 */
	public class Sort implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			League league1 = (League) lhs;
			League league2 = (League) rhs;

			// Level-1 leagues first; equal ones keep their order.
			return (league2.level == 1 ? 1 : 0) - (league1.level == 1 ? 1 : 0);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the exit animation with a slide out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * Recomputes from scratch rather than adjusting, so it is correct after bulk flag changes.
	 */
	public void setCount() {
		mCount = 0;
		for (League league : mLeagueList) {
			if (!league.ischeck) {
				mCount = mCount + league.count;
			}
		}
		mCountText.setText(String.valueOf(mCount));
	}

}
