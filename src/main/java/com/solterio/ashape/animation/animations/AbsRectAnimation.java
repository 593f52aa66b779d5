/*
 * Animates between two AbsRect rectangles by interpolating each of the four corner coordinates and
 * the resize insets at a position, with AbstractAnimation either computing each frame on demand or
 * caching frameCount of them. The constructor rejects rect pairs whose matching coordinates have
 * different runtime classes, because interpolation pairs them coordinate by coordinate. Size
 * constraints are not interpolated but copied from one of the two rects. Serialization writes the
 * object as XML through IOUtil, with a persistence delegate that rebuilds it from startRect,
 * endRect and frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.io.IOUtil;

import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class AbsRectAnimation extends AbstractAnimation {

	private final transient AbsRect startRect;
	private final transient AbsRect endRect;

	private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

	static {
		IOUtil.setDelegate(AbsRectAnimation.class, new DefaultPersistenceDelegate(new String[]{"startRect", "endRect", "frameCount"}));
	}

	/**
	 * A frame count of 0 disables the frame cache, so every getObject call builds a new AbsRect.
	 */
	public AbsRectAnimation(AbsRect startRect, AbsRect endRect) {
		this(startRect, endRect, 0);
	}

	public AbsRectAnimation(AbsRect startRect, AbsRect endRect, int frameCount) {
		// False selects the synchronous cache mode; the cache itself is still built lazily by the
		// base class.
		super(frameCount, false);
		if (!checkRects(startRect, endRect)) throw new IllegalArgumentException("AbsRect values doesn't match their types!");
		this.startRect = startRect;
		this.endRect = endRect;
	}

	public Object createObject(float pos) {
		// Constraints switch to the end rect almost at once: pos 0 uses the start rect's
		// constraints, while pos 0.001 or 0.5 already uses the end rect's.
		AbsRect sizeConstRef = pos < 0.0001 ? startRect : endRect;
		return new AbsRect(AtUtil.getCrossValue(startRect.getX1(), endRect.getX1(), pos),
				AtUtil.getCrossValue(startRect.getY1(), endRect.getY1(), pos),
				AtUtil.getCrossValue(startRect.getX2(), endRect.getX2(), pos),
				AtUtil.getCrossValue(startRect.getY2(), endRect.getY2(), pos),
				sizeConstRef.getHorizontalSizeConstraint(),
				sizeConstRef.getVerticalSizeConstraint(),
				getInsets(startRect.getResize(), endRect.getResize(), pos));
	}

	protected Insets getInsets(Insets resize1, Insets resize2, float pos) {
		// The same reference on both sides, including both null, gives a copy or null; otherwise a
		// null side counts as zero insets.
		if (resize1 == resize2) return resize1 == null ? null : (Insets) resize1.clone();
		if (resize1 == null) resize1 = ZERO_INSETS;
		if (resize2 == null) resize2 = ZERO_INSETS;

		// Each side is interpolated linearly and rounded by adding 0.5 before truncating, e.g. top
		// 0 to 10 at pos 0.25 gives 2.5 + 0.5 = 3.
		return new Insets((int)((resize2.top - resize1.top) * pos + resize1.top + 0.5f),
				(int)((resize2.left - resize1.left) * pos + resize1.left + 0.5f),
				(int)((resize2.bottom - resize1.bottom) * pos + resize1.bottom + 0.5f),
				(int)((resize2.right - resize1.right) * pos + resize1.right + 0.5f));
	}

	/**
	 * Only the classes of the coordinates are compared, not their values.
	 */
	protected boolean checkRects(AbsRect r1, AbsRect r2) {
	    return r1.getX1().getClass().equals(r2.getX1().getClass()) &&
	            r1.getY1().getClass().equals(r2.getY1().getClass()) &&
	            r1.getX2().getClass().equals(r2.getX2().getClass()) &&
	            r1.getY2().getClass().equals(r2.getY2().getClass());
	}

	public PlaceRect getStartRect() {
		return startRect;
	}

	public PlaceRect getEndRect() {
		return endRect;
	}

	/**
	 * Frame settings are compared by the superclass, the rects by MigUtil.equals.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AbsRectAnimation)) return false;

		AbsRectAnimation other = (AbsRectAnimation) obj;
		return super.equals(obj) &&
				MigUtil.equals(startRect, other.startRect) &&
				MigUtil.equals(endRect, other.endRect);
	}

	// ---------------
	// Serialization
	// ---------------

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private static final long serialVersionUID = 1;

	/**
	 * XML is written only when the runtime class is exactly AbsRectAnimation; for a subclass this
	 * method writes nothing.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == AbsRectAnimation.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
