/*
 * Edits a property whose allowed values come from the editor's property capabilities, shown as
 * NameValuePair entries in a combo box. Each setValue rebuilds the combo model from
 * getPossibleValues and then selects the entry for the new value. Each selection fires
 * commitFromComponent, and getValue returns the selected pair's getValue, not the pair itself.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.util.NameValuePair;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/** This class is an editor for NameValuePair objects.
 * It lets the user select one of several NameValuePairs.
 */
public class NameValuePairEditor extends AbstractPropertyEditor
{


    public NameValuePairEditor()
    {
        super(NameValuePair.class, false);
    }


    protected AbstractEditorComponent createEditorComponent()
    {
        return new NameValuePairEditorComponent();
    }

    private class NameValuePairEditorComponent extends AbstractEditorComponent
    {
        private final JComboBox choiceBox;

        private NameValuePairEditorComponent()
        {
            super(new FlowLayout(FlowLayout.CENTER, 5, 5));
            choiceBox = new JComboBox();
            setBorder(new DividerBorder("NameValuePair Properties", 0));

            add(new JLabel("Choices:"));
            add(choiceBox);

            choiceBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt)
                {
                    NameValuePairEditor.this.commitFromComponent();
                }
            });
        }

        public Object getValue()
        {
            return ((NameValuePair) choiceBox.getSelectedItem()).getValue();
        }

        public void setValue(Object newValue)
        {
            // Rebuilding the model on every call picks up the possible values as they are at that
            // moment, not the ones present when the component was constructed.
            choiceBox.setModel(new DefaultComboBoxModel(NameValuePairEditor.this.getPropertyCapabilities().getPossibleValues()));
            NameValuePair.selectComboBoxItem(choiceBox, newValue);
        }

        public void resetEditorComponent()
        {
            // Resets to the first possible value, so getPossibleValues must return at least one
            // entry.
            setValue(NameValuePairEditor.this.getPropertyCapabilities().getPossibleValues()[0]);
        }
    }
}
