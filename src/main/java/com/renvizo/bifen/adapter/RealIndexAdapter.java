/*
 * Expandable list of live odds. Each group is a RealIndex whose child list holds per-match
 * RealIndex rows, and each row's mode decides which odds are turned into a grid of labelled cells
 * by addCells. setViewType and setCompany store state that is read at bind and click time: view
 * type 2 drops the second block of eight cells in mode 0, and the company key becomes the
 * companyid extra when a row is clicked. Cell backgrounds are the resource ids held in the
 * RealIndex colour fields.
 */
package com.renvizo.bifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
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
import com.renvizo.app.util.DateUtil;
import com.renvizo.app.util.StringUtil;

/**
 * 即时指数: 组为联赛, 子项为一场比赛一个玩法的赔率格子(背景为涨/跌/不变颜色).
 * viewType 为指数页的行为(0全部 1半全场 2总进球 3波胆); 总进球页的全部玩法行只显示胜平负.
 */
public class RealIndexAdapter extends ExpandableListAdapter<RealIndex, RealIndex> {

	/**
	 * Cell labels per market. Each array's order must match the order of the odds and colour
	 * arrays passed beside it in getChildView.
	 */
	private static final String[] BQC = { "主/主", "主/和", "主/客", "和/主", "和/和", "和/客", "客/主", "客/和", "客/客" };
	private static final String[] RQS = { "0-1", "2-3", "4-6", "7+" };
	private static final String[] BD = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "4:3" };
	private static final String[] BDG = { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "3:4" };
	private static final String[] BDP = { "0:0", "1:1", "2:2", "3:3", "4:4" };

	/**
	 * Defaults to 0, so without setViewType, mode-0 rows show both blocks.
	 */
	private int mViewType;
	private String mCompany;

	public RealIndexAdapter(Context context) {
		super(context);
	}

	public void setViewType(int viewType) {
		mViewType = viewType;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).child.size();
	}

	@Override
	public RealIndex getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).child.get(childPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_group_item : R.layout.night_bf_zoudi_group_item, null);
		}
		RealIndex group = mList.get(groupPosition);
		try {
			// An unparseable colour string falls back to black instead of failing the bind.
			convertView.findViewById(R.id.group_layout).setBackgroundColor(Color.parseColor(group.color));
		} catch (Exception e) {
			convertView.findViewById(R.id.group_layout).setBackgroundColor(Color.BLACK);
		}
		((TextView) convertView.findViewById(R.id.group_text)).setText(group.leagueName);
		convertView.findViewById(R.id.title_row_Layout).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_realindex_child_item : R.layout.night_bf_realindex_child_item, null);
		}
		final RealIndex r = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.time_text)).setText(DateUtil.TimeStamp2ShortTime(r.ks));
		((TextView) convertView.findViewById(R.id.t1_text)).setText(r.t1);
		((TextView) convertView.findViewById(R.id.t2_text)).setText(r.t2);
		LinearLayout cells = (LinearLayout) convertView.findViewById(R.id.cells_layout);
		// Recycled rows still hold the previous row's cells; clearing them first stops them from
		// piling up.
		cells.removeAllViews();
		switch (r.mode) {
		case 0:
			addCells(cells, 3, new String[] { "主胜", "和", "客胜" }, new float[] { r.houOdds, r.pouOdds, r.gouOdds },
					new int[] { r.houBgColor, r.pouBgColor, r.gouBgColor });
			if (mViewType != 2) {
				// A negative line is shown as its absolute value with the prefix 受: for example,
				// -3 gives 受 plus RQPK[3]. A value of 0 or above is used as the index unchanged.
				int pk = StringUtil.toInt(r.yaPK);
				// The highlight drawable is used only for a line flagged as changed. Otherwise
				// resource 0 leaves that cell with no background.
				int changed = AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.setbar_bg_red : R.drawable.night_setbar_bg_red;
				String yaPK = (pk < 0 ? "受" : "") + BiFenUtils.RQPK[Math.abs(pk)];
				String dxPK = BiFenUtils.DXPK[StringUtil.toInt(r.dxPK)];
				// Eight cells at three per row give rows 主/line/客, 大/line/小 and a last row of 单
				// and 双, each of which takes half the width. The -1 odds make the two line cells
				// label-only.
				addCells(cells, 3, new String[] { "主", yaPK, "客", "大", dxPK, "小", "单", "双" },
						new float[] { r.hyaOdds, -1, r.gyaOdds, r.hdxOdds, -1, r.gdxOdds, r.danOdds, r.shuangOdds },
						new int[] { r.hyaBgColor, r.isYAPKChange ? changed : 0, r.gyaBgColor,
								r.hdxBgColor, r.isDXPKChange ? changed : 0, r.gdxBgColor,
								r.danBgColor, r.shuangBgColor });
			}
			break;
		case 1:
			addCells(cells, 3, BQC, new float[] { r.bqcHH, r.bqcHP, r.bqcHG, r.bqcPH, r.bqcPP, r.bqcPG, r.bqcGH,
					r.bqcGP, r.bqcGG }, new int[] { r.bqcHHBgColor, r.bqcHPBgColor, r.bqcHGBgColor, r.bqcPHBgColor,
					r.bqcPPBgColor, r.bqcPGBgColor, r.bqcGHBgColor, r.bqcGPBgColor, r.bqcGGBgColor });
			break;
		case 2:
			addCells(cells, 4, RQS, new float[] { r.rqs01, r.rqs23, r.rqs46, r.rqs7up }, new int[] {
					r.rqs01BgColor, r.rqs23BgColor, r.rqs46BgColor, r.rqs7upBgColor });
			break;
		case 3:
			addCells(cells, 5, BD, new float[] { r.bdH10, r.bdH20, r.bdH21, r.bdH30, r.bdH31, r.bdH32, r.bdH40,
					r.bdH41, r.bdH42, r.bdH43 }, new int[] { r.bdH10BgColor, r.bdH20BgColor, r.bdH21BgColor,
					r.bdH30BgColor, r.bdH31BgColor, r.bdH32BgColor, r.bdH40BgColor, r.bdH41BgColor, r.bdH42BgColor,
					r.bdH43BgColor });
			addCells(cells, 5, BDG, new float[] { r.bdG10, r.bdG20, r.bdG21, r.bdG30, r.bdG31, r.bdG32, r.bdG40,
					r.bdG41, r.bdG42, r.bdG43 }, new int[] { r.bdG10BgColor, r.bdG20BgColor, r.bdG21BgColor,
					r.bdG30BgColor, r.bdG31BgColor, r.bdG32BgColor, r.bdG40BgColor, r.bdG41BgColor, r.bdG42BgColor,
					r.bdG43BgColor });
			// The draw scores and 其他 share one row of six.
			addCells(cells, 6, new String[] { BDP[0], BDP[1], BDP[2], BDP[3], BDP[4], "其他" }, new float[] {
					r.bdP00, r.bdP11, r.bdP22, r.bdP33, r.bdP44, r.bdOther }, new int[] { r.bdP00BgColor,
					r.bdP11BgColor, r.bdP22BgColor, r.bdP33BgColor, r.bdP44BgColor, r.bdOtherBgColor });
			break;
		}
		// The listener is set on every bind, so a recycled view opens the row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only id, ks, t1 and t2 are copied into the Match that is passed on.
				Match match = new Match();
				match.id = r.id;
				match.ks = r.ks;
				match.t1 = r.t1;
				match.t2 = r.t2;
				Intent intent = new Intent(mContext, AppContext.INDEX_MODULE == 0 ? FenxiActivity.class
						: LqFenxiActivity.class);
				intent.putExtra("match", match);
				intent.putExtra("source", "realindex");
				intent.putExtra("companyid", companyId());
				APPUtils.startActivity(mContext, intent);
			}
		});
		return convertView;
	}

	/**
	 * Maps the four recognised company keys to fixed ids. Any other key, including the null left
	 * when setCompany was never called, returns 1.
	 */
	private int companyId() {
		if ("aomen".equals(mCompany)) {
			return 2;
		} else if ("lj".equals(mCompany)) {
			return 10;
		} else if ("bet365".equals(mCompany)) {
			return 5;
		} else if ("lb".equals(mCompany)) {
			return 20;
		}
		return 1;
	}

	/**
	 * 每行 perRow 个格子; 赔率 <0 的格子只显示名称(盘口)
	 */
	private void addCells(LinearLayout cells, int perRow, String[] labels, float[] values, int[] bgs) {
		// Starts as null and is set at i = 0, because 0 % perRow is 0, so a row always exists
		// before the first cell is added.
		LinearLayout row = null;
		for (int i = 0; i < values.length; i++) {
			if (i % perRow == 0) {
				row = new LinearLayout(mContext);
				cells.addView(row);
			}
			TextView cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(AppContext.BOTI_MODE_SUN_NIGHT ? Color.BLACK : Color.WHITE);
			// Negative odds show only the label, zero shows the label over -, and positive odds
			// show the label over the formatted value.
			cell.setText(values[i] < 0 ? labels[i] : labels[i] + "\n" + (values[i] > 0 ? StringUtil.decimalFormat(values[i]) : "-"));
			cell.setBackgroundResource(bgs[i]);
			// Width 0 with weight 1 splits each row equally among its own cells, so a short last
			// row gets wider cells.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
