package com.solterio.theme;

import com.solterio.util.io.IOUtil;
import com.solterio.util.io.SafeXMLDecoder;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The registry of themes by context name, and the loading and saving of themes. A <code>null</code> context
 * name is the default context.
 * <p>
 * Themes are saved as XML through the theme's own persistence delegate, optionally zipped.
 */
public final class Themes
{
    /** The name of the entry of a zipped theme file. */
    private static final String ZIP_ENTRY_NAME = "theme.xml";

    private static final HashMap themes = new HashMap();

    private Themes()
    {
    }

    /**
     * Returns the theme of the context.
     *
     * @param context The context name. <code>null</code> is the default context.
     * @return The theme or <code>null</code> if the context has none.
     */
    public static synchronized Theme getTheme(String context)
    {
        return (Theme) themes.get(context);
    }

    public static synchronized boolean hasTheme(String context)
    {
        return themes.containsKey(context);
    }

    /**
     * Sets the theme of a context, replacing any theme it had.
     *
     * @param context The context name. <code>null</code> is the default context.
     * @param theme The theme.
     */
    public static synchronized void setTheme(String context, Theme theme)
    {
        themes.put(context, theme);
    }

    /**
     * Loads a theme from a file and sets it as the theme of the context.
     */
    public static Theme loadTheme(String fileName, String context, boolean validate) throws IOException
    {
        InputStream is = new FileInputStream(fileName);
        try {
            return loadTheme(is, context, validate, true);
        } finally {
            is.close();
        }
    }

    /**
     * Loads a theme from a stream, zipped or not. The stream is not closed.
     *
     * @param is The stream to read the theme from.
     * @param context The context name. <code>null</code> is the default context.
     * @param validate If the loaded values should be validated. A value that doesn't validate throws a
     * {@link ValidateException}.
     * @param setAsTheme If the loaded theme should be set as the theme of the context.
     * @return The loaded theme.
     * @throws IOException If the stream can't be read or holds no theme.
     */
    public static Theme loadTheme(InputStream is, String context, boolean validate, boolean setAsTheme) throws IOException
    {
        if (is == null)
            throw new IOException("No theme stream.");

        BufferedInputStream bis = IOUtil.bufferInputStream(is, 8192);
        InputStream xmlStream = bis;
        if (IOUtil.isZippedStream(bis, false)) {
            xmlStream = IOUtil.getZipEntryStream(bis, ZIP_ENTRY_NAME);
            if (xmlStream == null)
                throw new IOException("No '" + ZIP_ENTRY_NAME + "' in the zipped theme.");
        }

        Object o = readXML(xmlStream);
        if (!(o instanceof Theme))
            throw new IOException("The stream holds no theme.");

        Theme theme = (Theme) o;
        if (validate) {
            theme.validateTheme(false);
        } else {
            theme.setValidateMode(Theme.VALIDATE_MODE_NONE);
        }

        if (setAsTheme)
            setTheme(context, theme);
        return theme;
    }

    private static Object readXML(InputStream is) throws IOException
    {
        final IOException[] failure = new IOException[1];
        XMLDecoder decoder = SafeXMLDecoder.create(is, new java.beans.ExceptionListener() {
            public void exceptionThrown(Exception e) {
                failure[0] = new IOException("Theme could not be read: " + e, e);
            }
        }, Themes.class.getClassLoader());
        try {
            Object o = decoder.readObject();
            if (failure[0] != null)
                throw failure[0];
            return o;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("The stream holds no theme.");
        }
    }

    /**
     * Saves a theme as XML.
     *
     * @param theme The theme to save.
     * @param os The stream to write to. It is not closed.
     * @param zip If the XML should be zipped.
     */
    public static void saveTheme(Theme theme, OutputStream os, boolean zip) throws IOException
    {
        ZipOutputStream zos = null;
        if (zip) {
            zos = new ZipOutputStream(os);
            zos.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
        }
        OutputStream target = new NonClosingStream(zos != null ? zos : os);

        XMLEncoder encoder = new XMLEncoder(target);
        IOUtil.addDelegates(encoder);
        encoder.setPersistenceDelegate(theme.getClass(), Theme.getDelegateInstance());
        encoder.writeObject(theme);
        encoder.close();

        if (zos != null) {
            zos.closeEntry();
            zos.finish();
        }
        os.flush();
    }

    /** Lets the encoder close its stream without closing the caller's. */
    private static final class NonClosingStream extends java.io.FilterOutputStream
    {
        NonClosingStream(OutputStream os)
        {
            super(os);
        }

        public void write(byte[] b, int off, int len) throws IOException
        {
            out.write(b, off, len);
        }

        public void close() throws IOException
        {
            flush();
        }
    }
}
