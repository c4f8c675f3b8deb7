/*
 * Shows one forum board's topics as a pull-to-refresh list, with the board chosen by the fid given
 * at construction. Attaching to a window starts a fresh first-page load through the inherited
 * paging. That paging calls requestHttp to fetch a page and resolvJsonReturnCount to parse it into
 * the shown list and report the total. Rows are bound in getItemView, and tapping a row opens that
 * topic by its tid. While attached, a receiver redraws the rows when the day/night broadcast
 * arrives, because row colours follow a global mode flag.
 */
package com.lanvalia.widget.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.Topic;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.ToActivity;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.DateUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class BBSListView extends PageBaseListView<Topic>
		implements AdapterView.OnItemClickListener {
	/**
	 * 论坛分区 fid
	 */
	public static final String BBS_FOOTBALL = "2";
	public static final String BBS_BASKETBALL = "32";
	public static final String BBS_GUESS = "39";
	public static final String BBS_FANS = "3";
	public static final String BBS_NEW = "38";
	public static final String BBS_MANAGE = "4";

	/**
	 * Kept for inflating rows, sending requests and opening topics.
	 */
	private Context context;
	/**
	 * Sent with every page request, so one instance always lists one board.
	 */
	private String fid;

	public BBSListView(Context context, String fid) {
		super(context);
		this.context = context;
		this.fid = fid;
		// Replaces the divider the base class configured with this list's own drawable.
		listView.setDivider(context.getResources().getDrawable(R.drawable.base_list_divider_drawable));
		listView.setOnItemClickListener(this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shows the pull indicator, then asks for page one with the list cleared on success, so
		// every re-attach reloads from the start.
		setRefreshing();
		getNextData(true);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		// Registered here and unregistered on detach, so the two calls must stay paired; the
		// receiver only listens while the view is attached.
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}



	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Lets callers force a reload from page one without re-attaching; it does not touch the
	 * receiver.
	 */
	public void requestData() {
		setRefreshing();
		getNextData(true);
	}

	@Override
	protected String resolvJsonReturnCount(List<Topic> data, String json) {
		// Parses into the same list the adapter shows, which a refresh has already emptied.
		// Example: if the last parsed topic's forum reports 57 threads, "57" is returned; an empty
		// parse returns "0".
		ExJson.resolvTopic(context, data, json);
		// The board's thread count, so paging stops once all its topics are loaded.
		return data.size() > 0 ? data.get(data.size() - 1).forum.threads + "" : "0";
	}

	@Override
	protected void requestHttp(String index,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The index is the 1-based page number string built by getNextData.
		Http.getZuCaiLunJian(context, index, fid, asyncHttpResponseHandler);
	}

	@Override
	protected View getItemView(int position, View convertView, Topic topic) {
		ViewHolder holder;
		// A recycled row already carries its holder, so the view lookups only run when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_bbs_topic, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.repliesText = (TextView) convertView
					.findViewById(R.id.replies_text);
			holder.authorText = (TextView) convertView
					.findViewById(R.id.author_name_text);
			holder.lastpostText = (TextView) convertView
					.findViewById(R.id.lastpost_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The colour is chosen on every bind rather than at inflation, so recycled rows follow the
		// current mode after notifyDataSetChanged.
		if (AppContext.BOTI_MODE_SUN_NIGHT)
			holder.titleText.setTextColor(Color.BLACK);
		else
			holder.titleText.setTextColor(0xff999999);

		// 设置帖子标题
		CharSequence charSequence = APPUtils.convertNormalStringToSpannableString(context, APPUtils.getTopicIconMap(), topic.subject);
		// SPANNABLE keeps the icon spans produced by the conversion.
		holder.titleText.setText(charSequence, TextView.BufferType.SPANNABLE);

		// 设置跟帖数
		holder.repliesText.setText(topic.replies + " 跟帖");
		holder.authorText.setText(topic.author);
		// 如果API请求没有lastpost粗略到字符串，就重新生成
		if(topic.lastpost == null){
			// The result is stored back into the topic, so it is computed once and later binds
			// show the same text.
			topic.lastpost = DateUtil.getFriendlyTime(topic.dblastpost);
		}
		holder.lastpostText.setText(topic.lastpost);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list's own adapter counts its header and footer rows, which carry no topic
		Topic topic = (Topic) parent.getItemAtPosition(position);
		if (topic != null)
			ToActivity.reqTidDetail(context, topic.tid + "");
	}

	/**
	 * Reacts only to the day/night action; redrawing is enough because getItemView reads the mode
	 * flag on every bind.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null && action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Caches a row's four text views on its tag, so reuse needs no findViewById.
	 */
	private class ViewHolder {
		TextView titleText;
		TextView repliesText;
		TextView authorText;
		TextView lastpostText;
	}
}
