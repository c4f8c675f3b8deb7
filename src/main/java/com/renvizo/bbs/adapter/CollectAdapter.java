/*
 * Lists CollectionBean entries in the topic-row layout: the subject drawn with topic icons, the
 * reply count, the author and the collect date. getView binds each row through a tagged ViewHolder
 * and sets new click and long-click listeners on every bind, since a recycled row would otherwise
 * keep the handlers of the bean it showed before. A tap opens the topic by tid through ToActivity.
 * A long press hands the bean to the listener set with setOnLongClickListener, if there is one.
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
import com.lanvalia.bean.CollectionBean;
import com.lanvalia.http.ToActivity;
import com.renvizo.app.util.APPUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private List<CollectionBean> beans;

	private Context mContext;

	public CollectAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<CollectionBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public CollectionBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_bbs_topic, null);

			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.repliesText = (TextView) convertView.findViewById(R.id.replies_text);
			holder.authorText = (TextView) convertView.findViewById(R.id.author_name_text);
			holder.lastpostText = (TextView) convertView.findViewById(R.id.lastpost_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CollectionBean bean = getItem(position);

		// Title color is set on every bind, not just on inflation, so a recycled row follows the
		// current day/night flag: black by day, 0xff999999 gray otherwise.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			holder.titleText.setTextColor(Color.BLACK);
		} else {
			holder.titleText.setTextColor(0xff999999);
		}

		holder.titleText
				.setText(APPUtils.convertNormalStringToSpannableString(mContext, APPUtils.getTopicIconMap(), bean.subject),
						TextView.BufferType.SPANNABLE);
		// The count is joined with the 跟帖 suffix, so 12 replies shows as "12 跟帖".
		holder.repliesText.setText(bean.replies + " 跟帖");
		holder.authorText.setText(bean.author);
		holder.lastpostText.setText(bean.collectDate);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToActivity.reqTidDetail(mContext, bean.tid + "");
			}

		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The field is read when the press happens, so a listener set after the rows were
				// bound still receives it.
				if (onLongClickListener != null) {
					onLongClickListener.onLongClick(bean);
				}
				// Consumed when handled, so the tap that ends the long press opens nothing.
				return onLongClickListener != null;
			}
		});

		return convertView;
	}

	private OnLongClickListener onLongClickListener;

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	public interface OnLongClickListener {
		public void onLongClick(CollectionBean bean);
	}

	private class ViewHolder {

		TextView titleText;
		TextView repliesText;
		TextView authorText;
		TextView lastpostText;
	}

}
