/*
 * Shows real-time odds rows in an expandable list, with one header per league and the matches
 * beneath it. Each group item is a RealIndex whose child list holds the row items, so the group
 * and child lookups both read the same mList. AppContext.BOTI_MODE_SUN_NIGHT picks the day or
 * night layouts, drawables and font colours each time a view is bound. A child row shows the match
 * status, the score, the team names, the red card counts and three sets of odds. Tapping a row
 * builds a Match and opens the analysis screen selected by AppContext.INDEX_MODULE.
 */
package com.renvizo.bifen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.activity.FenxiActivity;
import com.lanvalia.bifen.activity.LqFenxiActivity;
import com.renvizo.app.adapter.ExpandableListAdapter;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.BiFenUtils;
import com.renvizo.app.util.StringUtil;
import com.renvizo.cyh.http.Http;

/**
 * Both type parameters are RealIndex, so a group item and its rows share one model class; only
 * color, leagueName and child are read from a group item.
 */
public class ZoudiAdapter extends
		ExpandableListAdapter<RealIndex, RealIndex> {

	public ZoudiAdapter(Activity context) {
		super(context);
	}

	/**
	 * The count comes from the group item's own child list, so getChild and getChildView must
	 * index into that same list.
	 */
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).child.size();
	}

	// 子数据
	public RealIndex getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).child.get(childPosition);
	}

	// 组界面
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// The holder is stored as the view tag when the view is inflated, so a recycled header
		// skips the findViewById lookups.
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_group_item
							: R.layout.night_bf_zoudi_group_item, null);

			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.groupLayout = (LinearLayout) convertView
					.findViewById(R.id.group_layout);
			holder.groupText = (TextView) convertView
					.findViewById(R.id.group_text);
			holder.titleRowLayout = (LinearLayout) convertView
					.findViewById(R.id.title_row_Layout);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception from Color.parseColor, such as a colour string that is not in a form it
		// accepts, falls back to a black header background.
		try {
			holder.groupLayout.setBackgroundColor(Color
					.parseColor(mList.get(groupPosition).color));
		} catch (Exception e) {
			holder.groupLayout.setBackgroundColor(Color.BLACK);
		}

		// The header drawable is swapped with the expansion state, and the title row is shown only
		// while the rows below it are visible.
		if (isExpanded) {
			holder.groupText
					.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.league_list_group_p
							: R.drawable.night_league_list_group_p);
			holder.titleRowLayout.setVisibility(View.VISIBLE);
		} else {
			holder.groupText
					.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.league_list_group_n
							: R.drawable.night_league_list_group_n);
			holder.titleRowLayout.setVisibility(View.GONE);
		}
		holder.groupText.setText(mList.get(groupPosition).leagueName);
		return convertView;
	}

	// 子界面
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row replaces this fresh holder with the one saved in its tag, so the view
		// lookups run once per inflated row.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_child_item
							: R.layout.night_bf_zoudi_child_item, null);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.score_text);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.t1Text = (TextView) convertView.findViewById(R.id.t1_text);
			holder.t2Text = (TextView) convertView.findViewById(R.id.t2_text);
			holder.hredText = (TextView) convertView
					.findViewById(R.id.hred_text);
			holder.gredText = (TextView) convertView
					.findViewById(R.id.gred_text);
			holder.houOddsText = (TextView) convertView
					.findViewById(R.id.hou_odds_text);
			holder.gouOddsText = (TextView) convertView
					.findViewById(R.id.gou_odds_text);
			holder.pouOddsText = (TextView) convertView
					.findViewById(R.id.pou_odds_text);
			holder.hyaOddsText = (TextView) convertView
					.findViewById(R.id.hya_odds_text);
			holder.gyaOddsText = (TextView) convertView
					.findViewById(R.id.gya_odds_text);
			holder.hdxOddsText = (TextView) convertView
					.findViewById(R.id.hdx_odds_text);
			holder.gdxOddsText = (TextView) convertView
					.findViewById(R.id.gdx_odds_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RealIndex realIndex = mList.get(groupPosition).child.get(childPosition);

		// Status 1 and 3 show whole elapsed minutes from integer division, so a tSeconds of 2730
		// gives "45'". Status 2 shows its mapped label wrapped in light-blue font markup. Any
		// other status is shown only if the status map has it; otherwise the text is left
		// unchanged.
		if (realIndex.status != 1 && realIndex.status != 3) {
			if (realIndex.status == 2) {
				holder.statusText.setText(Html.fromHtml(StringUtil
						.fontLightBlue(BiFenUtils
								.getMatchStatus(this.mContext, 0).get(
										realIndex.status))));
			} else if (BiFenUtils.getMatchStatus(this.mContext, 0)
					.containsKey(realIndex.status)) {
				holder.statusText.setText(BiFenUtils
						.getMatchStatus(this.mContext, 0).get(realIndex.status));
			}
		} else {
			holder.statusText.setText(realIndex.tSeconds / 60 + "'");
		}

		// The time cell is always hidden in these rows.
		holder.timeText.setVisibility(View.GONE);
		holder.scoreText.setText(realIndex.s1 + "-" + realIndex.s2);
		holder.t1Text.setText(realIndex.t1);
		holder.t2Text.setText(realIndex.t2);

		// 判断是否有红牌
		if (realIndex.hred > 0) {
			holder.hredText.setVisibility(View.VISIBLE);
			holder.hredText.setText(String.valueOf(realIndex.hred));
		} else {
			holder.hredText.setVisibility(View.GONE);
		}
		if (realIndex.gred > 0) {
			holder.gredText.setVisibility(View.VISIBLE);
			holder.gredText.setText(String.valueOf(realIndex.gred));
		} else {
			holder.gredText.setVisibility(View.GONE);
		}

		String hyaPK = "";
		String gyaPK = "";
		String hdxPK = "";
		String gdxPK = "";

		holder.houOddsText.setText(StringUtil.decimalFormat(realIndex.houOdds));
		holder.gouOddsText.setText(StringUtil.decimalFormat(realIndex.gouOdds));
		holder.pouOddsText.setText(StringUtil.decimalFormat(realIndex.pouOdds));

		// 判断让球盘是否变色
		int yaPK = StringUtil.toInt(realIndex.yaPK);
		// A negative value uses its absolute value as the index and gets the "受" prefix, so -3
		// gives "受" plus RQPK[3]. The index must lie within RQPK.
		if (yaPK >= 0) {
			hyaPK = BiFenUtils.RQPK[yaPK];
		} else {
			hyaPK = "受" + BiFenUtils.RQPK[Math.abs(yaPK)];
		}

		// Both sides use the same DXPK label and differ only in their prefix.
		hdxPK = "大" + BiFenUtils.DXPK[StringUtil.toInt(realIndex.dxPK)];
		gdxPK = "小" + BiFenUtils.DXPK[StringUtil.toInt(realIndex.dxPK)];

		// In both modes a changed line is light blue. An unchanged line is black in the day
		// layouts and white in the night ones.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			if (realIndex.isYAPKChange) {
				hyaPK = StringUtil.fontLightBlue(hyaPK);
			} else {
				hyaPK = StringUtil.fontBlack(hyaPK);
			}
			if (realIndex.isDXPKChange) {
				hdxPK = StringUtil.fontLightBlue(hdxPK);
			} else {
				hdxPK = StringUtil.fontBlack(hdxPK);
			}
			if (realIndex.isDXPKChange) {
				gdxPK = StringUtil.fontLightBlue(gdxPK);
			} else {
				gdxPK = StringUtil.fontBlack(gdxPK);
			}
		} else {
			if (realIndex.isYAPKChange) {
				hyaPK = StringUtil.fontLightBlue(hyaPK);
			} else {
				hyaPK = StringUtil.fontWhite(hyaPK);
			}
			if (realIndex.isDXPKChange) {
				hdxPK = StringUtil.fontLightBlue(hdxPK);
			} else {
				hdxPK = StringUtil.fontWhite(hdxPK);
			}
			if (realIndex.isDXPKChange) {
				gdxPK = StringUtil.fontLightBlue(gdxPK);
			} else {
				gdxPK = StringUtil.fontWhite(gdxPK);
			}
		}
		// Html.fromHtml turns the font markup into styled text, giving the label, a space, then
		// the formatted odds.
		holder.hyaOddsText.setText(Html.fromHtml(hyaPK + " " + StringUtil.decimalFormat(realIndex.hyaOdds)));
		holder.gyaOddsText.setText(Html.fromHtml(gyaPK + " " + StringUtil.decimalFormat(realIndex.gyaOdds)));
		holder.hdxOddsText.setText(Html.fromHtml(hdxPK + " " + StringUtil.decimalFormat(realIndex.hdxOdds)));
		holder.gdxOddsText.setText(Html.fromHtml(gdxPK + " " + StringUtil.decimalFormat(realIndex.gdxOdds)));

		// Each stored value is passed as a drawable resource id, so it must name a real resource.
		// Each row sets it afresh, so recycled views do not keep an old highlight.
		holder.houOddsText.setBackgroundResource(realIndex.houBgColor);
		holder.gouOddsText.setBackgroundResource(realIndex.gouBgColor);
		holder.pouOddsText.setBackgroundResource(realIndex.pouBgColor);
		holder.hyaOddsText.setBackgroundResource(realIndex.hyaBgColor);
		holder.gyaOddsText.setBackgroundResource(realIndex.gyaBgColor);
		holder.hdxOddsText.setBackgroundResource(realIndex.hdxBgColor);
		holder.gdxOddsText.setBackgroundResource(realIndex.gdxBgColor);

		// These flags blank the text after it has been set, but the backgrounds set above are
		// kept.
		if (realIndex.isOPF) {
			holder.houOddsText.setText("");
			holder.gouOddsText.setText("");
			holder.pouOddsText.setText("");
		}

		if (realIndex.isRQF) {
			holder.hyaOddsText.setText("");
			holder.gyaOddsText.setText("");
		}

		if (realIndex.isDXF) {
			holder.hdxOddsText.setText("");
			holder.gdxOddsText.setText("");
		}

		// A new listener is attached on every bind and captures the final realIndex, so a recycled
		// view opens the match it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Match match = new Match();
				Intent intent;

				// Module 0 opens FenxiActivity. Any other value opens LqFenxiActivity, which also
				// reads team ids from the getLqMatchIds map.
				if (AppContext.INDEX_MODULE == 0) {// 足球
					intent = new Intent(mContext, FenxiActivity.class);
				} else {// 篮球
					intent = new Intent(mContext, LqFenxiActivity.class);
					if (AppContext.getLqMatchIds().containsKey(realIndex.id)) {
						// The stored value is split on commas, and the first two parts fill tid1
						// and tid2; "12,34" gives 12 and 34. The value must have at least two
						// parts.
						String[] matchIdArr = AppContext.getLqMatchIds()
								.get(realIndex.id).split(",");
						match.tid1 = StringUtil.toInt(matchIdArr[0]);
						match.tid2 = StringUtil.toInt(matchIdArr[1]);
					}
				}
				match.id = realIndex.id;
				match.ks = realIndex.ks;
				match.status = realIndex.status;
				match.t1 = realIndex.t1;
				match.t2 = realIndex.t2;
				// The image URL is Http.IMG_OODS followed by the row's plid. The match, the
				// "realindex" source tag and company id 2 travel with it.
				intent.putExtra("imgUrl", Http.IMG_OODS + realIndex.plid);
				intent.putExtra("match", match);
				intent.putExtra("source", "realindex");
				intent.putExtra("companyid", 2);
				APPUtils.startActivity(mContext, intent);
			}
		});

		return convertView;
	}

	/**
	 * One holder class serves both view kinds: header views fill groupLayout, groupText and
	 * titleRowLayout, and row views fill the other fields.
	 */
	static class ViewHolder {
		LinearLayout groupLayout;
		TextView groupText;

		TextView statusText;
		TextView scoreText;
		TextView timeText;
		TextView t1Text;
		TextView t2Text;
		TextView hredText;
		TextView gredText;
		TextView houOddsText;
		TextView gouOddsText;
		TextView pouOddsText;
		TextView hyaOddsText;
		TextView gyaOddsText;
		TextView hdxOddsText;
		TextView gdxOddsText;
		LinearLayout titleRowLayout;
	}

}
