/*
 * Paints activity views by giving each one a RootAShape and a set of interactors, built when first
 * needed, and then drawing that shape once for each of the view's physical rectangles. paint walks
 * the views in range and calls initView for any view that lacks interactors or a paint object.
 * initView looks up a shape from the provider by the activity's paint context, falling back to
 * defaultPaintContext, and builds one composite broker that three interactors share. The shape's
 * repaint padding is pushed into both the view and the renderer's repaintMargin. Change listeners
 * are handed to the shape provider, and changing the default context fires a provider change.
 */
package com.solterio.calendar.activity.renderer;

import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.TimerInteractor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.activity.view.ActivityViewInteractionBroker;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class AShapeRenderer implements ActivityViewRenderer
{
    /**
     * Starts at 1 on every side and is passed to GfxUtil.unionInsets with the padding of each
     * painted view that has bounds. getRepaintMargin hands out this same instance.
     */
    private final Insets repaintMargin = new Insets(1,1,1,1);

    private final DefaultAShapeProvider shapeProvider;
    /**
     * Used by initView only when the activity has no paint context of its own; null until
     * setDefaultPaintContext is called.
     */
    private String defaultPaintContext = null;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public AShapeRenderer()
    {
        this(new DefaultAShapeProvider());
    }

    public AShapeRenderer(DefaultAShapeProvider shapeProvider)
    {
        if(shapeProvider == null) throw new IllegalArgumentException("shapeProvider == null!");
        this.shapeProvider = shapeProvider;
    }

    // -------------------------------------------------------------------------
    // Getter/setters
    // -------------------------------------------------------------------------

    public DefaultAShapeProvider getShapeProvider()
    {
        return shapeProvider;
    }

    public Insets getRepaintMargin()
    {
        return repaintMargin;
    }

    // -------------------------------------------------------------------------
    // Implemented methods
    // -------------------------------------------------------------------------

    public void paint(Graphics2D g, Rectangle clipRect, TimeSpanList viewsInRange)
    {
        // Every element of viewsInRange must be an ActivityView, or the cast below throws
        // ClassCastException.
        for(int i = 0, size = viewsInRange.size(); i < size; i++) {

            ActivityView view = (ActivityView)viewsInRange.get(i);

            Rectangle[] physicalBounds = view.getBounds();

            Interactor[] interactors = view.getInteractors();
            // A view with no interactors or no paint object, for example after invalidate cleared
            // both, is rebuilt here. The interactors are read again because initView replaces
            // them. If initView returns early, the paint object stays unset and the view is
            // skipped below.
            if(interactors == null || view.getPaintObject() == null) {
                initView(view);
                interactors = view.getInteractors();
            }

            Object paintObject = view.getPaintObject();
            // Skips any view whose paint object is not a RootAShape, including a null one left
            // when initView found no shape or no container.
            if(paintObject instanceof RootAShape == false)
                continue;

            RootAShape rootAShape = (RootAShape)paintObject;

            // The interactors are attached to the shape only for the rest of this loop body and
            // detached again at its end, so the shape holds no view's interactors between paints.
            rootAShape.setInteractors(interactors);

            // Update view padding if shape is newly calculated or updated.
            if(physicalBounds != null) {
                Insets viewPadding = rootAShape.getRepaintPadding();
                view.setPadding(viewPadding);

                // Add inset to repaint margin of shape renderer.
                GfxUtil.unionInsets(repaintMargin, viewPadding);
            }

            // Collects hit shapes across all of the view's rectangles. The first list from
            // getHitShapes is used directly and later lists are appended to it. It stays null when
            // the view has no bounds or every rectangle is null.
            ArrayList hitShapes = null;
            if(physicalBounds != null) {
                for (int vi = 0; vi < physicalBounds.length; vi++) {
                    if(physicalBounds[vi] == null)
                        continue;

                    // The same shape is moved to each non-null rectangle in turn and painted
                    // there, so a view with three rectangles is painted three times.
                    rootAShape.setReferenceBounds(physicalBounds[vi]);
                    rootAShape.paint(g, clipRect);

                    if(hitShapes == null)
                        hitShapes = rootAShape.getHitShapes();
                    else
                        hitShapes.addAll(rootAShape.getHitShapes());
                }
            }

            if(interactors != null) {
                for (int j = 0; j < interactors.length; j++) {
                    Interactor interactor = interactors[j];
                    // Only the first MouseKeyInteractor receives the hit areas, together with the
                    // shape's mouse listeners. hitShapes may still be null at this point.
                    if(interactor instanceof MouseKeyInteractor) {
                        MouseKeyInteractor mouseKeyInter = (MouseKeyInteractor)interactor;
                        mouseKeyInter.setHitAreas(hitShapes, rootAShape.getMouseInteractionListeners());
                        break;
                    }
                }
            }

            // Detaches the interactors attached above.
            rootAShape.setInteractors(null);
        }
    }

    /**
     * Returns without changing the view when the provider has no shape for the context or the
     * view's weakly held container is gone. Otherwise the three interactors share one
     * CompositeBroker and the shape's interaction collection.
     */
    private void initView(ActivityView view)
    {
        Activity activity = view.getModel();
        String contextID = activity.getPaintContext();
        if(contextID == null)
            contextID = defaultPaintContext;

        RootAShape rootAShape = shapeProvider.getShape(contextID);
        JComponent container = view.getContainer();
        if(rootAShape == null || container == null)
            return;

        Collection interactions = rootAShape.getInteractions();

        // Combines, in this order, a broker for the container and the view's interaction listener,
        // a broker that acts on this view, and the shared animator broker instance.
        CompositeBroker broker = new CompositeBroker(new InteractionBroker[] {
                new DefaultInteractionBroker(container, view.getInteractionListener()),
                new ActivityViewInteractionBroker(view),
                AShapeAnimatorBroker.getInstance()
        });

        view.setPaintObject(rootAShape);
        view.setInteractors(new Interactor[] {
                new MouseKeyInteractor(view, broker, interactions),
                new ActivityInteractor(view, broker, interactions),
                new TimerInteractor(broker, interactions)
        });
    }

    public String getDefaultPaintContext()
    {
        return defaultPaintContext;
    }

    public void setDefaultPaintContext(String defaultPaintContext)
    {
        // Only a real change, compared null-safely, stores the value and fires the provider's
        // change event to the listeners added below. Setting the same value again, including null
        // twice, does nothing.
        if(!MigUtil.equals(this.defaultPaintContext, defaultPaintContext)) {
            this.defaultPaintContext = defaultPaintContext;
            shapeProvider.fireChanged();
        }
    }

    // -------------------------------------------------------------------------
    // Implemented methods
    // -------------------------------------------------------------------------

    public void addChangeListener(ChangeListener changeListener)
    {
        // Registers the listener strongly, with weak set to false.
        addChangeListener(changeListener, false);
    }

    public void addChangeListener(ChangeListener changeListener, boolean weak)
    {
        // Listeners actually live on the shape provider, so they also hear provider changes that
        // do not come from this renderer.
        shapeProvider.addChangeListener(changeListener, weak);
    }

    public void removeChangeListener(ChangeListener changeListener)
    {
        shapeProvider.removeChangeListener(changeListener);
    }
}
