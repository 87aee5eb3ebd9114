/*
 * Builds the week-day header and a 6×7 grid of TextViews once in the constructor, then reuses them
 * for every month. showCalendar fills three parallel arrays from the Sunday on or before the 1st:
 * date string, in-month flag and the shown day number. refreshDays then repaints text colours and
 * backgrounds from those arrays, the mark set and the background map. Marks and backgrounds are
 * keyed by normalized date rather than by cell, so they survive month changes and apply whenever
 * that date is on screen. Clicks report the cell and its date; month steps redraw first and then
 * report the new month.
 */
package com.app.tuanhua;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Month calendar: a row of week days (Sunday first) over six rows of seven days. Days of the
 * months before and after fill the grid in grey. Dates are "yyyy-MM-dd"; dates given with
 * unpadded month or day ("2024-3-5") are taken too. Month is 1-12.
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private int calendarYear;
	private int calendarMonth;
	private TextView[][] dayViews = new TextView[ROWS][COLS];
	private String[][] dayDates = new String[ROWS][COLS];
	private boolean[][] dayInMonth = new boolean[ROWS][COLS];
	private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private Set<String> marks = new HashSet<String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat looseDateFormat = new SimpleDateFormat("yyyy-M-d");
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Converts 40 dp to pixels. The header and every grid row use this height, and each cell
		// gets an equal seventh of the width through zero width and weight 1.
		int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		LinearLayout weekRow = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView weekDay = new TextView(context);
			weekDay.setGravity(Gravity.CENTER);
			weekDay.setText(WEEK_DAYS[col]);
			weekDay.setTextColor(getResources().getColor(R.color.kcalendar_day));
			weekRow.addView(weekDay, new LinearLayout.LayoutParams(0, cellHeight, 1));
		}
		addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				// Final copies of the loop indexes let the listener know its cell. It reads
				// dayDates at click time, so it reports whatever date the cell shows after later
				// month changes.
				final int r = row;
				final int c = col;
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dayDates[r][c]);
						}
					}
				});
				dayViews[row][col] = day;
				rowLayout.addView(day, new LinearLayout.LayoutParams(0, cellHeight, 1));
			}
			addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar today = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1 to match this class's 1-12 convention.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Shows the given month (1-12). */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar day = Calendar.getInstance();
		// Clears all fields, including the time of day taken from getInstance, so only the date
		// set on the next line remains.
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday that starts the first row. If the 1st is a Wednesday
		// (DAY_OF_WEEK 4), it adds 1 − 4 = −3 days; if the 1st is a Sunday, it adds 0. Six rows
		// always cover the month: a 31-day month starting on Saturday ends on day 31 in the sixth
		// row.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				dayDates[row][col] = dateFormat.format(day.getTime());
				// Compared against the 0-based month; cells from the neighbouring months get false
				// and are drawn grey.
				dayInMonth[row][col] = day.get(Calendar.MONTH) == month - 1;
				dayViews[row][col].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		refreshDays();
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		// Fires after the redraw, so the listener receives the already updated year and month.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** Gives the day the background drawable bgRes, also when its month is shown later. */
	public void setCalendarDayBgColor(String date, int bgRes) {
		// Normalizing turns "2024-3-5" into "2024-03-05", the form stored in dayDates. A later
		// call for the same date replaces the earlier drawable.
		dayBgColors.put(normalize(date), bgRes);
		refreshDays();
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		refreshDays();
	}

	/** Marks the days (their number shows in the mark colour); flag 0 is the only kind of mark. */
	public void addMarks(List<String> dates, int flag) {
		// flag is not read; every date goes into the same set, and duplicates collapse once
		// normalized.
		for (String date : dates) {
			marks.add(normalize(date));
		}
		refreshDays();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	private void refreshDays() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = dayDates[row][col];
				TextView day = dayViews[row][col];
				int color;
				// The out-of-month check comes first, so a marked day from a neighbouring month
				// stays grey. The background below is applied whether or not the day is in the
				// month.
				if (!dayInMonth[row][col]) {
					color = R.color.kcalendar_other_month;
				} else if (marks.contains(date)) {
					color = R.color.kcalendar_mark;
				} else {
					color = R.color.kcalendar_day;
				}
				day.setTextColor(getResources().getColor(color));
				Integer bgRes = dayBgColors.get(date);
				// Resource 0 clears any background this cell kept from the date it showed before.
				day.setBackgroundResource(bgRes == null ? 0 : bgRes);
			}
		}
	}

	private String normalize(String date) {
		try {
			// "yyyy-M-d" parses both padded and unpadded numbers. SimpleDateFormat is lenient by
			// default, so "2024-13-01" becomes "2025-01-01". Input that fails to parse is kept as
			// is and will not match any cell.
			return dateFormat.format(looseDateFormat.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
