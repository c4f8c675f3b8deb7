/*
 * Shows one user's personal page: two voted-history tabs, a bonus-history tab and a profile tab,
 * with the lists loaded from the server page by page. Tab buttons and a filter popup set the
 * selection. initParam turns that selection into the shared params, and requestData sends the
 * request, parses the reply into votedBeans or bonusBeans and swaps the single ListView's adapter
 * when needed. isLoading keeps requests from overlapping. A broadcast receiver restyles the views
 * when the day/night flag changes, and the profile tab embeds another activity through
 * LocalActivityManager.
 */
package com.renvizo.bbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.app.activity.UserProfileActivity;
import com.lanvalia.bean.BonusBean;
import com.lanvalia.bean.VotedBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.VoteHistoryParam;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.FooterLoading;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.app.widget.TabButton;
import com.renvizo.bbs.adapter.BonusAdapter;
import com.renvizo.bbs.adapter.VotedAdapter;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PersonalVotedActivity extends Activity implements View.OnClickListener {

  private Context mContext;
  private PullToRefreshListView pullRefreshList;
  private ListView listView;
  private TabButton tabZuqiu, tabLanqiu, tabBonus, tabFilter, tabUser;
  private LinearLayout lyMain, lyVotedHeader, lyPriceHeader;
  private TextView tvColTime, tvColType, tvColZhuDui, tvColPanKou, tvColKeDui, tvColRet;
  private TextView tvColNo, tvColYear, tvColMonth, tvColPrice;
  /**
   * Stays null until the profile tab is first tapped; after that it holds the embedded activity's
   * decor view, which is reused on later taps.
   */
  private View myUserInfo = null;

  private ThemeTitleBack theme;
  private FooterLoading footerLoading;
  /**
   * Request state shared by every load; initParam rewrites do_, type and lx before each request,
   * and page/totalPage are read to decide whether a load-more is still possible.
   */
  private VoteHistoryParam params;
  /**
   * Rows build up across pages; each list is cleared only when a FLAG_CLEAR_LOAD response
   * succeeds.
   */
  private List<VotedBean> votedBeans = new ArrayList<VotedBean>();
  private List<BonusBean> bonusBeans = new ArrayList<BonusBean>();
  private VotedAdapter votedAdapter;
  private BonusAdapter bonusAdapter;
  /**
   * Set in onStart and cleared on success or failure; both requestData and onClick refuse to act
   * while it is true.
   */
  private boolean isLoading = false;
  /**
   * These flags are passed to Http.getPersonalVoted, and handler also uses them as Message.what
   * values.
   */
  private final static int FLAG_CLEAR_LOAD = 0;
  private final static int FLAG_LOAD_MORE = 1;
  private final static int FLAG_RELOAD = 2;
  
  private RelativeLayout layoutFilter;
  private LocalActivityManager mLocalActivityManager;
  private Bundle savedInstanceState;
  /**
   * Read from the intent extras; used both for the title and for the embedded profile activity's
   * extras.
   */
  private String username;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.savedInstanceState = savedInstanceState;
    mLocalActivityManager=new LocalActivityManager(this, true);
    // The manager has to receive the create dispatch here so that onClick can later start the
    // profile activity inside it.
    mLocalActivityManager.dispatchCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_voted);
    mContext = this;
    
    // initView must run first because initData uses theme, params, the tabs and the footer that it
    // creates.
    initView();
    initData();
    
    IntentFilter myIntentFilter = new IntentFilter();
    myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
    
    // Paired with unregisterReceiver in onDestroy; the receiver stays live for the whole activity
    // lifetime.
    registerReceiver(mBroadcastReceiver, myIntentFilter);
  }
  
  @Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Passes isFinishing so the embedded profile activity is torn down together with this one.
	  mLocalActivityManager.dispatchDestroy(isFinishing());
	  unregisterReceiver(mBroadcastReceiver);
	}

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Checks for null first so an intent without an action is ignored.
      if (action != null && action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
        switchSunNightMode();
      }
    }
  };
  
  /**
   * Runs once at the end of initView and again on each mode broadcast. It reads
   * AppContext.BOTI_MODE_SUN_NIGHT: true gives the headers a resource colour, black column text
   * and a white main background; false applies the fixed ARGB constants below.
   */
  private void switchSunNightMode(){
	  tabZuqiu.updateSunNightMode();
	  tabLanqiu.updateSunNightMode();
	  tabBonus.updateSunNightMode();
	  tabFilter.updateSunNightMode();
	  tabUser.updateSunNightMode();
	  
	  // Asks the voted list to redraw its rows after the tab buttons restyle.
	  votedAdapter.notifyDataSetChanged(); 
	  
	  if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lyVotedHeader.setBackgroundColor(getResources().getColor(R.color.listhead_yellow_color));
			lyPriceHeader.setBackgroundColor(getResources().getColor(R.color.listhead_yellow_color));
			tvColTime.setTextColor(Color.BLACK);
			tvColType.setTextColor(Color.BLACK);
			tvColZhuDui.setTextColor(Color.BLACK);
			tvColPanKou.setTextColor(Color.BLACK);
			tvColKeDui.setTextColor(Color.BLACK);
			tvColRet.setTextColor(Color.BLACK);
			tvColNo.setTextColor(Color.BLACK);
			tvColYear.setTextColor(Color.BLACK);
			tvColMonth.setTextColor(Color.BLACK);
			tvColPrice.setTextColor(Color.BLACK);
			lyMain.setBackgroundColor(Color.WHITE);
		} else {
			lyVotedHeader.setBackgroundColor(0xFF222222);
			lyPriceHeader.setBackgroundColor(0xFF222222);
			tvColTime.setTextColor(0xFF999999);
			tvColType.setTextColor(0xFF999999);
			tvColZhuDui.setTextColor(0xFF999999);
			tvColPanKou.setTextColor(0xFF999999);
			tvColKeDui.setTextColor(0xFF999999);
			tvColRet.setTextColor(0xFF999999);
			tvColNo.setTextColor(0xFF999999);
			tvColYear.setTextColor(0xFF999999);
			tvColMonth.setTextColor(0xFF999999);
			tvColPrice.setTextColor(0xFF999999);
			lyMain.setBackgroundColor(0xFF222222);
		}
  }

  private void initView() {
    theme = (ThemeTitleBack) findViewById(R.id.theme);
    theme.init(this);
    params = new VoteHistoryParam();
    footerLoading = new FooterLoading(mContext);
    
    lyMain=(LinearLayout) findViewById(R.id.lyMain);
    tvColTime = (TextView) findViewById(R.id.tvColTime);
    tvColType = (TextView) findViewById(R.id.tvColType);
    tvColZhuDui = (TextView) findViewById(R.id.tvColZhuDui);
    tvColPanKou = (TextView) findViewById(R.id.tvColPanKou);
    tvColKeDui = (TextView) findViewById(R.id.tvColKeDui);
    tvColRet = (TextView) findViewById(R.id.tvColRet);
    tvColNo = (TextView) findViewById(R.id.tvColNo);
    tvColYear = (TextView) findViewById(R.id.tvColYear);
    tvColMonth = (TextView) findViewById(R.id.tvColMonth);
    tvColPrice = (TextView) findViewById(R.id.tvColPrice);
    
    tabZuqiu = (TabButton) findViewById(R.id.tabZuqiu);
    tabLanqiu = (TabButton) findViewById(R.id.tabLanqiu);
    tabBonus = (TabButton) findViewById(R.id.tabBonus);
    tabFilter = (TabButton) findViewById(R.id.tabFilter);
    tabUser = (TabButton) findViewById(R.id.tabUser);
    pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullRefreshList);

    lyVotedHeader = (LinearLayout) findViewById(R.id.lyVotedHeader);
    lyPriceHeader = (LinearLayout) findViewById(R.id.lyPriceHeader);
    layoutFilter = (RelativeLayout) findViewById(R.id.layoutFilter);
    
    // The pull-to-refresh widget wraps an inner ListView; adapters and the footer are attached to
    // that inner view.
    listView = pullRefreshList.getRefreshableView();
    votedAdapter = new VotedAdapter(mContext); 
    listView.setAdapter(votedAdapter);// 设置解析数据为adapter
    // The tag records which adapter is currently attached, and onSuccess checks it with instanceof
    // to choose between a notify and a swap.
    listView.setTag(votedAdapter);
    
    listView.addFooterView(footerLoading);
    // Created here but attached to listView only when the first bonus response arrives.
    bonusAdapter = new BonusAdapter(mContext); 
    tabZuqiu.setOnClickListener(this);
    tabLanqiu.setOnClickListener(this);
    tabBonus.setOnClickListener(this);
    tabFilter.setOnClickListener(this);
    tabUser.setOnClickListener(this);

    // 下拉滚动条事件操作
    pullRefreshList
        .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

          @Override
          public void onLastItemVisible() {
            // Reaching the last row asks for the next page; requestData itself decides whether any
            // pages remain.
            requestData(FLAG_LOAD_MORE);
          }
        });

    pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads from scratch, which replaces the current rows once the response
        // succeeds.
        requestData(FLAG_CLEAR_LOAD);
      }

    });
    // Applies the current mode now that every view it touches has been found.
    switchSunNightMode();
  }

  private void initData() {
	// Expects the intent to carry extras; getExtras() returning null would throw here.
	username = getIntent().getExtras().getString("username", "");
	theme.setTitle(username+"的个人主页");
    // uid is kept as a string in params and later parsed with Integer.parseInt for the profile
    // tab.
    params.uid = getIntent().getExtras().getString("uid", "");
    
    // Selecting the first tab makes initParam choose the usertipshistory request with an empty
    // type.
    setTabButton(tabZuqiu);
    tabFilter.setText("查看全部");
    // Tag "1" is the default filter and becomes params.lx.
    tabFilter.setTag("1");
    footerLoading.setNormalState("");
    lyVotedHeader.setVisibility(View.VISIBLE);
    lyPriceHeader.setVisibility(View.GONE);
    // The first load is posted through handler with a 100 ms delay; msg.what carries
    // FLAG_CLEAR_LOAD into requestData.
    handler.sendEmptyMessageDelayed(FLAG_CLEAR_LOAD, 100);
  }

  /**
   * Has three outcomes: it drops the call while busy, it only marks the footer done when a
   * load-more is asked past the last page (for example page 3 of totalPage 3), and otherwise it
   * sends a request.
   */
  private void requestData(final int loadFlag) {
    if (isLoading) {
      Log.e("requestData", "繁忙");
      return;
    } else if (loadFlag == FLAG_LOAD_MORE
        && params.page >= params.totalPage) {
      footerLoading.setNormalState("全部加载完成");
    } else {
      // Refreshes do_, type and lx from the current tab and filter so the request matches what the
      // user sees.
      initParam();
      Http.getPersonalVoted(mContext, params, loadFlag,
          new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
              super.onStart();
              isLoading = true;
              // Only a clear-load shows the pull indicator and only a load-more shows the footer
              // spinner; other flags just set isLoading.
              if (loadFlag == FLAG_CLEAR_LOAD) {
            	  pullRefreshList.setRefreshing();
              } else if (loadFlag == FLAG_LOAD_MORE) {
                footerLoading.setRunningState("正在加载下一页...");
              }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
              super.onSuccess(statusCode, content);

              // The parser is chosen by the do_ that initParam set: usertipshistory goes to the
              // voted parser, and anything else goes to the bonus parser.
              if (params.do_.equals("usertipshistory")) {
            	  // params is handed to the parser along with the response text; page and
            	  // totalPage are read from it afterwards for the footer.
            	  List<VotedBean> beans = ExJson.resolvVotedHistory(
                    mContext, params, content);
                
                // Clearing only on a clear-load lets a load-more append to the rows already shown.
                if (loadFlag == FLAG_CLEAR_LOAD) {
                  votedBeans.clear();
                }
                votedBeans.addAll(beans);
                
                votedAdapter.setData(votedBeans);
                // If the voted adapter is already attached, a notify is enough; if the bonus
                // adapter was showing, it is swapped back and retagged.
                if (listView.getTag() instanceof VotedAdapter) {
                  votedAdapter.notifyDataSetChanged();
                } else {
                  listView.setAdapter(votedAdapter);
                  listView.setTag(votedAdapter);
                }
              } else {
            	  List<BonusBean> beans = ExJson.resolvBonus(
                          mContext, params, content);
            	  
            	  if (loadFlag == FLAG_CLEAR_LOAD) {
            		  bonusBeans.clear();
            	  }
            	  bonusBeans.addAll(beans);
            	  bonusAdapter.setData(bonusBeans);
            	  // Mirrors the voted branch: the bonus adapter is notified if attached, or else
            	  // attached and tagged.
            	  if (listView.getTag() instanceof BonusAdapter) {
            		  bonusAdapter.notifyDataSetChanged();
            	  } else {
            		  listView.setAdapter(bonusAdapter);
            		  listView.setTag(bonusAdapter);
            	  }
              }
              
              // Stops the pull indicator whatever the flag was.
              pullRefreshList.onRefreshComplete();
              
              if (params.page >= params.totalPage) {
                footerLoading.setNormalState("全部加载完成");
              } else {
                footerLoading.setNormalState("上拉加载下一页");
              }
              isLoading = false;
            }

            @Override
            public void onFailure(Throwable error, String content) {
              super.onFailure(error, content);
              pullRefreshList.onRefreshComplete();
              footerLoading.setNormalState("服务器无响应");
              isLoading = false;
            }
          });
    }
  }

  /**
   * Turns a posted message into a request, using msg.what as the load flag.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      requestData(msg.what);
    }
  };

  @Override
  public void onClick(View v) {
    // Every tap is ignored while a request is running, including the filter and profile tabs.
    if (isLoading) {
      return;
    }
    switch (v.getId()) {
    case R.id.tabZuqiu:
      setTabButton(tabZuqiu);
      requestData(FLAG_CLEAR_LOAD);
      break;
    case R.id.tabLanqiu:
      setTabButton(tabLanqiu);
      requestData(FLAG_CLEAR_LOAD);
      break;
    case R.id.tabBonus:
        setTabButton(tabBonus);
        requestData(FLAG_CLEAR_LOAD);
        break;
    // Builds a fresh popup on each tap. Each entry's third argument marks it as current by
    // comparing tabFilter's tag, and its action writes tag "1" to "4" (copied into params.lx by
    // initParam), updates the label, reloads and dismisses the popup.
    case R.id.tabFilter:
      final PopupMenu popMenu = new PopupMenu(mContext);
      List<PopupMenuEntry> entryList = new ArrayList<PopupMenuEntry>();
      entryList.add(new PopupMenuEntry(null, "查看全部",
          "1".equals(tabFilter.getTag()),
          new ActionLisenter() {
            @Override
            public void performAction() {
              tabFilter.setTag("1");
              tabFilter.setText("查看全部");
              requestData(FLAG_CLEAR_LOAD);
              popMenu.dismiss();
            }
          }));
      entryList.add(new PopupMenuEntry(null, "普通推荐",
          "2".equals(tabFilter.getTag()),
          new ActionLisenter() {
            @Override
            public void performAction() {
              tabFilter.setTag("2");
              tabFilter.setText("普通推荐");
              requestData(FLAG_CLEAR_LOAD);
              popMenu.dismiss();
            }
          }));
      entryList.add(new PopupMenuEntry(null, "精选推荐",
          "3".equals(tabFilter.getTag()), new ActionLisenter() {
            @Override
            public void performAction() {
              tabFilter.setTag("3");
              tabFilter.setText("精选推荐");
              requestData(FLAG_CLEAR_LOAD);
              popMenu.dismiss();
            }
          }));
      entryList.add(new PopupMenuEntry(null, "重点推荐",
          "4".equals(tabFilter.getTag()),
          new ActionLisenter() {
            @Override
            public void performAction() {
              tabFilter.setTag("4");
              tabFilter.setText("重点推荐");
              requestData(FLAG_CLEAR_LOAD);
              popMenu.dismiss();
            }
          }));
      popMenu.setmList(entryList);
      popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view,
            int position, long id) {
          // Looks up the tapped entry's listener from the adapter and runs it; entries with a null
          // listener do nothing.
          ActionLisenter listener = ((PopupMenuEntry)adapter.getAdapter().getItem(position)).listener;
          if (listener != null) {
            listener.performAction();
          }
        }
      });
      popMenu.showAsDropDown(v);
      break;
    case R.id.tabUser:
      // The profile view is built only once: it starts UserProfileActivity under the id
      // "UserProfileActivity", hides its head_layout, hides logout when the isHideLogout extra is
      // true, and adds it to lyMain. Later taps only switch visibility through setTabButton.
      if (myUserInfo == null) {
    	  Intent i = new Intent(this, UserProfileActivity.class);
    	  i.putExtra("uid", Integer.parseInt(params.uid));
    	  i.putExtra("username", username);
    	  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          myUserInfo = mLocalActivityManager.startActivity("UserProfileActivity", i).getDecorView();
          myUserInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
          myUserInfo.findViewById(R.id.head_layout).setVisibility(View.GONE);
          if(getIntent().getBooleanExtra("isHideLogout", false)) {
        	  myUserInfo.findViewById(R.id.btn_logout).setVisibility(View.INVISIBLE);
          }
          lyMain.addView(myUserInfo);
      }
      setTabButton(tabUser);
      break;
    }
    
  }

  /**
   * tabFilter is never unselected here because it is not one of the list tabs. The bonus tab shows
   * the price header, the profile tab hides the whole list area and shows myUserInfo, and any
   * other tab shows the voted header and the filter bar.
   */
  private void setTabButton(TabButton selBtn) {
    tabZuqiu.unSelected();
    tabLanqiu.unSelected();
    tabBonus.unSelected();
    tabUser.unSelected();
    selBtn.selected();
    if(selBtn.getId()==tabBonus.getId()){
    	lyVotedHeader.setVisibility(View.GONE);
        lyPriceHeader.setVisibility(View.VISIBLE);
        pullRefreshList.setVisibility(View.VISIBLE);
        layoutFilter.setVisibility(View.GONE);
        if(myUserInfo!=null){
        	myUserInfo.setVisibility(View.GONE);
        }
    } else if(tabUser.getId() == selBtn.getId()) {
      lyVotedHeader.setVisibility(View.GONE);
      lyPriceHeader.setVisibility(View.GONE);
      pullRefreshList.setVisibility(View.GONE);
      layoutFilter.setVisibility(View.GONE);
      if(myUserInfo!=null){
      	myUserInfo.setVisibility(View.VISIBLE);
      }
    } else {
      lyVotedHeader.setVisibility(View.VISIBLE);
      lyPriceHeader.setVisibility(View.GONE);
      pullRefreshList.setVisibility(View.VISIBLE);
      layoutFilter.setVisibility(View.VISIBLE);
      if(myUserInfo!=null){
      	myUserInfo.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Relies on the isSelected flags that setTabButton sets. Example: tabLanqiu selected with filter
   * tag "3" gives do_ "usertipshistory", type "lq", lx "3". Any tab other than the first two falls
   * through to the bonus request.
   */
  private void initParam(){
    if (tabZuqiu.isSelected) {
      params.do_ = "usertipshistory";
      params.type = "";
    } else if (tabLanqiu.isSelected){
      params.do_ = "usertipshistory";
      params.type = "lq";
    } else {
        params.do_ = "bonus_history";
        params.type = "bonus";
    }
    // The tag is always set in initData before any request, so toString has a value here.
    params.lx = tabFilter.getTag().toString();
  }
}
