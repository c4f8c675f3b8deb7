/*
 * Shows favourite topics in list_item_favor rows, title only, with the text colour set by
 * AppContext.BOTI_MODE_SUN_NIGHT: black when true, light gray when false.
 */
package com.renvizo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.model.Favor;

/**
 * Favourite topic rows: the thread subject.
 */
public class MyFavorTopicAdapter extends ArrayListAdapter<Favor> {

	public MyFavorTopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_favor, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title_text);
		title.setText(mList.get(position).title);
		title.setTextColor(AppContext.BOTI_MODE_SUN_NIGHT ? Color.BLACK : Color.LTGRAY);
		// The row layout also has a digest field, which topic favourites keep hidden on every
		// bind.
		convertView.findViewById(R.id.digest_text).setVisibility(View.GONE);
		return convertView;
	}
}
