package com.solterio.ashape;

import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.ListenerSet;
import com.solterio.util.gfx.GfxUtil;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class AShapeComponent extends JComponent implements InteractionListener
{
	/** The shape to paint and interact with. <code>null</code> until a shape is set.
	 */
	private RootAShape shape = null;

	/** The component to which the size and position of the shape is relative. If <code>null</code> the
	 * the component self is the relative component.
	 */
	private JComponent relativeToComponent = null;

	private Dimension preferredSize = null;
	private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);


	// Constructors

	public AShapeComponent()
	{
		// These masks make mouse, wheel and key events reach processEvent even when no AWT
		// listener is registered, so the interactors always get them.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
				| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		setFocusable(true);
		// Being focusable is needed for key events to reach the interactors.
		setFocusCycleRoot(true);
	}

	// Methods

	@Override
	protected void paintComponent(Graphics g)
	{
		if (shape == null)
			return;

		Point convPoint = relativeToComponent != null ? SwingUtilities.convertPoint(this, 0, 0, relativeToComponent) : new Point();

		// Reverse translate
		g.translate(-convPoint.x, -convPoint.y);

		// The rectangle starts at the converted offset, not at 0,0, so that after the reverse
		// translate above the shape is laid out in the relative component's coordinates while
		// still painting over this component; insets are then removed from it.
		Rectangle bounds = GfxUtil.getResizedRect(new Rectangle(convPoint.x, convPoint.y, getWidth(), getHeight()), getInsets(), true);

		shape.setReferenceBounds(bounds);
		shape.paint((Graphics2D)g, bounds);

		// Update the hit areas of the installed mouse interactors
		Interactor[] is = shape.getInstalledInteractors();
		for (int i = 0; i < is.length; i++) {
			Interactor interactor = is[i];
			if (interactor instanceof MouseKeyInteractor)
				((MouseKeyInteractor)interactor).setHitAreas(shape.getHitShapes(), shape.getMouseInteractionListeners());
		}

		g.translate(convPoint.x, convPoint.y);
	}

	@Override
	public Dimension getPreferredSize()
	{
		// An explicit preferred size always wins; without one and without a shape, the
		// superclass size is returned.
		if (preferredSize == null && shape != null) {
			// 1 is the preferred size type, 0/1 the horizontal/vertical dimension
			Integer isw = shape.getLayoutSize(1, 0, null);
			Integer ish = shape.getLayoutSize(1, 1, null);
			// The superclass size is only asked for when one of the two shape sizes is missing; it
			// fills in just that dimension.
			Dimension pd = (isw != null && ish != null) ? null : super.getPreferredSize();

			return new Dimension(isw != null ? isw : pd.width, ish != null ? ish : pd.height);
		} else {
			return preferredSize != null ? preferredSize : super.getPreferredSize();
		}
	}

	@Override
	public void setPreferredSize(Dimension preferredSize)
	{
		this.preferredSize = preferredSize;
	}

	public AShape getShape()
	{
		return shape;
	}

	public void setShape(RootAShape shape, boolean installInteractors)
	{
		this.shape = shape;

		if (installInteractors) {
			// Interactions go both to this component, which forwards them to its own listeners,
			// and to the shared animator broker.
			CompositeBroker broker = new CompositeBroker(new InteractionBroker[]{new DefaultInteractionBroker(this, this), AShapeAnimatorBroker.getInstance()});
			MouseKeyInteractor interactor = new MouseKeyInteractor(this, broker, shape.getInteractions());
			// This replaces any interactors the shape had before; passing false keeps them as they
			// are.
			shape.setInteractors(new Interactor[]{interactor});
		}
	}

	/** Sets the component to which the size and position of the shape is relative.
	 * @param relativeToComponent interpret as documented in the field. May be <code>null</code>.
	 */
	public void setRelativeToComponent(JComponent relativeToComponent)
	{
		this.relativeToComponent = relativeToComponent;
	}

	public JComponent getRelativeToComponent()
	{
		return relativeToComponent;
	}

	@Override
	protected void processEvent(AWTEvent event)
	{
		if (event instanceof InputEvent && shape != null) {
			InputEvent ie = (InputEvent)event;
			Interactor[] is = shape.getInstalledInteractors();
			for (int i = 0; i < is.length; i++) {
				is[i].processEvent(ie);
			}

			// When an interactor consumes the event, the normal Swing listeners on this component
			// never see it.
			if (ie.isConsumed()) {
				return;
			}
		}

		super.processEvent(event);
	}

	/**
	 * Forwards every interaction to the registered listeners unless events are set to be ignored.
	 */
	public void interactionOccured(InteractionEvent e)
	{
		interactionListeners.fireEvent(e);
	}

	/**
	 * Adds an interaction listener to this component. Calls <code>addInteractionListener(listener, false)</code>, i.e. the listener
	 * is a strong listener. If the listener is an interior class of the component, a more wise choice is to add the listener as weak.
	 * That will prevent the weak listener from causing memory leaks in case the user does not properly remove the listener.
	 * @param listener The listener to add.
	 */
	public void addInteractionListener(InteractionListener listener)
	{
		addInteractionListener(listener, false);
	}

	public void addInteractionListener(InteractionListener listener, boolean weak)
	{
		interactionListeners.add(listener, weak);
	}

	public void removeInteractionListener(InteractionListener listener)
	{
		interactionListeners.remove(listener);
	}

	public boolean isIgnoreInteractionEvents()
	{
		return interactionListeners.isIgnoreEvents();
	}

	public boolean setIgnoreInteractionEvents(boolean ignoreStateChangeEvents)
	{
		return interactionListeners.setIgnoreEvents(ignoreStateChangeEvents);
	}
}
