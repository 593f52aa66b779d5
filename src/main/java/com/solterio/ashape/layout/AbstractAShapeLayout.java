package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

import java.awt.Dimension;

public abstract class AbstractAShapeLayout implements AShapeLayout
{
    private static final long serialVersionUID= 1L;

    /** Returns the combined layout sizes of the sub shape of <code>parent</code>.
     *  @param parent The parent. Never <code>null</code>.
     */
    public Integer getLayoutSize(AShape parent, int sizeType, int spanDim, Integer refVal)
    {
        AShape[] subs= parent.getSubShapes();
        // No sub shapes gives null, meaning no size rather than zero.
        if (subs.length == 0)
            return null;

        // The size is the largest of the visible sub shapes, or the smallest for max, and null if
        // none has one.
        Integer ls= LayoutUtil.getLayoutSizeParallel(subs, 0, subs.length - 1, sizeType, spanDim, refVal);

        // Falls back to the natural size for the preferred size.
        if (sizeType == 1 && ls == null)
        {
            Dimension ns= parent.getNaturalSize();
            if (ns != null)
                ls= new Integer(spanDim == 0 ? ns.width : ns.height);
        }
        return ls;
    }
}
