/*
 * Shows the home page's block of news rows in a TableLayout, and a tap on a row opens that
 * thread's detail. Rows come from the list cached in AppContext (initData) or from a fresh request
 * (requestData), and both paths end in setNormalState and the optional finish listener. Child i of
 * the table always renders data item i, and the recolouring in switchSunNightMode relies on that.
 * A broadcast receiver, registered only while the view is attached to a window, reloads from the
 * cache or re-applies colours.
 */
package com.lanvalia.table.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.ToActivity;
import com.lanvalia.http.UtilString;
import com.lanvalia.interfaces.LoadFinishListener;
import com.lanvalia.service.InitRequestService;
import com.renvizo.app.util.DateUtil;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 主页--热点快讯
 * 
 */
public class TopFastNewsTable extends LinearLayout implements View.OnClickListener {
	// 数据是否正在加载
	private boolean isBusy = false;
	private View.OnClickListener onClickListener;
	/**
	 * initData may point this at the very list held by AppContext, so the clear() in requestData
	 * then also empties that cached list.
	 */
	private List<NewsBean> data = new ArrayList<NewsBean>();
	private FinalBitmap finalBitmap;
	private TableLayout tableLayout;
	private ImageView btnReload;
	private ProgressBar progressBar;
	private Context mContext;
	/**
	 * Null during the constructor's own initData call, since it can only be set afterwards; later
	 * loads call it whether they succeed or fail.
	 */
	private LoadFinishListener loadFinishListener;

	public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
		this.loadFinishListener = loadFinishListener;
	}

	public TopFastNewsTable(Context context) {
		super(context);
		this.mContext = context;
		onClickListener = this;
		initView();
		initData();
	}

	public boolean isBusy() {
		return isBusy;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregisterReceiver in onDetachedFromWindow, so each attach registers the
		// receiver once and each detach removes it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SendBoardcast.SUN_NIGHT_MODE);
		myIntentFilter.addAction(SendBoardcast.INIT_REQUEST_STATE);
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		finalBitmap = FinalBitmap.create(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.table_fast_news, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(view);

		btnReload = (ImageView) view.findViewById(R.id.btnReload);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);
		btnReload.setOnClickListener(this);

		switchSunNightMode();
	}

	private synchronized void initData() {
		// While the shared topFastNewsRunning flag is set, no rows are built and the busy state
		// shows. The receiver calls this again on an INIT_REQUEST_STATE broadcast whose "what"
		// extra is FLAG_TOP_FAST_NEWS.
		if (AppContext.getInstance().topFastNewsRunning) {
			setRunningState();
		} else {
			// A null or empty cache leaves the existing rows and data untouched.
			if (AppContext.getInstance().topFastNews != null
					&& AppContext.getInstance().topFastNews.size() > 0) {
				data = AppContext.getInstance().topFastNews;
				tableLayout.removeAllViews();
				fillData();
			}
			setNormalState();
			if (loadFinishListener != null) {
				loadFinishListener.onFinish();
			}
		}
	}

	/**
	 * With rows it shows only the table; with none it shows only the reload button, so the user
	 * can retry.
	 */
	private void setNormalState() {
		isBusy = false;
		if (data != null && data.size() > 0) {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
		} else {
			btnReload.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tableLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the flag that blocks requestData. Rows already shown stay visible, and the spinner
	 * appears only when there is nothing to show.
	 */
	private void setRunningState() {
		isBusy = true;
		if (data != null && data.size() > 0) {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
		} else {
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.GONE);
		}
	}

	public void requestData() {
		// Skipped while busy; isBusy turns true only once onStart runs.
		if (isBusy == false) {
			Http.requestData(mContext, Http.getNewsUrl(5),
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							setRunningState();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// Old rows go first so that data and the table children stay in step.
							// resolvNews refills data from the response, and fillData builds one
							// row per item.
							data.clear();
							tableLayout.removeAllViews();
							ExJson.resolvNews(mContext, data, content, 5);
							fillData();
							setNormalState();
							if (loadFinishListener != null) {
								loadFinishListener.onFinish();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// The previous rows are kept, and the reload button appears only if
							// data is empty.
							setNormalState();
							if (loadFinishListener != null) {
								loadFinishListener.onFinish();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReload:
			requestData();
			break;
		default:
			if (v.getTag() != null && v.getTag() instanceof NewsBean) {
				NewsBean bean = (NewsBean) v.getTag();
				String tid = UtilString.getTidFromUrl(bean.url);
				// Items whose tid comes back as "0" are neither opened nor marked read; for other
				// items the recolour below shows the new read state at once.
				if ("0".equals(tid) == false) {
					bean.setRead(true);
					ToActivity.reqTidDetail(mContext, tid);
					switchSunNightMode();
				}
			}
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(SendBoardcast.INIT_REQUEST_STATE)) {
					String what = intent.getExtras().getString("what");
					if (what != null && InitRequestService.FLAG_TOP_FAST_NEWS.equals(what)) {
						initData();
					}
				} else if (action.equals(SendBoardcast.SUN_NIGHT_MODE)) {
					switchSunNightMode();
				}
			}
		}
	};

	private void switchSunNightMode() {
		// When the flag is set, rows use table_item_press with a black title, otherwise the night_
		// drawables. In both branches read titles get a different grey from unread ones.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			btnReload.setBackgroundResource(R.drawable.empty_reload_view);
			for (int i = 0; i < tableLayout.getChildCount(); i++) {
				View view = tableLayout.getChildAt(i);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				TextView tvSummary = (TextView) view
						.findViewById(R.id.tvSummary);
				tvTitle.setTextColor(data.get(i).isRead() ? 0xff999999
						: getResources().getColor(R.color.black));
				tvSummary.setTextColor(0xff999999);
				view.setBackgroundResource(R.drawable.table_item_press);
			}
		} else {
			btnReload
					.setBackgroundResource(R.drawable.night_empty_reload_view);
			for (int i = 0; i < tableLayout.getChildCount(); i++) {
				View view = tableLayout.getChildAt(i);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				TextView tvSummary = (TextView) view
						.findViewById(R.id.tvSummary);
				tvTitle.setTextColor(data.get(i).isRead() ? 0xff666666
						: 0xff999999);
				tvSummary.setTextColor(0xff666666);
				view.setBackgroundResource(R.drawable.night_table_item_press);
			}
		}
	}

	/**
	 * Appends without clearing, so callers remove all views first. It repeats the colour rules of
	 * switchSunNightMode so new rows match the current mode, and it tags each row with its bean
	 * for onClick.
	 */
	private void fillData() {
		for (NewsBean item : data) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_news, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);
			TextView author = (TextView) view.findViewById(R.id.author);
			TextView dateline = (TextView) view.findViewById(R.id.dateline);
			TextView tvTypeName = (TextView) view.findViewById(R.id.tvTypeName);
			finalBitmap.display(ivPic, item.pic);
			tvTitle.setText(item.title.replace("\n", "").replace("\r", ""));
			tvSummary.setText(item.summary.replace("\n", "").replace("\r", ""));
			author.setText("编辑：" + item.author);
			dateline.setText(DateUtil.TimeStamp2DateTime(item.dateline));
			tvTypeName.setText(item.typename);
			tvTypeName.setVisibility(View.VISIBLE);

			tableLayout.addView(view);
			view.setTag(item);
			view.setOnClickListener(onClickListener);
			if (AppContext.BOTI_MODE_SUN_NIGHT) {
				tvTitle.setTextColor(item.isRead() ? 0xff999999
						: getResources().getColor(R.color.black));
				tvSummary.setTextColor(0xff999999);
				view.setBackgroundResource(R.drawable.table_item_press);
			} else {
				tvTitle.setTextColor(item.isRead() ? 0xff666666 : 0xff999999);
				tvSummary.setTextColor(0xff666666);
				view.setBackgroundResource(R.drawable.night_table_item_press);
			}
		}

	}
}
