/*
 * Shows a three-tab friends page: it inflates a layout with a title, three bottom tabs and a
 * container, places all three child pages in the container and shows only one at a time. A single
 * click handler serves both the header buttons, which open the side menus through AppContext's
 * main menu, and the tab taps. setCurTab goes through that same handler, so code and user
 * selection share one path. Selecting a tab resets every tab to its unselected look, highlights
 * the chosen one, shows its page, sets the title and passes that title to the optional listener,
 * while tabIndex records which tab is active.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.view.listview.AllFriendListView;
import com.renvizo.cyh.view.listview.ChattedListView;

public class FriendView extends LinearLayout implements View.OnClickListener{
	private LinearLayout tabChatted,tabAllFriend,tabFindFriend,viewContainer;
	private ImageView ivChatIcon,ivFrdIcon,ivFindIcon;
	private TextView tvTitle;
	/**
	 * 0 = chats, 1 = all friends, 2 = find friends; the starting value must match the page
	 * initView leaves visible, because a tap on the current index is ignored.
	 */
	private int tabIndex = 0;
	
	private ChattedListView chattedListView;
	private AllFriendListView friendListView;
	private FindFriendView findFriendView;
	
	public FriendView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		LayoutInflater infl = LayoutInflater.from(getContext());
		View view = infl.inflate(R.layout.view_friend, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(view);
		
		viewContainer=(LinearLayout) view.findViewById(R.id.viewContainer);
		
		tabChatted=(LinearLayout) view.findViewById(R.id.tabChatted);
		tabAllFriend=(LinearLayout) view.findViewById(R.id.tabAllFriend);
		tabFindFriend=(LinearLayout) view.findViewById(R.id.tabFindFriend);
		
		ivChatIcon=(ImageView) view.findViewById(R.id.ivChatIcon);
		ivFrdIcon=(ImageView) view.findViewById(R.id.ivFrdIcon);
		ivFindIcon=(ImageView) view.findViewById(R.id.ivFindIcon);
		
		tvTitle=(TextView) view.findViewById(R.id.head_title_text);
		
		tabChatted.setOnClickListener(this);
		tabAllFriend.setOnClickListener(this);
		tabFindFriend.setOnClickListener(this);
		
		view.findViewById(R.id.btn_showLeft).setOnClickListener(this);
		view.findViewById(R.id.btn_showRight).setOnClickListener(this);
		
		// All three pages are built once here and kept; switching tabs only toggles visibility, so
		// no page is recreated on a tab change.
		chattedListView = new ChattedListView(getContext());
		friendListView = new AllFriendListView(getContext());
		findFriendView = new FindFriendView(getContext());
		
		chattedListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		friendListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		findFriendView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		// The container is emptied before the pages are added, so it ends up holding exactly these
		// three children.
		viewContainer.removeAllViews();
		viewContainer.addView(chattedListView);
		viewContainer.addView(friendListView);
		viewContainer.addView(findFriendView);
		// Only chattedListView stays visible, which matches the initial tabIndex of 0.
		friendListView.setVisibility(View.GONE);
		findFriendView.setVisibility(View.GONE);
		
		// tabIndex already starts at 0, so this page and title match the first tab without going
		// through onClick.
		tvTitle.setText("会话");
	}

	@Override
	public void onClick(View v) {
		// The five registered views are told apart by id; any other id falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.btn_showLeft:
			AppContext.getMainMenu().focusSlidLeftMenu();
			break;
			
		case R.id.btn_showRight:
			AppContext.getMainMenu().focusSlidRightMenu();
			break;
		case R.id.tabChatted:
			// Selecting the already active tab, by a tap or through setCurTab, changes nothing and
			// does not notify the listener.
			if(tabIndex != 0){
				tabIndex = 0;
				
				// refTabs must run before the highlight lines below, because it resets all tabs
				// and hides all pages; in the other order the new selection would be undone.
				refTabs();
				
				tabChatted.setBackgroundResource(R.drawable.bottom_menu_list_bg_selected);
				ivChatIcon.setImageResource(R.drawable.tab_weixin_pressed);
				chattedListView.setVisibility(View.VISIBLE);
				tvTitle.setText("会话");
				
				// The listener is optional and receives the same text just written to the title.
				if(onTabSelectChangeListener != null){
					onTabSelectChangeListener.onChange("会话");
				}
			}
			break;
		case R.id.tabAllFriend:
			if(tabIndex != 1){
				tabIndex = 1;
				
				refTabs();
				
				tabAllFriend.setBackgroundResource(R.drawable.bottom_menu_list_bg_selected);
				ivFrdIcon.setImageResource(R.drawable.tab_address_pressed);
				friendListView.setVisibility(View.VISIBLE);
				tvTitle.setText("全部好友");
				
				if(onTabSelectChangeListener != null){
					onTabSelectChangeListener.onChange("全部好友");
				}
			}
			break;
		case R.id.tabFindFriend:
			if(tabIndex != 2){
				tabIndex = 2;
				
				refTabs();
				
				tabFindFriend.setBackgroundResource(R.drawable.bottom_menu_list_bg_selected);
				ivFindIcon.setImageResource(R.drawable.tab_find_frd_pressed);
				findFriendView.setVisibility(View.VISIBLE);
				tvTitle.setText("找朋友");
				
				if(onTabSelectChangeListener != null){
					onTabSelectChangeListener.onChange("找朋友");
				}
			}
			break;
		default:
			break;
		}
	}
	
	// id is the view id of the tab to select (R.id.tabChatted, R.id.tabAllFriend or R.id.tabFindFriend)
	public void setCurTab(int id){
		// Passes the tab's own view to onClick, so a code-driven switch keeps the tabIndex guard
		// and fires the listener; unknown ids are ignored.
		switch (id) {
		case R.id.tabChatted:
			onClick(tabChatted);
			break;
		case R.id.tabAllFriend:
			onClick(tabAllFriend);
			break;
		case R.id.tabFindFriend:
			onClick(tabFindFriend);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Puts every tab background and icon in its normal state and hides all three pages, leaving
	 * the caller to mark and show exactly one.
	 */
	private void refTabs(){
		tabChatted.setBackgroundResource(R.drawable.bottom_menu_list_bg_link);
		tabAllFriend.setBackgroundResource(R.drawable.bottom_menu_list_bg_link);
		tabFindFriend.setBackgroundResource(R.drawable.bottom_menu_list_bg_link);
		
		ivChatIcon.setImageResource(R.drawable.tab_weixin_normal);
		ivFrdIcon.setImageResource(R.drawable.tab_address_normal);
		ivFindIcon.setImageResource(R.drawable.tab_find_frd_normal);

		chattedListView.setVisibility(View.GONE);
		friendListView.setVisibility(View.GONE);
		findFriendView.setVisibility(View.GONE);
	}
	
	public interface OnTabSelectChangeListener{
		public void onChange(String info);
	}
	
	/**
	 * Null until set; only one listener is held, and a later set replaces the earlier one.
	 */
	private OnTabSelectChangeListener onTabSelectChangeListener;

	public void setOnTabSelectChangeListener(
			OnTabSelectChangeListener onTabSelectChangeListener) {
		this.onTabSelectChangeListener = onTabSelectChangeListener;
	}
	
	
}
