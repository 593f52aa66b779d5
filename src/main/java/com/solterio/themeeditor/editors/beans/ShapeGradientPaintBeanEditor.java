/*
 * Edits a ShapeGradientPaint value that may be null. The Java source for the value comes from
 * EditorUtil. Its preview either fills the given box with the paint itself or writes "null"
 * centred in the box.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.ShapeGradientPaintEditor;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

public class ShapeGradientPaintBeanEditor extends ShapeGradientPaintEditor
{
    public ShapeGradientPaintBeanEditor() throws Throwable {
        setNullable(true);
    }

    public String getJavaInitializationString()
    {
       return EditorUtil.getInitString((ShapeGradientPaint)getValue());
    }

    public boolean isPaintable()
    {
        return true;
    }

    public void paintValue(Graphics g, Rectangle box) {
		ShapeGradientPaint value = (ShapeGradientPaint)getValue();
		// Filling with an arbitrary Paint needs Graphics2D, so the cast assumes the caller passes
		// a Graphics2D.
		Graphics2D g2 = (Graphics2D)g;
		if (value == null) {
			GfxUtil.drawStringInRect(g2, "null", box, null, AtFraction.CENTER, 0, true, 9);
		} else {
			// Restoring the previous paint after the fill leaves the caller's Graphics as it was
			// for whatever it draws next.
			Paint oldPaint = g2.getPaint();
			g2.setPaint(value);
			g2.fill(box);
			g2.setPaint(oldPaint);
		}
	}
}
