/*
 * Screen listing friend requests from strangers. A StrangerListView fills the main container, the
 * back-button title bar gets its title, and the container background follows the day or night
 * flag.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.view.listview.StrangerListView;

public class StrangerBeFriendActivity extends Activity{
	
	private LinearLayout lyMain;
	private ThemeTitleBack theme;
	private StrangerListView strangerListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_back_container);
		lyMain = (LinearLayout) findViewById(R.id.lyMain);
		
		// The list is added before initView runs, so it is already in the container when the
		// background colour is applied.
		strangerListView = new StrangerListView(this);
		lyMain.addView(strangerListView);
		initView();
		initData();
	}

	private void initView(){
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(this);
		
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lyMain.setBackgroundResource(R.color.white);
		}else {
			lyMain.setBackgroundResource(R.color.night_base_layout_bg_color);
		}
	}
	
	private void initData(){
		theme.setTitle("好友申请");
	}
}
