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
import java.util.List;
import java.util.ListIterator;
import java.util.PropertyPermission;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A number of utility functions that is used by the calendar and graphics products.
 */
public class MigUtil
{
	// Whether the new size calculation algorithm should be used when converting a size to
	// pixels.
	public static boolean NEW_SIZE_CALCULATIONS = true;

	public static final Rectangle[] EMPTY_RECT_ARRAY = new Rectangle[0];

	/**
	 * Biggest integer that we can use for size comparisons and such.
	 * If MAX_VALUE is used, infinite loops might occurr.
	 */
	public static final int BIG_INT = 1073741813;
	/**
	 * One further from zero than -BIG_INT.
	 */
	public static final int SMALL_INT = -1073741814;

	/**
	 * Biggest long that we can use for size comparisons and such.
	 * If MAX_VALUE is used, infinite loops might occurr.
	 */
	public static final long BIG_LONG = 4611686018427387893L;

	/**
	 * One further from zero than -BIG_LONG.
	 */
	public static final long SMALL_LONG = -4611686018427387894L;


	/**
	 * Master debug switch.
	 */
	public static final boolean DEBUG = false;

	private static Boolean atLeastJre6 = null;
	private static Boolean sandbox = null;
	private static Boolean canHandleThreads = null;

	public static JFrame dFrame = null;
	private static JTextArea debugArea = null;

	/**
	 * Prints the message followed by the current stack trace to System.err.
	 *
	 * @param mess The message to display.
	 */
	public static void TRACE(String mess)
	{
		// The Throwable only captures the call stack and is never thrown.
		Throwable t = new Throwable();
		System.err.println("\n--------- " + mess);
		t.printStackTrace(System.err);
		System.err.println("-----------------------------------------------------\n");
	}

	/**
	 * Returns true if the current JRE is at least JRE 6.
	 *
	 * @return true if the current JRE is at least JRE 6.
	 */
	public static boolean isAtLeastJRE6()
	{
		if (atLeastJre6 == null)
		{
			try
			{
				String ver = System.getProperty("java.version", "");
				// The comparison is lexicographic: "1.5.0_22" sorts below "1.6", while "1.6.0" and
				// "11" sort above it. The result is cached after the first call.
				atLeastJre6 = new Boolean(ver.compareTo("1.6") >= 0);
			}
			catch (Throwable th)
			{
				atLeastJre6 = new Boolean(false);
			}
		}
		return atLeastJre6.booleanValue();
	}

	/**
	 * Returns true if the current look and feel is a mac look and feel (i.e. native Mac os look and feel)
	 * and if the jre version is at least <code>minVersion</code>.
	 *
	 * @param minVersion The minimum Java version that is still affected.
	 * @return If native Mac look and feel
	 */
	public static boolean isAqua(String minVersion)
	{
		// Uses the same lexicographic version comparison as isAtLeastJRE6, but is not cached.
		return UIManager.getLookAndFeel().getID().equals("Aqua") && System.getProperty("java.version", "").compareTo(minVersion) >= 0;
	}

	/**
	 * Throws an IllegalStateException if the component version is lower than
	 * the version the called function requires.
	 *
	 * @param minCompVersion The minimum component version this function is implemented in
	 */
	public static void checkComponentVersion(int minCompVersion)
	{
		// Throws IllegalStateException when LicenseValidator reports a version below
		// minCompVersion.
		if (LicenseValidator.getComponentVersionInt() >= minCompVersion)
		{
			return;
		}

		throw new IllegalStateException("This function is only supported in version '" +
				minCompVersion + "' and above.");
	}

	/**
	 * Returns the string passed in with it's first character upper cased if it's a lower case letter.
	 * The text may also be null.
	 *
	 * @param text The text to convert.
	 * @return The converted string.
	 */
	public static String getFirstUpperCase(String text)
	{
		if (text != null && text.length() != 0 &&
				Character.isLowerCase(text.charAt(0)))
		{
			// Only a lowercase first character is changed. Null and "" come back unchanged.
			return Character.toUpperCase(text.charAt(0)) + text.substring(1);
		}
		else
		{
			return text;
		}
	}

	/**
	 * Returns the current stack trace as a string.
	 *
	 * @return Current stack trace
	 */
	public static String getStackTrace()
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		new Throwable().printStackTrace(pw);
		return sw.getBuffer().toString();
	}

	/**
	 * Returns the stack trace for the 'throwable' object.
	 *
	 * @param t The throwable to print the stack trace for.
	 * @return The stack trace for throwable.
	 */
	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.getBuffer().toString();
	}

	/**
	 * Returns true if we are running in a SecurityManager and
	 * we are not allowed to read System properties, e.g. the default Browser
	 * SecurityManager.
	 *
	 * @return true if we are running in a SecurityManager, e.g. Applet security sandbox.
	 */
	public static final boolean isSandbox()
	{
		if (sandbox == null)
		{
			try
			{
				SecurityManager sm = System.getSecurityManager();
				if (sm != null)
				{
					// Reading all system properties is the probe. Without a SecurityManager the
					// result is false, and it is cached after the first call.
					sm.checkPermission(new PropertyPermission("*", "read"));
				}
				sandbox = Boolean.FALSE;
			}
			catch (SecurityException e)
			{
				sandbox = Boolean.TRUE;
			}
		}

		return sandbox.booleanValue();
	}

	/**
	 * Returns true if the SecurityManager allows threads.
	 *
	 * @return True if threads are allowed to be created.
	 */
	public static final boolean canHandleThreads()
	{
		if (canHandleThreads == null)
		{
			try
			{
				SecurityManager sm = System.getSecurityManager();
				if (sm != null)
				{
					// modifyThread is the probe. The result is true without a SecurityManager and
					// is cached after the first call.
					sm.checkPermission(new RuntimePermission("modifyThread"));
				}
				canHandleThreads = Boolean.TRUE;
			}
			catch (SecurityException e)
			{
				canHandleThreads = Boolean.FALSE;
			}
		}

		return canHandleThreads.booleanValue();
	}

	// ************************* ARRAY UTILS ******************************

	/*
	 * Method to add an integer to an integer array on a specific position.
	 */
	public static final int[] addToArray(int[] org, int obj, int where)
	{
		int[] list = new int[org.length + 1];

		for (int i = 0; i < org.length; i++)
		{
			// Elements at index >= where move up one, e.g. {1,2,3} with 9 at where 1 gives
			// {1,9,2,3}. A where at or past the end appends, and a negative where throws
			// ArrayIndexOutOfBoundsException.
			list[i + (i >= where ? 1 : 0)] = org[i];
		}
		list[(where < list.length ? where : list.length - 1)] = obj;

		return list;
	}

	/**
	 * Method to add an object to an object array on a specific position.
	 * <p/>
	 * Will always return an array of the same class as org, even if the 'obj' param is of a subclass!
	 *
	 * @param org   The original array.
	 * @param obj   The object to add
	 * @param where The position to add the object in the array
	 * @return The new list with the added object
	 */
	@SuppressWarnings("SuspiciousSystemArraycopy")
	public static final Object[] addToArray(Object[] org, Object obj, int where)
	{
		// The new array has org's component type, so obj must be storable in it or
		// ArrayStoreException is thrown.
		Object[] list = (Object[]) Array.newInstance(org.getClass().getComponentType(), org.length + 1);

		for (int i = 0; i < org.length; i++)
		{
			list[i + (i >= where ? 1 : 0)] = org[i];
		}
		list[(where < list.length ? where : list.length - 1)] = obj;

		return list;
	}

	/**
	 * Method to remove an object from an object array on a specific position.
	 * <p/>
	 * Will always return an array of the same class!
	 *
	 * @param org   The original array
	 * @param where The position to remove from
	 * @return The new collapsed list
	 */
	@SuppressWarnings("SuspiciousSystemArraycopy")
	public static final Object[] removeFromArray(Object[] org, int where)
	{
		// where must be within 0..org.length-1. An empty org throws NegativeArraySizeException.
		Object[] list = (Object[]) Array.newInstance(org.getClass().getComponentType(), org.length - 1);
		for (int i = 0; i < list.length; i++)
		{
			list[i] = org[i + (i >= where ? 1 : 0)];
		}
		return list;
	}

	/**
	 * Removes the first occurrence of obj in the org array.
	 * <p/>
	 * Will always return an array of the same class as org!
	 *
	 * @param org          The array to remove from
	 * @param obj          The Object to remove. May be null!
	 * @param useIdentity  True if a == check should be done, false if equals() should be used
	 * @return The org array with obj removed
	 */
	public static final Object[] removeFromArray(Object[] org, Object obj, boolean useIdentity)
	{
		int pos = findIndex(org, obj, useIdentity);
		// org itself is returned, not a copy, when obj is absent.
		return pos != -1 ? removeFromArray(org, pos) : org;
	}

	/**
	 * Returns the index of 'obj' in the 'obj[]' array, or -1 if it can not be found.
	 *
	 * @param obj          The array to search through
	 * @param o            The Object to search for. May be null!
	 * @param useIdentity  True if a == check should be done, false if equals() should be used
	 * @return The index of 'o' in the array
	 */
	public static final int findIndex(Object[] obj, Object o, boolean useIdentity)
	{
		if (useIdentity == true)
		{
			for (int i = 0; i < obj.length; i++)
			{
				if (obj[i] == o)
				{
					return i;
				}
			}
		}
		else
		{
			for (int i = 0; i < obj.length; i++)
			{
				Object curr = obj[i];
				if (curr == o || (curr != null && o != null && curr.equals(o) == true))
				{
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the value as a string, left padded with zeroes to the given length.
	 *
	 * @param value  The value to convert.
	 * @param length The minimum length of the returned string.
	 * @return The zero padded string.
	 */
	public static final String intToString(int value, int length)
	{
		String v = String.valueOf(value);
		int len = v.length();
		if (len >= length)
		{
			return v;
		}

		String zeroes = "00000000000000000000";
		int l = length - len;
		// substring(20 - l) yields exactly l zeroes: value 7 with length 3 gives "00" + "7" =
		// "007". At most 20 zeroes can be added.
		String p = zeroes.substring(20 - l);
		return (p + v);
	}

	/**
	 * Returns every combination made by concatenating one string from each of the inner arrays, in order.
	 *
	 * @param data The arrays of strings to combine.
	 * @return All combinations.
	 */
	public static final String[] flatten(String[][] data)
	{
		ArrayList result = new ArrayList();
		// data and every inner array must be non-empty. For example, {{"a","b"},{"1","2"}} gives
		// a1, a2, b1, b2.
		int[] currIdx = new int[data.length];
		StringBuffer sb;

		do
		{
			sb = new StringBuffer(32);

			for (int i = 0; i < data.length; i++)
			{
				sb.append(data[i][currIdx[i]]);
			}
			result.add(sb.toString());

			// Advance like an odometer; the first index is never reset so the loop ends when it overflows
			for (int i = data.length - 1; i >= 0 && ++currIdx[i] >= data[i].length && i > 0; i--)
			{
				currIdx[i] = 0;
			}
		}
		while (currIdx[0] < data[0].length);

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Checks if an object is "boolean true".
	 * <ul>
	 * <li>If it's a Boolean: the returned value from the booleanValue() method is returned.
	 * <li>Everything else is handled by checking if the trimmed toString() of the object equals "true"
	 * (non case sensitive). Note that <code>isTrue(null) == false</code>
	 * </ul>
	 *
	 * @param foo The object to check
	 * @return True if the object is "boolean true"
	 */
	public static final boolean isTrue(Object foo)
	{
		if (foo == null)
		{
			return false;
		}
		else if (foo instanceof Boolean)
		{
			return ((Boolean) foo).booleanValue();
		}

		// Everything else goes through toString(), so the String " TRUE " counts as true.
		return foo.toString().trim().equalsIgnoreCase("true");
	}

	/**
	 * Splits on every delimiter without trimming: "a,,b" gives {"a", "", "b"}, and a trailing
	 * delimiter gives a trailing empty token. Counting first sizes the array exactly.
	 */
	public static final String[] toTokens(String s, char delim)
	{
		int i;
		int len = s.length();
		int numDelims = 0;
		for (i = 0; i < len; i++)
		{
			if (s.charAt(i) == delim)
			{
				numDelims++;
			}
		}
		if (numDelims == 0)
		{
			// With no delimiter, s itself is returned, so "" gives {""}.
			return new String[]{s};
		}

		String[] result = new String[numDelims + 1];

		int start = 0;
		int stop;
		int currentIndex = 0;
		for (i = 0; i < len; i++)
		{
			if (s.charAt(i) == delim)
			{
				stop = i;
				result[currentIndex++] = s.substring(start, stop);
				start = i + 1;
			}
		}
		result[currentIndex++] = s.substring(start, len);

		return result;
	}

	/**
	 * Parses a list of integer values separated by a delimiter char.
	 *
	 * @param value      A string with sets of splitable values on convenient char format
	 * @param intervalIt The interval char that separates the individual values
	 * @return An integer array with each value as one element. Null if the parse failed
	 */
	public static final int[] toIntArray(String value, char intervalIt)
	{
		if (value == null || value.trim().length() == 0)
		{
			return null;
		}

		String[] strVals = MigUtil.toTokens(value, intervalIt);
		int[] vals = new int[strVals.length];
		try
		{
			for (int i = 0; i < vals.length; i++)
			{
				// Tokens are not trimmed, so "1, 2" fails to parse and null is returned. "1,,2"
				// fails the same way.
				vals[i] = Integer.parseInt(strVals[i]);
			}
		}
		catch (NumberFormatException nfe)
		{
			return null;
		}
		return vals;
	}

	/**
	 * Creates a comma separated string from a string array.
	 * Same as {@link #toCSString(String[], String, String)}, with no prefix and suffix.
	 *
	 * @param options The string array with the values to create a comma separated string for.
	 *                May be null. Null items are skipped. May be empty.
	 * @return A comma separated string with all values from the options string array.
	 */
	public static String toCSString(String[] options)
	{
		return toCSString(options, null, null);
	}

	/**
	 * Creates a comma separated string from a string array.
	 * <pre>
	 * Eg:
	 * String[] strs = new String[]{"aa", "bbb" }
	 * toCSString(strs, null, null)			= "aa,bbb"
	 * toCSString(strs, "[", "]")				= "[aa],[bbb]"
	 * </pre>
	 *
	 * @param options	The string array with the values to create a comma separated string for.
	 * 						May be null. Null items are skipped. May be empty.
	 * @param prefix		Appended in front of output strings.
	 * @param suffix		Appended after output strings.
	 * @return	A comma separated string with all values from the options string array.
	 */
	public static String toCSString(String[] options, String prefix, String suffix)
	{
		if (options == null)
		{
			return "";
		}
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < options.length; i++)
		{
			String option = options[i];
			if (option != null)
			{
				if (prefix != null)
				{
					retVal.append(prefix);
				}
				retVal.append(option);
				if (suffix != null)
				{
					retVal.append(suffix);
				}
				if (i < options.length - 1)
				{
					retVal.append(',');
				}
			}
		}
		return retVal.toString();
	}

	/**
	 * Returns the class name without the package.
	 *
	 * @param cl The class.
	 * @return The simple class name.
	 */
	public static String getSimpleClassName(Class cl)
	{
		String str = cl.getName();
		// A class without a package gives lastIndexOf -1, so the whole name is kept. Nested
		// classes keep their '$' part.
		return str.substring(str.lastIndexOf(".") + 1);
	}

	// *************************** MISC METHODS ***************************

	/**
	 * Null safe variant of <code>equals(Object)</code>.
	 *
	 * @param o1
	 * @param o2
	 */
	public static final boolean equals(Object o1, Object o2)
	{
		if (o1 == o2)
		{
			return true;
		}

		if (o1 == null || o2 == null)
		{
			return false;
		}

		return o1.equals(o2);
	}

	/**
	 * Variant of <code>equals(Object, Object)</code> where null also equals an object whose trimmed
	 * string is empty, "0", "false" or "null".
	 *
	 * @param o1
	 * @param o2
	 */
	public static final boolean equalsLenient(Object o1, Object o2)
	{
		if (o1 == o2)
		{
			return true;
		}

		if (o1 == null || o2 == null)
		{
			// The non-null side decides, so null equals "", " 0 ", "FALSE" or Boolean.FALSE. Two
			// non-null values still use equals(), so "0" and "false" differ.
			String s = (o1 == null ? o2 : o1).toString().trim();
			return s.length() == 0 || s.equals("0") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("null");
		}

		return o1.equals(o2);
	}

	/**
	 * Fast contains function for comma separated lists
	 */
	public static final boolean inCSString(String word, String commaSeparatedList)
	{
		if (word.length() == 0)
		{
			// An empty word matches an empty list or an empty entry, i.e. a leading or trailing
			// comma or ",,".
			return commaSeparatedList.length() == 0 ||
					commaSeparatedList.charAt(0) == ',' ||
					commaSeparatedList.charAt(commaSeparatedList.length() - 1) == ',' ||
					commaSeparatedList.indexOf(",,") != -1;
		}

		int pos = 0;
		while (true)
		{
			pos = commaSeparatedList.indexOf(word, pos);
			if (pos == -1)
			{
				return false;
			}

			// A hit counts only when it starts the list or follows a comma, and ends the list or
			// precedes a comma. "ab" in "xab,ab" skips the hit at 1 and matches at 4. Entries are
			// not trimmed.
			if (pos > 0 && commaSeparatedList.charAt(pos - 1) != ',')
			{
				pos++;
				continue;
			}

			pos += word.length();
			if (pos >= commaSeparatedList.length() || commaSeparatedList.charAt(pos) == ',')
			{
				return true;
			}
			pos++;
		}
	}

	/**
	 * Utility function that forces an integer value to stay in certain bounds.
	 * The function will return:
	 * <ul>
	 * <li><code>min</code> if value <= min.
	 * <li><code>max</code> if value >= max
	 * <li><code>value</code> otherwise
	 * </ul>
	 *
	 * @param value the value to check
	 * @param min   lower bound
	 * @param max   upper bound
	 */
	public static final int toBounds(int value, int min, int max)
	{
		// min is checked first, so min wins when min > max.
		return value <= min ? min : (value >= max ? max : value);
	}

	/**
	 * Removes all null elements from a list.
	 * Uses a {@link java.util.ListIterator} of the list so make sure that it supports individual
	 * element remval.
	 *
	 * @param list
	 */
	public static final void removeNullElements(List list)
	{
		for (ListIterator li = list.listIterator(0); li.hasNext();)
		{
			if (li.next() == null)
			{
				li.remove();
			}
		}
	}

	/**
	 * Removes all null elements from the 'objs' array which will
	 * be copied to a new list, leaving the original array untouched.
	 *
	 * @param objs The object array to remove null elements from.
	 * @return All non-null elements from the object array. A new list object is always returned!
	 */
	@SuppressWarnings("MismatchedReadAndWriteOfArray")
	public static final ArrayList removeNullElements(Object[] objs)
	{
		ArrayList<Object> res = new ArrayList<Object>(objs.length);
		for (int i = 0; i < objs.length; i++)
		{
			Object comp = objs[i];
			if (comp != null)
			{
				res.add(comp);
			}
		}
		return res;
	}

	/**
	 * Removes all null elements from the 'objs' array which will
	 * be copied to a array of the same type.
	 * If the array contains no null elements, the original will be returned.
	 * If only null elements exists, an empty array of the original class will be returned.
	 *
	 * @param objs The object array to remove null elements from.
	 * @return All non-null elements from the object array. A copy is only made if the array
	 *         contains one or more null elements, otherwise the original will be returned.
	 */
	@SuppressWarnings("SuspiciousSystemArraycopy")
	public static final Object[] removeNullArrayElements(Object[] objs)
	{
		int validCount = 0;
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] != null)
			{
				validCount++;
			}
		}
		if (validCount == objs.length)
		{
			// objs itself is returned when it holds no nulls, so callers must not rely on getting
			// a copy.
			return objs;
		}

		Object[] res = (Object[]) Array.newInstance(objs.getClass().getComponentType(), validCount);
		int cnt = 0;
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] != null)
			{
				res[cnt++] = objs[i];
			}
		}
		return res;
	}

	public static final void drawDebugRect(Graphics2D g2d, Shape s, Color c)
	{
		Paint p = g2d.getPaint();
		g2d.setPaint(c);
		Rectangle r = s.getBounds();
		// drawRect covers width + 1 by height + 1 pixels, so subtracting one outlines exactly the
		// shape's bounds. The previous paint is restored afterwards.
		g2d.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		g2d.setPaint(p);
	}

	/**
	 * Starting at Long.MAX_VALUE means the first message is printed without a separator.
	 */
	private static long lastDebugPrint = Long.MAX_VALUE; // For debug only

	/**
	 * Prints the specified message to an debug window available when running within a GUI.
	 *
	 * @param msg The message to print to the debug window
	 */
	@SuppressWarnings({"SynchronizeOnNonFinalField"})
	public static synchronized void printToDebugDialog(String msg)
	{
		if (dFrame == null)
		{
			dFrame = new JFrame("Debug Output");
			debugArea = new JTextArea(15, 80);
			debugArea.setFont(new Font("monospaced", Font.PLAIN, 11));
			dFrame.getContentPane().add(new JScrollPane(debugArea));
			dFrame.pack();
		}
		if (!dFrame.isVisible())
		{
			dFrame.setVisible(true);
		}

		dFrame.toFront();
		// A separator line is added when more than 1000 ms have passed since the previous message.
		String splitMess = (lastDebugPrint < System.currentTimeMillis() - 1000) ? "---------------------------\n" : "";
		debugArea.append(splitMess + msg + "\n");
		lastDebugPrint = System.currentTimeMillis();
	}
}
