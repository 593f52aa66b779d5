/*
 * Swing property editor for TimeBoundsLayout values, whose form component lays out five sections:
 * layout contexts, shape gap, dimension offsets with category gap, rectangle sizes and an optional
 * visual date-range rounder. setValue copies a layout's fields into the panels row by row, and
 * getValue builds a new TimeBoundsLayout from the same rows. The row indices used by these two
 * methods must agree. Every user edit calls the enclosing editor's commitFromComponent: a panel
 * property change, a checkbox toggle or a combo selection. resetEditorComponent reloads a
 * default-constructed layout through setValue.
 */
package com.solterio.calendar.layout;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.CommaStringPanel;
import com.solterio.util.NameValuePair;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeBoundsLayoutEditor extends AbstractPropertyEditor
{

    public static final String PROP_NAME = "TimeBoundsLayout";

    public TimeBoundsLayoutEditor()
    {
        // Binds this editor to TimeBoundsLayout as the edited type.
        super(TimeBoundsLayout.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new TimeBoundsEditorComponent();
    }

    private class TimeBoundsEditorComponent extends AbstractEditorComponent
    {
        private CommaStringPanel layoutContextsPanel = new CommaStringPanel("Comma separated layout contexts:", true);

        /**
         * Single row, index 0, read back as the layout's shape gap; it accepts only fraction or
         * fixed values.
         */
        private final AtSizeValuePanel shapeGapPanel = new AtSizeValuePanel(new String[] {"Shape Gap:"},
                                                                            new Class[] {AtFraction.class, AtFixed.class},
                                                                            5, true, false, true);

        /**
         * The row order is fixed by getValue and setValue. Rows 0 and 1 are the primary cell start
         * and end, rows 2 and 3 are the outer start and end, and row 4 is the category gap. Row 4
         * allows only AtFixed, which keeps the AtFixed cast in getValue valid.
         */
        private final AtSizeValuePanel dimensionPanel = new AtSizeValuePanel(new String[] {"Primary Dimension Start:",
                                                                                      "Primary Dimension End:",
                                                                                      "Secondary Dimension Start:",
                                                                                      "Secondary Dimension End:",
                                                                                      "Category Gap:"},
                                                                        new Class[][] {new Class[] {AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class},
                                                                                       new Class[] {AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class},
                                                                                       new Class[] {AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class},
                                                                                       new Class[] {AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class},
                                                                                       new Class[] {AtFixed.class}},
                                                                        5, false, false, true);

        /**
         * Rows 0, 1 and 2 map to the preferred, minimum and maximum rectangle sizes.
         */
        private final AtSizeValuePanel sizePanel = new AtSizeValuePanel(new String[] {"Preferred Size:",
                                                                                         "Minimum Size:",
                                                                                         "Maximum Size:"},
                                                                            new Class[] {AtFraction.class, AtFixed.class},
                                                                            5, true, false, true);

        private final JPanel roundPanel = new JPanel(new GridBagLayout());
        private final JCheckBox roundCheckBox = new JCheckBox("Round to Boundary:");
        private final JComboBox roundComboBox = new JComboBox(DateRangeI.DATE_RANGES);

        private TimeBoundsEditorComponent()
        {
            super(new GridBagLayout());

            setBorder(new EmptyBorder(7, 7, 7, 7));
            // The combo starts disabled to match the unchecked checkbox; after that, the checkbox
            // listener keeps the two in step.
            roundComboBox.setEnabled(false);

            layoutContextsPanel.setBorder(new DividerBorder("Recognized Layout Contexts", 10));
            shapeGapPanel.setBorder(new DividerBorder("Gap Between Shapes", 10));
            dimensionPanel.setBorder(new DividerBorder("Gap Between Shapes and Surroundings", 10));
            sizePanel.setBorder(new DividerBorder("Size of Shapes", 10));
            roundPanel.setBorder(new DividerBorder("Visually Round to Date Boundary", 10));

            // Checkbox and combo sit side by side in one row, with a 5-pixel gap before the combo.
            roundPanel.add(roundCheckBox,   new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            roundPanel.add(roundComboBox,   new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            // The five sections stack in rows 0 to 4 of one column and stretch horizontally.
            add(layoutContextsPanel,    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(shapeGapPanel,          new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(dimensionPanel,         new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(sizePanel,              new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(roundPanel,             new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // This empty filler is the only child with vertical weight, so it takes all spare
            // height and keeps the sections packed at the top.
            add(new JPanel(),           new GridBagConstraints(2, 9, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // A ChangeListener fires on any button-model change, such as pressed or rollover, not
            // only on selection. The enable state is therefore re-derived from isSelected each
            // time, and a commit may run more than once per click.
            roundCheckBox.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    roundComboBox.setEnabled(roundCheckBox.isSelected());
                    // The combo is enabled first, then the commit runs, so the commit sees the
                    // current checkbox state.
                    TimeBoundsLayoutEditor.this.commitFromComponent();
                }
            });

            roundComboBox.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // A selection change fires DESELECTED for the old item and SELECTED for the
                    // new one. Filtering on SELECTED limits this to one commit per change.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        TimeBoundsLayoutEditor.this.commitFromComponent();
                }
            });

            // One listener is shared by all four panels because each of their changes needs the
            // same commit.
            PropertyChangeListener l = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    TimeBoundsLayoutEditor.this.commitFromComponent();
                }
            };

            // Only the named properties trigger a commit; other property changes on these panels
            // are ignored.
            shapeGapPanel.addPropertyChangeListener("AtSizeValue", l);
            dimensionPanel.addPropertyChangeListener("AtSizeValue", l);
            sizePanel.addPropertyChangeListener("AtSizeValue", l);
            layoutContextsPanel.addPropertyChangeListener("CommaString", l);
        }

        public Object getValue()
        {
            AtRefNumber shapeGap = (AtRefNumber) shapeGapPanel.getAtSizeValue(0);
            AtRefRangeNumber start = dimensionPanel.getAtSizeValue(0);
            AtRefRangeNumber end = dimensionPanel.getAtSizeValue(1);
            AtRefRangeNumber outerStart = dimensionPanel.getAtSizeValue(2);
            AtRefRangeNumber outerEnd = dimensionPanel.getAtSizeValue(3);
            // Row 4 is restricted to AtFixed, so the category gap is taken as its int value.
            int categoryGap = ((AtFixed) dimensionPanel.getAtSizeValue(4)).getIntValue();
            AtRefNumber pref = (AtRefNumber) sizePanel.getAtSizeValue(0);
            AtRefNumber min = (AtRefNumber) sizePanel.getAtSizeValue(1);
            AtRefNumber max = (AtRefNumber) sizePanel.getAtSizeValue(2);

            // The outer start and end go to the constructor, while the primary cell start and end
            // are applied afterwards through setters.
            TimeBoundsLayout dimension = new TimeBoundsLayout(shapeGap, outerStart, outerEnd, categoryGap, pref, min, max);
            dimension.setPrimaryDimCellStart(start);
            dimension.setPrimaryDimCellEnd(end);
            dimension.setLayoutContexts(layoutContextsPanel.getStrings());

            // When the box is unchecked, no rounder is set on the new layout, whatever the combo
            // shows.
            if (roundCheckBox.isSelected())
            {
                Object item = roundComboBox.getSelectedItem();
                // A NameValuePair item is turned into a new BoundaryRounder using its int value as
                // the boundary. A DateRangeRounder item, which setValue may add, is reused as is.
                // Any other item type sets no rounder.
                if (item instanceof NameValuePair)
                {
                    int bounds = ((NameValuePair) item).getValueAsInt();
                    dimension.setVisualDateRangeRounder(new BoundaryRounder(bounds, true, true, false));
                } else if (item instanceof DateRangeRounder)
                {
                    dimension.setVisualDateRangeRounder((DateRangeRounder) item);
                }
            }

            return dimension;
        }

        public void setValue(Object value)
        {
            // A null value leaves every panel as it was.
            if (value == null)
                return;
            // Any value that is not a TimeBoundsLayout fails here with a ClassCastException.
            TimeBoundsLayout layout = (TimeBoundsLayout) value;

            layoutContextsPanel.setStrings(layout.getLayoutContexts());
            shapeGapPanel.setAtSizeValue(0, layout.getShapeGap());
            dimensionPanel.setAtSizeValue(0, layout.getPrimaryDimCellStart());
            dimensionPanel.setAtSizeValue(1, layout.getPrimaryDimCellEnd());
            dimensionPanel.setAtSizeValue(2, layout.getStart());
            dimensionPanel.setAtSizeValue(3, layout.getEnd());
            // The int category gap is wrapped in AtFixed so it fits row 4, which accepts only that
            // type.
            dimensionPanel.setAtSizeValue(4, new AtFixed(layout.getCategoryGap()));
            sizePanel.setAtSizeValue(0, layout.getPreferredRectangleSize());
            sizePanel.setAtSizeValue(1, layout.getMinimumRectangleSize());
            sizePanel.setAtSizeValue(2, layout.getMaximumRectangleSize());

            // Set visual rounder
            DateRangeRounder roundingStrategy = layout.getVisualDateRangeRounder();
            // For a BoundaryRounder, the combo entry matching its boundary type is selected before
            // the box is checked. Checking the box then enables the combo and commits with that
            // entry already chosen.
            if (roundingStrategy instanceof BoundaryRounder)
            {
                BoundaryRounder boundaryRounder = (BoundaryRounder) roundingStrategy;
                NameValuePair.selectComboBoxItem(roundComboBox, new Integer(boundaryRounder.getBoundaryType()));
                roundCheckBox.setSelected(true);
            } else
            {
                if (roundingStrategy != null)
                {
                    // Any other rounder is appended to the combo, so getValue can hand back the
                    // same object. Each such setValue call appends it again.
                    roundComboBox.addItem(roundingStrategy);
                    roundComboBox.setSelectedItem(roundingStrategy);
                }
                // A null rounder unchecks the box, and the checkbox listener then disables the
                // combo.
                roundCheckBox.setSelected(roundingStrategy != null);
            }
        }

        public void resetEditorComponent()
        {
            // Reset means showing the values of a no-argument TimeBoundsLayout, applied through
            // the same path as any loaded layout.
            setValue(new TimeBoundsLayout());
        }
    }

}
