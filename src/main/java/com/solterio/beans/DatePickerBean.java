package com.solterio.beans;

import com.solterio.calendar.DatePicker;

/**
 * Bean for the DatePicker component.
 */
public class DatePickerBean extends DatePicker {

	public DatePickerBean() {
	}
}
