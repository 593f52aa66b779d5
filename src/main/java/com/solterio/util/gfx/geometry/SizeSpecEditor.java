/*
 * Edits SizeSpec values in a bean property sheet; EditorUtil builds each value's Java initializer,
 * and the painted cell tells only whether a value is set.
 */
package com.solterio.util.gfx.geometry;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.SizeSpecEditorBase;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Property editor for SizeSpec values that allows null and paints only a placeholder text.
 */
public class SizeSpecEditor extends SizeSpecEditorBase {

    public SizeSpecEditor()
    {
        setNullable(true);
    }

    public String getJavaInitializationString()
    {
        return EditorUtil.getInitString((SizeSpec) getValue());
    }

    /**
     * Returning true makes a property sheet call paintValue for the cell rather than show text.
     */
    public boolean isPaintable()
    {
        return true;
    }

    public void paintValue(Graphics g, Rectangle r)
    {
        GfxUtil.drawStringInRect((Graphics2D) g, getValue() == null ? "null" : "<custom value>", r, null, AtFraction.CENTER, 0, true, 9);
    }
}
