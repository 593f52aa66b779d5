package com.solterio.ashape.animation.animations;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Image;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * Interpolates between two images. Only valid as long as the target and base
 * images keep their identity, and if their size remain the same.
 *
 */
public class ImageAnimation extends AbstractAnimation
{
	private final transient Image startImage;
	private final transient Image endImage;
	private final transient int transparency;

	private final transient boolean fadeStartImage;

	private static final long serialVersionUID = 1L;

    static
    {
        // The delegate reads these names as bean properties and passes them, in this order, to the
        // five-argument constructor when rebuilding from XML. Keep the list in step with that
        // parameter list.
        IOUtil.setDelegate(ImageAnimation.class, new DefaultPersistenceDelegate(
                new String[] { "startImage", "endImage", "frameCount", "transparency", "fadeStartImage" }));
    }

    /**
	 * Creates an animation that interpolates between the supplied images.
	 *
	 * @param startImage The first of the two interpolated images. getValue(0) should return this image, or an image
     * -copy of the same appearance.
	 * @param endImage The second of the two interpolated images. getValue(1) should return this image, or an image
     * -copy of the same appearance.
	 * @param frameCount Number of frames the animation is to consist of
	 * @param transparency The transparency of the image.
	 * @param fadeStartImage If the start image should fade away
	 */
	public ImageAnimation(Image startImage, Image endImage, int frameCount, int transparency, boolean fadeStartImage)
    {
		super(frameCount, false);
		this.startImage = startImage;
		this.endImage = endImage;
		this.transparency = transparency;
		this.fadeStartImage = fadeStartImage;
        // Stays after the field assignments, so any call to createObject from here sees the images
        // and settings already set.
        createCache(true);
	}

    protected Object createObject(float amount) {
        return GfxUtil.getCrossImage(startImage, endImage, null, transparency, amount, fadeStartImage);
    }


	/**
	 * Returns the first of the two interpolated images (i.e. the getValue(0) will be same as this image, or
     * an image-copy of the same appearance).
	 */
	public Image getStartImage() {
		return startImage;
	}

	/**
	 * Returns the second of the two interpolated images (i.e. the getValue(1) will be same as this image, or
     * an image-copy of the same appearance).
	 */
	public Image getEndImage() {
		return endImage;
	}

	public int getTransparency() {
		return transparency;
	}

	public boolean getFadeStartImage() {
		return fadeStartImage;
	}

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageAnimation)) return false;

        ImageAnimation other = (ImageAnimation) o;

        // Images are compared by identity, not content. Two animations built from distinct but
        // identical-looking images are unequal.
        return super.equals(o) && fadeStartImage == other.fadeStartImage
                && transparency == other.transparency
                && startImage == other.startImage && endImage == other.endImage;
    }

    /**
     * The deserialized instance has its final transient fields unset. The object decoded from XML
     * in readObject is returned in its place.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only an exact ImageAnimation writes the XML form. A subclass instance writes nothing
        // from this method.
        if (getClass() == ImageAnimation.class) {
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The final fields cannot be assigned here, so the decoded object is stored for
        // readResolve to return.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
