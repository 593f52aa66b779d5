/*
 * Lays out sub shapes against the bounding rectangle of the parent's hit shape rather than its
 * shape bounds. Each sub shape in turn gets that rectangle as its reference bounds and is then
 * laid out.
 */
package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class HitShapeAShapeLayout extends AbstractAShapeLayout
{
    private static final long serialVersionUID= 1L;

    public void layoutShapes(AShape parent)
    {
	    // With no hit shape the reference is an empty rectangle at the origin. A Rectangle hit
	    // shape is used as is, and any other shape is reduced to its enclosing integer bounds.
	    Shape cs= parent.getHitBounds(false);
	    Rectangle combRect;
	    if (cs != null)
		    combRect= cs instanceof Rectangle ? (Rectangle) cs : cs.getBounds();
	    else
		    combRect= new Rectangle();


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
        if (getClass() == HitShapeAShapeLayout.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
