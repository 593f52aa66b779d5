/*
 * Date combo spinner that only adds a component version check on construction.
 */
package com.solterio.beans;

import com.solterio.calendar.spinner.ComboDateSpinner;
import com.solterio.util.MigUtil;

public class DateComboBean extends ComboDateSpinner {

    public DateComboBean() {
        MigUtil.checkComponentVersion(600);
    }
}
