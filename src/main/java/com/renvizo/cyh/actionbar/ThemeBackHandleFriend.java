/*
 * A title bar for a chat screen, with a back button and a friend-management menu. The constructors
 * only keep the context. init inflates actionbar_chat_history into this layout, stores the
 * activity, uid and username, and makes this view the click listener of both buttons, so init must
 * run before setTitle or any tap. Back closes the activity through APPUtils.closeActivity. The
 * menu opens a ManageFriendPopup anchored on the menu icon, given the PageInfo fetched from the
 * registered OnMenuClickListener at tap time.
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
import com.renvizo.app.util.APPUtils;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.dlg.ManageFriendPopup;

public class ThemeBackHandleFriend extends LinearLayout implements View.OnClickListener
{

	private Context mContext;
	private Activity activity;
	private String uid;
	private String username;
	private ImageView btnMenu;
	private TextView tvTitle;
	private OnMenuClickListener onMenuClickListener;

	public ThemeBackHandleFriend(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ThemeBackHandleFriend(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public ThemeBackHandleFriend(Context context)
	{
		super(context);
		mContext = context;
	}

	public void init(Activity activity, String uid, String username)
	{
		// Inflated with no parent, so the root's XML layout parameters are not applied; the next
		// line sets full width and content height instead.
		View view = LayoutInflater.from(mContext).inflate(R.layout.actionbar_chat_history, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(view);
		this.activity = activity;		
		this.uid=uid;
		this.username=username;
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);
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
			APPUtils.closeActivity(activity);
			break;
		case R.id.btnMenu:
		    // With no listener set, the menu tap does nothing, because the popup's PageInfo can
		    // only come from the listener.
		    if(onMenuClickListener!=null){
		    	new ManageFriendPopup(activity,btnMenu,uid,username,onMenuClickListener.getPageInfo());
		    }
			break;
		}

	}
	
	public interface OnMenuClickListener{
    	public PageInfo getPageInfo();
    }
    
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener){
    	this.onMenuClickListener=onMenuClickListener;
    }

}
