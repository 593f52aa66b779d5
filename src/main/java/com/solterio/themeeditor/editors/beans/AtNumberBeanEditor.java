/*
 * Base property editor for AtRefRangeNumber values, whose subclasses choose which number kinds may
 * be picked. The constructor registers those kinds as capabilities, EditorUtil builds the Java
 * initialization string, and paintValue draws a short text summary of the current value. Class
 * objects are loaded by name on first use and kept in static fields, so each lookup runs once per
 * class.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.theme.PropertyCapability;
import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.AtXXXNumberEditor;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class AtNumberBeanEditor extends AtXXXNumberEditor
{

    protected AtNumberBeanEditor(NameValuePair[] capabilities)
    {
        setNullable(false);
        // Each subclass supplies the label and class pairs for the kinds it allows. They are
        // registered against AtRefRangeNumber, whose class is loaded here on first construction.
        setPropertyCapabilities(new PropertyCapability((refRangeNumberClass == null ? (refRangeNumberClass = classForName("com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber")) : refRangeNumberClass), capabilities));
    }

    public String getJavaInitializationString()
    {
        // Any value that is not an AtRefRangeNumber makes this cast throw ClassCastException.
        AtRefRangeNumber rr = (AtRefRangeNumber) getValue();

        return EditorUtil.getInitString(rr);
    }

    public void paintValue(Graphics graphics, Rectangle rect)
    {
        AtRefRangeNumber atnum = (AtRefRangeNumber) getValue();

        Class cls = (atnum != null ? atnum.getClass() : null);
        String str;

        // Kinds are matched by exact class, so a subclass of AtFixed or of the other kinds falls
        // through to the last branch.
        if (atnum == null)
        {
            str = "null";
        } else if (cls == (fixedClass == null ? (fixedClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFixed")) : fixedClass))
        {
            AtFixed num = (AtFixed) atnum;
            str = "Fixed at: " + num.getValue();
        } else if (cls == (fractionClass == null ? (fractionClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFraction")) : fractionClass))
        {
            AtFraction num = (AtFraction) atnum;
            // The fraction is shown as a percentage: 0.25 becomes 25.0, and the text reads At
            // 25.0%.
            str = "At " + (num.getFraction() * 100f) + "%";
        } else if (cls == (offsetClass == null ? (offsetClass = classForName("com.solterio.util.gfx.geometry.numbers.AtOffset")) : offsetClass))
        {
            AtOffset num = (AtOffset) atnum;
            str = "At offset: " + num.getOffset();
        } else if (cls == (startClass == null ? (startClass = classForName("com.solterio.util.gfx.geometry.numbers.AtStart")) : startClass))
        {
            AtStart num = (AtStart) atnum;
            str = "From start: " + num.getOffset();
        } else if (cls == (endClass == null ? (endClass = classForName("com.solterio.util.gfx.geometry.numbers.AtEnd")) : endClass))
        {
            AtEnd num = (AtEnd) atnum;
            str = "From end: " + num.getOffset();
        } else
        {
            str = "Filtered value";
        }

        // Expects the Graphics passed in to be a Graphics2D; any other type fails this cast.
        GfxUtil.drawStringInRect((Graphics2D) graphics, str, rect, null, AtFraction.CENTER, 0, true, 9);
    }

    public boolean isPaintable()
    {
        return true;
    }

    /**
     * Null means there is no fixed list of tags, so a property sheet offers no drop-down of
     * choices.
     */
    public String[] getTags()
    {
        return null;
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static Class refRangeNumberClass;
    private static Class fixedClass;
    private static Class fractionClass;
    private static Class offsetClass;
    private static Class startClass;
    private static Class endClass;
}
