package com.solterio.themeeditor;

import com.solterio.themeeditor.editors.PlaceRectEditor;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Frame;

/**
 * Dialog that edits a PlaceRect with the custom editor of PlaceRectEditor. After the dialog is
 * closed, isOkPressed tells if the edited rectangle should be used and getPlaceRect returns it.
 */
public class RelRectDialog extends OkCancelDialog
{
	private final PlaceRectEditor editor;

	public RelRectDialog(PlaceRect placeRect, Frame owner, boolean modal)
	{
		// Java requires this(...) to come first, so the editor is built by a static helper and
		// passed along, letting super receive its custom editor.
		this(createEditor(placeRect), owner, modal);
	}

	/**
	 * Stores that same editor, so getPlaceRect reads the value that was edited in the dialog.
	 */
	private RelRectDialog(PlaceRectEditor editor, Frame owner, boolean modal)
	{
		super(owner, "Place Rectangle", modal, editor.getCustomEditor());
		this.editor = editor;
	}

	/**
	 * The value is set before the custom editor is created, so the editor starts out showing it.
	 */
	private static PlaceRectEditor createEditor(PlaceRect placeRect)
	{
		PlaceRectEditor editor = new PlaceRectEditor();
		editor.setValue(placeRect);
		return editor;
	}

	/**
	 * Returns the rectangle as last edited in the dialog.
	 */
	public PlaceRect getPlaceRect()
	{
		return (PlaceRect) editor.getValue();
	}
}
