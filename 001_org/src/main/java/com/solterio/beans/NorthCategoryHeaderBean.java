/*
 * Preconfigures a CategoryHeaderBean in its constructor with one header level, gray cell borders,
 * a gradient background between two light grays, overlapping folder children and a hand knob
 * cursor. Serialization goes through IOUtil: writeObject stores the bean as XML, readObject hands
 * the object it reads to IOUtil.setSerializedObject, and readResolve returns
 * IOUtil.getSerializedObject's result in place of the new instance.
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

public class NorthCategoryHeaderBean extends CategoryHeaderBean
{
    private static final long serialVersionUID = 1L;

    /**
     * Filled lazily by writeObject; if two threads both fill it on first use, each stores the same
     * Class object.
     */
    static transient Class ownClass;

    public NorthCategoryHeaderBean()
    {
        setHeaderLevels(new DefaultSubRowLevel[] {
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25), AbsRect.FILL, null, Color.BLACK, null, 999,
                    UIManager.getFont("Label.font"), null, AtFraction.CENTER, new AtStart(6), 1, 0)});

        setCellBorder(new LineBorder(Color.GRAY));
        setBackgroundPaint(new ShapeGradientPaint(new Color(204, 204, 204), new Color(230, 230, 230), 90, 1, 0.5f, false));

        setFolderOverlapChildren(true);
        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Writes only when the runtime class is exactly this one, so a subclass instance writes
        // nothing at this level.
        if (getClass() == (ownClass != null ? ownClass : (ownClass = classForName("com.solterio.beans.NorthCategoryHeaderBean"))))
            com.solterio.util.io.IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        Object t = com.solterio.util.io.IOUtil.readAsXML(s);
        com.solterio.util.io.IOUtil.setSerializedObject(this, t);
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a failed lookup is thrown
     * unchecked.
     */
    static Class classForName(String className)
    {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged; the
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
