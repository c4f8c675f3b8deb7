/*
 * Shows a full-screen quiz page that loads league and match lists from the server for either
 * football or basketball, with level and league filters, plus a second tab that hosts an embedded
 * activity listing the signed-in user's own picks. The current query lives in view tags: the
 * title's tag is the request action, lyFootball's and lyBasketball's tags are the level, and the
 * two filter labels' tags are the league id. Every click goes through onClick, which updates those
 * tags and then calls requestData to read them back into JingCaiParams. switchSunNightMode
 * restyles the filter buttons from the same level tag, and a registered broadcast also triggers
 * it.
 */
package com.lanvalia.center.layout;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.bean.League;
import com.lanvalia.bean.LeagueFilterLq;
import com.lanvalia.bean.LeagueFilterZq;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.JingCaiParams;
import com.lanvalia.jingcai.JingCaiLeagueAdapter;
import com.lanvalia.widget.pull.lib.PullToRefreshBase;
import com.lanvalia.widget.pull.lib.PullToRefreshListView;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.bbs.activity.PersonalVotedActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class JingcaiLayout extends LinearLayout implements View.OnClickListener{
	/**
	 * Kept only so the LocalActivityManager can be handed the host's saved state in the
	 * constructor.
	 */
	private Bundle savedInstanceState;
	/**
	 * Runs the embedded activity shown under the "my" tab; dispatchCreate must have run before
	 * startActivity is called on it.
	 */
	private LocalActivityManager mLocalActivityManager;
	/**
	 * Decor view of the embedded activity, built on the first visit to the "my" tab while logged
	 * in and reused after that.
	 */
	private View myVoteView;
	private LinearLayout tabAllJingCai, tabMyJingCai;
	private LinearLayout lyAllJingCaiContainer, lyMyJingCaiContainer;
	private Activity activity;
	private TextView tvTitle;
	private LinearLayout lyFootball, lyBasketball;
    private TextView tvFilterZq, tvFilterLq;
    private TextView tvAllMatchZq, tvLevel1Zq, tvLevel2Zq;
    private TextView tvAllMatchLq;
    private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
    /**
     * True while football is selected and false for basketball; it picks which level and league
     * tags requestData reads and which head-menu entry is checked.
     */
    private boolean flagSwitch = true;
    private JingCaiLeagueAdapter adapter;
    
    /**
     * Current league filter per sport; requestData reads the matching filter label's tag, not
     * these fields, so the two must be kept in step.
     */
    private LeagueFilterZq filterZq;
    private LeagueFilterLq filterLq;
	
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
		requestData();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    };
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
    };
    
    /**
     * Reacts only to the day/night mode action and re-applies the colours to the filter bar and
     * list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
				switchSunNightMode();
            }
		}
    };
    
	public JingcaiLayout(Activity activity, Bundle savedInstanceState) {
		super(activity);
		this.activity = activity;
		this.savedInstanceState = savedInstanceState;
		// Single-activity mode; dispatchCreate moves the manager into its created state so the
		// "my" tab can start its activity later.
		mLocalActivityManager = new LocalActivityManager(activity, true);
		mLocalActivityManager.dispatchCreate(this.savedInstanceState);
		initView();
	}

	private void initView() {
		// Inflated without a parent, so match-parent layout params are set by hand before the view
		// is added.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_jingcai, null);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		addView(view);
		
		// These two lookups go through this layout and only succeed because the inflated view was
		// added in the previous step.
		lyAllJingCaiContainer = (LinearLayout)findViewById(R.id.lyAllJingCaiContainer);
		lyMyJingCaiContainer = (LinearLayout)findViewById(R.id.lyMyJingCaiContainer);
		
		tabAllJingCai = (LinearLayout)findViewById(R.id.tabAllJingCai);
		tabMyJingCai = (LinearLayout)findViewById(R.id.tabMyJingCai);
		
		tvTitle = (TextView)view.findViewById(R.id.head_title_text);
		
		lyFootball = (LinearLayout)view.findViewById(R.id.lyFootball);
        lyBasketball = (LinearLayout)view.findViewById(R.id.lyBasketball);
        
        tvFilterZq = (TextView)view.findViewById(R.id.tvFilterZq);
        tvFilterLq = (TextView)view.findViewById(R.id.tvFilterLq);

        view.findViewById(R.id.btn_showLeft).setOnClickListener(this);
        view.findViewById(R.id.btn_showRight).setOnClickListener(this);
        
        tvAllMatchZq = (TextView)view.findViewById(R.id.tvAllMatchZq);
        tvLevel1Zq = (TextView)view.findViewById(R.id.tvLevel1Zq);
        tvLevel2Zq = (TextView)view.findViewById(R.id.tvLevel2Zq);
        
        pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        
        tvAllMatchLq = (TextView)view.findViewById(R.id.tvAllMatchLq);
    	tvAllMatchLq.setOnClickListener(this);
		
		tvTitle.setOnClickListener(this);
		
		tvFilterZq.setOnClickListener(this);
		
		tvFilterLq.setOnClickListener(this);
		
		tvAllMatchZq.setOnClickListener(this);
		tvLevel1Zq.setOnClickListener(this);
		tvLevel2Zq.setOnClickListener(this);
		
		tabAllJingCai.setOnClickListener(this);
		tabMyJingCai.setOnClickListener(this);
		
		listView.setDividerHeight(1);
		
		filterZq = new LeagueFilterZq();
		filterLq = new LeagueFilterLq();
		
		// The filter labels' tags carry the league id that requestData sends as leagueid, seeded
		// from fresh filter objects.
		tvFilterZq.setTag(filterZq.filterId);
		tvFilterLq.setTag(filterLq.filterId);
		
		// The title tag is the request action: "today_tp" for football and "today_tp_lq" for
		// basketball, swapped by the head menu.
		tvTitle.setTag("today_tp");
		lyBasketball.setVisibility(View.GONE);
		tvTitle.setText("足球竞猜");
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select, 0);
		
		adapter = new JingCaiLeagueAdapter(activity);
		listView.setAdapter(adapter);
		
		// Pulling down reloads with the current tags; onLoading is left empty, so there is no
		// load-more step.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData();
			}
			
			@Override
			public void onLoading() {
			}
		});
		
		// Styles the filter buttons once at build time; it needs the adapter created above because
		// it calls notifyDataSetChanged on it.
		switchSunNightMode();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sport menu: the checked entry follows flagSwitch. Picking basketball sets flagSwitch to
		// false, the action tag to "today_tp_lq", shows the basketball bar, dismisses the menu and
		// reloads, so requestData then reads lyBasketball's and tvFilterLq's tags.
		case R.id.head_title_text:{
            final PopupMenu headMenu = new PopupMenu(activity);
            List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
            moduleList.add(new PopupMenuEntry(null, R.string.bf_popmenu_football, flagSwitch, new ActionLisenter() {
                @Override
                public void performAction() {
                    flagSwitch = true;
                    tvTitle.setText("足球竞猜");
                    tvTitle.setTag("today_tp");
                    lyFootball.setVisibility(View.VISIBLE);
                    lyBasketball.setVisibility(View.GONE);
                    headMenu.dismiss();
                    requestData();
                }
            }));
            
            moduleList.add(new PopupMenuEntry(null, R.string.bf_popmenu_basketball, !flagSwitch, new ActionLisenter() {
                @Override
                public void performAction() {
                    flagSwitch = false;
                    tvTitle.setText("篮球竞猜");
                    tvTitle.setTag("today_tp_lq");
                    lyFootball.setVisibility(View.GONE);
                    lyBasketball.setVisibility(View.VISIBLE);
                    headMenu.dismiss();
                    requestData();
                }
            }));
            
            headMenu.setmList(moduleList);
            // Each row runs the listener stored in its PopupMenuEntry; rows without a listener do
            // nothing.
            headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    ActionLisenter listener = ((PopupMenuEntry) parent.getAdapter().getItem(position)).listener;
                    if (listener != null) {
                        listener.performAction();
                    }
                }

            });
            headMenu.showAsDropDown(tvTitle);
			break;
		}
		
		// Both side buttons only ask the app-wide main menu to open its left or right panel.
		case R.id.btn_showLeft:
			AppContext.getMainMenu().focusSlidLeftMenu();
			break;
        
		case R.id.btn_showRight:
			AppContext.getMainMenu().focusSlidRightMenu();
			break;
		
		// Resets the level tag to "0" and the league filter to the first entry of
		// LeagueFilterZq.filters. The tag is set before repainting so the "all" button is the one
		// highlighted.
		case R.id.tvAllMatchZq:{
			lyFootball.setTag("0");
			tvFilterZq.setText(LeagueFilterZq.filters.get(0).filterName);
			tvFilterZq.setTag(LeagueFilterZq.filters.get(0).filterId);
			switchSunNightMode();
			requestData();
			break;
		}
		// Level buttons only change the level tag; the chosen league filter is kept for the
		// reload.
		case R.id.tvLevel1Zq:{
			lyFootball.setTag("1");
			switchSunNightMode();
			requestData();
			break;
		}
		case R.id.tvLevel2Zq:{
			lyFootball.setTag("2");
			switchSunNightMode();
			requestData();
			break;
		}
		// League popup: one entry per filter, checked when its filterId equals the label's tag.
		// Choosing id "0" clicks the "all" button, which also resets the level to "0" and reloads;
		// any other id reloads at the current level.
		case R.id.tvFilterZq:{
            final PopupMenu headMenu = new PopupMenu(activity);
            List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
            for (final LeagueFilterZq item : LeagueFilterZq.filters) {
            	moduleList.add(new PopupMenuEntry(null, item.filterName, tvFilterZq.getTag().
            			equals(item.filterId), new ActionLisenter() {
                @Override
                public void performAction() {
                	filterZq = item;
                	tvFilterZq.setText(item.filterName);
                	tvFilterZq.setTag(item.filterId);
                    headMenu.dismiss();
                    if (item.filterId.equals("0"))
                    	tvAllMatchZq.performClick();
                    else
                    	requestData();
                }
            }));
			}
            headMenu.setmList(moduleList);
            headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    ActionLisenter listener = ((PopupMenuEntry) parent.getAdapter().getItem(position)).listener;
                    if (listener != null) {
                        listener.performAction();
                    }
                }

            });
            headMenu.showAsDropDown(tvFilterZq);
			break;
		}
		// Resets only the basketball league filter; lyBasketball's level tag is left as it is.
		case R.id.tvAllMatchLq:{
			tvFilterLq.setText(LeagueFilterLq.filters.get(0).filterName);
			tvFilterLq.setTag(LeagueFilterLq.filters.get(0).filterId);
			requestData();
			break;
		}
		// Same popup as football, except every choice reloads directly and no choice resets the
		// level.
		case R.id.tvFilterLq:{
            final PopupMenu headMenu = new PopupMenu(activity);
            List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
            for (final LeagueFilterLq item : LeagueFilterLq.filters) {
            	moduleList.add(new PopupMenuEntry(null, item.filterName, tvFilterLq.getTag().
            			equals(item.filterId), new ActionLisenter() {
                @Override
                public void performAction() {
                	filterLq = item;
                	tvFilterLq.setText(item.filterName);
                	tvFilterLq.setTag(item.filterId);
                    headMenu.dismiss();
                    requestData();
                }
            }));
			}
            headMenu.setmList(moduleList);
            headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    ActionLisenter listener = ((PopupMenuEntry) parent.getAdapter().getItem(position)).listener;
                    if (listener != null) {
                        listener.performAction();
                    }
                }

            });
            headMenu.showAsDropDown(tvFilterLq);
			break;
		}
			
		// Restores the sport title and re-enables the title click, which the "my" tab turns off.
		case R.id.tabAllJingCai:
			lyAllJingCaiContainer.setVisibility(View.VISIBLE);
			lyMyJingCaiContainer.setVisibility(View.GONE);
			tabAllJingCai.setBackgroundResource(R.drawable.bottom_menu_list_bg_selected);
			tabMyJingCai.setBackgroundResource(R.drawable.bottom_menu_list_bg_link);
			if (flagSwitch)
				tvTitle.setText("足球竞猜");
			else
				tvTitle.setText("篮球竞猜");
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select, 0);
			tvTitle.setClickable(true);
			break;
			
		// Needs a logged-in user, otherwise it opens the login screen and leaves the current tab
		// showing. The embedded activity gets the uid, username and isHideLogout extras, is added
		// to the container once, and has its "theme" view hidden.
		case R.id.tabMyJingCai:{
			if (AppContext.isLogin()) {
				if (myVoteView == null) {
					Intent intent = new Intent(activity, PersonalVotedActivity.class);
					intent.putExtra("uid", String.valueOf(AppContext.getUserInfo().uid));
					intent.putExtra("username", AppContext.getUserInfo().username);
					intent.putExtra("isHideLogout", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The window returned by startActivity supplies the decor view that is placed
					// into this layout.
					myVoteView = mLocalActivityManager.startActivity("MyVote", intent).getDecorView();
					myVoteView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					lyMyJingCaiContainer.addView(myVoteView);
					myVoteView.findViewById(R.id.theme).setVisibility(View.GONE);
				}
				lyAllJingCaiContainer.setVisibility(View.GONE);
				lyMyJingCaiContainer.setVisibility(View.VISIBLE);
				tabAllJingCai.setBackgroundResource(R.drawable.bottom_menu_list_bg_link);
				tabMyJingCai.setBackgroundResource(R.drawable.bottom_menu_list_bg_selected);
				// The title becomes a fixed label with no dropdown icon and stops taking clicks,
				// so the sport menu can't open on this tab.
				tvTitle.setText("我的竞猜");
				tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvTitle.setClickable(false);
			} else {
				Intent intent=new Intent(activity,LoginActivity.class);
				APPUtils.startActivity(activity, intent);
			}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Refreshes the list rows first, then resets every filter button to its normal look and
	 * highlights the one matching lyFootball's level tag. The true branch uses light drawables,
	 * black text and a 0xfff0f0f0 background; the false branch uses night drawables, white text
	 * and 0xff222222. Example: with tag "1" in the true branch, tvLevel1Zq gets btn_tab_p and
	 * white text; a tag other than "0"–"2" highlights nothing.
	 */
	private void switchSunNightMode() {
		adapter.notifyDataSetChanged();
        if (AppContext.BOTI_MODE_SUN_NIGHT) {
        	tvAllMatchZq.setBackgroundResource(R.drawable.btn_tab_n);
    		tvLevel1Zq.setBackgroundResource(R.drawable.btn_tab_n);
    		tvLevel2Zq.setBackgroundResource(R.drawable.btn_tab_n);
    		tvFilterZq.setBackgroundResource(R.drawable.btn_tab_n);
    		// The basketball "all" button gets the pressed drawable in both branches, no matter
    		// the level.
    		tvAllMatchLq.setBackgroundResource(R.drawable.btn_tab_p);
    		tvFilterLq.setBackgroundResource(R.drawable.btn_tab_n);
    		tvAllMatchZq.setTextColor(Color.BLACK);
    		tvLevel1Zq.setTextColor(Color.BLACK);
    		tvLevel2Zq.setTextColor(Color.BLACK);
    		tvFilterZq.setTextColor(Color.BLACK);
    		tvAllMatchLq.setTextColor(Color.WHITE);
    		tvFilterLq.setTextColor(Color.BLACK);
    		String footballLevel = lyFootball.getTag().toString();
    		if (footballLevel.equals("0")) {
    			tvAllMatchZq.setBackgroundResource(R.drawable.btn_tab_p);
    			tvAllMatchZq.setTextColor(Color.WHITE);
    		} else if (footballLevel.equals("1")) {
				tvLevel1Zq.setBackgroundResource(R.drawable.btn_tab_p);
				tvLevel1Zq.setTextColor(Color.WHITE);
			} else if (footballLevel.equals("2")) {
				tvLevel2Zq.setBackgroundResource(R.drawable.btn_tab_p);
				tvLevel2Zq.setTextColor(Color.WHITE);
			}
    		lyAllJingCaiContainer.setBackgroundColor(0xfff0f0f0);
        } else {
        	tvAllMatchZq.setBackgroundResource(R.drawable.night_btn_tab_n);
    		tvLevel1Zq.setBackgroundResource(R.drawable.night_btn_tab_n);
    		tvLevel2Zq.setBackgroundResource(R.drawable.night_btn_tab_n);
    		tvFilterZq.setBackgroundResource(R.drawable.night_btn_tab_n);
    		tvAllMatchLq.setBackgroundResource(R.drawable.night_btn_tab_p);
    		tvFilterLq.setBackgroundResource(R.drawable.night_btn_tab_n);
    		tvAllMatchZq.setTextColor(Color.WHITE);
    		tvLevel1Zq.setTextColor(Color.WHITE);
    		tvLevel2Zq.setTextColor(Color.WHITE);
    		tvFilterZq.setTextColor(Color.WHITE);
    		tvAllMatchLq.setTextColor(Color.WHITE);
    		tvFilterLq.setTextColor(Color.WHITE);
    		String footballLevel = lyFootball.getTag().toString();
    		if (footballLevel.equals("0")) {
    			tvAllMatchZq.setBackgroundResource(R.drawable.night_btn_tab_p);
    		} else if (footballLevel.equals("1")) {
				tvLevel1Zq.setBackgroundResource(R.drawable.night_btn_tab_p);
			} else if (footballLevel.equals("2")) {
				tvLevel2Zq.setBackgroundResource(R.drawable.night_btn_tab_p);
			}
    		lyAllJingCaiContainer.setBackgroundColor(0xff222222);
        }
    }
	
	/**
	 * Builds the query from the view tags for whichever sport flagSwitch selects, then loads it
	 * asynchronously into the adapter.
	 */
	private void requestData() {
		JingCaiParams params = new JingCaiParams();
		params.action = tvTitle.getTag().toString();
		if (flagSwitch) {
			params.levelid = lyFootball.getTag().toString();
			params.leagueid = tvFilterZq.getTag().toString();
		} else {
			params.levelid = lyBasketball.getTag().toString();
			params.leagueid = tvFilterLq.getTag().toString();
		}
		// flagSwitch can change before the response arrives, so the sport is captured when the
		// request is sent.
		final boolean isZq = flagSwitch;
		Http.getJingCaiMatch(activity, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the refresh spinner at start; the success and failure handlers both stop
				// it.
				pullToRefreshListView.setRefreshing();
			};

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				pullToRefreshListView.onRefreshComplete();
				// parsed as the sport the request was sent for
				List<League> beans = ExJson.resolvJcLeague(activity, isZq, content);
				// Replaces the adapter's data with the parsed leagues and redraws the list.
				adapter.setData(beans);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pullToRefreshListView.onRefreshComplete();
				// On failure only a toast is shown, and the list keeps its previous rows.
				ShowToask.show(activity, "服务器无响应！", Toast.LENGTH_LONG);
			}
		});
	}
}
