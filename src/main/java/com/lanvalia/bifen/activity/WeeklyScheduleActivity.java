/*
 * Reuses FinalScoreActivity for upcoming days: it hides the single date text and adds seven day
 * buttons, today first, each passing its date to setDate. Data comes through the overridden
 * request hook, which fetches the football or basketball schedule for the current module.
 */
package com.lanvalia.bifen.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.URLs;
import com.renvizo.app.widget.TabButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 赛程: 今天起七天中某一天的比赛(live.aspx / lqlive.aspx?model=schedule); 日历只能选今天以前, 故改用日期栏
 */
public class WeeklyScheduleActivity extends FinalScoreActivity {

	/**
	 * Being static, the value is shared by all instances and can be read without a reference to
	 * this screen.
	 */
	public static int mCurrentModule = -1;

	private List<TabButton> mDayButtons = new ArrayList<TabButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.date_text).setVisibility(View.GONE);
		LinearLayout dayLayout = (LinearLayout) findViewById(R.id.day_layout);
		dayLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < 7; i++) {
			// Day i is a fixed i × 24 h after the current instant. The 1000L makes the product a
			// long, so i=6 gives 518,400,000 ms.
			final Date date = new Date(System.currentTimeMillis() + i * 24 * 3600 * 1000L);
			final TabButton button = new TabButton(this, null);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, 12, 0, 12);
			button.setText(new SimpleDateFormat("MM-dd").format(date));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (TabButton b : mDayButtons) {
						b.unSelected();
					}
					button.selected();
					setDate(date);
				}
			});
			dayLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mDayButtons.add(button);
		}
		// Only today's highlight is set here; no setDate call is made.
		mDayButtons.get(0).selected();
	}

	@Override
	protected int notifyKey() {
		return AppReceiver.BF_WEEKLYSCHEDULE_ACTIVITY;
	}

	@Override
	protected void setCurrentModule(int module) {
		mCurrentModule = module;
	}

	@Override
	protected List<Match> request(URLs params) throws Exception {
		// The module is read at request time, so each request follows the current sport.
		return AppContext.BIFEN_MODULE == 0 ? BifenHttpApi.getSchedule(URLs.getScheduleUrl(params), 1)
				: BifenHttpApi.getLqSchedule(URLs.getLqScheduleUrl(params), 1);
	}
}
