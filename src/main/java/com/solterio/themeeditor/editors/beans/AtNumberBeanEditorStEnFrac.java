/*
 * Restricts the number editor to three kinds, Start, End and Fraction, pairing each label with its
 * class.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.NameValuePair;

public class AtNumberBeanEditorStEnFrac extends AtNumberBeanEditor
{
    public AtNumberBeanEditorStEnFrac()
    {
        super(new NameValuePair[]{new NameValuePair("Start", startClass == null ? (startClass = classForName("com.solterio.util.gfx.geometry.numbers.AtStart")) : startClass),
                                  new NameValuePair("End", endClass == null ? (endClass = classForName("com.solterio.util.gfx.geometry.numbers.AtEnd")) : endClass),
                                  new NameValuePair("Fraction", fractionClass == null ? (fractionClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFraction")) : fractionClass)});
    }

    /**
     * These caches belong to this class alone; the parent's fields of the same names are private
     * and are filled separately.
     */
    private static Class startClass;
    private static Class endClass;
    private static Class fractionClass;
}
