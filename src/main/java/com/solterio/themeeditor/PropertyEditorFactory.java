/*
 * Supplies an AbstractPropertyEditor for a given PropertyCapability; implementations choose which
 * editor.
 */
package com.solterio.themeeditor;

import com.solterio.theme.PropertyCapability;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;

public interface PropertyEditorFactory
{
    public AbstractPropertyEditor getEditorInstance(PropertyCapability pc);
}
