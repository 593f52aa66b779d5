/*
 * Interpolates between two BasicStroke objects. Line width, miter limit, dash phase and each dash
 * length are blended with GfxUtil.getCrossFloat, while line join and end cap are copied from one
 * of the two strokes. The constructor requires the two dash arrays to be both null or of equal
 * length, so createObject can step through them together. Serialization writes the object as XML
 * through IOUtil, rebuilt from startValue, endValue and frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.BasicStroke;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class BasicStrokeAnimation extends AbstractAnimation {

	private final transient BasicStroke startValue;
	private final transient BasicStroke endValue;

	static {
		IOUtil.setDelegate(BasicStrokeAnimation.class, new DefaultPersistenceDelegate(new String[]{"startValue", "endValue", "frameCount"}));
	}

	public BasicStrokeAnimation(BasicStroke startValue, BasicStroke endValue) {
		this(startValue, endValue, 0);
	}

	public BasicStrokeAnimation(BasicStroke startValue, BasicStroke endValue, int frameCount) {
		super(frameCount, false);
		assertCompatible(startValue, endValue);
		this.startValue = startValue;
		this.endValue = endValue;
	}

	protected Object createObject(float pos) {
		// Join and cap stay those of the start stroke until the very end, e.g. pos 0.5 uses the
		// start stroke's values and pos 1 uses the end stroke's.
		BasicStroke joinEnd = pos < 0.9999f ? startValue : endValue;

		float width = GfxUtil.getCrossFloat(startValue.getLineWidth(), endValue.getLineWidth(), pos);
		float miterLimit = GfxUtil.getCrossFloat(startValue.getMiterLimit(), endValue.getMiterLimit(), pos);
		float dashPhase = GfxUtil.getCrossFloat(startValue.getDashPhase(), endValue.getDashPhase(), pos);

		int join = joinEnd.getLineJoin();
		int cap = joinEnd.getEndCap();

		// A null array means both strokes are undashed, as the constructor checked, so the result
		// also has no dashes.
		float[] dashArray = startValue.getDashArray();
		if (dashArray != null) {
			float[] dashArray2 = endValue.getDashArray();
			// The loop bound comes from the end array, which the constructor guaranteed has the
			// same length as the start array.
			for (int i = 0; i < dashArray2.length; i++) {
				dashArray[i] = GfxUtil.getCrossFloat(dashArray[i], dashArray2[i], pos);
			}
		}
		return new BasicStroke(width, cap, join, miterLimit, dashArray, dashPhase);
	}

	/**
	 * Throws if one array is null and the other is not, or if their lengths differ.
	 */
	protected void assertCompatible(BasicStroke startValue, BasicStroke endValue) {
		float[] dashes1 = startValue.getDashArray();
		float[] dashes2 = endValue.getDashArray();
		if (dashes1 != dashes2 && (dashes1 == null || dashes2 == null || dashes1.length != dashes2.length))
			throw new IllegalArgumentException("Dash array length/null missmatch!");
	}

	public BasicStroke getStartValue() {
		return startValue;
	}

	public BasicStroke getEndValue() {
		return endValue;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof BasicStrokeAnimation)) return false;

		BasicStrokeAnimation other = (BasicStrokeAnimation) obj;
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
	 * Only an exact BasicStrokeAnimation writes XML here.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == BasicStrokeAnimation.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
