/*
 * Static helpers for a Swing program: array insert, remove and search that keep the runtime
 * component type, string splitting, joining and comma-list matching, lenient equality and boolean
 * parsing, and zero-padding. Environment probes (Java version, security-manager permissions)
 * compute their answer on the first call and keep it in a static Boolean field for later calls.
 * Debug helpers print stack traces, paint bounding boxes or append text to a lazily built frame.
 * The sort wrappers log comparator failures to stderr instead of throwing them.
 */
package com.solterio.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.PropertyPermission;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MigUtil {
    public static boolean NEW_SIZE_CALCULATIONS = true;

    /**
     * Being zero-length, this shared array can be handed out repeatedly without ever being
     * changed.
     */
    public static final Rectangle[] EMPTY_RECT_ARRAY = new Rectangle[0];

    public static final int BIG_INT = 1073741813;
    public static final int SMALL_INT = -1073741814;

    public static final long BIG_LONG = 4611686018427387893L;
    public static final long SMALL_LONG = -4611686018427387894L;

    public static final boolean DEBUG = false;

    private static Boolean atLeastJre6Cache = null;
    private static Boolean sandboxCache = null;
    private static Boolean threadsCache = null;

    /**
     * Prints the caller's stack to stderr between a header line and a rule line; the Throwable is
     * only created to capture the stack and is never thrown.
     */
    public static void TRACE(String headder)
    {
        Throwable t = new Throwable();
        System.err.println("\n--------- " + headder);
        t.printStackTrace(System.err);
        System.err.println("-----------------------------------------------------\n");
    }

    public static boolean isAtLeastJRE6()
    {
        if (atLeastJre6Cache == null) {
            try {
                // The comparison is on strings, so "1.5.0" is below "1.6" and "1.8.0" is above it;
                // a missing property yields "", which counts as below. Any failure, such as a
                // denied property read, caches false.
                atLeastJre6Cache = new Boolean(System.getProperty("java.version", "").compareTo("1.6") >= 0);
            } catch (Throwable t) {
                atLeastJre6Cache = new Boolean(false);
            }
        }
        return atLeastJre6Cache.booleanValue();
    }

    public static boolean isAqua(String ver)
    {
        // True only when the current look and feel's ID is exactly "Aqua" and the Java version
        // string compares at or above ver as text.
        return UIManager.getLookAndFeel().getID().equals("Aqua") && System.getProperty("java.version", "").compareTo(ver) >= 0;
    }

    public static void checkComponentVersion(int majorVersion)
    {
        // Rejects the call with IllegalStateException when the version number from
        // LicenseValidator is below the requested major version.
        if (LicenseValidator.getComponentVersionInt() < majorVersion)
            throw new IllegalStateException("This function is only supported in version '" + majorVersion + "' and above.");
    }
    /**
     * Returns the same instance when it is null, empty or does not start with a lowercase letter:
     * "name" gives "Name", while "Name" and "1x" come back unchanged.
     */
    public static String getFirstUpperCase(String s)
    {
        if (s == null || s.length() == 0 || Character.isLowerCase(s.charAt(0)) == false)
            return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Captures the current call stack as text; the top frame is this method itself.
     */
    public static String getStackTrace()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        new Throwable().printStackTrace(pw);

        return sw.getBuffer().toString();
    }

    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }

    /**
     * Treats the code as sandboxed when reading all system properties is refused; with no security
     * manager it is not sandboxed.
     */
    public static boolean isSandbox()
    {
        if (sandboxCache == null) {
            try {
                SecurityManager sm = System.getSecurityManager();
                if (sm != null)
                    sm.checkPermission(new PropertyPermission("*", "read"));

                sandboxCache = Boolean.FALSE;
            } catch (SecurityException ex) {
                sandboxCache = Boolean.TRUE;
            }
        }
        return sandboxCache.booleanValue();
    }

    /**
     * Thread handling is allowed when there is no security manager or when it grants modifyThread.
     */
    public static boolean canHandleThreads()
    {
        if (threadsCache == null) {
            try {
                SecurityManager sm = System.getSecurityManager();
                if (sm != null)
                    sm.checkPermission(new RuntimePermission("modifyThread"));

                threadsCache = Boolean.TRUE;
            } catch (SecurityException ex) {
                threadsCache = Boolean.FALSE;
            }
        }
        return threadsCache.booleanValue();
    }

    /**
     * Returns a new array one longer, with elements at or after index shifted right. For [1,2,3],
     * value 9 and index 1 the result is [1,9,2,3]. An index past the end appends, so index 7 gives
     * [1,2,3,9].
     */
    public static int[] addToArray(int[] array, int value, int index)
    {
        int[] newArr = new int[array.length + 1];
        for (int i = 0; i < array.length; i++)
            newArr[i + (i >= index ? 1 : 0)] = array[i];

        newArr[index < newArr.length ? index : newArr.length - 1] = value;

        return newArr;
    }

    public static Object[] addToArray(Object[] array, Object value, int index)
    {
        // Array.newInstance keeps the input's component type, so callers can cast the result back
        // to, for example, String[].
        Object[] newArr = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
        for (int i = 0; i < array.length; i++)
            newArr[i + (i >= index ? 1 : 0)] = array[i];

        newArr[index < newArr.length ? index : newArr.length - 1] = value;

        return newArr;
    }

    /**
     * Copies every element except the one at index, so [a,b,c] with index 1 becomes [a,c].
     */
    public static Object[] removeFromArray(Object[] array, int index)
    {
        Object[] newArr = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
        for (int i = 0; i < newArr.length; i++)
            newArr[i] = array[i + (i >= index ? 1 : 0)];
        return newArr;
    }

    public static Object[] removeFromArray(Object[] array, Object object, boolean identity)
    {
        int index = MigUtil.findIndex(array, object, identity);
        // When nothing matches, the same array instance comes back, so callers can detect "no
        // change" by reference.
        return index != -1 ? removeFromArray(array, index) : array;
    }

    /**
     * Returns the first match or -1. In identity mode it compares with ==; otherwise it uses
     * equals, and a null element matches only a null object.
     */
    public static int findIndex(Object[] array, Object object, boolean identity)
    {
        if (identity) {
            for (int i = 0; i < array.length; i++)
                if (array[i] == object)
                    return i;
        } else {
            for (int i = 0; i < array.length; i++) {
                Object comp = array[i];
                if (comp == object || comp != null && object != null && comp.equals(object))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Left-pads with zeros: (42, 5) takes the last 3 of the 20 zeros and returns "00042". A value
     * already as long as length, such as (12345, 3), is returned unchanged.
     */
    public static String intToString(int value, int length)
    {
        String s = String.valueOf(value);
        final int len = s.length();

        if (len >= length)
            return s;

        return ("00000000000000000000").substring(20 - (length - len)) + s;
    }

    /**
     * Builds every combination by taking one string from each array in order, with the last array
     * varying fastest: {{"a","b"},{"1","2"}} gives a1, a2, b1, b2.
     */
    public static String[] flatten(String[][] arrays)
    {
        ArrayList flatArr = new ArrayList();
        int[] indexes = new int[arrays.length];

        do {

            StringBuffer buf = new StringBuffer(32);
            for (int i = 0; i < arrays.length; i++)
                buf.append(arrays[i][indexes[i]]);

            flatArr.add(buf.toString());

            for (int i = arrays.length - 1; i >= 0; i--) {
                // Works like an odometer: the rightmost index advances, and past its end it resets
                // to 0 and carries left. The first index is never reset, so when it runs past
                // arrays[0] the loop ends.
                if (++indexes[i] >= arrays[i].length && i > 0) {
                    indexes[i] = 0;
                } else {
                    break;
                }
            }
        } while (indexes[0] < arrays[0].length);

        return (String[]) flatArr.toArray(new String[flatArr.size()]);
    }

    /**
     * A Boolean is unboxed; for any other object the trimmed text must equal "true" ignoring case,
     * so " TRUE " is true and "yes" is false.
     */
    public static boolean isTrue(Object b)
    {
        if (b == null)
            return false;
        if (b instanceof Boolean)
            return ((Boolean) b).booleanValue();

        return (b.toString()).trim().equalsIgnoreCase("true");
    }

    /**
     * Splits on every separator without trimming and keeps empty tokens: "a,,b" gives [a, "", b].
     * The first pass counts separators so the result array is sized exactly.
     */
    public static String[] toTokens(String commaSepStr, char separator)
    {
        int sepCount = 0;
        final int len = commaSepStr.length();
        for (int i = 0; i < len; i++) {
            if (commaSepStr.charAt(i) == separator)
                sepCount++;
        }
        if (sepCount == 0)
            return new String[] {
                commaSepStr
            };

        String[] tokens = new String[sepCount + 1];
        String text;
        int i = 0;
        int x = 0;
        int previousCommaPos = 0;
        for (i = 0; i < len; i++) {
            if (commaSepStr.charAt(i) == separator) {
                text = commaSepStr.substring(previousCommaPos, i);
                tokens[x++] = text;
                previousCommaPos = i + 1;
            }
        }
        text = commaSepStr.substring(previousCommaPos, len);
        tokens[x++] = text;
        return tokens;
    }

    /**
     * Returns null for null or blank input, or when any token fails to parse. Tokens are not
     * trimmed, so "1, 2" returns null.
     */
    public static int[] toIntArray(String commaSepStr, char separator)
    {
        if (commaSepStr == null || commaSepStr.trim().length() == 0)
            return null;

        String[] sVal = toTokens(commaSepStr, separator);
        int[] iVal = new int[sVal.length];

        try {
            for (int i = 0; i < iVal.length; i++)
                iVal[i] = Integer.parseInt(sVal[i]);
        } catch (NumberFormatException ex) {
            return null;
        }
        return iVal;
    }

    public static String toCSString(String[] stringArr) {
        return MigUtil.toCSString(stringArr, null, null);
    }

    /**
     * Skips null elements and wraps each kept element in the optional prefix and postfix. A comma
     * follows every kept element except the one at the final index; a null array yields "".
     */
    public static String toCSString(String[] stringArr, String rowPrefix, String rowPostfix) {
        if (stringArr == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < stringArr.length; i++) {
            String str = stringArr[i];
            if (str == null)
                continue;
            if (rowPrefix != null)
                buf.append(rowPrefix);
            buf.append(str);
            if (rowPostfix != null)
                buf.append(rowPostfix);
            if (i < stringArr.length - 1)
                buf.append(',');
        }

        return buf.toString();
    }


    /**
     * Keeps the text after the last dot, so a nested class stays as Outer$Inner, and a name
     * without a dot is returned whole.
     */
    public static String getSimpleClassName(Class c)
    {
        String name = c.getName();
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static boolean equals(Object o1, Object o2)
    {
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return o1.equals(o2);
    }

    /**
     * When exactly one side is null, the other counts as equal if its trimmed text is empty or
     * "0", or is "false" or "null" ignoring case: (null, " 0 ") is true and (null, "no") is false.
     */
    public static boolean equalsLenient(Object o1, Object o2)
    {
        if (o1 == o2)
            return true;

        if (o1 != null && o2 != null)
            return o1.equals(o2);

        String s = (o1 == null ? o2 : o1).toString().trim();

        return s.length() == 0 || s.equals("0") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("null");
    }

    /**
     * Checks whether str is a whole element of the comma list, matching exact text with no
     * trimming. An empty str matches only if the list has an empty element: an empty list, a
     * leading or trailing comma, or ",,".
     */
    public static boolean inCSString(String str, String cSeparated)
    {
        int len = str.length();
        if (len == 0)
            return cSeparated.length() == 0 || cSeparated.charAt(0) == ',' || cSeparated.charAt(cSeparated.length() - 1) == ',' || cSeparated.indexOf(",,") != -1;

        int pos = 0;
        while (true) {
            pos = cSeparated.indexOf(str, pos);
            if (pos == -1)
                return false;
            // A hit counts only if it starts at 0 or right after a comma; for "ab" in "xab,ab" the
            // hit at 1 is skipped and the one at 4 is taken.
            if (pos > 0 && cSeparated.charAt(pos - 1) != ',') {
                pos++;
                continue;
            }
            pos += len;

            // The hit must also end at the end of the string or just before a comma, which rejects
            // "ab" inside "abc".
            if (pos >= cSeparated.length() || cSeparated.charAt(pos) == ',')
                return true;
            pos++;
        }
    }

    /**
     * Clamps val to the bounds inclusively, so toBounds(15, 0, 10) returns 10 and toBounds(-3, 0,
     * 10) returns 0.
     */
    public static int toBounds(int val, int lowerBounds, int upperBounds)
    {
        if (val <= lowerBounds)
            return lowerBounds;
        if (val >= upperBounds)
            return upperBounds;
        return val;
    }

    /**
     * Removes elements in place through the iterator, so the list must support remove.
     */
    public static void removeNullElements(List l)
    {
        for (ListIterator it = l.listIterator(0); it.hasNext();) {
            Object o = it.next();
            if (o == null)
                it.remove();
        }
    }

    /**
     * Builds a new list of the non-null elements in their original order and leaves the input
     * untouched.
     */
    public static ArrayList removeNullElements(Object[] elements)
    {
        ArrayList l = new ArrayList(elements.length);
        for (int i = 0; i < elements.length; i++) {
            Object o = elements[i];
            if (o != null)
                l.add(o);
        }
        return l;
    }

    /**
     * Returns the same array when it holds no nulls; otherwise it returns a compacted copy with
     * the same component type.
     */
    public static Object[] removeNullArrayElements(Object[] elements)
    {
        int usedElements = 0;
        for (Object element : elements)
            if (element != null)
                usedElements++;

        if (usedElements == elements.length)
            return elements;

        Object[] filteredLc = (Object[]) Array.newInstance(elements.getClass().getComponentType(), usedElements);
        int fNum = 0;
        for (int i = 0; i < elements.length; i++)
            if (elements[i] != null)
                filteredLc[fNum++] = elements[i];

        return filteredLc;
    }

    public static void drawDebugRect(Graphics2D g2d, Shape shape, Color color)
    {
        Paint oldP = g2d.getPaint();
        g2d.setPaint(color);

        Rectangle r = shape.getBounds();
        // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline inside
        // the bounds. The previous paint is restored afterwards.
        g2d.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        g2d.setPaint(oldP);
    }

    public static JFrame dFrame = null;
    private static JTextArea debugArea = null;
    /**
     * Starting at Long.MAX_VALUE means the first print never gets a separator.
     */
    private static long lastDebugPrintTime = Long.MAX_VALUE;

    /**
     * Creates the frame and text area on the first call. The method is synchronized, so creation
     * and the timestamp update happen under one lock.
     */
    public static synchronized void printToDebugDialog(String text)
    {
        if (dFrame == null) {
            dFrame = new JFrame("Debug Output");
            debugArea = new JTextArea(15, 80);
            debugArea.setFont(new Font("monospaced", Font.PLAIN, 11));
            dFrame.getContentPane().add(new JScrollPane(debugArea));
            dFrame.pack();
        }

        if (!dFrame.isVisible())
            dFrame.setVisible(true);
        dFrame.toFront();

        // A separator line is added only when more than one second has passed since the previous
        // print, which groups bursts of output.
        String separator = lastDebugPrintTime < System.currentTimeMillis() - 1000 ? "---------------------------\n" : "";

        debugArea.append(separator + text + "\n");

        lastDebugPrintTime = System.currentTimeMillis();
    }

    /**
     * IllegalArgumentException, thrown when the comparator breaks its contract or when fromIn is
     * greater than toEx, is only logged, so the range may be left partly ordered.
     */
    public static <T> void sort(T[] a, int fromIn, int toEx, Comparator<? super T> c)
    {
        try {
            Arrays.sort(a, fromIn, toEx, c);
        } catch (IllegalArgumentException iae) {
            System.err.println("Illegal TimSort comparable. Continuing...");
        }
    }

    /**
     * Same as the ranged version, but sorts the whole array.
     */
    public static <T> void sort(T[] a, Comparator<? super T> c)
    {
        try {
            Arrays.sort(a, c);
        } catch (IllegalArgumentException iae) {
            System.err.println("Illegal TimSort comparable. Continuing...");
        }
    }
}
