/*
 * Grid decorator that paints every shape a subclass returns from getShapes, each over the full
 * bounds, in array order so later shapes land on top; getShapes is called again on each paint.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.grid.GridContainer;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class AShapeGridDecorator extends AbstractGridDecorator {
    protected AShapeGridDecorator(GridContainer grid, int layerIndex) {
        super(grid, layerIndex);
    }

    public void doPaint(Graphics2D g2, Rectangle bounds) {
        RootAShape[] shapes = getShapes();
        for (int i = 0; i < shapes.length; i++) {
            shapes[i].paint(g2, bounds);
        }
    }

    public abstract RootAShape[] getShapes();

}
