/*
 * Edits an XtdImage value that may be null. The Java source for the value comes from EditorUtil.
 * Its preview either draws the image into the given box with a fixed alignment or writes "null"
 * centred in the box.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.XtdImageEditor;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class XtdImageBeanEditor extends XtdImageEditor
{
    /**
     * This alignment is built once and handed to every drawImage call in the preview.
     */
    public static final AlignRect CENTER_RECT = new AlignRect(AtFraction.START, AtFraction.CENTER);

    public XtdImageBeanEditor() throws Throwable {
        setNullable(true);
    }

    public String getJavaInitializationString()
    {
        return EditorUtil.getInitString((XtdImage)getValue());
    }

    public boolean isPaintable()
    {
        return true;
    }

    public void paintValue(Graphics g, Rectangle box) {
        XtdImage xtdImage = (XtdImage)getValue();

        // A null value gets a text placeholder, since there is no image to draw.
        if (xtdImage == null) {
            GfxUtil.drawStringInRect((Graphics2D)g, "null", box, null, AtFraction.CENTER, 0, true, 9);
        } else {
            xtdImage.drawImage((Graphics2D)g, box, CENTER_RECT);
        }
    }
}
