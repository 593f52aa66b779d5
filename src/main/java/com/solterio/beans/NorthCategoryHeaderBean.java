/*
 * A category header bean preset with one header level showing the $gridRowName$ placeholder in
 * black, a gray line cell border, a light-gray ShapeGradientPaint background, folders overlapping
 * their children and a hand cursor over knobs. Serialization uses the same IOUtil XML path as the
 * other beans.
 */
package com.solterio.beans;

import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public class NorthCategoryHeaderBean extends CategoryHeaderBean {

    public NorthCategoryHeaderBean() {
        // Compared with WestCategoryHeaderBean, the text colour here is black and the two
        // alignment arguments come in the opposite order: AtFraction.CENTER first, then
        // AtStart(6).
        setHeaderLevels(new DefaultSubRowLevel[]{
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25.0f), AbsRect.FILL, null, Color.BLACK, null, 999,
                        UIManager.getFont("Label.font"), null,
                        AtFraction.CENTER, new AtStart(6.0f), 1, 0)
        });

        setCellBorder(new LineBorder(Color.GRAY));
        setBackgroundPaint(new ShapeGradientPaint(new Color(204, 204, 204), new Color(230, 230, 230), 90.0f, 1.0f, 0.5f, false));

        setFolderOverlapChildren(true);

        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /*** SERIALIZATION ***/

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    //Fallback en xml
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Subclass instances skip this write, as the exact-class check shows.
        if (getClass() == NorthCategoryHeaderBean.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
