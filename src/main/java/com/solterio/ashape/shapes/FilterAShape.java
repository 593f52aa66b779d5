package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.SliceSpec;
import com.solterio.util.gfx.SlicedImage;
import com.solterio.util.gfx.XtdImage;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/** This is a filtered version (blurred, drop shaddowed etc.) of another AShape.<br>
 *  The filter mode gives you the option of setting a "SliceSpec" for the shape
 * that is to be filtered so that the filtered result is cached as a sliced image
 * and stretched to the needed size when painted.
 */

public abstract class FilterAShape extends AbstractAShape {

	/** A slice specification for the wrapped shape. If not <code>null</code>
	 * the filtered image of the wrapped shape is cached in a
	 * {@link SlicedImage} that is stretched to the destination rectangle when
	 * painted in {@link #paintShape}. The sliced image is only recreated when
	 * {@link #shouldRecreateSlicedImage(SlicedImage, Rectangle)} says so. */
	public static final PropertyKey A_FILTER_SLICE_SPEC = PropertyKey.getKey("FilterSliceSpec");

	/**
	 * Cached filtered result for the sliced path. It is cleared by invalidateCachedImage() and
	 * otherwise replaced only when shouldRecreateSlicedImage(...) returns true.
	 */
	private transient SlicedImage slicedImage = null;

	/**
	 * Reused scratch buffer. It may be larger than the current shape needs, because getBuffer(...)
	 * over-allocates and only clears the w*h area in use.
	 */
	private transient BufferedImage bufferImage = null;


	protected FilterAShape()
	{
	}

    protected FilterAShape(String name, AShape shapeToFilter, Paint backgroundPaint, SliceSpec sliceSpec)
	{
        super(name);
        setAttribute(A_WRAPPED_ASHAPE, shapeToFilter);
		setAttribute(A_SHADOW_TARGET_PAINT, backgroundPaint);
		setAttribute(A_FILTER_SLICE_SPEC, sliceSpec);
	}

    public Shape paintShape(Graphics2D g, Shape hitShape, Rectangle clipBounds)
	{
        AShape shapeToFilter = (AShape) getAttribute(A_WRAPPED_ASHAPE);
		Paint targetPaint = (Paint) getAttribute(A_SHADOW_TARGET_PAINT);

		SliceSpec sliceSpec = (SliceSpec) getAttribute(A_FILTER_SLICE_SPEC);

        if(shapeToFilter == null || targetPaint == null)
			return null;

        shapeToFilter.setReferenceBounds(getReferenceBounds());

		Rectangle shapeBounds = shapeToFilter.getShapeBounds();

		Dimension filterMargin = getFilterMargin();

		// The buffer has a full margin on every side so the filter can spread past the shape. For
		// example, a 100x40 shape with a 10x10 margin gives a 120x60 buffer.
		int bufW = shapeBounds.width + filterMargin.width*2;
		int bufH = shapeBounds.height + filterMargin.height*2;

		if(sliceSpec != null) {
			// The destination extends only half a margin outside the shape. With the 100x40 and
			// 10x10 example it starts 5 px up and left and is 110x50.
			Rectangle dstRect = new Rectangle(shapeBounds.x - filterMargin.width / 2,
					shapeBounds.y - filterMargin.height / 2, shapeBounds.width + filterMargin.width,
					shapeBounds.height + filterMargin.height);

			if(shouldRecreateSlicedImage(slicedImage, dstRect)) {

				// getBuffer(...) returns null when bufW*bufH is over 500*500. In that case nothing
				// new is cached and any previously cached sliced image is still drawn.
				bufferImage = getBuffer(bufferImage, bufW, bufH, targetPaint);
				if(bufferImage != null) {
					Graphics2D g2 = (Graphics2D) bufferImage.getGraphics();
					// The translation moves the shape's top left corner to (margin.width,
					// margin.height), which leaves a full margin of room on all sides.
					g2.translate(-shapeBounds.x + filterMargin.width, -shapeBounds.y + filterMargin.height);
                    shapeToFilter.paintSubTree(g2, getClipShape(hitShape), clipBounds, null);
					g2.dispose();

					BufferedImageOp bOp = getBufferedOp();
					if(bOp != null)
						bufferImage = bOp.filter(bufferImage, null);

					// Trim edges since they should be set to transparent
					BufferedImage shadowImage = bufferImage.getSubimage(filterMargin.width >> 1,
							filterMargin.height >> 1, bufW - filterMargin.width, bufH - filterMargin.height);

					// The sub image begins half a margin in and is shapeBounds + margin in size.
					// That matches dstRect, so the slices are stretched 1:1 at the size the cache
					// was built for.
					slicedImage = new SlicedImage(sliceSpec, new XtdImage(shadowImage, Transparency.OPAQUE));
				}
			}

			if(g != null && slicedImage != null)
				slicedImage.drawImage(g, dstRect);
		} else {
			// This path has no caching, so the shape is repainted and filtered every time it is
			// painted.
			bufferImage = getBuffer(bufferImage, bufW, bufH, targetPaint);
			if(bufferImage != null) {
				Graphics2D g2 = (Graphics2D) bufferImage.getGraphics();
				g2.translate(-shapeBounds.x + filterMargin.width, -shapeBounds.y + filterMargin.height);
                shapeToFilter.paintSubTree(g2, getClipShape(hitShape), clipBounds, null);
				g2.dispose();

				if(g != null) {
					Shape clip = g.getClip();
					// Clipping to the same half-margin area as the sliced path hides the outer
					// half margin. The drawn buffer offset below is a full margin.
					g.clipRect(shapeBounds.x - filterMargin.width / 2,
						shapeBounds.y - filterMargin.height / 2, bufW - filterMargin.width, bufH - filterMargin.height);

					// The op is applied while drawing. The image goes to the buffer origin, which
					// is one full margin above and left of the shape.
					g.drawImage(bufferImage, getBufferedOp(),
							shapeBounds.x - filterMargin.width, shapeBounds.y - filterMargin.height);

					g.setClip(clip);
				}
			}
		}

		// The hit shape is the unfiltered shape bounds and does not include the filter margin.
		setHitShape(hitShape, shapeBounds);

		return shapeBounds;
	}

	public void invalidateCachedImage()
	{
		// Only the sliced cache is dropped. The scratch buffer stays and is cleared again on the
		// next use.
		slicedImage = null;
	}

    public Shape getHitBounds(boolean includeStrokes)
	{
		return getShapeBounds();
	}

    public Dimension getNaturalSize()
	{
        Shape s = (Shape) getAttribute(A_WRAPPED_ASHAPE);
		// This assumes the wrapped attribute is also a Shape. A null attribute throws
		// NullPointerException.
		return s.getBounds().getSize();
	}

	private BufferedImage getBuffer(BufferedImage bufImg, int w, int h, Paint targetPaint)
	{
		// Images larger than 500*500 pixels are not filtered
		if(w*h > 500*500) {
			return null;
		}

        // A new buffer is allocated only when the current one is too small in either dimension.
        // Buffers are never shrunk.
        if(bufImg == null || bufImg.getWidth() < w || bufImg.getHeight() < h) {

			// Allocate 20 % more than needed so that re-allocation will not happen too often (only clear part used)
			bufImg = GfxUtil.getDefaultConfiguration().createCompatibleImage((int) (w*1.2f),
                    (int) (h*1.2f), Transparency.TRANSLUCENT);
		}

		// paintShape(...) returns early when targetPaint is null, so from there this clear always
		// happens.
		if(targetPaint != null)
			clearBuf(bufImg, targetPaint, w, h);

		return bufImg;
	}

	/** Clears a the image using the specified paint.
	 *
	 * @param bufImg The buffered image to clear.
	 * @param targetPaint The paint to clear the image with.
	 * @param w The width to clear.
	 * @param h The height to clear.
	 */
	protected void clearBuf(BufferedImage bufImg, Paint targetPaint, int w, int h)
	{
		Graphics2D g2 = (Graphics2D) bufImg.getGraphics();
		g2.setPaint(targetPaint);
		// Src replaces the pixels, alpha included, rather than blending over them. This lets
		// translucent paint fully reset what was left from an earlier frame.
		g2.setComposite(AlphaComposite.Src);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
	}

	/** Returns the filter margin. The buffer image is made this much wider and
	 * taller on each side than the current shape so that the filter effect has
	 * room outside the shape bounds.
	 *
	 * @return The extra margins around the buffer image.
	 */
	protected abstract Dimension getFilterMargin();

	/** Returns the buffered image op that implements the operation.
	 *
	 * @return A buffered image op.
	 */
	protected abstract BufferedImageOp getBufferedOp();

	public void addSubShape(AShape ashape)
	{
		// This always ends in the two-argument overload, which throws. The argument is ignored.
		addSubShape(null, 0);
	}

	public void addSubShape(AShape ashape, int index)
	{
		throw new UnsupportedOperationException("Filter shape can only hold the shape set in the constructor.");
	}

	/** Used to dynamically determine if the SlicedImage needs to be regenerated.
	 *
	 * @param slicedImage The old sliced image. May be <code>null</code>.
	 * @param currentDstRect The current destination rectangle that will get
	 * passed to slicedImage.drawImage(...). Expected to be non-
	 * <code>null</code>.
	 * @return If a new sliced image should get created.
	 */
	protected boolean shouldRecreateSlicedImage(SlicedImage slicedImage, Rectangle currentDstRect)
	{
		if(slicedImage == null || slicedImage.getCenterSize() == null) {
			return true;
		}

		Dimension cs = slicedImage.getCenterSize();
		// When the cached center area is positive in both dimensions, it can always be stretched,
		// so no rebuild is needed.
		if(cs.width > 0 && cs.height > 0)
			return false;

		Insets sp = slicedImage.getSliceSpec().getSliceCuts();
		// This is the center size the destination would need once the slice cuts are removed from
		// each side.
		Dimension csDst = new Dimension(currentDstRect.width - sp.left - sp.right,
				currentDstRect.height - sp.top - sp.bottom);

		// A collapsed center width is rebuilt only if the destination now needs a wider one and
		// the other dimension stays usable.
		if(cs.width < 1 && csDst.width > cs.width && (cs.height > 0 || csDst.height >= cs.height))
			return true;

		if(cs.height < 1 && csDst.height > cs.height && (cs.width > 0 || csDst.width >= cs.width))
			return true;

		return false;
	}
}
