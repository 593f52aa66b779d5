/*
 * Presents an Activity inside a Swing component, holding the container and interaction listener
 * only through weak references while the model is held strongly. The view's date range is the one
 * given at construction, or the model's base range when none was given, and it can be read but not
 * written through the view. Property and category calls go straight to the model. Interactors and
 * the paint object are caches that invalidate and dispose reset to null, and views sort by start,
 * then end, then the model's identity hash.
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

public abstract class AbstractActivityView implements ActivityView
{
	/**
	 * Weak, so a discarded container can be collected; getContainer then returns null.
	 */
	private final WeakReference containerRef;
	private WeakReference listenerRef;
	private Activity model;
	/**
	 * Null makes the view follow the model's base range, read again on every call.
	 */
	private final ImmutableDateRange viewDateRange;
	/**
	 * Caches set from outside; invalidate clears them together with the paint object.
	 */
	private Interactor[] interactors = null;
	private Object paintObject;

	protected AbstractActivityView(JComponent container, Activity model, InteractionListener listener)
	{
		// Passing null makes the view follow the model's own range.
		this(container, model, listener, null);
	}

	protected AbstractActivityView(JComponent container, Activity model, InteractionListener listener, ImmutableDateRange viewDateRange)
	{
		containerRef = new WeakReference(container);
		this.model = model;
		listenerRef = new WeakReference(listener);
		this.viewDateRange = viewDateRange;
	}


	//------------------------------------------------------------------------
	public void dispose()
	{
		// After dispose, getContainer and getInteractionListener return null, but the model stays
		// referenced.
		containerRef.clear();
		listenerRef.clear();

		setInteractors(null);
		setPaintObject(null);
	}

	//------------------------------------------------------------------------
	public void invalidate()
	{
		setPaintObject(null);
		setInteractors(null);
	}


	//------------------------------------------------------------------------
	public ImmutableDateRange getViewDateRange()
	{
		// Reading the model each time means a view without its own range follows later changes to
		// the model's range.
		return (viewDateRange == null) ? model.getBaseDateRange() : viewDateRange;
	}



	//------------------------------------------------------------------------
	public Activity getModel()
	{
		return model;
	}

	//------------------------------------------------------------------------
	public MutableDateRange getDateRangeClone()
	{
		return getViewDateRange().getDateRangeClone();
	}

	//------------------------------------------------------------------------
	public DateRangeI getDateRangeForReading()
	{
		return getViewDateRange();
	}

	//------------------------------------------------------------------------
	public MutableDateRange getWritableDateRange()
	{
		// The view's range can't be edited here; callers use getDateRangeClone or the model
		// instead.
		throw new UnsupportedOperationException("Activity view's date range not directly writable!");
	}

	//------------------------------------------------------------------------
	public JComponent getContainer()
	{
		return (JComponent)containerRef.get();
	}

	//------------------------------------------------------------------------
	public Object getProperty(PropertyKey propertyKey)
	{
		return model.getProperty(propertyKey);
	}

	//------------------------------------------------------------------------
	public boolean containsProperty(PropertyKey propertyKey)
	{
		return model.containsProperty(propertyKey);
	}

	//------------------------------------------------------------------------
	public InteractionListener getInteractionListener()
	{
		return (InteractionListener)listenerRef.get();
	}

	//------------------------------------------------------------------------
	public void setInteractionListener(InteractionListener interactionListener)
	{
		// Compared by identity, so passing the current listener keeps the existing reference.
		if(listenerRef.get() != interactionListener)
			listenerRef = new WeakReference(interactionListener);
	}

	//------------------------------------------------------------------------
	public void setInteractors(Interactor[] interactors)
	{
		this.interactors = interactors;
	}

	//------------------------------------------------------------------------
	public Interactor[] getInteractors()
	{
		return interactors;
	}

	//------------------------------------------------------------------------
	public void setPaintObject(Object paintObject)
	{
		this.paintObject = paintObject;
	}

	//------------------------------------------------------------------------
	public Object getPaintObject()
	{
		return paintObject;
	}

	//------------------------------------------------------------------------
	public int compareTo(Object otherObj)
	{
		// otherObj must be an ActivityView, or the cast throws ClassCastException.
		DateRangeI otherRange = ((ActivityView)otherObj).getViewDateRange();
		DateRangeI thisRange = getViewDateRange();

		long startDateDiff = thisRange.getStartMillis() - otherRange.getStartMillis();
		// An earlier start sorts first; with equal starts, an earlier end sorts first.
		if(startDateDiff < 0)
			return -1;
		if(startDateDiff > 0)
			return 1;

		long endDateDiff = thisRange.getEndMillis() - otherRange.getEndMillis();
		if(endDateDiff != 0)
			return (endDateDiff < 0) ? -1 : 1;

		// Equal ranges fall back to the models' identity hashes, so two views of the same model
		// with the same range compare as 0.
		return System.identityHashCode(getModel()) - System.identityHashCode(((ActivityView)otherObj).getModel());
	}

	//------------------------------------------------------------------------
	public Object[] getCategoryIDs()
	{
		// Categories live on the model, so changes through one view of a model show in every view
		// of it.
		return model.getCategoryIDs();
	}

	//------------------------------------------------------------------------
	public void setCategoryIDs(Object[] aCategories)
	{
		model.setCategoryIDs(aCategories);
	}

	//------------------------------------------------------------------------
	public boolean isCategory(Object aCategoryId)
	{
		return model.isCategory(aCategoryId);
	}

	//------------------------------------------------------------------------
	public void addCategoryID(Object aCategoryId, int aPriority)
	{
		model.addCategoryID(aCategoryId, aPriority);
	}

	//------------------------------------------------------------------------
	public void removeCategoryID(Object aCategoryId)
	{
		model.removeCategoryID(aCategoryId);
	}
}
