/*
 * Groups child decorators into one layer. Painting, events and disposal are forwarded to each
 * child in array order, so later children paint over earlier ones, while grid changes reach only
 * children that are AbstractGridDecorator instances.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.GridContainer;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

public class CompositeDecorator extends AbstractGridDecorator {
    private final Decorator[] decorators;

    public CompositeDecorator(GridContainer grid, Decorator[] decorators, int layerIndex) {
        super(grid, layerIndex);
        if (decorators == null)
            throw new IllegalArgumentException("decorators is null");

        // The array is kept as passed, not copied, so later changes to it alter which decorators
        // run.
        this.decorators = decorators;
    }

    /**
     * Does actual painting.
     *
     * @param g2         Graphics context to paint on.
     * @param gridBounds The bounds used when paint on grid and calcuation cell bounds.
     */
    public void doPaint(Graphics2D g2, Rectangle gridBounds) {
        for (int i = 0; i < decorators.length; i++) {
            decorators[i].doPaint(g2, gridBounds);
        }
    }

    public void gridChanged(PropertyChangeEvent pce) {
        for (int i = 0; i < decorators.length; i++) {
            Decorator d = decorators[i];
            if(d instanceof AbstractGridDecorator)
                ((AbstractGridDecorator) d).gridChanged(pce);
        }
    }

    public void processEvent(AWTEvent ev) {
        for (int i = 0; i < decorators.length; i++) {
            decorators[i].processEvent(ev);
        }
    }

    public void dispose() {
        // Unregisters this composite's own grid listener before disposing each child.
        super.dispose();
        for (int i = 0; i < decorators.length; i++) {
            decorators[i].dispose();
        }
    }
}
