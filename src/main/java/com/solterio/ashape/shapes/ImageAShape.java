/*
 * Resolves an Image (the A_IMAGE attribute wins over A_ICON), measures it, places it with the
 * PlaceRect or at the reference bounds' origin, optionally narrows the rectangle to the clip or
 * crops it, then draws it through the getWrappedImage and drawImage hooks that subclasses can
 * override. Calling paintShape with a null Graphics2D computes and returns the same rectangle
 * without drawing, and getHitBounds relies on that.
 */
package com.solterio.ashape.shapes;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.ScaleableImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;

/** Paints an Image or an Icon into a PlaceRect on the reference bounds.
 */

public class ImageAShape extends AbstractAShape {

	public ImageAShape()
	{
	}

	public ImageAShape(String name, Icon image, PlaceRect placeRect)
	{
		super(name);
		setAttribute(A_ICON, image);
		setAttribute(A_PLACE_RECT, placeRect);
	}

	public ImageAShape(String name, Image image, PlaceRect placeRect)
	{
		super(name);
		setAttribute(A_IMAGE, image);
		setAttribute(A_PLACE_RECT, placeRect);
	}

	public Shape paintShape(Graphics2D g, Shape hitShape, Rectangle clipBounds)
	{
		// !!! For now this code has issues with dynamically updated images. If
		// the Image object is recreated at each frame repaint the list of
		// "wrappedImages" will grow since it will be using the new instance as
		// key...

		Object imageOrIcon = getImageOrIcon();
		if(imageOrIcon == null)
			return null;

		Dimension is = getSize(imageOrIcon);
		// A null size means the image has no positive width and height yet, so nothing is placed
		// or hit-tested.
		if(is == null)
			return null;

		Insets cropping = (Insets) getAttribute(A_CROP);
		PlaceRect pr = (PlaceRect) getAttribute(A_PLACE_RECT);
		Rectangle refBounds = getReferenceBounds();

		// Without a PlaceRect the image keeps its natural size at the reference origin, e.g.
		// refBounds at (10,20) and a 32x16 image give (10,20,32,16).
		Rectangle imgRect = pr != null ? pr.getRect(refBounds, is)
                : new Rectangle(refBounds.x, refBounds.y, is.width, is.height);

		// Intersects in place, so the reduced rectangle is the one drawn and returned.
		if(clipBounds != null && MigUtil.isTrue(getAttribute(A_CROP_TO_VISIBILITY_BOUNDS)))
			Rectangle.intersect(imgRect, clipBounds, imgRect);

		// Saved before any cropping clip is applied, so it can be restored afterwards.
		final Shape oldClip = g != null ? g.getClip() : null;

		if(cropping != null) {
			GfxUtil.cropRect(imgRect, cropping);
			if(g != null)
				g.clip(imgRect);
		}

		if(g != null) {
			final Shape sc = g.getClip();

			// A null clip means unclipped; otherwise drawing is skipped when the clip misses the
			// image rectangle.
			if(sc == null || sc.intersects(imgRect))
				drawImage(g, getWrappedImage(imageOrIcon), imgRect);

			if(cropping != null)
				g.setClip(oldClip);
			// The hit shape is only updated on a real paint, not on the null-graphics measuring
			// pass.
			setHitShape(hitShape, imgRect);
		}

		return imgRect;
	}

	public Shape getHitBounds(boolean includeStrokes)
	{
		return paintShape(null, null, null);
	}

	public Dimension getNaturalSize()
	{
		Dimension size = getSize(getImageOrIcon());
		return size != null ? size : new Dimension(0, 0);
	}

	/**
	 * Identity hook; whatever it returns is what drawImage receives.
	 */
	protected Object getWrappedImage(Object icon)
	{
		return icon;
	}

    /**
     * Images are stretched to the bounds, a ScaleableImage draws into the bounds, and a plain Icon
     * paints at its own size at the top-left corner; other types draw nothing.
     */
    protected void drawImage(Graphics2D g2, Object image, Rectangle drawBounds)
	{
		if(image instanceof Image) {
			g2.drawImage((Image) image, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height, null);
		} else if(image instanceof Icon) {
			if(image instanceof ScaleableImage) {
				((ScaleableImage) image).drawImage(g2, drawBounds);
			} else
				((Icon) image).paintIcon(null, g2, drawBounds.x, drawBounds.y);
		}
	}

	protected Object getImageOrIcon()
	{
		Object image = getAttribute(A_IMAGE);
		return image != null ? image : getAttribute(A_ICON);
	}

	protected Dimension getSize(Object image)
	{
		int w = 0;
		int h = 0;
		if(image instanceof Image) {
			w = ((Image) image).getWidth(null);
			h = ((Image) image).getHeight(null);
		} else if(image instanceof Icon) {
			w = ((Icon) image).getIconWidth();
			h = ((Icon) image).getIconHeight();
		}

		// Image.getWidth(null) returns -1 while the size is unknown, so not-yet-loaded images give
		// null here.
		return w > 0 && h > 0 ? new Dimension(w, h) : null;
	}
}
