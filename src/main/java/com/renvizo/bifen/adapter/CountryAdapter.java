/*
 * Grid adapter that shows each League's name on one item view. setList keeps the given list by
 * reference, so later changes to that list appear after notifyDataSetChanged.
 */
package com.renvizo.bifen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.model.League;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料库: 国家/地区(或联赛)网格
 */
public class CountryAdapter extends BaseAdapter {
	private Activity mContext;
	private List<League> mList = new ArrayList<League>();

	public CountryAdapter(Activity context) {
		mContext = context;
	}

	public void setList(List<League> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view. A recycled view keeps the layout chosen
		// when it was made, so a change of the mode flag reaches only newly inflated views.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_league_item : R.layout.night_bf_league_item, null);
		}
		((TextView) convertView.findViewById(R.id.btn_item)).setText(mList.get(position).name);
		return convertView;
	}
}
