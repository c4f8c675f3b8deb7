/*
 * ListView adapter that turns VotedBean records into fixed six-column rows. Rows reuse views
 * through a ViewHolder, take their colours from AppContext.BOTI_MODE_SUN_NIGHT, and alternate two
 * backgrounds so neighbouring rows differ.
 */
package com.renvizo.bbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.VotedBean;

import java.util.List;

/**
 * Rows of a member's tips history: date, type, home team, handicap, away team, score and result.
 */
public class VotedAdapter extends BaseAdapter {

	private List<VotedBean> beans;

	private Context mContext;

	public VotedAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<VotedBean> beans) {
		// Only the reference is swapped; the list redraws once notifyDataSetChanged is called.
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// Before any data is set the count is 0, so getItem is never reached with a null list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public VotedBean getItem(int position) {
		// position must be within the current list.
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already has its holder in its tag, which saves the six view lookups.
		if (convertView == null) {
			// No parent is passed, so layout parameters from the row's root element are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_voted, null);
			holder = new ViewHolder();
			holder.sdate = (TextView) convertView.findViewById(R.id.sdate);
			holder.tipstype = (TextView) convertView.findViewById(R.id.tipstype);
			holder.team_h = (TextView) convertView.findViewById(R.id.team_h);
			holder.pk = (TextView) convertView.findViewById(R.id.pk);
			holder.team_g = (TextView) convertView.findViewById(R.id.team_g);
			holder.result = (TextView) convertView.findViewById(R.id.result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VotedBean bean = getItem(position);
		holder.sdate.setText(bean.sdate);
		holder.tipstype.setText(bean.tipstype);
		holder.team_h.setText(bean.team_h);
		holder.pk.setText(bean.pk);
		holder.team_g.setText(bean.team_g);
		// Two lines: tips and score, then result and bo; a null field prints as "null".
		holder.result.setText(bean.tips + " " + bean.bf + "\n" + bean.result + " " + bean.bo);

		// Colours are set on every bind because a recycled row may still hold the other mode's
		// colours.
		int color = AppContext.BOTI_MODE_SUN_NIGHT ? Color.BLACK : 0xff999999;
		holder.sdate.setTextColor(color);
		holder.tipstype.setTextColor(color);
		holder.team_h.setTextColor(color);
		holder.pk.setTextColor(color);
		holder.team_g.setTextColor(color);
		holder.result.setTextColor(color);
		// Even positions get grey and odd ones white, e.g. rows 0 and 2 grey, row 1 white, in
		// either mode.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.listitem_gray_selector : R.drawable.night_listitem_gray_selector);
		} else {
			convertView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.listitem_white_selector : R.drawable.night_listitem_white_selector);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView sdate, tipstype, team_h, pk, team_g, result;
	}
}
