/*
 * Subclass of DateSpinnerGroup that adds nothing to its behavior.
 */
package com.solterio.beans;

import com.solterio.calendar.spinner.DateSpinnerGroup;

public class DateGroupConnectorBean extends DateSpinnerGroup {
}
