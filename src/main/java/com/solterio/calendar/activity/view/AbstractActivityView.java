/*
 * Base view of one Activity that holds its container and interaction listener only through weak
 * references; getContainer and getInteractionListener return null once those references are
 * cleared or collected. The view's date range is an optional fixed range or, if that range is
 * null, the model's base range. Property and category calls are forwarded to the model. The
 * interactor array and paint object are plain slots that the renderer fills; dispose and
 * invalidate empty them, which makes the renderer rebuild both on its next paint.
 */
package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.calendar.activity.Activity;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * Abstract ActivityView implementation.
 * <p/>
 * Implementors of default activity views should utilize
 * subclasses of this class.
 */
public abstract class AbstractActivityView implements ActivityView
{
    /**
     * Cleared by dispose; after that getContainer returns null.
     */
    private final WeakReference containerRef;
    /**
     * Replaced, not cleared, by setInteractionListener.
     */
    private WeakReference listenerRef;

    private Activity model;
    /**
     * Null means the view follows the model's base date range.
     */
    private final ImmutableDateRange viewDateRange;
    private Interactor[] interactors = null;
    private Object paintObject;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    protected AbstractActivityView(JComponent container, Activity model, InteractionListener interactionListener)
    {
        this(container, model, interactionListener, null);
    }

    protected AbstractActivityView(JComponent container, Activity model, InteractionListener interactionListener, ImmutableDateRange viewDateRange)
    {
        // The model is stored as given and must be non-null, because the date range, property and
        // category methods all dereference it.
        containerRef = new WeakReference(container);
        this.model = model;
        this.listenerRef = new WeakReference(interactionListener);
        this.viewDateRange = viewDateRange;
    }

    // -------------------------------------------------------------------------
    // Implemented methods
    // -------------------------------------------------------------------------

    public void dispose()
    {
        containerRef.clear();
        listenerRef.clear();

        // Going through the setters rather than the fields lets subclass overrides, such as
        // listener removal in DefaultActivityView, run during disposal.
        setInteractors(null);
        setPaintObject(null);
    }

    public void invalidate()
    {
        // Either slot being null makes AShapeRenderer.paint call initView for this view again.
        setPaintObject(null);
        setInteractors(null);
    }

    public ImmutableDateRange getViewDateRange()
    {
        // A view built without its own range reflects later changes to the model's base range.
        return viewDateRange == null ? model.getBaseDateRange() : viewDateRange;
    }

    public Activity getModel()
    {
        return model;
    }

    public MutableDateRange getDateRangeClone()
    {
        return getViewDateRange().getDateRangeClone();
    }

    public DateRangeI getDateRangeForReading()
    {
        return getViewDateRange();
    }

    public MutableDateRange getWritableDateRange()
    {
        // Callers must use getDateRangeClone and change the copy.
        throw new UnsupportedOperationException("Activity view's date range not directly writable!");
    }

    public JComponent getContainer()
    {
        return (JComponent)containerRef.get();
    }

    public Object getProperty(PropertyKey propertyKey)
    {
        return model.getProperty(propertyKey);
    }

    public boolean containsProperty(PropertyKey propertyKey)
    {
        return model.containsProperty(propertyKey);
    }

    public InteractionListener getInteractionListener()
    {
        return (InteractionListener)listenerRef.get();
    }

    public void setInteractionListener(InteractionListener interactionListener)
    {
        InteractionListener curListener = (InteractionListener)listenerRef.get();
        // Compared by identity, so passing the current listener keeps the existing reference. Once
        // the old listener has been collected, get returns null, so passing null also leaves the
        // reference unchanged.
        if(curListener != interactionListener) {
            listenerRef = new WeakReference(interactionListener);
        }
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    public void setInteractors(Interactor[] interactors)
    {
        this.interactors = interactors;
    }

    public Interactor[] getInteractors()
    {
        return interactors;
    }

    public void setPaintObject(Object paintObject)
    {
        this.paintObject = paintObject;
    }

    public Object getPaintObject()
    {
        return paintObject;
    }

    // -- ComparableTimeSpan --

    /**
     * Natural ordering is based on start date and is semi-consistent with equals.
     * That is, two objects CAN be equal according to there getViewDateRange(),
     * but the activity should only be considered the same if they are same instance.
     */
    public int compareTo(Object o)
    {
        // Orders by start millis, then end millis, then the identity hash codes of the two models;
        // o must be an ActivityView. Example: equal starts with ends 2000 for this view and 1000
        // for the other give an end diff of 1000, so 1 is returned.
        DateRangeI ds1 = ((ActivityView)o).getViewDateRange();
        DateRangeI ds2 = getViewDateRange();

        // The difference is this view's start minus the other's, so a negative value means this
        // view starts first and sorts first.
        long diff = ds2.getStartMillis() - ds1.getStartMillis();
        if(diff < 0)
            return -1;
        else if(diff > 0)
            return 1;

        diff = ds2.getEndMillis() - ds1.getEndMillis();
        if(diff != 0)
            return diff < 0 ? -1 : 1;

        // Two views of the same model with an equal range compare as 0.
        return System.identityHashCode(getModel()) - System.identityHashCode(((ActivityView)o).getModel());
    }

    // -- Categorizable --

    public Object[] getCategoryIDs()
    {
        return model.getCategoryIDs();
    }

    public void setCategoryIDs(Object[] categoryIDs)
    {
        model.setCategoryIDs(categoryIDs);
    }

    public boolean isCategory(Object catID)
    {
        return model.isCategory(catID);
    }

    public void addCategoryID(Object categoryID, int pos)
    {
        model.addCategoryID(categoryID, pos);
    }

    public void removeCategoryID(Object categoryID)
    {
        model.removeCategoryID(categoryID);
    }
}
