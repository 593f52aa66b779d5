package com.solterio.ashape.interaction;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.NameValuePair;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.RepaintRegion;

import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * An Interactor for MouseEvents and KeyEvents.
 */

public class MouseKeyInteractor extends AbstractInteractor
{
	public static final PropertyKey MOUSE_EVENT_PRE = PropertyKey.getKey("MouseEventPre");
	public static final PropertyKey MOUSE_EVENT_POST = PropertyKey.getKey("MouseEventPost");
	public static final PropertyKey MOUSE_ENTER = PropertyKey.getKey("MouseEnter");
	public static final PropertyKey MOUSE_EXIT = PropertyKey.getKey("MouseExit");
	public static final PropertyKey MOUSE_OVER_CHANGE = PropertyKey.getKey("MouseOverChange");
	public static final PropertyKey MOUSE_OVER_TOPMOST_CHANGE = PropertyKey.getKey("MouseOverTopmostChange");
	public static final PropertyKey MOUSE_PRESS = PropertyKey.getKey("MousePress");
	public static final PropertyKey MOUSE_RELEASE = PropertyKey.getKey("MouseRelease");
	public static final PropertyKey MOUSE_POPUP_TRIGGER = PropertyKey.getKey("MousePopupTrigger");
	public static final PropertyKey MOUSE_CLICK = PropertyKey.getKey("MouseClick");
	public static final PropertyKey MOUSE_DOUBLE_CLICK = PropertyKey.getKey("MouseDoubleClick");
	public static final PropertyKey MOUSE_DRAG = PropertyKey.getKey("MouseDrag");
	public static final PropertyKey MOUSE_MOVE = PropertyKey.getKey("MouseMove");
	public static final PropertyKey KEY_EVENT_PRE = PropertyKey.getKey("KeyEventPre");
	public static final PropertyKey KEY_EVENT_POST = PropertyKey.getKey("KeyEventPost");
	public static final PropertyKey KEY_PRESS = PropertyKey.getKey("KeyPress");
	public static final PropertyKey KEY_RELEASE = PropertyKey.getKey("KeyRelease");
	public static final PropertyKey KEY_TYPE = PropertyKey.getKey("KeyType");

	public static final PropertyKey PROP_MOUSE_MOVE_LIST = PropertyKey.getKey("MouseMoveList");
	public static final PropertyKey PROP_MOUSE_DRAG_LIST = PropertyKey.getKey("MouseDragList");
	public static final PropertyKey PROP_MOUSE_OVER_LIST = PropertyKey.getKey("MouseOverList");
	public static final PropertyKey PROP_MOUSE_PRESS_LIST = PropertyKey.getKey("MousePressList");
	public static final PropertyKey PROP_MOUSE_RELEASE_LIST = PropertyKey.getKey("MouseReleaseList");
	public static final PropertyKey PROP_MOUSE_POPUP_TRIGGER_LIST = PropertyKey.getKey("MousePopupTriggerList");
	public static final PropertyKey PROP_MOUSE_CLICK_LIST = PropertyKey.getKey("MouseClickList");
	public static final PropertyKey PROP_MOUSE_DOUBLE_CLICK_LIST = PropertyKey.getKey("MouseDoubleClickList");
	public static final PropertyKey PROP_MOUSE_ENTER_LIST = PropertyKey.getKey("MouseEnterList");
	public static final PropertyKey PROP_MOUSE_EXIT_LIST = PropertyKey.getKey("MouseExitList");
	public static final PropertyKey PROP_MOUSE_OVER_TOPMOST_ENTER = PropertyKey.getKey("MouseOverTopmostEnter");
	public static final PropertyKey PROP_MOUSE_OVER_TOPMOST_EXIT = PropertyKey.getKey("MouseOverTopmostExit");
	public static final PropertyKey PROP_MOUSE_BUTTON = PropertyKey.getKey("MouseButton");
	public static final PropertyKey PROP_EVENT_TYPE = PropertyKey.getKey("EventType");

	protected final InteractionBroker broker;

	private ArrayList hitAreas = null;
	private final RepaintRegion hitRegion = new RepaintRegion(); // Repaint region used for tracking all the shapes so that we can determine cheaply if a mouse event is inside ANY of the shapes

	private final HashMap properties = new HashMap(16, 1.0f);
	private final Object interacted;

	private ListenerSet listeners = null;
	private List lastHitList = null;

	public MouseKeyInteractor(Object interacted, InteractionBroker broker, Collection interactions)
	{
		this.interacted = interacted;
		this.broker = broker;
		addInteractions(interactions);
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}

	public Object getInteracted()
	{
		return interacted;
	}

	public Object getProperty(PropertyKey key)
	{
		return properties.get(key);
	}

	public boolean containsProperty(PropertyKey key)
	{
		return properties.containsKey(key);
	}

	/**
	 * Checks all interactions for any triggers matching this event, and performs the corresponding commands if the expressions
	 * evaluate to true.
	 *
	 * @param trigger       The event that triggered this. 
	 * @param event         The native event.
	 * @param isInterresting If true and there are listeners, a {@link MouseInteractionEvent} is fired to them first and
	 *                       the interactions are skipped if it was totally consumed.
	 */
	protected void checkInteractions(final PropertyKey trigger, final InputEvent event, boolean isInterresting)
	{
		// Listeners only see events that hit a shape, and only mouse events. A consume level of
		// 10002 or more stops every interaction for this trigger from running.
		if (isInterresting == true && listeners != null && event instanceof MouseEvent) {
			MouseInteractionEvent mEvent = new MouseInteractionEvent((MouseEvent) event, this, trigger);
			listeners.fireEvent(mEvent);
			if (mEvent.getConsumeLevel() >= 10002)
				return;
		}

		ArrayList interactions = getInteractions();
		for (int i = 0; i < interactions.size(); i++) {
			Interaction interaction = (Interaction)interactions.get(i);

			// Exclusive interactions are skipped once an earlier interaction or listener has
			// consumed the event, so the list order decides who wins.
			if (interaction.isExclusive() == true && event.isConsumed() == true)
				continue;

			// Triggers are compared by identity, which relies on PropertyKey.getKey returning one
			// shared instance per name.
			if (interaction.getTrigger() == trigger) {
				if (interaction.evaluate(this) == true) {
					broker.handleCommands(this, interaction.getCommandSet(), event);
					if (interaction.isConsume() == true) {
						event.consume();
					}
				}
			}
		}
	}

	public void mouseEventPre(MouseEvent event)
	{
		// The event type is stored before the pre-interactions run so their expressions can test
		// which kind of mouse event this is.
		properties.put(PROP_EVENT_TYPE, new Integer(event.getID()));
		checkInteractions(MOUSE_EVENT_PRE, event, false);
	}

	public void mouseEventPost(MouseEvent event)
	{
		checkInteractions(MOUSE_EVENT_POST, event, false);
	}

	public void mousePressed(MouseEvent event)
	{
		List hitList = getHitList(event);
		properties.put(PROP_MOUSE_PRESS_LIST, hitList);
		properties.put(PROP_MOUSE_BUTTON, new Integer(event.getButton()));
		// A popup trigger fires MOUSE_POPUP_TRIGGER before MOUSE_PRESS, so an interaction that
		// consumes it can block exclusive press interactions.
		if (event.isPopupTrigger() == true) {
			properties.put(PROP_MOUSE_POPUP_TRIGGER_LIST, hitList);
			checkInteractions(MOUSE_POPUP_TRIGGER, event, hitList != null);
		}
		checkInteractions(MOUSE_PRESS, event, hitList != null);
	}

	public void mouseReleased(MouseEvent event)
	{
		List hitList = getHitList(event);
		properties.put(PROP_MOUSE_RELEASE_LIST, hitList);
		properties.put(PROP_MOUSE_BUTTON, new Integer(event.getButton()));
		if (event.isPopupTrigger() == true) {
			properties.put(PROP_MOUSE_POPUP_TRIGGER_LIST, hitList);
			checkInteractions(MOUSE_POPUP_TRIGGER, event, hitList != null);
		}
		checkInteractions(MOUSE_RELEASE, event, hitList != null);
	}

	public void mouseMoved(MouseEvent event)
	{
		List hitList = getHitList(event);
		properties.put(PROP_MOUSE_OVER_LIST, hitList);
		properties.put(PROP_MOUSE_MOVE_LIST, hitList);
		properties.put(PROP_MOUSE_BUTTON, new Integer(event.getButton()));
		// Enter and exit processing runs before MOUSE_MOVE so that move interactions see the
		// updated over lists.
		updateMouseOver(hitList, event);
		checkInteractions(MOUSE_MOVE, event, hitList != null);
	}

	public void mouseDragged(MouseEvent event)
	{
		List hitList = getHitList(event);
		properties.put(PROP_MOUSE_OVER_LIST, hitList);
		properties.put(PROP_MOUSE_DRAG_LIST, hitList);
		properties.put(PROP_MOUSE_BUTTON, new Integer(event.getButton()));
		checkInteractions(MOUSE_DRAG, event, hitList != null);
	}

	public void mouseClicked(MouseEvent event)
	{
		List hitList = getHitList(event);
		properties.put(PROP_MOUSE_CLICK_LIST, hitList);
		// The double-click list is only written when the count is above one, so after a single
		// click it still holds the list from the last double click.
		if (event.getClickCount() > 1) {
			properties.put(PROP_MOUSE_DOUBLE_CLICK_LIST, hitList);
		}
		properties.put(PROP_MOUSE_BUTTON, new Integer(event.getButton()));
		checkInteractions(MOUSE_CLICK, event, hitList != null);
		// The single-click trigger also fires for the second click, so a double click runs both
		// click and double-click interactions.
		if (event.getClickCount() > 1)
			checkInteractions(MOUSE_DOUBLE_CLICK, event, hitList != null);
	}

	public void mouseExited(MouseEvent event)
	{
		// A null hit list marks every shape from the last move as exited.
		updateMouseOver(null, event);
	}

	public void keyEventPre(KeyEvent event)
	{
		properties.put(PROP_EVENT_TYPE, new Integer(event.getID()));
		checkInteractions(KEY_EVENT_PRE, event, false);
	}

	public void keyEventPost(KeyEvent event)
	{
		checkInteractions(KEY_EVENT_POST, event, false);
	}

	public void keyPressed(KeyEvent event)
	{
		checkInteractions(KEY_PRESS, event, false);
	}

	public void keyReleased(KeyEvent event)
	{
		checkInteractions(KEY_RELEASE, event, false);
	}

	public void keyTyped(KeyEvent event)
	{
		checkInteractions(KEY_TYPE, event, false);
	}

	private void updateMouseOver(List hitList, MouseEvent event)
	{
		// Get the old hit lists
		ArrayList oldEnter = (ArrayList) properties.get(PROP_MOUSE_ENTER_LIST);
		ArrayList oldExit = (ArrayList) properties.get(PROP_MOUSE_EXIT_LIST);
		Object oldMouseEnterTopmost = properties.get(PROP_MOUSE_OVER_TOPMOST_ENTER);

		// Early exit when nothing was hovered before or now. This avoids firing events and writing
		// null lists on every move over empty space.
		if (oldEnter == oldExit && hitList == null && lastHitList == null && oldMouseEnterTopmost == null)
			return;

		// Generate the new lists
		ArrayList newEnter = null;
		ArrayList newExit = null;

		// Shapes that were hit on the last move but are not hit now are exits. For example, last
		// [A,B] and now [B,C] give exit [A] and enter [C].
		if (lastHitList != null) {
			for (int i = 0, iSize = lastHitList.size(); i < iSize; i++) {
				Object hit = lastHitList.get(i);
				if (hitList == null || hitList.contains(hit) == false) {
					if (newExit == null)
						newExit = new ArrayList(4);
					newExit.add(hit);
				}
			}
		}

		if (hitList != null) {
			for (int i = 0, iSize = hitList.size(); i < iSize; i++) {
				Object hit = hitList.get(i);
				if (lastHitList == null || lastHitList.contains(hit) == false) {
					if (newEnter == null)
						newEnter = new ArrayList(4);
					newEnter.add(hit);
				}
			}
		}

		// The topmost shape is the first entry, because getHitList puts the last painted shape
		// first.
		Object mouseEnterNew = hitList != null && hitList.size() > 0 ? hitList.get(0) : null;

		boolean wasCleared = MigUtil.equals(oldMouseEnterTopmost, mouseEnterNew) == false;
		if (wasCleared == true) {
			properties.put(PROP_MOUSE_OVER_TOPMOST_ENTER, mouseEnterNew);
			properties.put(PROP_MOUSE_OVER_TOPMOST_EXIT, oldMouseEnterTopmost);
		}

		// These lists are written even when null, so after a move with no change they read as null
		// rather than keeping stale entries.
		properties.put(PROP_MOUSE_ENTER_LIST, newEnter);
		properties.put(PROP_MOUSE_EXIT_LIST, newExit);

		final boolean hasNewEnter = newEnter != null;
		final boolean hasNewExit = newExit != null;

		// The order is exit, then enter, then over-change, then topmost change. Exit interactions
		// run before enter interactions for the same move.
		if (hasNewExit == true) {
			checkInteractions(MOUSE_EXIT, event, true);
		}

		if (hasNewEnter == true) {
			checkInteractions(MOUSE_ENTER, event, true);
		}

		if (hasNewEnter == true || hasNewExit == true) {
			checkInteractions(MOUSE_OVER_CHANGE, event, true);
		}

		if (wasCleared == true) {
			checkInteractions(MOUSE_OVER_TOPMOST_CHANGE, event, true);
		}

		// This must be updated last, because the diffing above compares against the previous move.
		lastHitList = hitList;
	}

	/**
	 * Check which of the Names set in {@link #setHitAreas} that matches the coordinates of the event.
	 * <p>
	 * The event must not be consumed for the getHitList to return anything.
	 *
	 * @param event The MouseEvent to test.
	 * @return All names whose shapes contain the location of the event, the last one in the hit areas first. If not null
	 * it is always a new List instance. If no shapes are hit, null is returned.
	 */
	protected final List getHitList(MouseEvent event)
	{
		final int x = event.getX();
		final int y = event.getY();

		// The combined region gives a cheap rejection before each shape is tested. A consumed
		// event always yields null.
		if (hitAreas == null || event.isConsumed() == true || hitRegion.contains(x, y) == false)  // Are any of the areas contained in the full shape
			return null;

		ArrayList hits = null;
		for (int i = 0, iSize = hitAreas.size(); i < iSize; i++) {
			NameValuePair nvp = (NameValuePair) hitAreas.get(i);
			Shape shape = (Shape) nvp.getValue();
			if (shape != null && shape.contains(x, y) == true) {
				if (hits == null) {
					hits = new ArrayList(4);
				}
				hits.add(nvp.getName());
			}
		}

		// Reverse the hits array so that the last shape painted is first.
		int hitsNotNull = hits != null ? hits.size() : 0;
		if (hitsNotNull > 1) {
			// This swaps from both ends in place. For example, [A,B,C] becomes [C,B,A].
			for (int i = 0, jmax = hitsNotNull - 1; jmax > i; i++, jmax--) {
				hits.set(i, hits.set(jmax, hits.get(i)));
			}
		}

		return hits;
	}

	/**
	 * Sets the NameValuePairs that makes up the hit areas. Each pair has the name as name and a Shape (or null) as value.
	 * All non-null shapes are combined into a region that is used as a quick check before trying to match the
	 * individual shapes.
	 *
	 * @param hitAreas The NameValuePairs with the names and shapes. May be null.
	 * @param listeners The set of {@link com.solterio.ashape.interaction.MouseInteractionListener}s that will get and possibly
	 *        consume MouseInteractionEvents.
	 */
	public void setHitAreas(ArrayList hitAreas, ListenerSet listeners)
	{
		this.hitAreas = hitAreas;
		hitRegion.clear();
		// The listener set must not be null. An empty set is stored as null so checkInteractions
		// skips building events.
		this.listeners = listeners.size() > 0 ? listeners : null;

		if (hitAreas != null) {
			if (hitAreas.size() == 0) {
				// An empty list is treated as no hit areas, so getHitList returns null early.
				this.hitAreas = null;
			}

			for (int i = 0, iSize = hitAreas.size(); i < iSize; i++) {
				Shape shape = (Shape) ((NameValuePair) hitAreas.get(i)).getValue();
				if (shape != null) {
					hitRegion.add(shape);
				}
			}
		}
	}

}
