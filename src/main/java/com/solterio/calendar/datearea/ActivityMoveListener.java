/*
 * Callback interface that receives ActivityMoveEvent notifications through its activityMoved
 * method.
 */
package com.solterio.calendar.datearea;

import java.util.EventListener;

public interface ActivityMoveListener extends EventListener
{
	public void activityMoved(ActivityMoveEvent activityMoveEvent);
}
