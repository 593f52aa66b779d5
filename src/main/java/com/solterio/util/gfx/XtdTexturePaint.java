/*
 * Tiles the BufferedImage of an XtdImage as a Paint, anchoring the tiles at a fixed offset. The
 * TexturePaint is built on first use and cached. While the image yields null, painting falls back
 * to the UIManager "control" color, which is then reported as opaque. For Java serialization every
 * field is transient: writeObject writes the object as XML through IOUtil, readObject hands the
 * XML result to IOUtil.setSerializedObject, and readResolve returns
 * IOUtil.getSerializedObject(this) in place of the instance.
 */
package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.UIManager;

/** A paint that tiles the image of a XtdImage.
 * <p>
 *     The offset moves the origin of the tiled image. If the image is not available the
 *     "control" color of the UIManager is used instead.
 * @see com.solterio.util.gfx.XtdImage
 */
public class XtdTexturePaint implements Paint, Serializable
{
    /**
     * Stays null until getTexturePaint finds an image, so an unavailable image is looked up again
     * on every call.
     */
    private transient TexturePaint texturePaint = null;
    private final transient XtdImage xtdImage;
    private final transient Point offset;

    /**
     * Read once at class load; later look-and-feel changes do not update it.
     */
    private static final Color controlColor = UIManager.getColor("control");

    private static final long serialVersionUID = 1L;

    //== static block ==
    static {
        // The property names must match the getters and the two-argument constructor, so an XML
        // encoder can rebuild the object through that constructor.
        IOUtil.setDelegate(XtdTexturePaint.class, new DefaultPersistenceDelegate(new String[]{"xtdImage", "offset"}));
    }

    //== constructors ==

    public XtdTexturePaint(XtdImage xtdImage)
    {
        this(xtdImage, null);
    }

    public XtdTexturePaint(XtdImage xtdImage, Point offset)
    {
        if (xtdImage == null)
            throw new NullPointerException("xtdImage == null!");

        this.xtdImage = xtdImage;
        // Copies the caller's point so later changes to it cannot move the origin; a null offset
        // becomes (0,0).
        this.offset = offset != null ? new Point(offset.x, offset.y) : new Point();
    }

    //== public methods ==

    public XtdImage getXtdImage()
    {
        return xtdImage;
    }

    public Point getOffset()
    {
        // Returns the stored point itself, and a TexturePaint that is already cached keeps the
        // anchor it was built with.
        return offset;
    }

    public void flush()
    {
        xtdImage.flush();
    }

    /**
     *
     * @return a TexturePaint with the image and the offset, or null if the image is not available
     */
    private TexturePaint getTexturePaint()
    {
        if (texturePaint == null) {
            BufferedImage bi = xtdImage.getBufferedImage();
            // The anchor rectangle has the size of the image and starts at the offset. With offset
            // (5,3) and a 20x10 image, tiles start at x = 5, 25, 45 and at y = 3, 13.
            if (bi != null)
                texturePaint = new TexturePaint(bi, new Rectangle(offset.x, offset.y, bi.getWidth(), bi.getHeight()));
        }
        return texturePaint;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        TexturePaint paint = getTexturePaint();
        if (paint != null)
            return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
        // Color is itself a Paint, so its context serves as the fallback until the image becomes
        // available.
        return controlColor.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency()
    {
        TexturePaint tp = getTexturePaint();
        return tp != null ? tp.getTransparency() : Transparency.OPAQUE;
    }

    //== Setting up serialization ==

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
        // Only exactly this class writes the XML; a subclass instance writes nothing here.
        if (getClass() == XtdTexturePaint.class)
            IOUtil.writeAsXML(os, this);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(is));
    }


}
