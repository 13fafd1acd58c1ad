/*
 * Fills five wheels with runs of numbers and selects the present moment on each: days 1 to 31,
 * months 1 to 12, this year and the next, hours 0 to 23, minutes 0 to 59.
 */
package com.lanvelio.TcdhTaxi.SuperSmashPickerTemplates;

import android.content.Context;

import com.lanvelio.TcdhTaxi.SuperSmashPicker.SuperSmashPickerView;

import java.util.Calendar;

/**
 * Fills the day, month, year, hour and minute wheels with their numbers and chooses now on each.
 */
public class DateTimePicker {

	public DateTimePicker(Context context, SuperSmashPickerView day, SuperSmashPickerView month,
			SuperSmashPickerView year, SuperSmashPickerView hours, SuperSmashPickerView minutes) {
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		fill(day, 1, 31, now.get(Calendar.DAY_OF_MONTH));
		// Calendar counts months from 0, so January becomes 1.
		fill(month, 1, 12, now.get(Calendar.MONTH) + 1);
		fill(year, thisYear, thisYear + 1, thisYear);
		fill(hours, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		fill(minutes, 0, 59, now.get(Calendar.MINUTE));
	}

	private static void fill(SuperSmashPickerView wheel, int first, int last, int chosen) {
		String[] labels = new String[last - first + 1];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = Integer.toString(first + i);
		}
		wheel.setItems(labels);
		// Labels start at first, so the value's index is chosen minus first: day 5 is index 4.
		wheel.setCurrentItem(chosen - first);
	}
}
