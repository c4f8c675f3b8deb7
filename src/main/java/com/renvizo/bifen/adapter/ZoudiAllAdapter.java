/*
 * Expandable list of in-play matches grouped by League. Groups show the league name on the
 * league's colour; children show the ks time, the status or running minute, the score, both teams
 * and red cards. Each League in mList carries its Match rows in its child list.
 */
package com.renvizo.bifen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.adapter.ExpandableListAdapter;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;
import com.renvizo.app.util.BiFenUtils;
import com.renvizo.app.util.DateUtil;

/**
 * 滚球比赛按联赛分组: 组为联赛, 子项为比赛(时间, 状态/分钟, 比分, 球队, 红牌)
 */
public class ZoudiAllAdapter extends ExpandableListAdapter<League, Match> {

	public ZoudiAllAdapter(Context context) {
		super(context);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).child.size();
	}

	@Override
	public Match getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).child.get(childPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_group_item : R.layout.night_bf_zoudi_group_item, null);
		}
		League league = mList.get(groupPosition);
		try {
			// An unparseable colour string falls back to black, so the header still binds.
			convertView.findViewById(R.id.group_layout).setBackgroundColor(Color.parseColor(league.color));
		} catch (Exception e) {
			convertView.findViewById(R.id.group_layout).setBackgroundColor(Color.BLACK);
		}
		((TextView) convertView.findViewById(R.id.group_text)).setText(league.name);
		// The group layout's title row is hidden for this list.
		convertView.findViewById(R.id.title_row_Layout).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The layout is chosen only at inflate time.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_child_item : R.layout.night_bf_zoudi_child_item, null);
		}
		Match match = getChild(groupPosition, childPosition);
		TextView statusText = (TextView) convertView.findViewById(R.id.status_text);
		// Statuses 1 and 3 show whole minutes from tSeconds by integer division: for example, 2750
		// seconds gives 45'. Other statuses show the text that BiFenUtils.getMatchStatus maps them
		// to.
		if (match.status == 1 || match.status == 3) {
			statusText.setText(match.tSeconds / 60 + "'");
		} else {
			statusText.setText(BiFenUtils.getMatchStatus(mContext, 0).get(match.status));
		}
		((TextView) convertView.findViewById(R.id.time_text)).setText(DateUtil.TimeStamp2ShortTime(match.ks));
		((TextView) convertView.findViewById(R.id.score_text)).setText(match.s1 + "-" + match.s2);
		((TextView) convertView.findViewById(R.id.t1_text)).setText(match.t1);
		((TextView) convertView.findViewById(R.id.t2_text)).setText(match.t2);
		// Both red-card views are reset on every bind, since recycled views keep their last
		// visibility.
		setRed((TextView) convertView.findViewById(R.id.hred_text), match.red1);
		setRed((TextView) convertView.findViewById(R.id.gred_text), match.red2);
		return convertView;
	}

	private void setRed(TextView view, int red) {
		// A count of zero or below hides the view. The text is still set, so it is current when
		// the view is shown again.
		view.setVisibility(red > 0 ? View.VISIBLE : View.GONE);
		view.setText(String.valueOf(red));
	}
}
