/*
 * Lays out sub shapes by giving each, in array order, the parent's own shape bounds as its
 * reference bounds and then laying it out. Layout sizes come from the inherited parallel
 * calculation, and serialization goes through XML.
 */
package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class DefaultAShapeLayout extends AbstractAShapeLayout
{
    private static final long serialVersionUID= 1L;

    public void layoutShapes(AShape parent)
    {
        // Read once before the loop, so every sub shape receives the same bounds object; an empty
        // sub shape array simply skips the loop.
        Rectangle combRect= parent.getShapeBounds();

        AShape[] subs= parent.getSubShapes();
        for (int i= 0; i < subs.length; i++) {
            AShape sub= subs[i];
            sub.setReferenceBounds(combRect);
            sub.layout();
        }
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only this exact class is written as XML.
        if (getClass() == DefaultAShapeLayout.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
