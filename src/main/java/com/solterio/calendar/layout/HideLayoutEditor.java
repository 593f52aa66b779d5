/*
 * Provides the Swing form that edits a HideLayout: its layout contexts and two span limits, below
 * which and above which the layout hides. Each change in either sub-panel calls the outer editor's
 * commitFromComponent. getValue builds a fresh HideLayout from range counts 0 and 1, and setValue
 * writes them back.
 */
package com.solterio.calendar.layout;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.panels.CommaStringPanel;
import com.solterio.themeeditor.panels.RangeCountPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HideLayoutEditor extends AbstractPropertyEditor {
    public static final String PROP_NAME = "HideLayout";

    public HideLayoutEditor() {
        super(HideLayout.class, false);
    }


    private class HideLayoutEditorComponent extends AbstractEditorComponent
    {
        //- Variable Declarations

        private CommaStringPanel layoutContextsPanel = new CommaStringPanel("Comma separated layout contexts:", true);
        /**
         * Index 0 is the lower limit and index 1 the upper; getValue and setValue both depend on
         * this order.
         */
        private final RangeCountPanel rangeCountPanel = new RangeCountPanel(new String[] {"Hide if spans less than:", "Hide if spans more than:"}, true);

        //- Methods

        private HideLayoutEditorComponent()
        {
            super(new GridBagLayout());
            setBorder(new EmptyBorder(7, 7, 7, 7));

            layoutContextsPanel.setBorder(new DividerBorder("Recognized Layout Contexts", 20));
            rangeCountPanel.setBorder(new DividerBorder("Range Count", 20));

            // Both panels stretch horizontally; the blank panel added later at row 9 carries all
            // the vertical weight and keeps them at the top.
            add(layoutContextsPanel, new GridBagConstraints(0, 0, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(rangeCountPanel, new GridBagConstraints(0, 1, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            // Filler that takes up the remaining vertical space
            add(new JPanel(), new GridBagConstraints(0, 9, 1, 1, 0f, 1f, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 0), 0, 0));

            // The listener is registered for the "RangeCount" property only, so other property
            // changes on the panel do not commit.
            rangeCountPanel.addPropertyChangeListener("RangeCount", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    HideLayoutEditor.this.commitFromComponent();
                }
            });

            layoutContextsPanel.addPropertyChangeListener("CommaString", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                    HideLayoutEditor.this.commitFromComponent();
                }
            });
        }


        public Object getValue() {
            // The lower limit is passed first, then the upper.
            HideLayout layout = new HideLayout(rangeCountPanel.getRangeCount(0), rangeCountPanel.getRangeCount(1));
            layout.setLayoutContexts(layoutContextsPanel.getStrings());
            return layout;
        }

        public void setValue(Object value) {
            // A null value leaves the controls unchanged.
            if (value == null)
                return;

            HideLayout layout = (HideLayout) value;
            layoutContextsPanel.setStrings(layout.getLayoutContexts());
            rangeCountPanel.setRangeCount(0, layout.getHideBelow());
            rangeCountPanel.setRangeCount(1, layout.getHideAbove());
        }

        public void resetEditorComponent() {
            // Resetting loads the defaults of a fresh HideLayout.
            setValue(new HideLayout());
        }

    }

    protected AbstractEditorComponent createEditorComponent() {
        return new HideLayoutEditorComponent();
    }
}
