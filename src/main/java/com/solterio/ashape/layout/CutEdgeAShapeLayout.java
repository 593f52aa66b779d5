package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * Lays out sub shapes one after another, each in the area the earlier ones left free.
 */
public class CutEdgeAShapeLayout extends AbstractAShapeLayout
{
    private static final long serialVersionUID= 1L;

    public void layoutShapes(AShape parent)
    {
        AShape[] subs= parent.getSubShapes();
        if (subs.length == 0)
            return;

        // combRect is changed inside the loop, so it is the rectangle the parent returns, changed
        // in place.
        Rectangle combRect= parent.getShapeBounds();

        for (int i= 0; i < subs.length; i++) {
            AShape sub= subs[i];

            sub.setReferenceBounds(combRect);
            sub.layout();

            // If combRect has an area and the shape did not shrink to a smaller shape, in one dim or the other, we stop all layout.
            if (combRect.width != 0 && combRect.height != 0 && GfxUtil.cutRectEdge(combRect, sub.getShapeBounds(), 0) == -1) {
                combRect.width= 0;
                combRect.height= 0;
            }
        }
    }

    /**
     * Replaces the read object with the one restored from XML in readObject.
     */
    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only this exact class is written as XML.
        if (getClass() == CutEdgeAShapeLayout.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
