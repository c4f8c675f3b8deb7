/*
 * Shows a live odds table as an expandable list of groups (mParentDataList) whose children are
 * match rows, for a football or basketball module. Clicks on tabs, action buttons and the DS/ZC
 * filter store the choice in static fields, redraw the button states, and start MyTask. MyTask
 * builds mParams, fetches through BifenHttpApi, rebuilds the adapter, and starts RealIndexService
 * with the same mParams. Later intents reach onNotify through AppReceiver. A reload refetches, a
 * filter narrows the groups by lsid, and any other intent prunes expired rows and applies an
 * update batch. Each changed row is coloured by the direction of the change. mChildDataList holds
 * only the rows of the filtered groups, and changeData walks it.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.R;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AppReceiver.EventHandler so the receiver can hand this activity intents through
 * onNotify once it is registered in AppReceiver.ehMap.
 */
public class IndexTabActivity extends Activity implements AppReceiver.EventHandler{
	
	private Context mContext;
	
	/**
	 * Action codes set the adapter view type in resetAdapter and the mode string in MyTask.
	 * btnReset highlights the button that matches mCurrentAction.
	 */
	private static final int ACTION_ALL = 0;
	private static final int ACTION_BQC = 1;
	private static final int ACTION_RQS = 2;
	private static final int ACTION_BD = 3;
	
	/**
	 * Filter codes choose the plain or "zc" form of each mode string in doInBackground. For
	 * example, ACTION_RQS with FILTER_ZC sends "rqszc2".
	 */
	private static final int FILTER_DS = 0;
	private static final int FILTER_ZC = 1;
	
	/**
	 * Tab keys are sent as the request type and passed to the adapter as the company. TAB_LQSB is
	 * used only for the basketball module, in place of the current tab.
	 */
	private static final String TAB_SB = "sb";
	private static final String TAB_AM = "aomen";
	private static final String TAB_LJ = "lj";
	private static final String TAB_BET365 = "bet365";
	private static final String TAB_LB = "lb";
	private static final String TAB_LQSB = "lqsb";
	
	/**
	 * These fields are static, so the chosen module, tab, action and filter outlive this instance
	 * and are shared by every instance. initByModule copies AppContext.INDEX_MODULE into
	 * mCurrentModule.
	 */
	public static int mCurrentModule = 0;
	private static String mCurrentTab = TAB_SB;
	private static int mCurrentAction = ACTION_ALL;
	private static int mCurrentFilter = FILTER_DS;
	
	private EmptyView mEmptyView;
	private LinearLayout mProgressLayout;
	private ExpandableListView mExpandableListView;
	private TextView mTabSBText;
	private TextView mTabAMText;
	private TextView mTabLJText;
	private TextView mTabBet365Text;
	private TextView mTabLBText;
	private TextView filterDsText;
	private TextView filterZcText;
	private TextView mCurrentText;
	private TabButton mBtnSBG;
	private TabButton mBtnAll;
	private TabButton mBtnBqc;
	private TabButton mBtnRqs;
	private TabButton mBtnBd;
	private TabButton mBtnFilter;
	
	private MultiDirectionSlidingDrawer mSlidingDrawer;
	private ImageView mDropdownView;
	
	private RealIndexAdapter mAdapter;
	
	/**
	 * Replaced on each fetch in doInBackground and pruned in delExpired. It is handed to
	 * MatchFilterActivity as the "obj" extra.
	 */
	private ArrayList<League> mLeagueList = new ArrayList<League>();
	/**
	 * mParentDataList holds every group from the last load. mChildDataList holds only the rows of
	 * groups that passed the filter when handleData ran.
	 */
	private List<RealIndex> mParentDataList = new ArrayList<RealIndex>();
	private List<RealIndex> mChildDataList = new ArrayList<RealIndex>();
	/**
	 * Holds lsid values separated by "#". An empty string or "null" means no filter, and MyTask
	 * clears it before every fetch.
	 */
	private String mFilterInfo = "";
	/**
	 * Reused across loads. MyTask overwrites type and mode, then passes the same object to
	 * RealIndexService as "param".
	 */
	private URLs mParams = new URLs();
	/**
	 * Server time from the last load. delExpired compares each row's ks against it plus
	 * RealIndexService's cumulative time.
	 */
	private long mCurrentTime;
	/**
	 * Set by doInBackground on any exception and read in onPostExecute to switch the empty view
	 * into a reload button.
	 */
	private boolean mError;
	
	private TextView mHeadTitle;
	
	/**
	 * One click listener is shared by the title, the drawer and every tab, action and filter view.
	 * Most branches store the new choice in a static field, redraw the related views and start a
	 * fresh MyTask.
	 */
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_title_text://选择模块
				// Builds a two-entry popup, one entry per module, passing whether each entry is
				// the current module. Choosing the other module sets AppContext.INDEX_MODULE,
				// retitles the header and reloads through initByModule.
				final PopupMenu headMenu = new PopupMenu(mContext);
				List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
				moduleList.add(new PopupMenuEntry(
						null,
						R.string.bf_popmenu_football,
						AppContext.INDEX_MODULE == 0,
						new ActionLisenter() {
							@Override
							public void performAction() {
								// Switches only when the module actually changes, so picking the
								// current module just closes the menu.
								if(AppContext.INDEX_MODULE == 1){
									AppContext.INDEX_MODULE = 0;
									mHeadTitle.setText(R.string.zs_headtitle_football);
									initByModule();
								}
								headMenu.dismiss();
							}
						}));
				moduleList.add(new PopupMenuEntry(
						null,
						R.string.bf_popmenu_basketball,
						AppContext.INDEX_MODULE == 1,
						new ActionLisenter() {
							@Override
							public void performAction() {
								if(AppContext.INDEX_MODULE == 0){
									AppContext.INDEX_MODULE = 1;
									mHeadTitle.setText(R.string.zs_headtitle_basketball);
									initByModule();
								}
								headMenu.dismiss();
							}
						}));
				headMenu.setmList(moduleList);
				// Routes each item click to that entry's own ActionLisenter. The behaviour lives
				// in the entries built above, and entries without a listener do nothing.
				headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ActionLisenter listener = ((PopupMenuEntry)parent.getAdapter().getItem(position)).listener;
						if(listener != null){
							listener.performAction();
						}
					}
				});
				headMenu.showAsDropDown(v);
				break;
			case R.id.btn_filter:
				ArrayList<Integer> leagueIds = new ArrayList<Integer>();
				for (RealIndex parent : mParentDataList) {
					leagueIds.add(parent.lsid);
				}
				// Sends MatchFilterActivity the current filter string, the league list and
				// action_type "filter". "filter" is also the action_type that onNotify handles
				// when a new filter arrives.
				Intent intent = new Intent(mContext, MatchFilterActivity.class);
				intent.putExtra("filter", mFilterInfo);
				intent.putExtra("obj", mLeagueList);
				intent.putExtra("action_type", "filter");
				
				intent.setAction("com.lanvalia.broadcast.zs.fragment.notify");
				APPUtils.startActivity(mContext, intent);
				break;
				
			case R.id.btn_sbg://走地比分
				Intent gqIntent = new Intent(mContext, ZoudiActivity.class);
				APPUtils.startActivity(mContext, gqIntent);
				break;
			// Action buttons store the action, redraw through btnReset and reload. btnReset also
			// forces the DS filter whenever the tab is not TAB_SB.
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
			// Filter texts change only the filter. tabReset keeps the zc text hidden except on the
			// football SB tab and in the basketball module.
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
			// Tab texts go through tabReset, which also resets the action to ACTION_ALL, so every
			// tab switch reloads the whole market.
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
			default:
				break;
			}
		}
	};
	
	//波动变色
	private int mUp = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_red : R.drawable.night_setbar_bg_red;
	/**
	 * Background resources for rising, falling and unchanged values, chosen by the day/night flag
	 * when the activity is constructed. changeData assigns them per field.
	 */
	private int mDown = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_green : R.drawable.night_setbar_bg_green;
	private int mUnChanging = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_white : R.drawable.night_setbar_bg_white;
	/**
	 * Size of the last update batch passed on in onNotify. One empty batch after a non-empty one
	 * still runs changeData, which resets every row's colours.
	 */
	private int mOldChangeSize = 0;
	
	/**
	 * Picks the day or night layout, wires views to the shared listener, registers with
	 * AppReceiver, records the refresh time and starts the first load. initByModule must stay last
	 * because tabReset and MyTask touch every view looked up before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_realindex_layout : R.layout.night_bf_realindex_layout);
		
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		
		initHead();
		
		// The offset view is shown while the drawer is open and hidden when it closes, together
		// with the arrow icon swap.
		final View listOffsetView = findViewById(R.id.list_offset);
		mDropdownView = (ImageView) findViewById(R.id.dropdown_view);
		//头部筛选栏隐藏显示
		mSlidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		//点击显示列表筛选选项
		mSlidingDrawer.setOnClickListener(mOnMyClickListener);
		//点击隐藏列表筛选选项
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
		mCurrentText = (TextView) findViewById(R.id.current_text);
		//指数主客
		filterDsText = (TextView) findViewById(R.id.filter_ds_text);
		//指数中欧
		filterZcText = (TextView) findViewById(R.id.filter_zc_text);
		
		filterDsText.setOnClickListener(mOnMyClickListener);
		filterZcText.setOnClickListener(mOnMyClickListener);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
		mExpandableListView.setVisibility(View.VISIBLE);
		//tab按钮
		mBtnSBG = (TabButton) findViewById(R.id.btn_sbg);
		mBtnAll = (TabButton) findViewById(R.id.btn_all);
		mBtnBqc = (TabButton) findViewById(R.id.btn_bqc);
		mBtnRqs = (TabButton) findViewById(R.id.btn_rqs);
		mBtnBd = (TabButton) findViewById(R.id.btn_bd);
		mBtnFilter = (TabButton) findViewById(R.id.btn_filter);
		
		mBtnSBG.setOnClickListener(mOnMyClickListener);
		mBtnAll.setOnClickListener(mOnMyClickListener);
		mBtnBqc.setOnClickListener(mOnMyClickListener);
		mBtnRqs.setOnClickListener(mOnMyClickListener);
		mBtnBd.setOnClickListener(mOnMyClickListener);
		mBtnFilter.setOnClickListener(mOnMyClickListener);
		
		mTabSBText = (TextView) findViewById(R.id.tab_sb_text);
		mTabAMText = (TextView) findViewById(R.id.tab_am_text);
		mTabLJText = (TextView) findViewById(R.id.tab_lj_text);
		mTabBet365Text = (TextView) findViewById(R.id.tab_bet365_text);
		mTabLBText = (TextView) findViewById(R.id.tab_lb_text);
		//筛选器tab按钮
		mTabSBText.setOnClickListener(mOnMyClickListener);
		mTabAMText.setOnClickListener(mOnMyClickListener);
		mTabLJText.setOnClickListener(mOnMyClickListener);
		mTabBet365Text.setOnClickListener(mOnMyClickListener);
		mTabLBText.setOnClickListener(mOnMyClickListener);
		
		// Registers this activity in AppReceiver's handler map under ZS_REALINDEX_FRAGMENT. onNotify
		// handles the reload, filter and data intents that arrive there.
		AppReceiver.ehMap.put(AppReceiver.ZS_REALINDEX_FRAGMENT, this);
		
		saveRefreshTimeStamp();
		initByModule();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the polling service first. The handler entry is removed only if it still points to
		// this instance, so a newer instance that registered itself is not unhooked.
		mContext.stopService(new Intent(mContext, RealIndexService.class));
		if (AppReceiver.ehMap.get(AppReceiver.ZS_REALINDEX_FRAGMENT) == this) {
			AppReceiver.ehMap.remove(AppReceiver.ZS_REALINDEX_FRAGMENT);
		}
		super.onDestroy();
	}

	/**
	 * 保存当前刷新时间
	 */
	private long saveRefreshTimeStamp() {
		PrefUtil.saveRefreshPref(mContext, "bifen_realindex",System.currentTimeMillis());
		return System.currentTimeMillis();
	}
	
	/**
	 * Wires the side-menu buttons to the main menu and sets the title from AppContext.INDEX_MODULE
	 * with a selector icon. It gives the header layout an empty click listener, so taps on the
	 * header are handled there and do nothing.
	 */
	private void initHead(){
		ImageButton showLeft = (ImageButton) findViewById(R.id.btn_showLeft);
		ImageButton showRight = (ImageButton) findViewById(R.id.btn_showRight);
		showLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidLeftMenu();
			}
		});
		showRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getMainMenu().focusSlidRightMenu();
			}
		});
		mHeadTitle = (TextView)findViewById(R.id.head_title_text);
		mHeadTitle.setText(AppContext.INDEX_MODULE==0?R.string.zs_headtitle_football:R.string.zs_headtitle_basketball);
		mHeadTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select, 0);
		mHeadTitle.setOnClickListener(mOnMyClickListener);
		
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Starts a fresh load for the current module. It always returns to TAB_SB, and tabReset then
	 * sets ACTION_ALL.
	 */
	private void initByModule(){
		mCurrentModule = AppContext.INDEX_MODULE;
		mCurrentTab = TAB_SB;
		tabReset();
		new MyTask().execute();
	}
	
	/**
	 * tabs重置按钮状态
	 */
	protected void tabReset() {
		// Clears all tab selections and hides the action buttons and the zc filter, then shows
		// only what the module and tab allow. Football SB shows all of them, the aomen tab shows
		// rqs and bd, and the other tabs show none. Basketball hides the extra tabs and keeps SB
		// selected. mBtnAll is never hidden.
		mTabSBText.setSelected(false);
		mTabAMText.setSelected(false);
		mTabLJText.setSelected(false);
		mTabBet365Text.setSelected(false);
		mTabLBText.setSelected(false);
		
		//行为按钮全部隐藏
		mBtnSBG.setVisibility(View.GONE);
		mBtnBqc.setVisibility(View.GONE);
		mBtnRqs.setVisibility(View.GONE);
		mBtnBd.setVisibility(View.GONE);
		//中欧盘赔率按钮隐藏
		filterZcText.setVisibility(View.GONE);
		
		if(AppContext.INDEX_MODULE == 0){//足球
			//筛选器tab按钮显示
			mTabAMText.setVisibility(View.VISIBLE);
			mTabLJText.setVisibility(View.VISIBLE);
			mTabBet365Text.setVisibility(View.VISIBLE);
			mTabLBText.setVisibility(View.VISIBLE);
			if(TAB_SB.equals(mCurrentTab)){
				mTabSBText.setSelected(true);
				//行为按钮全部显示
				mBtnSBG.setVisibility(View.VISIBLE);
				mBtnBqc.setVisibility(View.VISIBLE);
				mBtnRqs.setVisibility(View.VISIBLE);
				mBtnBd.setVisibility(View.VISIBLE);
				//显示中欧盘赔率按钮
				filterZcText.setVisibility(View.VISIBLE);
			}else if(TAB_AM.equals(mCurrentTab)){
				mTabAMText.setSelected(true);
				mBtnRqs.setVisibility(View.VISIBLE);
				mBtnBd.setVisibility(View.VISIBLE);
			}else if(TAB_LJ.equals(mCurrentTab)){
				mTabLJText.setSelected(true);
			}else if(TAB_BET365.equals(mCurrentTab)){
				mTabBet365Text.setSelected(true);
			}else if(TAB_LB.equals(mCurrentTab)){
				mTabLBText.setSelected(true);
			}
		}else{
			mTabAMText.setVisibility(View.GONE);
			mTabLJText.setVisibility(View.GONE);
			mTabBet365Text.setVisibility(View.GONE);
			mTabLBText.setVisibility(View.GONE);
			mTabSBText.setSelected(true);
			filterZcText.setVisibility(View.VISIBLE);
		}
		// Resetting the action here means every tab change and module switch loads ACTION_ALL
		// first, and btnReset then redraws both button rows.
		mCurrentAction = ACTION_ALL;
		btnReset();
	}
	
	/**
	 * 行为按钮重置
	 */
	protected void btnReset() {
		// Unselects all four action buttons, then selects only the one matching mCurrentAction. An
		// unknown value leaves none selected.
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
		default:
			break;
		}
		// The zc text is hidden off the SB tab in football, so the filter falls back to DS before
		// filterReset redraws it.
		if (!TAB_SB.equals(mCurrentTab)) {
			mCurrentFilter = FILTER_DS;
		}
		filterReset();
	}
	
	private void filterReset() {
		// Clears both backgrounds, then highlights the active filter and writes its label into
		// mCurrentText.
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
		default:
			break;
		}
	}
	
	/**
	 * ExpandableList 1级目录展开
	 */
	private void expandList() {
		// getCount counts visible items. Callers run this right after setting a new adapter, when
		// nothing is expanded yet, so the count equals the number of groups, fixed before the loop
		// starts expanding.
		int groupCount = mExpandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}
	}
	
	/**
	 * ExpandableList 设置Adapter
	 */
	private void resetAdapter() {
		// A new adapter is created on every reload, filter change and expiry, which collapses all
		// groups. Callers follow with setList and expandList.
		mAdapter = new RealIndexAdapter(mContext);
		mAdapter.setViewType(mCurrentAction);
		mAdapter.setCompany(mCurrentTab);
		mExpandableListView.setAdapter(mAdapter);
	}
	
	/**
	 * Returns the groups whose lsid appears in mFilterInfo, or all groups when no filter is set.
	 * For example, filter "12#30" becomes "#12#30#", so lsid 30 matches "#30#" while lsid 3 does
	 * not. If no group matches, the filter is cleared and every group is returned.
	 */
	private List<RealIndex> getFilterData(){
		List<RealIndex> filterParentList = new ArrayList<RealIndex>();
		// The null test comes last, but a null mFilterInfo still reaches it without error, because
		// "".equals(null) and "null".equals(null) are both false.
		if("".equals(mFilterInfo)||"null".equals(mFilterInfo)||mFilterInfo==null){
			filterParentList.addAll(mParentDataList);
		}else{
			int count = 0;
			String filter = "#"+mFilterInfo+"#";
			for (RealIndex parent : mParentDataList) {
				if(filter.contains("#"+parent.lsid+"#")){
					filterParentList.add(parent);
					count++;
				}
			}
			if(count<=0){
				filterParentList.addAll(mParentDataList);
				mFilterInfo = "";
			}
		}
		return filterParentList;
	}
	
	/**
	 * 删除过期数据
	 */
	public void delExpired(){
		// Drops rows whose ks is at or before mCurrentTime plus the service's cumulative time. For
		// example, with 1000 plus 500, a ks of 1400 is dropped and 1600 is kept. Groups left
		// without rows, and leagues with their lsid, go too. Removals are collected and applied
		// after each loop, because removing inside a for-each would throw
		// ConcurrentModificationException.
		try {
			boolean isdel = false; //是否被清理过数据
			List<RealIndex> delParentList = new ArrayList<RealIndex>();
			List<RealIndex> delChildList = new ArrayList<RealIndex>();
			List<League> delLeagueList = new ArrayList<League>();
			for (RealIndex parent : mParentDataList) {
				for (RealIndex child : parent.child) {
					if(child.ks <= mCurrentTime + RealIndexService.getCumulativeTime()){
						delChildList.add(child);
						isdel = true;
					}
				}
				if(delChildList.size() > 0){
					parent.child.removeAll(delChildList);
					delChildList.clear();
				}
				if(parent.child.size() <= 0){
					delParentList.add(parent);
					// Every league whose id equals this lsid is queued, so duplicate leagues are
					// all removed.
					for (League league : mLeagueList) {
						if(league.id == parent.lsid){
							delLeagueList.add(league);
						}
					}
				}
			}
			if(delLeagueList.size() > 0){
				mLeagueList.removeAll(delLeagueList);
				delLeagueList.clear();
			}
			if(delParentList.size() > 0){
				mParentDataList.removeAll(delParentList);
				delParentList.clear();
			}
			// The view is rebuilt only when a row was removed. The new adapter starts collapsed,
			// hence expandList. The empty view follows all groups, not only the filtered ones.
			if(isdel){
				resetAdapter();
				mAdapter.setList(getFilterData());
				mAdapter.notifyDataSetChanged();
				expandList();
				mEmptyView.setVisibility(mParentDataList.size() > 0 ? View.GONE : View.VISIBLE);
			}
		} catch (Exception e) {
			// Failures are only printed, so onNotify still goes on to apply the update batch.
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示本地全部数据
	 * @param newDataList
	 */
	private void handleData(List<RealIndex> newDataList) {
		// Replaces both lists. Parents take every group, while children take only the rows of
		// filtered groups, so changeData later updates only the rows shown. mAdapter must already
		// be set, which onPostExecute ensures by calling resetAdapter first.
		mParentDataList.clear();
		mChildDataList.clear();
		
		mParentDataList.addAll(newDataList);
		//过滤得到需要显示数据
		List<RealIndex> filterData = getFilterData();
		for (RealIndex parent : filterData) {
			mChildDataList.addAll(parent.child);
		}
		
		mAdapter.setList(filterData);
		mAdapter.notifyDataSetChanged();
		// Visibility follows the unfiltered newDataList, so a filter that matches nothing still
		// shows the list, because getFilterData then falls back to all groups.
		mExpandableListView.setVisibility(newDataList.size() > 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(newDataList.size() > 0 ? View.GONE : View.VISIBLE);	
	}
	
	/**
	 * 数据变化处理
	 * @param changeDataList
	 */
	private void changeData(List<RealIndex> changeDataList) {
		//更新数据Map
		Map<Integer, RealIndex> changeMap = new HashMap<Integer, RealIndex>();
		// Builds a lookup of the update batch keyed by plid and mode, so a batch that merges the rqs
		// and whole-market changes keeps both entries of a match.
		for (RealIndex change : changeDataList) {
			// For example, plid 4521 with mode 2 gives key 45212. Keys stay distinct only while
			// modes are 0 to 9. A later entry with the same key replaces an earlier one in the
			// batch.
			changeMap.put(change.plid * 10 + change.mode, change);
		}
		for (RealIndex row : mChildDataList) {
			// Every displayed row has its colours reset first, so only the fields changed in this
			// batch stay coloured.
			row.resetBgColor();
			if(changeMap.containsKey(row.plid * 10 + row.mode)){
				RealIndex change = changeMap.get(row.plid * 10 + row.mode);
				
				// The key holds the mode, so the update always has the stored row's mode; each
				// branch below updates the fields of one mode.
				if(row.mode == 0 && change.mode == 0){
					// A field is touched only when the update's value is above zero; otherwise the
					// value and its reset colour stay as they are. A higher value gets mUp, a
					// lower one mDown and an equal one mUnChanging, then the value is copied. For
					// example, houOdds going from 1.85 to 1.92 gets mUp.
					if(change.houOdds > 0){
						if(change.houOdds > row.houOdds){
							row.houBgColor = mUp;
						}else if(change.houOdds < row.houOdds){
							row.houBgColor = mDown;
						}else{
							row.houBgColor = mUnChanging;
						}
						row.houOdds = change.houOdds;
					}
					if(change.gouOdds > 0){
						if(change.gouOdds > row.gouOdds){
							row.gouBgColor = mUp;
						}else if(change.gouOdds < row.gouOdds){
							row.gouBgColor = mDown;
						}else{
							row.gouBgColor = mUnChanging;
						}
						row.gouOdds = change.gouOdds;
					}
					if(change.pouOdds > 0){
						if(change.pouOdds > row.pouOdds){
							row.pouBgColor = mUp;
						}else if(change.pouOdds < row.pouOdds){
							row.pouBgColor = mDown;
						}else{
							row.pouBgColor = mUnChanging;
						}
						row.pouOdds = change.pouOdds;
					}
					if(change.hyaOdds > 0){
						if(change.hyaOdds > row.hyaOdds){
							row.hyaBgColor = mUp;
						}else if(change.hyaOdds < row.hyaOdds){
							row.hyaBgColor = mDown;
						}else{
							row.hyaBgColor = mUnChanging;
						}
						row.hyaOdds = change.hyaOdds;
					}
					if(change.gyaOdds > 0){
						if(change.gyaOdds > row.gyaOdds){
							row.gyaBgColor = mUp;
						}else if(change.gyaOdds < row.gyaOdds){
							row.gyaBgColor = mDown;
						}else{
							row.gyaBgColor = mUnChanging;
						}
						row.gyaOdds = change.gyaOdds;
					}
					if(change.hdxOdds > 0){
						if(change.hdxOdds > row.hdxOdds){
							row.hdxBgColor = mUp;
						}else if(change.hdxOdds < row.hdxOdds){
							row.hdxBgColor = mDown;
						}else{
							row.hdxBgColor = mUnChanging;
						}
						row.hdxOdds = change.hdxOdds;
					}
					if(change.gdxOdds > 0){
						if(change.gdxOdds > row.gdxOdds){
							row.gdxBgColor = mUp;
						}else if(change.gdxOdds < row.gdxOdds){
							row.gdxBgColor = mDown;
						}else{
							row.gdxBgColor = mUnChanging;
						}
						row.gdxOdds = change.gdxOdds;
					}
					if(change.danOdds > 0){
						if(change.danOdds > row.danOdds){
							row.danBgColor = mUp;
						}else if(change.danOdds < row.danOdds){
							row.danBgColor = mDown;
						}else{
							row.danBgColor = mUnChanging;
						}
						row.danOdds = change.danOdds;
					}
					if(change.shuangOdds > 0){
						if(change.shuangOdds > row.shuangOdds){
							row.shuangBgColor = mUp;
						}else if(change.shuangOdds < row.shuangOdds){
							row.shuangBgColor = mDown;
						}else{
							row.shuangBgColor = mUnChanging;
						}
						row.shuangOdds = change.shuangOdds;
					}
					// Non-empty handicap strings replace the stored ones, and each flag records
					// whether the text differed. row.yaPK and row.dxPK must be non-null here,
					// since equals is called on them.
					if(!"".equals(change.yaPK)){
						row.isYAPKChange = !row.yaPK.equals(change.yaPK);
						row.yaPK = change.yaPK;
					}
					if(!"".equals(change.dxPK)){
						row.isDXPKChange = !row.dxPK.equals(change.dxPK);
						row.dxPK = change.dxPK;
					}
				}else if(row.mode == 1 && change.mode == 1){
					if(change.bqcHH > 0){
						if(change.bqcHH > row.bqcHH){
							row.bqcHHBgColor = mUp;
						}else if(change.bqcHH < row.bqcHH){
							row.bqcHHBgColor = mDown;
						}else{
							row.bqcHHBgColor = mUnChanging;
						}
						row.bqcHH = change.bqcHH;
					}
					if(change.bqcHP > 0){
						if(change.bqcHP > row.bqcHP){
							row.bqcHPBgColor = mUp;
						}else if(change.bqcHP < row.bqcHP){
							row.bqcHPBgColor = mDown;
						}else{
							row.bqcHPBgColor = mUnChanging;
						}
						row.bqcHP = change.bqcHP;
					}
					if(change.bqcHG > 0){
						if(change.bqcHG > row.bqcHG){
							row.bqcHGBgColor = mUp;
						}else if(change.bqcHG < row.bqcHG){
							row.bqcHGBgColor = mDown;
						}else{
							row.bqcHGBgColor = mUnChanging;
						}
						row.bqcHG = change.bqcHG;
					}
					if(change.bqcPH > 0){
						if(change.bqcPH > row.bqcPH){
							row.bqcPHBgColor = mUp;
						}else if(change.bqcPH < row.bqcPH){
							row.bqcPHBgColor = mDown;
						}else{
							row.bqcPHBgColor = mUnChanging;
						}
						row.bqcPH = change.bqcPH;
					}
					if(change.bqcPP > 0){
						if(change.bqcPP > row.bqcPP){
							row.bqcPPBgColor = mUp;
						}else if(change.bqcPP < row.bqcPP){
							row.bqcPPBgColor = mDown;
						}else{
							row.bqcPPBgColor = mUnChanging;
						}
						row.bqcPP = change.bqcPP;
					}
					if(change.bqcPG > 0){
						if(change.bqcPG > row.bqcPG){
							row.bqcPGBgColor = mUp;
						}else if(change.bqcPG < row.bqcPG){
							row.bqcPGBgColor = mDown;
						}else{
							row.bqcPGBgColor = mUnChanging;
						}
						row.bqcPG = change.bqcPG;
					}
					if(change.bqcGH > 0){
						if(change.bqcGH > row.bqcGH){
							row.bqcGHBgColor = mUp;
						}else if(change.bqcGH < row.bqcGH){
							row.bqcGHBgColor = mDown;
						}else{
							row.bqcGHBgColor = mUnChanging;
						}
						row.bqcGH = change.bqcGH;
					}
					if(change.bqcGP > 0){
						if(change.bqcGP > row.bqcGP){
							row.bqcGPBgColor = mUp;
						}else if(change.bqcGP < row.bqcGP){
							row.bqcGPBgColor = mDown;
						}else{
							row.bqcGPBgColor = mUnChanging;
						}
						row.bqcGP = change.bqcGP;
					}
					if(change.bqcGG > 0){
						if(change.bqcGG > row.bqcGG){
							row.bqcGGBgColor = mUp;
						}else if(change.bqcGG < row.bqcGG){
							row.bqcGGBgColor = mDown;
						}else{
							row.bqcGGBgColor = mUnChanging;
						}
						row.bqcGG = change.bqcGG;
					}
				}else if(row.mode == 2 && change.mode == 2){
					if(change.rqs01 > 0){
						if(change.rqs01 > row.rqs01){
							row.rqs01BgColor = mUp;
						}else if(change.rqs01 < row.rqs01){
							row.rqs01BgColor = mDown;
						}else{
							row.rqs01BgColor = mUnChanging;
						}
						row.rqs01 = change.rqs01;
					}
					if(change.rqs23 > 0){
						if(change.rqs23 > row.rqs23){
							row.rqs23BgColor = mUp;
						}else if(change.rqs23 < row.rqs23){
							row.rqs23BgColor = mDown;
						}else{
							row.rqs23BgColor = mUnChanging;
						}
						row.rqs23 = change.rqs23;
					}
					if(change.rqs46 > 0){
						if(change.rqs46 > row.rqs46){
							row.rqs46BgColor = mUp;
						}else if(change.rqs46 < row.rqs46){
							row.rqs46BgColor = mDown;
						}else{
							row.rqs46BgColor = mUnChanging;
						}
						row.rqs46 = change.rqs46;
					}
					if(change.rqs7up > 0){
						if(change.rqs7up > row.rqs7up){
							row.rqs7upBgColor = mUp;
						}else if(change.rqs7up < row.rqs7up){
							row.rqs7upBgColor = mDown;
						}else{
							row.rqs7upBgColor = mUnChanging;
						}
						row.rqs7up = change.rqs7up;
					}
				}else if(row.mode == 3 && change.mode == 3){
					if(change.bdH10 > 0){
						if(change.bdH10 > row.bdH10){
							row.bdH10BgColor = mUp;
						}else if(change.bdH10 < row.bdH10){
							row.bdH10BgColor = mDown;
						}else{
							row.bdH10BgColor = mUnChanging;
						}
						row.bdH10 = change.bdH10;
					}
					if(change.bdH20 > 0){
						if(change.bdH20 > row.bdH20){
							row.bdH20BgColor = mUp;
						}else if(change.bdH20 < row.bdH20){
							row.bdH20BgColor = mDown;
						}else{
							row.bdH20BgColor = mUnChanging;
						}
						row.bdH20 = change.bdH20;
					}
					if(change.bdH21 > 0){
						if(change.bdH21 > row.bdH21){
							row.bdH21BgColor = mUp;
						}else if(change.bdH21 < row.bdH21){
							row.bdH21BgColor = mDown;
						}else{
							row.bdH21BgColor = mUnChanging;
						}
						row.bdH21 = change.bdH21;
					}
					if(change.bdH30 > 0){
						if(change.bdH30 > row.bdH30){
							row.bdH30BgColor = mUp;
						}else if(change.bdH30 < row.bdH30){
							row.bdH30BgColor = mDown;
						}else{
							row.bdH30BgColor = mUnChanging;
						}
						row.bdH30 = change.bdH30;
					}
					if(change.bdH31 > 0){
						if(change.bdH31 > row.bdH31){
							row.bdH31BgColor = mUp;
						}else if(change.bdH31 < row.bdH31){
							row.bdH31BgColor = mDown;
						}else{
							row.bdH31BgColor = mUnChanging;
						}
						row.bdH31 = change.bdH31;
					}
					if(change.bdH32 > 0){
						if(change.bdH32 > row.bdH32){
							row.bdH32BgColor = mUp;
						}else if(change.bdH32 < row.bdH32){
							row.bdH32BgColor = mDown;
						}else{
							row.bdH32BgColor = mUnChanging;
						}
						row.bdH32 = change.bdH32;
					}
					if(change.bdH40 > 0){
						if(change.bdH40 > row.bdH40){
							row.bdH40BgColor = mUp;
						}else if(change.bdH40 < row.bdH40){
							row.bdH40BgColor = mDown;
						}else{
							row.bdH40BgColor = mUnChanging;
						}
						row.bdH40 = change.bdH40;
					}
					if(change.bdH41 > 0){
						if(change.bdH41 > row.bdH41){
							row.bdH41BgColor = mUp;
						}else if(change.bdH41 < row.bdH41){
							row.bdH41BgColor = mDown;
						}else{
							row.bdH41BgColor = mUnChanging;
						}
						row.bdH41 = change.bdH41;
					}
					if(change.bdH42 > 0){
						if(change.bdH42 > row.bdH42){
							row.bdH42BgColor = mUp;
						}else if(change.bdH42 < row.bdH42){
							row.bdH42BgColor = mDown;
						}else{
							row.bdH42BgColor = mUnChanging;
						}
						row.bdH42 = change.bdH42;
					}
					if(change.bdH43 > 0){
						if(change.bdH43 > row.bdH43){
							row.bdH43BgColor = mUp;
						}else if(change.bdH43 < row.bdH43){
							row.bdH43BgColor = mDown;
						}else{
							row.bdH43BgColor = mUnChanging;
						}
						row.bdH43 = change.bdH43;
					}
					if(change.bdG10 > 0){
						if(change.bdG10 > row.bdG10){
							row.bdG10BgColor = mUp;
						}else if(change.bdG10 < row.bdG10){
							row.bdG10BgColor = mDown;
						}else{
							row.bdG10BgColor = mUnChanging;
						}
						row.bdG10 = change.bdG10;
					}
					if(change.bdG20 > 0){
						if(change.bdG20 > row.bdG20){
							row.bdG20BgColor = mUp;
						}else if(change.bdG20 < row.bdG20){
							row.bdG20BgColor = mDown;
						}else{
							row.bdG20BgColor = mUnChanging;
						}
						row.bdG20 = change.bdG20;
					}
					if(change.bdG21 > 0){
						if(change.bdG21 > row.bdG21){
							row.bdG21BgColor = mUp;
						}else if(change.bdG21 < row.bdG21){
							row.bdG21BgColor = mDown;
						}else{
							row.bdG21BgColor = mUnChanging;
						}
						row.bdG21 = change.bdG21;
					}
					if(change.bdG30 > 0){
						if(change.bdG30 > row.bdG30){
							row.bdG30BgColor = mUp;
						}else if(change.bdG30 < row.bdG30){
							row.bdG30BgColor = mDown;
						}else{
							row.bdG30BgColor = mUnChanging;
						}
						row.bdG30 = change.bdG30;
					}
					if(change.bdG31 > 0){
						if(change.bdG31 > row.bdG31){
							row.bdG31BgColor = mUp;
						}else if(change.bdG31 < row.bdG31){
							row.bdG31BgColor = mDown;
						}else{
							row.bdG31BgColor = mUnChanging;
						}
						row.bdG31 = change.bdG31;
					}
					if(change.bdG32 > 0){
						if(change.bdG32 > row.bdG32){
							row.bdG32BgColor = mUp;
						}else if(change.bdG32 < row.bdG32){
							row.bdG32BgColor = mDown;
						}else{
							row.bdG32BgColor = mUnChanging;
						}
						row.bdG32 = change.bdG32;
					}
					if(change.bdG40 > 0){
						if(change.bdG40 > row.bdG40){
							row.bdG40BgColor = mUp;
						}else if(change.bdG40 < row.bdG40){
							row.bdG40BgColor = mDown;
						}else{
							row.bdG40BgColor = mUnChanging;
						}
						row.bdG40 = change.bdG40;
					}
					if(change.bdG41 > 0){
						if(change.bdG41 > row.bdG41){
							row.bdG41BgColor = mUp;
						}else if(change.bdG41 < row.bdG41){
							row.bdG41BgColor = mDown;
						}else{
							row.bdG41BgColor = mUnChanging;
						}
						row.bdG41 = change.bdG41;
					}
					if(change.bdG42 > 0){
						if(change.bdG42 > row.bdG42){
							row.bdG42BgColor = mUp;
						}else if(change.bdG42 < row.bdG42){
							row.bdG42BgColor = mDown;
						}else{
							row.bdG42BgColor = mUnChanging;
						}
						row.bdG42 = change.bdG42;
					}
					if(change.bdG43 > 0){
						if(change.bdG43 > row.bdG43){
							row.bdG43BgColor = mUp;
						}else if(change.bdG43 < row.bdG43){
							row.bdG43BgColor = mDown;
						}else{
							row.bdG43BgColor = mUnChanging;
						}
						row.bdG43 = change.bdG43;
					}
					if(change.bdP00 > 0){
						if(change.bdP00 > row.bdP00){
							row.bdP00BgColor = mUp;
						}else if(change.bdP00 < row.bdP00){
							row.bdP00BgColor = mDown;
						}else{
							row.bdP00BgColor = mUnChanging;
						}
						row.bdP00 = change.bdP00;
					}
					if(change.bdP11 > 0){
						if(change.bdP11 > row.bdP11){
							row.bdP11BgColor = mUp;
						}else if(change.bdP11 < row.bdP11){
							row.bdP11BgColor = mDown;
						}else{
							row.bdP11BgColor = mUnChanging;
						}
						row.bdP11 = change.bdP11;
					}
					if(change.bdP22 > 0){
						if(change.bdP22 > row.bdP22){
							row.bdP22BgColor = mUp;
						}else if(change.bdP22 < row.bdP22){
							row.bdP22BgColor = mDown;
						}else{
							row.bdP22BgColor = mUnChanging;
						}
						row.bdP22 = change.bdP22;
					}
					if(change.bdP33 > 0){
						if(change.bdP33 > row.bdP33){
							row.bdP33BgColor = mUp;
						}else if(change.bdP33 < row.bdP33){
							row.bdP33BgColor = mDown;
						}else{
							row.bdP33BgColor = mUnChanging;
						}
						row.bdP33 = change.bdP33;
					}
					if(change.bdP44 > 0){
						if(change.bdP44 > row.bdP44){
							row.bdP44BgColor = mUp;
						}else if(change.bdP44 < row.bdP44){
							row.bdP44BgColor = mDown;
						}else{
							row.bdP44BgColor = mUnChanging;
						}
						row.bdP44 = change.bdP44;
					}
					if(change.bdOther > 0){
						if(change.bdOther > row.bdOther){
							row.bdOtherBgColor = mUp;
						}else if(change.bdOther < row.bdOther){
							row.bdOtherBgColor = mDown;
						}else{
							row.bdOtherBgColor = mUnChanging;
						}
						row.bdOther = change.bdOther;
					}
				}
			}
		}
		// One notify after all rows is enough, because the rows are updated in place and are the
		// same objects held by the adapter's groups since handleData.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Dispatches on action_type. "reload" refetches, "filter" stores the new filter and rebuilds
	 * the list without fetching, and anything else is treated as an update batch under "data". Any
	 * exception, including a missing "data" extra, is logged and dropped.
	 */
	@Override
	public void onNotify(Intent intent) {
		try {
			String actionType = intent.getStringExtra("action_type");
			if("reload".equals(actionType)){
				new MyTask().execute();
			}else if("filter".equals(actionType)){
				mFilterInfo = intent.getStringExtra("filter");
				// A new adapter is needed because getFilterData can return a different set of
				// groups. mChildDataList is not rebuilt here, so later updates still reach only
				// the rows chosen in handleData.
				resetAdapter();
				mAdapter.setList(getFilterData());
				mAdapter.notifyDataSetChanged();
				expandList();
			}else{
				delExpired();
				@SuppressWarnings("unchecked")
				List<RealIndex> data = (ArrayList<RealIndex>) intent.getSerializableExtra("data");
				// Runs changeData when this batch has entries or the previous one did, so colours
				// are cleared once after changes stop. For example, batch sizes 3, 0, 0 run, run,
				// then skip.
				if(data.size() > 0 || mOldChangeSize > 0){
					mOldChangeSize = data.size();
					changeData(data);
				}
			}
		} catch (Exception e) {
			Log.i("error", "即时指数变化出错了");
		}
	}
	
	private long clickTime = 0;
	/**
	 * clickTime holds the last counted press. A second press within 2000 ms exits through super,
	 * and otherwise the press restarts the window and shows a toast. For example, presses at t and
	 * t+1500 exit, while t and t+2500 just show the toast again.
	 */
	@Override
	public void onBackPressed() {
		long nowTime = new Date().getTime();
		long elapsed = nowTime - clickTime;
		if (clickTime == 0 || elapsed >= 2000) {
			clickTime = nowTime;
			Toast.makeText(this, "再按一次退出8波体育", Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Loads one snapshot. onPreExecute shows progress and clears the filter, doInBackground builds
	 * mParams and fetches, and onPostExecute rebuilds the list and starts RealIndexService with
	 * the new parameters.
	 */
	private class MyTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Stays empty if the fetch fails or returns no "data", and onPostExecute then shows the
		 * empty view.
		 */
		List<RealIndex> realIndexList = new ArrayList<RealIndex>();
		@Override
		protected void onPreExecute() {
			mError = false;
			mProgressLayout.setVisibility(View.VISIBLE);
			mFilterInfo = "";
			super.onPreExecute();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Reset before fetching, so a failed request leaves an empty league list rather
				// than the previous one.
				mLeagueList = new ArrayList<League>();
				mParams.type = mCurrentTab;
				// Football sends the selected tab, while basketball always sends TAB_LQSB.
				if(mCurrentModule == 0){
					mParams.type = mCurrentTab;
				}else{
					mParams.type = TAB_LQSB;
				}
				// Each action maps to one mode string: the DS filter sends the base name and the
				// ZC filter sends the "zc" form.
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
				default:
					break;
				}
				
				Map<String, Object> map = BifenHttpApi.getRealIndex(
						URLs.getRealIndexUrl(mParams), 1, mParams.mode);
				
				// "league", "data" and "currenttime" are each optional in the returned map. An
				// absent key keeps the empty list or the previous time.
				if(map.get("league") != null){
					mLeagueList = new ArrayList<League>((ArrayList<League>)map.get("league"));
				}
				if(map.get("data") != null){
					realIndexList = (List<RealIndex>) map.get("data");
				}
				
				if(map.get("currenttime") != null){
					mCurrentTime = (Long) map.get("currenttime");
				}
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
			// Returns null; the results travel through realIndexList and the activity fields
			// instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			mProgressLayout.setVisibility(View.GONE);
			mEmptyView.setEmptyImage();
			// Order matters: resetAdapter must come before handleData, which calls setList on
			// mAdapter, and expandList runs only after the data is in.
			resetAdapter();
			handleData(realIndexList);
			expandList();
			//开启即时指数更新服务
			Intent intent = new Intent(mContext, RealIndexService.class);
			intent.putExtra("module", "bifen");
			intent.putExtra("param", mParams);
			// The service is started only while the activity is alive, so a task finishing after
			// onDestroy does not restart the service that onDestroy stopped.
			if (!isDestroyed()) {
				mContext.startService(intent);
			}
			// On failure, a toast is shown and the empty view becomes a reload button that starts
			// a new task, while the list is hidden.
			if(mError){
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.setReloadImage();
				mEmptyView.setOnClickListener(new View.OnClickListener() {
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
