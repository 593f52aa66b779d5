/*
 * Builds cross-faded TexturePaint frames between two texture paints, either of which may be null.
 * The constructor stores the paints and then calls createCache(true). createObject picks an image
 * type from the paints' opacity before handing the blend to GfxUtil.getCrossTexturePaint.
 * Serialization matches the sibling animations, with transient fields, an XML stream written only
 * for the exact class, and a bean delegate over startPaint, endPaint and frameCount.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class TexturePaintAnimation extends AbstractAnimation
{

	private final transient TexturePaint startPaint;
	private final transient TexturePaint endPaint;

	private static final long serialVersionUID = 1L;

    static
    {
        IOUtil.setDelegate(TexturePaintAnimation.class, new DefaultPersistenceDelegate(new String[] { "startPaint", "endPaint", "frameCount" }));
    }


	public TexturePaintAnimation(TexturePaint startPaint, TexturePaint endPaint, int frameCount)
    {
        super(frameCount, false);

		this.startPaint = startPaint;
		this.endPaint = endPaint;
        // Placed after the assignments, so both paints are set by the time the cache is created.
        createCache(true);
	}


    protected Object createObject(float amount)
    {
        // Either paint may be null, and that case is treated as translucent. Opaque RGB output is
        // chosen only when both paints are present and both are opaque. Otherwise premultiplied
        // ARGB is used.
        boolean translucent = startPaint == null || endPaint == null || startPaint.getTransparency() != BufferedImage.OPAQUE || endPaint.getTransparency() != BufferedImage.OPAQUE;
        return GfxUtil.getCrossTexturePaint(startPaint, endPaint, amount,
                (translucent ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_RGB), translucent);
    }

	public TexturePaint getStartPaint()
    {
		return startPaint;
	}


	public TexturePaint getEndPaint()
    {
		return endPaint;
	}


    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof TexturePaintAnimation)) return false;

        TexturePaintAnimation other = (TexturePaintAnimation) o;

        // Two animations are equal only when super.equals agrees and both paint pairs match under
        // MigUtil.equals.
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
        if (getClass() == TexturePaintAnimation.class)
            IOUtil.writeAsXML(out, this);
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
