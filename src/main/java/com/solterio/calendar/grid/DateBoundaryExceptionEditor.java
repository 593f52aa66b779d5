package com.solterio.calendar.grid;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.editors.GridLineRepetitionEditor;
import com.solterio.util.NameValuePair;
import com.solterio.util.dates.DateRangeI;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Property editor for DateBoundaryException. It edits the boundary range type, second to year,
 * and the GridLineRepetition that is added at that boundary. The repetition is edited with the
 * custom editor of GridLineRepetitionEditor.
 */
public class DateBoundaryExceptionEditor extends AbstractPropertyEditor
{
    /**
     * A day boundary with offset 0, interval 1, width 1 and black.
     */
    private static final DateBoundaryException DEFAULT = new DateBoundaryException(DateRangeI.RANGE_TYPE_DAY,
            new GridLineRepetition(0, 1, null, null, 1, Color.BLACK, null, null));

    public DateBoundaryExceptionEditor()
    {
        super(DateBoundaryException.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new DateBoundaryExceptionComponent();
    }

    public String getJavaInitializationString()
    {
        // The value is a DateBoundaryException, which implements GridLineException, so the cast
        // holds.
        return EditorUtil.getInitString((GridLineException) getValue());
    }

    private class DateBoundaryExceptionComponent extends AbstractEditorComponent
    {
        /**
         * DATE_RANGES holds the range types 40 to 47, which are the ones DateBoundaryException
         * accepts.
         */
        private final JComboBox boundaryCombo = new JComboBox(DateRangeI.DATE_RANGES);
        private final GridLineRepetitionEditor repetitionEditor = new GridLineRepetitionEditor();

        private DateBoundaryExceptionComponent()
        {
            super(new GridBagLayout());

            // The repetition editor shows its value as soon as its component is made, and it can
            // not show null.
            repetitionEditor.setValue(DEFAULT.getGridLineRepetition());

            add(new JLabel("Boundary:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            add(boundaryCombo, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            // The repetition editor spans both columns of the second row and takes all extra
            // space.
            add(repetitionEditor.getCustomEditor(), new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            boundaryCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    // A combo box change fires DESELECTED for the old item and SELECTED for the
                    // new one. Filtering on SELECTED commits once per change.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        DateBoundaryExceptionEditor.this.commitFromComponent();
                }
            });

            // The repetition editor commits its own value first, then this editor builds the
            // exception from it.
            repetitionEditor.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    DateBoundaryExceptionEditor.this.commitFromComponent();
                }
            });
        }

        public Object getValue()
        {
            // The combo is built from DATE_RANGES and holds NameValuePair items. The cast holds
            // and the constructor's 40 to 47 check passes.
            int rangeType = ((NameValuePair) boundaryCombo.getSelectedItem()).getValueAsInt();
            return new DateBoundaryException(rangeType, (GridLineRepetition) repetitionEditor.getValue());
        }

        public void setValue(Object obj)
        {
            // A null value is ignored and the controls keep their content.
            if (obj == null)
                return;

            DateBoundaryException dbe = (DateBoundaryException) obj;
            // Selects the combo entry whose value matches the range type.
            NameValuePair.selectComboBoxItem(boundaryCombo, new Integer(dbe.getBoundaryRangeType()));
            repetitionEditor.setValue(dbe.getGridLineRepetition());
        }

        public void resetEditorComponent()
        {
            // Reset shows the day boundary and the repetition of DEFAULT.
            setValue(DEFAULT);
        }
    }
}
