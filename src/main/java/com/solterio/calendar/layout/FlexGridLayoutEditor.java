/*
 * Provides the Swing form that edits a FlexGridLayout value. getValue reads the controls into a
 * new FlexGridLayout, and setValue writes a layout's fields back into the controls. Every
 * control's listener calls the outer editor's commitFromComponent, so each edit is pushed as it
 * happens. The geometry combo decides whether the wrap spinner is returned as an Integer cell
 * count, a Float ratio, or null for flow. The place rectangle has no control of its own: it lives
 * in a field, is edited through a dialog, and AbsRect.FILL is stored as null.
 */
package com.solterio.calendar.layout;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.RelRectDialog;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.CommaStringPanel;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor for FlexGridLayout values; its UI is the inner FlexGridEditorComponent, built by
 * createEditorComponent.
 */
public class FlexGridLayoutEditor extends AbstractPropertyEditor {
    public static final String PROP_NAME = "FlexGridLayout";

    /**
     * These three labels are both the geometry combo's display text and the keys matched in
     * getWrapGeometry and setWrapGeometry, so renaming one changes both.
     */
    protected static final String GEOM_CELL_WRAP = "Cells Before Wrap";
    protected static final String GEOM_RATIO = "Row/Column Ratio";
    protected static final String GEOM_FLOW = "Flow";

    public FlexGridLayoutEditor() {
        super(FlexGridLayout.class, false);
    }

    private class FlexGridEditorComponent extends AbstractEditorComponent {
        //- Variable Declarations

        private PlaceRect placeRect = null;

        private CommaStringPanel layoutContextsPanel = new CommaStringPanel("Comma separated layout contexts:", true);

        private final JPanel genericSettingsPanel = new JPanel(new GridBagLayout());

        private final JLabel addDirectionLabel = new JLabel("Add Direction:");
        /**
         * getValue decodes the entry by looking for the substrings "Right" and "Down", while
         * setAddDirection selects by index, so the order of these four entries must stay in step
         * with setAddDirection.
         */
        private final JComboBox addDirectionCombo = new JComboBox(new String[] {
                "Right, Down",
                "Right, Up",
                "Left, Down",
                "Left, Up"
        });

        private final JLabel wrapGeometryLabel = new JLabel("Wrap Geometry:");
        /**
         * The model starts at a double, so it holds Double values in 0..1000; getWrapGeometry
         * converts them to Integer or Float depending on the geometry combo.
         */
        private final JSpinner wrapGeometrySpinner = new JSpinner(new SpinnerNumberModel(1d, 0, 1000, 1));
        private final JComboBox geometryCombo = new JComboBox(new String[] {
                GEOM_CELL_WRAP,
                GEOM_RATIO,
                GEOM_FLOW
        });

        private final JCheckBox cellWidthCheck = new JCheckBox("Cell Width:", true);
        /**
         * When the check box is cleared, getValue passes null for the width and the spinner is
         * disabled.
         */
        private final JSpinner cellWidthSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 1000, 1));

        private final JCheckBox cellHeightCheck = new JCheckBox("Cell Height:", true);
        private final JSpinner cellHeightSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 1000, 1));

        private final JLabel horizontalGapLabel = new JLabel("Horizontal Gap:");
        /**
         * Gaps may range from -100 to 100.
         */
        private final JSpinner horizontalGapSpinner = new JSpinner(new SpinnerNumberModel(2, -100, 100, 1));

        private final JLabel verticalGapLabel = new JLabel("Vertical Gap:");
        private final JSpinner verticalGapSpinner = new JSpinner(new SpinnerNumberModel(2, -100, 100, 1));

        /**
         * Row 0 holds the horizontal start and row 1 the vertical start, matching indexes 0 and 1
         * in getValue and setValue.
         */
        private final AtSizeValuePanel locationPanel = new AtSizeValuePanel(new String[]{"Horizontal:", "Vertical:"}, new Class[]{AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class}, 5, false, false, true);

        private final JPanel placePanel = new JPanel(new GridBagLayout());
        private final JButton editRectButton = new JButton("Edit Place Rectangle...");

        //- Methods

        private FlexGridEditorComponent() {
            super(new GridBagLayout());

            setBorder(new EmptyBorder(7, 7, 7, 7));

            layoutContextsPanel.setBorder(new DividerBorder("Recognized Layout Contexts", 10));

            genericSettingsPanel.setBorder(new DividerBorder("Generic Settings", 10));
            locationPanel.setBorder(new DividerBorder("Location of first cell", 10));
            placePanel.setBorder(new DividerBorder("Where to layout within totaly available bounds", 10));

            genericSettingsPanel.add(addDirectionLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
            genericSettingsPanel.add(addDirectionCombo, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 5, 0, 0), 0, 0));

            // Column 0 gets weight 0.7 here and column 2 gets weight 1 from the geometry combo, so
            // extra width is shared between those two columns and column 1 keeps its preferred
            // size.
            genericSettingsPanel.add(wrapGeometryLabel, new GridBagConstraints(0, 2, 1, 1, 0.7f, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 25, 0, 0), 0, 0));
            genericSettingsPanel.add(wrapGeometrySpinner, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(15, 5, 0, 0), 0, 0));
            genericSettingsPanel.add(geometryCombo, new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, 0, new Insets(15, 5, 0, 0), 0, 0));

            genericSettingsPanel.add(cellWidthCheck, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 0, 0));
            genericSettingsPanel.add(cellWidthSpinner, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(15, 5, 0, 0), 0, 0));

            genericSettingsPanel.add(cellHeightCheck, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 20, 0, 0), 0, 0));
            genericSettingsPanel.add(cellHeightSpinner, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 5, 0, 0), 0, 0));

            genericSettingsPanel.add(horizontalGapLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 25, 0, 0), 0, 0));
            genericSettingsPanel.add(horizontalGapSpinner, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(15, 5, 0, 0), 0, 0));

            genericSettingsPanel.add(verticalGapLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 25, 0, 0), 0, 0));
            genericSettingsPanel.add(verticalGapSpinner, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 5, 0, 0), 0, 0));


            // The large left inset indents the button under the divider title.
            placePanel.add(editRectButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, new Insets(3, 200, 0, 0), 0, 0));

            add(layoutContextsPanel, new GridBagConstraints(0, 0, 3, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(genericSettingsPanel, new GridBagConstraints(0, 1, 3, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(locationPanel, new GridBagConstraints(0, 2, 3, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            // Only this last row has vertical weight, so it absorbs spare height and the NORTH
            // anchor keeps everything packed at the top.
            add(placePanel, new GridBagConstraints(0, 3, 3, 1, 0f, 1f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            //- Listener assignments
            ItemListener geometryListener = new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    // In flow mode getWrapGeometry ignores the spinner, so the spinner is disabled
                    // to match.
                    wrapGeometrySpinner.setEnabled(!geometryCombo.getSelectedItem().equals(GEOM_FLOW));
                    FlexGridLayoutEditor.this.commitFromComponent();
                }
            };
            // The same listener serves the direction combo, where the enable step just recomputes
            // the current state; combo item events come for both deselection and selection, so a
            // change commits twice.
            addDirectionCombo.addItemListener(geometryListener);
            geometryCombo.addItemListener(geometryListener);


            PropertyChangeListener layoutPropertyListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    String propName = evt.getPropertyName();
                    // Only these property names commit; other property changes fired by the
                    // sub-panels are ignored.
                    if(propName.equals("AtSizeValue") || propName.equals("Insets") || propName.equals("CommaString")) {
                        FlexGridLayoutEditor.this.commitFromComponent();
                    }
                }
            };

            layoutContextsPanel.addPropertyChangeListener(layoutPropertyListener);
            locationPanel.addPropertyChangeListener(layoutPropertyListener);

            ChangeListener spinnerListener = new ChangeListener() {
                public void stateChanged(ChangeEvent changeEvent) {
                    FlexGridLayoutEditor.this.commitFromComponent();
                }
            };
            wrapGeometrySpinner.addChangeListener(spinnerListener);
            cellWidthSpinner.addChangeListener(spinnerListener);
            cellHeightSpinner.addChangeListener(spinnerListener);
            horizontalGapSpinner.addChangeListener(spinnerListener);
            verticalGapSpinner.addChangeListener(spinnerListener);

            cellWidthCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cellWidthSpinner.setEnabled(cellWidthCheck.isSelected());
                    FlexGridLayoutEditor.this.commitFromComponent();
                }
            });

            cellHeightCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cellHeightSpinner.setEnabled(cellHeightCheck.isSelected());
                    FlexGridLayoutEditor.this.commitFromComponent();
                }
            });

            editRectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // With no stored rectangle the dialog opens on AbsRect.FILL, the same value
                    // getValue treats as null.
                    PlaceRect placeRect1 = placeRect != null ? placeRect : AbsRect.FILL;
                    RelRectDialog dlg = new RelRectDialog(placeRect1, JOptionPane.getFrameForComponent(placePanel), true);
                    dlg.setVisible(true);

                    // Cancelling leaves placeRect unchanged and commits nothing.
                    if (dlg.isOkPressed()) {
                        placeRect = dlg.getPlaceRect();
                        FlexGridLayoutEditor.this.commitFromComponent();
                    }
                }
            });
        }

        public Object getValue() {
            AtRefRangeNumber startX = locationPanel.getAtSizeValue(0);
            AtRefRangeNumber startY = locationPanel.getAtSizeValue(1);
            // Example: "Left, Up" contains neither substring, so both flags are false.
            boolean goRight = ((String) addDirectionCombo.getSelectedItem()).indexOf("Right") != -1;
            boolean goDown = ((String) addDirectionCombo.getSelectedItem()).indexOf("Down") != -1;
            Number wrapGeom = getWrapGeometry();
            Integer cellWith = cellWidthCheck.isSelected() ? (Integer) cellWidthSpinner.getValue() : null;
            Integer cellHeight = cellHeightCheck.isSelected() ? (Integer) cellHeightSpinner.getValue() : null;
            int hGap = (Integer) horizontalGapSpinner.getValue();
            int vGap = (Integer) verticalGapSpinner.getValue();

            // This writes the field as well as the local result, so after one getValue a FILL
            // rectangle is held as null.
            if (placeRect != null && placeRect.equals(AbsRect.FILL))
                placeRect = null;

            // Note the argument order here: vGap is passed ahead of hGap.
            FlexGridLayout layout = new FlexGridLayout(startX, startY, goRight, goDown, wrapGeom, cellWith, cellHeight, vGap, hGap, placeRect);
            layout.setLayoutContexts(layoutContextsPanel.getStrings());
            return layout;
        }

        public void setValue(Object o) {
            // A null value leaves every control as it was.
            if (o == null)
                return;

            FlexGridLayout layout = (FlexGridLayout) o;
            layoutContextsPanel.setStrings(layout.getLayoutContexts());

            locationPanel.setAtSizeValue(0, layout.getStartX());
            locationPanel.setAtSizeValue(1, layout.getStartY());

            setAddDirection(layout.isGoRight(), layout.isGoDown());
            setWrapGeometry(layout.getWrapGeometry());

            Integer cellWidth = layout.getCellWidth();
            cellWidthCheck.setSelected(cellWidth != null);
            // With no width the spinner is set to 1, its model minimum, so a later check starts
            // from a legal value.
            cellWidthSpinner.setValue(cellWidth != null ? cellWidth : new Integer(1));

            Integer cellHeight = layout.getCellHeight();
            cellHeightCheck.setSelected(cellHeight != null);
            cellHeightSpinner.setValue(cellHeight != null ? cellHeight : new Integer(1));

            horizontalGapSpinner.setValue(new Integer(layout.getHorizontalGap()));
            verticalGapSpinner.setValue(new Integer(layout.getVerticalGap()));

            // placeRect is assigned last, after the control updates whose listeners already call
            // commitFromComponent.
            placeRect = layout.getPlaceRect();
        }

        public void resetEditorComponent() {
            // Resetting loads the defaults of a fresh FlexGridLayout into the controls.
            setValue(new FlexGridLayout());
        }

        protected void setAddDirection(boolean right, boolean down) {
            // Index mapping follows the combo order: right+down 0, right+up 1, left+down 2,
            // left+up 3. The four branches cover every pair of flags, so a selection is always
            // made.
            if (right && down)
                addDirectionCombo.setSelectedIndex(0);
            else if (right == false && down)
                addDirectionCombo.setSelectedIndex(2);
            else if (right && down == false)
                addDirectionCombo.setSelectedIndex(1);
            else if (right == false && down == false)
                addDirectionCombo.setSelectedIndex(3);
        }

        /**
         * Example: spinner 2.5 yields Integer 2 under "Cells Before Wrap" (intValue truncates) and
         * Float 2.5 under "Row/Column Ratio"; flow yields null whatever the spinner shows.
         */
        protected Number getWrapGeometry() {
            String sel = (String) geometryCombo.getSelectedItem();
            if (sel.equals(GEOM_FLOW))
                return null;

            if (sel.equals(GEOM_CELL_WRAP)) {
                // An integer
                return new Integer(((Number) wrapGeometrySpinner.getValue()).intValue());
            }

            if (sel.equals(GEOM_RATIO)) {
                return new Float(((Number) wrapGeometrySpinner.getValue()).floatValue());
            }

            // Reached only if the selected item is none of the three labels.
            throw new IllegalArgumentException("Unknown geometry: " + sel);
        }

        protected void setWrapGeometry(Number geometry) {
            // Float and Double mean a ratio, Integer a cell count, and null flow; any other Number
            // type, such as Long, falls to the last branch and throws.
            if (geometry instanceof Float || geometry instanceof Double) {

                // Ratio
                geometryCombo.setSelectedItem(GEOM_RATIO);
                // Selecting the combo item first fires the geometry listener, which commits with
                // the old spinner value before this new value is set.
                wrapGeometrySpinner.setValue(geometry);
                wrapGeometrySpinner.setEnabled(true);
            } else if (geometry instanceof Integer) {

                // An integer
                geometryCombo.setSelectedItem(GEOM_CELL_WRAP);
                // Going through toString keeps the spinner's Double values; for example, Integer 4
                // becomes 4.0.
                wrapGeometrySpinner.setValue(new Double(geometry.toString()));
                wrapGeometrySpinner.setEnabled(true);
            } else if (geometry == null) {

                // Flow
                geometryCombo.setSelectedItem(GEOM_FLOW);
                // In flow mode the spinner is reset to 0 and disabled.
                wrapGeometrySpinner.setValue(new Double(0));
                wrapGeometrySpinner.setEnabled(false);
            } else {
                // The combo is switched to flow before throwing, so an unknown type leaves the
                // form showing flow.
                wrapGeometrySpinner.setEnabled(true);
                geometryCombo.setSelectedItem(GEOM_FLOW);
                throw new IllegalArgumentException("Unknown geometry value: " + geometry);
            }
        }

    }

    protected AbstractEditorComponent createEditorComponent() {
        return new FlexGridEditorComponent();
    }
}
