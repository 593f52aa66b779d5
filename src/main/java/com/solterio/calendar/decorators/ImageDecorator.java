/*
 * Paints an XtdImage inside the given bounds. It either draws the image once, at a rectangle that
 * a PlaceRect works out from the bounds and the image size, or tiles it across the bounds.
 * Decorators sort by layer index through compareTo, and dispose flushes the image.
 */
package com.solterio.calendar.decorators;

import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An adapter from com.solterio.util.gfx.XtdImage to the com.solterio.calendar.decorators.Decorator interface.<br>
 * <br>
 *
 */
public class ImageDecorator implements Decorator {

    private PlaceRect placeRect = null;
    private XtdImage image = null;
    private boolean tiling = false;
    /**
     * Layer 100 is used when the no-argument constructor is called.
     */
    private int layerIndex = 100;

    public ImageDecorator() {
    }

    public ImageDecorator(int layerIndex, XtdImage image, PlaceRect placeRect, boolean tiling) {
        this.layerIndex = layerIndex;
        this.image = image;
        this.placeRect = placeRect;
        this.tiling = tiling;
    }

    /**
     * Paints the image, placed or tiled, within the bounds.
     *
     * @param graphics The buffered image's <code>Graphics2D</code>
     * @param bounds The bounds of the graphics
     */
    public void doPaint(Graphics2D graphics, Rectangle bounds) {
        // Without an image nothing is painted, whatever the placement or tiling settings.
        if (image != null) {

            // A null placement falls back to AbsRect.NULL for both the tiled and the single draw.
            PlaceRect pr = (placeRect != null ? placeRect : AbsRect.NULL);

            if (tiling) {
                image.drawImageTile(graphics, bounds, pr);
            } else {
                // The rectangle is worked out from the bounds and the image's own size, then the
                // image is drawn into it.
                Rectangle r = pr.getRect(bounds, image.getSize());
                image.drawImage(graphics, r);
            }

        }
    }

    public PlaceRect getPlaceRect() {
        return placeRect;
    }

    public void setPlaceRect(PlaceRect placeRect) {
        this.placeRect = placeRect;
    }

    public boolean getTiling() {
        return tiling;
    }

    public void setTiling(boolean tiling) {
        this.tiling = tiling;
    }

    public XtdImage getXtdImage() {
        return image;
    }

    public void setXtdImage(XtdImage image) {
        this.image = image;
    }

    public int getLayerIndex() {
        return this.layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public int compareTo(Object d) {
        // Sorts by ascending layer index; an argument that is not a Decorator throws
        // ClassCastException.
        return getLayerIndex() - ((Decorator) d).getLayerIndex();
    }

    /**
     * Flushes the image.
     */
    public void dispose() {
        // With no image set, dispose does nothing.
        if(image != null)
            image.flush();
    }

    /**
     * Events are ignored, since this decorator only paints.
     */
    public void processEvent(AWTEvent event) {
    }
}
