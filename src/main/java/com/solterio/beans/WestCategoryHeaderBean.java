/*
 * A category header bean preset with one header level showing the $gridRowName$ placeholder in
 * dark gray, a light-gray ShapeGradientPaint background and a hand cursor over knobs.
 * Serialization goes through IOUtil's XML helpers.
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

public class WestCategoryHeaderBean extends CategoryHeaderBean {

    public WestCategoryHeaderBean() {
        // Unlike the north header, the alignment arguments come as AtStart(3) then
        // AtFraction.CENTER, and neither a cell border nor folder overlap is set here.
        setHeaderLevels(new DefaultSubRowLevel[]{
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25.0f), AbsRect.FILL, null, Color.DARK_GRAY, null, 999,
                        UIManager.getFont("Label.font"), null,
                        new AtStart(3.0f), AtFraction.CENTER, 1, 0)
        });

        // The gradient angle argument is 180 here, against 90 in the north header.
        setBackgroundPaint(new ShapeGradientPaint(new Color(214, 214, 214), new Color(235, 235, 235), 180.0f, 1.0f, 0.5f, false));

        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /*** SERIALIZATION ***/

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    //Fallback en xml
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == WestCategoryHeaderBean.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
