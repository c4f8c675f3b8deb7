/*
 * Single-choice grid of HiBean actions in 4 columns, filled once from HiBean.getPokeList with pull
 * refresh off. The chosen index starts at 0; a tap changes it and redraws all cells so only that
 * one has the selected background. getIndexId returns the chosen bean's iconid.
 */
package com.renvizo.cyh.view.gridview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.cyh.bean.HiBean;

/**
 * 打招呼的动作，单选
 */
public class SayHiGridView extends BaseGridView<HiBean> implements AdapterView.OnItemClickListener {
	private int selected = 0;

	public SayHiGridView(Activity activity) {
		super(activity);
		getData().addAll(HiBean.getPokeList());
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(this);
		setPullToRefreshEnabled(false);
	}

	public String getIndexId() {
		// selected starts at 0, so an empty poke list makes this throw.
		return getData().get(selected).iconid;
	}

	@Override
	protected View getItemView(HiBean bean) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_poke, null);
		// An image is set only when reId is not -1.
		if (bean.reId != -1) {
			((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(bean.reId);
		}
		((TextView) view.findViewById(R.id.tvDes)).setText(bean.des);
		// Identity compare against the chosen bean decides the highlight.
		if (bean == getData().get(selected)) {
			view.setBackgroundResource(R.drawable.poke_item_selected);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = position;
		notifyDataSetChanged();
	}

	/**
	 * The list is fixed, so reaching the end loads nothing.
	 */
	@Override
	protected void scrollToBottom() {
	}
}
