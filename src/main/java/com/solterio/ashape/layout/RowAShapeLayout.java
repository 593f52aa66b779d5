/*
 * Places sub shapes one after another along one axis, dimension 0 across and 1 down, each in its
 * own slice of the parent's shape bounds. Optional per-index minimum, preferred and maximum sizes
 * override the sub shapes' own layout sizes, and the last entry of each array repeats for any
 * further sub shapes. getLayoutSize sums sizes along that axis and uses the inherited largest-size
 * rule across it. layoutShapes builds a size table, has Distributor turn it into offsets and
 * lengths, clamps these to the parent and sets each slice as reference bounds.
 */
package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.calendar.layout.Distributor;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class RowAShapeLayout extends AbstractAShapeLayout
{
    /**
     * One fraction entry that, through the last-entry repeat, applies the same size to every sub
     * shape.
     */
    public static final AtRefNumber[] EVEN_DISTR= new AtRefNumber[] {new AtFraction(1.0F)};

    static {
        // Names the constructor properties for XML persistence; each is read through the matching
        // getter below.
        IOUtil.setDelegate(RowAShapeLayout.class, new DefaultPersistenceDelegate(new String[]{"dimension", "preferredSizes", "maximumSizes", "minimumSizes"}));
    }

    private static final long serialVersionUID= 1L;

    protected final transient AtRefNumber[] minSizes;
    protected final transient AtRefNumber[] prefSizes;
    protected final transient AtRefNumber[] maxSizes;
    protected final transient int dim;

    private final transient int[] lastIndexes;
    /**
     * Indexed by size type: 0 minimum, 1 preferred, 2 maximum. A null array means that type has no
     * override.
     */
    private final transient AtRefNumber[][] sizeArrays;

    public RowAShapeLayout(int dim)
    {
	this(dim, (AtRefNumber[]) null, (AtRefNumber[]) null, (AtRefNumber[]) null);
    }

    public RowAShapeLayout(int dim, int prefSize)
    {
	// A single fixed entry, so every sub shape gets this preferred size.
	this(dim, new AtRefNumber[]{new AtFixed(prefSize)}, (AtRefNumber[]) null, (AtRefNumber[]) null);
    }

    public RowAShapeLayout(int dim, AtRefNumber[] prefSizes)
    {
	this(dim, prefSizes, (AtRefNumber[]) null, (AtRefNumber[]) null);
    }

    public RowAShapeLayout(int dim, AtRefNumber[] prefSizes, AtRefNumber[] minSizes, AtRefNumber[] maxSizes)
    {
	this.dim= dim;
	this.prefSizes= prefSizes;
	this.minSizes= minSizes;
	this.maxSizes= maxSizes;

	sizeArrays= new AtRefNumber[][] {minSizes, prefSizes, maxSizes};
	// Last valid index per type, used to clamp sub shape indexes; 0 when the array is null.
	lastIndexes= new int[]{minSizes != null ? minSizes.length - 1 : 0,
	    prefSizes != null ? prefSizes.length - 1 : 0,
	    maxSizes != null ? maxSizes.length - 1 : 0};
    }

    public Integer getLayoutSize(AShape parent, int type, int dim, Integer refVal)
    {
	// The dim parameter hides the field. Across the row the sizes are not summed but the largest
	// one is taken.
	if (dim != this.dim)
	    return super.getLayoutSize(parent, type, dim, refVal);

	AShape[] subs= parent.getSubShapes();
	if (subs.length == 0)
	    return null;

	Rectangle combBounds= parent.getShapeBounds();
	// The parent's length along the row, used to resolve the configured sizes; a max type returns
	// null if any sub lacks a size.
	int refValX= dim == 0 ? combBounds.width : combBounds.height;

	// type picks the array directly, so it must be 0, 1 or 2.
	Integer tot= LayoutUtil.getLayoutSizeSerial(subs, 0, subs.length - 1, type, dim, refVal, sizeArrays[type], refValX);

	return tot;
    }

    public void layoutShapes(AShape parent)
    {
	AShape[] subs= parent.getSubShapes();
	int nSub= subs.length;
	if (nSub == 0)
	    return;

	Rectangle combBounds= parent.getShapeBounds();

	// We use the shape height if along x-axis.
	AtRefNumber[][] prefSizes= buildSizeTable(subs, new Integer(dim == 0 ? combBounds.height : combBounds.width));

	// The length of the total area that the components shall fill up.
	final int compLen= dim == 0 ? combBounds.width : combBounds.height;

	// Distribute the sizes.
	int[][] sizeBounds= Distributor.distribute(Distributor.distribute(prefSizes, compLen, true), 0.0F, false, false);

	// A copy of the parent bounds; only the row axis position and length change per sub shape, the
	// other axis stays the parent's.
	Rectangle newBoundsRect= new Rectangle(combBounds);
	for (int i= 0; i < nSub; i++) {
	    // Offset and length of slice i. Example with compLen 100: start 80, end 30 gives end 20;
	    // start 120 becomes 100 with end 0.
	    int start= sizeBounds[i][0];
	    int end= sizeBounds[i][1];
	    if (start + end > compLen) {
		if (start > compLen)
		    start= compLen;
		end= compLen - start;
	    }

	    // Offsets are relative to the parent, so the parent's origin is added.
	    if (dim == 0) {
		newBoundsRect.x= start + combBounds.x;
		newBoundsRect.width= end;
	    } else {
		newBoundsRect.y= start + combBounds.y;
		newBoundsRect.height= end;
	    }

	    AShape sub= subs[i];
	    sub.setReferenceBounds(newBoundsRect);
	    sub.layout();
	}
    }

    /** Returns the min, preferred and max sizes for every sub shape. Sizes set on this layout are used first,
     * otherwise the layout size of the sub shape.
     * @param subs The sub-shapes. Never <code>null</code>.
     * @param oppSize The size of the opposite parent dimension. The height if we want to lay out the widths.
     * @return The size table. Never <code>null</code>.
     */
    private AtRefNumber[][] buildSizeTable(AShape[] subs, Integer oppSize)
    {
	// One row per sub shape with three columns in the size type order.
	AtRefNumber[][] sizeTable= new AtRefNumber[subs.length][];

	for (int i= 0; i < subs.length; i++) {
	    sizeTable[i]= new AtRefNumber[3];

	    AShape sub= subs[i];

	    for (int type= 0; type < 3; type++) {
		AtRefNumber[] sizes= sizeArrays[type];
		int ind= lastIndexes[type];
		// With two configured sizes and four sub shapes, ind is 1: sub 0 uses sizes[0], subs 1 to
		// 3 use sizes[1].
		AtRefNumber sz= sizes != null ? sizes[i < ind ? i : ind] : null;

		if (sz != null)
		    sizeTable[i][type]= sz;
		else {
		    // Asks along the row axis with the opposite parent size as reference; a null result
		    // stays null in the table.
		    Integer s= sub.getLayoutSize(type, dim, oppSize);
		    sizeTable[i][type]= s != null ? new AtFixed(s.floatValue()) : null;
		}
	    }
	}

	return sizeTable;
    }

    public int getDimension()
    {
	return dim;
    }

    public AtRefNumber[] getPreferredSizes()
    {
	// Returns the array given to the constructor, not a copy; the same holds for the other size
	// getters.
	return prefSizes;
    }

    public AtRefNumber[] getMaximumSizes()
    {
	return maxSizes;
    }

    public AtRefNumber[] getMinimumSizes()
    {
	return minSizes;
    }

    private Object readResolve() throws ObjectStreamException
    {
	return IOUtil.getSerializedObject(this);
    }

    /**
     * Subclasses write no XML from this method.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
	// Only this exact class is written as XML.
	if (getClass() == RowAShapeLayout.class)
	    IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
	IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
