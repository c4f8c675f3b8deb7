/*
 * Shows the blacklist by placing a BlacklistGridView into the lyMain container of the shared
 * title-back layout. It then sets up the ThemeTitleBack header and a day or night background, and
 * titles the screen.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.view.gridview.BlacklistGridView;

public class BlacklistActivity extends Activity
{
	private ThemeTitleBack theme;
	private LinearLayout lyMain;
	private BlacklistGridView blacklistGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_back_container);

		lyMain = (LinearLayout) findViewById(R.id.lyMain);
		blacklistGridView = new BlacklistGridView(this);
		lyMain.addView(blacklistGridView);

		initView();
		// initData must follow initView, which assigns the theme field that initData writes the
		// title to.
		initData();
	}

	private void initView()
	{
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(BlacklistActivity.this);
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
		theme.setTitle("我的黑名单");
	}

}
