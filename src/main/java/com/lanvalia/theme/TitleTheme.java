/*
 * A custom title bar that inflates the title_theme layout as a single full-width child and keeps
 * its tvTitle view, so setTitle can change the text later.
 */
package com.lanvalia.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;

/**
 * 标题栏
 */
public class TitleTheme extends LinearLayout {
	private TextView tvTitle;

	public TitleTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with a null root, so the layout's own root params are dropped; the next line
		// replaces them.
		View view = LayoutInflater.from(context).inflate(R.layout.title_theme, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
}
