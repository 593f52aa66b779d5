package com.solterio.dbconnect;

import com.solterio.dbconnect.actions.DataAction;
import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.ListenerSet;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Keeps objects in memory in step with a {@link DataProvider}. Its own thread
 * <ul>
 * <li>first reads all objects, and until that succeeds tries again at every poll,</li>
 * <li>polls the provider every poll interval for what other clients changed and puts that into
 * memory on the event dispatch thread (leaving out the objects changed in memory since the read
 * began or whose changes were still queued then: memory holds the newer state of those),</li>
 * <li>runs the queued {@link DataAction}s in turn: the inserts, updates and deletes made in memory
 * (queued only while auto write is on) and any actions added with {@link #addDataAction}.</li>
 * </ul>
 * An action runs no sooner than the action delay after it was queued. While paused no action runs,
 * but polling goes on. With a coalescing mode other than {@link #COALESCE_NONE} an insert, update
 * or delete is merged with an earlier queued one on the same object: insert+update gives the insert
 * with the new data, update+update the later update, update+delete the delete, insert+delete
 * nothing at all. {@link #COALESCE_ADJACENT} merges only with the last action in the queue,
 * {@link #COALESCE_REORDER} with the last queued action on the same object wherever it is (the
 * merged action keeps the earlier place, so the writes of different objects may change order).
 */
public abstract class DataSynchronizer
{
	public static final int COALESCE_NONE = 1500;
	public static final int COALESCE_ADJACENT = 1501;
	public static final int COALESCE_REORDER = 1502;

	private static int threadCount = 0;

	private final DataProvider dataProvider;
	private final Object lock = new Object();
	/** Queued actions, each in a QueuedAction. */
	private final LinkedList queue = new LinkedList();
	private final ListenerSet exceptionListeners = new ListenerSet(ExceptionListener.class);
	private final Thread thread;

	private boolean autoWrite = false;
	private boolean paused = false;
	private boolean shutdown = false;
	private boolean loaded = false;
	private boolean pollRequested = false;
	private int flushing = 0;
	private boolean actionRunning = false;
	private int pollInterval = 1000;
	private int actionDelay = 0;
	private int coalescingMode = COALESCE_NONE;
	private long lastPoll = 0;
	/** Counts resets, so a load started before a reset is not taken as done. */
	private int generation = 0;
	/**
	 * For each read not yet put into memory, the IDs of the objects queued when it began or since.
	 * Guarded by itself, so that the event dispatch thread never waits for the lock. Each set is a
	 * synchronized one, since the data provider reads it while the read runs.
	 */
	private final List readsInFlight = new LinkedList();
	/** The message of the last failed poll, null after a successful one. Used by the thread only. */
	private String lastPollFailure = null;

	private volatile Logger logger = null;
	/** The thread putting read data into memory; changes it makes are not written back. */
	private volatile Thread applyingThread = null;

	protected DataSynchronizer(DataProvider dataProvider)
	{
		this.dataProvider = dataProvider;
		// Guarded by the class lock because synchronizers may be built on several threads. The
		// name is the simple class name and a count, e.g. "Foo-3".
		synchronized (DataSynchronizer.class) {
			thread = new Thread(new Runnable() {
				public void run() {
					runLoop();
				}
			}, getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + "-" + (++threadCount));
		}
		// A daemon thread does not keep the JVM running. Actions not flushed by then are not
		// written.
		thread.setDaemon(true);
	}

	/**
	 * Starts the thread. Called by the subclass constructors once they are set up.
	 */
	protected final void start()
	{
		// Kept out of the constructor so the thread does not call the abstract methods before the
		// subclass has set itself up.
		thread.start();
	}

	public DataProvider getDataProvider()
	{
		return dataProvider;
	}

	/**
	 * @param logger the logger for the queue and the polls, or null
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void addExceptionListener(ExceptionListener l)
	{
		exceptionListeners.add(l, false);
	}

	private boolean isAutoWrite()
	{
		synchronized (lock) {
			return autoWrite;
		}
	}

	/**
	 * @param autoWrite <code>true</code> to queue the changes made in memory for writing. Changes
	 * made while it is off are not written.
	 */
	public void setAutoWrite(boolean autoWrite)
	{
		synchronized (lock) {
			this.autoWrite = autoWrite;
		}
		log("Auto write " + (autoWrite ? "on." : "off."));
	}

	/**
	 * @param paused <code>true</code> stops running queued actions; they stay in the queue
	 * @return the paused state before this call
	 */
	public boolean setPaused(boolean paused)
	{
		boolean old;
		synchronized (lock) {
			old = this.paused;
			this.paused = paused;
			lock.notifyAll();
		}
		if (old != paused)
			log(paused ? "Queue paused." : "Queue resumed.");
		return old;
	}

	/**
	 * @param millis the time between polls. 0 turns polling off; {@link #schedulePoll()} still polls.
	 */
	public void setPollInterval(int millis)
	{
		synchronized (lock) {
			// A negative value becomes 0, which turns polling off.
			pollInterval = Math.max(0, millis);
			lock.notifyAll();
		}
		log("Poll interval " + millis + " ms.");
	}

	/**
	 * @param millis how long a queued action waits before it runs
	 */
	public void setActionDelay(int millis)
	{
		synchronized (lock) {
			actionDelay = Math.max(0, millis);
			lock.notifyAll();
		}
		log("Action delay " + millis + " ms.");
	}

	/**
	 * @param mode {@link #COALESCE_NONE}, {@link #COALESCE_ADJACENT} or {@link #COALESCE_REORDER}
	 */
	public void setCoalescingMode(int mode)
	{
		if (mode != COALESCE_NONE && mode != COALESCE_ADJACENT && mode != COALESCE_REORDER)
			throw new IllegalArgumentException("Unknown coalescing mode: " + mode);
		synchronized (lock) {
			coalescingMode = mode;
		}
		log("Coalescing mode " + (mode == COALESCE_NONE ? "None." : mode == COALESCE_ADJACENT ? "Adjacent." : "Reorder."));
	}

	/**
	 * @return the number of actions waiting in the queue
	 */
	public int getQueueLength()
	{
		synchronized (lock) {
			return queue.size();
		}
	}

	/**
	 * Makes the thread poll as soon as it can.
	 */
	public void schedulePoll()
	{
		synchronized (lock) {
			pollRequested = true;
			lock.notifyAll();
		}
	}

	/**
	 * Drops the queued actions and what is known of the stored data, and reads all objects again.
	 */
	public void reset()
	{
		int dropped;
		synchronized (lock) {
			dropped = queue.size();
			queue.clear();
			loaded = false;
			pollRequested = true;
			generation++;
			lock.notifyAll();
		}
		log("Reset. " + dropped + " queued actions dropped, reloading.");
	}

	/**
	 * Queues an action.
	 */
	public void addDataAction(DataAction action)
	{
		queueAction(action);
	}

	/**
	 * Runs all queued actions now, whatever the action delay or pause, and waits until they are done.
	 * Changes made in memory that are still waiting on the event dispatch thread are queued first.
	 */
	public void flush()
	{
		flush(0);
	}

	/**
	 * Flushes, waiting at most <code>maxMillis</code>, then stops the thread and stops listening to
	 * the changes in memory.
	 *
	 * @param maxMillis the longest time to wait for the flush and for the thread to end
	 * @return <code>true</code> if the queue was emptied
	 */
	public boolean flushAndShutdown(int maxMillis)
	{
		// At least 1, since 0 means no limit to flush(long).
		boolean flushed = flush(Math.max(1, maxMillis));
		synchronized (lock) {
			shutdown = true;
			lock.notifyAll();
		}
		try {
			if (Thread.currentThread() != thread)
				thread.join(Math.max(1, maxMillis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeChangeListeners();
		log("Shut down." + (flushed ? "" : " Actions left unwritten: " + getQueueLength()));
		return flushed;
	}

	/**
	 * @param maxMillis 0 for no limit
	 * @return <code>true</code> if the queue was emptied
	 */
	private boolean flush(long maxMillis)
	{
		// Lets every event already posted to the event dispatch thread run first, so changes made
		// in memory there are queued before the wait begins. On that thread it is skipped, since
		// invokeAndWait can not be called from it.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
					}
				});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				// The empty runnable throws nothing.
			}
		}

		long end = System.currentTimeMillis() + maxMillis;
		log("Flushing " + getQueueLength() + " actions.");
		synchronized (lock) {
			// Checked after the invokeAndWait so the lock is not held while waiting for the event
			// dispatch thread. From the synchronizer's own thread the wait could never end, since
			// the action that called it holds actionRunning.
			if (Thread.currentThread() == thread)
				throw new IllegalStateException("flush() can not be called from an action.");
			// A count, so that several callers may flush at once. While it is above 0, pause and
			// action delay are ignored.
			flushing++;
			lock.notifyAll();
			try {
				while ((!queue.isEmpty() || actionRunning) && !shutdown && thread.isAlive()) {
					// A wait of 0 waits without limit.
					long wait = maxMillis > 0 ? end - System.currentTimeMillis() : 0;
					if (maxMillis > 0 && wait <= 0)
						break;
					lock.wait(wait);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				flushing--;
			}
			return queue.isEmpty() && !actionRunning;
		}
	}

	// ------------------------------------------ Queue -------------------------------------------

	/**
	 * Queues the insert of an object created in memory, if auto write is on.
	 */
	protected void queueInsert(Object id, Map properties)
	{
		if (isWriting())
			queueAction(createAction(DataAction.INSERT, id, properties));
	}

	/**
	 * Queues the update of an object changed in memory, if auto write is on.
	 */
	protected void queueUpdate(Object id, Map properties)
	{
		if (isWriting())
			queueAction(createAction(DataAction.UPDATE, id, properties));
	}

	/**
	 * Queues the delete of an object deleted in memory, if auto write is on.
	 */
	protected void queueDelete(Object id)
	{
		if (isWriting())
			queueAction(createAction(DataAction.DELETE, id, null));
	}

	/**
	 * @return <code>true</code> if changes made in memory now are to be written: auto write is on
	 * and the change is not the synchronizer's own putting of read data into memory
	 */
	protected boolean isWriting()
	{
		// During the apply, applyingThread is the event dispatch thread, so changes that the apply
		// itself makes in memory are not queued.
		return Thread.currentThread() != applyingThread && isAutoWrite();
	}

	private void queueAction(DataAction action)
	{
		synchronized (lock) {
			if (shutdown) {
				warn("Shut down; action not queued: " + action, null);
				return;
			}
			// The lock is taken before readsInFlight, never the other way round. Every read still
			// running gets this ID, so its data for this object is left out and does not overwrite
			// the newer state in memory.
			synchronized (readsInFlight) {
				for (Iterator it = readsInFlight.iterator(); it.hasNext() && action.getID() != null;)
					((Set) it.next()).add(action.getID());
			}

			if (coalescingMode != COALESCE_NONE && isCoalescable(action)) {
				ListIterator it = queue.listIterator(queue.size());
				while (it.hasPrevious()) {
					QueuedAction earlier = (QueuedAction) it.previous();
					// The ID is not null here, since isCoalescable checks it.
					if (isCoalescable(earlier.action) && earlier.action.getID().equals(action.getID())) {
						int merged = coalesce(earlier.action.getType(), action.getType());
						// The new action is queued at the end, after the earlier one. For example,
						// a delete followed by an insert of the same ID stays two actions.
						if (merged == -2)
							break;
						// An insert followed by a delete: the insert is removed and the delete is
						// not queued.
						if (merged == -1) {
							it.remove();
							finer("Coalesced " + earlier.action + " and " + action + " to nothing. Queue length: " + queue.size());
						} else {
							// The merged action takes the later data. It keeps the earlier
							// action's place and queue time, so the action delay counts from the
							// earlier queuing.
							DataAction result = createAction(merged, action.getID(), merged == DataAction.DELETE ? null : action.getData());
							finer("Coalesced " + earlier.action + " and " + action + " to " + result + ". Queue length: " + queue.size());
							earlier.action = result;
						}
						lock.notifyAll();
						return;
					}
					// Adjacent mode compares only the last queued action. Reorder mode stops at
					// the first action on the same ID.
					if (coalescingMode == COALESCE_ADJACENT)
						break;
				}
			}

			queue.addLast(new QueuedAction(action, System.currentTimeMillis()));
			finer("Queued " + action + ". Queue length: " + queue.size());
			lock.notifyAll();
		}
	}

	private static boolean isCoalescable(DataAction action)
	{
		int type = action.getType();
		return action.getID() != null && (type == DataAction.INSERT || type == DataAction.UPDATE || type == DataAction.DELETE);
	}

	/**
	 * @return the type of the merged action, -1 if the two cancel out, -2 if they can not be merged
	 */
	static int coalesce(int earlierType, int laterType)
	{
		switch (earlierType) {
			case DataAction.INSERT:
				// An insert followed by a second insert becomes one insert with the later data.
				return laterType == DataAction.UPDATE || laterType == DataAction.INSERT ? DataAction.INSERT : -1;
			case DataAction.UPDATE:
				return laterType == DataAction.UPDATE ? DataAction.UPDATE : laterType == DataAction.DELETE ? DataAction.DELETE : -2;
			case DataAction.DELETE:
				return laterType == DataAction.DELETE ? DataAction.DELETE : -2;
			default:
				return -2;
		}
	}

	private DataAction createAction(int type, Object id, Object data)
	{
		switch (type) {
			case DataAction.INSERT:
				return new DataAction(type, id, data) {
					public void doAction(DataProvider dataProvider) throws Exception {
						dataProvider.insert((Map) getData());
					}
				};
			case DataAction.UPDATE:
				return new DataAction(type, id, data) {
					public void doAction(DataProvider dataProvider) throws Exception {
						// A dropped update is followed by a poll, so the stored version reaches
						// memory soon.
						if (!dataProvider.update((Map) getData()))
							schedulePoll();
					}
				};
			default:
				return new DataAction(type, id, data) {
					public void doAction(DataProvider dataProvider) throws Exception {
						dataProvider.delete(getID());
					}
				};
		}
	}

	// ------------------------------------------ Thread -------------------------------------------

	private void runLoop()
	{
		while (true) {
			DataAction action = null;
			boolean poll = false;
			boolean load = false;
			Set changedIDs = null;
			int gen;

			synchronized (lock) {
				while (true) {
					if (shutdown)
						return;

					long now = System.currentTimeMillis();
					long nextPoll = pollInterval > 0 ? lastPoll + pollInterval : Long.MAX_VALUE;
					// A poll runs before any due action. Until a readAll succeeds, every poll is a
					// full load.
					if (pollRequested || now >= nextPoll) {
						poll = true;
						load = !loaded;
						pollRequested = false;
						lastPoll = now;
						// Synchronized because the data provider reads this set while queueAction
						// adds to it on other threads.
						changedIDs = Collections.synchronizedSet(new HashSet());
						for (Iterator it = queue.iterator(); it.hasNext();) {
							Object id = ((QueuedAction) it.next()).action.getID();
							if (id != null)
								changedIDs.add(id);
						}
						// Registered before the lock is released, so an action queued while the
						// read runs is added to this set too.
						synchronized (readsInFlight) {
							readsInFlight.add(changedIDs);
						}
						break;
					}

					long nextAction = Long.MAX_VALUE;
					if (!queue.isEmpty() && (!paused || flushing > 0)) {
						QueuedAction first = (QueuedAction) queue.getFirst();
						// While flushing, the first action runs at once, whatever the pause or
						// delay.
						nextAction = flushing > 0 ? now : first.time + actionDelay;
						if (now >= nextAction) {
							action = ((QueuedAction) queue.removeFirst()).action;
							actionRunning = true;
							break;
						}
					}

					long next = Math.min(nextPoll, nextAction);
					try {
						// At least 1 ms, since wait(0) would wait without limit. 0 is used only
						// when neither a poll nor an action is due.
						lock.wait(next == Long.MAX_VALUE ? 0 : Math.max(1, next - now));
					} catch (InterruptedException e) {
						return;
					}
				}
				gen = generation;
			}

			if (poll) {
				poll(load, gen, changedIDs);
				synchronized (lock) {
					// Set again after the read, so the interval counts from the end of a poll.
					// Because of this, a slow read does not start the next poll at once.
					lastPoll = System.currentTimeMillis();
				}
			} else {
				try {
					action.doAction(dataProvider);
					fine("Done: " + action + ". Queue length: " + getQueueLength());
				} catch (Throwable t) {
					warn("Failed: " + action + ": " + t, t);
				} finally {
					synchronized (lock) {
						actionRunning = false;
						lock.notifyAll();
					}
				}
			}
		}
	}

	/**
	 * @param changedIDs the IDs of the objects queued when the read began, which gets those queued
	 * later added; their read data is not put into memory
	 */
	private void poll(boolean load, int gen, Set changedIDs)
	{
		boolean applying = false;
		try {
			if (load) {
				List rows = dataProvider.readAll();
				synchronized (lock) {
					// A reset during the read bumps generation. loaded then stays false, and the
					// next poll reads all objects again.
					if (gen == generation)
						loaded = true;
				}
				fine("Loaded " + rows.size() + " objects.");
				applyLater(rows, null, changedIDs);
				applying = true;
			} else {
				Map changes = dataProvider.readChanges(changedIDs);
				if (changes.isEmpty()) {
					finest("Polled, no changes.");
				} else {
					fine("Polled, " + changes.size() + " objects changed by others: " + changes.keySet());
					applyLater(null, changes, changedIDs);
					applying = true;
				}
			}
			lastPollFailure = null;
		} catch (Throwable t) {
			String msg = (load ? "Load" : "Poll") + " failed: " + t;
			// A failure that repeats at every poll (such as missing tables) is reported once.
			if (msg.equals(lastPollFailure)) {
				finest(msg);
			} else {
				lastPollFailure = msg;
				warn(msg, t);
			}
		} finally {
			// Once data is handed to the event dispatch thread, that thread ends the read. IDs
			// queued until the data is put into memory are then still left out.
			if (!applying)
				endRead(changedIDs);
		}
	}

	private void endRead(Set changedIDs)
	{
		synchronized (readsInFlight) {
			for (Iterator it = readsInFlight.iterator(); it.hasNext();) {
				// Compared by identity, since two sets of the same IDs are equal but belong to
				// different reads.
				if (it.next() == changedIDs)
					it.remove();
			}
		}
	}

	private void applyLater(final List rows, final Map changes, final Set changedIDs)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// From here on, changes made in memory come after the read data, so the read no
				// longer needs to collect IDs.
				endRead(changedIDs);
				// Restored afterwards, in case this apply runs inside another one.
				Thread previous = applyingThread;
				applyingThread = Thread.currentThread();
				try {
					if (rows != null) {
						List unchanged = new ArrayList(rows.size());
						for (Iterator it = rows.iterator(); it.hasNext();) {
							Map row = (Map) it.next();
							if (!changedIDs.contains(dataProvider.getID(row)))
								unchanged.add(row);
						}
						applyLoaded(unchanged);
					} else {
						// Keeps the order of the changes.
						Map unchanged = new LinkedHashMap();
						for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
							Map.Entry e = (Map.Entry) it.next();
							if (!changedIDs.contains(e.getKey()))
								unchanged.put(e.getKey(), e.getValue());
						}
						if (!unchanged.isEmpty())
							applyChanges(unchanged);
					}
				} catch (RuntimeException e) {
					warn("Could not put the read data into memory: " + e, e);
				} finally {
					applyingThread = previous;
				}
			}
		});
	}

	/**
	 * Puts all objects read into memory. Called on the event dispatch thread; the changes made are
	 * not written back.
	 *
	 * @param rows property maps
	 */
	protected abstract void applyLoaded(List rows);

	/**
	 * Puts the objects other clients changed into memory, and removes the ones they deleted. Called
	 * on the event dispatch thread; the changes made are not written back.
	 *
	 * @param changes ID to property map, or to null for a deleted object
	 */
	protected abstract void applyChanges(Map changes);

	/**
	 * Stops listening to the changes in memory.
	 */
	protected abstract void removeChangeListeners();

	// ------------------------------------------ Logging -------------------------------------------

	protected void log(String msg)
	{
		fine(msg);
	}

	private void fine(String msg)
	{
		Logger l = logger;
		if (l != null)
			l.fine(msg);
	}

	private void finer(String msg)
	{
		Logger l = logger;
		if (l != null)
			l.finer(msg);
	}

	private void finest(String msg)
	{
		Logger l = logger;
		if (l != null)
			l.finest(msg);
	}

	/**
	 * Logs a warning and tells the exception listeners.
	 */
	protected void warn(String msg, Throwable t)
	{
		Logger l = logger;
		if (l != null)
			l.warning(msg);
		if (t != null) {
			// ExceptionEvent takes an Exception, so an Error is wrapped.
			Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
			ExceptionEvent ev = new ExceptionEvent(this, msg, e);
			for (Iterator it = exceptionListeners.iterator(); it.hasNext();)
				((ExceptionListener) it.next()).exceptionThrown(ev);
		}
	}

	private static class QueuedAction
	{
		private DataAction action;
		private final long time;

		QueuedAction(DataAction action, long time)
		{
			this.action = action;
			this.time = time;
		}
	}
}
