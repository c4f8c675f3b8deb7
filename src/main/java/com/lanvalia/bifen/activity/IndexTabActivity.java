package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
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

public class IndexTabActivity extends Activity implements AppReceiver.EventHandler{
	
	private Context mContext;
	
	private static final int ACTION_ALL = 0;
	private static final int ACTION_BQC = 1;
	private static final int ACTION_RQS = 2;
	private static final int ACTION_BD = 3;
	
	private static final int FILTER_DS = 0;
	private static final int FILTER_ZC = 1;
	
	private static final String TAB_SB = "sb";
	private static final String TAB_AM = "aomen";
	private static final String TAB_LJ = "lj";
	private static final String TAB_BET365 = "bet365";
	private static final String TAB_LB = "lb";
	private static final String TAB_LQSB = "lqsb";
	
	/**
	 * These fields are static, so the chosen module, tab, action and filter outlive this activity
	 * instance and are reused when it is created again.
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
	
	private ArrayList<League> mLeagueList = new ArrayList<League>();
	private List<RealIndex> mParentDataList = new ArrayList<RealIndex>();;
	private List<RealIndex> mChildDataList = new ArrayList<RealIndex>();
	private String mFilterInfo = "";
	private URLs mParams = new URLs();
	private long mCurrentTime;
	private boolean mError;
	
	private TextView mHeadTitle;
	
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_title_text://选择模块
				final PopupMenu headMenu = new PopupMenu(mContext);
				List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
				moduleList.add(new PopupMenuEntry(
						null,
						R.string.bf_popmenu_football,
						AppContext.INDEX_MODULE == 0,
						new ActionLisenter() {
							@Override
							public void performAction() {
								// Only a real change of module resets the tabs and reloads.
								// Picking the current module just closes the menu.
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
				headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ActionLisenter al = ((PopupMenuEntry)((Adapter)parent.getAdapter()).getItem(position)).listener;
						if(al != null){
							al.performAction();
						}
					}
				});
				headMenu.showAsDropDown(v);
				break;
			case R.id.btn_filter:
				ArrayList<Integer> leagueIds = new ArrayList<Integer>();
				for (RealIndex indx : mParentDataList) {
					leagueIds.add(indx.lsid);
				}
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
	private int mDown = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_green : R.drawable.night_setbar_bg_green;
	private int mUnChanging = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_white : R.drawable.night_setbar_bg_white;
	private int mOldChangeSize = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_realindex_layout : R.layout.night_bf_realindex_layout);
		
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		
		initHead();
		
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
				// The offset view is shown only while the drawer is open, so the list is moved
				// down only when the filter bar covers it.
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
		
		// Registers this activity in AppReceiver's handler map under key 5. onNotify handles the
		// reload, filter and data intents that arrive there.
		AppReceiver.ehMap.put(5, this);
		
		saveRefreshTimeStamp();
		initByModule();
	}
	
	@Override
	protected void onDestroy() {
		mContext.stopService(new Intent(mContext, RealIndexService.class));
		if (AppReceiver.ehMap.get(5) == this) {
			AppReceiver.ehMap.remove(5);
		}
		super.onDestroy();
	}

	/**
	 * 保存当前刷新时间
	 */
	private long saveRefreshTimeStamp() {
		// The saved time and the returned time come from two separate clock reads, so they can
		// differ by a few milliseconds.
		PrefUtil.saveRefreshPref(mContext, "bifen_realindex",System.currentTimeMillis());
		return System.currentTimeMillis();
	}
	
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
	
	private void initByModule(){
		// Switching module always returns to the SB tab and reloads.
		mCurrentModule = AppContext.INDEX_MODULE;
		mCurrentTab = TAB_SB;
		tabReset();
		new MyTask().execute();
	}
	
	/**
	 * tabs重置按钮状态
	 */
	protected void tabReset() {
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
		
		// Football shows the company tabs. Only the SB tab shows every action button and the ZC
		// filter, and the AM tab shows only RQS and BD. Basketball hides the company tabs and
		// always marks SB.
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
		// The action is reset to ALL on every tab change, because the previously selected action
		// button may now be hidden.
		mCurrentAction = ACTION_ALL;
		btnReset();
	}
	
	/**
	 * 行为按钮重置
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
		default:
			break;
		}
		// The ZC filter button is shown only on the SB tab, so every other tab falls back to
		// FILTER_DS.
		if (!TAB_SB.equals(mCurrentTab)) {
			mCurrentFilter = FILTER_DS;
		}
		filterReset();
	}
	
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
		default:
			break;
		}
	}
	
	/**
	 * ExpandableList 1级目录展开
	 */
	private void expandList() {
		// Call only right after a new adapter is set. At that point every group is collapsed, so
		// the row count equals the group count.
		int groupCount = mExpandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}
	}
	
	/**
	 * ExpandableList 设置Adapter
	 */
	private void resetAdapter() {
		// A new adapter is built each time, because the view type and company are set only when it
		// is created.
		mAdapter = new RealIndexAdapter(mContext);
		mAdapter.setViewType(mCurrentAction);
		mAdapter.setCompany(mCurrentTab);
		mExpandableListView.setAdapter(mAdapter);
	}
	
	private List<RealIndex> getFilterData(){
		List<RealIndex> filterParentList = new ArrayList<RealIndex>();
		// An empty string, the literal text "null", or null all mean "show every league".
		if("".equals(mFilterInfo)||"null".equals(mFilterInfo)||mFilterInfo==null){
			filterParentList.addAll(mParentDataList);
		}else{
			int count = 0;
			// mFilterInfo is a "#"-separated list of league ids. Wrapping it in "#" makes only
			// whole ids match. For example, "3#12" becomes "#3#12#", which matches lsid 12 but not
			// 1 or 2.
			String s = "#"+mFilterInfo+"#";
			for (RealIndex indx : mParentDataList) {
				if(s.contains("#"+indx.lsid+"#")){
					filterParentList.add(indx);
					count++;
				}
			}
			// If no loaded league matches the filter, every league is shown and the filter is
			// cleared, so the list never goes empty only because of a stale filter.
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
		try {
			boolean isdel = false; //是否被清理过数据
			List<RealIndex> delParentList = new ArrayList<RealIndex>();
			List<RealIndex> delChildList = new ArrayList<RealIndex>();
			List<League> delLeagueList = new ArrayList<League>();
			for (RealIndex rindex : mParentDataList) {
				for (RealIndex r2 : rindex.child) {
					// A match counts as expired once its ks is at or before the server time from
					// the last fetch plus RealIndexService's cumulative time.
					if(r2.ks <= mCurrentTime + RealIndexService.getCumulativeTime()){
						delChildList.add(r2);
						isdel = true;
					}
				}
				// Removal happens after the inner loop has finished, so the child list is not
				// modified while it is being iterated.
				if(delChildList.size() > 0){
					rindex.child.removeAll(delChildList);
					delChildList.clear();
				}
				// A parent with no children left is dropped, along with every league entry that
				// has the same id, so the filter screen no longer offers it.
				if(rindex.child.size() <= 0){
					delParentList.add(rindex);
					for (League l : mLeagueList) {
						if(l.id == rindex.lsid){
							delLeagueList.add(l);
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
			// The list is rebuilt only when at least one child expired, and the empty view appears
			// if nothing is left.
			if(isdel){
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
	 * 显示本地全部数据
	 * @param newDataList
	 */
	private void handleData(List<RealIndex> newDataList) {
		// Replaces all stored data. mChildDataList is rebuilt from the filtered parents only,
		// because changeData updates that list.
		mParentDataList.clear();
		mChildDataList.clear();
		
		mParentDataList.addAll(newDataList);
		//过滤得到需要显示数据
		List<RealIndex> filterData = getFilterData();
		for (RealIndex r1 : filterData) {
			mChildDataList.addAll(r1.child);
		}
		
		mAdapter.setList(filterData);
		mAdapter.notifyDataSetChanged();
		// Visibility follows the unfiltered size, so a filter cannot leave the screen empty while
		// data exists.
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
		for (RealIndex r : changeDataList) {
			changeMap.put(r.plid * 10 + r.mode, r);
		}
		// Only rows in mChildDataList are updated, and it holds the children of the parents that
		// passed the filter at the last handleData. Rows hidden by the filter keep their old
		// values.
		for (RealIndex r1 : mChildDataList) {
			// Every visible row loses its highlight first, so colours only ever show the change
			// from the latest batch.
			r1.resetBgColor();
			if(changeMap.containsKey(r1.plid * 10 + r1.mode)){
				RealIndex cr = changeMap.get(r1.plid * 10 + r1.mode);
				
				// The key holds the mode, so the update always has the stored row's mode; each
				// branch below updates the fields of one mode.
				if(r1.mode == 0 && cr.mode == 0){
					// A value of zero or less in the update means "no new value". The old number
					// is kept and the cell stays uncoloured after the reset above. For example,
					// 1.85 to 1.90 gives mUp, 1.90 to 1.85 gives mDown, and an unchanged 1.85
					// gives mUnChanging.
					if(cr.houOdds > 0){
						if(cr.houOdds > r1.houOdds){
							r1.houBgColor = mUp;
						}else if(cr.houOdds < r1.houOdds){
							r1.houBgColor = mDown;
						}else{
							r1.houBgColor = mUnChanging;
						}
						r1.houOdds = cr.houOdds;
					}
					if(cr.gouOdds > 0){
						if(cr.gouOdds > r1.gouOdds){
							r1.gouBgColor = mUp;
						}else if(cr.gouOdds < r1.gouOdds){
							r1.gouBgColor = mDown;
						}else{
							r1.gouBgColor = mUnChanging;
						}
						r1.gouOdds = cr.gouOdds;
					}
					if(cr.pouOdds > 0){
						if(cr.pouOdds > r1.pouOdds){
							r1.pouBgColor = mUp;
						}else if(cr.pouOdds < r1.pouOdds){
							r1.pouBgColor = mDown;
						}else{
							r1.pouBgColor = mUnChanging;
						}
						r1.pouOdds = cr.pouOdds;
					}
					if(cr.hyaOdds > 0){
						if(cr.hyaOdds > r1.hyaOdds){
							r1.hyaBgColor = mUp;
						}else if(cr.hyaOdds < r1.hyaOdds){
							r1.hyaBgColor = mDown;
						}else{
							r1.hyaBgColor = mUnChanging;
						}
						r1.hyaOdds = cr.hyaOdds;
					}
					if(cr.gyaOdds > 0){
						if(cr.gyaOdds > r1.gyaOdds){
							r1.gyaBgColor = mUp;
						}else if(cr.gyaOdds < r1.gyaOdds){
							r1.gyaBgColor = mDown;
						}else{
							r1.gyaBgColor = mUnChanging;
						}
						r1.gyaOdds = cr.gyaOdds;
					}
					if(cr.hdxOdds > 0){
						if(cr.hdxOdds > r1.hdxOdds){
							r1.hdxBgColor = mUp;
						}else if(cr.hdxOdds < r1.hdxOdds){
							r1.hdxBgColor = mDown;
						}else{
							r1.hdxBgColor = mUnChanging;
						}
						r1.hdxOdds = cr.hdxOdds;
					}
					if(cr.gdxOdds > 0){
						if(cr.gdxOdds > r1.gdxOdds){
							r1.gdxBgColor = mUp;
						}else if(cr.gdxOdds < r1.gdxOdds){
							r1.gdxBgColor = mDown;
						}else{
							r1.gdxBgColor = mUnChanging;
						}
						r1.gdxOdds = cr.gdxOdds;
					}
					if(cr.danOdds > 0){
						if(cr.danOdds > r1.danOdds){
							r1.danBgColor = mUp;
						}else if(cr.danOdds < r1.danOdds){
							r1.danBgColor = mDown;
						}else{
							r1.danBgColor = mUnChanging;
						}
						r1.danOdds = cr.danOdds;
					}
					if(cr.shuangOdds > 0){
						if(cr.shuangOdds > r1.shuangOdds){
							r1.shuangBgColor = mUp;
						}else if(cr.shuangOdds < r1.shuangOdds){
							r1.shuangBgColor = mDown;
						}else{
							r1.shuangBgColor = mUnChanging;
						}
						r1.shuangOdds = cr.shuangOdds;
					}
					// An empty handicap string means "not sent". Otherwise the change flag records
					// whether the text differs, and the new text replaces the old.
					if(!"".equals(cr.yaPK)){
						r1.isYAPKChange = !r1.yaPK.equals(cr.yaPK);
						r1.yaPK = cr.yaPK;
					}
					if(!"".equals(cr.dxPK)){
						r1.isDXPKChange = !r1.dxPK.equals(cr.dxPK);
						r1.dxPK = cr.dxPK;
					}
				}else if(r1.mode == 1 && cr.mode == 1){
					if(cr.bqcHH > 0){
						if(cr.bqcHH > r1.bqcHH){
							r1.bqcHHBgColor = mUp;
						}else if(cr.bqcHH < r1.bqcHH){
							r1.bqcHHBgColor = mDown;
						}else{
							r1.bqcHHBgColor = mUnChanging;
						}
						r1.bqcHH = cr.bqcHH;
					}
					if(cr.bqcHP > 0){
						if(cr.bqcHP > r1.bqcHP){
							r1.bqcHPBgColor = mUp;
						}else if(cr.bqcHP < r1.bqcHP){
							r1.bqcHPBgColor = mDown;
						}else{
							r1.bqcHPBgColor = mUnChanging;
						}
						r1.bqcHP = cr.bqcHP;
					}
					if(cr.bqcHG > 0){
						if(cr.bqcHG > r1.bqcHG){
							r1.bqcHGBgColor = mUp;
						}else if(cr.bqcHG < r1.bqcHG){
							r1.bqcHGBgColor = mDown;
						}else{
							r1.bqcHGBgColor = mUnChanging;
						}
						r1.bqcHG = cr.bqcHG;
					}
					if(cr.bqcPH > 0){
						if(cr.bqcPH > r1.bqcPH){
							r1.bqcPHBgColor = mUp;
						}else if(cr.bqcPH < r1.bqcPH){
							r1.bqcPHBgColor = mDown;
						}else{
							r1.bqcPHBgColor = mUnChanging;
						}
						r1.bqcPH = cr.bqcPH;
					}
					if(cr.bqcPP > 0){
						if(cr.bqcPP > r1.bqcPP){
							r1.bqcPPBgColor = mUp;
						}else if(cr.bqcPP < r1.bqcPP){
							r1.bqcPPBgColor = mDown;
						}else{
							r1.bqcPPBgColor = mUnChanging;
						}
						r1.bqcPP = cr.bqcPP;
					}
					if(cr.bqcPG > 0){
						if(cr.bqcPG > r1.bqcPG){
							r1.bqcPGBgColor = mUp;
						}else if(cr.bqcPG < r1.bqcPG){
							r1.bqcPGBgColor = mDown;
						}else{
							r1.bqcPGBgColor = mUnChanging;
						}
						r1.bqcPG = cr.bqcPG;
					}
					if(cr.bqcGH > 0){
						if(cr.bqcGH > r1.bqcGH){
							r1.bqcGHBgColor = mUp;
						}else if(cr.bqcGH < r1.bqcGH){
							r1.bqcGHBgColor = mDown;
						}else{
							r1.bqcGHBgColor = mUnChanging;
						}
						r1.bqcGH = cr.bqcGH;
					}
					if(cr.bqcGP > 0){
						if(cr.bqcGP > r1.bqcGP){
							r1.bqcGPBgColor = mUp;
						}else if(cr.bqcGP < r1.bqcGP){
							r1.bqcGPBgColor = mDown;
						}else{
							r1.bqcGPBgColor = mUnChanging;
						}
						r1.bqcGP = cr.bqcGP;
					}
					if(cr.bqcGG > 0){
						if(cr.bqcGG > r1.bqcGG){
							r1.bqcGGBgColor = mUp;
						}else if(cr.bqcGG < r1.bqcGG){
							r1.bqcGGBgColor = mDown;
						}else{
							r1.bqcGGBgColor = mUnChanging;
						}
						r1.bqcGG = cr.bqcGG;
					}
				}else if(r1.mode == 2 && cr.mode == 2){
					if(cr.rqs01 > 0){
						if(cr.rqs01 > r1.rqs01){
							r1.rqs01BgColor = mUp;
						}else if(cr.rqs01 < r1.rqs01){
							r1.rqs01BgColor = mDown;
						}else{
							r1.rqs01BgColor = mUnChanging;
						}
						r1.rqs01 = cr.rqs01;
					}
					if(cr.rqs23 > 0){
						if(cr.rqs23 > r1.rqs23){
							r1.rqs23BgColor = mUp;
						}else if(cr.rqs23 < r1.rqs23){
							r1.rqs23BgColor = mDown;
						}else{
							r1.rqs23BgColor = mUnChanging;
						}
						r1.rqs23 = cr.rqs23;
					}
					if(cr.rqs46 > 0){
						if(cr.rqs46 > r1.rqs46){
							r1.rqs46BgColor = mUp;
						}else if(cr.rqs46 < r1.rqs46){
							r1.rqs46BgColor = mDown;
						}else{
							r1.rqs46BgColor = mUnChanging;
						}
						r1.rqs46 = cr.rqs46;
					}
					if(cr.rqs7up > 0){
						if(cr.rqs7up > r1.rqs7up){
							r1.rqs7upBgColor = mUp;
						}else if(cr.rqs7up < r1.rqs7up){
							r1.rqs7upBgColor = mDown;
						}else{
							r1.rqs7upBgColor = mUnChanging;
						}
						r1.rqs7up = cr.rqs7up;
					}
				}else if(r1.mode == 3 && cr.mode == 3){
					if(cr.bdH10 > 0){
						if(cr.bdH10 > r1.bdH10){
							r1.bdH10BgColor = mUp;
						}else if(cr.bdH10 < r1.bdH10){
							r1.bdH10BgColor = mDown;
						}else{
							r1.bdH10BgColor = mUnChanging;
						}
						r1.bdH10 = cr.bdH10;
					}
					if(cr.bdH20 > 0){
						if(cr.bdH20 > r1.bdH20){
							r1.bdH20BgColor = mUp;
						}else if(cr.bdH20 < r1.bdH20){
							r1.bdH20BgColor = mDown;
						}else{
							r1.bdH20BgColor = mUnChanging;
						}
						r1.bdH20 = cr.bdH20;
					}
					if(cr.bdH21 > 0){
						if(cr.bdH21 > r1.bdH21){
							r1.bdH21BgColor = mUp;
						}else if(cr.bdH21 < r1.bdH21){
							r1.bdH21BgColor = mDown;
						}else{
							r1.bdH21BgColor = mUnChanging;
						}
						r1.bdH21 = cr.bdH21;
					}
					if(cr.bdH30 > 0){
						if(cr.bdH30 > r1.bdH30){
							r1.bdH30BgColor = mUp;
						}else if(cr.bdH30 < r1.bdH30){
							r1.bdH30BgColor = mDown;
						}else{
							r1.bdH30BgColor = mUnChanging;
						}
						r1.bdH30 = cr.bdH30;
					}
					if(cr.bdH31 > 0){
						if(cr.bdH31 > r1.bdH31){
							r1.bdH31BgColor = mUp;
						}else if(cr.bdH31 < r1.bdH31){
							r1.bdH31BgColor = mDown;
						}else{
							r1.bdH31BgColor = mUnChanging;
						}
						r1.bdH31 = cr.bdH31;
					}
					if(cr.bdH32 > 0){
						if(cr.bdH32 > r1.bdH32){
							r1.bdH32BgColor = mUp;
						}else if(cr.bdH32 < r1.bdH32){
							r1.bdH32BgColor = mDown;
						}else{
							r1.bdH32BgColor = mUnChanging;
						}
						r1.bdH32 = cr.bdH32;
					}
					if(cr.bdH40 > 0){
						if(cr.bdH40 > r1.bdH40){
							r1.bdH40BgColor = mUp;
						}else if(cr.bdH40 < r1.bdH40){
							r1.bdH40BgColor = mDown;
						}else{
							r1.bdH40BgColor = mUnChanging;
						}
						r1.bdH40 = cr.bdH40;
					}
					if(cr.bdH41 > 0){
						if(cr.bdH41 > r1.bdH41){
							r1.bdH41BgColor = mUp;
						}else if(cr.bdH41 < r1.bdH41){
							r1.bdH41BgColor = mDown;
						}else{
							r1.bdH41BgColor = mUnChanging;
						}
						r1.bdH41 = cr.bdH41;
					}
					if(cr.bdH42 > 0){
						if(cr.bdH42 > r1.bdH42){
							r1.bdH42BgColor = mUp;
						}else if(cr.bdH42 < r1.bdH42){
							r1.bdH42BgColor = mDown;
						}else{
							r1.bdH42BgColor = mUnChanging;
						}
						r1.bdH42 = cr.bdH42;
					}
					if(cr.bdH43 > 0){
						if(cr.bdH43 > r1.bdH43){
							r1.bdH43BgColor = mUp;
						}else if(cr.bdH43 < r1.bdH43){
							r1.bdH43BgColor = mDown;
						}else{
							r1.bdH43BgColor = mUnChanging;
						}
						r1.bdH43 = cr.bdH43;
					}
					if(cr.bdG10 > 0){
						if(cr.bdG10 > r1.bdG10){
							r1.bdG10BgColor = mUp;
						}else if(cr.bdG10 < r1.bdG10){
							r1.bdG10BgColor = mDown;
						}else{
							r1.bdG10BgColor = mUnChanging;
						}
						r1.bdG10 = cr.bdG10;
					}
					if(cr.bdG20 > 0){
						if(cr.bdG20 > r1.bdG20){
							r1.bdG20BgColor = mUp;
						}else if(cr.bdG20 < r1.bdG20){
							r1.bdG20BgColor = mDown;
						}else{
							r1.bdG20BgColor = mUnChanging;
						}
						r1.bdG20 = cr.bdG20;
					}
					if(cr.bdG21 > 0){
						if(cr.bdG21 > r1.bdG21){
							r1.bdG21BgColor = mUp;
						}else if(cr.bdG21 < r1.bdG21){
							r1.bdG21BgColor = mDown;
						}else{
							r1.bdG21BgColor = mUnChanging;
						}
						r1.bdG21 = cr.bdG21;
					}
					if(cr.bdG30 > 0){
						if(cr.bdG30 > r1.bdG30){
							r1.bdG30BgColor = mUp;
						}else if(cr.bdG30 < r1.bdG30){
							r1.bdG30BgColor = mDown;
						}else{
							r1.bdG30BgColor = mUnChanging;
						}
						r1.bdG30 = cr.bdG30;
					}
					if(cr.bdG31 > 0){
						if(cr.bdG31 > r1.bdG31){
							r1.bdG31BgColor = mUp;
						}else if(cr.bdG31 < r1.bdG31){
							r1.bdG31BgColor = mDown;
						}else{
							r1.bdG31BgColor = mUnChanging;
						}
						r1.bdG31 = cr.bdG31;
					}
					if(cr.bdG32 > 0){
						if(cr.bdG32 > r1.bdG32){
							r1.bdG32BgColor = mUp;
						}else if(cr.bdG32 < r1.bdG32){
							r1.bdG32BgColor = mDown;
						}else{
							r1.bdG32BgColor = mUnChanging;
						}
						r1.bdG32 = cr.bdG32;
					}
					if(cr.bdG40 > 0){
						if(cr.bdG40 > r1.bdG40){
							r1.bdG40BgColor = mUp;
						}else if(cr.bdG40 < r1.bdG40){
							r1.bdG40BgColor = mDown;
						}else{
							r1.bdG40BgColor = mUnChanging;
						}
						r1.bdG40 = cr.bdG40;
					}
					if(cr.bdG41 > 0){
						if(cr.bdG41 > r1.bdG41){
							r1.bdG41BgColor = mUp;
						}else if(cr.bdG41 < r1.bdG41){
							r1.bdG41BgColor = mDown;
						}else{
							r1.bdG41BgColor = mUnChanging;
						}
						r1.bdG41 = cr.bdG41;
					}
					if(cr.bdG42 > 0){
						if(cr.bdG42 > r1.bdG42){
							r1.bdG42BgColor = mUp;
						}else if(cr.bdG42 < r1.bdG42){
							r1.bdG42BgColor = mDown;
						}else{
							r1.bdG42BgColor = mUnChanging;
						}
						r1.bdG42 = cr.bdG42;
					}
					if(cr.bdG43 > 0){
						if(cr.bdG43 > r1.bdG43){
							r1.bdG43BgColor = mUp;
						}else if(cr.bdG43 < r1.bdG43){
							r1.bdG43BgColor = mDown;
						}else{
							r1.bdG43BgColor = mUnChanging;
						}
						r1.bdG43 = cr.bdG43;
					}
					if(cr.bdP00 > 0){
						if(cr.bdP00 > r1.bdP00){
							r1.bdP00BgColor = mUp;
						}else if(cr.bdP00 < r1.bdP00){
							r1.bdP00BgColor = mDown;
						}else{
							r1.bdP00BgColor = mUnChanging;
						}
						r1.bdP00 = cr.bdP00;
					}
					if(cr.bdP11 > 0){
						if(cr.bdP11 > r1.bdP11){
							r1.bdP11BgColor = mUp;
						}else if(cr.bdP11 < r1.bdP11){
							r1.bdP11BgColor = mDown;
						}else{
							r1.bdP11BgColor = mUnChanging;
						}
						r1.bdP11 = cr.bdP11;
					}
					if(cr.bdP22 > 0){
						if(cr.bdP22 > r1.bdP22){
							r1.bdP22BgColor = mUp;
						}else if(cr.bdP22 < r1.bdP22){
							r1.bdP22BgColor = mDown;
						}else{
							r1.bdP22BgColor = mUnChanging;
						}
						r1.bdP22 = cr.bdP22;
					}
					if(cr.bdP33 > 0){
						if(cr.bdP33 > r1.bdP33){
							r1.bdP33BgColor = mUp;
						}else if(cr.bdP33 < r1.bdP33){
							r1.bdP33BgColor = mDown;
						}else{
							r1.bdP33BgColor = mUnChanging;
						}
						r1.bdP33 = cr.bdP33;
					}
					if(cr.bdP44 > 0){
						if(cr.bdP44 > r1.bdP44){
							r1.bdP44BgColor = mUp;
						}else if(cr.bdP44 < r1.bdP44){
							r1.bdP44BgColor = mDown;
						}else{
							r1.bdP44BgColor = mUnChanging;
						}
						r1.bdP44 = cr.bdP44;
					}
					if(cr.bdOther > 0){
						if(cr.bdOther > r1.bdOther){
							r1.bdOtherBgColor = mUp;
						}else if(cr.bdOther < r1.bdOther){
							r1.bdOtherBgColor = mDown;
						}else{
							r1.bdOtherBgColor = mUnChanging;
						}
						r1.bdOther = cr.bdOther;
					}
				}
			}
		}
		// One notify redraws all colour and value changes of the batch together.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNotify(Intent intent) {
		try {
			String actionType = intent.getStringExtra("action_type");
			if("reload".equals(actionType)){
				new MyTask().execute();
			}else if("filter".equals(actionType)){
				mFilterInfo = intent.getStringExtra("filter");
				resetAdapter();
				mAdapter.setList(getFilterData());
				mAdapter.notifyDataSetChanged();
				expandList();
			}else{
				// Expired matches are pruned before the changes are applied, so updates never
				// reach rows that were just removed. A null "data" extra throws here, and the
				// catch below only logs it.
				delExpired();
				@SuppressWarnings("unchecked")
				List<RealIndex> data = (ArrayList<RealIndex>) intent.getSerializableExtra("data");
				// Also runs when this batch is empty but the previous one was not. changeData then
				// clears the highlights left by the last change. After that, empty batches are
				// skipped until data arrives again.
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
	@Override
	public void onBackPressed() {
		long nowTime = new Date().getTime();
		long cTime = nowTime - clickTime;
		// A second back press within 2000 ms leaves the screen. Otherwise the press only arms the
		// exit and shows a hint.
		if (clickTime == 0 || cTime >= 2000) {
			clickTime = nowTime;
			Toast.makeText(this, "再按一次退出8波体育", Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
	}

	private class MyTask extends AsyncTask<Void, Void, String[]> {
		List<RealIndex> realIndexList = new ArrayList<RealIndex>();
		@Override
		protected void onPreExecute() {
			mError = false;
			mProgressLayout.setVisibility(View.VISIBLE);
			// Each fetch starts unfiltered, so a league filter never carries over to a new tab,
			// action or module.
			mFilterInfo = "";
			super.onPreExecute();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				mLeagueList = new ArrayList<League>();
				mParams.type = mCurrentTab;
				// Basketball always asks for TAB_LQSB, whatever tab is selected.
				if(mCurrentModule == 0){
					mParams.type = mCurrentTab;
				}else{
					mParams.type = TAB_LQSB;
				}
				switch (mCurrentAction) {
				case ACTION_ALL:
					// Each action maps to a mode string. The ZC filter picks the "zc" variant of
					// the same mode, for example "bqc" versus "bqczc".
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
				
				if(map.get("league") != null){
					mLeagueList = new ArrayList<League>((ArrayList<League>)map.get("league"));
				}
				if(map.get("data") != null){
					realIndexList = (List<RealIndex>) map.get("data");
				}
				
				// This server time is the base that delExpired compares kick-off times against.
				if(map.get("currenttime") != null){
					mCurrentTime = (Long) map.get("currenttime");
				}
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
			}
			// The result is always null. Failure is reported only through mError.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			mProgressLayout.setVisibility(View.GONE);
			mEmptyView.setEmptyImage();
			// A fresh adapter is set before handleData, so the view type and company match the
			// request that was just made.
			resetAdapter();
			handleData(realIndexList);
			expandList();
			//开启即时指数更新服务
			Intent intent = new Intent(mContext, RealIndexService.class);
			intent.putExtra("module", "bifen");
			intent.putExtra("param", mParams);
			if (!isDestroyed()) {
				mContext.startService(intent);
			}
			// On failure the empty view turns into a reload button that repeats the same request.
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
