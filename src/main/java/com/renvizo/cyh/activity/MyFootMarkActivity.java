/*
 * Hosts a FootMarkView in the lyMain container of the shared title-back layout. It then sets up
 * the ThemeTitleBack header, picks a white or night background from
 * AppContext.BOTI_MODE_SUN_NIGHT, and titles the screen.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.view.FootMarkView;

public class MyFootMarkActivity extends Activity
{
	private ThemeTitleBack theme;
	private LinearLayout lyMain;
	private FootMarkView footMarkView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_back_container);

		lyMain = (LinearLayout) findViewById(R.id.lyMain);
		footMarkView = new FootMarkView(this);
		lyMain.addView(footMarkView);

		initView();
		initData();
	}

	private void initView()
	{
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(MyFootMarkActivity.this);
		// A true flag selects the white background; false selects the night background color.
		if (AppContext.BOTI_MODE_SUN_NIGHT)
		{
			lyMain.setBackgroundResource(R.color.white);
		} else
		{
			lyMain.setBackgroundResource(R.color.night_base_layout_bg_color);
		}
	}

	private void initData()
	{
		theme.setTitle("我的足迹");
	}

}
