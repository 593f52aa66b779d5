/*
 * Interpolates between two ShapeGradientPaint values for animation frames. The constructor
 * validates the pair with assertCompatible. createObject blends both colors and then, depending on
 * the paints' mode, blends either the angle, length and alignment numbers or the four coordinate
 * objects. Only the start paint's mode and cyclic flag are read, which relies on the check having
 * made them equal to the end paint's. The paints are transient and travel through the XML
 * serialization hooks, and the static delegate rebuilds instances from startPaint, endPaint and
 * frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class ShapeGradientPaintAnimation extends AbstractAnimation
{
    private final transient ShapeGradientPaint startPaint;
    private final transient ShapeGradientPaint endPaint;

    private static final long serialVersionUID = 1L;

    static
    {
        IOUtil.setDelegate(ShapeGradientPaintAnimation.class, new DefaultPersistenceDelegate(
                new String[] { "startPaint", "endPaint", "frameCount" }));
    }

    public ShapeGradientPaintAnimation(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint)
    {
        this(startPaint, endPaint, 0);
    }

    public ShapeGradientPaintAnimation(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint, int frameCount)
    {
        super(frameCount, false);
        // Checked before assignment, so an incompatible pair fails with IllegalArgumentException
        // instead of producing mismatched frames.
        this.assertCompatible(startPaint, endPaint);
        this.startPaint = startPaint;
        this.endPaint = endPaint;
    }


    protected Object createObject(float amount)
    {
        // Both colors are blended up front because both branches below use them.
        Color color1 = GfxUtil.getCrossColor(startPaint.getColor1(), endPaint.getColor1(), amount);
        Color color2 = GfxUtil.getCrossColor(startPaint.getColor2(), endPaint.getColor2(), amount);

        if (startPaint.getMode() == 0)
        {
            // Each number is start + (end - start) * amount, so an angle going from 0 to 90 gives
            // 45 at amount 0.5.
            return new ShapeGradientPaint(color1, color2,
                    (endPaint.getAngle() - startPaint.getAngle()) * amount + startPaint.getAngle(),
                    (endPaint.getLength() - startPaint.getLength()) * amount + startPaint.getLength(),
                    (endPaint.getAlignment() - startPaint.getAlignment()) * amount + startPaint.getAlignment(),
                    startPaint.isCyclic());
        }

        // Any mode other than 0 reaches this branch. The coordinates are blended by
        // AtUtil.getCrossValue, which in mode 1 receives objects of matching classes once
        // assertCompatible has passed.
        return new ShapeGradientPaint(AtUtil.getCrossValue(startPaint.getX1(), endPaint.getX1(), amount),
                AtUtil.getCrossValue(startPaint.getY1(), endPaint.getY1(), amount), color1,
                AtUtil.getCrossValue(startPaint.getX2(), endPaint.getX2(), amount),
                AtUtil.getCrossValue(startPaint.getY2(), endPaint.getY2(), amount),
                color2, startPaint.isCyclic());
    }


    protected void assertCompatible(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint)
    {
        if (startPaint.getMode() != endPaint.getMode() || startPaint.isCyclic() != endPaint.isCyclic())
            throw new IllegalArgumentException("ShapeGradientPaints not compatible.");
        // Coordinate objects are compared only in mode 1, where createObject crosses them
        // pairwise, and a class mismatch on any of the four throws.
        if (startPaint.getMode() == 1)
        {
            if (!(startPaint.getX1().getClass().equals(endPaint.getX1().getClass()) &&
                    startPaint.getX2().getClass().equals(endPaint.getX2().getClass()) &&
                    startPaint.getY1().getClass().equals(endPaint.getY1().getClass()) &&
                    startPaint.getY2().getClass().equals(endPaint.getY2().getClass())))
                throw new IllegalArgumentException("ShapeGradientPaints not compatible!");
        }
    }

    public ShapeGradientPaint getStartPaint()
    {
        return startPaint;
    }

    public ShapeGradientPaint getEndPaint()
    {
        return endPaint;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof ShapeGradientPaintAnimation))
            return false;

        ShapeGradientPaintAnimation other = (ShapeGradientPaintAnimation) o;

        return super.equals(o) &&
                MigUtil.equals(startPaint, other.startPaint)
                && MigUtil.equals(endPaint, other.endPaint);
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        if (getClass() == ShapeGradientPaintAnimation.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

}
