package com.solterio.util.gfx;

import com.solterio.util.MRUSoftCacheMap;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds either a given BufferedImage or a string that the image is loaded from on first use.
 */
public class XtdImage extends ScaleableImage implements Serializable
{
	/**
	 * Maps scale quality 0, 1 and 2 to interpolation hints. The constructors reject any other
	 * non-null value.
	 */
	public static final HashMap SCALE_QUALITY_HINT_MAP = new HashMap(8);

	private transient StringBuffer imageLoadReport = null;

	private transient BufferedImage image = null;
	private transient int transparency = Transparency.OPAQUE;
	private transient String imageContext = null;

	private final transient Integer forceTransparency;

	private final transient Integer scaleQuality;

	private final transient int cacheScaledImages;
	private transient MRUSoftCacheMap scaledImageCache = null;
	private transient Dimension cachedSize = null;

	public final static transient boolean produceReport = false;

	private static final long serialVersionUID = 1L;

	public XtdImage(String imageContext)
	{
		this(imageContext, 0, null, null);
	}

	public XtdImage(String imageContext, int cacheScaledImages)
	{
		this(imageContext, cacheScaledImages, null, null);
	}

	public XtdImage(String imageContext, int cacheScaledImages, Integer forceTransparency)
	{
		this(imageContext, cacheScaledImages, forceTransparency, null);
	}

	public XtdImage(String imageContext, int cacheScaledImages, Integer forceTransparency, Integer scaleQuality)
	{
		// Validated before any field is set, so a bad value leaves no object.
		checkScaleQuality(scaleQuality);

		this.imageContext = imageContext;
		this.cacheScaledImages = cacheScaledImages;
		this.forceTransparency = forceTransparency;
		this.scaleQuality = scaleQuality;

		// With a string source nothing is loaded yet. Transparency comes only from
		// forceTransparency, or stays OPAQUE, until getBufferedImage loads the image.
		updateTransparency();
	}

	public XtdImage(BufferedImage image, int cacheScaledImages)
	{
		this(image, cacheScaledImages, null, null);
	}

	public XtdImage(BufferedImage image, int cacheScaledImages, Integer forceTransparency)
	{
		this(image, cacheScaledImages, forceTransparency, null);
	}

	public XtdImage(BufferedImage image, int cacheScaledImages, Integer forceTransparency, Integer scaleQuality)
	{
		checkScaleQuality(scaleQuality);

		this.image = image;
		this.forceTransparency = forceTransparency;
		this.scaleQuality = scaleQuality;

		this.cacheScaledImages = cacheScaledImages;

		updateTransparency();
	}

	private void checkScaleQuality(Integer scaleQuality)
	{
		if (scaleQuality != null && !SCALE_QUALITY_HINT_MAP.containsKey(scaleQuality)) {
			throw new IllegalArgumentException("Unknown Scale Quality: " + scaleQuality);
		}
	}

	public BufferedImage getBufferedImage()
	{
		// Loads only once. If loading returns null, it is tried again on every call.
		if (image == null && imageContext != null) {
			imageLoadReport = produceReport ? new StringBuffer(1024) : null;
			image = GfxUtil.getImageFromString(imageContext, imageLoadReport, forceTransparency);
			updateTransparency();
		}
		return image;
	}

	private void updateTransparency()
	{
		if (image != null) {
			transparency = GfxUtil.getTransparency(image);
		} else if (forceTransparency != null) {
			transparency = forceTransparency;
		}
	}

	public String getImageContext()
	{
		if (imageContext != null)
			return imageContext;

		BufferedImage i = getBufferedImage();
		if (i != null) {
			// For an image-backed instance the string is derived as base64 PNG and cached. equals
			// and persistence rely on it.
			imageContext = GfxUtil.imageToBase64(i, "png");
			return imageContext;
		}

		return null;
	}


	public int getCacheScaledImages()
	{
		return cacheScaledImages;
	}

	public Integer getForceTransparency()
	{
		return forceTransparency;
	}

	public Integer getScaleQuality()
	{
		return scaleQuality;
	}

	/**
	 * Returns the transparency.  Valid values are
	 * <code>OPAQUE</code>, <code>BITMASK</code> or
	 * <code>TRANSLUCENT</code>.
	 * @return the transparency of this image.
	 * @see #OPAQUE
	 * @see #BITMASK
	 * @see #TRANSLUCENT
	 */
	public int getTransparency()
	{
		return transparency;
	}

	/**
	 * Returns a StringBuffer that contains a report of how the image
	 * was loaded.
	 * @return A StringBuffer that contains a report of how the image
	 *         was loaded. May and probably will be null.
	 */
	public StringBuffer getImageLoadReport()
	{
		return imageLoadReport;
	}

	public Dimension getSize()
	{
		return getBufferedImage() != null ? new Dimension(getIconWidth(), getIconHeight()) : null;
	}

	public Image getScaledInstance(int width, int height, int hints)
	{
		BufferedImage origImage = getBufferedImage();
		// A zero size gives null. -1 means the image's own width or height.
		if (origImage == null || width == 0 || height == 0) {
			return null;
		}

		width = width == -1 ? origImage.getWidth() : width;
		height = height == -1 ? origImage.getHeight() : height;

		// Returns the original image itself, not a copy.
		if (width == origImage.getWidth() && height == origImage.getHeight())
			return origImage;

		// Width in the high 16 bits, height in the low 16: 100x50 gives 0x00640032. Keys are
		// distinct only while both are below 65536.
		Integer key = new Integer((width << 16) | height);
		BufferedImage resImg = scaledImageCache != null ? (BufferedImage) scaledImageCache.get(key) : null;

		if (resImg == null) {
			// The cache is created only when cacheScaledImages > 0. Otherwise every call scales
			// again.
			if (cacheScaledImages > 0 && scaledImageCache == null) {
				scaledImageCache = new MRUSoftCacheMap(cacheScaledImages, true);
			}

			// Create and draw into an image with the same transparency as this image.
			resImg = GfxUtil.getDefaultConfiguration().createCompatibleImage(width, height, transparency);
			Graphics2D g2d = resImg.createGraphics();

			if (scaleQuality != null) {
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, SCALE_QUALITY_HINT_MAP.get(scaleQuality));
			}

			g2d.drawImage(origImage, 0, 0, width, height, null);
			g2d.dispose();

			if (scaledImageCache != null)
				scaledImageCache.put(key, resImg);
		}

		return resImg;
	}

	/**
	 * Draws the image in the parents Graphics context. Can be called from
	 * overridden java.awt.Component#paintComponent, java.awt.Canvas#paint,
	 * or javax.swing.JLabel#paintComponent().
	 * @param g2D The Graphics context to draw into.
	 * @param x The x; top left position of the image.
	 * @param y The y; top left position of the image.
	 * @param width The width; of the image.
	 * @param height The height; of the image.
	 */
	public void drawImage(Graphics2D g2D, int x, int y, int width, int height)
	{
		BufferedImage i = (BufferedImage) getScaledInstance(width, height, 0);
		if (i != null)
			g2D.drawImage(i, x, y, null);
	}

	/**
	 * Draws the image in the rectangle that the place rect calculates within the bounds.
	 * @param g2D The Graphics to paint into. Must not be null.
	 * @param bounds The bounds to paint the icon into. Must not be null.
	 * @param placeRect The place rect. Must not be null.
	 */
	public void drawImage(Graphics2D g2D, Rectangle bounds, PlaceRect placeRect)
	{
		Rectangle r = placeRect.getRect(bounds, getSize());
		drawImage(g2D, r);
	}

	public void drawImageTile(Graphics2D g2D, Rectangle bnds, PlaceRect pRect)
	{
		Rectangle placeRect = pRect.getRect(bnds, computeCachedSize());
		if (placeRect.isEmpty())
			return;

		Shape origClip = g2D.getClip();
		// clipRect intersects with the caller's clip. That clip is restored on every exit after
		// this point.
		g2D.clipRect(bnds.x, bnds.y, bnds.width, bnds.height);
		Rectangle clip = g2D.getClipBounds();
		if (clip.isEmpty()) {
			g2D.setClip(origClip);
			return;
		}

		int wDraw = placeRect.width;
		int hDraw = placeRect.height;

		// Shifts the start to at or before bnds.x so the tiles cover the left edge. With an offset
		// of 7 and wDraw 10, xOff is -3 and tiles start at -3, 7, 17.
		int xOff = (placeRect.x - bnds.x) % wDraw;
		if (xOff > 0)	xOff -= wDraw;

		int yOff = (placeRect.y - bnds.y) % hDraw;
		if (yOff > 0)	yOff -= hDraw;

		BufferedImage i = (BufferedImage) getScaledInstance(wDraw, hDraw, 0);

		int maxXEnd = bnds.x + bnds.width;
		int maxYEnd = bnds.y + bnds.height;

		for (int x = xOff + bnds.x; x < maxXEnd; x += wDraw) {
			for (int y = yOff + bnds.y; y < maxYEnd; y += hDraw) {
				// Tiles outside the clip are not drawn.
				if (clip.intersects(x, y, wDraw, hDraw))
					g2D.drawImage(i, x, y, null);
			}
		}
		g2D.setClip(origClip);
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		BufferedImage i = getBufferedImage();
		// A -1 size returns the original image, so this only checks that an image exists.
		if (getScaledInstance(-1, -1, 0) != null)	// Loads the image
			g.drawImage(i, x, y, c);
	}

	private final Dimension computeCachedSize()
	{
		// Set once the size is known and never cleared, not even by flush.
		if (cachedSize != null)
			return cachedSize;

		int w = getIconWidth();
		int h = getIconHeight();
		if (w != -1 && h != -1) {
			return cachedSize = new Dimension(w, h);
		}
		return null;
	}

	public int getIconWidth()
	{
		BufferedImage i = getBufferedImage();
		return i != null ? i.getWidth() : -1;
	}

	public int getIconHeight()
	{
		BufferedImage i = getBufferedImage();
		return i != null ? i.getHeight() : -1;
	}

	public String toString()
	{
		return "BufferedImage: " + getBufferedImage() + "\nTrans: " + getTransparency() + "\nSize: " + getSize();
	}

	public void flush()
	{
		// The string is cleared only while an image is kept, so getImageContext re-encodes that
		// image; an image that was never loaded keeps its string to load from later.
		if (image != null) {
			imageContext = null;
			image.flush();
		}

		if (scaledImageCache != null)
			scaledImageCache.clear();
	}

	/**
	 * Returns true if the provided object is XtdImage with the same
	 * image context, cacheScaledImages, forceTransparency and scaleQuality.
	 * @param o The other object. May be null.
	 * @return true if the provided object is XtdImage with the same
	 *         image context, cacheScaledImages, forceTransparency and scaleQuality.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof XtdImage))
			return false;

		XtdImage i = (XtdImage) o;

		// getImageContext may encode the image as base64 on the first call.
		return i.getCacheScaledImages() == getCacheScaledImages() && MigUtil.equals(i.getForceTransparency(), getForceTransparency())
				&& MigUtil.equals(i.getScaleQuality(), getScaleQuality()) && MigUtil.equals(i.getImageContext(), getImageContext());
	}

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (this.getClass() == XtdImage.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	static {
		SCALE_QUALITY_HINT_MAP.put(new Integer(0), RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		SCALE_QUALITY_HINT_MAP.put(new Integer(1), RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		SCALE_QUALITY_HINT_MAP.put(new Integer(2), RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		// Must match the getters and the constructor argument order.
		IOUtil.setDelegate(XtdImage.class, new DefaultPersistenceDelegate(new String[] {"imageContext", "cacheScaledImages", "forceTransparency", "scaleQuality"}));
	}
}
