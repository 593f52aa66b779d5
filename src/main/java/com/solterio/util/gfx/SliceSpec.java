package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A specification of how to slice an image in a nine part grid and how to paint each part.
 */
public class SliceSpec implements Serializable
{
    /**
     * Each array holds nine flags in row order, from topLeft to bottomRight. Index 4 is the
     * center. OPT_ALL is null, which means that all slices are painted.
     */
    public static final boolean[] OPT_ALL = null;
    /**
     * Paints the right column and the bottom row only.
     */
    public static final boolean[] OPT_BOTTOM_RIGHT = new boolean[] {false, false, true, false, false, true, true, true, true};
    public static final boolean[] OPT_BOTTOM_LEFT = new boolean[] {true, false, false, true, false, false, true, true, true};
    public static final boolean[] OPT_TOP_RIGHT = new boolean[] {true, true, true, false, false, true, false, false, true};
    public static final boolean[] OPT_TOP_LEFT = new boolean[] {true, true, true, true, false, false, true, false, false};
    /**
     * Paints all slices except the center.
     */
    public static final boolean[] OPT_BORDER = new boolean[] {true, true, true, true, false, true, true, true, true};

    /**
     * Tiles the edges of the slices, possibly shrinks them to avoid drawing the same part twice.
     */
    public static final int TYPE_TILE_SHRINK = 100;

    /**
     * Tiles the edges of the slices, possibly cuts them to avoid drawing the same part twice.
     */
    public static final int TYPE_TILE_CUT = 101;

    /**
     * Specifies that the edges of the slices should be stretched.
     */
    public static final int TYPE_STRETCH = 102;

    /**
     * The cut of the image. cuts.left is the left cut. cuts.top is the top cut, etc.
     */
    private final transient Insets sliceCuts;

    private final transient int paintType;

    private final transient boolean[] paintedSlices;

    private static final long serialVersionUID = 1L;

    static
    {
        // The names must match the getters, because XML encoding rebuilds the object through the
        // three-argument constructor.
        IOUtil.setDelegate(SliceSpec.class, new DefaultPersistenceDelegate(new String[] {"sliceCuts", "paintType", "paintedSlices"}));
    }

    /**
     * All slices are painted.
     *
     * @param sliceCuts How to cut the image.
     * @param paintType The paint type. One of {@link #TYPE_STRETCH}, {@link #TYPE_TILE_CUT},
     *                  or {@link #TYPE_TILE_SHRINK}.
     */
    public SliceSpec(Insets sliceCuts, int paintType)
    {
        this(sliceCuts, paintType, null);
    }

    /**
     * Only specified slices are painted.
     *
     * @param sliceCuts   How to cut the image.
     * @param paintType   The paint type. One of {@link #TYPE_STRETCH}, {@link #TYPE_TILE_CUT},
     *                    or {@link #TYPE_TILE_SHRINK}.
     * @param paintedSlices The slices to paint. <code>{topLeft, topMiddle, topRight, middleLeft,... }</code>.
     *                    May be <code>null</code> which means that all slices are painted.
     */
    public SliceSpec(Insets sliceCuts, int paintType, boolean[] paintedSlices)
    {
        if (sliceCuts == null) {
            throw new IllegalArgumentException("sliceCuts is null!");
        } else if (paintType < TYPE_TILE_SHRINK || paintType > TYPE_STRETCH) {
            throw new IllegalArgumentException("illegal paintType: " + paintType);
        } else if (paintedSlices != null && paintedSlices.length != 9) {
            throw new IllegalArgumentException("illegal pntOpt length (should be 9): " + paintedSlices.length);
        }

        // Neither the insets nor the array is copied, so later changes by the caller alter this
        // spec.
        this.sliceCuts = sliceCuts;
        this.paintType = paintType;
        this.paintedSlices = paintedSlices;
    }

    public boolean[] getPaintedSlices()
    {
        return paintedSlices;
    }

    public Insets getSliceCuts()
    {
        return sliceCuts;
    }

    public int getPaintType()
    {
        return paintType;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof SliceSpec))
            return false;

        final SliceSpec that = (SliceSpec) o;

        if (paintType != that.paintType)
            return false;
        // Arrays.equals treats null as equal only to null, so OPT_ALL differs from an all-true
        // array.
        if (!Arrays.equals(paintedSlices, that.paintedSlices))
            return false;
        if (!sliceCuts.equals(that.sliceCuts))
            return false;

        return true;
    }

    public int hashCode()
    {
        int result = sliceCuts.hashCode();
        result = 31 * result + paintType;
        result = 31 * result + Arrays.hashCode(paintedSlices);
        return result;
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Only the exact class writes its XML form. readResolve then swaps in the decoded object.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        if (this.getClass() == SliceSpec.class) {
            IOUtil.writeAsXML(s, this);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
