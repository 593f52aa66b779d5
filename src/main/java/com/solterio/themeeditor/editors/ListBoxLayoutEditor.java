/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.solterio.themeeditor.editors;

public class ListBoxLayoutEditor
{
}
