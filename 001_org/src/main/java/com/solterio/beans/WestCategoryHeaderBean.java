/*
 * Preconfigures a CategoryHeaderBean much like its north counterpart, but its header level passes
 * Color.DARK_GRAY where the north bean passes Color.BLACK and swaps the places of the AtStart and
 * AtFraction.CENTER arguments. It also uses a different gradient background and sets no cell
 * border or folder overlap. Serialization goes through IOUtil as XML, and readResolve substitutes
 * IOUtil.getSerializedObject's result for the read instance.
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

public class WestCategoryHeaderBean extends CategoryHeaderBean
{
    private static final long serialVersionUID = 1L;

    /**
     * Cached Class object for writeObject's exact-class check, looked up on first use.
     */
    static transient Class ownClass;

    public WestCategoryHeaderBean()
    {
        setHeaderLevels(new DefaultSubRowLevel[] {
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25), AbsRect.FILL, null, Color.DARK_GRAY, null, 999,
                    UIManager.getFont("Label.font"), null, new AtStart(3), AtFraction.CENTER, 1, 0)});

        setBackgroundPaint(new ShapeGradientPaint(new Color(214, 214, 214), new Color(235, 235, 235), 180, 1, 0.5f, false));
        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // An instance of a subclass fails this exact-class test, so nothing is written at this
        // level.
        if (getClass() == (ownClass != null ? ownClass : (ownClass = classForName("com.solterio.beans.WestCategoryHeaderBean"))))
            com.solterio.util.io.IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        Object t = com.solterio.util.io.IOUtil.readAsXML(s);
        // Runs before readResolve, which then asks IOUtil for the object that replaces this one.
        com.solterio.util.io.IOUtil.setSerializedObject(this, t);
    }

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
     * Throws the given throwable unchanged despite the erased cast; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
