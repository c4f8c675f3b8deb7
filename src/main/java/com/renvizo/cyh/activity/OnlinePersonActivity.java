/*
 * Hosts an OnlinePeopleGridView in lyMain of the shared title-back container layout. The header,
 * background and title are set afterwards, in the same order as the other list screens.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.view.gridview.OnlinePeopleGridView;

public class OnlinePersonActivity extends Activity
{
	private ThemeTitleBack theme;
	private LinearLayout lyMain;
	private OnlinePeopleGridView onlinePeopleGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_back_container);

		lyMain = (LinearLayout) findViewById(R.id.lyMain);
		onlinePeopleGridView = new OnlinePeopleGridView(this);
		lyMain.addView(onlinePeopleGridView);

		initView();
		initData();
	}

	private void initView()
	{
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		// theme.init binds the header to this activity before initData sets its title.
		theme.init(OnlinePersonActivity.this);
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
		theme.setTitle("在线成员");
	}

}
