/*
 * Concrete view that stores its physical rectangles, caches their union and padded union, and
 * turns changes to bounds, padding and interactors into container repaints. setBounds works out
 * the changed region before storing the new bounds, so only that region, widened by the padding,
 * is repainted. The view registers itself as an override listener on its interactors and repaints
 * its whole padded union on each event. dispose also clears the model's cached views for the
 * container when the model is a DefaultActivity.
 */
package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class DefaultActivityView extends AbstractActivityView implements PropertyChangeListener
{
    /**
     * One shared instance; setPadding compares against it by identity to detect that the default
     * is already in use.
     */
    private static final Insets DEFAULT_PADDING = new Insets(1, 1, 1, 1);

    private Rectangle[] bounds = null;
    /**
     * The two unions are derived from bounds and padding, and setBounds and setPadding recompute
     * them.
     */
    private Rectangle boundsUnion = null; // Union of all bounds
    private Rectangle paddedBoundsUnion = null;
    private Insets padding = DEFAULT_PADDING;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public DefaultActivityView(JComponent container, Activity model, InteractionListener interactionListener)
    {
        this(container, model, interactionListener, null);
    }

    public DefaultActivityView(JComponent container, Activity model, InteractionListener interactionListener, ImmutableDateRange viewDateRange)
    {
        super(container, model, interactionListener, viewDateRange);
    }

    // -------------------------------------------------------------------------
    // Overridden methods
    // -------------------------------------------------------------------------

    public void dispose()
    {
        // Must run before super.dispose, which clears the container reference that getContainer
        // reads here.
        if(getModel() instanceof DefaultActivity) {
            ((DefaultActivity)getModel()).clearCachedViews(getContainer());
        }

        super.dispose();
    }

    // -------------------------------------------------------------------------
    // Implemented methods
    // -------------------------------------------------------------------------

    public void setBounds(Rectangle[] bounds)
    {
        // A null difference means nothing visible changed, or the container is gone; the new
        // bounds are still stored and only the repaint is skipped.
        Rectangle b = getDifference(bounds, this.bounds);

        this.bounds = bounds;
        // getUnion skips null rectangles, so an array of only nulls leaves both unions null and
        // repaint() then does nothing.
        this.boundsUnion = bounds != null ? getUnion(bounds) : null;
        // Copied because addPadding changes its argument in place.
        this.paddedBoundsUnion = boundsUnion != null ? addPadding(new Rectangle(boundsUnion)) : null;
        if(b != null)
            repaint(addPadding(b));
    }

    public Rectangle[] getBounds()
    {
        return bounds;
    }

    public Rectangle getBoundsUnion()
    {
        return boundsUnion;
    }

    public Rectangle getPaddedBoundsUnion()
    {
        return paddedBoundsUnion;
    }

    public void setPadding(Insets pad)
    {
        // Null resets the padding to the default, and a value equal to the current one changes
        // nothing. Unlike setBounds, a real change only recomputes the padded union and does not
        // repaint.
        if(pad == null) {
            if(padding == DEFAULT_PADDING)
                return;
            pad = DEFAULT_PADDING;
        } else {
            if(pad.equals(padding))
                return;
        }
        padding = pad;
        paddedBoundsUnion = boundsUnion != null ? addPadding(new Rectangle(boundsUnion)) : null;
    }

    /**
     * Changes r in place and returns it. Example: r = (10,20,100,30) with padding 1 on every side
     * becomes (9,19,102,32).
     */
    protected Rectangle addPadding(Rectangle r)
    {
        r.x -= padding.left;
        r.y -= padding.top;
        r.width += padding.left + padding.right;
        r.height += padding.top + padding.bottom;
        return r;
    }

    /**
     * Moves this view's override listener from the old interactors to the new ones. The null
     * passed by dispose and invalidate therefore just detaches the listener.
     */
    public void setInteractors(Interactor[] interactors)
    {
        // On each interactor replacement remove and add propertychange listener.
        Interactor[] oldInteractors = getInteractors();

        if(oldInteractors != null) {
            for (int i = 0; i < oldInteractors.length; i++) {
                oldInteractors[i].removeOverrideListener(this);
            }
        }

        super.setInteractors(interactors);

        Interactor[] newInteractors = getInteractors();
        if(newInteractors != null) {
            for (int i = 0; i < newInteractors.length; i++) {
                newInteractors[i].addOverrideListener(this);
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        repaint();
    }

    public Insets getPadding() {
        return padding;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    public void repaint()
    {
        if(paddedBoundsUnion != null)
            repaint(paddedBoundsUnion);
    }

    public void repaint(Rectangle r)
    {
        JComponent container = getContainer();
        if(container == null)
            return;

        container.repaint(r);
    }

    /**
     * Returns the rectangle that just needs to be repainted, if any.
     */
    protected Rectangle getDifference(Rectangle[] bounds1, Rectangle[] bounds2)
    {
        if(bounds1 == bounds2)
            return null;

        JComponent container = getContainer();
        if (container == null)
            return null;

        if (bounds1 == null || bounds1.length == 0)
            return getUnion(bounds2);

        if (bounds2 == null || bounds2.length == 0)
            return getUnion(bounds1);

        // Example for single rectangles: (0,0,10,10) and (5,0,10,10) are not equal, so their union
        // (0,0,15,10) is repainted.
        if (bounds1.length == 1 && bounds2.length == 1) {
            Rectangle b1 = bounds1[0];
            Rectangle b2 = bounds2[0];

            if (MigUtil.equals(b1, b2))
                return null;
            if (b1 == null)
                return b2;
            return b2 == null ? b1 : b1.union(b2);
        }

        // When the counts differ, the whole area of both arrays is repainted.
        if (bounds1.length != bounds2.length) {
            Rectangle b1 = getUnion(bounds1);
            Rectangle b2 = getUnion(bounds2);

            if (b1 == null)
                return b2;
            if (b2 == null)
                return b1;

            b1.add(b2);
            return b1;
        }

        Rectangle diff = null;
        Rectangle tmp = null;

        // Same-length arrays are compared pair by pair, clipped to the container. Example: in a
        // 100x100 container, (90,0,20,10) and (90,0,30,10) both clip to (90,0,10,10), so that pair
        // needs no repaint.
        for (int i = 0; i < bounds1.length; i++) {
            Rectangle r1 = bounds1[i];
            Rectangle r2 = bounds2[i];

            if (r1 == r2)
                continue;

            Rectangle d = null;
            if (r1 != null && r2 != null) {
                if (tmp == null) {
                    // Only the parts inside the container are compared.
                    tmp = new Rectangle(0, 0, container.getWidth(), container.getHeight());
                }

                Rectangle mask1 = tmp.intersection(r1);
                Rectangle mask2 = tmp.intersection(r2);

                if (mask1.equals(mask2))
                    continue;

                d = mask1.union(mask2);
            } else {
                // When only one side of the pair is null, the other rectangle is used without
                // clipping.
                d = r1 != null ? r1 : r2;
            }

            if (diff != null) {
                diff.add(d);
            } else {
                // Copied so that later add calls do not change a rectangle held by either array.
                diff = new Rectangle(d);
            }
        }

        return diff;
    }

    /**
     * Returns a new rectangle, never one from the array, or null for a null or empty array or one
     * holding only nulls.
     */
    protected Rectangle getUnion(Rectangle[] bounds)
    {
        if (bounds == null || bounds.length == 0)
            return null;

        Rectangle outUnion = null;
        for (int i = 0; i < bounds.length; i++) {
            Rectangle r = bounds[i];
            if(r == null)
                continue;
            if(outUnion == null) {
                outUnion = new Rectangle(r);
            } else {
                outUnion.add(r);
            }
        }

        return outUnion;
    }

}
