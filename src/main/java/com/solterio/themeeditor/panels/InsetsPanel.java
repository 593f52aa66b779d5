/*
 * Edits an Insets value with four integer spinners in top, left, bottom, right order, the same
 * order the Insets constructor takes. Any spinner change fires an "Insets" property change with
 * null values, so listeners read the result through getInsetsValue. setInsetsValue can trigger up
 * to four of these events, one for each spinner whose value changes.
 */
package com.solterio.themeeditor.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InsetsPanel extends JPanel {

    protected JSpinner[] sideSpinners = new JSpinner[4];
    protected JLabel[] sideLabels = new JLabel[4];
    public static final String PROP_NAME = "Insets";

    public InsetsPanel(int alignment) {
        super(new GridBagLayout());
        setBackground(null);

        sideLabels[0] = new JLabel("Top:");
        sideLabels[1] = new JLabel("Left:");
        sideLabels[2] = new JLabel("Bottom:");
        sideLabels[3] = new JLabel("Right:");

        for (int i = 0; i < 4; i++) {
            // Each side ranges from -99 to 99 in steps of 1 and starts at 0, so negative insets
            // are accepted.
            sideSpinners[i] = new JSpinner(new SpinnerNumberModel(0, -99, 99, 1));

            // With JLabel.CENTER, all four pairs share row 0, with the label in column 2i and the
            // spinner in 2i+1 (Bottom uses columns 4 and 5) and 20 pixels before each label. Any
            // other alignment stacks one pair per row in columns 0 and 1.
            int hInset = alignment == JLabel.CENTER ? 20 : 0;
            int offset = alignment == JLabel.CENTER ? i * 2 : 0;
            int row = alignment == JLabel.CENTER ? 0 : i;

            add(sideLabels[i], new GridBagConstraints(offset, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, hInset, 0, 0), 0, 0));
            add(sideSpinners[i], new GridBagConstraints(offset + 1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            sideSpinners[i].addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    InsetsPanel.this.firePropertyChange(PROP_NAME, null, null);
                }
            });
        }
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Disabling a container does not disable its children, so each spinner and label is
        // switched explicitly.
        for (int i = 0; i < 4; i++) {
            sideSpinners[i].setEnabled(b);
            sideLabels[i].setEnabled(b);
        }
    }

    public void setInsetsValue(Insets insets) {
        sideSpinners[0].setValue(new Integer(insets.top));
        sideSpinners[1].setValue(new Integer(insets.left));
        sideSpinners[2].setValue(new Integer(insets.bottom));
        sideSpinners[3].setValue(new Integer(insets.right));
    }

    public Insets getInsetsValue() {
        // The Integer casts hold because every model was built from int values, and setInsetsValue
        // stores Integers as well.
        int top = ((Integer) sideSpinners[0].getValue()).intValue();
        int left = ((Integer) sideSpinners[1].getValue()).intValue();
        int bottom = ((Integer) sideSpinners[2].getValue()).intValue();
        int right = ((Integer) sideSpinners[3].getValue()).intValue();
        return new Insets(top, left, bottom, right);
    }
}
