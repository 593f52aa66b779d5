/*
 * Makes SizeSpecEditor available from this package and adds no behaviour of its own.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.gfx.geometry.SizeSpecEditor;

public class SizeSpecBeanEditor extends SizeSpecEditor
{
}
