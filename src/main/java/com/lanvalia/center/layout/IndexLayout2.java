/*
 * Shows a live odds list in an expandable list, where groups are keyed by lsid and each group
 * holds child rows. MyTask fetches a snapshot through BifenHttpApi, using the static tab, action
 * and filter state chosen by the click handlers. It then rebuilds the adapter and starts
 * RealIndexService with the same parameters. Later updates reach onNotify through the AppReceiver
 * registration. They can reload, re-filter, or prune expired rows and apply changed values, which
 * are highlighted up, down or unchanged. The resets cascade in a fixed order: tabReset calls
 * btnReset, which calls filterReset, and each level returns the level below it to its default.
 */
package com.lanvalia.center.layout;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.activity.MatchFilterActivity;
import com.lanvalia.bifen.activity.ZoudiActivity;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.bifen.function.RealIndexService;
import com.lanvalia.receiver.AppReceiver;
import com.lanvalia.utils.Log;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.League;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.MultiDirectionSlidingDrawer;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.app.widget.TabButton;
import com.renvizo.bifen.adapter.RealIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AppReceiver.EventHandler so that initView can register the instance and have
 * broadcast intents delivered to onNotify on the same object that owns the lists.
 */
public class IndexLayout2 extends LinearLayout implements AppReceiver.EventHandler {

	private Context mContext;

	/**
	 * Copied from AppContext.BIFEN_MODULE by initByModule. MyTask reads it to choose the request
	 * type: value 0 sends the current tab, and any other value sends TAB_LQSB.
	 */
	public static int mCurrentModule = 0;
	/**
	 * The action codes are passed to RealIndexAdapter.setViewType and select the base of the mode
	 * string in doInBackground. They must stay in step with both switch statements that test them.
	 */
	private static final int ACTION_ALL = 0;
	private static final int ACTION_BQC = 1;
	private static final int ACTION_RQS = 2;
	private static final int ACTION_BD = 3;

	/**
	 * The tab strings go out as mParams.type and as the adapter's company. TAB_LQSB is never a
	 * selectable tab and is used only when the module is not 0.
	 */
	private static final String TAB_SB = "sb";
	private static final String TAB_AM = "aomen";
	private static final String TAB_LJ = "lj";
	private static final String TAB_BET365 = "bet365";
	private static final String TAB_LB = "lb";
	private static final String TAB_LQSB = "lqsb";

	/**
	 * The filter decides the mode suffix: FILTER_DS keeps the plain mode, and FILTER_ZC uses the
	 * "zc" variant.
	 */
	private static final int FILTER_DS = 0;
	private static final int FILTER_ZC = 1;

	/**
	 * These are static, so they are shared by every instance. Construction still ends with all
	 * three at their defaults: initByModule sets TAB_SB, tabReset sets ACTION_ALL, and btnReset
	 * sets FILTER_DS.
	 */
	private static String mCurrentTab = TAB_SB;
	private static int mCurrentAction = ACTION_ALL;
	private static int mCurrentFilter = FILTER_DS;

	private LinearLayout mProgressLayout;
	private TextView mHeadTitle;

	private MultiDirectionSlidingDrawer mSlidingDrawer;
	private ImageView mDropdownView;
	private TextView mCurrentText;
	private TextView filterDsText;
	private TextView filterZcText;
	private ExpandableListView mExpandableListView;
	private EmptyView mEmptyView;

	private TabButton mBtnSBG;
	private TabButton mBtnAll;
	private TabButton mBtnBqc;
	private TabButton mBtnRqs;
	private TabButton mBtnBd;
	private TabButton mBtnFilter;

	private TextView mTabSBText;
	private TextView mTabAMText;
	private TextView mTabLJText;
	private TextView mTabBet365Text;
	private TextView mTabLBText;

	/**
	 * The field initializers, including mOnMyClickListener and the list fields declared below, run
	 * before this body. They are therefore ready when initView wires listeners and starts the
	 * first fetch.
	 */
	public IndexLayout2(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * This list is replaced on each fetch, handed to MatchFilterActivity, and pruned by delExpired
	 * when a group empties.
	 */
	private ArrayList<League> mLeagueList = new ArrayList<League>();
	/**
	 * Holds every group from the latest fetch with no filter applied. mChildDataList holds only
	 * the children of the filtered groups, and those are the rows changeData updates.
	 */
	private List<RealIndex> mParentDataList = new ArrayList<RealIndex>();
	private List<RealIndex> mChildDataList = new ArrayList<RealIndex>();
	private RealIndexAdapter mAdapter;
	/**
	 * Server time taken from the "currenttime" entry of the response. delExpired adds the
	 * service's cumulative time to it to decide which rows have expired.
	 */
	private long mCurrentTime;
	/**
	 * Set by the background fetch on any exception and read in onPostExecute to switch the empty
	 * view to its reload state.
	 */
	private boolean mError;
	/**
	 * Once true, onPostExecute no longer starts the service.
	 */
	private boolean mDetached;
	/**
	 * A '#'-separated list of lsid values. An empty string, "null" or null means no filter is
	 * applied, and onPreExecute clears it before every fetch.
	 */
	private String mFilterInfo = "";
	/**
	 * One instance is reused across fetches. doInBackground overwrites its type and mode each
	 * time, and the same object is put into the service intent.
	 */
	private URLs mParams = new URLs();

	/**
	 * Inflates the day layout when BOTI_MODE_SUN_NIGHT is true and the night layout otherwise.
	 * Every view is looked up before initByModule runs, because tabReset and filterReset touch the
	 * tab, button and filter views.
	 */
	private void initView() {
		View view = LayoutInflater
				.from(mContext)
				.inflate(
						AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_realindex_layout
								: R.layout.night_bf_realindex_layout, null);

		mProgressLayout = (LinearLayout) view.findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) view.findViewById(android.R.id.empty);
		initHead(view);

		// sliding drawer
		final View listOffsetView = view.findViewById(R.id.list_offset);
		mDropdownView = (ImageView) view.findViewById(R.id.dropdown_view);
		mSlidingDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
		mSlidingDrawer.setOnClickListener(mOnMyClickListener);
		mSlidingDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				listOffsetView.setVisibility(View.GONE);
				mDropdownView.setBackgroundResource(R.drawable.filterbararrow_down);
			}
		});
		mSlidingDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				listOffsetView.setVisibility(View.VISIBLE);
				mDropdownView.setBackgroundResource(R.drawable.filterbararrow_up);
			}
		});
		mCurrentText = (TextView) view.findViewById(R.id.current_text);
		
		filterDsText = (TextView) view.findViewById(R.id.filter_ds_text);
		filterZcText = (TextView) view.findViewById(R.id.filter_zc_text);
		filterDsText.setOnClickListener(mOnMyClickListener);
		filterZcText.setOnClickListener(mOnMyClickListener);

		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list);
		mExpandableListView.setVisibility(View.VISIBLE);

		mBtnSBG = (TabButton) view.findViewById(R.id.btn_sbg);
		mBtnAll = (TabButton) view.findViewById(R.id.btn_all);
		mBtnBqc = (TabButton) view.findViewById(R.id.btn_bqc);
		mBtnRqs = (TabButton) view.findViewById(R.id.btn_rqs);
		mBtnBd = (TabButton) view.findViewById(R.id.btn_bd);
		mBtnFilter = (TabButton) view.findViewById(R.id.btn_filter);
		mBtnSBG.setOnClickListener(mOnMyClickListener);
		mBtnAll.setOnClickListener(mOnMyClickListener);
		mBtnBqc.setOnClickListener(mOnMyClickListener);
		mBtnRqs.setOnClickListener(mOnMyClickListener);
		mBtnBd.setOnClickListener(mOnMyClickListener);
		mBtnFilter.setOnClickListener(mOnMyClickListener);

		mTabSBText = (TextView) view.findViewById(R.id.tab_sb_text);
		mTabAMText = (TextView) view.findViewById(R.id.tab_am_text);
		mTabLJText = (TextView) view.findViewById(R.id.tab_lj_text);
		mTabBet365Text = (TextView) view.findViewById(R.id.tab_bet365_text);
		mTabLBText = (TextView) view.findViewById(R.id.tab_lb_text);
		mTabSBText.setOnClickListener(mOnMyClickListener);
		mTabAMText.setOnClickListener(mOnMyClickListener);
		mTabLJText.setOnClickListener(mOnMyClickListener);
		mTabBet365Text.setOnClickListener(mOnMyClickListener);
		mTabLBText.setOnClickListener(mOnMyClickListener);
		// Registers this layout under ZS_REALINDEX_FRAGMENT, so that AppReceiver events reach onNotify.
		AppReceiver.ehMap.put(AppReceiver.ZS_REALINDEX_FRAGMENT, this);

		// Stores the current time under the "bifen_realindex" preference before the first load.
		saveRefreshTimeStamp();
		// Must follow every findViewById above, because it resets the tab views and starts the
		// first fetch.
		initByModule();
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the service started by each fetch, so it does not keep running after the layout
		// leaves the window; a fetch that ends later starts it no more.
		mDetached = true;
		mContext.stopService(new Intent(mContext, RealIndexService.class));
		super.onDetachedFromWindow();
	}

	/**
	 * Writes the current time to preferences and returns a second, separate read of the clock.
	 */
	private long saveRefreshTimeStamp() {
		PrefUtil.saveRefreshPref(mContext, "bifen_realindex", System.currentTimeMillis());
		return System.currentTimeMillis();
	}

	/**
	 * Wires the side-menu buttons and the title. The title shows the football string when
	 * BIFEN_MODULE is 0 and the basketball string otherwise, and tapping it opens the module
	 * popup.
	 */
	private void initHead(View view) {
		ImageButton showLeft = (ImageButton) view.findViewById(R.id.btn_showLeft);
		ImageButton showRight = (ImageButton) view.findViewById(R.id.btn_showRight);
		showLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidLeftMenu();
			}
		});
		showRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidRightMenu();
			}
		});
		mHeadTitle = (TextView) view.findViewById(R.id.head_title_text);
		mHeadTitle.setText(AppContext.BIFEN_MODULE == 0 ? R.string.zs_headtitle_football
				: R.string.zs_headtitle_basketball);
		mHeadTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select, 0);
		mHeadTitle.setOnClickListener(mOnMyClickListener);

		RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		// The empty listener makes the header clickable, so taps on it are handled there and do
		// nothing.
		headLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Runs at construction and whenever the popup switches module. It forces TAB_SB because TAB_SB
	 * is the only tab visible in both modules, then resets the controls and reloads.
	 */
	private void initByModule() {
		mCurrentModule = AppContext.BIFEN_MODULE;
		mCurrentTab = TAB_SB;
		tabReset();
		new MyTask().execute();
	}

	/**
	 * A single listener shared by the tabs, buttons, filter texts, drawer and title, dispatching
	 * on the view id.
	 */
	private OnClickListener mOnMyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Builds a two-entry popup whose checked state mirrors BIFEN_MODULE. Each entry
			// switches module and re-initializes only when the module actually changes, and it
			// dismisses the popup either way.
			case R.id.head_title_text:
				final PopupMenu headMenu = new PopupMenu(mContext);
				final List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
				moduleList.add(new PopupMenuEntry(null, R.string.bf_popmenu_football,
						(AppContext.BIFEN_MODULE == 0), new ActionLisenter() {
							@Override
							public void performAction() {
								if (AppContext.BIFEN_MODULE == 1) {
									AppContext.BIFEN_MODULE = 0;
									mHeadTitle.setText(R.string.zs_headtitle_football);
									initByModule();
								}
								headMenu.dismiss();
							}
						}));
				moduleList.add(new PopupMenuEntry(null, R.string.bf_popmenu_basketball,
						(AppContext.BIFEN_MODULE == 1), new ActionLisenter() {
							@Override
							public void performAction() {
								if (AppContext.BIFEN_MODULE == 0) {
									AppContext.BIFEN_MODULE = 1;
									mHeadTitle.setText(R.string.zs_headtitle_basketball);
									initByModule();
								}
								headMenu.dismiss();
							}
						}));
				headMenu.setmList(moduleList);
				// Forwards the row click to the entry's own listener. An entry without a listener
				// is ignored.
				headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						PopupMenuEntry itemEntry = (PopupMenuEntry) parent.getAdapter().getItem(position);
						ActionLisenter listener = itemEntry.listener;
						if (listener != null) {
							listener.performAction();
						}
					}
				});
				headMenu.showAsDropDown(v);
				break;

			// Opens MatchFilterActivity with the current filter string, the league list and the
			// "filter" action type. The intent action is set to the broadcast name used for this
			// fragment.
			case R.id.btn_filter:
				final ArrayList<Integer> leagueIds = new ArrayList<Integer>();
				for (RealIndex realindex : mParentDataList) {
					leagueIds.add(realindex.lsid);
				}
				Intent intent = new Intent(mContext, MatchFilterActivity.class);
				intent.putExtra("filter", mFilterInfo);
				intent.putExtra("obj", mLeagueList);
				intent.putExtra("action_type", "filter");
				intent.setAction("com.lanvalia.broadcast.zs.fragment.notify");
				APPUtils.startActivity(mContext, intent);
				break;

			// Opens ZoudiActivity only. No state changes and no fetch is started.
			case R.id.btn_sbg:
				Intent gqIntent = new Intent(mContext, ZoudiActivity.class);
				APPUtils.startActivity(mContext, gqIntent);
				break;

			// Each action button stores its action and calls btnReset, which also returns the
			// filter to FILTER_DS. It then reloads, so the request uses the plain mode of the
			// chosen action.
			case R.id.btn_all:
				mCurrentAction = ACTION_ALL;
				btnReset();
				new MyTask().execute();
				break;

			case R.id.btn_bqc:
				mCurrentAction = ACTION_BQC;
				btnReset();
				new MyTask().execute();
				break;

			case R.id.btn_rqs:
				mCurrentAction = ACTION_RQS;
				btnReset();
				new MyTask().execute();
				break;

			case R.id.btn_bd:
				mCurrentAction = ACTION_BD;
				btnReset();
				new MyTask().execute();
				break;

			// The filter buttons change only the filter and keep the current action. For example,
			// ACTION_BQC with filter_zc_text requests mode "bqczc".
			case R.id.filter_ds_text:
				mCurrentFilter = FILTER_DS;
				filterReset();
				new MyTask().execute();
				break;
				
			case R.id.filter_zc_text:
				mCurrentFilter = FILTER_ZC;
				filterReset();
				new MyTask().execute();
				break;

			// A tab change also resets the action to ACTION_ALL and the filter to FILTER_DS
			// through the tabReset cascade.
			case R.id.tab_sb_text:
				mCurrentTab = TAB_SB;
				tabReset();
				new MyTask().execute();
				break;

			case R.id.tab_am_text:
				mCurrentTab = TAB_AM;
				tabReset();
				new MyTask().execute();
				break;

			case R.id.tab_lj_text:
				mCurrentTab = TAB_LJ;
				tabReset();
				new MyTask().execute();
				break;

			case R.id.tab_bet365_text:
				mCurrentTab = TAB_BET365;
				tabReset();
				new MyTask().execute();
				break;

			case R.id.tab_lb_text:
				mCurrentTab = TAB_LB;
				tabReset();
				new MyTask().execute();
				break;
			}
		}
	};

	/**
	 * Derives which tabs and buttons are visible from the module and the tab. In module 0, TAB_SB
	 * shows SBG, BQC, RQS, BD and the zc filter. TAB_AM shows only RQS and BD. The other tabs show
	 * none of these. In any other module, the other tabs are hidden, TAB_SB is marked selected,
	 * the action buttons stay hidden and the zc filter is shown. mBtnAll is never hidden.
	 */
	protected void tabReset() {
		mTabSBText.setSelected(false);
		mTabAMText.setSelected(false);
		mTabLJText.setSelected(false);
		mTabBet365Text.setSelected(false);
		mTabLBText.setSelected(false);

		mBtnSBG.setVisibility(View.GONE);
		mBtnBqc.setVisibility(View.GONE);
		mBtnRqs.setVisibility(View.GONE);
		mBtnBd.setVisibility(View.GONE);
		
		filterZcText.setVisibility(View.GONE);

		if (AppContext.BIFEN_MODULE == 0) {
			mTabAMText.setVisibility(View.VISIBLE);
			mTabLJText.setVisibility(View.VISIBLE);
			mTabBet365Text.setVisibility(View.VISIBLE);
			mTabLBText.setVisibility(View.VISIBLE);

			if (TAB_SB.equals(mCurrentTab)) {
				mTabSBText.setSelected(true);
				mBtnSBG.setVisibility(View.VISIBLE);
				mBtnBqc.setVisibility(View.VISIBLE);
				mBtnRqs.setVisibility(View.VISIBLE);
				mBtnBd.setVisibility(View.VISIBLE);
				filterZcText.setVisibility(View.VISIBLE);
			}
			if (TAB_AM.equals(mCurrentTab)) {
				mTabAMText.setSelected(true);
				mBtnRqs.setVisibility(View.VISIBLE);
				mBtnBd.setVisibility(View.VISIBLE);
			}

			if (TAB_LJ.equals(mCurrentTab)) {
				mTabLJText.setSelected(true);
			}
			if (TAB_BET365.equals(mCurrentTab)) {
				mTabBet365Text.setSelected(true);
			}
			if (TAB_LB.equals(mCurrentTab)) {
				mTabLBText.setSelected(true);
			}
		} else {
			mTabAMText.setVisibility(View.GONE);
			mTabLJText.setVisibility(View.GONE);
			mTabBet365Text.setVisibility(View.GONE);
			mTabLBText.setVisibility(View.GONE);
			
			mTabSBText.setSelected(true);
			
			filterZcText.setVisibility(View.VISIBLE);
		}
		// Resetting to ACTION_ALL keeps a button that the new tab has just hidden from staying
		// selected. For example, switching from TAB_SB with BQC selected to TAB_LJ ends with All
		// selected.
		mCurrentAction = ACTION_ALL;
		btnReset();
	}

	/**
	 * Clears all four action buttons, then selects the one matching mCurrentAction. An unknown
	 * value leaves none selected, and the filter is always returned to FILTER_DS afterwards.
	 */
	protected void btnReset() {
		mBtnAll.unSelected();
		mBtnBqc.unSelected();
		mBtnRqs.unSelected();
		mBtnBd.unSelected();

		switch (mCurrentAction) {

		case ACTION_ALL:
			mBtnAll.selected();
			break;

		case ACTION_BQC:
			mBtnBqc.selected();
			break;

		case ACTION_RQS:
			mBtnRqs.selected();
			break;

		case ACTION_BD:
			mBtnBd.selected();
			break;
		}
		mCurrentFilter = FILTER_DS;
		filterReset();
	}
	
	/**
	 * Clears both filter backgrounds and then highlights the current filter, and updates the label
	 * text to match. An unknown filter value leaves both cleared and the label unchanged.
	 */
	private void filterReset() {
		filterDsText.setBackgroundResource(android.R.color.transparent);
		filterZcText.setBackgroundResource(android.R.color.transparent);
		switch (mCurrentFilter) {
		case FILTER_DS:
			filterDsText.setBackgroundResource(R.drawable.btn_title_bar);
			mCurrentText.setText(mContext.getResources().getString(R.string.bf_ds));
			break;
			
		case FILTER_ZC:
			filterZcText.setBackgroundResource(R.drawable.btn_title_bar);
			mCurrentText.setText(mContext.getResources().getString(R.string.bf_zc));
			break;
		}
	}

	/**
	 * Every caller installs a fresh adapter first, so all groups start collapsed and the flat item
	 * count matches the group count. The count is read once, before any group is expanded.
	 */
	private void expandList() {
		int groupCount = mExpandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	/**
	 * A new adapter discards the previous list and its expansion state. It must be created before
	 * setList is called, because handleData writes into mAdapter.
	 */
	private void resetAdapter() {
		mAdapter = new RealIndexAdapter(mContext);
		mAdapter.setViewType(mCurrentAction);
		mAdapter.setCompany(mCurrentTab);
		mExpandableListView.setAdapter(mAdapter);
	}

	/**
	 * Returns a new list and leaves mParentDataList untouched. For example, with mFilterInfo
	 * "12#7" the test string is "#12#7#". A group with lsid 7 matches "#7#", while lsid 1 does
	 * not, because "#1#" is absent, so the surrounding '#' makes the matches exact.
	 */
	private List<RealIndex> getFilterData() {
		List<RealIndex> filterParentList = new ArrayList<RealIndex>();
		if ("".equals(mFilterInfo) || "null".equals(mFilterInfo) || mFilterInfo == null) {
			filterParentList.addAll(mParentDataList);
		} else {
			String info = "#" + mFilterInfo + "#";
			int count = 0;
			for (RealIndex realindex : mParentDataList) {
				if (info.contains("#" + realindex.lsid + "#")) {
					filterParentList.add(realindex);
					count++;
				}
			}
			// When no group matches, every group is shown and the filter is cleared, so a stale
			// filter does not leave the list blank.
			if (count <= 0) {
				filterParentList.addAll(mParentDataList);
				mFilterInfo = "";
			}
		}
		return filterParentList;
	}

	/**
	 * Drops each child whose ks is at or below mCurrentTime plus the service's cumulative time.
	 * For example, with 1000 and 300, a ks of 1300 is removed and 1301 is kept. Groups left with
	 * no children are removed together with any league sharing their lsid. Removals are collected
	 * first and applied after each loop, so no list is changed while it is being iterated.
	 */
	public void delExpired() {
		try {
			boolean isdel = false;
			List<RealIndex> delParentList = new ArrayList<RealIndex>();
			List<RealIndex> delChildList = new ArrayList<RealIndex>();
			List<League> delLeagueList = new ArrayList<League>();
			for (RealIndex parent : mParentDataList) {
				for (RealIndex child : parent.child) {
					if (child.ks <= mCurrentTime + RealIndexService.getCumulativeTime()) {
						delChildList.add(child);
						isdel = true;
					}
				}
				if (delChildList.size() > 0) {
					parent.child.removeAll(delChildList);
					delChildList.clear();
				}
				if (parent.child.size() <= 0) {
					delParentList.add(parent);
					for (League league : mLeagueList) {
						if (league.id == parent.lsid) {
							delLeagueList.add(league);
						}
					}
				}
			}
			if (delLeagueList.size() > 0) {
				mLeagueList.removeAll(delLeagueList);
				delLeagueList.clear();
			}
			if (delParentList.size() > 0) {
				mParentDataList.removeAll(delParentList);
				delParentList.clear();
			}
			// The view is rebuilt only when a child was removed. A group that was already empty is
			// still pruned, but triggers no redraw on its own. The empty view follows the
			// unfiltered group count.
			if (isdel) {
				resetAdapter();
				mAdapter.setList(getFilterData());
				mAdapter.notifyDataSetChanged();
				expandList();
				mEmptyView.setVisibility(mParentDataList.size() > 0 ? View.GONE : View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the groups with the new data and rebuilds mChildDataList from the filtered groups
	 * only, so later value changes reach only the rows that are shown. The list and empty-view
	 * visibility follow the unfiltered size.
	 */
	private void handleData(List<RealIndex> newDataList) {
		mParentDataList.clear();
		mChildDataList.clear();
		mParentDataList.addAll(newDataList);
		List<RealIndex> filterData = getFilterData();
		for (RealIndex parent : filterData) {
			mChildDataList.addAll(parent.child);
		}
		mAdapter.setList(filterData);
		mAdapter.notifyDataSetChanged();
		mExpandableListView.setVisibility(newDataList.size() > 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(newDataList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The highlight drawables are chosen once, at construction, from the day or night flag.
	 */
	private int mUp = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_red
			: R.drawable.night_setbar_bg_red;
	private int mDown = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_green
			: R.drawable.night_setbar_bg_green;
	private int mUnChanging = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_white
			: R.drawable.night_setbar_bg_white;

	/**
	 * Indexes the changes by plid, so a later entry with the same plid replaces an earlier one.
	 * Each row's highlight is reset first, so rows absent from this update lose last round's
	 * colors. A row is updated only when both sides have the same mode.
	 */
	private void changeData(List<RealIndex> changeDataList) {
		Map<Integer, RealIndex> changeMap = new HashMap<Integer, RealIndex>();
		for (RealIndex change : changeDataList) {
			changeMap.put(change.plid, change);
		}
		for (RealIndex realindex : mChildDataList) {
			realindex.resetBgColor();
			if (changeMap.containsKey(realindex.plid)) {
				RealIndex changeData = changeMap.get(realindex.plid);
				if (realindex.mode == 0 && changeData.mode == 0) {
					// A field is compared only when the new value is positive. For example,
					// houOdds 1.85 becoming 1.90 gets mUp and stores 1.90, while a new value of 0
					// leaves both the field and its color as resetBgColor left them.
					if (changeData.houOdds > 0) {
						realindex.houBgColor = (changeData.houOdds > realindex.houOdds) ? mUp
								: (changeData.houOdds < realindex.houOdds) ? mDown : mUnChanging;
						realindex.houOdds = changeData.houOdds;
					}
					if (changeData.gouOdds > 0) {
						realindex.gouBgColor = (changeData.gouOdds > realindex.gouOdds) ? mUp
								: (changeData.gouOdds < realindex.gouOdds) ? mDown : mUnChanging;
						realindex.gouOdds = changeData.gouOdds;
					}
					if (changeData.pouOdds > 0) {
						realindex.pouBgColor = (changeData.pouOdds > realindex.pouOdds) ? mUp
								: (changeData.pouOdds < realindex.pouOdds) ? mDown : mUnChanging;
						realindex.pouOdds = changeData.pouOdds;
					}

					if (changeData.hyaOdds > 0) {
						realindex.hyaBgColor = (changeData.hyaOdds > realindex.hyaOdds) ? mUp
								: (changeData.hyaOdds < realindex.hyaOdds) ? mDown : mUnChanging;
						realindex.hyaOdds = changeData.hyaOdds;
					}
					if (changeData.gyaOdds > 0) {
						realindex.gyaBgColor = (changeData.gyaOdds > realindex.gyaOdds) ? mUp
								: (changeData.gyaOdds < realindex.gyaOdds) ? mDown : mUnChanging;
						realindex.gyaOdds = changeData.gyaOdds;
					}

					if (changeData.hdxOdds > 0) {
						realindex.hdxBgColor = (changeData.hdxOdds > realindex.hdxOdds) ? mUp
								: (changeData.hdxOdds < realindex.hdxOdds) ? mDown : mUnChanging;
						realindex.hdxOdds = changeData.hdxOdds;
					}
					if (changeData.gdxOdds > 0) {
						realindex.gdxBgColor = (changeData.gdxOdds > realindex.gdxOdds) ? mUp
								: (changeData.gdxOdds < realindex.gdxOdds) ? mDown : mUnChanging;
						realindex.gdxOdds = changeData.gdxOdds;
					}

					if (changeData.danOdds > 0) {
						realindex.danBgColor = (changeData.danOdds > realindex.danOdds) ? mUp
								: (changeData.danOdds < realindex.danOdds) ? mDown : mUnChanging;
						realindex.danOdds = changeData.danOdds;
					}

					if (changeData.shuangOdds > 0) {
						realindex.shuangBgColor = (changeData.shuangOdds > realindex.shuangOdds) ? mUp
								: (changeData.shuangOdds < realindex.shuangOdds) ? mDown : mUnChanging;
						realindex.shuangOdds = changeData.shuangOdds;
					}

					// An empty new line string means no change. Otherwise the change flag is set
					// by string inequality before the new value is stored.
					if (!"".equals(changeData.yaPK)) {
						realindex.isYAPKChange = !realindex.yaPK.equals(changeData.yaPK);
						realindex.yaPK = changeData.yaPK;
					}
					if (!"".equals(changeData.dxPK)) {
						realindex.isDXPKChange = !realindex.dxPK.equals(changeData.dxPK);
						realindex.dxPK = changeData.dxPK;
					}
				} else if (realindex.mode == 1 && changeData.mode == 1) {
					if (changeData.bqcHH > 0) {
						realindex.bqcHHBgColor = (changeData.bqcHH > realindex.bqcHH) ? mUp
								: (changeData.bqcHH < realindex.bqcHH) ? mDown : mUnChanging;
						realindex.bqcHH = changeData.bqcHH;
					}
					if (changeData.bqcHP > 0) {
						realindex.bqcHPBgColor = (changeData.bqcHP > realindex.bqcHP) ? mUp
								: (changeData.bqcHP < realindex.bqcHP) ? mDown : mUnChanging;
						realindex.bqcHP = changeData.bqcHP;
					}
					if (changeData.bqcHG > 0) {
						realindex.bqcHGBgColor = (changeData.bqcHG > realindex.bqcHG) ? mUp
								: (changeData.bqcHG < realindex.bqcHG) ? mDown : mUnChanging;
						realindex.bqcHG = changeData.bqcHG;
					}
					if (changeData.bqcPH > 0) {
						realindex.bqcPHBgColor = (changeData.bqcPH > realindex.bqcPH) ? mUp
								: (changeData.bqcPH < realindex.bqcPH) ? mDown : mUnChanging;
						realindex.bqcPH = changeData.bqcPH;
					}
					if (changeData.bqcPP > 0) {
						realindex.bqcPPBgColor = (changeData.bqcPP > realindex.bqcPP) ? mUp
								: (changeData.bqcPP < realindex.bqcPP) ? mDown : mUnChanging;
						realindex.bqcPP = changeData.bqcPP;
					}
					if (changeData.bqcPG > 0) {
						realindex.bqcPGBgColor = (changeData.bqcPG > realindex.bqcPG) ? mUp
								: (changeData.bqcPG < realindex.bqcPG) ? mDown : mUnChanging;
						realindex.bqcPG = changeData.bqcPG;
					}
					if (changeData.bqcGH > 0) {
						realindex.bqcGHBgColor = (changeData.bqcGH > realindex.bqcGH) ? mUp
								: (changeData.bqcGH < realindex.bqcGH) ? mDown : mUnChanging;
						realindex.bqcGH = changeData.bqcGH;
					}
					if (changeData.bqcGP > 0) {
						realindex.bqcGPBgColor = (changeData.bqcGP > realindex.bqcGP) ? mUp
								: (changeData.bqcGP < realindex.bqcGP) ? mDown : mUnChanging;
						realindex.bqcGP = changeData.bqcGP;
					}
					if (changeData.bqcGG > 0) {
						realindex.bqcGGBgColor = (changeData.bqcGG > realindex.bqcGG) ? mUp
								: (changeData.bqcGG < realindex.bqcGG) ? mDown : mUnChanging;
						realindex.bqcGG = changeData.bqcGG;
					}
				} else if (realindex.mode == 2 && changeData.mode == 2) {
					if (changeData.rqs01 > 0) {
						realindex.rqs01BgColor = (changeData.rqs01 > realindex.rqs01) ? mUp
								: (changeData.rqs01 < realindex.rqs01) ? mDown : mUnChanging;
						realindex.rqs01 = changeData.rqs01;
					}
					if (changeData.rqs23 > 0) {
						realindex.rqs23BgColor = (changeData.rqs23 > realindex.rqs23) ? mUp
								: (changeData.rqs23 < realindex.rqs23) ? mDown : mUnChanging;
						realindex.rqs23 = changeData.rqs23;
					}
					if (changeData.rqs46 > 0) {
						realindex.rqs46BgColor = (changeData.rqs46 > realindex.rqs46) ? mUp
								: (changeData.rqs46 < realindex.rqs46) ? mDown : mUnChanging;
						realindex.rqs46 = changeData.rqs46;
					}
					if (changeData.rqs7up > 0) {
						realindex.rqs7upBgColor = (changeData.rqs7up > realindex.rqs7up) ? mUp
								: (changeData.rqs7up < realindex.rqs7up) ? mDown : mUnChanging;
						realindex.rqs7up = changeData.rqs7up;
					}
				} else if (realindex.mode == 3 && changeData.mode == 3) {
					if (changeData.bdH10 > 0) {
						realindex.bdH10BgColor = (changeData.bdH10 > realindex.bdH10) ? mUp
								: (changeData.bdH10 < realindex.bdH10) ? mDown : mUnChanging;
						realindex.bdH10 = changeData.bdH10;
					}
					if (changeData.bdH20 > 0) {
						realindex.bdH20BgColor = (changeData.bdH20 > realindex.bdH20) ? mUp
								: (changeData.bdH20 < realindex.bdH20) ? mDown : mUnChanging;
						realindex.bdH20 = changeData.bdH20;
					}
					if (changeData.bdH21 > 0) {
						realindex.bdH21BgColor = (changeData.bdH21 > realindex.bdH21) ? mUp
								: (changeData.bdH21 < realindex.bdH21) ? mDown : mUnChanging;
						realindex.bdH21 = changeData.bdH21;
					}
					if (changeData.bdH30 > 0) {
						realindex.bdH30BgColor = (changeData.bdH30 > realindex.bdH30) ? mUp
								: (changeData.bdH30 < realindex.bdH30) ? mDown : mUnChanging;
						realindex.bdH30 = changeData.bdH30;
					}
					if (changeData.bdH31 > 0) {
						realindex.bdH31BgColor = (changeData.bdH31 > realindex.bdH31) ? mUp
								: (changeData.bdH31 < realindex.bdH31) ? mDown : mUnChanging;
						realindex.bdH31 = changeData.bdH31;
					}
					if (changeData.bdH32 > 0) {
						realindex.bdH32BgColor = (changeData.bdH32 > realindex.bdH32) ? mUp
								: (changeData.bdH32 < realindex.bdH32) ? mDown : mUnChanging;
						realindex.bdH32 = changeData.bdH32;
					}
					if (changeData.bdH40 > 0) {
						realindex.bdH40BgColor = (changeData.bdH40 > realindex.bdH40) ? mUp
								: (changeData.bdH40 < realindex.bdH40) ? mDown : mUnChanging;
						realindex.bdH40 = changeData.bdH40;
					}
					if (changeData.bdH41 > 0) {
						realindex.bdH41BgColor = (changeData.bdH41 > realindex.bdH41) ? mUp
								: (changeData.bdH41 < realindex.bdH41) ? mDown : mUnChanging;
						realindex.bdH41 = changeData.bdH41;
					}
					if (changeData.bdH42 > 0) {
						realindex.bdH42BgColor = (changeData.bdH42 > realindex.bdH42) ? mUp
								: (changeData.bdH42 < realindex.bdH42) ? mDown : mUnChanging;
						realindex.bdH42 = changeData.bdH42;
					}
					if (changeData.bdH43 > 0) {
						realindex.bdH43BgColor = (changeData.bdH43 > realindex.bdH43) ? mUp
								: (changeData.bdH43 < realindex.bdH43) ? mDown : mUnChanging;
						realindex.bdH43 = changeData.bdH43;
					}

					if (changeData.bdG10 > 0) {
						realindex.bdG10BgColor = (changeData.bdG10 > realindex.bdG10) ? mUp
								: (changeData.bdG10 < realindex.bdG10) ? mDown : mUnChanging;
						realindex.bdG10 = changeData.bdG10;
					}
					if (changeData.bdG20 > 0) {
						realindex.bdG20BgColor = (changeData.bdG20 > realindex.bdG20) ? mUp
								: (changeData.bdG20 < realindex.bdG20) ? mDown : mUnChanging;
						realindex.bdG20 = changeData.bdG20;
					}
					if (changeData.bdG21 > 0) {
						realindex.bdG21BgColor = (changeData.bdG21 > realindex.bdG21) ? mUp
								: (changeData.bdG21 < realindex.bdG21) ? mDown : mUnChanging;
						realindex.bdG21 = changeData.bdG21;
					}
					if (changeData.bdG30 > 0) {
						realindex.bdG30BgColor = (changeData.bdG30 > realindex.bdG30) ? mUp
								: (changeData.bdG30 < realindex.bdG30) ? mDown : mUnChanging;
						realindex.bdG30 = changeData.bdG30;
					}
					if (changeData.bdG31 > 0) {
						realindex.bdG31BgColor = (changeData.bdG31 > realindex.bdG31) ? mUp
								: (changeData.bdG31 < realindex.bdG31) ? mDown : mUnChanging;
						realindex.bdG31 = changeData.bdG31;
					}
					if (changeData.bdG32 > 0) {
						realindex.bdG32BgColor = (changeData.bdG32 > realindex.bdG32) ? mUp
								: (changeData.bdG32 < realindex.bdG32) ? mDown : mUnChanging;
						realindex.bdG32 = changeData.bdG32;
					}
					if (changeData.bdG40 > 0) {
						realindex.bdG40BgColor = (changeData.bdG40 > realindex.bdG40) ? mUp
								: (changeData.bdG40 < realindex.bdG40) ? mDown : mUnChanging;
						realindex.bdG40 = changeData.bdG40;
					}
					if (changeData.bdG41 > 0) {
						realindex.bdG41BgColor = (changeData.bdG41 > realindex.bdG41) ? mUp
								: (changeData.bdG41 < realindex.bdG41) ? mDown : mUnChanging;
						realindex.bdG41 = changeData.bdG41;
					}
					if (changeData.bdG42 > 0) {
						realindex.bdG42BgColor = (changeData.bdG42 > realindex.bdG42) ? mUp
								: (changeData.bdG42 < realindex.bdG42) ? mDown : mUnChanging;
						realindex.bdG42 = changeData.bdG42;
					}
					if (changeData.bdG43 > 0) {
						realindex.bdG43BgColor = (changeData.bdG43 > realindex.bdG43) ? mUp
								: (changeData.bdG43 < realindex.bdG43) ? mDown : mUnChanging;
						realindex.bdG43 = changeData.bdG43;
					}

					if (changeData.bdP00 > 0) {
						realindex.bdP00BgColor = (changeData.bdP00 > realindex.bdP00) ? mUp
								: (changeData.bdP00 < realindex.bdP00) ? mDown : mUnChanging;
						realindex.bdP00 = changeData.bdP00;
					}
					if (changeData.bdP11 > 0) {
						realindex.bdP11BgColor = (changeData.bdP11 > realindex.bdP11) ? mUp
								: (changeData.bdP11 < realindex.bdP11) ? mDown : mUnChanging;
						realindex.bdP11 = changeData.bdP11;
					}
					if (changeData.bdP22 > 0) {
						realindex.bdP22BgColor = (changeData.bdP22 > realindex.bdP22) ? mUp
								: (changeData.bdP22 < realindex.bdP22) ? mDown : mUnChanging;
						realindex.bdP22 = changeData.bdP22;
					}
					if (changeData.bdP33 > 0) {
						realindex.bdP33BgColor = (changeData.bdP33 > realindex.bdP33) ? mUp
								: (changeData.bdP33 < realindex.bdP33) ? mDown : mUnChanging;
						realindex.bdP33 = changeData.bdP33;
					}
					if (changeData.bdP44 > 0) {
						realindex.bdP44BgColor = (changeData.bdP44 > realindex.bdP44) ? mUp
								: (changeData.bdP44 < realindex.bdP44) ? mDown : mUnChanging;
						realindex.bdP44 = changeData.bdP44;
					}
					if (changeData.bdOther > 0) {
						realindex.bdOtherBgColor = (changeData.bdOther > realindex.bdOther) ? mUp
								: (changeData.bdOther < realindex.bdOther) ? mDown : mUnChanging;
						realindex.bdOther = changeData.bdOther;
					}
				}
			}
		}
		// A single refresh after every row has been updated.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The "action_type" extra selects between a full reload, a re-filter of the data already
	 * loaded, and the default path that applies live changes. Any exception in these branches is
	 * logged with a fixed message and otherwise ignored.
	 */
	@Override
	public void onNotify(Intent intent) {
		try {
			String actionType = intent.getStringExtra("action_type");
			if ("reload".equals(actionType)) {
				new MyTask().execute();
			} else if ("filter".equals(actionType)) {
				mFilterInfo = intent.getStringExtra("filter");
				resetAdapter();
				mAdapter.setList(getFilterData());
				mAdapter.notifyDataSetChanged();
				expandList();
			} else {
				// Expired rows are pruned before the changes are applied, so changeData never
				// highlights rows that are about to be removed.
				delExpired();
				List<RealIndex> data = (ArrayList<RealIndex>) intent.getSerializableExtra("data");
				// The update is skipped only when both this list and the previous one are empty. A
				// non-empty list followed by an empty one still runs changeData, which clears the
				// old highlights. For example, sizes 3 then 0 run both times, and a further 0 is
				// skipped.
				if (data.size() > 0 || mOldChangeSize > 0) {
					mOldChangeSize = data.size();
					changeData(data);
				}
			}
		} catch (Exception e) {
			Log.i("error", "即时指数变化出错了");
		}
	}

	/**
	 * The size of the last change list passed to changeData.
	 */
	private int mOldChangeSize = 0;

	/**
	 * Runs the load on a background thread and updates the UI in onPreExecute and onPostExecute. A
	 * new instance is created for each request, because an AsyncTask can run only once.
	 */
	@SuppressWarnings("unchecked")
	private class MyTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Stays empty when the fetch fails or returns no "data", so onPostExecute then clears the
		 * displayed list.
		 */
		List<RealIndex> realIndexList = new ArrayList<RealIndex>();

		public MyTask() {
		}

		/**
		 * Shows the progress view and clears the filter, so every fresh load starts with all
		 * groups visible.
		 */
		@Override
		protected void onPreExecute() {
			mError = false;
			mProgressLayout.setVisibility(View.VISIBLE);
			mFilterInfo = "";
			super.onPreExecute();
		}

		/**
		 * Builds the mode from the action and filter. For example, ACTION_RQS with FILTER_ZC gives
		 * "rqszc2", and ACTION_ALL with FILTER_DS gives "all". Each of the "league", "data" and
		 * "currenttime" entries is used only when present, and any exception sets mError. The
		 * method always returns null.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				mLeagueList = new ArrayList<League>();
				mParams.type = mCurrentTab;
				if (mCurrentModule == 0) {
					mParams.type = mCurrentTab;
				} else {
					mParams.type = TAB_LQSB;
				}
				switch (mCurrentAction) {
				case ACTION_ALL:
					mParams.mode = mCurrentFilter == FILTER_DS ? "all" : "allzc";
					break;
					
				case ACTION_BQC:
					mParams.mode = mCurrentFilter == FILTER_DS ? "bqc" : "bqczc";
					break;
					
				case ACTION_RQS:
					mParams.mode = mCurrentFilter == FILTER_DS ? "rqs2" : "rqszc2";
					break;
					
				case ACTION_BD:
					mParams.mode = mCurrentFilter == FILTER_DS ? "bd" : "bdzc";
					break;
				}
				Map<String, Object> map = BifenHttpApi.getRealIndex(URLs.getRealIndexUrl(mParams), 1,
						mParams.mode);
				if (map.get("league") != null) {
					// The league list is copied into a new ArrayList so that the pruning in
					// delExpired works on this layout's own list.
					mLeagueList = new ArrayList<League>((ArrayList<League>) map.get("league"));
				}
				if (map.get("data") != null) {
					realIndexList = (List<RealIndex>) map.get("data");
				}
				if (map.get("currenttime") != null) {
					mCurrentTime = (Long) map.get("currenttime");
				}

			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread. The list is rebuilt even after a failure, so old data is replaced
		 * by the empty result before the error state is shown.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			mProgressLayout.setVisibility(View.GONE);
			mEmptyView.setEmptyImage();

			resetAdapter();
			handleData(realIndexList);
			expandList();

			// The service is started after every fetch, including a failed one, with the
			// parameters just used, until onDetachedFromWindow stops it.
			Intent intent = new Intent(mContext, RealIndexService.class);
			intent.putExtra("module", "bifen");
			intent.putExtra("param", mParams);
			if (!mDetached) {
				mContext.startService(intent);
			}

			// On failure, shows a toast and the reload image, hides the list, and makes the empty
			// view start a new fetch when tapped. This overrides the visibility that handleData
			// set.
			if (mError) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.setReloadImage();
				mEmptyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new MyTask().execute();
					}
				});
				mExpandableListView.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}
}
