package com.solterio.util.gfx.geometry;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import javax.swing.SwingConstants;

public final class AbsRect implements PlaceRect
{
    // Absolute "relative" positioning
    private final transient AtRefRangeNumber x1, y1, x2, y2;

    private final transient SizeConstraint horizontalSizeConstraint, verticalSizeConstraint;
    private final transient Insets resize;

    //== Default sides ==

    public static final AbsRect NULL       = new AbsRect(AtFixed.FIXED0, AtFixed.FIXED0, null, null);
    public static final AbsRect FILL       = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, AtEnd.END0, null);
    public static final AbsRect FILL_INSIDE= new AbsRect(AtStart.START1, AtStart.START1, AtEnd.END1, AtEnd.END1, null);
    public static final AbsRect FILL_UPPER_LEFT = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END1, AtEnd.END1, null);


    //== static block ==

    private static final long serialVersionUID = 1L;
    static {
        // Property names for the XML persistence constructor, in the order of the seven-argument
        // constructor.
        IOUtil.setDelegate(AbsRect.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "x2", "y2", "horizontalSizeConstraint", "verticalSizeConstraint", "resize"}));
    }

    //== constructors ==

    public AbsRect(int dockSide, Number butSize)
    {
        this(dockSide, butSize, null);
    }
    /** Will dock the rect inside the specified side.
     * @param dockSide The side to dock on.
     * @param butSize If it is an Integer it will be "negative" from the specified side (like value -20), if it is
     *          a float it will be 0.0-1.0 for the top/left and 1.0-0.0 from bottom/right.
     */
    public AbsRect(int dockSide, Number butSize, SizeConstraint sizeConstraint)
    {
        // Only Integer (pixels) or Float (fraction) sizes are accepted; any other Number type, or
        // null, throws.
        if (!(butSize instanceof Integer || butSize instanceof Float))
            throw new IllegalArgumentException("Illegal size type: " + butSize);

        switch (dockSide) {
            case SwingConstants.TOP:
                x1 = AtStart.START0;
                y1 = AtStart.START0;
                x2 = AtEnd.END0;
                // An Integer size of 20 gives a 20 pixel high strip at the top; a Float 0.25 gives
                // the top quarter.
                y2 = (butSize instanceof Integer) ? new AtStart(butSize.floatValue()) : new AtFraction(butSize.floatValue());
                verticalSizeConstraint = sizeConstraint != null ? sizeConstraint : SizeConstraint.SIZE_MIN_MAX_START;
                horizontalSizeConstraint = null;
                break;
            case SwingConstants.BOTTOM:
                x1 = AtStart.START0;
                // For the bottom, the start edge counts back from the end: Integer 20 becomes END
                // - 20, Float 0.25 becomes fraction 0.75.
                y1 = (butSize instanceof Integer) ? new AtEnd(-butSize.floatValue()) : new AtFraction(1f - butSize.floatValue());
                x2 = AtEnd.END0;
                y2 = AtEnd.END0;
                verticalSizeConstraint = sizeConstraint != null ? sizeConstraint : SizeConstraint.SIZE_MIN_MAX_END;
                horizontalSizeConstraint = null;
                break;
            case SwingConstants.LEFT:
                x1 = AtStart.START0;
                y1 = AtStart.START0;
                x2 = (butSize instanceof Integer) ? new AtStart(butSize.floatValue()) : new AtFraction(butSize.floatValue());
                y2 = AtEnd.END0;
                horizontalSizeConstraint = sizeConstraint != null ? sizeConstraint : SizeConstraint.SIZE_MIN_MAX_START;
                verticalSizeConstraint = null;
                break;
            case SwingConstants.RIGHT:
                x1 = (butSize instanceof Integer) ? new AtEnd(-butSize.floatValue()) : new AtFraction(1f - butSize.floatValue());
                y1 = AtStart.START0;
                x2 = AtEnd.END0;
                y2 = AtEnd.END0;
                horizontalSizeConstraint = sizeConstraint != null ? sizeConstraint : SizeConstraint.SIZE_MIN_MAX_END;
                verticalSizeConstraint = null;
                break;
            default:
                throw new IllegalArgumentException("Illegal dockSide: " + dockSide);
        }
        // The docking constructors never set resize insets.
        resize = null;
    }

    public AbsRect(int inset)
    {
        // The same inset on every side; the end edges are negated so they move inward from the far
        // side.
        this(new AtStart(inset), new AtStart(inset), new AtEnd(-inset), new AtEnd(-inset));
    }

    public AbsRect(Insets insets)
    {
        this(new AtStart(insets.left), new AtStart(insets.top), new AtEnd(-insets.right), new AtEnd(-insets.bottom));
    }

    /**Shorter convenience constructor.
     */
    public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1)
    {
        this(x1, y1, null, null, null, null, null);
    }

    /**Shorter convenience constructor.
     */
    public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1, AtRefRangeNumber x2, AtRefRangeNumber y2)
    {
        this(x1, y1, x2, y2, null, null, null);
    }

    /**Shorter convenience constructor.
     */
    public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1, AtRefRangeNumber x2, AtRefRangeNumber y2, Insets resize)
    {
        this(x1, y1, x2, y2, null, null, resize);
    }

    public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1, AtRefRangeNumber x2, AtRefRangeNumber y2, SizeConstraint horizontalSizeConstraint, SizeConstraint verticalSizeConstraint, Insets resize)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.horizontalSizeConstraint = horizontalSizeConstraint;
        this.verticalSizeConstraint = verticalSizeConstraint;
        // Copied so later changes to the caller's Insets do not alter this rect.
        this.resize = resize != null ? new Insets(resize.top, resize.left, resize.bottom, resize.right) : null;
    }

    //== public interface methods ==

    /** For the specified bounds a new modified Rectangle object will be returned.
     * @param bounds The size before the position is set.
     * @return A modified Rectangle that should not be modified after it has been returned. Never null.
     */
    public Rectangle getRect(Rectangle bounds)
    {
        return getRect(bounds, null);
    }

    /** For the specified bounds and specified default width/height a new modified Rectangle object will be returned.
     * The width/height may not be used if both start an end is set for that size.
     * @param bounds The size before the position is set.
     * @param defSize The requested size or null to use the size of bounds.
     * @return A modified Rectangle that should not be modified after it has been returned. Never null.
     */
    public Rectangle getRect(Rectangle bounds, Dimension defSize)
    {
        int x = bounds.x, y = bounds.y;
        // The default size is only used for an axis where one of the two edges is null.
        int w = defSize != null ? defSize.width : bounds.width;
        int h = defSize != null ? defSize.height : bounds.height;

        if (x1 != null)
            x = x1.getIntValue(x, x + bounds.width);

        if (y1 != null)
            y = y1.getIntValue(y, y + bounds.height);

        if (x2 != null) {
            if (x1 != null)
                w = x2.getIntValue(bounds.x, bounds.x+bounds.width) - x;
            else
                x = bounds.x + bounds.width - w;
        }

        if (y2 != null) {
            if (y1 != null)
                h = y2.getIntValue(bounds.y, bounds.y+bounds.height) - y;
            else
                y = bounds.y + bounds.height - h;
        }

        Rectangle r = new Rectangle(x, y, w, h);
        if (resize != null) {
            // Resize is applied after positioning and before the size constraints, so the
            // constraints see the resized rectangle.
            GfxUtil.resizeRect(r, resize, false);
        }

        if (horizontalSizeConstraint != null)
            horizontalSizeConstraint.constrain(Range.wrap(r, 0), bounds.width);
        if (verticalSizeConstraint != null)
            verticalSizeConstraint.constrain(Range.wrap(r, 1), bounds.height);

        return r;
    }

    /** Resize is a inset-like rectangle that will be used to resize the outer bounds.
     * @param aResize
     * @return
     */
    public AbsRect derive(Insets aResize)
    {
        Insets res;
        if (resize != null && aResize != null)
            res = new Insets(resize.top + aResize.top, resize.left + aResize.left, resize.bottom + aResize.bottom, resize.right + aResize.right);
        else
            res = aResize != null ? aResize : resize;

        return new AbsRect(x1, y1, x2, y2, horizontalSizeConstraint, verticalSizeConstraint, res);
    }

    public Insets getResize()
    {
        // A copy is returned so callers cannot change the insets of this rect.
        return resize != null ? new Insets(resize.top, resize.left, resize.bottom, resize.right) : null;
    }

    public AtRefRangeNumber getX1()
    {
        return x1;
    }

    public AtRefRangeNumber getY1()
    {
        return y1;
    }

    public AtRefRangeNumber getX2()
    {
        return x2;
    }

    public AtRefRangeNumber getY2()
    {
        return y2;
    }

    public SizeConstraint getHorizontalSizeConstraint()
    {
        return horizontalSizeConstraint;
    }

    public SizeConstraint getVerticalSizeConstraint()
    {
        return verticalSizeConstraint;
    }

    //==Standard methods ==

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        } else if (o == null || o.getClass() != this.getClass()) {
            return false;
        } else {
            AbsRect that = (AbsRect)o;
            return  MigUtil.equals(this.x1, that.x1) &&
                    MigUtil.equals(this.y1, that.y1) &&
                    MigUtil.equals(this.x2, that.x2) &&
                    MigUtil.equals(this.y2, that.y2) &&
                    MigUtil.equals(this.horizontalSizeConstraint, that.horizontalSizeConstraint) &&
                    MigUtil.equals(this.verticalSizeConstraint, that.verticalSizeConstraint) &&
                    MigUtil.equals(this.resize, that.resize);
        }
    }

    public String toString()
    {
        return "x1: " + x1 + ", y1: " + y1 + ", x2: " + x2 + ", y2: " + y2 + "\nInsets: " + resize;//TODO: Add size constraints
    }

    //== Serialization ==

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
        // Only the exact class writes XML; the class is final, so this always holds.
        if (getClass() == AbsRect.class)
            IOUtil.writeAsXML(os, this);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(is));
    }
}
