/*
 * Animates between two AtRefRangeNumber values: for each frame, both values and the position go to
 * AtUtil.getCrossValue, and the frames are either cached or computed per call as AbstractAnimation
 * decides. The constructor requires both values to share one runtime class. Serialization writes
 * the object as XML through IOUtil, with a persistence delegate that rebuilds it from startValue,
 * endValue and frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class AtValueAnimation extends AbstractAnimation {

	private final transient AtRefRangeNumber startValue;
	private final transient AtRefRangeNumber endValue;

	static {
		IOUtil.setDelegate(AtValueAnimation.class, new DefaultPersistenceDelegate(new String[]{"startValue", "endValue", "frameCount"}));
	}

	/**
	 * A frame count of 0 disables the cache, so every getObject call interpolates again.
	 */
	public AtValueAnimation(AtRefRangeNumber startValue, AtRefRangeNumber endValue) {
		this(startValue, endValue, 0);
	}

	public AtValueAnimation(AtRefRangeNumber startValue, AtRefRangeNumber endValue, int frameCount) {
		super(frameCount, false);
		assertCompatible(startValue, endValue);
		this.startValue = startValue;
		this.endValue = endValue;
	}

	protected Object createObject(float pos) {
		return AtUtil.getCrossValue(startValue, endValue, pos);
	}

	/**
	 * Requires an exact class match, so a subclass instance paired with its parent class is
	 * rejected even though both are AtRefRangeNumber.
	 */
	protected void assertCompatible(AtRefRangeNumber startValue, AtRefRangeNumber endValue) {
		if (!startValue.getClass().equals(endValue.getClass()))
			throw new IllegalArgumentException("AtRefRangeValues are not of same class type!");
	}

	public AtRefRangeNumber getStartValue() {
		return startValue;
	}

	public AtRefRangeNumber getEndValue() {
		return endValue;
	}

	/**
	 * Frame settings are compared by the superclass, the two values by MigUtil.equals.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AtValueAnimation)) return false;

		AtValueAnimation other = (AtValueAnimation) obj;
		return super.equals(obj) &&
				MigUtil.equals(startValue, other.startValue) &&
				MigUtil.equals(endValue, other.endValue);
	}

	// ---------------
	// Serialization
	// ---------------

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private static final long serialVersionUID = 1;

	/**
	 * Only an exact AtValueAnimation writes XML here; a subclass instance writes nothing from this
	 * method.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == AtValueAnimation.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
