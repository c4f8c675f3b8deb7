/*
 * Renders forum topics held in the inherited list mList, with the layout picked by the day/night
 * flag, and fills in the subject, reply count, author and last-post time. Unlike TidAdapter, it
 * sets no click handler on the row.
 */
package com.renvizo.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.adapter.ArrayListAdapter;
import com.renvizo.app.model.Topic;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.DateUtil;

public class TopicAdapter extends ArrayListAdapter<Topic> {

	public TopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The layout is chosen only on inflation, so rows recycled after a mode switch keep
			// the old layout.
			row = inflater.inflate(AppContext.BOTI_MODE_SUN_NIGHT?R.layout.bbs_topic_list_item:R.layout.night_bbs_topic_list_item, null);

			holder = new ViewHolder();
			holder.titleText = (TextView) row.findViewById(R.id.title_text);
			holder.repliesText = (TextView) row.findViewById(R.id.replies_text);
			holder.authorText = (TextView) row.findViewById(R.id.author_name_text);
			holder.lastpostText = (TextView) row.findViewById(R.id.lastpost_text);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		final Topic topic = mList.get(position);

		holder.titleText
				.setText(APPUtils.convertNormalStringToSpannableString(mContext, APPUtils.getTopicIconMap(), topic.subject),
						TextView.BufferType.SPANNABLE);
		// The reply count carries the 跟帖 suffix, so 5 becomes "5 跟帖".
		holder.repliesText.setText(topic.replies + " 跟帖");
		holder.authorText.setText(topic.author);
		// Last-post text is derived once from dblastpost and cached on the Topic, so the
		// conversion does not repeat when the row scrolls back into view.
		if (topic.lastpost == null) {
			topic.lastpost = DateUtil.getFriendlyTime(topic.dblastpost);
		}
		holder.lastpostText.setText(topic.lastpost);

		return row;
	}

	static class ViewHolder {
		TextView titleText;
		TextView repliesText;
		TextView authorText;
		TextView datelineText;
		TextView lastpostText;
	}
}
