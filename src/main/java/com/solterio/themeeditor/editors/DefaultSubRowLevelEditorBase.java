/*
 * Provides a Swing property editor for DefaultSubRowLevel values. The outer class registers that
 * type with AbstractPropertyEditor and hands out an inner form component. The form lays the
 * value's fields out as widgets: general settings, per-state paint and font rows for Normal, Mouse
 * Over and Pressed, level repetition, label alignment, level size and a place-rect dialog.
 * setValue spreads a value over the widgets, getValue builds a new DefaultSubRowLevel from them,
 * and every widget edit calls owner.commitFromComponent so the value is rebuilt on each change.
 * Per-state arrays are sized by the highest checked state, and checking a later state forces the
 * earlier ones on.
 */
package com.solterio.themeeditor.editors;

import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.RelRectDialog;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.FontPanel;
import com.solterio.themeeditor.panels.PaintPanel;
import com.solterio.themeeditor.panels.RepetitionPanel;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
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
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor for DefaultSubRowLevel whose whole UI lives in the inner SubRowLevelEditorComponent.
 */
public class DefaultSubRowLevelEditorBase extends AbstractPropertyEditor
{
    /**
     * Registers DefaultSubRowLevel as the edited type with the superclass.
     */
    public DefaultSubRowLevelEditorBase()
    {
        super(DefaultSubRowLevel.class, false);
    }

    /**
     * Each call builds a new form, so each form holds its own placeRect and widget state.
     */
    protected AbstractEditorComponent createEditorComponent()
    {
        return new SubRowLevelEditorComponent();
    }

    /**
     * The stored numbers are not in display order, and setValue and getValue both match entries by
     * number, so reordering these entries changes only the order shown in the combo.
     */
    private static final NameValuePair[] textTypeChoices = new NameValuePair[]{
        new NameValuePair("Single Line", new Integer(1)),
        new NameValuePair("Multi Line", new Integer(0)),
        new NameValuePair("Left 90", new Integer(3)),
        new NameValuePair("Right 90", new Integer(2))
    };

    /**
     * Each entry's number equals its index into SubRowLevel.APPLY_STRS, so that array must hold at
     * least five labels or class initialisation fails.
     */
    private static final NameValuePair[] appliesToChoices = new NameValuePair[]{
            new NameValuePair(SubRowLevel.APPLY_STRS[0], new Integer(0)),
            new NameValuePair(SubRowLevel.APPLY_STRS[1], new Integer(1)),
            new NameValuePair(SubRowLevel.APPLY_STRS[2], new Integer(2)),
            new NameValuePair(SubRowLevel.APPLY_STRS[3], new Integer(3)),
            new NameValuePair(SubRowLevel.APPLY_STRS[4], new Integer(4))
    };


    /**
     * Returns the shared static array itself rather than a copy, so every form's appliesToCombo is
     * filled from the same NameValuePair objects.
     */
    static NameValuePair[] refreshComponent()
    {
        return appliesToChoices;
    }

    /**
     * Returns the shared static array itself, used to fill textTypeCombo.
     */
    static NameValuePair[] getTextTypeChoices()
    {
        return textTypeChoices;
    }

    
    /**
     * Form that maps one DefaultSubRowLevel onto widgets and back, committing through the outer
     * editor on every edit.
     */
    private class SubRowLevelEditorComponent extends AbstractEditorComponent
    {
        private final JPanel generalPanel = new JPanel(new GridBagLayout());

        private final JLabel appliesToLabel;
        private final JComboBox appliesToCombo;
        private final JLabel templateLabel;
        private final JTextField templateField;
        private final JLabel levelExpandLabel;
        private final JSpinner levelExpandSpinner;
        private final JLabel typeLabel;
        private final JComboBox textTypeCombo ;

        private final JPanel cellBackgroundPanel = new JPanel(new GridBagLayout());
        private final PaintPanel cellBackgroundNormalPaint;
        private final PaintPanel cellBackgroundOverPaint;
        private final PaintPanel cellBackgroundPressedPaint;
        private final JCheckBox cellBackgroundNormalCheck;
        private final JCheckBox cellBackgroundOverCheck;
        private final JCheckBox cellBackgroundPressedCheck;

        private final JPanel labelForegroundPanel = new JPanel(new GridBagLayout());
        private final PaintPanel labelForegroundNormalPaint;
        private final PaintPanel labelForegroundOverPaint;
        private final PaintPanel labelForegroundPressedPaint;
        private final JCheckBox labelForegroundNormalCheck;
        private final JCheckBox labelForegroundOverCheck;
        private final JCheckBox labelForegroundPressedCheck;

        private final JPanel labelFontPanel = new JPanel(new GridBagLayout());
        private final FontPanel labelFontNormalPanel;
        private final FontPanel labelFontOverPanel;
        private final FontPanel labelFontPressedPanel;
        private final JCheckBox labelFontNormalCheck;
        private final JCheckBox labelFontOverCheck;
        private final JCheckBox labelFontPressedCheck;

        private final RepetitionPanel repetitionPanel;
        private final AtSizeValuePanel labelAlignmentPanel;

        /**
         * Each of these arrays holds three entries in the order Normal, Mouse Over, Pressed; the
         * fixed three-step loops below and the array lengths built in getValue rely on that order.
         */
        private final PaintPanel[] cellBackgroundPaints;
        private final PaintPanel[] labelForegroundPaints;
        private final JCheckBox[] cellBackgroundChecks;
        private final JCheckBox[] labelForegroundChecks;
        private final JCheckBox[] labelFontChecks;
        private final FontPanel[] labelFonts;

        private final JPanel levelSizeContainer;
        private final JPanel cellResizePanel;
        private final AtSizeValuePanel levelSizePanel;
        private final JButton placeRectButton;

        /**
         * Cell label bounds as last accepted from the dialog; null means none, and it is passed to
         * DefaultSubRowLevel as is.
         */
        private PlaceRect placeRect = null;

        /**
         * Explicit reference to the outer editor so the anonymous listeners can call
         * commitFromComponent.
         */
        private final DefaultSubRowLevelEditorBase owner = DefaultSubRowLevelEditorBase.this;


        private SubRowLevelEditorComponent()
        {
            super(new GridBagLayout());
            generalPanel.setBorder(new DividerBorder("General Settings", 15));
            appliesToLabel = new JLabel("Applies to Cells:");
            appliesToCombo = new JComboBox(refreshComponent());
            templateLabel = new JLabel("Template/Text:");
            templateField = new JTextField("$gridRowName$");
            levelExpandLabel = new JLabel("Level Expand:");
            // Range 0 to 999 in steps of 1, starting at 0; resetEditorComponent later sets it to
            // 999, the upper bound.
            levelExpandSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
            typeLabel = new JLabel("Type:");
            textTypeCombo = new JComboBox(getTextTypeChoices());

            cellBackgroundPanel.setBorder(new DividerBorder("Cell Background", 15));

            cellBackgroundNormalCheck = new JCheckBox("Normal:", false);
            cellBackgroundNormalPaint = new PaintPanel(true);

            cellBackgroundOverCheck = new JCheckBox("Mouse Over:", false);
            cellBackgroundOverPaint = new PaintPanel(true);

            cellBackgroundPressedCheck = new JCheckBox("Pressed:", false);
            cellBackgroundPressedPaint = new PaintPanel(true);

            labelForegroundPanel.setBorder(new DividerBorder("Label Foreground", 15));

            labelForegroundNormalCheck = new JCheckBox("Normal:", false);
            labelForegroundNormalPaint = new PaintPanel(true);

            labelForegroundOverCheck = new JCheckBox("Mouse Over:", false);
            labelForegroundOverPaint = new PaintPanel(true);

            labelForegroundPressedCheck = new JCheckBox("Pressed:", false);
            labelForegroundPressedPaint = new PaintPanel(true);

            labelFontPanel.setBorder(new DividerBorder("Label Font", 15));

            labelFontNormalCheck = new JCheckBox("Normal:", false);
            labelFontNormalPanel = new FontPanel(true, false);

            labelFontOverCheck = new JCheckBox("Mouse Over:", false);
            labelFontOverPanel = new FontPanel(true, false);

            labelFontPressedCheck = new JCheckBox("Pressed:", false);
            labelFontPressedPanel = new FontPanel(true, false);

            repetitionPanel = new RepetitionPanel(true);
            repetitionPanel.setBorder(new DividerBorder("Applies to Levels", 15));

            // Two values: index 0 is Horizontal and index 1 is Vertical, matching the indexes read
            // in getValue and written in setValue.
            labelAlignmentPanel = new AtSizeValuePanel(new String[]{"Horizontal:", "Vertical:"},
                    new Class[]{AtFraction.class, AtStart.class, AtEnd.class, AtFixed.class}, 5, false, false, true);
            labelAlignmentPanel.setBorder(new DividerBorder("Label Alignment", 10));

            levelSizeContainer = new JPanel(new GridBagLayout());

            // A single value at index 0, chosen from AtOffset, AtFraction or AtFixed.
            levelSizePanel = new AtSizeValuePanel(new String[]{"Size:"},
                    new Class[]{AtOffset.class, AtFraction.class, AtFixed.class}, 5, false, false, false);
            levelSizePanel.setBorder(new DividerBorder("Level Size", 0));

            cellResizePanel = new JPanel(new BorderLayout());
            cellResizePanel.setBorder(new DividerBorder("Cell Resize", 0));
            placeRectButton = new JButton("Place Rect...");

            // These arrays copy the current field references, so they must be built after every
            // paint, check and font widget above exists.
            cellBackgroundPaints = new PaintPanel[]{cellBackgroundNormalPaint, cellBackgroundOverPaint, cellBackgroundPressedPaint};
            labelForegroundPaints = new PaintPanel[]{labelForegroundNormalPaint, labelForegroundOverPaint, labelForegroundPressedPaint};
            cellBackgroundChecks = new JCheckBox[]{cellBackgroundNormalCheck, cellBackgroundOverCheck, cellBackgroundPressedCheck};
            labelForegroundChecks = new JCheckBox[]{labelForegroundNormalCheck, labelForegroundOverCheck, labelForegroundPressedCheck};
            labelFontChecks = new JCheckBox[]{labelFontNormalCheck, labelFontOverCheck, labelFontPressedCheck};
            labelFonts = new FontPanel[]{labelFontNormalPanel, labelFontOverPanel, labelFontPressedPanel};

            // One row of eight cells; only the template field has horizontal weight, so all spare
            // width goes to it.
            generalPanel.add(appliesToLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            generalPanel.add(appliesToCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 5, 0));
            generalPanel.add(templateLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            generalPanel.add(templateField, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            generalPanel.add(levelExpandLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            generalPanel.add(levelExpandSpinner, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            generalPanel.add(typeLabel, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            generalPanel.add(textTypeCombo, new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 5, 0));

            // Check and paint pairs across six columns; each paint panel has weight 1, so the
            // three panels share spare width equally.
            cellBackgroundPanel.add(cellBackgroundNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            cellBackgroundPanel.add(cellBackgroundNormalPaint, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            cellBackgroundPanel.add(cellBackgroundOverCheck, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            cellBackgroundPanel.add(cellBackgroundOverPaint, new GridBagConstraints(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            cellBackgroundPanel.add(cellBackgroundPressedCheck, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            cellBackgroundPanel.add(cellBackgroundPressedPaint, new GridBagConstraints(5, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

            labelForegroundPanel.add(labelForegroundNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            labelForegroundPanel.add(labelForegroundNormalPaint, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
            labelForegroundPanel.add(labelForegroundOverCheck, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            labelForegroundPanel.add(labelForegroundOverPaint, new GridBagConstraints(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
            labelForegroundPanel.add(labelForegroundPressedCheck, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            labelForegroundPanel.add(labelForegroundPressedPaint, new GridBagConstraints(5, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

            // Three rows, one per state, each with its check on the left and a font panel that
            // stretches horizontally.
            labelFontPanel.add(labelFontNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            labelFontPanel.add(labelFontNormalPanel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
            labelFontPanel.add(labelFontOverCheck, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            labelFontPanel.add(labelFontOverPanel, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));
            labelFontPanel.add(labelFontPressedCheck, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            labelFontPanel.add(labelFontPressedPanel, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));

            levelSizeContainer.add(levelSizePanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            cellResizePanel.add(placeRectButton, BorderLayout.CENTER);

            // Rows 0 to 4 span all three columns; row 5 splits spare width by weights 1, 0.3 and
            // 0.3, so 160 extra pixels go 100, 30 and 30 to alignment, level size and cell resize.
            add(generalPanel, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(cellBackgroundPanel, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(labelForegroundPanel, new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(labelFontPanel, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(repetitionPanel, new GridBagConstraints(0, 4, 3, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(labelAlignmentPanel, new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(levelSizeContainer, new GridBagConstraints(1, 5, 1, 1, 0.3f, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
            add(cellResizePanel, new GridBagConstraints(2, 5, 1, 1, 0.3f, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            // Shared by all nine state checks and by the text type combo.
            ItemListener itemListener = new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Both SELECTED and DESELECTED events refresh enabled states and commit, so
                    // clearing a check reaches the value at once.
                    if(e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED)
                    {
                        updateEnabledStates();
                        owner.commitFromComponent();
                    }
                }
            };

            // Filters on the property name because Swing components also fire their own property
            // changes, such as "enabled" from setEnabled in updateEnabledStates, which must not
            // trigger a commit.
            PropertyChangeListener propertyListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if(evt.getPropertyName().equals("Font") || evt.getPropertyName().equals("AtSizeValue") || evt.getPropertyName().equals("Repetition") || evt.getPropertyName().equals("Paint"))
                    {
                        owner.commitFromComponent();
                    }
                }
            };

            // A combo selection change fires DESELECTED for the old item and SELECTED for the new
            // one; reacting only to SELECTED gives one commit per change.
            appliesToCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if(e.getStateChange() == ItemEvent.SELECTED)
                    {
                        owner.commitFromComponent();
                    }
                }
            });

            placeRectButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // With no rectangle yet the dialog starts from AbsRect.FILL, but placeRect
                    // stays null unless OK is pressed.
                    PlaceRect pr = placeRect != null ? placeRect : AbsRect.FILL;
                    RelRectDialog dlg = new RelRectDialog(pr, JOptionPane.getFrameForComponent(placeRectButton), true);
                    dlg.setVisible(true);

                    // The result is read right after setVisible, which relies on setVisible
                    // returning only once the dialog closes; on cancel placeRect keeps its old
                    // value and nothing is committed.
                    if(dlg.isOkPressed())
                    {
                        placeRect = dlg.getPlaceRect();
                        owner.commitFromComponent();
                    }
                }
            });

            // Fires on every value change, including each arrow click, and each one commits.
            levelExpandSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    owner.commitFromComponent();
                }
            });

            // Every insert and remove commits, so typing a ten-character template commits ten
            // times; setText in setValue also fires these events.
            templateField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    owner.commitFromComponent();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    owner.commitFromComponent();
                }

                public void changedUpdate(DocumentEvent e)
                {
                    owner.commitFromComponent();
                }
            });

            // Registers the shared listeners for each of the three states.
            for (int i = 0; i < 3; i++)
            {
                cellBackgroundChecks[i].addItemListener(itemListener);
                labelForegroundChecks[i].addItemListener(itemListener);
                labelFontChecks[i].addItemListener(itemListener);
                textTypeCombo.addItemListener(itemListener);
                labelFonts[i].addPropertyChangeListener(propertyListener);
            }

            // Size, alignment and repetition edits reach the value through the "AtSizeValue" and
            // "Repetition" property events.
            levelSizePanel.addPropertyChangeListener(propertyListener);
            labelAlignmentPanel.addPropertyChangeListener(propertyListener);
            repetitionPanel.addPropertyChangeListener(propertyListener);

            for (int i = 0; i < 3; i++)
            {
                cellBackgroundPaints[i].addPropertyChangeListener(propertyListener);
                labelForegroundPaints[i].addPropertyChangeListener(propertyListener);
            }

            // Run once so the paint and font panels start disabled, matching the unchecked boxes.
            updateEnabledStates();
        }

        /**
         * Enables each state's paint or font panel only while its check is on, and forces the
         * previous state's check on whenever a later one is on.
         */
        private void updateEnabledStates()
        {
            for (int i = 0; i < 3; i++)
            {
                cellBackgroundPaints[i].setEnabled(cellBackgroundChecks[i].isSelected());
                labelForegroundPaints[i].setEnabled(labelForegroundChecks[i].isSelected());
                labelFonts[i].setEnabled(labelFontChecks[i].isSelected());

                // A selected state implies that the preceding states are selected too
                if(i > 0)
                {
                    // setSelected fires an ItemEvent when the state changes, so itemListener calls
                    // this method again. For example, checking Pressed alone turns Over on at i =
                    // 2, and the nested call then turns Normal on at i = 1. The nested calls also
                    // correct the enabled states already set earlier in this loop.
                    if(cellBackgroundChecks[i].isSelected()) cellBackgroundChecks[i - 1].setSelected(true);
                    if(labelForegroundChecks[i].isSelected()) labelForegroundChecks[i - 1].setSelected(true);
                    if(labelFontChecks[i].isSelected()) labelFontChecks[i - 1].setSelected(true);
                }
            }
        }

        /**
         * Builds a new DefaultSubRowLevel from the current widgets on every call; nothing is
         * cached.
         */
        public Object getValue()
        {
            DefaultRepetition repetition = repetitionPanel.getRepetition();
            // Both combos are filled from non-empty arrays, so JComboBox starts with the first
            // item selected and getSelectedItem has a value to cast.
            int appliesTo = ((NameValuePair)appliesToCombo.getSelectedItem()).getValueAsInt();
            String text = templateField.getText();
            int textType = ((NameValuePair)textTypeCombo.getSelectedItem()).getValueAsInt();
            // The spinner model was built from int arguments, so its value is an Integer.
            int expandLevels = ((Integer)levelExpandSpinner.getValue()).intValue();

            // A null array leaves that attribute unset; an array is built only when the Normal
            // check is on.
            Paint[] cellBackground = null;
            Paint[] labelForeground = null;
            Font[] font = null;
            Integer[] underlineWidth = null;

            if(cellBackgroundNormalCheck.isSelected())
            {
                // Length is set by the highest checked state: Pressed gives 3, else Over gives 2,
                // else 1, so Normal and Pressed on gives length 3.
                int len = cellBackgroundPressedCheck.isSelected() ? 3 : (cellBackgroundOverCheck.isSelected() ? 2 : 1);
                cellBackground = new Paint[len];
            }

            if(cellBackground != null)
            {
                // A slot whose check is off takes the Normal panel's paint, so with length 3 and
                // Over unchecked, index 1 repeats index 0.
                for (int i = 0; i < cellBackground.length; i++)
                    cellBackground[i] = (cellBackgroundChecks[i].isSelected() ? cellBackgroundPaints[i] : cellBackgroundPaints[0]).getPaint();
            }

            if(labelForegroundNormalCheck.isSelected())
            {
                // Same length rule as cell background: Pressed gives 3, Over gives 2, Normal alone
                // gives 1.
                int len = labelForegroundPressedCheck.isSelected() ? 3 : (labelForegroundOverCheck.isSelected() ? 2 : 1);
                labelForeground = new Paint[len];
            }

            if(labelForeground != null)
            {
                // Unchecked slots fall back to the Normal paint, as for cell background.
                for (int i = 0; i < labelForeground.length; i++)
                    labelForeground[i] = (labelForegroundChecks[i].isSelected() ? labelForegroundPaints[i] : labelForegroundPaints[0]).getPaint();
            }

            if(labelFontNormalCheck.isSelected())
            {
                // Font and underline width arrays share one length so their indexes line up per
                // state.
                int len = labelFontPressedCheck.isSelected() ? 3 : (labelFontOverCheck.isSelected() ? 2 : 1);
                font = new Font[len];
                underlineWidth = new Integer[len];
            }

            if(font != null)
            {
                for(int i = 0; i < font.length; i++)
                {
                    // Unchecked slots take the Normal panel's font and underline width.
                    font[i] = (labelFontChecks[i].isSelected() ? labelFonts[i] : labelFonts[0]).getSelectedFont();
                    int uw = (labelFontChecks[i].isSelected() ? labelFonts[i] : labelFonts[0]).getUnderlineWidth();
                    // A width of 0 or less is stored as null, so an underline width of 0 reads
                    // back as absent.
                    underlineWidth[i] = uw > 0 ? new Integer(uw) : null;
                }
            }

            // Index 0 is the Horizontal value and index 1 the Vertical value of the alignment
            // panel.
            AtRefRangeNumber alignx = labelAlignmentPanel.getAtSizeValue(0);
            AtRefRangeNumber aligny = labelAlignmentPanel.getAtSizeValue(1);
            // The cast requires the level size panel's single value to be an AtRefNumber, or it
            // throws ClassCastException.
            AtRefNumber levelSize = (AtRefNumber)levelSizePanel.getAtSizeValue(0);

            // placeRect and any of the per-state arrays may be null here.
            return new DefaultSubRowLevel(text, levelSize, placeRect, cellBackground, labelForeground,
                    repetition, expandLevels, font, underlineWidth, alignx, aligny, textType, appliesTo);
        }

        /**
         * Spreads a value over the widgets; null resets the form to defaults instead. Each widget
         * update can fire the listeners registered in the constructor, so commitFromComponent is
         * called while this method runs.
         */
        public void setValue(Object o)
        {
            if(o == null)
            {
                resetEditorComponent();
                return;
            }

            // Any non-null argument must be a DefaultSubRowLevel, or the cast throws
            // ClassCastException.
            DefaultSubRowLevel value = (DefaultSubRowLevel)o;

            // Picks the combo entry for the stored number, as with the text type below.
            NameValuePair.selectComboBoxItem(appliesToCombo, new Integer(value.getAppliesTo()));
            templateField.setText(value.getText());
            NameValuePair.selectComboBoxItem(textTypeCombo, new Integer(value.getTextType()));
            levelExpandSpinner.setValue(new Integer(value.getExpandLevels()));

            Paint[] cellBackground = value.getCellBackground();
            Paint[] labelForeground = value.getLabelForeground();
            Font[] font = value.getFont();
            Integer[] underlineWidth = value.getUnderlineWidth();

            // Runs from Pressed down to Normal so that clearing a later state happens first. Going
            // upward with all three checked and a length-1 array, clearing Over would let the
            // still-checked Pressed force Over back on through updateEnabledStates.
            for (int i = 2; i >= 0; i--)
            {
                cellBackgroundChecks[i].setSelected(cellBackground != null && cellBackground.length > i);
                // Paints are set only for slots the array covers; panels for unused states keep
                // their old paint but stay disabled.
                if(cellBackground != null && cellBackground.length > i)
                    cellBackgroundPaints[i].setPaint(cellBackground[i]);

                labelForegroundChecks[i].setSelected(labelForeground != null && labelForeground.length > i);
                if(labelForeground != null && labelForeground.length > i)
                    labelForegroundPaints[i].setPaint(labelForeground[i]);

                labelFontChecks[i].setSelected(font != null && font.length > i);
                if(font != null && font.length > i)
                    labelFonts[i].setSelectedFont(font[i]);

                // Width is reset for all three states, to 0 when the array is missing, shorter
                // than the index, or holds null there.
                labelFonts[i].setUnderlineWidth(underlineWidth != null && underlineWidth.length > i && underlineWidth[i] != null ? underlineWidth[i].intValue() : 0);
            }

            // The repetition from the value replaces the panel's current one.
            repetitionPanel.setRepetition(value.getLabelRepetition());

            AtRefRangeNumber alignX = value.getAlignX();
            AtRefRangeNumber alignY = value.getAlignY();

            labelAlignmentPanel.setAtSizeValue(0, alignX);
            labelAlignmentPanel.setAtSizeValue(1, alignY);

            // May be null, which later makes the dialog start from AbsRect.FILL.
            placeRect = value.getCellLabelBounds();
            levelSizePanel.setAtSizeValue(0, value.getSize());
        }

        /**
         * Default value: template "$gridRowName$", fixed size 20, no bounds, paints, fonts or
         * repetition, expand 999, centred alignment of 0.5 by 0.5, text type 1 (the "Single Line"
         * entry) and applies-to 0. Because this passes a non-null value, setValue does not
         * recurse.
         */
        public void resetEditorComponent()
        {
            setValue(new DefaultSubRowLevel("$gridRowName$", new AtFixed(20f), null,(Paint)null, null,
                    null, 999, null, null,
                    new AtFraction(0.5f), new AtFraction(0.5f), 1, 0));
        }
    }
}
