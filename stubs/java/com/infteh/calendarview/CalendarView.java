// Stand-in for the infteh calendarview library, written for this project: a month grid of day cells;
// tapping an enabled day calls the OnDateSetListener.
package com.infteh.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	int year, month;
	Date deadline;
	CalendarDatePickerDialog.OnDateSetListener listener;
	private final Calendar selected = Calendar.getInstance();
	private final TextView title;
	private final LinearLayout grid;

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		year = selected.get(Calendar.YEAR);
		month = selected.get(Calendar.MONTH);
		title = cell(context, "");
		addView(title);
		LinearLayout week = row(context);
		for (String w : WEEK) {
			week.addView(cell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
		refresh();
	}

	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		return row;
	}

	private static TextView cell(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	void setSelected(Date date) {
		selected.setTime(date);
		year = selected.get(Calendar.YEAR);
		month = selected.get(Calendar.MONTH);
		refresh();
	}

	void refresh() {
		title.setText(year + "年" + (month + 1) + "月");
		grid.removeAllViews();
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month, 1);
		int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar last = Calendar.getInstance();
		if (deadline != null) {
			last.setTime(deadline);
		}
		LinearLayout row = null;
		for (int i = 0; i < lead + days; i++) {
			if (i % 7 == 0) {
				row = row(getContext());
				row.setWeightSum(7);
				grid.addView(row);
			}
			TextView tv = cell(getContext(), i < lead ? "" : String.valueOf(i - lead + 1));
			row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i < lead) {
				continue;
			}
			final int d = i - lead + 1;
			day.set(Calendar.DAY_OF_MONTH, d);
			if (selected.get(Calendar.YEAR) == year && selected.get(Calendar.MONTH) == month
					&& selected.get(Calendar.DAY_OF_MONTH) == d) {
				tv.setBackgroundColor(0xff99ccff);
			}
			if (deadline != null && afterDay(day, last)) {
				tv.setEnabled(false);
				tv.setTextColor(Color.GRAY);
				continue;
			}
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onDateSet(CalendarView.this, year, month, d);
					}
				}
			});
		}
	}

	private static boolean afterDay(Calendar a, Calendar b) {
		int ay = a.get(Calendar.YEAR), by = b.get(Calendar.YEAR);
		return ay != by ? ay > by : a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR);
	}
}
