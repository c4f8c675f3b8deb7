/*
 * Full-size container that, once constructed, holds one inflated fixed layout as its only child
 * and adds no behaviour of its own.
 */
package com.lanvalia.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvalia.R;

public class SCBSchedule extends LinearLayout {
	
	private View view;
	
	private Context context;

	public SCBSchedule(Context context) {
		super(context);
		
		this.context = context;
		initView();
	}
	
	private void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Because inflate gets no parent, the root's XML layout params are lost. The explicit
		// MATCH_PARENT params restore a fill-the-parent size.
		view = LayoutInflater.from(context).inflate(R.layout.view_sc_schedule_b, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
	}
	
	

}
