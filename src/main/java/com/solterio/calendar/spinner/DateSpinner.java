package com.solterio.calendar.spinner;

import java.util.Calendar;

import javax.swing.JComponent;

/**
 * This interface represents a date spinner which allows the user to select a date (and time)
 * by editing a String field with formatting and by stepping through fields represented by the scroll buttons.
 *
 * <p>Implementing classes must make certain that all public methods in this interface are fully
 * supported (exept when allowed to throw UnsuppertedOperationException).
 *
 */
public interface DateSpinner {

	/**
	 * Returns the component representing this spinner, normally this component.
	 *
	 * @return	The component that <code>this</code> is a model for.
	 */
	JComponent getSpinnerComponent();

	/**
	 * Sets the current date to the passed date object.
	 *
	 * @param cal	the date to set.
	 */
	void setDate(Calendar cal);

	/**
	 * Gets the current date, always a <code>Calendar</code> object.
	 *
	 * @return	The current date.
	 */
	Calendar getDate();
}
