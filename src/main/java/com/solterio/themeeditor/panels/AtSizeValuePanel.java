/*
 * Builds a column of AtXXXNumberPanel rows, one per label, and exposes each row's AtRefRangeNumber
 * by index. Each row's AtXXXNumber change is re-fired as a single PROP_NAME event with null
 * values, which the rect panels listen for.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/** Panel for editing arrays of various At...Number instances depending of the PlaceRect
 * that is edited.
 */
public class AtSizeValuePanel extends JPanel
{
    public static final String PROP_NAME = "AtSizeValue";

    /**
     * One entry per coordinate label, in label order; the idx of the getters and setters indexes
     * this array.
     */
    private final AtXXXNumberPanel[] numberPanels;

    public AtSizeValuePanel(String[] coordLabels, Class[] coordClasses, int verticalGap, boolean includeLowerBound, boolean includeUpperBound, boolean includeSize)
    {
        // Wraps the single class list as a one-element array, so every row falls back to that same
        // list.
        this(coordLabels, new Class[][] { coordClasses }, verticalGap, includeLowerBound, includeUpperBound, includeSize);
    }

    public AtSizeValuePanel(String[] coordLabels, Class[][] coordClasses, int verticalGap, boolean includeLowerBound, boolean includeUpperBound, boolean includeSize)
    {
        super(new BorderLayout());

        numberPanels = new AtXXXNumberPanel[coordLabels.length];

        JPanel contentPanel = new JPanel(new GridBagLayout());

        PropertyChangeListener prl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                firePropertyChange(PROP_NAME, null, null);
            }
        };

        // Computed once so every row gets the same label width and the value editors line up in a
        // column.
        int labelWidth = getMaxLabelWidths(coordLabels, includeLowerBound);

        for (int i = 0; i < coordLabels.length; i++) {
            // The last class set is reused for any rows beyond the given ones
            Class[] coordClass = coordClasses[i < coordClasses.length ? i : coordClasses.length - 1];
            numberPanels[i] = new AtXXXNumberPanel(coordLabels[i], labelWidth, coordClass, includeLowerBound, includeUpperBound, includeSize);

            // Each row goes in its own grid row. Every row after the first gets verticalGap as its
            // top inset, so a value of 10 puts 10 pixels between rows and none above row 0.
            contentPanel.add(numberPanels[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(i > 0 ? verticalGap : 0, 0, 0, 0), 0, 0));
            numberPanels[i].addPropertyChangeListener("AtXXXNumber", prl);
        }

        // The upper-bound flag also decides layout. With it, the rows get a 7 pixel margin inside
        // a scroll pane that moves 20 pixels per unit step; without it, they are added directly.
        if (includeUpperBound) {
            contentPanel.setBorder(new EmptyBorder(7, 7, 7, 7));

            JScrollPane scrollPane = new JScrollPane(contentPanel);
            scrollPane.getVerticalScrollBar().setUnitIncrement(20);
            add(scrollPane, BorderLayout.CENTER);
        } else {
            add(contentPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Also enables or disables every row, since disabling a JPanel alone does not reach its
     * children.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0, iSize = numberPanels.length; i < iSize; i++)
            numberPanels[i].setEnabled(enabled);
    }

    public int getMaxLabelWidths(String[] coordLabels, boolean includeLowerBound)
    {
        // Measures with a JCheckBox when includeLowerBound is set, so the width includes the box
        // icon and gap, and otherwise with a plain JLabel. An empty label array yields 0.
        JComponent tester = includeLowerBound ? new JCheckBox() : new JLabel();
        int maxLabelWidth = 0;
        for (int i = 0; i < coordLabels.length; i++) {
            if (includeLowerBound)
                ((JCheckBox) tester).setText(coordLabels[i]);
            else
                ((JLabel) tester).setText(coordLabels[i]);
            int labelWidth = tester.getPreferredSize().width;
            if (labelWidth > maxLabelWidth)
                maxLabelWidth = labelWidth;
        }

        return maxLabelWidth;
    }

    public void setAtSizeValue(int idx, AtRefRangeNumber atVal)
    {
        // idx must be from 0 to the label count minus one, or the array access throws.
        numberPanels[idx].setAtValue(atVal);
    }

    public AtRefRangeNumber getAtSizeValue(int idx)
    {
        return numberPanels[idx].getAtValue();
    }
}
