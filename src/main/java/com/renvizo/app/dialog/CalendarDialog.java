/*
 * Wraps a calendar view and two spinners for year and month in an AlertDialog that reports the
 * picked day to an OnDateSelectListener. show(date) first calls updateCalendar, which moves the
 * calendar and spinners to that date and rebuilds the year list. Changing either spinner moves the
 * calendar to that year and month. Tapping a day calls the listener, and the dialog closes only if
 * it returns true.
 */
package com.renvizo.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanvalia.R;
import com.renvizo.app.util.DateUtil;
import com.infteh.calendarview.CalendarDatePickerDialog;
import com.infteh.calendarview.CalendarView;
import com.infteh.calendarview.CalendarViewLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDialog {
	
	/**
	 * Returning true accepts the date: the dialog moves to it and closes. Returning false keeps
	 * the dialog open.
	 */
	public interface OnDateSelectListener {
		abstract public boolean onSelect(Date date);
	}
	
	private AlertDialog dlg;
	private CalendarViewLayout calendarViewLayout;
	private Spinner spYear, spMonth;
	private SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
	private SimpleDateFormat dfMonth = new SimpleDateFormat("MM");
	/**
	 * Holds the year value for each entry of the year spinner, in the same order, so a spinner
	 * position can be turned back into a year number.
	 */
	private List<Integer> yearList = new ArrayList<Integer>();
	private ArrayAdapter<String> adapter;
	
	public CalendarDialog(Context mContext, final OnDateSelectListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dlg_calendar, null);
		calendarViewLayout = (CalendarViewLayout)view.findViewById(R.id.calendarViewLayout);
		spYear = (Spinner)view.findViewById(R.id.spYear);
		spMonth = (Spinner)view.findViewById(R.id.spMonth);
		
		// The current moment is passed as the calendar's deadline each time the dialog is
		// constructed, not again on later shows.
		calendarViewLayout.setDeadline(new Date());
		
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The year adapter stays empty until updateCalendar fills it, so the dialog is meant to be
		// opened through show.
		spYear.setAdapter(adapter);
		
		spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The month spinner position is used as a zero-based month, matching the MM-1
				// selection set in updateCalendar.
				calendarViewLayout.setMonth(yearList.get(spYear.getSelectedItemPosition()), position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				calendarViewLayout.setMonth(yearList.get(position), spMonth.getSelectedItemPosition());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		calendarViewLayout.setOnDateSetListener(new CalendarDatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(CalendarView view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so year, month 0 and day 5 become the string year +
				// "-1-5" before parsing.
				Date date = DateUtil.StringToDate(year+"-"+String.valueOf(monthOfYear+1)+"-"+dayOfMonth);
				// The dialog moves to the date and closes only when the listener accepts it;
				// otherwise it stays open for another pick.
				if(listener.onSelect(date)){
					updateCalendar(date);
					dlg.dismiss();
				}
			}
		});
		builder.setNegativeButton(R.string.bf_btn_cancel, null);

		builder.setView(view);
		dlg = builder.create();
	}
	
	private void updateCalendar(Date date){
		calendarViewLayout.updateDate(date);
		// The month text "03" parses to 3 and selects position 2.
		spMonth.setSelection(Integer.parseInt(dfMonth.format(date))-1);
		int nowYear = Integer.parseInt(dfYear.format(new Date()));
		int selYear = Integer.parseInt(dfYear.format(date));
		adapter.clear();
		yearList.clear();
		// The loop makes 200 years in descending order: with current year Y, position 0 is Y+100,
		// position 100 is Y, and position 199 is Y-99.
		for(int i=nowYear+100; i>nowYear-100; i--) {
			yearList.add(i);
			adapter.add(i + "年");
		}
		adapter.notifyDataSetChanged();
		// If the selected year is outside that range, no match is found and the year spinner keeps
		// its previous position.
		for(int i=0; i<yearList.size(); i++){
			if(yearList.get(i)==selYear){
				spYear.setSelection(i);
				break;
			}
		}
	}
	
	/**
	 * Refreshes the calendar and spinners for date before showing, so each opening starts at the
	 * given date.
	 */
	public void show(Date date){
		updateCalendar(date);
		dlg.show();
	}

}
