/*
 * Title bar that inflates the shared back-button header into itself. init must run once before
 * setTitle, and the back button closes, through APPUtils, the activity given to init.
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

/**
 * Built from XML through the two-argument constructor; it has no children until init adds the
 * header.
 */
public class ThemeTitleBack extends LinearLayout
{
	private TextView head_title_text;

	public ThemeTitleBack(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must run before setTitle, because head_title_text is only found here.
	 */
	public void init(final Activity activity)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.common_header_back, null);
		// The header fills the bar's width and wraps its height.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(view);
		head_title_text = (TextView) findViewById(R.id.head_title_text);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				APPUtils.closeActivity(activity);
			}
		});
	}

	public void setTitle(String title)
	{
		head_title_text.setText(title);
	}

}
