/*
 * Animates between two colors: each frame comes from GfxUtil.getCrossColor with the start color,
 * the end color and the position, either cached or built per call as AbstractAnimation decides.
 * Unlike the other animations, the constructor runs no compatibility check on its two values.
 * Serialization writes the object as XML through IOUtil, rebuilt from startColor, endColor and
 * frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class ColorAnimation extends AbstractAnimation {

	private final transient Color startColor;
	private final transient Color endColor;

	static {
		IOUtil.setDelegate(ColorAnimation.class, new DefaultPersistenceDelegate(new String[]{"startColor", "endColor", "frameCount"}));
	}

	public ColorAnimation(Color startColor, Color endColor) {
		this(startColor, endColor, 0);
	}

	/**
	 * A frame count of 0 disables the cache, so every getObject call blends the colors again.
	 */
	public ColorAnimation(Color startColor, Color endColor, int frameCount) {
		super(frameCount, false);
		this.startColor = startColor;
		this.endColor = endColor;
	}

	protected Object createObject(float pos) {
		return GfxUtil.getCrossColor(startColor, endColor, pos);
	}

	public Color getStartColor() {
		return startColor;
	}

	public Color getEndColor() {
		return endColor;
	}

	/**
	 * Frame settings are compared by the superclass, the colors by MigUtil.equals.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ColorAnimation)) return false;

		ColorAnimation other = (ColorAnimation) obj;
		return super.equals(obj) &&
				MigUtil.equals(startColor, other.startColor) &&
				MigUtil.equals(endColor, other.endColor);
	}

	// ---------------
	// Serialization
	// ---------------

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private static final long serialVersionUID = 1;

	/**
	 * Only an exact ColorAnimation writes XML here; a subclass instance writes nothing from this
	 * method.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == ColorAnimation.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
