/*
 * Holds a single global mutable switch, adjustLive, which starts out true.
 */
package com.solterio.themeeditor;

public class EditorConfig 
{
	public static boolean adjustLive = true;
}
