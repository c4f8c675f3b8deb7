/*
 * Shows a list of BonusBean rows, each as four text fields in list_item_bonus. Callers pass the
 * list in with setData and getCount reads it. getView recycles rows through a tagged ViewHolder
 * and stripes their backgrounds by position and by the day/night flag in AppContext.
 */
package com.renvizo.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.BonusBean;

import java.util.List;

public class BonusAdapter extends BaseAdapter {

	private List<BonusBean> beans;

	private Context mContext;

	public BonusAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<BonusBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows until setData gives real data.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public BonusBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated and its four views looked up once; the holder is kept as the row's
		// tag so a recycled row skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_bonus, null);
			
			holder = new ViewHolder();
			holder.bonus_num = (TextView) convertView.findViewById(R.id.bonus_num);
			holder.year = (TextView) convertView.findViewById(R.id.year);
			holder.week = (TextView) convertView.findViewById(R.id.week);
			holder.bonus = (TextView) convertView.findViewById(R.id.bonus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BonusBean bean = getItem(position);

		holder.bonus_num.setText(bean.bonus_num);
		holder.year.setText(bean.year);
		holder.week.setText(bean.week);
		holder.bonus.setText(bean.bonus);

		// Even positions get the gray selector and odd ones the white, so positions 0, 1, 2 show
		// gray, white, gray; a true BOTI_MODE_SUN_NIGHT picks the drawables without the night_
		// prefix.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT?R.drawable.listitem_gray_selector:R.drawable.night_listitem_gray_selector);
		} else {
			convertView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT?R.drawable.listitem_white_selector:R.drawable.night_listitem_white_selector);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView bonus_num, year, week, bonus;
	}

}
