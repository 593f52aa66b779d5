/*
 * Exposes SlimDateSpinner as a bean whose constructor first runs a component version check.
 */
package com.solterio.beans;

import com.solterio.calendar.spinner.SlimDateSpinner;
import com.solterio.util.MigUtil;

/**
 * Bean wrapper class for SlimDateSpinner
 */
public class DateSpinnerBean extends SlimDateSpinner {

	public DateSpinnerBean()
	{
		MigUtil.checkComponentVersion(600);
	}

}
