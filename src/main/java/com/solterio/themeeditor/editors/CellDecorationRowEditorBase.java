/*
 * Builds a Swing property editor for CellDecorationRow values, with sections for date formats,
 * cell background, label foreground and label font per state (normal, mouse over, pressed), level
 * repetition, label alignment, level size and a cell placement rectangle. The inner component
 * loads a row into its panels in setValue and builds a new row from them in getValue. Check box
 * toggles, the child panels' named property changes and an accepted Place Rect dialog all call
 * commitFromComponent on the outer editor, so edits flow back at once. Per-state entries are
 * stored as arrays of length one to three, and the check boxes are chained so that a later state
 * needs the earlier ones.
 */
package com.solterio.themeeditor.editors;

import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.RelRectDialog;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.DateFormatPanel;
import com.solterio.themeeditor.panels.FontPanel;
import com.solterio.themeeditor.panels.PaintPanel;
import com.solterio.themeeditor.panels.RepetitionPanel;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Outer editor that owns the commit path; the inner component reaches it through
 * CellDecorationRowEditorBase.this after each change.
 */
public class CellDecorationRowEditorBase extends AbstractPropertyEditor
{
    /**
     * Class objects looked up by name on first use through class$ and cached here; each stays null
     * until the first component that needs it is built.
     */
    static Class cellDecorationRowClass;
    static Class atFractionClass;
    static Class atStartClass;
    static Class atEndClass;
    static Class atFixedClass;
    static Class atOffsetClass;


    public CellDecorationRowEditorBase()
    {
        // Looks up CellDecorationRow only while the cache is null, so later editors reuse the same
        // Class object.
        super(cellDecorationRowClass == null ? (cellDecorationRowClass = class$("com.solterio.calendar.header.CellDecorationRow")) : cellDecorationRowClass, false);
    }

    @Override
    protected AbstractEditorComponent createEditorComponent()
    {
        // Each call makes a new inner component tied to this editor instance, since the component
        // commits through the enclosing instance.
        return new CellDecorationEditorComponent();
    }

    /**
     * Instance initializer blocks run top to bottom before the constructor body, so every panel
     * exists and is laid out before any listener is attached.
     */
    private class CellDecorationEditorComponent extends AbstractEditorComponent
    {
        /**
         * Label bounds chosen in the Place Rect dialog; null means none is set, and the dialog
         * then opens with AbsRect.FILL.
         */
        private PlaceRect placeRect = null;
        private final RepetitionPanel repetitionPanel;
        private final DateFormatPanel dateFormatPanel;
        private final JPanel dateFormatsContainer = new JPanel(new GridBagLayout());
        private final JPanel cellBackgroundContainer;
        private final JPanel labelForegroundContainer;
        private final JPanel labelFontContainer;
        private final PaintPanel cellBackgroundNormalPanel;
        private final PaintPanel cellBackgroundMouseOverPanel;
        private final PaintPanel cellBackgroundPressedPanel;
        private final PaintPanel labelForegroundNormalPanel;
        private final PaintPanel labelForegroundMouseOverPanel;
        private final PaintPanel labelForegroundPressedPanel;
        private final FontPanel labelFontNormalPanel;
        private final FontPanel labelFontMouseOverPanel;
        private final FontPanel labelFontPressedPanel;
        private final JCheckBox cellBackgroundNormalCheck;
        private final JCheckBox cellBackgroundMouseOverCheck;
        private final JCheckBox cellBackgroundPressedCheck;
        private final JCheckBox labelForegroundNormalCheck;
        private final JCheckBox labelForegroundMouseOverCheck;
        private final JCheckBox labelForegroundPressedCheck;
        private final JCheckBox labelFontNormalCheck;
        private final JCheckBox labelFontMouseOverCheck;
        private final JCheckBox labelFontPressedCheck;
        private final AtSizeValuePanel labelAlignmentPanel;
        /**
         * Parallel arrays indexed 0 normal, 1 mouse over, 2 pressed, so loops can treat the three
         * states alike.
         */
        private final PaintPanel[] cellBackgroundPanels;
        private final PaintPanel[] labelForegroundPanels;
        private final JCheckBox[] cellBackgroundChecks;
        private final JCheckBox[] labelForegroundChecks;
        private final JCheckBox[] labelFontChecks;
        private final FontPanel[] labelFontPanels;
        private final JPanel levelSizeContainer;
        private final JPanel cellResizeContainer;
        private final AtSizeValuePanel levelSizePanel;
        private final JButton placeRectButton;

        {
            dateFormatsContainer.setBorder(new DividerBorder("Date Formats", 15));
        }

        {
            dateFormatPanel = new DateFormatPanel(true);
        }

        {
            cellBackgroundContainer = new JPanel(new GridBagLayout());
            cellBackgroundContainer.setBorder(new DividerBorder("Cell Background", 15));
        }

        {
            cellBackgroundNormalCheck = new JCheckBox("Normal:", false);
        }

        {
            cellBackgroundNormalPanel = new PaintPanel(true);
        }

        {
            cellBackgroundMouseOverCheck = new JCheckBox("Mouse Over:", false);
        }

        {
            cellBackgroundMouseOverPanel = new PaintPanel(true);
        }

        {
            cellBackgroundPressedCheck = new JCheckBox("Pressed:", false);
        }

        {
            cellBackgroundPressedPanel = new PaintPanel(true);
        }

        {
            labelForegroundContainer = new JPanel(new GridBagLayout());
            labelForegroundContainer.setBorder(new DividerBorder("Label Foreground", 15));
        }

        {
            labelForegroundNormalCheck = new JCheckBox("Normal:", false);
        }

        {
            labelForegroundNormalPanel = new PaintPanel(true);
        }

        {
            labelForegroundMouseOverCheck = new JCheckBox("Mouse Over:", false);
        }

        {
            labelForegroundMouseOverPanel = new PaintPanel(true);
        }

        {
            labelForegroundPressedCheck = new JCheckBox("Pressed:", false);
        }

        {
            labelForegroundPressedPanel = new PaintPanel(true);
        }

        {
            labelFontContainer = new JPanel(new GridBagLayout());
            labelFontContainer.setBorder(new DividerBorder("Label Font", 15));
        }

        {
            labelFontNormalCheck = new JCheckBox("Normal:", false);
        }

        {
            labelFontNormalPanel = new FontPanel(true, false);
        }

        {
            labelFontMouseOverCheck = new JCheckBox("Mouse Over:", false);
        }

        {
            labelFontMouseOverPanel = new FontPanel(true, false);
        }

        {
            labelFontPressedCheck = new JCheckBox("Pressed:", false);
        }

        {
            labelFontPressedPanel = new FontPanel(true, false);
        }

        {
            // Gives which levels the row applies to; getValue passes its repetition to the row,
            // and setValue loads the row's label repetition back into it.
            repetitionPanel = new RepetitionPanel(true);
            repetitionPanel.setBorder(new DividerBorder("Applies to Levels", 15));
        }

        {
            // Two rows, index 0 horizontal and index 1 vertical, each offering these four number
            // types; getValue and setValue use the same indices.
            labelAlignmentPanel = new AtSizeValuePanel(
                    new String[]{"Horizontal:", "Vertical:"},
                    new Class[]{
                            atFractionClass == null ? (atFractionClass = class$("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass,
                            atStartClass == null ? (atStartClass = class$("com.solterio.util.gfx.geometry.numbers.AtStart")) : atStartClass,
                            atEndClass == null ? (atEndClass = class$("com.solterio.util.gfx.geometry.numbers.AtEnd")) : atEndClass,
                            atFixedClass == null ? (atFixedClass = class$("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass},
                    5, false, false, true);
            labelAlignmentPanel.setBorder(new DividerBorder("Label Alignment", 10));
        }

        {
            levelSizeContainer = new JPanel(new GridBagLayout());
        }

        {
            // A single row at index 0; getValue casts what it returns to AtRefNumber.
            levelSizePanel = new AtSizeValuePanel(
                    new String[]{"Size:"},
                    new Class[]{
                            atOffsetClass == null ? (atOffsetClass = class$("com.solterio.util.gfx.geometry.numbers.AtOffset")) : atOffsetClass,
                            atFractionClass == null ? (atFractionClass = class$("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass,
                            atFixedClass == null ? (atFixedClass = class$("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass},
                    5, false, false, false);
            levelSizePanel.setBorder(new DividerBorder("Level Size", 0));
        }

        {
            cellResizeContainer = new JPanel(new BorderLayout());
            cellResizeContainer.setBorder(new DividerBorder("Cell Resize", 0));
        }

        {
            placeRectButton = new JButton("Place Rect...");
        }

        {
            // Must stay after the blocks that assign the nine checks and panels, since the
            // initializers run in order and these arrays capture the field values.
            cellBackgroundPanels = new PaintPanel[]{cellBackgroundNormalPanel, cellBackgroundMouseOverPanel, cellBackgroundPressedPanel};
            labelForegroundPanels = new PaintPanel[]{labelForegroundNormalPanel, labelForegroundMouseOverPanel, labelForegroundPressedPanel};
            cellBackgroundChecks = new JCheckBox[]{cellBackgroundNormalCheck, cellBackgroundMouseOverCheck, cellBackgroundPressedCheck};
            labelForegroundChecks = new JCheckBox[]{labelForegroundNormalCheck, labelForegroundMouseOverCheck, labelForegroundPressedCheck};
            labelFontChecks = new JCheckBox[]{labelFontNormalCheck, labelFontMouseOverCheck, labelFontPressedCheck};
            labelFontPanels = new FontPanel[]{labelFontNormalPanel, labelFontMouseOverPanel, labelFontPressedPanel};
        }

        {
            // One cell with both weights 1.0, so the date format panel fills its whole section.
            dateFormatsContainer.add(dateFormatPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        {
            // Puts the three states side by side in one row: each check in an even column and its
            // paint panel in the next odd column taking the extra width, with a 20 pixel gap
            // before the mouse over and pressed checks.
            cellBackgroundContainer.add(cellBackgroundNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            cellBackgroundContainer.add(cellBackgroundNormalPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            cellBackgroundContainer.add(cellBackgroundMouseOverCheck, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            cellBackgroundContainer.add(cellBackgroundMouseOverPanel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            cellBackgroundContainer.add(cellBackgroundPressedCheck, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            cellBackgroundContainer.add(cellBackgroundPressedPanel, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        }

        {
            labelForegroundContainer.add(labelForegroundNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            labelForegroundContainer.add(labelForegroundNormalPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
            labelForegroundContainer.add(labelForegroundMouseOverCheck, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            labelForegroundContainer.add(labelForegroundMouseOverPanel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
            labelForegroundContainer.add(labelForegroundPressedCheck, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            labelForegroundContainer.add(labelForegroundPressedPanel, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
        }

        {
            // Fonts are stacked instead, one state per row, with each font panel stretched across
            // the second column.
            labelFontContainer.add(labelFontNormalCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            labelFontContainer.add(labelFontNormalPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
            labelFontContainer.add(labelFontMouseOverCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            labelFontContainer.add(labelFontMouseOverPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));
            labelFontContainer.add(labelFontPressedCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            labelFontContainer.add(labelFontPressedPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));
        }

        {
            levelSizeContainer.add(levelSizePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        {
            cellResizeContainer.add(placeRectButton, BorderLayout.CENTER);
        }

        {
            // Top-level grid: five full-width sections spanning three columns in rows 0 to 4, then
            // alignment, level size and cell resize share row 5, with alignment weighted 1.0
            // against 0.3 for each of the other two.
            add(dateFormatsContainer, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(cellBackgroundContainer, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(labelForegroundContainer, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(labelFontContainer, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(repetitionPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(labelAlignmentPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(levelSizeContainer, new GridBagConstraints(1, 5, 1, 1, 0.3f, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
            add(cellResizeContainer, new GridBagConstraints(2, 5, 1, 1, 0.3f, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        }

        private CellDecorationEditorComponent()
        {
            super(new GridBagLayout());
            // A check box change first updates enabled states and chains earlier checks, then
            // commits; each check that updateEnabledStates newly selects fires its own item event
            // and runs this listener again.
            ItemListener itemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    updateEnabledStates();
                    CellDecorationRowEditorBase.this.commitFromComponent();
                }
            };

            // Commits only for these property names; other property changes from the same
            // components, such as the enabled changes made in updateEnabledStates, pass through
            // without a commit.
            PropertyChangeListener propertyListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if(evt.getPropertyName().equals("Font") || evt.getPropertyName().equals("DateFormat")
                            || evt.getPropertyName().equals("AtSizeValue") || evt.getPropertyName().equals("Repetition")
                            || evt.getPropertyName().equals("Paint"))
                    {
                        CellDecorationRowEditorBase.this.commitFromComponent();
                    }
                }
            };

            placeRectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the dialog with the current rectangle, or AbsRect.FILL when none is
                    // set; if OK is not pressed, placeRect stays as it was and nothing is
                    // committed.
                    PlaceRect placeRect = CellDecorationEditorComponent.this.placeRect != null ? CellDecorationEditorComponent.this.placeRect : AbsRect.FILL;
                    RelRectDialog rectDialog = new RelRectDialog(placeRect, JOptionPane.getFrameForComponent(placeRectButton), true);
                    rectDialog.setVisible(true);
                    if(rectDialog.isOkPressed()) {
                        CellDecorationEditorComponent.this.placeRect = rectDialog.getPlaceRect();
                        CellDecorationRowEditorBase.this.commitFromComponent();
                    }
                }
            });

            // One pass for each state index, 0 to 2.
            for(int i= 0; i < 3; i++)
            {
                cellBackgroundChecks[i].addItemListener(itemListener);
                labelForegroundChecks[i].addItemListener(itemListener);
                labelFontChecks[i].addItemListener(itemListener);

                // Font panels are registered here and paint panels in the later loop; all of them
                // feed the same filtered listener.
                labelFontPanels[i].addPropertyChangeListener(propertyListener);
            }

            levelSizePanel.addPropertyChangeListener(propertyListener);
            dateFormatPanel.addPropertyChangeListener(propertyListener);
            labelAlignmentPanel.addPropertyChangeListener(propertyListener);
            repetitionPanel.addPropertyChangeListener(propertyListener);

            for(int i= 0; i < 3; i++)
            {
                cellBackgroundPanels[i].addPropertyChangeListener(propertyListener);
                labelForegroundPanels[i].addPropertyChangeListener(propertyListener);
            }

            // Sets the first enabled states; every check starts unselected, so every state panel
            // starts disabled.
            updateEnabledStates();
        }

        /** Enables each panel by its check box; a selected later state also selects the earlier ones. */
        private void updateEnabledStates()
        {
            // A panel's enabled state is read from its check before any chaining in this pass, so
            // a check that gets selected at i-1 has its panel enabled by the rerun that its item
            // event triggers.
            for(int i= 0; i < 3; i++)
            {
                cellBackgroundPanels[i].setEnabled(cellBackgroundChecks[i].isSelected());
                labelForegroundPanels[i].setEnabled(labelForegroundChecks[i].isSelected());
                labelFontPanels[i].setEnabled(labelFontChecks[i].isSelected());
                // Example: selecting Pressed alone selects Mouse Over at i=2; that selection fires
                // an item event whose rerun selects Normal at i=1, so all three checks end up
                // selected.
                if(i > 0) {
                    if(cellBackgroundChecks[i].isSelected())
                        cellBackgroundChecks[i - 1].setSelected(true);
                    if(labelForegroundChecks[i].isSelected())
                        labelForegroundChecks[i - 1].setSelected(true);
                    if(labelFontChecks[i].isSelected())
                        labelFontChecks[i - 1].setSelected(true);
                }
            }
        }


        public Object getValue()
        {
            // Collects every section into a new CellDecorationRow; the length of each state array
            // comes from the highest selected check.
            DefaultRepetition r = repetitionPanel.getRepetition();
            DateFormatList df = dateFormatPanel.getDateFormatList();
            // A missing date format list falls back to this fixed pattern, so the row is always
            // given a list.
            if(df == null)
                df = new DateFormatList("yyyy'-'MM'-'dd");

            // Length 3 if Pressed is checked, else 2 if Mouse Over is, else 1, and null when
            // Normal is off. Example: Normal and Pressed on with Mouse Over off gives length 3,
            // and index 1 takes the normal panel's paint because its own check is off.
            Paint[] cellBackground = cellBackgroundNormalCheck.isSelected() ? new Paint[cellBackgroundPressedCheck.isSelected() ? 3 : (cellBackgroundMouseOverCheck.isSelected() ? 2 : 1)] : null;
            if(cellBackground != null)
                for(int i= 0; i < cellBackground.length; i++)
                    cellBackground[i] = (cellBackgroundChecks[i].isSelected() ? cellBackgroundPanels[i] : cellBackgroundPanels[0]).getPaint();

            Paint[] labelForeground = labelForegroundNormalCheck.isSelected() ? new Paint[labelForegroundPressedCheck.isSelected() ? 3 : (labelForegroundMouseOverCheck.isSelected() ? 2 : 1)] : null;
            if(labelForeground != null)
                for(int i= 0; i < labelForeground.length; i++)
                    labelForeground[i] = (labelForegroundChecks[i].isSelected() ? labelForegroundPanels[i] : labelForegroundPanels[0]).getPaint();

            // Fonts use the same length rule, and underline widths are a parallel array of the
            // same length.
            Font[] labelFonts = labelFontNormalCheck.isSelected() ? new Font[labelFontPressedCheck.isSelected() ? 3 : (labelFontMouseOverCheck.isSelected() ? 2 : 1)] : null;
            Integer[] underlineWidths = labelFonts != null ? new Integer[labelFonts.length] : null;
            if(labelFonts != null)
            {
                for(int i= 0; i < labelFonts.length; i++) {
                    labelFonts[i] = (labelFontChecks[i].isSelected() ? labelFontPanels[i] : labelFontPanels[0]).getSelectedFont();
                    int uw = (labelFontChecks[i].isSelected() ? labelFontPanels[i] : labelFontPanels[0]).getUnderlineWidth();
                    // Widths of zero or less are stored as null; setValue turns a null entry back
                    // into 0.
                    underlineWidths[i] = uw > 0 ? new Integer(uw) : null;
                }
            }

            AtRefRangeNumber alignX = labelAlignmentPanel.getAtSizeValue(0);
            AtRefRangeNumber alignY = labelAlignmentPanel.getAtSizeValue(1);

            // The cast depends on the level size panel returning an AtRefNumber for its single
            // row.
            AtRefNumber size = (AtRefNumber) levelSizePanel.getAtSizeValue(0);


            // placeRect is null here when no rectangle has been chosen since the last setValue.
            return new CellDecorationRow(dateFormatPanel.getRangeType(), df, size, placeRect,
                    cellBackground, labelForeground, r, labelFonts, underlineWidths, alignX, alignY);
        }

        public void setValue(Object o)
        {
            // Null resets to the default row built in resetEditorComponent, which calls back into
            // setValue with a non-null row.
            if(o == null) {
                resetEditorComponent();
                return;
            }

            CellDecorationRow cdr = (CellDecorationRow) o;

            // Date patterns and the merge boundary type fill the date section; getValue reads that
            // type back through getRangeType.
            dateFormatPanel.setDateFormatPattern(cdr.getDateFormats());
            dateFormatPanel.setRangeType(cdr.getMergeBoundaryType());

            Paint[] cellBackground = cdr.getCellBackground();
            Paint[] labelForeground = cdr.getLabelForeground();
            Font[] labelFonts = cdr.getFont();
            Integer[] underlineWidths = cdr.getUnderlineWidth();

            // Runs from pressed down to normal because every setSelected triggers
            // updateEnabledStates through the item listener, and clearing the later check first
            // stops it from reselecting an earlier one. Example: going from three states to one,
            // ascending order would clear Mouse Over while Pressed is still checked and see it
            // reselected at once.
            for(int i= 2; i >= 0; i--)
            {
                cellBackgroundChecks[i].setSelected(cellBackground != null && cellBackground.length > i);
                if(cellBackground != null && cellBackground.length > i)
                    cellBackgroundPanels[i].setPaint(cellBackground[i]);

                labelForegroundChecks[i].setSelected(labelForeground != null && labelForeground.length > i);
                if(labelForeground != null && labelForeground.length > i)
                    labelForegroundPanels[i].setPaint(labelForeground[i]);

                labelFontChecks[i].setSelected(labelFonts != null && labelFonts.length > i);
                if(labelFonts != null && labelFonts.length > i) {
                    labelFontPanels[i].setSelectedFont(labelFonts[i]);
                    // A missing or shorter underline array, or a null entry, sets width 0.
                    labelFontPanels[i].setUnderlineWidth(underlineWidths != null && underlineWidths.length > i && underlineWidths[i] != null ? underlineWidths[i].intValue() : 0);
                }
            }

            repetitionPanel.setRepetition(cdr.getLabelRepetition());

            AtRefRangeNumber alignX = cdr.getAlignX();
            AtRefRangeNumber alignY = cdr.getAlignY();
            labelAlignmentPanel.setAtSizeValue(0, alignX);
            labelAlignmentPanel.setAtSizeValue(1, alignY);

            // Taken straight from the row, so a null bound makes the Place Rect dialog start from
            // AbsRect.FILL again.
            placeRect = cdr.getCellLabelBounds();

            // Loaded last, after the alignment rows, into the single size row at index 0.
            levelSizePanel.setAtSizeValue(0, cdr.getSize());
        }



        /**
         * Default row with fixed size 15 and fraction 0.5 on both alignment axes; the null
         * arguments include the place rect, so placeRect ends up null.
         */
        public void resetEditorComponent()
        {
            setValue(new CellDecorationRow(44, new DateFormatList(""),
                    new AtFixed(15.0f), null, (Paint) null, null, null, null, null, new AtFraction(0.5f), new AtFraction(0.5f)));
        }
    }

    /**
     * Looks up a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * keeps it as the cause; the cast is needed because initCause returns Throwable.
     */
    static Class class$(String string)
    {
        try {
            return Class.forName(string);
        } catch(ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }

}
