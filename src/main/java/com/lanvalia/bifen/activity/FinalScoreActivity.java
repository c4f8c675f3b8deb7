/*
 * Loads one day's matches for the current sport and lists them through HomeActivity.Rows. onCreate
 * registers the activity in AppReceiver.ehMap under notifyKey(), then initByModule records
 * BIFEN_MODULE in mCurrentModule and starts MyTask. A date picked in CalendarDialog, or a
 * changeModule notification, starts another load. MyTask formats mDate for the header and the
 * request, calls request on a background thread, and swaps the result into the list. notifyKey,
 * setCurrentModule and request are protected, so a subclass can reuse the screen with its own key
 * and data.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.dialog.CalendarDialog;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.EmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 完场: 某一天已完场的比赛, 日期由 CalendarDialog 选择. WeeklyScheduleActivity(赛程)只换了接口与通知键.
 */
public class FinalScoreActivity extends Activity implements AppReceiver.EventHandler {

	/**
	 * 上次加载所用的项目, -1 = 未加载; MainTabActivity 切到本页时与 BIFEN_MODULE 比较
	 */
	public static int mCurrentModule = -1;

	protected Activity mContext;
	private LinearLayout mProgressLayout;
	private EmptyView mEmptyView;
	private TextView mDateText;
	private HomeActivity.Rows mRows;
	private List<Match> mMatchList = new ArrayList<Match>();
	private BaseAdapter mAdapter;
	/**
	 * Starts at the time the activity is created, so the first load asks for today.
	 */
	private Date mDate = new Date();
	private boolean mError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_schedule_layout : R.layout.night_bf_schedule_layout);
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mDateText = (TextView) findViewById(R.id.date_text);
		mDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CalendarDialog(mContext, new CalendarDialog.OnDateSelectListener() {
					@Override
					public boolean onSelect(Date date) {
						setDate(date);
						return true;
					}
				}).show(mDate);
			}
		});
		mRows = new HomeActivity.Rows(this);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mMatchList.size();
			}

			@Override
			public Object getItem(int position) {
				return mMatchList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Match m = mMatchList.get(position);
				View view = mRows.row(position, convertView, m);
				// The collection and alarm icons are hidden and the centre's own clicks are turned
				// off, so a tap anywhere on the item reaches item_layout's listener.
				view.findViewById(R.id.collection_view).setVisibility(View.GONE);
				view.findViewById(R.id.alarm_view).setVisibility(View.GONE);
				view.findViewById(R.id.center_layout).setClickable(false);
				view.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sport is read at click time. A football match opens FenxiActivity
						// with no companyid extra and source "schedule", so that screen shows six
						// tabs and starts on events.
						Intent intent = new Intent(mContext, AppContext.BIFEN_MODULE == 0 ? FenxiActivity.class
								: LqFenxiActivity.class);
						intent.putExtra("match", m);
						intent.putExtra("source", "schedule");
						APPUtils.startActivity(mContext, intent);
					}
				});
				return view;
			}
		};
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		// Keyed by notifyKey(), so a subclass registers under its own key instead of this one.
		AppReceiver.ehMap.put(notifyKey(), this);
		initByModule();
	}

	protected int notifyKey() {
		return AppReceiver.BF_FINALSCORE_ACTIVITY;
	}

	protected void setCurrentModule(int module) {
		mCurrentModule = module;
	}

	/**
	 * 该天的比赛: 足球 live.aspx?model=schedule2&type=result, 篮球 lqlive.aspx 同参数
	 */
	protected List<Match> request(URLs params) throws Exception {
		// type is set here, so callers fill only the date; BIFEN_MODULE 0 asks for the football
		// schedule and any other value for the basketball one.
		params.type = URLs.BIFEN_TYPE_RESULT;
		return AppContext.BIFEN_MODULE == 0 ? BifenHttpApi.getSchedule2(URLs.getSchedule2Url(params), 1)
				: BifenHttpApi.getLqSchedule2(URLs.getLqSchedule2Url(params), 1);
	}

	protected void setDate(Date date) {
		mDate = date;
		new MyTask().execute();
	}

	private void initByModule() {
		setCurrentModule(AppContext.BIFEN_MODULE);
		new MyTask().execute();
	}

	private class MyTask extends AsyncTask<Void, Void, List<Match>> {
		@Override
		protected void onPreExecute() {
			// Cleared before each load, so an earlier failure does not toast again.
			mError = false;
			mDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(mDate));
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Match> doInBackground(Void... v) {
			URLs params = new URLs();
			// Built again from mDate on the background thread; it matches the header text set in
			// onPreExecute.
			params.date = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
			try {
				return request(params);
			} catch (Exception e) {
				mError = true;
				e.printStackTrace();
				return new ArrayList<Match>();
			}
		}

		@Override
		protected void onPostExecute(List<Match> list) {
			mProgressLayout.setVisibility(View.GONE);
			if (mError) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
			}
			for (Match m : list) {
				// Every match goes through mRows.prepare before the list is swapped in and
				// redrawn.
				mRows.prepare(m);
			}
			mMatchList = list;
			mAdapter.notifyDataSetChanged();
			mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onNotify(Intent intent) {
		// Only the changeModule action reloads; other notices are ignored. The reload keeps the
		// chosen date.
		if ("changeModule".equals(intent.getStringExtra("action_type"))) {
			initByModule();
		}
	}
}
