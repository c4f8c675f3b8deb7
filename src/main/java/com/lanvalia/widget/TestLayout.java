/*
 * Shows one white-on-black line reporting how many TestDbBean rows the shared FinalDb holds. The
 * query runs once in the constructor, so the count is not refreshed afterwards.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.bean.TestDbBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class TestLayout extends LinearLayout {

	public TestLayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView.setTextColor(Color.WHITE);
		setBackgroundColor(Color.BLACK);
		addView(textView);
		
		FinalDb db = AppContext.getInstance().finalDb;
		// Requires AppContext's finalDb to be set up before this view is built. findAll loads
		// every stored row only so that they can be counted.
		List<TestDbBean> beans = db.findAll(TestDbBean.class);
		
		String ret = "beans.size() = " + beans.size();
		textView.setText(ret);
	}
}
