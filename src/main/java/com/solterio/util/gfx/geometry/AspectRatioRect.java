package com.solterio.util.gfx.geometry;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class AspectRatioRect implements PlaceRect
{
    /**
     * Tells correctAspectRatio how to read percent; any value other than MODE_DIMENSION behaves as
     * MODE_SIZE.
     */
    public static final int MODE_SIZE = 2000;
    public static final int MODE_DIMENSION = 2001;

    private final transient PlaceRect placeRect;
    private final transient float minAspectRatio, maxAspectRatio, percent;
    private final transient int mode;
    private final transient AtRefRangeNumber alignmentX, alignmentY;


    //== static block ==

    private static final long serialVersionUID = 1L;
    static {
        IOUtil.setDelegate(AspectRatioRect.class, new DefaultPersistenceDelegate(new String[]{"placeRect", "minAspectRatio", "maxAspectRatio", "percent", "mode", "alignmentX", "alignmentY"}));
    }

    //== constructors ==

    /**
     *
     * @param aspectRatio aspectRatio to keep.
     */
    public AspectRatioRect(float aspectRatio)
    {
        // Min and max equal fix the ratio; percent 0 with MODE_SIZE gives full correction when the
        // ratio widens and none when it narrows.
        this(null, aspectRatio, aspectRatio, 0f, MODE_SIZE, null, null);
    }

    /**
     *
     * @param placeRect a PlaceRect to get the initial position and size from. If
     *        null the position passed in will be the same as the initial position.
     * @param aspectRatio Aspect ratio to keep.
     * @param percent percent
     * @param mode mode
     */
    public AspectRatioRect(PlaceRect placeRect, float aspectRatio, float percent, int mode)
    {
        this(placeRect, aspectRatio, aspectRatio, percent, mode, null, null);
    }

    /**
     *
     * @param placeRect a PlaceRect to get the initial position and size from. If
     *        null the position passed in will be the same as the initial position.
     * @param minAspectRatio Minimum aspect ratio.
     * @param maxAspectRatio Maximum aspect ratio.
     * @param percent From 0 (only intial bounds is considered) up to 1 (only the bounds
     *                after the correction is considered).
     * @param mode How to use the percent. Either MODE_SIZE or MODE_DIMENSION. In DIMENSION
     *             mode the percent is always used as is. In SIZE mode it is reversed
     *             (1 - percent) when the aspect ratio is lowered. It is only used
     *             when the initial aspect ratio is outside the interval.
     * @param alignmentX For width/height that is not fully used for depicting the correct ratio a
     *                   alignment can be set, like in LayoutManager2. If null centered is used.
     * @param alignmentY For width/height that is not fully used for depicting the correct ratio a
     *                   alignment can be set, like in LayoutManager2. If null centered is used.
     */
    public AspectRatioRect(PlaceRect placeRect, float minAspectRatio, float maxAspectRatio, float percent, int mode, AtRefRangeNumber alignmentX, AtRefRangeNumber alignmentY)
    {
        this.placeRect = placeRect;
        this.minAspectRatio = minAspectRatio;
        this.maxAspectRatio = maxAspectRatio;
        this.percent = percent;
        this.mode = mode;
        this.alignmentX = alignmentX;
        this.alignmentY = alignmentY;
    }

    /**
     * Changes bounds in place to bring width / height inside the min and max ratio, then aligns
     * the result inside the original area.
     */
    protected void correctAspectRatio(Rectangle bounds)
    {
        int origW = bounds.width;
        int origH = bounds.height;

        // A height of 0 makes the ratio infinite or NaN; NaN fails both tests and returns
        // uncorrected.
        float compAspectRatio = (float)origW / origH;
        float correctedAspectRatio;
        if (compAspectRatio < minAspectRatio)
            correctedAspectRatio = minAspectRatio;
        else if (compAspectRatio > maxAspectRatio)
            correctedAspectRatio = maxAspectRatio;
        else
            return; // Does not need correction

        float correctionRatio;
        // In size mode the percent is reversed only when the ratio has to be lowered.
        if (mode == MODE_DIMENSION || correctedAspectRatio > compAspectRatio)
            correctionRatio = percent;
        else
            correctionRatio = 1f - percent;

        // OK, we have the aspect ratio. Now we have to update bounds with the given dimension.
        float w1 = origW / correctedAspectRatio;

        // Blends the height: e.g. 200x100 with ratio 1 gives w1 200; ratio 0 keeps 200, ratio 1
        // keeps 100, 0.5 gives 150.
        float newH = w1 + (origH - w1) * correctionRatio;
        bounds.height = (int)(newH + 0.5f);
        // The width follows from the unrounded height, so the ratio is exact before rounding each
        // side.
        bounds.width = (int)(newH * correctedAspectRatio + 0.5f);

        // Null alignment centers the leftover space; the shift is negative when the corrected side
        // grew past the original.
        bounds.x += alignmentX == null ? ((origW - bounds.width) >> 1) : alignmentX.getIntValue(0, origW - bounds.width);
        bounds.y += alignmentY == null ? ((origH - bounds.height) >> 1) : alignmentY.getIntValue(0, origH - bounds.height);
    }

    public Rectangle getRect(Rectangle bounds)
    {
        // Without an inner PlaceRect a copy is used, so the caller's bounds are never changed.
        Rectangle r = placeRect != null ? placeRect.getRect(bounds) : new Rectangle(bounds);

        correctAspectRatio(r);

        return r;
    }

    public Rectangle getRect(Rectangle bounds, Dimension pref)
    {
        Rectangle r = placeRect != null ? placeRect.getRect(bounds, pref) : new Rectangle(bounds);

        correctAspectRatio(r);

        return r;
    }

    //==Public interface methods ==

    public PlaceRect getPlaceRect()
    {
        return placeRect;
    }

    public float getMinAspectRatio()
    {
        return minAspectRatio;
    }

    public float getMaxAspectRatio()
    {
        return maxAspectRatio;
    }

    public float getPercent()
    {
        return percent;
    }

    public int getMode()
    {
        return mode;
    }

    public AtRefRangeNumber getAlignmentX()
    {
        return alignmentX;
    }

    public AtRefRangeNumber getAlignmentY()
    {
        return alignmentY;
    }

    //=== Standard methods ==

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        } else if (o == null || o.getClass() != this.getClass()) {
            return false;
        } else {
            AspectRatioRect that = (AspectRatioRect)o;
            return  this.minAspectRatio == that.minAspectRatio &&
                    this.maxAspectRatio == that.maxAspectRatio &&
                    this.percent == that.percent &&
                    this.mode == that.mode &&
                    MigUtil.equals(this.alignmentX, that.alignmentX) &&
                    MigUtil.equals(this.alignmentY, that.alignmentY) &&
                    MigUtil.equals(this.placeRect, that.placeRect);
        }
    }

    public String toString()
    {
        return "minAR: " + minAspectRatio + ", maxAR: " + maxAspectRatio + ", perc " + percent + ", mode: " + mode + ", alignX: " + alignmentX +
               ", alignY: " + alignmentY + "\nplaceRect: " + placeRect;
    }

    //== Serialization ==

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
        if (getClass() == AspectRatioRect.class)
            IOUtil.writeAsXML(os, this);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(is));
    }
}
