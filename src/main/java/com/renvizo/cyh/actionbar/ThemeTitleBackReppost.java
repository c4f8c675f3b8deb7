/*
 * A header bar whose init inflates common_header_back to fill this layout, gives the title text a
 * selector background, makes the back button close the activity through APPUtils.closeActivity,
 * and shows the btn_more view. init must precede setTitle, which writes to the title view found
 * there.
 */
package com.renvizo.cyh.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.util.APPUtils;

public class ThemeTitleBackReppost extends LinearLayout
{
	private TextView head_title_text;

	public ThemeTitleBackReppost(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ThemeTitleBackReppost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ThemeTitleBackReppost(Context context)
	{
		super(context);
	}

	public void init(final Activity activity)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.common_header_back, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		this.addView(view);
		// Looked up on this layout rather than on the inflated view; this works because the view
		// was added as a child just above, so the addView must come first.
		head_title_text = (TextView) findViewById(R.id.head_title_text);
		head_title_text.setBackgroundResource(R.drawable.btn_bg_selector);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				APPUtils.closeActivity(activity);
			}
		});
		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
	}

	public void setTitle(String title)
	{
		head_title_text.setText(title);
	}

}
