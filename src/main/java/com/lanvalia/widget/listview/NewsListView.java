/*
 * Shows the news list for one bid, reusing a list held on the application object before fetching
 * its own. initData picks that stored list and its running flag. While a load for the bid is in
 * progress, the view only shows the refresh state and waits for a broadcast naming the bid to read
 * the list again. If attaching still finds the list empty, the view fetches it itself. It never
 * asks for a second page. Tapping a row marks the item read and opens it by a tid taken from its
 * URL, and a day/night broadcast redraws the rows.
 */
package com.lanvalia.widget.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.ToActivity;
import com.lanvalia.http.UtilString;
import com.renvizo.app.util.DateUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsListView extends PageBaseListView<NewsBean> {
	private Context context;
	/**
	 * Loads each row's picture into its ImageView.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Selects both the stored list in initData and the request URL.
	 */
	private int bid;

	public NewsListView(Context context, int bid) {
		super(context);
		this.context = context;
		this.bid = bid;
		finalBitmap = FinalBitmap.create(context);
		// Runs during construction, so the view can show stored data before it is ever attached.
		initData();
	}

	/**
	 * Picks the shared list and its in-flight flag for bid 6 to 12. Any other bid leaves beans
	 * null and isRunning false.
	 */
	private synchronized void initData() {
		List<NewsBean> beans = null;
		boolean isRunning = false;
		switch (bid) {
		case 6:
			beans = AppContext.getInstance().newsbid6;
			isRunning = AppContext.getInstance().newsbid6Running;
			break;
		case 7:
			beans = AppContext.getInstance().newsbid7;
			isRunning = AppContext.getInstance().newsbid7Running;
			break;
		case 8:
			beans = AppContext.getInstance().newsbid8;
			isRunning = AppContext.getInstance().newsbid8Running;
			break;
		case 9:
			beans = AppContext.getInstance().newsbid9;
			isRunning = AppContext.getInstance().newsbid9Running;
			break;
		case 10:
			beans = AppContext.getInstance().newsbid10;
			isRunning = AppContext.getInstance().newsbid10Running;
			break;
		case 11:
			beans = AppContext.getInstance().newsbid11;
			isRunning = AppContext.getInstance().newsbid11Running;
			break;
		case 12:
			beans = AppContext.getInstance().newsbid12;
			isRunning = AppContext.getInstance().newsbid12Running;
			break;

		}
		if (isRunning) {
			setRefreshing();
		} else {
			// Shows the stored list itself, so a later parse into getData() fills that same stored
			// list.
			setData(beans);
			// Nothing is loading for this bid, so both the pull indicator and the footer are
			// cleared.
			onRefreshComplete();
			footerView.loadComplete();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only an empty list is reloaded. The stored state is read again first, in case a load
		// finished while detached, and a request is made only if the list is still empty.
		if (getData().size() == 0) {
			initData();
			if (getData().size() == 0) {
				setRefreshing();
				getNextData(true);
			}
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");
		myIntentFilter
				.addAction("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE");
		// Both actions go to one receiver, which tells them apart by action string.
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected String resolvJsonReturnCount(List<NewsBean> data, String json) {
		ExJson.resolvNews(context, data, json, bid);
		// Returning "0" makes count 0 after success, so getCount() >= count always holds. The
		// footer hides, and scrolling to the bottom never requests more.
		return "0";
	}

	@Override
	protected void requestHttp(String index,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The page index is ignored; every call requests the same URL for this bid.
		Http.requestData(context, Http.getNewsUrl(bid),
				asyncHttpResponseHandler);
	}

	@Override
	protected View getItemView(int position, View convertView,
			final NewsBean news) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_news, null);
			holder.lyItem = (RelativeLayout) convertView
					.findViewById(R.id.lyItem);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvSummary = (TextView) convertView
					.findViewById(R.id.tvSummary);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// In each mode, read items get a different title colour from unread ones. It is set on
		// every bind, so a redraw applies a change to the read flag.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			holder.lyItem.setBackgroundResource(R.drawable.table_item_press);
			holder.tvTitle.setTextColor(news.isRead() ? 0xff999999 : getResources().getColor(R.color.black));
			holder.tvSummary.setTextColor(0xff999999);
		}else{
			holder.lyItem.setBackgroundResource(R.drawable.night_table_item_press);
			holder.tvTitle.setTextColor(news.isRead() ? 0xff666666 : 0xff999999);
			holder.tvSummary.setTextColor(0xff666666);
		}
		
		// Called on every bind, so a recycled row's image is replaced with this item's picture.
		finalBitmap.display(holder.ivPic, news.pic);
		// Line breaks are removed so embedded newlines in title or summary do not add lines to the
		// row.
		holder.tvTitle.setText(news.title.replace("\n", "").replace("\r", ""));
		holder.tvSummary.setText(news.summary.replace("\n", "").replace("\r",
				""));
		holder.author.setText("编辑：" + news.author);
		// The dateline is a timestamp, turned into date text here.
		holder.dateline.setText(DateUtil.TimeStamp2DateTime(news.dateline));

		// A new listener is set on every bind so that it captures this row's news; a recycled
		// view would otherwise open the item it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tid = UtilString.getTidFromUrl(news.url);
				//设置已阅读
				news.setRead(true);
				ToActivity.reqTidDetail(context, tid);
				// Redraws so the row takes the read colour as soon as the flag is set.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE")) {
					// Only a broadcast naming this bid, compared as its decimal string, re-reads
					// the stored state. Example: bid 8 reacts only to what "8".
					String what = intent.getExtras().getString("what");
					if (what != null && what.equals(String.valueOf(bid)))
						initData();
				}else if (action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
					notifyDataSetChanged();
				}
			}

		}
	};

	private class ViewHolder {
		RelativeLayout lyItem;
		ImageView ivPic;
		TextView tvTitle;
		TextView tvSummary;
		TextView author;
		TextView dateline;
	}
}
