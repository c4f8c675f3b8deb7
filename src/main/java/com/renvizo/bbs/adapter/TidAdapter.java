/*
 * Lists Topic objects in the topic-row layout, showing the subject with topic icons, the reply
 * count, the author and the last-post time. A tap opens the topic through ToActivity by its tid.
 * Data comes in through setData, and rows are recycled through a tagged ViewHolder.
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
import com.lanvalia.http.ToActivity;
import com.renvizo.app.model.Topic;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.DateUtil;

import java.util.List;

public class TidAdapter extends BaseAdapter {
	private List<Topic> beans;
	private Context mContext;

	public TidAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Topic> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Topic getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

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
		final Topic bean = getItem(position);
		// The title color is reapplied on every bind so that recycled rows match the current
		// day/night flag.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			holder.titleText.setTextColor(Color.BLACK);
		} else {
			holder.titleText.setTextColor(0xff999999);
		}
		holder.titleText
				.setText(APPUtils.convertNormalStringToSpannableString(mContext, APPUtils.getTopicIconMap(), bean.subject),
						TextView.BufferType.SPANNABLE);
		holder.repliesText.setText(bean.replies + " 跟帖");
		holder.authorText.setText(bean.author);
		// The friendly time text is made from dblastpost on first display and stored back on the
		// Topic, so later binds of the same topic reuse it; a lastpost that is already set is
		// shown unchanged.
		if (bean.lastpost == null) {
			bean.lastpost = DateUtil.getFriendlyTime(bean.dblastpost);
		}
		holder.lastpostText.setText(bean.lastpost);
		// A new listener is set on every bind so that a recycled row opens the topic it now shows;
		// tid is turned into a string by concatenation.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToActivity.reqTidDetail(mContext, bean.tid + "");
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView titleText;
		TextView repliesText;
		TextView authorText;
		TextView lastpostText;
	}
}
