/*
 * Stands in for ThemeKeyLink properties, whose link is changed elsewhere, so its component only
 * shows an explanatory label and holds no value of its own. The editor overrides the capability
 * and the friendly name with fixed values, reporting NO_VALIDATE_CAP for every property it edits.
 */
package com.solterio.themeeditor.editors;

import com.solterio.theme.PropertyCapability;
import com.solterio.theme.ThemeKeyLink;
import com.solterio.util.MigUtil;

import java.awt.FlowLayout;

import javax.swing.JLabel;

public class KeyLinkEditor extends AbstractPropertyEditor
{
    private static final PropertyCapability noValidateCapability = PropertyCapability.NO_VALIDATE_CAP;

    public KeyLinkEditor()
    {
        super(ThemeKeyLink.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new KeyLinkEditorComponent();
    }

    public PropertyCapability getPropertyCapabilities()
    {
        return noValidateCapability;
    }

    public String getFriendlyName()
    {
        return "<Linked Key>";
    }

    private class KeyLinkEditorComponent extends AbstractEditorComponent
    {

        private KeyLinkEditorComponent()
        {
            super(new FlowLayout(FlowLayout.CENTER, 0, 10));

            add(new JLabel("This is a property that is linked to another key. You can manipulate the link by right clicking the leaf in the tree."));
        }

        /**
         * Returns null after writing a trace message; setValue and resetEditorComponent ignore
         * their input, so there is no state to keep in step with the property.
         */
        public Object getValue()
        {
            MigUtil.TRACE("NO!");
            return null;
        }

        public void setValue(Object newValue)
        {
        }

        public void resetEditorComponent()
        {
        }
    }
}
