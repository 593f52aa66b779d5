/*
 * Restricts the number editor to the single Fixed kind, whose AtFixed class is loaded by name once
 * and cached here.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.NameValuePair;

public class AtNumberBeanEditorFixed extends AtNumberBeanEditor
{
    public AtNumberBeanEditorFixed()
    {
        super(new NameValuePair[]{new NameValuePair("Fixed", fixedClass == null ? (fixedClass = classForName("com.solterio.util.gfx.geometry.numbers.AtFixed")) : fixedClass)});
    }

    private static Class fixedClass;
}
