package com.solterio.dbconnect;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the activities of an {@link ActivityDepository} in step with a {@link DataProvider}.
 * <p>
 * What is written: an activity added to the depository with the event type {@link #ADDED_CREATED}
 * is inserted, one removed with {@link #REMOVED_DELETED} is deleted, and a change of a stored
 * property of an activity in the depository is an update (changes such as the selection states
 * are not). Activities added or removed with other types (such as
 * 0 and 1, which the synchronizer uses itself for what it reads) only change memory.
 */
public class ActivityDataSynchronizer extends DataSynchronizer
{
	/** Depository event type of a newly created activity, written as an insert (as CategoryStructureEvent.ADDED_CREATED). */
	public static final int ADDED_CREATED = 3;
	/** Depository event type of a deleted activity, written as a delete (as CategoryStructureEvent.REMOVED_DELETED). */
	public static final int REMOVED_DELETED = 4;

	/** Event type used for activities read from the provider. */
	private static final int ADDED = 0;
	/** Event type used for activities other clients deleted. */
	private static final int REMOVED = 1;

	/**
	 * Activities read from the provider are added with ADDED and deleted ones removed with
	 * REMOVED, so this listener ignores them and nothing read is written back.
	 */
	private final ActivityDepository depository;

	private final TimeSpanListListener depositoryListener = new TimeSpanListListener() {
		public void timeSpanListChanged(TimeSpanListEvent e) {
			int type = e.getType();
			if (type != ADDED_CREATED && type != REMOVED_DELETED)
				return;

			TimeSpan[] spans = e.getTimeSpans();
			// A null span array is treated as empty, and spans that are not activities are
			// skipped.
			for (int i = 0; spans != null && i < spans.length; i++) {
				if (spans[i] instanceof Activity) {
					Activity activity = (Activity) spans[i];
					if (type == ADDED_CREATED)
						queueInsert(activity.getID(), activity.getProperties());
					else
						queueDelete(activity.getID());
				}
			}
		}
	};

	private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			Activity activity = (Activity) e.getSource();
			String name = e.getPropertyName();
			// A null property name counts as a change of all properties, so the whole activity is
			// written. Activities without an ID are never queued.
			if (activity.getID() != null && (name == null || getDataProvider().isStoredProperty(name)))
				queueUpdate(activity.getID(), activity.getProperties());
		}
	};

	/**
	 * Creates the synchronizer and starts its thread, which first reads all activities.
	 *
	 * @param dataProvider the provider of the activity table
	 * @param depositoryContext the context of the depository, see {@link ActivityDepository#getInstance(String)}
	 */
	public ActivityDataSynchronizer(DataProvider dataProvider, String depositoryContext)
	{
		super(dataProvider);
		depository = ActivityDepository.getInstance(depositoryContext);
		depository.addDepositoryListener(depositoryListener, false);
		depository.addPropertyChangeListener(propertyListener, false);
		// The thread starts last because its first read adds to the depository, and the depository
		// and listeners must already be set.
		start();
	}

	protected void applyLoaded(List rows)
	{
		for (Iterator it = rows.iterator(); it.hasNext();)
			applyRow((Map) it.next());
	}

	protected void applyChanges(Map changes)
	{
		for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// A null value means the row is gone. Using REMOVED rather than REMOVED_DELETED keeps
			// the delete from being written back.
			if (e.getValue() == null)
				depository.removeBrokedActivityById(e.getKey(), REMOVED);
			else
				applyRow((Map) e.getValue());
		}
	}

	private void applyRow(Map row)
	{
		Object id = getDataProvider().getID(row);
		Long lastModified = (Long) row.get(AbstractActivity.PROP_LAST_MODIFIED_MILLIS);
		try {
			Activity activity = depository.getActivity(id);
			if (activity == null) {
				activity = new DefaultActivity(row);
				if (lastModified != null)
					activity.setLastModified(lastModified.longValue());
				// ADDED, not ADDED_CREATED, so the depository listener does not queue an insert of
				// a row that came from the provider.
				depository.addBrokedActivity(activity, this, ADDED);
			} else {
				// Read values are put over the current properties, so properties missing from the
				// row keep their values.
				Map props = activity.getProperties();
				props.putAll(row);
				activity.setPropertiesSilent(props, Boolean.TRUE);
				if (lastModified != null)
					activity.setLastModified(lastModified.longValue());
			}
		} catch (RuntimeException e) {
			// A row that fails is logged and skipped, so the rest of the rows are still applied.
			warn("Activity " + id + " could not be read: " + e, e);
		}
	}

	protected void removeChangeListeners()
	{
		depository.removeDepositoryListener(depositoryListener);
		depository.removePropertyChangeListener(propertyListener);
	}
}
