/*
 * A Swing Border backed by a SlicedImage: its insets are the slice cuts of its SliceSpec, painting
 * covers the whole border area through drawImage, and it counts as opaque only when the image
 * reports OPAQUE transparency. Persistence goes through IOUtil both as bean XML and through Java
 * serialization.
 */
package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Transparency;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import javax.swing.border.Border;

public class ImageBorder extends SlicedImage implements Border
{
	private static final long serialVersionUID = 1;

	static {
		// The delegate rebuilds the border through the two-argument constructor from the sliceSpec
		// and xtdImage properties.
		IOUtil.setDelegate(ImageBorder.class, new DefaultPersistenceDelegate(new String[]{"sliceSpec", "xtdImage"}));
	}

	public ImageBorder(SliceSpec sliceSpec)
	{
		super(sliceSpec);
	}

	public ImageBorder(SliceSpec sliceSpec, XtdImage image)
	{
		super(sliceSpec, image);
	}


	public Insets getBorderInsets(Component c)
	{
		// A new Insets is returned so callers can change it without touching the object that
		// getSliceCuts returned.
		Insets ins = getSliceSpec().getSliceCuts();
		return new Insets(ins.top, ins.left, ins.bottom, ins.right);
	}

	public boolean isBorderOpaque()
	{
		return getTransparency() == Transparency.OPAQUE;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		drawImage((Graphics2D) g, x, y, width, height);
	}

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The check is on the exact class, so subclasses skip this XML write.
		if (this.getClass() == ImageBorder.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
