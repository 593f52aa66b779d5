/*
 * Offers a fixed four-way choice for an anti-aliasing hint. Each label is paired by index with a
 * boxed GfxUtil AA_HINT constant and with that constant's qualified name, and the three arrays go
 * together to TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.gfx.GfxUtil;

public class AAHintEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"Inherit", "Off", "Default", "On" };
    private final static Object[] values = new Object[]{new Integer(GfxUtil.AA_HINT_INHERIT),
                                                        new Integer(GfxUtil.AA_HINT_OFF),
                                                        new Integer(GfxUtil.AA_HINT_DEFAULT),
                                                        new Integer(GfxUtil.AA_HINT_ON)};

    private static final String[] tagNames = new String[] {"com.solterio.util.gfx.GfxUtil.AA_HINT_INHERIT",
                                                           "com.solterio.util.gfx.GfxUtil.AA_HINT_OFF",
                                                           "com.solterio.util.gfx.GfxUtil.AA_HINT_DEFAULT",
                                                           "com.solterio.util.gfx.GfxUtil.AA_HINT_ON",
    };

    public AAHintEditor() {
        // Passes values[0], the Inherit entry, as the fourth argument.
        super(labels, values, tagNames, values[0], false);
    }
}
