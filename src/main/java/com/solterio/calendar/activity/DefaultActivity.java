/*
 * An activity model that keeps its own state bits and caches its views per Swing container.
 * getViews and getBaseView look up the cached views for a container and build missing ones through
 * createViewList and createView, storing them with cacheViews. Recurrent activities rebuild their
 * list on each call because occurrences depend on the requested range. Property changes repaint
 * cached views, and refreshing drops the cache row of any container that is not visible. The class
 * serves as its own StatesI: the States object is created lazily, dropped when no state remains
 * set, and setStates reports changes as a "states" property change.
 */
package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.activity.view.DefaultActivityView;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.io.IOUtil;
import com.solterio.util.states.States;
import com.solterio.util.states.StatesI;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class DefaultActivity extends AbstractActivity implements StatesI
{
    /**
     * Shared so getStateArray allocates nothing when no state is set.
     */
    private static final int[] EMPTY_STATE_ARRAY = new int[0];

    /**
     * Null whenever no state is set; every state query treats null as all clear.
     */
    private transient States states = null;
    /**
     * Created on the first setGroupToggleContext call; maps a state value to its context object.
     */
    private transient Map groupToggleContexts = null;

    /**
     * One row per container; a row is identified by the container of its first view, so a stored
     * row needs at least one view. Cleared rows become null but keep their slot.
     */
    private transient ActivityView[] [] viewCache = null;

    private static final ActivityView[] NO_VIEWS = new ActivityView[0];

    private static final long serialVersionUID = 1L;

    static
    {
        IOUtil.setDelegate(DefaultActivity.class, new DefaultPersistenceDelegate(new String[] {"properties"}));
    }

    public DefaultActivity(Map properties)
    {
        super(properties);
        // Checked after super has stored the map; a missing ID or base date range throws
        // IllegalArgumentException.
        if (properties.get(PROP_ID_OBJECT) == null || properties.get(BASE_DATE_RANGE) == null)
            throw new IllegalArgumentException("BaseDateRange and ID must be specified to create a DefaultActivity!");
    }

    public DefaultActivity(ImmutableDateRange dateRange, Object dbID)
    {
        super(dateRange);
        setPropertySilent(PROP_ID_OBJECT, dbID, Boolean.FALSE);
    }

    /**
     * The state methods are implemented on this class itself.
     */
    public StatesI getStates()
    {
        return this;
    }

    /**
     * Returns the views belonging to this model that have any overlap with the supplied view range.
     *
     * @param container   container that will contain the views
     * @param interaction interaction
     * @param viewRange   range to test view overlap with.
     * @return the views belonging to this model that have any overlap with the supplied view range.
     */
    public ActivityView[] getViews(JComponent container, InteractionListener interaction, DateRangeI viewRange)
    {
        ActivityView[] views = null;

        // With a container, results are cached per container. A recurrent activity is always
        // rebuilt for the range, and cacheViews may then hand back the cached views if the ranges
        // match one for one, so view objects stay stable across calls.
        if (container != null)
        {
            if (isRecurrent())
            {
                views = createViewList(container, interaction, viewRange);

                if (views.length > 0)
                    views = cacheViews(container, views);
            }
            else
            {
                // On a miss, createViewList goes through getBaseView, which already caches the
                // single view. cacheViews then finds that row with an equal range and returns the
                // same cached view.
                views = findCachedViews(container);

                if (views == null)
                {
                    views = createViewList(container, interaction, viewRange);

                    if (views.length > 0)
                        views = cacheViews(container, views);
                }
                else if (views.length == 1)
                {
                    // The cached view is returned only if it overlaps the range; otherwise
                    // NO_VIEWS is returned and the cache is left intact.
                    if (!views[0].getViewDateRange().isOverlapping(viewRange))
                        views = NO_VIEWS;
                }
                else // more than one cached view for a non recurrent activity
                {
                    System.out.println("Should not happen 1...");
                    // Iterating backwards keeps the remaining indices valid after each removal.
                    for (int i = views.length - 1; i >= 0; i--)
                    {
                        if (!views[i].getViewDateRange().isOverlapping(viewRange))
                            views = (ActivityView[]) MigUtil.removeFromArray(views, i);
                    }
                }
            }
        }
        else // no container, views are not cached
        {
            // Without a container, fresh views are made on each call and nothing is cached.
            views = createViewList(container, interaction, viewRange);
        }

        // Cached views may have been created with another listener, so the current one is set on
        // each returned view.
        for (int i = 0; i < views.length; i++) // make sure interaction always set right
            views[i].setInteractionListener(interaction);

        return views;
    }

    /**
     * Returns the view that represents the base date range of this activity.
     *
     * @param container           container that will contain the view
     * @param interactionListener interaction listener to set on the view
     * @return the view that represents the base date range of this activity
     */
    public ActivityView getBaseView(JComponent container, InteractionListener interactionListener)
    {
        ActivityView view = null;
        if (container != null)
        {
            ActivityView[] views = findCachedViews(container);
            // On a miss, the view is created with a null view range and cached as its container's
            // single view.
            if (views == null)
            {
                view = createView(container, interactionListener, null);
                cacheViews(container, new ActivityView[] {view});
            }
            else if (views.length == 1)
            {
                view = views[0];
            }
            else
            {
                // Several cached views means a recurrent list; the one whose range equals the base
                // range is used. If none matches, a new view is made and not cached.
                ImmutableDateRange baseRange = getBaseDateRange();
                for (int i = 0; i < views.length; i++)
                {
                    if (views[i].getViewDateRange().equals(baseRange))
                    {
                        view = views[i];
                        break;
                    }
                }
                if (view == null)
                    view = createView(container, interactionListener, null);
            }
        }
        else // No container, return a temp view.
        {
            view = createView(container, interactionListener, null);
        }
        // Also applied to cached views, which may carry an older listener.
        view.setInteractionListener(interactionListener);

        return view;
    }

    private ActivityView[] findCachedViews(JComponent container)
    {
        if (viewCache != null)
        {
            for (int i = 0; i < viewCache.length; i++)
            {
                ActivityView[] viewL = viewCache[i];
                // Containers are compared by identity; returns null when no row matches.
                if (viewL != null && viewL[0].getContainer() == container)
                    return viewL;
            }
        }
        return null;
    }

    public void clearCachedViews(JComponent container)
    {
        if (viewCache != null)
        {
            for (int i = 0; i < viewCache.length; i++)
            {
                // A null container clears every row. A given container clears only its first
                // matching row and then returns. The array keeps its length either way.
                if (container == null || (viewCache[i] != null && viewCache[i][0].getContainer() == container))
                {
                    viewCache[i] = null;
                    if (container != null)
                        return;
                }
            }
        }
    }

    /**
     * Scans rows in order, and the first empty row found is filled with the new views. A row for
     * the same container is kept and returned when it has the same count with equal ranges in
     * order; otherwise it is replaced. For example, three cached occurrences against three new
     * ones with equal ranges keep the cached views, while one moved range replaces the row. With
     * neither case, the array grows by one row.
     */
    private ActivityView[] cacheViews(JComponent container, ActivityView[] views)
    {
        if (views.length == 0) MigUtil.TRACE("Not 0!!");

        if (viewCache == null)
        {
            viewCache = new ActivityView[1] [];
            viewCache[0] = views;
        }
        else
        {
            for (int i = 0; i < viewCache.length; i++)
            {
                if (viewCache[i] == null)
                {
                    viewCache[i] = views;
                    return views;
                }

                if (viewCache[i][0].getContainer() == container)
                {
                    if (views.length == viewCache[i].length)
                    {
                        for (int j = 0; j < views.length; j++)
                        {
                            if (!views[j].getViewDateRange().equals(viewCache[i] [j].getViewDateRange()))
                            {
                                // Date range changed, replace the cache.
                                viewCache[i] = views;
                                return views;
                            }
                        }

                        return viewCache[i]; // same date ranges, reuse the cached views
                    }
                    else
                    {
                        viewCache[i] = views;
                        return views;
                    }
                }
            }

            viewCache = (ActivityView[] []) MigUtil.addToArray(viewCache, views, 99999);
        }
        return views;
    }

    protected ActivityView[] createViewList(JComponent container, InteractionListener interactionListener, DateRangeI viewRange)
    {
        ActivityView[] views;
        Recurrence rec = getRecurrence();
        ImmutableDateRange baseDateRange = getBaseDateRange();
        if (rec != null)
        {
            // One view per occurrence range the recurrence yields for viewRange, each made
            // immutable for the view.
            ArrayList dateRanges = rec.getDateRanges(baseDateRange, viewRange, true);
            views = new ActivityView[dateRanges.size()];
            for (int i = 0, n = dateRanges.size(); i < n; i++)
                views[i] = createView(container, interactionListener, ((MutableDateRange) dateRanges.get(i)).getImmutable());
        }
        else
        {
            // A non-recurrent activity yields its base view, created and cached through
            // getBaseView, only when the base range overlaps viewRange.
            if (baseDateRange.isOverlapping(viewRange))
                views = new ActivityView[] {getBaseView(container, interactionListener)};
            else
                views = NO_VIEWS;
        }
        return views;
    }

    /**
     * Creates a view from this model instance with the supplied view date range.
     */
    public ActivityView createView(JComponent container, InteractionListener interactionListener, ImmutableDateRange viewDateRange)
    {
        // Makes a new view on each call; caching is left to the callers.
        return new DefaultActivityView(container, this, interactionListener, viewDateRange);
    }

    /**
     * Repaints the cached views on any property change, except when the base date range
     * of a recurrent activity changed.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The flag is computed before delegating, so a base range change on a recurrent activity
        // does not repaint the cached views here.
        boolean baseRangeChangedRecurrence = isRecurrent() && BASE_DATE_RANGE.getName().equals(evt.getPropertyName());
        super.propertyChange(evt);

        if (!baseRangeChangedRecurrence)
            repaintViews(); // Will clear caches if not displayed
    }

    /**
     * Invalidates all cached views, i.e. the views returned by getViews().
     */
    public void invalidateViews()
    {
        refreshViews(false);
    }

    /**
     * Repaint all cached views, i.e. the views returned by getViews().
     */
    public void repaintViews()
    {
        refreshViews(true);
    }

    /*
     * Repaints or invalidates the cached views. Views in containers that are not visible are removed from the cache.
     */
    private void refreshViews(boolean repaint)
    {
        // Rows whose container is not visible are dropped. Rows whose first view has no container
        // are kept and left untouched.
        if (viewCache != null)
        {
            for (int i = 0; i < viewCache.length; i++)
            {
                if (viewCache[i] != null)
                {
                    JComponent container = viewCache[i][0].getContainer();
                    if (container != null)
                    {
                        if (!container.isVisible()) // discard views of containers not shown
                        {
                            viewCache[i] = null;
                        }
                        else
                        {
                            for (int j = 0; j < viewCache[i].length; j++)
                            {
                                if (repaint)
                                    viewCache[i] [j].repaint();
                                else
                                    viewCache[i] [j].invalidate();
                            }
                        }
                    }
                }
            }
        }
    }

    public Object getGroupToggleContext(int state)
    {
        // The key is the state value exactly as passed, so a combined mask is a different key from
        // its single bits; returns null if never set.
        return groupToggleContexts == null ? null : groupToggleContexts.get(new Integer(state));
    }

    public void setGroupToggleContext(int state, Object groupToggleContext)
    {
        if (groupToggleContexts == null)
            groupToggleContexts = new HashMap(4, 0.5f);
        // A null context is stored as a mapping rather than removing the entry.
        groupToggleContexts.put(new Integer(state), groupToggleContext);
    }

    //////////////////////////// Implements StatesI ////////////////////////////////

    /**
     * Returns the states 1, 2, 4, 8 and 16.
     */
    public int getHandledStates()
    {
        return 31;
    }

    public int getStateType(int state)
    {
        // Only single handled states are accepted; 2 gives 3 and the others give 1. A combined
        // mask such as 3, or an unhandled value such as 32, throws.
        switch(state)
        {
            case 1:
            case 4:
            case 8:
            case 16:
                return 1;
            case 2:
                return 3;
            default:
                throw new IllegalArgumentException("Wrong, unsupported or multiple states: " + state);
        }
    }

    public boolean isMultiState(int state)
    {
        // True for every value except 1, including unhandled ones such as 32.
        return state != 1;
    }

    public boolean isHandlingStates(int states)
    {
        // True only when every bit is handled: 5 gives true, 33 gives false, and 0 gives true.
        return (states & getHandledStates()) == states;
    }

    public int getSettableStates(int states)
    {
        // All or nothing: when enabled, the mask is returned unchanged; when disabled, 0 is
        // returned.
        return isEnabled() ? states : 0;
    }

    public boolean areStatesSet(int states, boolean all)
    {
        return this.states != null && this.states.areStatesSet(states, all);
    }

    public int[] getStateArray()
    {
        return this.states != null ? this.states.getStateArray() : EMPTY_STATE_ARRAY;
    }

    public boolean isAnyStateSet()
    {
        return this.states != null && this.states.isAnyStateSet();
    }

    public boolean isStateSet(int state)
    {
        return this.states != null && this.states.isStateSet(state);
    }

    public int getStatesSet()
    {
        return this.states != null ? this.states.getStatesSet() : 0;
    }

    /**
     * Sets or clears the states and fires a "states" property change if they changed.
     */
    public boolean setStates(int stateSet, boolean set)
    {
        // Captured before the change so the event carries the old mask.
        int oldStates = getStatesSet();

        if (this.states == null)
            this.states = new States();
        boolean changed = this.states.setStates(stateSet, set);

        // Dropping an empty States restores the rule that states is null when nothing is set.
        if (!this.states.isAnyStateSet())
            this.states = null;

        if (changed)
            propertyChange(new PropertyChangeEvent(this, "states", new Integer(oldStates),
                    new Integer(getStatesSet())));
        return changed;
    }

// -------------------------------------- Serialization ----------------------------------------

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only an exact DefaultActivity writes its XML here; subclasses write nothing in this
        // method.
        if (getClass() == DefaultActivity.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The decoded object is stored with IOUtil, and readResolve later returns it in place of
        // this instance.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
