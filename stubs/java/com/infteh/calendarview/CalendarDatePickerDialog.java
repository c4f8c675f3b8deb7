// Stand-in for the infteh calendarview library, written for this project: only the listener type the app uses.
package com.infteh.calendarview;

public class CalendarDatePickerDialog {

	public interface OnDateSetListener {
		void onDateSet(CalendarView view, int year, int monthOfYear, int dayOfMonth);
	}
}
