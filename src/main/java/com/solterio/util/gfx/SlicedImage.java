package com.solterio.util.gfx;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Icon that draws a ScaleableImage with a slice spec.
 * 
 */
public class SlicedImage extends ScaleableImage implements Serializable
{
	/**
	 * Never reassigned. The slice cuts, paint type and painted-slice flags are read from it each
	 * time slices are built or drawn.
	 */
	private final transient SliceSpec sliceSpec;
	private transient XtdImage xtdImage = null;

	private transient int[] columnSizes = null;
	private transient int[] rowSizes = null;

	protected transient ImageSlice[] slices = null;
	private transient Dimension centerSize = null;

	private transient int transparency = Transparency.TRANSLUCENT;
	private transient int iconWidth = -1;
	private transient int iconHeight = -1;

	private final transient Rectangle sliceRect = new Rectangle();

	private static final long serialVersionUID = 1L;


	public SlicedImage(SliceSpec sliceSpec)
	{
		this(sliceSpec, null);
	}

	public SlicedImage(SliceSpec sliceSpec, XtdImage xtdImage)
	{
		this.sliceSpec = sliceSpec;

		setXtdImage(xtdImage);
	}

	public void drawImage(Graphics2D g, int x, int y, int maxW, int maxH)
	{
		if (slices == null)
			return;

		Paint origPaint = g.getPaint();

		// Destination sizes use the same split rule as the source, with the source's outer slice
		// sizes as the fixed ends. With outer columns of 5 and 5: maxW 30 gives {5, 20, 5}, and
		// maxW 7 gives {4, 0, 3}.
		int[] colWidths = getSliceDimSz(maxW, columnSizes[0], columnSizes[2]);
		int[] rowHeights = getSliceDimSz(maxH, rowSizes[0], rowSizes[2]);
		// If the middle column or row is 1 px or less, the spec's painted-slice flags are ignored
		// and every slice is drawn. A null flag array also means draw all.
		boolean[] opt = colWidths[1] > 1 && rowHeights[1] > 1 ? sliceSpec.getPaintedSlices() : SliceSpec.OPT_ALL;

		int pt = 0;
		int pl = 0;
		for (int r = 0; r < 3; r++) {
			pl = 0;
			for (int c = 0; c < 3; c++) {
				// Slices are indexed row-major: 0 is top-left, 4 is the center and 8 is
				// bottom-right.
				int i = c + r * 3;
				ImageSlice slice = slices[i];
				if (slice != null && (opt == null || opt[i])) {
					// pl and pt accumulate the sizes drawn so far, so each slice starts where the
					// previous one ended. A zero-size column or row takes no space.
					sliceRect.x = x + pl - 0;
					sliceRect.y = y + pt - 0;
					sliceRect.width = colWidths[c];
					sliceRect.height = rowHeights[r];
					slice.drawSlice(g, sliceRect, c, r);
				}
				pl += colWidths[c];
			}
			pt += rowHeights[r];
		}
		// Slices may change the paint, so the caller's paint is restored.
		g.setPaint(origPaint);
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (slices == null)
			return;

		// Draws at the source size. Without an image the size is -1, but slices is null then, so
		// this line is not reached.
		drawImage((Graphics2D) g, x, y, getIconWidth(), getIconHeight());
	}

	/**
	 * @return the slices width. -1 If it is not determined.
	 */
	public int getIconWidth()
	{
		return this.iconWidth;
	}

	/**
	 * @return the slices height. -1 If it is not determined.
	 */
	public int getIconHeight()
	{
		return this.iconHeight;
	}

	/**
	 * Sets the image that the slices are created from.
	 * @param xtdImage The image that the slices are created from. May be null.
	 */
	public void setXtdImage(XtdImage xtdImage)
	{
		// Create the slices
		BufferedImage bi = xtdImage != null ? xtdImage.getBufferedImage() : null;
		// Without an image, the slices and sizes are cleared. drawImage and paintIcon then return
		// early because slices is null.
		if (bi != null) {
			createSlices(bi);
		} else {
			slices = null;
			centerSize = null;
			transparency = Transparency.TRANSLUCENT;
			iconHeight = -1;
			iconWidth = -1;
		}
		this.xtdImage = xtdImage;
	}

	/**
	 * Releases the reference to the source image. The already created slices are kept.
	 */
	public void flush()
	{
		xtdImage = null;
	}

	protected void createSlices(BufferedImage bi)
	{
		// Entries for zero-size rows or columns stay null, and drawImage skips them.
		slices = new ImageSlice[9];

		GraphicsConfiguration gc = GfxUtil.getDefaultConfiguration();
		Insets p = sliceSpec.getSliceCuts();
		int pt = sliceSpec.getPaintType();

		// If the cuts do not fit, the source is split in half instead. For example, a width of 9
		// with cuts 6 and 6 gives {5, 0, 4}.
		columnSizes = getSliceDimSz(bi.getWidth(), p.left, p.right);
		rowSizes = getSliceDimSz(bi.getHeight(), p.top, p.bottom);

		// Both branches of getSliceDimSz sum to the full size, so this always equals the source
		// width.
		iconWidth = columnSizes[0] + columnSizes[1] + columnSizes[2];
		iconHeight = rowSizes[0] + rowSizes[1] + rowSizes[2];

		transparency = bi.getColorModel().getTransparency();

		int py = 0;
		for (int r = 0; r < 3; r++) {
			// If the row has a size 0, just leave the slice null.
			if (rowSizes[r] <= 0)	continue;

			int px = 0;
			for (int c = 0; c < 3; c++) {
				if (columnSizes[c] > 0) {
					// Each slice is copied into its own image with the source's transparency, so
					// it can be drawn without the source.
					BufferedImage resImg = gc.createCompatibleImage(columnSizes[c], rowSizes[r], transparency);
					Graphics g = resImg.createGraphics();
					g.drawImage(bi, 0, 0, columnSizes[c], rowSizes[r], px, py, px + columnSizes[c], py + rowSizes[r], null);
					g.dispose();

					slices[c + r * 3] = new ImageSlice(new XtdImage(resImg, 1), pt);
				}
				px += columnSizes[c];
			}
			py += rowSizes[r];
		}

		// Taken from the raw cuts, so it differs from columnSizes[1] and rowSizes[1] when the cuts
		// do not fit.
		this.centerSize = new Dimension(bi.getWidth() - p.left - p.right, bi.getHeight() - p.top - p.bottom);
	}

	/**
	 * Returns an array with the width/height for the first, middle and last slice depending
	 * on available size.
	 * If the first and last slice don't fit, the full size is split between them and the middle gets 0.
	 * @param fullDestSize The full dest width/height. Must be zero or greater.
	 * @param startSliceSize The width/height of the first slice
	 * @param endSliceSize The width/height of the last slice
	 * @return An array with the width/height for the first, middle and last slice. The length of the array is 3.
	 */
	protected int[] getSliceDimSz(int fullDestSize, int startSliceSize, int endSliceSize)
	{
		// When the ends exactly fill the size or overflow it, the middle gets 0. An odd pixel goes
		// to the start: 7 gives {4, 0, 3}.
		if (startSliceSize + endSliceSize >= fullDestSize) {
			int half = fullDestSize >> 1;
			return new int[] {fullDestSize - half , 0, half};
		}

		return new int[] {startSliceSize, fullDestSize - startSliceSize - endSliceSize , endSliceSize};
	}

	/**
	 * Returns the size of the center slice.
	 * @return The size of the center slice. May be null.
	 */
	public Dimension getCenterSize()
	{
		return this.centerSize;
	}

	/**
	 * Returns the SliceSpec that describes how the image is sliced.
	 * @return The SliceSpec that describes how the image is sliced.
	 */
	public SliceSpec getSliceSpec()
	{
		return sliceSpec;
	}

	/**
	 * Returns the image that this image is created from. Might be null.
	 * @return The image that this image is created from. Might be null.
	 */
	public XtdImage getXtdImage()
	{
		return xtdImage;
	}

	public int getTransparency()
	{
		return transparency;
	}

	/**
	 * Returns true if the provided object is SlicedImage with the same
	 * image and the same sliceSpec (as defined in SliceSpec.equals()).
	 * @param obj The other object. May be null.
	 * @return true if the provided object is SlicedImage with the same
	 *         image and the same sliceSpec (as defined in SliceSpec.equals()).
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof SlicedImage))
			return false;

		SlicedImage s = (SlicedImage) obj;
		// Compares the spec and the source image, not the built slices.
		return MigUtil.equals(s.getSliceSpec(), getSliceSpec()) && MigUtil.equals(s.getXtdImage(), getXtdImage());
	}


	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only an exact SlicedImage writes its XML form here. readObject reads it back, and
		// readResolve returns the rebuilt object.
		if (this.getClass() == SlicedImage.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	protected static class ImageSlice
	{
		/**
		 * Index 0 = start, 1 = center, 2 = end. placements[i] uses i % 3 for the column and i / 3
		 * for the row, matching the slice index.
		 */
		private static final AtRefRangeNumber[] refs = {AtStart.START0, AtFraction.CENTER, AtEnd.END0};
		private static final PlaceRect[] placements = new PlaceRect[9];

		static {
			for (int i = 0; i < placements.length; i++)
				placements[i] = new AbsRect(refs[i % 3], refs[i / 3]);
		}

		private static final PlaceRect fullPlace = new AbsRect(AtStart.START0, AtStart.START0, null, null, SizeConstraint.SIZE_MIN_MAX_START, SizeConstraint.SIZE_MIN_MAX_START, null);

		private final transient XtdImage image;
		private final transient int paintType;

		public ImageSlice(XtdImage image, int paintType)
		{
			this.image = image;
			this.paintType = paintType;
		}

		public void drawSlice(Graphics2D g, Rectangle r, int col, int row)
		{
			// 100 tiles every slice from one fixed placement. 101 anchors the tiling by the
			// slice's column and row. Any other value scales the slice to fill r.
			if (paintType == 100) {
				image.drawImageTile(g, r, fullPlace);
			} else if (paintType == 101) {
				image.drawImageTile(g, r, placements[col + row * 3]);
			} else {
				image.drawImage(g, r);
			}
		}
	}

	static {
		// The property names must match the getters and the constructor argument order (sliceSpec,
		// xtdImage).
		IOUtil.setDelegate(SlicedImage.class, new DefaultPersistenceDelegate(new String[] {"sliceSpec", "xtdImage"}));
	}
}
