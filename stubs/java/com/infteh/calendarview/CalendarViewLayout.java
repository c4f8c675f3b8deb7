// Stand-in for the infteh calendarview library, written for this project: the layout that holds a
// CalendarView month grid. Only the members the app calls.
package com.infteh.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Date;

public class CalendarViewLayout extends LinearLayout {

	private final CalendarView calendarView;

	public CalendarViewLayout(Context context) {
		this(context, null);
	}

	public CalendarViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendarView = new CalendarView(context);
		addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Days after this date can't be picked. */
	public void setDeadline(Date deadline) {
		calendarView.deadline = deadline;
		calendarView.refresh();
	}

	/** Shows the month (0-based) of the year. */
	public void setMonth(int year, int month) {
		calendarView.year = year;
		calendarView.month = month;
		calendarView.refresh();
	}

	public void setOnDateSetListener(CalendarDatePickerDialog.OnDateSetListener listener) {
		calendarView.listener = listener;
	}

	/** Marks the date as picked and shows its month. */
	public void updateDate(Date date) {
		calendarView.setSelected(date);
	}
}
