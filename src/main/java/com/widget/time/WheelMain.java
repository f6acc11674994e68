/*
 * Drives five NumberPicker wheels found by id in the given view. initDateTimePicker sets their
 * ranges and starting values, and it hooks year and month changes to recompute the day wheel's
 * maximum. getTime formats the current picks. Call setHasSelectTime before initDateTimePicker,
 * because the hour and minute visibility is applied only there.
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.welleno.zhaixiu.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日、时、分五个滚轮组成的时间选择
 */
public class WheelMain {

	public int screenheight;
	private boolean hasSelectTime;
	private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	/** 为true时带时、分两个滚轮 */
	public void setHasSelectTime(boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * month从0开始，与Calendar.MONTH一致
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year.setMinValue(year);
		wv_year.setMaxValue(year + 1);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		// This runs before setValue(day) because NumberPicker clamps a value into its current
		// range. Without it, day 31 would be clamped to the default maximum.
		updateDays();
		wv_day.setValue(day);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(dayRange);
		wv_month.setOnValueChangedListener(dayRange);
		wv_hours.setMinValue(0);
		wv_hours.setMaxValue(23);
		wv_hours.setValue(h);
		wv_mins.setMinValue(0);
		wv_mins.setMaxValue(59);
		wv_mins.setValue(m);
		int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(timeVisibility);
		wv_mins.setVisibility(timeVisibility);
	}

	/** 日滚轮的上限随年月变化 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 define the
		// date. For example, year 2016 with month wheel 2 gives index 1, February, whose actual
		// maximum is 29. If the maximum shrinks, the selected day is clamped down to the new end.
		calendar.clear();
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 选中的时间，如 2016-05-01 09:30；不带时分时如 2016-05-01
	 */
	public String getTime() {
		String date = String.format(Locale.CHINA, "%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.CHINA, " %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
	}
}
