package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A Serializable RoundRectangle.<br>
 * The arcWidth/arcHeight are divided by the scale of an <code>AffineTransform</code> so the arcs keep
 * their source size after transformation.
 *
 */
public class RoundRectangle extends RoundRectangle2D.Double implements Serializable
{
    /**
     * These fields are transient. After deserialization they come from the XML-decoded object that
     * readResolve returns, which is built through the constructor.
     */
    private final transient double sourceArcWidth;
    private final transient double sourceArcHeight;

    private static final long serialVersionUID = 1L;

    static
    {
        // The six property names must match getters, because XML encoding rebuilds the object
        // through the six-argument constructor.
        IOUtil.setDelegate(RoundRectangle.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height", "sourceOrgArcWidth", "sourceArcHeight"}));
    }

    public RoundRectangle(double x, double y, double width, double height, double arcWidth, double arcHeight)
    {
        super(x, y, width, height, arcWidth, arcHeight);
        this.sourceArcWidth = arcWidth;
        this.sourceArcHeight = arcHeight;
    }

    /**
     * Adjusts the arc of the RoundRectangle to the scale of the transform.
     *
     * @param tx The transform, may be <code>null</code>.
     * @return The path iterator.
     */
    public PathIterator getPathIterator(AffineTransform tx)
    {
        // With a null transform the arc keeps whatever size the last transformed call left.
        if (tx != null) {
            updateArcSize(tx);
        }
        return super.getPathIterator(tx);
    }

    /**
     * Adjusts the arc of the RoundRectangle to the scale of the transform.
     *
     * @param tx The transform, may be <code>null</code>.
     * @param flatness The flatness.
     * @return The path iterator.
     */
    public PathIterator getPathIterator(AffineTransform tx, double flatness)
    {
        if (tx != null) {
            updateArcSize(tx);
        }
        return super.getPathIterator(tx, flatness);
    }


    /**
     * This changes the arc fields, so getArcWidth reflects the last transform. For example, a
     * source arc of 10 with scaleX 2 becomes 5 in user space and 10 after scaling.
     */
    private final void updateArcSize(AffineTransform tx)
    {
        arcwidth = sourceArcWidth / tx.getScaleX();
        archeight = sourceArcHeight / tx.getScaleY();
    }

    public double getSourceOrgArcWidth()
    {
        return sourceArcWidth;
    }

    public double getSourceArcHeight()
    {
        return sourceArcHeight;
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Only the exact class writes its XML form. readObject reads it back, and readResolve then
     * replaces this instance with the decoded object.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        if (this.getClass() == RoundRectangle.class) {
            IOUtil.writeAsXML(s, this);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
