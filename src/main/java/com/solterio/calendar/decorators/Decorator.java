package com.solterio.calendar.decorators;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Interface for layer decorators. A Decorator is typically added to a PCalendarContainer object and gets
 * a paint callback inside the PCalendarContainer.paint method, through a call to doPaint. Another
 * callback, processEvent, is called inside PCalendarContainer.processEvent, i.e. whenever a mouse, key, focus,
 * pcalendar, clipboard or matrix event is generated.
 *
 */
public interface Decorator extends Comparable
{
    /**
     *Implementation of a method that paints the Decorator info onto the parent's graphics.
     *
     * @param g         The graphics to paint onto. Should be the same as available in Component.paint.
     * @param paintRect The area that is being painted. Should be the same as available in Component.paint.
     */
    public void doPaint(Graphics2D g, Rectangle paintRect);

    /**
     * The layer index. Decorators should be sorted on this value.
     *
     * @return  The index of this layer. Default should be 0.
     */
    public int getLayerIndex();

    /**
     * After changing the layer index, the owning DecoratorSupport must be re-sorted with
     * sortDecorators.
     */
    public void setLayerIndex(int layerIndex);

    /**
     * Implementation of a method that processes events from the parent PCalendarContainer.
     *
     * @param e     The event passed on from PCalendarContainer.processEvent
     */
    public void processEvent(AWTEvent e);

    /**
     * Diposes this decorator. This would be null and clean up other stuff that should not be garbage collected.
     * For Components and MouseListeners this would mean removing them from the Component they were added too.
     */
    public void dispose();

    /**
     * Compares the layer number.
     *
     * @param o     The Decorator to compare.
     * @return      0 if layer number is the same, otherwise -1 if the layer number is less otherwise 1.
     */
    public int compareTo(Object o);
}
