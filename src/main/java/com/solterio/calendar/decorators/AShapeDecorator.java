/*
 * Paints one shape as a decorator layer, either across the whole bounds passed to doPaint or
 * inside the sub-rectangle its PlaceRect derives from those bounds; events and disposal are
 * ignored, and layer order comes from compareTo on the layer index.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class AShapeDecorator implements Decorator {
    private PlaceRect placeRect = null;
    private RootAShape shape = null;

    /**
     * Default layer used by the no-argument constructor; compareTo sorts decorators by this value,
     * lowest first.
     */
    private int layerIndex = 100;

    public AShapeDecorator() {
    }

    public AShapeDecorator(int layerIndex, RootAShape shape, PlaceRect placeRect) {
        this.layerIndex = layerIndex;
        this.shape = shape;
        this.placeRect = placeRect;
    }

    public void doPaint(Graphics2D g2d, Rectangle bounds) {
        // With no shape nothing is drawn; with no place rect the shape fills the given bounds.
        if (shape != null)
            shape.paint(g2d, placeRect != null ? placeRect.getRect(bounds) : bounds);
    }

    public void processEvent(AWTEvent ev) {
    }

    public void dispose() {
    }

    /**
     * The placerect describes the position of the shape in the component.
     */
    public PlaceRect getPlaceRect() {
        return placeRect;
    }

    public void setPlaceRect(PlaceRect placeRect) {
        this.placeRect = placeRect;
    }

    public RootAShape getAShape() {
        return shape;
    }

    public void setAShape(RootAShape shape) {
        this.shape = shape;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public int compareTo(Object o) {
        return getLayerIndex() - ((Decorator)o).getLayerIndex();
    }

}
