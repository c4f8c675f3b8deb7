/*
 * Shows a list of matches loaded from one fixed endpoint, with filters and a per-match alarm
 * toggle. Each time the view is attached it starts a load; the response is parsed into mMatchList,
 * each match gets its display text and colour resources from handleZqMatch, and getDataByFilter
 * copies the matches the current filter accepts into the base list's data before the adapter is
 * notified. getItemView binds one match to a possibly recycled row, filling in a missing league
 * name and colour from the local league store. Alarm and followed-match ids are kept in
 * preferences as '#'-joined strings, which both the row click handler and the load path read and
 * rewrite.
 */
package com.lanvalia.score.listview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenFunctions;
import com.lanvalia.http.Http;
import com.lanvalia.widget.listview.PageBaseListView;
import com.baidu.android.common.logging.Log;
import com.renvizo.app.core.AlarmReceiver;
import com.renvizo.app.db.BifenLeagueDAO;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;
import com.renvizo.app.util.BiFenUtils;
import com.renvizo.app.util.DateUtil;
import com.renvizo.app.util.PrefUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SCFAllMatch extends PageBaseListView<Match> {

	private Context context;
	/**
	 * Opened once per view and queried from getItemView whenever a match has no league name yet.
	 */
	private BifenLeagueDAO zqLeagueDao = null;

	/**
	 * Full parsed list from the last successful response; getData() holds only the filtered subset
	 * shown, and stays null until the first response, which setFilter checks.
	 */
	private List<Match> mMatchList;

	/**
	 * These values are the cases switched on in getDataByFilter; a filter value outside 0..6
	 * leaves the list empty.
	 */
	private static final int FILTER_ALL = 0;
	private static final int FILTER_IMPORTANT = 1;
	private static final int FILTER_NOTSTART = 2;
	private static final int FILTER_ONGOING = 3;
	private static final int FILTER_RESULT = 4;
	private static final int FILTER_MATCH = 5;
	private static final int FILTER_GUANZHU = 6;

	private static final int ORDER_BY_TIME = 0;
	private static final int ORDER_BY_LEAGUE = 1;
	private static final int ORDER_BY_STATUS = 2;

	/**
	 * Static, so the chosen filter and order are shared by every instance and outlive a single
	 * view.
	 */
	private static int mCurrentFilter = FILTER_ALL;
	private static int mCurrentOrder = ORDER_BY_TIME;

	public SCFAllMatch(Context context) {
		super(context);

		this.context = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		zqLeagueDao = new BifenLeagueDAO(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach triggers a new load, so detaching and reattaching refetches and refilters
		// the matches.
		setRefreshing();
		getNextData(true);
	}

	@Override
	protected String resolvJsonReturnCount(List<Match> data, String jsonContent) {

		try {
			JSONObject json = new JSONObject(jsonContent);

			// The parsed map may hold several keys; only "match" is read here, and a response
			// without it leaves mMatchList and the shown data unchanged.
			Map<String, Object> parsed = BifenFunctions.getImmediate(json);
			if (parsed.size() > 0) {
				if (parsed.containsKey("match")) {
					mMatchList = (List<Match>) parsed.get("match");
					// Display fields must be derived before filtering, because getItemView only
					// reads the precomputed text and colour fields.
					for (Match m : mMatchList) {
						handleZqMatch(m);
					}
					getDataByFilter();

					return "0";
				}
			}

		} catch (Exception e) {
			// A parse failure is printed and swallowed, keeping whatever list was shown before.
			e.printStackTrace();
		}

		return "0";
	}

	@Override
	protected void requestHttp(String index, AsyncHttpResponseHandler handler) {
		 // The page index is ignored, so every page request fetches the same full list.
		 Http.requestData(context,
		 "http://live.example/Mobile.Web/live.aspx?lang=zh-tw",
		 handler);
	}

	@Override
	protected View getItemView(int position, View convertView,
			final Match match) {
		// Rows are recycled, so every field below is set on each call; that is why each visibility
		// branch sets both VISIBLE and GONE.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bf_immediate_list_item, null);
		}

		LinearLayout itemLayout = (LinearLayout) convertView
				.findViewById(R.id.item_layout);
		LinearLayout statusLayout = (LinearLayout) convertView
				.findViewById(R.id.center_layout);
		ImageView collectionView = (ImageView) convertView
				.findViewById(R.id.collection_view);
		final ImageView alarmView = (ImageView) convertView
				.findViewById(R.id.alarm_view);
		
		
		TextView leagueText = (TextView) convertView
				.findViewById(R.id.league_text);
		TextView timeText = (TextView) convertView.findViewById(R.id.time_text);
		TextView pkText = (TextView) convertView.findViewById(R.id.pk_text);
		TextView t1Text = (TextView) convertView.findViewById(R.id.t1_text);
		TextView t2Text = (TextView) convertView.findViewById(R.id.t2_text);
		TextView pm1Text = (TextView) convertView.findViewById(R.id.pm1_text);
		TextView pm2Text = (TextView) convertView.findViewById(R.id.pm2_text);
		TextView hredText = (TextView) convertView.findViewById(R.id.hred_text);
		TextView gredText = (TextView) convertView.findViewById(R.id.gred_text);
		TextView yellow1Text = (TextView) convertView
				.findViewById(R.id.hyellow_text);
		TextView yellow2Text = (TextView) convertView
				.findViewById(R.id.gyellow_text);
		TextView statusText = (TextView) convertView
				.findViewById(R.id.status_text);
		TextView scoreText = (TextView) convertView
				.findViewById(R.id.score_text);
		TextView hscoreText = (TextView) convertView
				.findViewById(R.id.hscore_text);

		timeText.setText(DateUtil.TimeStamp2ShortTime(match.ks));
		t1Text.setText(match.t1);
		t2Text.setText(match.t2);

		// The lookup result is written back into the match, so the store is queried once per
		// match; an unknown league becomes an empty name in black.
		if (match.league == null) {
			League league = zqLeagueDao.find(match.lsid);
			if (league != null) {
				match.league = league.name;
				match.color = league.color;
			} else {
				match.league = "";
				match.color = "#000000";
			}
		}

		leagueText.setText(match.league);
		// Color.parseColor throws on a malformed string, so a bad stored colour falls back to
		// black instead of failing the row.
		try {
			leagueText.setTextColor(Color.parseColor(match.color));
		} catch (Exception e) {
			leagueText.setTextColor(Color.parseColor("#000000"));
		}

		statusText.setText(match.statusText);
		// These colour fields hold resource ids assigned in handleZqMatch and are resolved to
		// colours here.
		statusText.setTextColor(context.getResources()
				.getColor(match.statusColor));
		scoreText.setText(match.scoreText);
		scoreText.setTextColor(context.getResources()
				.getColor(match.scoreColor));
		scoreText.setVisibility(match.scoreVisible);
		pkText.setText(match.pkText);
		pkText.setTextColor(context.getResources().getColor(match.pkColor));
		hscoreText.setText(match.hScoreText);
		hscoreText.setTextColor(context.getResources().getColor(
				match.hScoreColor));

		// Card counts appear only when positive; zero or negative hides the badge.
		if (match.red1 > 0) {
			hredText.setText(match.red1 + "");
			hredText.setVisibility(View.VISIBLE);
		} else {
			hredText.setVisibility(View.GONE);
		}
		if (match.red2 > 0) {
			gredText.setText(match.red2 + "");
			gredText.setVisibility(View.VISIBLE);
		} else {
			gredText.setVisibility(View.GONE);
		}
		if (match.yellow1 > 0) {
			yellow1Text.setText(match.yellow1 + "");
			yellow1Text.setVisibility(View.VISIBLE);
		} else {
			yellow1Text.setVisibility(View.GONE);
		}
		if (match.yellow2 > 0) {
			yellow2Text.setText(match.yellow2 + "");
			yellow2Text.setVisibility(View.VISIBLE);
		} else {
			yellow2Text.setVisibility(View.GONE);
		}

		// For a selected match, goals equal to 1 paints the first team's name red; any other value
		// paints the second team's.
		if (match.isSelected) {
			itemLayout.setBackgroundResource(R.drawable.selector_bg_blue_item);
			if (match.goals == 1) {
				t1Text.setTextColor(context.getResources().getColor(
						R.color.red));
				t2Text.setTextColor(context.getResources().getColor(
						R.color.base_text_color));
			} else {
				t2Text.setTextColor(context.getResources().getColor(
						R.color.red));
				t1Text.setTextColor(context.getResources().getColor(
						R.color.base_text_color));
			}
		} else {
			t1Text.setTextColor(context.getResources().getColor(
					R.color.base_text_color));
			t2Text.setTextColor(context.getResources().getColor(
					R.color.base_text_color));

			// Unselected rows alternate backgrounds: even positions gray, odd positions white.
			if (position % 2 == 0) {
				itemLayout.setBackgroundResource(R.drawable.listitem_gray_selector);
			} else {
				itemLayout.setBackgroundResource(R.drawable.listitem_white_selector);
			}
		}
		
		if (match.isSetAlarm) {
			if (match.isPlayAlarm) {
				alarmView.setImageResource(R.drawable.alarm_p);
			} else {
				alarmView.setImageResource(R.drawable.alarm_p);
			}
		} else {
			alarmView.setImageResource(R.drawable.alarm_n);
		}
		// The alarm icon shows only for status 0, matching the click handler, which ignores other
		// statuses.
		alarmView.setVisibility(match.status==0?View.VISIBLE:View.GONE);
		
		statusLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			// The preference string is read fresh on each click, so toggles made on other rows are
			// kept.
			if(match.status==0){
				// alarm ids are stored as "id1#id2#..."
				String ids = PrefUtil.getBifenPref(context).getString(
						"bifen_alarm", "");
				match.isSetAlarm = !match.isSetAlarm;
				match.isPlayAlarm = false;
				if (match.isSetAlarm) {
					alarmView.setImageResource(R.drawable.alarm_p);
					// Wrapping both sides in '#' makes matching exact: id 3 does not match inside
					// "13#34", and an id already present is not added twice.
					if(("#"+ids+"#").contains("#"+match.id+"#")){
						
					}else{
						if("".equals(ids)){
							ids = match.id+"";
						}else{
							ids= ids+"#"+match.id;
						}
					}
					Log.i("chat", "点击设置闹钟");
					
				setAlarm(match);
				} else {
					alarmView.setImageResource(R.drawable.alarm_n);
					if (("#"+ids+"#").contains("#"+match.id+"#")) {
						// Example: ids "12#34", removing 12 gives "#12#34#", then "#34#", then the
						// trimmed "34"; removing the only id leaves "#", which becomes "".
						ids = ("#"+ids+"#").replace("#"+match.id+"#", "#");
						ids = ids.length()>1 ? ids.substring(1,ids.length()-1) : "";
					}
					Log.i("chat", "点击取消闹钟");

					cancelAlarm(match);
				}
				
				// Saved in both branches, then the adapter redraws so the icon state follows
				// match.isSetAlarm.
				PrefUtil.saveBifenPref(context, "bifen_alarm", ids);
				notifyDataSetChanged();
			}
			}
		});		

		return convertView;
	}

	private void cancelAlarm(Match match) {

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("match", match);
		// The request code is the match id, so each match has its own PendingIntent. Extras are
		// not part of intent matching, so cancel finds the one setAlarm created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, match.id,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private void setAlarm(Match match) {
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("match",match);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, match.id,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The 1000L multiplier makes the product a long; AlarmManager expects milliseconds since
		// the epoch, so ks is used as seconds, and RTC_WAKEUP fires even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, match.ks*1000L, pendingIntent);
	}

	public void handleZqMatch(Match match) {

		// A status missing from the map leaves statusText as it was.
		if (BiFenUtils.getMatchStatus(context, 0).containsKey(match.status)) {
			match.statusText = BiFenUtils.getMatchStatus(context, 0).get(match.status);
		}

		// Example: s1 2, s2 1, hs1 1, hs2 0 gives "2:1" and "(1:0)"; several statuses later clear
		// the half-time text.
		match.scoreText = match.s1 + ":" + match.s2;
		match.hScoreText = "(" + match.hs1 + ":" + match.hs2 + ")";
		match.scoreColor = R.color.gray;
		match.hScoreColor = R.color.gray;

		// The sign selects the prefix and the absolute value indexes the array: pk 3 gives
		// getPK[3], pk -3 gives "受" plus getPK[3].
		if (match.pk == 0) {
			match.pkText = "";
		} else if (match.pk > 0) {
			match.pkText = BiFenUtils.getPK(context)[match.pk];
		} else {
			match.pkText = "受" + BiFenUtils.getPK(context)[Math.abs(match.pk)];
		}

		// handleZqTime must run before the switch, because cases 1 and 3 copy the tMinuteText it
		// just computed into statusText.
		if (match.status == 1 || match.status == 3) {
			match.isTiming = true;
			handleZqTime(match, 0);
		} else {
			match.isTiming = false;
		}

		switch (match.status) {
		case 0:
			match.scoreVisible = View.GONE;
			match.statusColor = R.color.gray;
			match.pkColor = R.color.light_blue;
			match.hScoreText = "";
			break;
		case 1:
			match.scoreVisible = View.VISIBLE;
			match.statusText = match.tMinuteText;
			match.statusColor = R.color.red;
			match.scoreColor = R.color.light_green;
			match.pkColor = R.color.light_blue;
			match.hScoreText = "";
			break;
		case 2:
			match.scoreVisible = View.VISIBLE;
			match.statusColor = R.color.light_blue;
			match.scoreColor = R.color.light_blue;
			match.pkColor = R.color.gray;
			match.hScoreColor = R.color.light_blue;
			break;
		case 3:
			match.scoreVisible = View.VISIBLE;
			match.statusText = match.tMinuteText;
			match.statusColor = R.color.red;
			match.scoreColor = R.color.light_blue;
			match.pkColor = R.color.gray;
			match.hScoreColor = R.color.light_blue;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			match.scoreVisible = View.VISIBLE;
			match.statusColor = R.color.red;
			match.scoreColor = R.color.light_blue;
			match.pkColor = R.color.gray;
			match.hScoreColor = R.color.light_blue;
			break;
		case -1:
			match.scoreVisible = View.VISIBLE;
			match.statusColor = R.color.red;
			match.scoreColor = R.color.red;
			match.pkColor = R.color.gray;
			match.hScoreColor = R.color.light_blue;
			break;
		case -9:
		case -10:
		case -12:
		case -13:
			match.scoreVisible = View.GONE;
			match.statusColor = R.color.red;
			match.pkColor = R.color.gray;
			match.hScoreColor = R.color.light_blue;
			break;
		case -11:
		case -14:
			match.scoreVisible = View.GONE;
			match.statusColor = R.color.red;
			match.pkColor = R.color.light_blue;
			match.hScoreText = "";
			break;
		}
	}

	public void handleZqTime(Match match, int tplus) {
		// Example: status 1 at 2820 s becomes "45+" and is clamped to 2700 s; status 3 at 3000 s
		// shows "50'"; anything above 5400 s shows "90+".
		match.tSeconds = match.tSeconds + tplus;
		if (match.status == 1 && match.tSeconds >= 45 * 60
				&& match.tSeconds < 90 * 60) {
			match.tMinuteText = "45+";
			match.tSeconds = 45 * 60;
		} else if (match.tSeconds > 90 * 60) {
			match.tMinuteText = "90+";
		} else {
			match.tMinuteText = (match.tSeconds / 60) + "'";
		}
		match.statusText = match.tMinuteText;
	}

	private void getConcern() {
		String concern = "";
		// The module flag chooses which preference key holds the followed ids, and the rewritten
		// list goes back to that same key.
		if (AppContext.BIFEN_MODULE == 0) {
			concern = "#"
					+ PrefUtil.getBifenPref(context).getString(
							"bifen_myconcern", "") + "#";
		} else {
			concern = "#"
					+ PrefUtil.getBifenPref(context).getString(
							"bifen_mylqconcern", "") + "#";
		}
		String concernNew = "";
		// Keeps only followed ids present in this response: stored "3#7#9" with matches 3 and 9
		// present yields "3#9#", trimmed to "3#9" and saved.
		for (Match match : mMatchList) {
			if (concern.contains("#" + match.id + "#")) {
				match.isConcern = true;
				concernNew = concernNew + match.id + "#";
			}
		}

		if (concernNew.length() > 0) {
			concernNew = concernNew.substring(0, concernNew.length() - 1);
		}
		PrefUtil.saveBifenPref(context, AppContext.BIFEN_MODULE == 0 ? "bifen_myconcern"
				: "bifen_mylqconcern", concernNew);
	}

	
	/**
	 * Same pruning as getConcern for alarm ids, also setting isSetAlarm on matches found in the
	 * stored list.
	 */
	private void getAlarm() {
	    String alarm = "#"
					+ PrefUtil.getBifenPref(context).getString(
							"bifen_alarm", "") + "#";
	
		String alarmNew = "";
		for (Match match : mMatchList) {
			if (alarm.contains("#" + match.id + "#")) {
				match.isSetAlarm = true;
				alarmNew = alarmNew + match.id + "#";
			}
		}
		if (alarmNew.length() > 0) {
			alarmNew = alarmNew.substring(0, alarmNew.length() - 1);
		}
		PrefUtil.saveBifenPref(context, "bifen_alarm", alarmNew);
	}
	public void setFilter(int filter) {
		mCurrentFilter = filter;
		// Before the first response the filter is only kept; the load applies it.
		if (mMatchList != null) {
			getDataByFilter();
		}
	}

	private void getDataByFilter() {
		// Flags are refreshed before filtering because the followed-match filter reads isConcern
		// set by getConcern.
		getData().clear();
		getConcern();
		getAlarm();
		Log.e("SCFAllMatch","mCurrentFilter="+mCurrentFilter);
		switch (mCurrentFilter) {
		case FILTER_ALL:
			getData().addAll(mMatchList);
			break;
		case FILTER_IMPORTANT:
			for (Match match : mMatchList) {
				if (match.isImportant) {
					getData().add(match);
				}
			}
			break;
		case FILTER_NOTSTART:
			for (Match match : mMatchList) {
				if (match.status == 0) {
					getData().add(match);
				}
			}
			break;
		case FILTER_ONGOING:
			for (Match match : mMatchList) {
				// Any positive status counts as ongoing, while -1 alone counts as a result.
				if (match.status > 0) {
					getData().add(match);
				}
			}
			break;
		case FILTER_RESULT:
			for (Match match : mMatchList) {
				if (match.status == -1) {
					getData().add(match);
				}
			}
			break;
		case FILTER_MATCH:
			getData().addAll(mMatchList);
			break;
		case FILTER_GUANZHU:
			for (Match match : mMatchList) {
				if (match.isConcern) {
					getData().add(match);
				}
			}
			break;
		}

		sortOrder(getData());
	}

	public void setSort(int order) {
		mCurrentOrder = order;
		sortOrder(getData());
	}

	private void sortOrder(List<Match> list) {
		notifyDataSetChanged();
	}

}
