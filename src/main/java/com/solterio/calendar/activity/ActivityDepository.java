package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.iofilter.ActivitySubscription;
import com.solterio.util.ListenerSet;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;
import com.solterio.util.filter.Filter;
import com.solterio.util.io.IOUtil;
import com.solterio.util.io.SafeXMLDecoder;

import java.beans.ExceptionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;

/**
 * A singleton (per context) central holding place for all Activities in use in the models set to this depository.
 * To store the list of activities on File or other storage mechanisms located outside of the JVM you can use
 * the following methods:
 * <ul>
 * <li> {@link #saveActivities} </li>
 * <li> {@link #loadActivities} </li>
 * </ul>
 */
public class ActivityDepository implements ActivityResolver, PropertyChangeListener  {
	
	private static final HashMap INSTANCES = new HashMap();
	private Logger logger = null;
	private Class enforceIdClass = null;

	private final ActivityList activities = new ActivityList(256);
	private final HashMap activityById = new HashMap(256, 0.5f);
	private final ArrayList subscriptions = new ArrayList();
	private ActivityResolver activityResolver = null;

	public final static String PROP_SUBSCR_ADDED = "subscription_added";
	public final static String PROP_SUBSCR_REMOVED = "subscription_removed";

	private final ListenerSet subscriptionListeners = new ListenerSet(PropertyChangeListener.class);
	private final ListenerSet propertyChangeListeners = new ListenerSet(PropertyChangeListener.class);
	private final ListenerSet depositoryListeners = new ListenerSet(TimeSpanListListener.class);

	/**
	 * Gets the single instance of a Depository for the default (<code>null</code>) context.
	 *
	 * @return the single <code>ActivityDepository</code> for the default context
	 */
	public final static ActivityDepository getInstance() {
		return getInstance(null);
	}

	/**
	 * Gets the single instance of a Depository for the given context.
	 * If no depository exists on the key a new one will be created.
	 * see {@link #removeInstance}.
	 *
	 * @param key the context
	 * @return the single Depository for the given key/context
	 */
	public final static ActivityDepository getInstance(String key) {
        synchronized(INSTANCES) {
		    ActivityDepository depository = (ActivityDepository) INSTANCES.get(key);
		    if(depository == null) {
			    depository = new ActivityDepository();
			    INSTANCES.put(key, depository);
            }
		    return depository;
        }
	}

	/**
	 *
	 * @param key a depository under a key previously returned by {@link #getInstance}
	 * @return <code>true</code> if key was found and removed <code>false</code> otherwise
	 */
	public static boolean removeInstance(String key) {
        synchronized(INSTANCES) {
    		ActivityDepository depository = (ActivityDepository) INSTANCES.remove(key);
	    	if(depository != null) {
		    	depository.dispose();
            }
    		return depository != null;
        }
	}


	/**
	 * Loads Activities from a <code>InputStream</code>. Then use the
	 * returned Activity array and use the
	 * {@link #addBrokedActivity} and possibly
	 * {@link #addSubscription} methods.
	 *
	 * @return <code>Activity</code> array containing all restored <code>Activity</code> objects.
	 * @throws IOException
	 */
	public synchronized static Activity[] loadActivities(InputStream is, ExceptionListener listener,
			boolean tryZipStream) throws IOException {

		FilterInputStream fis = IOUtil.bufferInputStream(is, 16 * 1024);
		if (IOUtil.isZippedStream(fis, tryZipStream)) {
			fis = IOUtil.getZipEntryStream(fis, "activityData");
			if (fis == null)
				throw new IOException("Zipped stream does not contain entry 'activityData'");

		}
		XMLDecoder decoder = SafeXMLDecoder.create(fis, listener, null);
		Activity[] activities = (Activity[]) decoder.readObject();
		decoder.close();
		return activities;
	}

	/**
	 * Saves activities (or parts thereof) stored in the Depository to an OutputStream.
	 * To only save a subset of all activities, put only these in an <code>Activity</code> array
	 * and send in.
	 * (Tip: Use the {@link #getActivities} method to get a list of all Activities in the Depository.)
	 *
	 * @throws IOException
	 */
	public static synchronized void saveActivities(Activity[] activities, OutputStream os,
			ExceptionListener listener, boolean zip) throws IOException {

		FilterOutputStream fos = IOUtil.bufferOutputStream(os, 16 * 1024);
		if (zip) {
			ZipOutputStream zip_out = new ZipOutputStream(fos);
			zip_out.setLevel(Deflater.BEST_COMPRESSION);
			zip_out.putNextEntry(new ZipEntry("activityData"));
			fos = zip_out;
		}
		IOUtil.writeXMLObject(fos, activities, listener);
	}

	public static void setDepository(String context, ActivityDepository depository) {
		if (depository == null)
			throw new IllegalArgumentException("Depository can't be null!");

        synchronized(INSTANCES) {
		    if (INSTANCES.containsKey(context))
			    throw new UnsupportedOperationException(
			            "ActivityDepository can't be changed after it has been created for a context!");

		    INSTANCES.put(context, depository);
        }
	}

	protected ActivityDepository() {
		AbstractActivity.addStaticPropertyChangeListener(this, true);
	}

	private void dispose() {
		AbstractActivity.removeStaticPropertyChangeListener(this);
		removeAllSubscriptions();
		removeAllBrokedActivities();
		setActivityResolver(null);
		setLogger(null);
	}

	/**
	 * Debugging method. Returns the class all Activity IDs will be assumed to have
	 * if the IDs should have the same class. If <code>enforceIDClass</code> is = null
	 * then there will be no restriction on which class can be used for Activity ID.
	 *
	 * @return <code>Class</code> that all IDs should have (or NULL if none)
	 */
	public Class getEnforceIDClass() {
		return enforceIdClass;
	}

	/**
	 * Set the class Activity IDs should have, otherwise a warning will be written to
	 * the log and an <code>IllegalArgumentException</code> thrown. If idClass is null then the IDs can be any class.
	 *
	 * @param idClass The class for IDs to be checked against
	 */
	public void setEnforceIDClass(Class idClass) {
		this.enforceIdClass = idClass;
	}

	/**
	 * Get a <code>Logger</code> to used for debugging purposes
	 *
	 * @return the <code>Logger</code> used for logging
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Sets a <code>Logger</code> to used for debugging purposes
	 *
	 * @param logger The <code>Logger</code> to set
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	private final void checkId(Object id) {
		if ((enforceIdClass != null && enforceIdClass != id.getClass()) || id == null || id instanceof Activity) {

			if (logger != null)
				logger.warning("Wrong ID Class: " + id.getClass() + ". Should be: " + enforceIdClass);

			throw new IllegalArgumentException("ID class type check failed. Id must be " + enforceIdClass
					+ ". " + id.getClass() + " sent in.");
		}
	}

	/**
	 * Get the Activity in the Depository for the given id.
	 *
	 * @param id
	 * @return the Activity set for the given id
	 */
	public Activity getActivity(Object id) {
		checkId(id);
		synchronized(activityById) {
		    return (Activity)activityById.get(id);
        }
	}

	/**
	 * @return an ActivityList with all Activities in the Depository
	 */
	public ActivityList getActivities() {
		synchronized(activityById) {
		    ActivityList activities2 = new ActivityList(activities.size());
		    activities2.addAll(activities);
		    return activities2;
        }
	}

	/**
	 * @return how many different <code>Activity</code> objects in Depository
	 */
	public int getBrokedActivityCount() {
		synchronized(activityById) {
    		return activities.size();
        }
	}

	/**
	 * @return the resolver set with {@link #setActivityResolver}, or <code>null</code> if none
	 */
	public ActivityResolver getActivityResolver() {
		return activityResolver;
	}

	/**
	 * If a resolve is required (meaning two Activities getting in same Depository having same ID)
	 * then the ActivityResolver set by this method is used. If NULL the default implementation
	 * (implemented here in this class) is used.
	 *
	 * @param activityResolver
	 */
	public void setActivityResolver(ActivityResolver activityResolver) {
		if (logger != null) logger.info("Changed Resolver.");
		this.activityResolver = activityResolver;
	}

	/**
	 *
	 * @return the to use <code>ActivityResolver</code>.
	 */
	public ActivityResolver getCurrentActivityResolver() {
		return activityResolver != null ? activityResolver : this;
	}

	/**
	 * This default resolver underlying structure is Activities, not model objects.
	 * The current activity gets the properties of the added one if that one is newer.
	 *
	 * @param currentActivity
	 * @param adding
	 * @param source
	 */
	public Activity resolve(Activity currentActivity, Activity adding, Object source) {
		if (logger != null)
			logger.finer("Resolving. current: " + currentActivity.getID() + ", adding: " + adding.getID() + ", adder: " + source);

		if (adding.getLastModified() > currentActivity.getLastModified()) {
			if (logger != null)
				logger.finer("Resolve result: Current Activity Updated.");

			currentActivity.setPropertiesSilent(adding.getProperties(), Boolean.TRUE);
		}
		else
			if (logger != null)
				logger.finer("Resolve result: Current Activity Unchanged since it is same or newer.");

		return currentActivity;
	}

	// Subscription Support
	/**
	 * Adds a <code>ActivitySubscription</code> to the Depository and notifies the subscription listeners.
	 *
	 * @param subscription
	 */
	public void addSubscription(ActivitySubscription subscription) {
		if (logger != null)
			logger.info("Adding Subscription: " + subscription);

		synchronized (subscriptions) {
			subscriptions.add(subscription);
		}
		fireSubscriptionChanged(new PropertyChangeEvent(this, PROP_SUBSCR_ADDED, subscription, null));
	}

	/**
	 * Removes a <code>ActivitySubscription</code> from the Depository and notifies the subscription listeners.
	 *
	 * @param subscription
	 */
	public void removeSubscription(ActivitySubscription subscription) {
		if (logger != null)
			logger.info("Removing Subscription: " + subscription);

		synchronized (subscriptions) {
			subscriptions.remove(subscription);
		}
		fireSubscriptionChanged(new PropertyChangeEvent(this, PROP_SUBSCR_REMOVED, subscription, null));
	}

	/**
	 * Removes all subscriptions from the Depository without notifying the subscription listeners.
	 */
	public void removeAllSubscriptions() {
		if (logger != null)
			logger.info("Removing all Subscriptions");

		synchronized (subscriptions) {
			while (subscriptions.size() > 0)
				subscriptions.remove(0);
		}
	}

	/**
	 * Removes all <code>ActivitySubscriptions</code> in the Depository for that specific
	 * source model.
	 *
	 * @param source
	 */
	public void removeSubscriptions(Object source) {

		ArrayList toRemove = new ArrayList(4);
		synchronized (subscriptions) {
			int count = subscriptions.size();
			for (int i = 0; i < count; i++) {
				ActivitySubscription as = (ActivitySubscription) subscriptions.get(i);
				if (as.getSource() == source)
					toRemove.add(as);

			}
		}

		int count = toRemove.size();
		for (int i = 0; i < count; i++) {
			removeSubscription((ActivitySubscription) toRemove.get(i));
		}
	}

	/**
	 * Gets a list with all current subscriptions in the Depository.
	 * @return All <code>ActivitySubscriptions</code> set in the Depository
	 */
	public ActivitySubscription[] getSubscriptions() {
		synchronized (subscriptions) {
			return (ActivitySubscription[]) subscriptions.toArray(new ActivitySubscription[subscriptions.size()]);
		}
	}

	public TimeSpanList[] getActivityViewLists(JComponent context, InteractionListener listener, DateRangeI currentRange) {
		synchronized (activityById) {
			return activities.getActivityViewLists(context, listener, currentRange);
		}
	}

	public TimeSpanList[] getActivityViewLists(JComponent context, InteractionListener listener, DateRangeI currentRange,
			Filter filter) {
		synchronized (activityById) {
			return activities.getActivityViewLists(context, listener, currentRange, filter);
		}
	}

	public TimeSpanList getActivityViews(JComponent context, InteractionListener listener, DateRangeI currentRange, Filter filter) {
		synchronized (activityById) {
			return activities.getActivityViews(context, listener, currentRange, filter);
		}
	}

	/**
	 * @param activities
	 * @param source
	 */
	public void addBrokedActivities(Collection activities, Object source) {
		addBrokedActivities(activities, source, 0);
	}

	/**
	 * @param activities
	 * @param source
	 * @param state
	 */
	public void addBrokedActivities(Collection activities, Object source, int state) {
		for (Iterator it = activities.iterator(); it.hasNext();) {
			Activity ad = (Activity) it.next();
			addBrokedActivity(ad, source, state);
		}
	}

	/**
	 * @param activity
	 * @param source
	 */
	public void addBrokedActivity(Activity activity, Object source) {
		addBrokedActivity(activity, source, 0);
	}

	/**
	 * Adds the activity, or lets the current resolver resolve the conflict if an activity
	 * with the same ID is already in the Depository.
	 *
	 * @param activity
	 * @param source
	 * @param state the event type to fire, -1 for no event
	 */
	public void addBrokedActivity(Activity activity, Object source, int state) {
		Object id = activity.getID();
		if (logger != null)
			logger.fine("Adding: " + id + " with event type: " + state);

		checkId(id);
		Activity currentActivity;
		synchronized (activityById) {
			currentActivity = (Activity) activityById.get(id);
			if (currentActivity == null) {
				activityById.put(id, activity);
				activities.add(activity);
			}
		}

		if (currentActivity == null) {
			fireDepositoryChanged(activity, source, state);

		} else { // resolve
			if (logger != null)
				logger.fine("Calling the Resolver to resolve Add conflict.");

			Activity resolved = getCurrentActivityResolver().resolve(currentActivity, activity, source);
			if (resolved != null && resolved != currentActivity) {
				removeBrokedActivity(currentActivity, -1);

				if (resolved != null) {
					synchronized (activityById) {
						activityById.put(id, resolved);
						activities.add(resolved);
					}
					if (state != -1)
						fireDepositoryChanged(activity, source, 2);
				}
			}
		}
	}

	/**
	 *
	 * @param activity
	 * @return <code>true</code> if the activity was removed
	 */
	public boolean removeBrokedActivity(Activity activity) {
		return removeBrokedActivity(activity, 1);
	}

	/**
	 *
	 * @param activity
	 * @param state the event type to fire, -1 for no event
	 * @return <code>true</code> if the activity was removed
	 */
	public boolean removeBrokedActivity(Activity activity, int state) {
		return removeBrokedActivityById(activity.getID(), state) != null;
	}

	/**
	 *
	 * @param id
	 * @return the removed Activity or <code>null</code> if none
	 */
	public Activity removeBrokedActivityById(Object id) {
		return removeBrokedActivityById(id, 1);
	}

	/**
	 *
	 * @param id
	 * @param state the event type to fire, -1 for no event
	 * @return the removed Activity or <code>null</code> if none
	 */
	public Activity removeBrokedActivityById(Object id, int state) {
		checkId(id);
		Activity activity = null;

		if (logger != null && !activityById.containsKey(id))
			logger.fine("Removing: " + id);

		synchronized (activityById) {
			activity = (Activity) activityById.remove(id);
			if (activity != null)
				activities.remove(activity);
		}

		if (activity != null) {
			if (state != -1)
				fireDepositoryChanged(activity, null, state);
		} else {
			if (logger != null)
				logger.finer("Tried to Remove Activity not in depository: " + id);
		}
		return activity;
	}

	/**
	 * @param activities
	 */
	public void removeBrokedActivities(Collection activities) {
		removeBrokedActivities(activities, 1);
	}

	/**
	 * @param activities
	 * @param state
	 */
	public void removeBrokedActivities(Collection activities, int state) {
		for (Iterator it = activities.iterator(); it.hasNext();) {
			Activity da = (Activity) it.next();
			removeBrokedActivity(da, state);
		}
	}

	/**
	 * Clears all Activities from the depository.
	 */
	public void removeAllBrokedActivities() {
		TimeSpan[] dr;
		synchronized (activityById)
		{
			if(activityById.size() == 0)
				return;
			dr = activities.toArray();
		    activityById.clear();
			activities.clear(256);
		}

		fireDepositoryChanged(dr, null, 1);
	}

	/**
	 * Creates a new fixed-size List with the Activities in the Depository.
	 */
	public List getBrokedActivities() {
		synchronized (activityById) {
			return Arrays.asList(activities.toArray());
		}
	}

	public void addSubscriptionListener(PropertyChangeListener listener) {
		addSubscriptionListener(listener, false);
	}

	public void addSubscriptionListener(PropertyChangeListener listener, boolean weak) {
		subscriptionListeners.add(listener, weak);
	}

	public void removeSubscriptionListener(PropertyChangeListener listener) {
		subscriptionListeners.remove(listener);
	}

	private void fireSubscriptionChanged(PropertyChangeEvent event) {
		subscriptionListeners.fireEvent(event);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		addPropertyChangeListener(listener, false);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener, boolean weak) {
		propertyChangeListeners.add(listener, weak);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.remove(listener);
	}

	// From PropertyChangeListener bound to AbstractActivity
	public void propertyChange(PropertyChangeEvent e) {
		if (propertyChangeListeners.size() > 0) {

			Object source = e.getSource();
			if (source instanceof Activity) {

				Activity activity = (Activity) source;
				if (activityById.containsKey(activity.getID())) {
					propertyChangeListeners.fireEvent(e);
				}
			}
		}
	}

	public void addDepositoryListener(TimeSpanListListener listener) {
		addDepositoryListener(listener, false);
	}

	public void addDepositoryListener(TimeSpanListListener listener, boolean weak) {
		depositoryListeners.add(listener, weak);
	}

	public void removeDepositoryListener(TimeSpanListListener listener) {
		depositoryListeners.remove(listener);
	}

	public void fireDepositoryChanged(Activity activity, Object source, int state) {

		if (depositoryListeners.size() > 0) {
			ImmutableDateRange range = (ImmutableDateRange) activity.getProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE);
			TimeSpanListEvent ev =  new TimeSpanListEvent(activities,
					state, new TimeSpan[] {activity}, range);
			depositoryListeners.fireEvent(ev);
		}
	}

	public void fireDepositoryChanged(TimeSpan activities[], Object source, int state) {

		if (depositoryListeners.size() > 0) {
			TimeSpanListEvent ev = new TimeSpanListEvent(this.activities, state, activities);
			depositoryListeners.fireEvent(ev);
		}
	}

	public void addActivityListListener(TimeSpanListListener listener, boolean weak) {
		activities.addTimeSpanListListener(listener, weak);
	}

	public void removeActivityListListener(TimeSpanListListener listener) {
		activities.removeTimeSpanListListener(listener);
	}

	public void fireManualDepositoryListChanged(TimeSpan[] tsOld, int timeSpanListEventType, DateRangeI affectedRange) {
		activities.fireDepositoryListChanged(tsOld, timeSpanListEventType, affectedRange);
	}
}
