/*
 * Entry screen for friend features, inflated from view_find_friend. A click on any of its seven
 * rows starts the activity mapped to that row's id through APPUtils.startActivity.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvalia.R;
import com.renvizo.app.util.APPUtils;
import com.renvizo.cyh.activity.BlacklistActivity;
import com.renvizo.cyh.activity.MyFootMarkActivity;
import com.renvizo.cyh.activity.MyVisitorActivity;
import com.renvizo.cyh.activity.NearFriendActivity;
import com.renvizo.cyh.activity.OnlinePersonActivity;
import com.renvizo.cyh.activity.SearchPersonActivity;
import com.renvizo.cyh.activity.StrangerBeFriendActivity;

/**
 * 找朋友：各功能入口
 */
public class FindFriendView extends LinearLayout implements View.OnClickListener {

	public FindFriendView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_find_friend, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		// Each id must exist in the layout, or findViewById returns null and setOnClickListener
		// throws.
		int[] ids = { R.id.lySearch, R.id.lyOnline, R.id.lyNear, R.id.lyVisitor, R.id.lyFootMark, R.id.lyBlacklist,
				R.id.lyRequest };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// cls stays null for any other id, and then nothing is started.
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.lySearch:
			cls = SearchPersonActivity.class;
			break;
		case R.id.lyOnline:
			cls = OnlinePersonActivity.class;
			break;
		case R.id.lyNear:
			cls = NearFriendActivity.class;
			break;
		case R.id.lyVisitor:
			cls = MyVisitorActivity.class;
			break;
		case R.id.lyFootMark:
			cls = MyFootMarkActivity.class;
			break;
		case R.id.lyBlacklist:
			cls = BlacklistActivity.class;
			break;
		case R.id.lyRequest:
			cls = StrangerBeFriendActivity.class;
			break;
		}
		if (cls != null) {
			APPUtils.startActivity(getContext(), new Intent(getContext(), cls));
		}
	}
}
