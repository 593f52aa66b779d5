/*
 * Gives Interactor an inert implementation: no interactions are stored or returned, input events
 * are ignored, no property or override is reported, and override and listener calls do nothing.
 * The final methods keep subclasses from adding interaction or event handling, while property
 * lookup and override registration can still be overridden.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;

import java.awt.event.InputEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public abstract class StaticInteractor implements Interactor
{
	public final void addInteraction(Interaction interaction) { }

	public final ArrayList getInteractions() { return null; }

	public Object getProperty(PropertyKey key) { return null; }

	public boolean containsProperty(PropertyKey key) { return false; }

	public final boolean isOverridden(String id, PropertyKey property) { return false; }

	public final void processEvent(InputEvent event) { }

	public void addOverride(String id, PropertyKey property, Object oldVal, Object newVal) { }

	public void removeOverride(String id, PropertyKey property, Object oldVal) { }

	public final Interaction removeInteraction(Interaction interaction) { return null; }

	public void addOverrideListener(PropertyChangeListener listener) { }

	public void addOverrideListener(PropertyChangeListener listener, boolean weakRef) { }

	public void removeOverrideListener(PropertyChangeListener listener) { }
}
