/*
 * Restricts the number editor to two kinds, Fraction then Fixed, pairing each label with its
 * class. The classes are loaded by name on first construction and cached in this class's own
 * static fields.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.NameValuePair;

public class AtNumberBeanEditorFracFixed extends AtNumberBeanEditor
{
    public AtNumberBeanEditorFracFixed()
    {
        super(new NameValuePair[]{new NameValuePair("Fraction", fractionClass == null ? (fractionClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFraction")) : fractionClass),
                                  new NameValuePair("Fixed", fixedClass == null ? (fixedClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFixed")) : fixedClass)});
    }

    private static Class fractionClass;
    private static Class fixedClass;
}
