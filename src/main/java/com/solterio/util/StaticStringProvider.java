package com.solterio.util;

/**
 * A simple StringProvider that has a static set of strings.
 */
public class StaticStringProvider implements StringProvider {

	/**
	 * The array is held as given, so outside changes to it show through.
	 */
	private final String[] strings;

	public StaticStringProvider(String[] strings) {
		this.strings = strings;
	}

	public String getString(int i) {
		return strings[i];
	}

	public int getStringCount() {
		return strings.length;
	}

	public String[] getStrings() {
		return strings;
	}
}
