/*
 * Shows a user's profile screen. The user id and name come from the launching intent's extras and
 * are passed to the title bar with its pop-up menu. The id alone drives a PersonInfoView added to
 * the main container, whose background follows the day or night flag.
 */
package com.renvizo.cyh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBackPopMenu;
import com.renvizo.cyh.view.PersonInfoView;

public class PersonInfoActivity extends Activity{
	
	private String uid,username;
	
	private LinearLayout lyMain;
	private PersonInfoView personInfoView;
	private ThemeTitleBackPopMenu theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_back_pop_menu);
		lyMain = (LinearLayout) findViewById(R.id.lyMain);
		
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Missing keys fall back to empty strings, so the title bar and the profile view get ""
		// rather than null.
		uid = getIntent().getExtras().getString("uid", "");
		username = getIntent().getExtras().getString("username", "");
		
		theme = (ThemeTitleBackPopMenu) findViewById(R.id.theme);
		theme.init(this, uid, username);
		theme.setTitle("用户资料");

		personInfoView = new PersonInfoView(this, uid);
		lyMain.addView(personInfoView);

		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lyMain.setBackgroundResource(R.color.white);
		}else {
			lyMain.setBackgroundResource(R.color.night_base_layout_bg_color);
		}
	}
}
