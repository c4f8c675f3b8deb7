/*
 * A title bar with a back button and a pop-up menu for one user. init inflates
 * actionbar_title_back_pop_menu from the given activity, keeps the activity, uid and username, and
 * routes both button taps to onClick, so it must be called before setTitle. Back finishes the
 * activity directly. The menu button opens a PopupMakeFriendMenu anchored on its own icon, with
 * the stored uid and username.
 */
package com.renvizo.cyh.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.cyh.dlg.PopupMakeFriendMenu;

public class ThemeTitleBackPopMenu extends LinearLayout implements View.OnClickListener
{
	private Activity activity;
	private TextView tvTitle;
	private ImageView btnPopMenu;
	private String uid;
	private String username;
	
	public ThemeTitleBackPopMenu(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ThemeTitleBackPopMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void init(Activity activity,String uid,String username)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.actionbar_title_back_pop_menu, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		this.addView(view);
		this.activity = activity;
		this.uid=uid;
		this.username=username;
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		btnPopMenu=(ImageView) view.findViewById(R.id.btnPopMenu);
		btnPopMenu.setOnClickListener(this);
		// tvTitle is only assigned here, so calling setTitle before init throws a
		// NullPointerException.
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}
	
	public void setTitle(String title)
	{
		tvTitle.setText(title);
	}
	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack:
			 activity.finish();
			break;
		case R.id.btnPopMenu:
			new PopupMakeFriendMenu(activity,btnPopMenu,uid,username);
			break;
		}
	}

}
