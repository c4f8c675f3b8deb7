/*
 * Shows favourite news in list_item_favor rows with both title and digest; the title colour
 * follows AppContext.BOTI_MODE_SUN_NIGHT, black when true and light gray otherwise.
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
 * Favourite news rows: title and digest.
 */
public class MyFavorNewsAdapter extends ArrayListAdapter<Favor> {

	public MyFavorNewsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_favor, null);
		}
		Favor favor = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title_text);
		TextView digest = (TextView) convertView.findViewById(R.id.digest_text);
		title.setText(favor.title);
		title.setTextColor(AppContext.BOTI_MODE_SUN_NIGHT ? Color.BLACK : Color.LTGRAY);
		digest.setText(favor.digest);
		// Visibility is set on every bind rather than left to the inflated default, since the same
		// row layout hides the digest elsewhere.
		digest.setVisibility(View.VISIBLE);
		return convertView;
	}
}
