/*
 * Shows a dialog in which the user picks a date range with a DatePicker and, optionally, types a
 * line of extra text under a caller-supplied label. Both constructors pass owner, title and
 * modality to JDialog, then build the UI through initComponents. Pressing OK stores the picker's
 * selection as an ImmutableDateRange and sets okPressed, while Cancel only disposes. Callers read
 * getDateRange, getAuxText and isOkPressed after the dialog closes; a cancelled or otherwise
 * closed dialog leaves the range null.
 */
package com.solterio.themeeditor;

import com.solterio.calendar.DatePicker;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DateRangeDialog extends JDialog implements ActionListener
{
	private final JPanel contentPanel = new JPanel();
    private final JPanel datePanel = new JPanel();
	private DatePicker datePicker = new DatePicker();
	private JPanel auxPanel = null;
	private JTextField auxField = null;
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	private final JButton cancelButton = new JButton("Cancel");
	private final JButton okButton = new JButton("OK");

	/**
	 * Stays null unless OK was pressed, since it is assigned only in actionPerformed.
	 */
	private DateRangeI dateRange = null;
    private boolean okPressed = false;


	public DateRangeDialog(Dialog d, DateRangeI initialState, String dpLabel, String title, String auxLabel, String auxInitialState, boolean modal)
    {
	    super(d, title, modal);

        initComponents(initialState, dpLabel, auxLabel, auxInitialState);
    }

    public DateRangeDialog(Frame f, DateRangeI initialState, String dpLabel, String title, String auxLabel, String auxInitialState, boolean modal)
    {
	    super(f, title, modal);

        initComponents(initialState, dpLabel, auxLabel, auxInitialState);
    }

    private void initComponents(DateRangeI dr, String dpLabel, String auxLabel, String auxInitialState)
    {
	    // The picker shows ranges in yyyy-MM-dd form with "  to  " between start and end, hides
	    // its drop-down button and shows its left/right buttons; the numeric range-type arguments
	    // are passed as given.
	    datePicker = new DatePicker();
	    datePicker.setCustomRangeEndPrefix("  to  ");
	    datePicker.setDefaultDateStyle(new Integer(1));
	    datePicker.setRangeFormat(48, new DateFormatList("yyyy-MM-dd"));
	    datePicker.setLeftRightButtonsVisible(true);
	    datePicker.setShowOneStringForRangeType(44, false);
	    datePicker.setShowOneStringForRangeType(43, false);
	    datePicker.setShowOneStringForRangeType(42, false);
	    datePicker.setRangeFormat(43, null);
	    datePicker.setDropDownButtonVisible(false);
	    datePicker.setSelectedRange(dr);

        getContentPane().add(contentPanel);

	    // The date row goes NORTH, the optional aux field CENTER and the buttons SOUTH, with 20
	    // pixels between rows.
	    contentPanel.setLayout(new BorderLayout(0, 20));
	    if (dpLabel != null)
	        datePanel.add(new JLabel(dpLabel));

        datePanel.add(datePicker);
	    
	    // An empty 7x7 panel spaces OK from Cancel, because the button FlowLayout has zero gaps.
	    JPanel p = new JPanel();
	    p.setPreferredSize(new Dimension(7, 7));
	    buttonPanel.add(okButton);
	    buttonPanel.add(p);
	    buttonPanel.add(cancelButton);

	    // The aux field exists only when auxLabel is non-null; otherwise auxField stays null and
	    // getAuxText returns null.
	    if (auxLabel != null)
	    {
		    auxPanel = new JPanel(new GridBagLayout());
		    auxField = new JTextField(40);

		    if (auxInitialState != null)
		        auxField.setText(auxInitialState);

		    auxPanel.add(new JLabel(auxLabel), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		    auxPanel.add(auxField, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		    contentPanel.add(auxPanel, BorderLayout.CENTER);
	    }

	    contentPanel.add(datePanel, BorderLayout.NORTH);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

	    // Both buttons get the same 85-pixel width and keep their own preferred height.
	    okButton.setPreferredSize(new Dimension(85, okButton.getPreferredSize().height));
	    cancelButton.setPreferredSize(new Dimension(85, cancelButton.getPreferredSize().height));

        cancelButton.addActionListener(this);
        okButton.addActionListener(this);

        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

        // pack sizes the dialog to its contents before it is centred on its owner.
        pack();
	    setLocationRelativeTo(getOwner());
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == okButton)
        {
            // Stores the selection before dispose so callers can read it later through
            // getDateRange.
            dateRange = new ImmutableDateRange(datePicker.getSelectedRange());

            okPressed = true;

            dispose();
        }
        else if (ae.getSource() == cancelButton)
        {
            dispose();
        }
    }

    public DateRangeI getDateRange()
    {
        return dateRange;
    }

	public String getAuxText()
	{
		// Returns null when the dialog was built without an aux label, even if auxInitialState was
		// given.
		return auxField != null ? auxField.getText() : null;
	}


	public boolean isOkPressed()
    {
        return okPressed;
    }
}
