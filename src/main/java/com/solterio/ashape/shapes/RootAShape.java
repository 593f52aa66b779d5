package com.solterio.ashape.shapes;

import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/** The root of a tree of shapes. It lays out and paints the sub shapes layer by
 * layer and holds the interactors, interactions and mouse interaction
 * listeners for the tree.
 */

public class RootAShape extends AbstractAShape {

	private static final Interactor[] NO_INTERACTORS = new Interactor[0];

	/** Created when the first interaction is added. May be <code>null</code>. */
	private ArrayList interactions = null;

	/** Set if user installs some interactions in this shape. */
	private transient Interactor[] interactors = NO_INTERACTORS;

	/** Extra padding around the repaint bounds. May be <code>null</code>. */
    private Insets repaintPadding = null;

	private ListenerSet mouseListeners = new ListenerSet(MouseInteractionListener.class);

	/** Creates a root shape named "root". */
	public RootAShape()
	{
		super("root");
	}

	public RootAShape(AShape aShape)
	{
		super("root");
		addSubShape(aShape);
	}

	public RootAShape(String name)
	{
		super(name);
	}

	public final void paint(Graphics2D g2, Rectangle clipBounds)
	{
		// The padded clip is computed here, but the paint loop below passes clipBounds instead.
		final Rectangle clip = g2.getClipBounds();
        GfxUtil.resizeRect(clip, repaintPadding, false);

		layout();

		// A TreeSet sorts the layers and removes duplicates, so each distinct layer is painted
		// once, from the lowest to the highest.
		TreeSet paintLayers = new TreeSet();
		collectPaintLayers(paintLayers, this);

        Integer layer;
        for(Iterator it = paintLayers.iterator(); it.hasNext();) {
			layer = (Integer) it.next();
            paintSubTree(g2, clipBounds, clipBounds, layer);
		}
	}

    public Shape paintShape(Graphics2D g, Shape hitShape, Rectangle clipBounds)
    {
        Rectangle sb = new Rectangle(getReferenceBounds());
        // The root records its hit shape with no parent hit shape.
        setHitShape(null, sb);
        return sb;
    }

    public Shape getHitBounds(boolean includeStrokes)
	{
        return new Rectangle(getReferenceBounds());
	}

	public final RootAShape getRoot()
	{
		return this;
	}

	public final boolean isRoot()
	{
		return true;
	}

    public Insets getRepaintPadding()
    {
        return repaintPadding;
    }

    public void setRepaintPadding(Insets repaintPadding)
    {
        this.repaintPadding = repaintPadding;
        increaseModCount();
    }

    public Dimension getNaturalSize()
	{
		return null;
	}

	private static void collectPaintLayers(Set layers, AShape cur)
	{
		layers.add(cur.getPaintLayer());

		AShape[] subShapes = cur.getSubShapes();
		for(int i = 0; i < subShapes.length; i++)
			collectPaintLayers(layers, subShapes[i]);
	}

	/** Sets an array with Interactors that will get called for mouse events.
	 *
	 * @param interactors An array of Interactors. May be <code>null</code>.
	 */
	public void setInteractors(Interactor[] interactors)
	{
		// A null argument is stored as the shared empty array, so getInstalledInteractors() never
		// returns null.
		this.interactors = interactors != null ? interactors : NO_INTERACTORS;
		increaseModCount();
	}

	/** Returns the interactors (never <code>null</code>).
	 *
	 * @return Installed interactors or an empty array.
	 */
	public Interactor[] getInstalledInteractors()
	{
		return interactors;
	}

	/** Adds an interactors to take care of user events.
	 *
	 * @param interactor The interactor to add. Must be non-<code>null</code>.
	 */
	public void addInteractor(Interactor interactor)
	{
		interactors = (Interactor[]) MigUtil.addToArray(interactors, interactor, 99999);
		increaseModCount();
	}

	/** Removes an interactor from the list of interactors.
	 *
	 * @param interactor The interactor to remove.
	 */
	public void removeInteractor(Interactor interactor)
	{
		interactors = (Interactor[]) MigUtil.removeFromArray(interactors, interactor, true);
		increaseModCount();
	}

	/** Adds an interaction to take care of mouse interaction with the shape.
	 *
	 * @param interaction The interaction to add to the shape.
	 */
	public void addInteraction(Interaction interaction)
	{
		// The list is created lazily. getInteractions() returns null until an interaction is added
		// or a non-null collection is set.
		if(interactions == null)
			interactions = new ArrayList(4);

		interactions.add(interaction);
		increaseModCount();
	}

	public void addInteractions(Collection interactions)
	{
		for(Iterator iter = interactions.iterator(); iter.hasNext();) {
			Interaction interaction = (Interaction) iter.next();
			addInteraction(interaction);
		}

		// Each addInteraction(...) call has already increased the mod count, and this adds one
		// more increase.
		increaseModCount();
	}

	public Collection getInteractions()
	{
		return interactions;
	}

	/** Removes all specified interactions.
	 *
	 * @param toRemove The interactions to remove.
	 */
	public void removeInteractions(Collection toRemove)
	{
		// This throws NullPointerException if no interactions have been added yet. It does not
		// increase the mod count.
		interactions.removeAll(toRemove);
	}

	public boolean removeInteraction(Interaction interaction)
	{
		// This throws NullPointerException before the first interaction is added. It does not
		// increase the mod count.
		return interactions.remove(interaction);
	}

	public void setInteractions(Collection interactions)
	{
		if(interactions != null) {
			// The collection is copied, so later changes to the caller's collection do not affect
			// this shape.
			this.interactions = new ArrayList(interactions.size());
			this.interactions.addAll(interactions);
		} else
			this.interactions = null;

		increaseModCount();
	}

    public ArrayList getHitShapes()
    {
        ArrayList sl = new ArrayList(20);
        addToHitShapeList(sl);
        return sl;
    }

	/**
	 * Add a listener to receive generated mouse interactions happening over this
	 * shape. The listener is added as a weak reference.
	 *
	 * @param listener The listener to add.
	 * @see #addMouseInteractionListener(MouseInteractionListener, boolean)
	 */
	public void addMouseInteractionListener(MouseInteractionListener listener)
	{
		addMouseInteractionListener(listener, false);
	}

	/**
	 * Add a listener to receive generated mouse interactions happening over this
	 * shape.
	 *
     * @param listener The listener to add to the root shape.
     * @param hardReference If <code>false</code> a <code>WeakReference</code> is
     * added as listener and the listener can therefore be garbage collected.
	 * @see ListenerSet#add(Object, boolean)
	 */
    public void addMouseInteractionListener(MouseInteractionListener listener, boolean hardReference)
	{
		MigUtil.checkComponentVersion(600);
        mouseListeners.add(listener, hardReference);
	}

	/** Remove the listener and stop using it.
	 *
     * @param listener The listener to remove from the root shape.
     */
	public void removeMouseInteractionListener(MouseInteractionListener listener)
	{
		mouseListeners.remove(listener);
	}

	/** Returns the listeners.
	 *
	 * @return A ListenerSet with the listeners (may include some with items with
	 * garbage collected references).
	 */
	public ListenerSet getMouseInteractionListeners()
	{
		return mouseListeners;
	}

	/**
	 * Set the listeners.
	 *
	 * @param listeners The listeners. May be <code>null</code>.
	 */
	public void setMouseInteractionListeners(ListenerSet listeners)
	{
		// A null argument is stored as given. After that, the add and remove listener methods
		// would throw NullPointerException.
		mouseListeners = listeners;
	}
}
