/*
 * Produces the in-between value of two numbers of one boxed type for each animation frame. The
 * constructor checks the pair with assertCompatible before storing it, and createObject turns a
 * fraction into a value of the same class as the start value. Both values are transient and travel
 * through the XML hooks in writeObject, readObject and readResolve. The delegate registered in the
 * static block rebuilds an instance from startValue, endValue and frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * Interpolates between two numbers. Supports Integer, Float, Double, and Long instances.
 *
 */
public class NumberAnimation extends AbstractAnimation
{
	private final transient Number startValue;
	private final transient Number endValue;

	private static final long serialVersionUID = 1L;

    static
    {
        // The names are read as bean properties and passed, in this order, to the three-argument
        // constructor, so that constructor must keep its parameter order.
        IOUtil.setDelegate(NumberAnimation.class, new DefaultPersistenceDelegate(new String[] { "startValue", "endValue", "frameCount" }));
    }

    public NumberAnimation(Number startValue, Number endValue) {
        this(startValue, endValue, 0);
	}

    public NumberAnimation(Number startValue, Number endValue, int frameCount) {
        super(frameCount, false);
        // Runs before the fields are set, so an unsupported or mixed pair throws
        // IllegalArgumentException and no instance is built.
        assertCompatible(startValue, endValue);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    protected Object createObject(float amount) {
        Object val = null;
        double diff = GfxUtil.getCrossDouble(startValue.doubleValue(), endValue.doubleValue(), amount);

        // The result class follows startValue, and assertCompatible guarantees it is one of the
        // four types, so the last branch gets Long. Integer and Long round by adding 0.5 and
        // truncating, so a crossed value of 12.5 becomes 13.0 and then 13.
        if (startValue instanceof Float) val = new Float(diff);
        else if (startValue instanceof Double) val = new Double(diff);
        else if (startValue instanceof Integer)
            val = new Integer((int)(diff + 0.5));
        else val = new Long((long)(diff + 0.5));

        return val;

    }

    protected void assertCompatible(Number startValue, Number endValue)
    {
        // Classes are compared exactly, so an Integer paired with a Long is rejected even though
        // both are whole numbers.
        if (!startValue.getClass().equals(endValue.getClass()))
            throw new IllegalArgumentException("AtRefRangeValues are not of same class type!");
        if (startValue instanceof Float || startValue instanceof Double ||
            startValue instanceof Integer || startValue instanceof Long)
            return;
        throw new IllegalArgumentException("Unsupported type: " + startValue.getClass());
    }

	public Number getStartValue() {
		return startValue;
	}

	public Number getEndValue() {
		return endValue;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NumberAnimation)) return false;

        NumberAnimation other = (NumberAnimation) o;

        return super.equals(o) &&
                MigUtil.equals(startValue, other.startValue)
                && MigUtil.equals(endValue, other.endValue);
    }

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        if (getClass() == NumberAnimation.class) {
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
