/*
 * Adapter for league filter buttons. setList supplies the leagues, setFilterInfo rebuilds the
 * selected-id list from each league's ischeck, and getView draws each button pressed or normal
 * depending on whether its id is in that list. Both getters return the same live list object, so a
 * caller's edits to it show on the next bind.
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
 * 赛事筛选: 联赛按钮, 选中的联赛 id 保存在 mSelectList, 按钮的 tag 为其选中状态
 */
public class LeagueFilterAdapter extends BaseAdapter {
	private Activity mContext;
	private List<League> mList = new ArrayList<League>();
	private List<Integer> mSelectList = new ArrayList<Integer>();

	public LeagueFilterAdapter(Activity context) {
		mContext = context;
	}

	public void setList(List<League> list) {
		mList = list;
	}

	/**
	 * 按联赛的 ischeck 重建选中列表; 0 初始, 1 全选, 2 全不选, 3 一级赛事 (调用方已设好 ischeck)
	 */
	public void setFilterInfo(int type) {
		// Clears first so repeated calls leave no duplicate ids; an empty league list leaves the
		// selection empty.
		mSelectList.clear();
		for (League league : mList) {
			if (league.ischeck) {
				mSelectList.add(league.id);
			}
		}
	}

	public List<Integer> getFilterInfo() {
		return mSelectList;
	}

	public List<Integer> getSelectItems() {
		return mSelectList;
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
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_league_item : R.layout.night_bf_league_item, null);
		}
		League league = mList.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.btn_item);
		// Membership is checked at bind time, so selection changes show on the next getView.
		boolean selected = mSelectList.contains(league.id);
		textView.setText(league.name + "(" + league.count + ")");
		textView.setTag(selected);
		// Both branches set the background and the text colour, because a recycled view may still
		// carry the other state.
		if (selected) {
			textView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.btn_item_p : R.drawable.night_btn_item_p);
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			textView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.btn_item_n : R.drawable.night_btn_item_n);
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
