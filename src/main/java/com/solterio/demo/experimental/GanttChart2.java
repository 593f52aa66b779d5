/*
 * Panel holding two activity date-range constraints with mirrored flags, the same pair GanttChart
 * uses to chain leaf bars.
 */
package com.solterio.demo.experimental;

import com.solterio.calendar.activity.ActivityConstraint;
import com.solterio.calendar.activity.ActivityDateRangeConstraint;

import javax.swing.JPanel;

public class GanttChart2 extends JPanel 
{
    ActivityConstraint forwardConstraint = new ActivityDateRangeConstraint(false, true);
    ActivityConstraint backwardConstraint = new ActivityDateRangeConstraint(true, false);
}
