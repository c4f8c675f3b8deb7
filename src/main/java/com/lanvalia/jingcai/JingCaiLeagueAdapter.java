/*
 * Binds a list of League records to list rows, one row per record. A row layout is inflated only
 * when no recycled view is passed in, and its child views are cached in a holder kept as the view
 * tag. Each bind recolours the row from the global AppContext flag, fills the text fields, shows
 * the vote count in red, and makes the whole row open that record's detail through ToActivity
 * using its tid.
 */
package com.lanvalia.jingcai;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.League;
import com.lanvalia.http.ToActivity;

import java.util.ArrayList;
import java.util.List;

public class JingCaiLeagueAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so getCount is 0 until setData is called.
	 */
	private List<League> beans;

	public JingCaiLeagueAdapter(Context context) {
		this.context = context;
		beans = new ArrayList<League>();
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up the next time
	 * rows are bound.
	 */
	public void setData(List<League> beans) {
		this.beans = beans;
	}

	public List<League> getData() {
		return beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public League getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view already carries its holder in the tag, so lookups by id happen once per
		// inflated row, not once per bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_jing_cai, null);
			viewHolder.lyItem = (LinearLayout) convertView.findViewById(R.id.lyItem);
			viewHolder.team_h = (TextView) convertView
					.findViewById(R.id.team_h);
			viewHolder.league = (TextView) convertView
					.findViewById(R.id.league);
			viewHolder.pk = (TextView) convertView.findViewById(R.id.pk);
			viewHolder.start_date = (TextView) convertView
					.findViewById(R.id.start_date);
			viewHolder.team_g = (TextView) convertView
					.findViewById(R.id.team_g);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Colours are set on every bind, in both branches, because a recycled row may still carry
		// the other mode's colours.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			viewHolder.lyItem.setBackgroundResource(R.drawable.table_item_press);
			viewHolder.team_h.setTextColor(Color.BLACK);
			viewHolder.team_g.setTextColor(Color.BLACK);
			viewHolder.tvNum.setTextColor(Color.BLACK);
		} else {
			viewHolder.lyItem.setBackgroundResource(R.drawable.night_table_item_press);
			viewHolder.team_h.setTextColor(0xff999999);
			viewHolder.team_g.setTextColor(0xff999999);
			viewHolder.tvNum.setTextColor(0xff999999);
		}

		final League bean = getItem(position);

		viewHolder.team_h.setText(bean.team_h);
		viewHolder.league.setText(bean.league);
		viewHolder.pk.setText(bean.pk);
		viewHolder.start_date.setText(bean.start_date);
		viewHolder.team_g.setText(bean.team_g);
		String voteDes = "共" + bean.num + "位会员投票";
		SpannableStringBuilder ssb = new SpannableStringBuilder(voteDes);
		// The span runs from index 1 to 1 + num.length and so covers exactly the number after the
		// one-character prefix. For example, num "12" gives "共12位会员投票" with "12" shown in red. num
		// must not be null, or length() throws.
		ssb.setSpan(new ForegroundColorSpan(Color.RED), 1,
				1 + bean.num.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewHolder.tvNum.setText(ssb);
		// The listener is replaced on every bind so that a recycled row opens the record now
		// shown, which the final local bean captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToActivity.reqTidDetail(context, bean.tid);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView team_h;
		TextView league;
		TextView pk;
		TextView start_date;
		TextView team_g;
		TextView tvNum;
		LinearLayout lyItem;
	}

}
