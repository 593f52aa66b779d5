package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.editors.PlaceRectEditor;

/**
 * Property editor for PlaceRect bean properties. Unlike PlaceRectEditor it accepts null.
 */
public class PlaceRectBeanEditor extends PlaceRectEditor
{
	public PlaceRectBeanEditor()
	{
		// This runs after the PlaceRectEditor constructor, so it overrides that constructor's
		// nullability setting.
		setNullable(true);
	}
}
