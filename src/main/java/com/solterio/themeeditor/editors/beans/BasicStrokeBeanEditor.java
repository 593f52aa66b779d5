/*
 * Edits a nullable BasicStroke, delegating the initialization string to EditorUtil and painting
 * either a sample line in that stroke or the text null.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.BasicStrokeEditor;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

public class BasicStrokeBeanEditor extends BasicStrokeEditor {


    public BasicStrokeBeanEditor() throws Throwable
    {
        setNullable(true);
    }

    public String getJavaInitializationString()
    {
        BasicStroke color = (BasicStroke) getValue();

        return EditorUtil.getInitString(color);
    }


    public void paintValue(Graphics g, Rectangle rect)
    {
        // Uses a copy of the Graphics so the hint and stroke set below do not reach the caller;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        Stroke value = (Stroke) getValue();

        if (value == null) {
            GfxUtil.drawStringInRect(g2, "null", rect, null, AtFraction.CENTER, 0, true, 9);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(value);
            // The line sits at the vertical centre, inset 5 pixels at each end: a rect at x 0 with
            // width 100 gives a line from 5 to 95.
            g2.drawLine(rect.x + 5, (int)rect.getCenterY(), rect.x + rect.width - 5, (int)rect.getCenterY());
        }
        g2.dispose();

    }

    public boolean isPaintable()
    {
        return true;
    }


}
