/*
 * Search screen for finding people. A SearchPersonGridView is placed in the container, and the
 * search button hands the keyword text to it only when a logged-in member id is stored. Background
 * and keyword text colour switch together so the text stays readable: black on white when
 * AppContext.BOTI_MODE_SUN_NIGHT is true, white on the night background otherwise.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.view.gridview.SearchPersonGridView;

public class SearchPersonActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout lyActivity;
	private LinearLayout gvContainer;
	private EditText edKeyword;
	
	private ThemeTitleBack theme;
	private SearchPersonGridView searchPersonGridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person);
		initView();
		initData();
	}
	
	private void initView(){
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(this);
		
		gvContainer = (LinearLayout) findViewById(R.id.gvContainer);
		searchPersonGridView = new SearchPersonGridView(this);
		gvContainer.addView(searchPersonGridView);
		
		edKeyword = (EditText) findViewById(R.id.edKeyword);
		
		lyActivity = (LinearLayout) findViewById(R.id.lyActivity);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lyActivity.setBackgroundResource(R.color.white);
			edKeyword.setTextColor(getResources().getColor(R.color.black));
		}else {
			lyActivity.setBackgroundResource(R.color.night_base_layout_bg_color);
			edKeyword.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	private void initData(){
		theme.setTitle("查找好友");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// An empty stored member uid is treated as logged out, so the user gets a prompt and
			// no request is made.
			if (LoginConfigs.getMember_uid(this).equals("")) {
				ShowToask.show(this, "请先登录...");
			}else {
				// The keyword is passed untrimmed, so an empty or blank field still triggers a
				// request.
				searchPersonGridView.requestData(edKeyword.getText().toString());
			}
			break;

		default:
			break;
		}
	}
}
