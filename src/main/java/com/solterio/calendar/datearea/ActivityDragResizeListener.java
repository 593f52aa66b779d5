/*
 * Callback interface that receives ActivityDragResizeEvent notifications through
 * activityDragResized.
 */
package com.solterio.calendar.datearea;

import java.util.EventListener;

public interface ActivityDragResizeListener extends EventListener
{
	public void activityDragResized(ActivityDragResizeEvent dragResizeEvent);
}
