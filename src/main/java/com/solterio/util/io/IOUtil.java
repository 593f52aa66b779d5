/*
 * Provides static helpers for sniffing and reading streams and for JavaBeans XML persistence. On
 * the XML path, writeAsXML encodes an object through writeXMLObject into a shared buffer and
 * writes it to an ObjectOutput as a length-prefixed block, which readAsXML reads back and decodes.
 * Encoding goes through addDelegates, which fills the shared delegates map on first use and then
 * installs each entry on the encoder. The built-in entries cover Polygon, the Java2D geometry
 * classes and GeneralPath, plus Locale, BasicStroke, MatteBorder and Insets when
 * MigUtil.isAtLeastJRE6() returns false. A separate identity map lets callers store a serialized
 * form under an object reference and take it back exactly once.
 */
package com.solterio.util.io;

import com.solterio.util.Base64;
import com.solterio.util.MigUtil;

import java.awt.BasicStroke;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.border.MatteBorder;

public class IOUtil {

    /**
     * Maps a Class to the PersistenceDelegate used for it. It stays empty until
     * ensureDelegatesInitialized fills it, and every access synchronizes on the map itself.
     */
    private static final Map delegates = new HashMap(2);

    /**
     * Keys are compared by reference rather than equals, so two equal but distinct objects get
     * separate entries. All access synchronizes on this map.
     */
    private static final IdentityHashMap serializedObjects = new IdentityHashMap();

    /**
     * Reused across calls. writeAsXML is synchronized on the class, so only one call fills and
     * reads it at a time.
     */
    private static final ByteArrayOutputStream xmlBuffer =  new ByteArrayOutputStream(16384);
    /**
     * Grows to the largest block length read so far and is never shrunk, so bytes past the current
     * length may be left over from earlier reads.
     */
    private static byte[] readBuffer =  new byte[16384];

    /**
     * Associates the serialized object with the given object reference.
     * The association will be removed when <code>getSerializedObject</code>
     * is called with the same objectRef.
     *
     * @param objectRef Object used as a key reference for this object. Will
     * usually be the reference to the object that the serializedObject has
     * been serialized from.
     * @param serializedObject The serialized object
     */
    public static void setSerializedObject(Object objectRef, Object serializedObject)
    {
        // A later call with the same reference replaces the stored value.
        synchronized(serializedObjects) {
            serializedObjects.put(objectRef, serializedObject);
        }
    }

    public static Object getSerializedObject(Object objectRef)
    {
        synchronized(serializedObjects) {
            // remove both returns and drops the entry, so a second call with the same reference
            // returns null, as does a reference that was never set.
            return serializedObjects.remove(objectRef);
        }
    }

    /**
     * Decides by length first: null gives false, and over 400 characters gives true without
     * looking at the content. Lengths 101 to 400 give true only if Base64.isBase64Compliant
     * agrees, and 100 or fewer always give false. For example, a 250-character string is checked,
     * while an 80-character string is rejected outright.
     */
    public static boolean isProbableBase64(String str)
    {
        if (str == null) return false;
        int l = str.length();
        if (l > 400) return true; // Probably too long to type it in anyway. -> Assume base64.
        if (l > 100 && Base64.isBase64Compliant(str)) return true;
        return false;
    }

    public static boolean isProbableURL(String resourcePath)
    {
        // Strings shorter than six characters are rejected before substring, which would otherwise
        // throw.
        if (resourcePath.length() < 6) return false;
        String prefix = resourcePath.substring(0, 6).trim().toLowerCase();
        return (prefix.startsWith("http:")
                || prefix.startsWith("https:")
                || prefix.startsWith("ftp:")
                || prefix.startsWith("sftp:")
                || prefix.startsWith("file:")
                );
    }

    /**
     * Check if the stream "looks like" it is a zip file. It does this by checking
     * the four first magic bytes. If the stream does not support mark/reset
     * <code>failReturnValue</code> is returned.
     *
     * @param is
     * @param failReturnValue what will be returned if method could not determine if it's a Zip stream.
     * @return true if stream is a zip stream, false if not.
     * @throws IOException
     */
    public static boolean isZippedStream(InputStream is, boolean failReturnValue) throws IOException
    {
        // Without mark/reset the bytes could not be peeked without consuming them, so the caller's
        // fallback value is returned instead.
        if (!is.markSupported()) return failReturnValue;

        // The mark before the read and the reset after it leave the stream at its original
        // position for the caller.
        is.mark(4);
        byte[] magicBytes = new byte[4];
        // read may return fewer than four bytes, or -1 at end of stream. Both cases fall under the
        // count check below and give false.
        int count = is.read(magicBytes, 0, 4);
        is.reset();

        if (count < 4) return false;

        return ((magicBytes[0] == 80) && (magicBytes[1] == 75) && (magicBytes[2] == 3) && (magicBytes[3] == 4));
    }

    public static BufferedInputStream bufferInputStream(InputStream is, int bufSize)
    {
        // An already buffered stream is returned as is, and bufSize is then ignored.
        return is instanceof BufferedInputStream ? (BufferedInputStream)is : new BufferedInputStream(is, bufSize);
    }

    public static BufferedOutputStream bufferOutputStream(OutputStream os, int bufSize)
    {
        return os instanceof BufferedOutputStream ? (BufferedOutputStream)os : new BufferedOutputStream(os, bufSize);
    }

    /**
     * Gets the zip entry input stream for the zip entry with the name <code>entryName</code>
     *
     * @param zipStream
     * @param entryName Name of entry in the zip file
     * @return Input stream for the zip entry with the name <code>entryName</code>
     * @throws IOException
     */
    public static ZipInputStream getZipEntryStream(InputStream zipStream, String entryName) throws IOException
    {
        // Entries are scanned in order, and names must match exactly, including case. On a match
        // the returned stream is positioned at the start of that entry's data. If nothing matches,
        // the whole stream has been read through and null is returned.
        ZipInputStream zis = new ZipInputStream(zipStream);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String entryName2 = entry.getName();
            if (entryName2.equals(entryName)) {
                return zis;
            }
        }
        return null;
    }

    public static byte[] toByteArray(InputStream source)
            throws IOException
    {
        // Copies in 64 KiB chunks until read returns -1, so an empty source yields a zero-length
        // array. The source stream is not closed here.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!(source instanceof BufferedInputStream)) source = new BufferedInputStream(source);

        int i;
        byte[] buffer = new byte[65536];
        while( (i = source.read(buffer)) != -1) {
             bos.write(buffer, 0, i);
        }
        bos.close();
        return bos.toByteArray();
    }

    public static byte[] readByteArray(File file) throws IOException
    {
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] contents = toByteArray(fis);
            // The file stream is closed on success and again before an IOException is rethrown.
            fis.close();
            return contents;
        } catch (IOException ex) {
            fis.close();
            throw ex;
        }
    }

    public static void writeXMLObject(OutputStream os, Object object)
    {
        // The default listener prints each encoding exception and lets encoding continue.
        writeXMLObject(os, object, new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void writeXMLObject(OutputStream os, Object object, ExceptionListener exceptionListener)
    {
        ClassLoader savedCL = null;
        final Thread thread = Thread.currentThread();
        try {
            savedCL = thread.getContextClassLoader();
            // While encoding, the thread's context class loader is set to the loader that loaded
            // IOUtil. If getting it throws, savedCL stays null and no restore is attempted
            // afterwards.
            thread.setContextClassLoader(IOUtil.class.getClassLoader()); // Use this class's loader while encoding.
        } catch (SecurityException ignore) {
        }

        XMLEncoder encoder = new XMLEncoder(os);
        if (exceptionListener != null) encoder.setExceptionListener(exceptionListener);

        // Delegates must be on the encoder before writeObject for them to shape the output.
        addDelegates(encoder);
        encoder.writeObject(object);
        // XMLEncoder.close flushes the XML and also closes os.
        encoder.close();

        if (savedCL != null) {
            thread.setContextClassLoader(savedCL);
        }
    }

    /**
     * Writes a 4-byte int length followed by exactly that many XML bytes, the layout readAsXML
     * expects. For example, 1200 bytes of XML produce writeInt(1200) followed by 1200 bytes.
     */
    public synchronized static void writeAsXML(ObjectOutput output, Object object) throws IOException
    {
        // reset drops the previous call's bytes but keeps the buffer's capacity.
        xmlBuffer.reset();


        writeXMLObject(xmlBuffer, object);

        byte[] xmlBytes = xmlBuffer.toByteArray();

        int len = xmlBytes.length;
        output.writeInt(len);
        output.write(xmlBytes);
    }

    /**
     * Returns null if the input ends before the length or the full block can be read, because the
     * EOFException is swallowed.
     */
    public synchronized static Object readAsXML(ObjectInput objectInput) throws IOException
    {
        ClassLoader savedCL = null;
        final Thread thread = Thread.currentThread();
        try {
            savedCL = thread.getContextClassLoader();
            thread.setContextClassLoader(IOUtil.class.getClassLoader()); // Use this class's loader while decoding.
        } catch (SecurityException ignore) {
        }

        Object res = null;
        try {
            int len = objectInput.readInt();

            // For example, with the 16384-byte buffer a length of 20000 allocates a new 20000-byte
            // array, and a later length of 500 reuses it.
            if (len > readBuffer.length) readBuffer = new byte[len];
            objectInput.readFully(readBuffer, 0, len);

            // The decoder is limited to the first len bytes, since the buffer may still hold bytes
            // from an earlier, longer block.
            XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(readBuffer, 0, len));
            res = decoder.readObject();
        } catch (EOFException ignore) {
        }
        if (savedCL != null) {
            thread.setContextClassLoader(savedCL);
        }
        return res;
    }

    /**
    * Same as {@link #addDelegates(XMLEncoder)}.
    */
    public static void addPersistanceDelegates(XMLEncoder encoder)
    {
        addDelegates(encoder);
    }

    /**
     * Registers the delegates on this encoder only and skips entries with a null key or value.
     * Each new encoder needs its own call.
     */
    public static void addDelegates(XMLEncoder encoder)
    {
        ensureDelegatesInitialized();

        synchronized(delegates) {
            Iterator delIt = delegates.entrySet().iterator();
            while (delIt.hasNext()) {
                Map.Entry entry = (Map.Entry) delIt.next();
                Class clz = (Class) entry.getKey();
                PersistenceDelegate del = (PersistenceDelegate) entry.getValue();
                if (clz == null || del == null) continue;
                encoder.setPersistenceDelegate(clz, del);
            }
        }
    }

    /**
     * Returns a copy of the currently registered persistance delegates.
     *
     * @return copy of the currently registered persistance delegates
     */
    public static HashMap getDelegates()
    {
        ensureDelegatesInitialized();
        synchronized(delegates) {
            // Callers get a new map, so changing it does not alter the registry, but the delegate
            // objects in it are shared.
            return new HashMap(delegates);
        }
    }

    /**
     * Does nothing.
     */
    public static void registerDelegatesGlobally()
    {

    }

    /**
     * Looks up the exact Class key with no superclass fallback, and returns null if nothing is
     * registered for that class.
     */
    public static PersistenceDelegate getDelegate(Class clazz)
    {
        ensureDelegatesInitialized();
        synchronized(delegates) {
            return (PersistenceDelegate) delegates.get(clazz);
        }
    }

    public static void setDelegate(Class clazz, PersistenceDelegate persistenceDelegate)
    {
        // Initialization has to run first. Otherwise this put would make the map non-empty, and
        // ensureDelegatesInitialized would then skip loading the built-in delegates.
        ensureDelegatesInitialized();
        synchronized(delegates) {
            delegates.put(clazz, persistenceDelegate);
        }
        // In design mode the delegate is also stored on the class's bean descriptor under the
        // "persistenceDelegate" attribute, the name java.beans encoders look up.
        if (Beans.isDesignTime()) {
            try {
                BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
                beanInfo.getBeanDescriptor().setValue("persistenceDelegate", persistenceDelegate);
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Local stuff
    //

    private static void ensureDelegatesInitialized()
    {
        synchronized(delegates) {
            // An empty map means nothing has been loaded yet. The lock is held only for this
            // check, and the map is built outside it.
            if (delegates.size() > 0) return;
        }

        // Entries are collected in a local map and added in a single synchronized putAll. Readers,
        // which also lock, therefore see either none or all of them.
        Map mDelegates = new HashMap(256);

        mDelegates.put(Polygon.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                Polygon pl = (Polygon) oldInstance;
                // Rebuilds a Polygon through its (int[], int[], int) constructor from its point
                // arrays and point count.
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{pl.xpoints, pl.ypoints, new Integer(pl.npoints)});
            }
        });


        //-------------------------
        if (!MigUtil.isAtLeastJRE6()) {
            // These four entries are added only when MigUtil.isAtLeastJRE6() returns false.
            mDelegates.put(Locale.class, new DefaultPersistenceDelegate(new String[]{"language","country","variant"}));
            mDelegates.put(BasicStroke.class, new DefaultPersistenceDelegate(new String[]{"lineWidth", "endCap", "lineJoin", "miterLimit", "dashArray", "dashPhase"}));
            mDelegates.put(MatteBorder.class, new PersistenceDelegate() {
                protected Expression instantiate(Object oldInstance, Encoder out) {
                    MatteBorder mb = (MatteBorder) oldInstance;
                    // A border with a tile icon is rebuilt through the (Insets, Icon) constructor.
                    // Without one, the matte color is passed with the insets instead.
                    if(mb.getTileIcon() != null) {
                        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{mb.getBorderInsets(), mb.getTileIcon()});
                    } else {
                        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{mb.getBorderInsets(), mb.getMatteColor()});
                    }
                }
            });
            mDelegates.put(Insets.class, new PersistenceDelegate() {
                protected Expression instantiate(Object oldInstance, Encoder out) {
                    Insets ins = (Insets) oldInstance;
                    // Arguments follow the Insets constructor order: top, left, bottom, right.
                    return new Expression( oldInstance, oldInstance.getClass(), "new", new Object[] { new Integer(ins.top), new Integer(ins.left), new Integer(ins.bottom), new Integer(ins.right) });
                }
            });
        }
        //-------------------------

        mDelegates.put(Rectangle2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height"}));

        // The Float shapes' getters return double, so each value is narrowed back to Float to pick
        // the float constructor. The Double shapes instead use DefaultPersistenceDelegate with
        // property names listed in constructor order.
        mDelegates.put(Rectangle2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                Rectangle2D.Float r = (Rectangle2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX()), new Float(r.getY()), new Float(r.getWidth()), new Float(r.getHeight()) });
            }
        });

        // Listing the properties x1, y1, x2, y2 makes the encoder call the four-double constructor
        // with them.
        mDelegates.put(Line2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "x2", "y2"}));

        mDelegates.put(Line2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                Line2D.Float r = (Line2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX1()), new Float(r.getY1()), new Float(r.getX2()), new Float(r.getY2()) });
            }
        });

        mDelegates.put(CubicCurve2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "ctrlX1", "ctrlY1", "ctrlX2", "ctrlY2", "x2", "y2"}));

        mDelegates.put(CubicCurve2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                CubicCurve2D.Float r = (CubicCurve2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX1()), new Float(r.getY1()), new Float(r.getCtrlX1()), new Float(r.getCtrlY1()), new Float(r.getCtrlX2()), new Float(r.getCtrlY2()), new Float(r.getX2()), new Float(r.getY2()) });
            }
        });

        mDelegates.put(QuadCurve2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "ctrlX", "ctrlY", "x2", "y2"}));

        mDelegates.put(QuadCurve2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                QuadCurve2D.Float r = (QuadCurve2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX1()), new Float(r.getY1()), new Float(r.getCtrlX()), new Float(r.getCtrlY()), new Float(r.getX2()), new Float(r.getY2()) });
            }
        });

        mDelegates.put(Arc2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height", "angleStart", "angleExtent", "arcType"}));

        mDelegates.put(Arc2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                Arc2D.Float r = (Arc2D.Float) oldInstance;
                // arcType is boxed as Integer because the constructor's last parameter is an int.
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX()), new Float(r.getY()), new Float(r.getWidth()), new Float(r.getHeight()), new Float(r.getAngleStart()), new Float(r.getAngleExtent()), new Integer(r.getArcType())});
            }
        });

        mDelegates.put(Ellipse2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height"}));

        mDelegates.put(Ellipse2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                Ellipse2D.Float r = (Ellipse2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX()), new Float(r.getY()), new Float(r.getWidth()), new Float(r.getHeight()) });
            }
        });

        mDelegates.put(RoundRectangle2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height", "arcWidth" , "arcHeight"}));

        mDelegates.put(RoundRectangle2D.Float.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                RoundRectangle2D.Float r = (RoundRectangle2D.Float) oldInstance;
                return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] { new Float(r.getX()), new Float(r.getY()), new Float(r.getWidth()), new Float(r.getHeight()), new Float(r.getArcWidth()), new Float(r.getArcHeight())});
            }
        });

        // The default delegate creates an empty path. initialize then replays the winding rule and
        // every segment as method calls on it.
        mDelegates.put(GeneralPath.class, new DefaultPersistenceDelegate() {

            protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
                super.initialize(type, oldInstance, newInstance, out);

                GeneralPath gp = (GeneralPath) oldInstance;
                // The winding rule is written before any segments.
                out.writeStatement(new Statement(oldInstance, "setWindingRule", new Object[]{new Integer(gp.getWindingRule())}));

                float[] floatArr = new float[6];

                // An identity transform leaves the path's coordinates unchanged.
                PathIterator pIt = ((GeneralPath) oldInstance).getPathIterator(new AffineTransform());

                while (!pIt.isDone()) {
                    // currentSegment fills up to six floats and returns the segment type, which
                    // indexes both tables below, and only the first pathSegmentSizes[type] floats
                    // are passed on. For example, type 2 becomes quadTo with four floats, and type
                    // 4 becomes closePath with no arguments.
                    int segVal = pIt.currentSegment(floatArr);
                    Float[] fArgs = new Float[pathSegmentSizes[segVal]];
                    for (int i = 0; i < fArgs.length; i++) {
                        fArgs[i] = new Float((floatArr[i]));
                    }

                    String methodName = pathSegmentNames[segVal];
                    out.writeStatement(new Statement(oldInstance, methodName, fArgs));

                    // Without this step the loop would repeat the same segment and never finish.
                    pIt.next();
                }
            }
        });

        synchronized(delegates) {
            // Publishes all built-in delegates at once under the map's lock.
            delegates.putAll(mDelegates);
        }
    }

    // GeneralPath method names and coordinate counts, indexed by PathIterator segment type.
    private static final String[] pathSegmentNames = new String[]{"moveTo", "lineTo", "quadTo", "curveTo", "closePath"};
    /**
     * Index order must match the PathIterator SEG_ constants, MOVETO 0 through CLOSE 4, and stay
     * aligned with pathSegmentNames.
     */
    private static final int[] pathSegmentSizes = new int[]{2, 2, 4, 6, 0};
}
