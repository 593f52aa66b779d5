/*
 * Places a rectangle of a requested size inside the given bounds, choosing its x and y only from
 * the free space left over. Resize insets are then applied to that placed rectangle. Without a
 * requested size, the bounds are returned unchanged. Serialization follows the IOUtil XML scheme:
 * fields are transient and are restored through readObject and readResolve.
 */
package com.solterio.util.gfx.geometry;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** Takes the position of the defaultRect and aligns it to x/y using only the x/y align of the
 * AtRefRange, which means that no other part of the position has any effect.
 *
 * @see AbsRect
 */
public final class AlignRect implements PlaceRect
{
    /**
     * The constructor rejects null for either value, so getRect can use them without checks.
     */
    private final transient AtRefRangeNumber xAlign, yAlign;
    private final transient Insets resize;

    //== static block ==

    private static final long serialVersionUID = 1L;
    static {
        IOUtil.setDelegate(AlignRect.class, new DefaultPersistenceDelegate(new String[]{"xAlign", "yAlign", "resize"}));
    }

    //== constructors ==

    public AlignRect(AtRefRangeNumber xAlign, AtRefRangeNumber yAlign)
    {
        this(xAlign, yAlign, null);
    }

    public AlignRect(AtRefRangeNumber xAlign, AtRefRangeNumber yAlign, Insets resize)
    {
        if (xAlign == null || yAlign == null)
            throw new IllegalArgumentException("xAlign or yAlign is null!");

        this.xAlign = xAlign;
        this.yAlign = yAlign;
        // Stored as passed in, not copied, while getResize hands out a copy.
        this.resize = resize;
    }

    //== public interface methods ==

    public Rectangle getRect(Rectangle bounds)
    {
        // The same object is returned, not a copy.
        return bounds;
    }

    public Rectangle getRect(Rectangle bounds, Dimension defSize)
    {
        if (defSize == null)
            return bounds;

        // The range runs over the slack only. With bounds.x = 10, a bounds width of 100 and a
        // requested width of 40, it spans 10 to 70, so the aligned rectangle always fits inside
        // the bounds. If the requested width is larger, the range end falls before its start.
        int x = xAlign.getIntValue(bounds.x, bounds.x + bounds.width - defSize.width);
        int y = yAlign.getIntValue(bounds.y, bounds.y + bounds.height - defSize.height);

        Rectangle r = new Rectangle(x, y, defSize.width, defSize.height);

        // The insets act on the aligned rectangle, after its position has been chosen.
        if (resize != null)
            GfxUtil.resizeRect(r, resize, false);

        return r;
    }

    public AtRefRangeNumber getXAlign()
    {
        return xAlign;
    }

    public AtRefRangeNumber getYAlign()
    {
        return yAlign;
    }

    public Insets getResize()
    {
        // A copy is returned so callers cannot change the stored insets.
        return resize != null ? new Insets(resize.top, resize.left, resize.bottom, resize.right) : null;
    }

    //== Standard methods ==

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        } else if (o == null || o.getClass() != this.getClass()) {
            return false;
        } else {
            AlignRect that = (AlignRect)o;
            return  MigUtil.equals(this.xAlign, that.xAlign) &&
                    MigUtil.equals(this.yAlign, that.yAlign) &&
                    MigUtil.equals(this.resize, that.resize);
        }
    }

    public String toString()
    {
        return "xAlign: " + xAlign + ", yAlign: " + yAlign + "\nInsets: " + resize;
    }

    //== Serialization ==

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
        // Only exactly this class writes the XML; a subclass instance writes nothing here.
        if (getClass() == AlignRect.class)
            IOUtil.writeAsXML(os, this);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(is));
    }
}
