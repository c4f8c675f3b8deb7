/*
 * Grid adapter for one page of emotions, loaded once from EmotionBean.getEmotionPager(page). Each
 * cell is an ImageView showing the bean's resId. OnEmotionClickListener is the callback
 * EmotionPagerBase calls for picks and deletes.
 */
package com.renvizo.cyh.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvizo.cyh.bean.EmotionBean;

import java.util.List;

/**
 * 一页表情
 */
public class EmotionAdapter extends BaseAdapter {
	private Context context;
	private List<EmotionBean> emotions;

	public EmotionAdapter(Context context, int page) {
		this.context = context;
		this.emotions = EmotionBean.getEmotionPager(page);
	}

	@Override
	public int getCount() {
		// A null page list counts as empty, so getItem is never reached for it.
		return emotions == null ? 0 : emotions.size();
	}

	@Override
	public EmotionBean getItem(int position) {
		return emotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as an ImageView and only its image changes.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Cell height is a fixed 90 pixels, not scaled by density.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 90));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		imageView.setImageResource(getItem(position).resId);
		return imageView;
	}

	/**
	 * onPickUp receives an emotion code; onDel is sent for the delete item.
	 */
	public interface OnEmotionClickListener {
		public void onPickUp(String code);

		public void onDel();
	}
}
