package com.solterio.util.io;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Creates an <code>XMLDecoder</code> for XML that may come from outside the program, such as theme and activity
 * files. The XML is checked first and refused if it names an element, class or method that the program's own
 * <code>XMLEncoder</code> output does not use, so the decoder can only create the project's own classes and the
 * value classes it writes, and call only the methods the encoder writes.
 */
public final class SafeXMLDecoder
{
    private static final Set ELEMENTS = new HashSet(Arrays.asList(new String[] {
            "java", "object", "void", "array", "class", "null", "string",
            "char", "byte", "short", "int", "long", "float", "double", "boolean"}));

    /** The methods the encoder names: collection fills, public field sets and the project's factory methods. */
    private static final Set METHODS = new HashSet(Arrays.asList(new String[] {
            "put", "add", "set", "remove", "clear", "getField", "getFont", "getKey"}));

    private static final Set CLASSES = new HashSet(Arrays.asList(new String[] {
            "boolean", "byte", "char", "short", "int", "long", "float", "double",
            "java.beans.XMLDecoder", "java.lang.Object", "java.lang.String", "java.lang.Boolean",
            "java.lang.Character", "java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long",
            "java.lang.Float", "java.lang.Double", "java.util.ArrayList", "java.util.LinkedList",
            "java.util.Vector", "java.util.HashMap", "java.util.LinkedHashMap", "java.util.TreeMap",
            "java.util.Hashtable", "java.util.IdentityHashMap", "java.util.HashSet", "java.util.LinkedHashSet",
            "java.util.TreeSet", "java.util.Date", "java.util.GregorianCalendar"}));

    private static final String[] PACKAGES = new String[] {"com.solterio.", "java.awt.", "javax.swing.border."};

    private SafeXMLDecoder()
    {
    }

    /**
     * Reads the whole stream, checks the XML and returns a decoder on it. The stream is not closed.
     *
     * @param is The XML.
     * @param listener The decoder's exception listener. May be <code>null</code>.
     * @param loader The decoder's class loader. May be <code>null</code>.
     * @return The decoder.
     * @throws IOException If the stream can't be read, is not XML, or names what the program doesn't write.
     */
    public static XMLDecoder create(InputStream is, ExceptionListener listener, ClassLoader loader) throws IOException
    {
        byte[] xml = IOUtil.toByteArray(is);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
                private StringBuffer className = null;

                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                {
                    // A class name is text only, so no element may stand inside a class element.
                    check(className == null && ELEMENTS.contains(qName), "element", qName);
                    String clazz = attributes.getValue("class");
                    if (clazz != null)
                        check(isAllowedClass(clazz), "class", clazz);
                    String method = attributes.getValue("method");
                    if (method != null)
                        check(METHODS.contains(method), "method", method);
                    if (qName.equals("class"))
                        className = new StringBuffer();
                }

                public void characters(char[] ch, int start, int length)
                {
                    if (className != null)
                        className.append(ch, start, length);
                }

                public void endElement(String uri, String localName, String qName) throws SAXException
                {
                    if (qName.equals("class")) {
                        check(isAllowedClass(className.toString().trim()), "class", className.toString());
                        className = null;
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            throw new IOException("XML could not be checked: " + e, e);
        } catch (SAXException e) {
            throw new IOException("XML refused: " + e.getMessage(), e);
        }
        return new XMLDecoder(new ByteArrayInputStream(xml), null, listener, loader);
    }

    private static boolean isAllowedClass(String name)
    {
        if (CLASSES.contains(name))
            return true;
        for (int i = 0; i < PACKAGES.length; i++) {
            if (name.startsWith(PACKAGES[i]))
                return true;
        }
        return false;
    }

    private static void check(boolean allowed, String kind, String name) throws SAXException
    {
        if (!allowed)
            throw new SAXException("The XML names the " + kind + " '" + name + "', which is not allowed.");
    }
}
