package com.solterio.calendar.activity.renderer;

import com.solterio.util.dates.TimeSpanList;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.event.ChangeListener;

/**
 * This interface defines what must be defined in a renderer. A renderer needs to be able to paint a set of
 * activity views, provide a repaint margin and accept change listeners.
 */
public interface ActivityViewRenderer
{
    /**
     * Paints all views in <code>views</code> to <code>graphics</code>.
     *
     * @param graphics                  The graphics context to paint on
     * @param clipBounds                The clip area (in the graphics' Component coordinate system) of this paint.
     * @param views                     The views to paint
     */
	public void paint(Graphics2D graphics, Rectangle clipBounds, TimeSpanList views);

    /**
     * Returns the insets defining the margin that the paint objects used by this renderer may paint outside their
     * bounds.
     *
     * @return The repaint margin
     */
	public Insets getRepaintMargin();

    /**
     * Adds <code>changeListener</code> as a change listener.
     *
     * @param changeListener The change listener to add.
     */
	public void addChangeListener(ChangeListener changeListener);

    /**
     * Adds <code>changeListener</code> as a change listener.
     *
     * @param changeListener The change listener to add.
     * @param localThread Whether to notify the listener within the current thread (<code>true</code>), or without a
     * local thread (<code>false</code>).
     */
	public void addChangeListener(ChangeListener changeListener, boolean localThread);

    /**
     * Removes <code>changeListener</code> from the list of change listeners.
     *
     * @param changeListener The change listener to remove.
     */
	public void removeChangeListener(ChangeListener changeListener);

}
