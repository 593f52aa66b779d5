package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.category.Categorizable;
import com.solterio.util.PropertyProvider;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpan;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A ActivityView is instance of a visualized Activity.
 *
 */
public interface ActivityView extends Categorizable, PropertyProvider, TimeSpan
{
    /**
     * Disposes this view.
     * <p>
     * The view should clean up all references to other objects.
     */
    void dispose();

    /**
     * Invalidates this view.
     */
    void invalidate();

    /**
     * Returns the date range of this activity as depicted by this view.
     * <p>
     * Two different views may depict the same activity model but have different date spans.
     * @return The date range of this activity as depicted by this view.
     */
    ImmutableDateRange getViewDateRange();

    /**
     * Returns the model of this view.
     * @return The model of this view.
     */
    Activity getModel();

    /**
     * Returns the union bounds of the padded bounds of this view as defined
     * by getBounds() and getPadding().
     * @return the union bounds of the padded bounds of this view.
     */
    Rectangle getPaddedBoundsUnion();

    /**
     * Returns the square padding areas that must be accounted for when
     * activity overlaps.
     * @return the square padding areas.
     */
    Insets getPadding();

    /**
     * Sets the square padding areas that must be accounted for when
     * activity overlaps.
     * @param pad The square padding areas.
     */
    void setPadding(Insets pad);

    /**
     * Sets the coordinates of this view in the container's coordinate system.
     * @param bounds Updates the coordinates of this view.
     */
    void setBounds(Rectangle[] bounds);

    /**
     * Returns the coordinates of this view in the container's coordinate system.
     * @return Coordinates of this view in the container's coordinate system.
     */
    Rectangle[] getBounds();

    /**
     * Returns the union of the physical coordinates of this view.
     * @return Coordinates of this view in the container's coordinate system.
     */
    Rectangle getBoundsUnion();

    /**
     * Repaints this view.
     */
    void repaint();

    /**
     * Return the JComponent this view is placed in.
     * @return the JComponent this view is placed in.
     */
    JComponent getContainer();

    /**
     * The interaction listener for this view.
     * @return The interaction listener for this view.
     */
    public InteractionListener getInteractionListener();

    /**
     * Sets the interaction listener for this view.
     * @param interactionListener Interaction listener for this view.
     */
    public void setInteractionListener(InteractionListener interactionListener);

    /**
     * Sets the interactor of this view.
     * @param interactors Interactor for this view.
     */
    public void setInteractors(Interactor[] interactors);

    /**
     * Returns the interactors of this view.
     *
     * @return The interactors for this view.
     */
    public Interactor[] getInteractors();

    /**
     * Sets the object to use when painting this view with an ActivityViewRenderer.
     * @param paintObject The object to use when painting this view.
     */
    public void setPaintObject(Object paintObject);

    /**
     * Returns the paint object to use when painting this view.
     *
     * @return The paint object or null if the view should not be painted.
     */
    public Object getPaintObject();
}
