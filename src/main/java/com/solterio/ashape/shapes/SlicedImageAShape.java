package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.SliceSpec;
import com.solterio.util.gfx.SlicedImage;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Image;
import java.awt.Transparency;
import java.util.IdentityHashMap;

import javax.swing.Icon;

/** Extends ImageAShape so that the painted Icon or Image can be split in
 * pieces and stretched dependent on the final width or height of the
 * image. <p>
 * Both Image and Icon can be set as properties. The Image or Icon will then get
 * wrapped in a SlicedImage instance, which is cached per original image.
 */

public class SlicedImageAShape extends ImageAShape {

	/** Property for a <code>SliceSpec</code> instance to use when wrapping the
	 * painted images in a {@code SlicedImage} instance before drawing it to the
	 * screen.
	 */
	public static final PropertyKey A_SLICE_SPEC = PropertyKey
			.getKey("SliceSpec");

	/**
	 * Keyed on identity, one entry per image instance. Entries are never removed and are not
	 * rebuilt if A_SLICE_SPEC changes.
	 */
	private final transient IdentityHashMap wrappedImages = new IdentityHashMap();

	public SlicedImageAShape()
	{
	}

	/** Constructor using an Icon.
	 *
	 * @param name The ID of this ASHape. May be <code>null</code>.
	 * @param image The Icon to paint.
	 * @param sliceSpec The slice spec used to divide the Icon into parts for the
	 * {@link SlicedImage}.
	 * @param placeRect The location of the image.
	 */
	public SlicedImageAShape(String name, Icon image, SliceSpec sliceSpec,
			PlaceRect placeRect)
	{
		super(name, image, placeRect);
		setAttribute(A_SLICE_SPEC, sliceSpec);
	}

	/** Constructor using an Image.
	 *
	 * @param name The ID of this ASHape. May be <code>null</code>.
	 * @param image The Image to paint.
	 * @param sliceSpec The slice spec used to divide the Image into parts for the
	 * {@link SlicedImage}.
	 * @param placeRect The location of the image.
	 */
	public SlicedImageAShape(String name, Image image, SliceSpec sliceSpec,
			PlaceRect placeRect)
	{
		super(name, image, placeRect);
		setAttribute(A_SLICE_SPEC, sliceSpec);
	}

	protected Object getWrappedImage(Object icon)
	{
		if(icon == null)
			return null;

		SlicedImage si = (SlicedImage) wrappedImages.get(icon);
		if(si == null) {
			SliceSpec sp = (SliceSpec) getAttribute(A_SLICE_SPEC);
			int transparency = GfxUtil.getTransparency(icon, Transparency.OPAQUE);
			// An XtdImage is used directly. Anything else is converted to a BufferedImage using
			// its own transparency.
			XtdImage xtdImg = icon instanceof XtdImage ? (XtdImage) icon : new XtdImage(
					GfxUtil.getBufferedImage(icon, transparency), Transparency.OPAQUE);
			si = new SlicedImage(sp, xtdImg);
			wrappedImages.put(icon, si);
		}

		return si;
	}
}
