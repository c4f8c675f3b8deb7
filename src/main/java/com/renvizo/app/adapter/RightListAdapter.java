/*
 * Binds Nav items to right_list_item rows: the name as text, the icon resource id as the image
 * view's background.
 */
package com.renvizo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.model.Nav;

/**
 * Rows of the right menu. The icon goes in as background, as the menu's toggles swap it that way.
 */
public class RightListAdapter extends ArrayListAdapter<Nav> {

	public RightListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list offers no view to reuse; reused rows get both
		// fields bound again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.right_list_item, null);
		}
		Nav nav = mList.get(position);
		((ImageView) convertView.findViewById(R.id.icon_view)).setBackgroundResource(nav.icon);
		((TextView) convertView.findViewById(R.id.name_text)).setText(nav.name);
		return convertView;
	}
}
