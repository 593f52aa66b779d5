/*
 * Lets the user edit an Insets value through an InsetsPanel, wrapped in a bordered, centred
 * component that the editor creates on demand. Each "Insets" property change fired by the panel
 * makes the outer editor call commitFromComponent, which can then read the panel's current value
 * back through getValue.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.InsetsPanel;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** This class is used to present a GUI to the user and lets them input
 * an Insets object. It uses InsetsPanel for that.
 */
public class InsetsEditor extends AbstractPropertyEditor
{

    public InsetsEditor()
    {
        super(Insets.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new InsetsEditorComponent();
    }

    private class InsetsEditorComponent extends AbstractEditorComponent
    {
        private final InsetsPanel insetsPanel;

        private InsetsEditorComponent()
        {
            super(new FlowLayout(FlowLayout.CENTER));
            insetsPanel = new InsetsPanel(0);
            setBorder(new DividerBorder("Insets Properties", 0));
            add(insetsPanel);

            // Listens only to the property named "Insets", so other property changes fired by the
            // panel do not trigger a commit.
            insetsPanel.addPropertyChangeListener("Insets", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    InsetsEditor.this.commitFromComponent();
                }
            });
        }

        public Object getValue()
        {
            return insetsPanel.getInsetsValue();
        }

        public void setValue(Object newValue)
        {
            insetsPanel.setInsetsValue((Insets) newValue);
        }

        public void resetEditorComponent()
        {
            // Resetting goes through setValue with all four sides at zero, so the panel shows it
            // the same way as any other assigned value.
            setValue(new Insets(0, 0, 0, 0));
        }
    }
}
