/*
 * A grid of rows, one per given name, each with a label or checkbox, a count spinner (0 to 10000,
 * default 1) and a range-type combo filled from DateRangeI.DATE_RANGES. Rows are addressed by
 * index: setRangeCount loads a RangeCount into a row and getRangeCount builds one from it. When
 * canEnableDisable is true each row has a checkbox, and an unchecked row stands for a null
 * RangeCount. Any edit fires PROP_NAME with null values.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.NameValuePair;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.RangeCount;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeCountPanel extends JPanel
{
	public static final String PROP_NAME = "RangeCount";

	private final JComponent[] rowComponents;
	private final JSpinner[] countSpinners;
	private final JComboBox[] rangeTypeCombos;

	public RangeCountPanel(String[] rowNames, boolean canEnableDisable)
	{
		super(new GridBagLayout());

		ChangeListener chl = new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}
		};

		int rowCount = rowNames.length;
		countSpinners = new JSpinner[rowCount];
		rangeTypeCombos = new JComboBox[rowCount];
		rowComponents = new JComponent[rowCount];

		ItemListener il = new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}
		};

		// Registered only on checkboxes, which exist only when canEnableDisable is true, so every
		// row component is a JCheckBox here; it refreshes the enabled state of every row, not just
		// the row that changed.
		ItemListener selectionIL = new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				for (int i = 0; i < rowComponents.length; i++)
				{
					boolean selected = ((JCheckBox)rowComponents[i]).isSelected();
					countSpinners[i].setEnabled(selected);
					rangeTypeCombos[i].setEnabled(selected);
				}
				firePropertyChange(PROP_NAME, null, null);
			}
		};

		for (int i = 0; i < rowCount; i++)
		{
			// Checkboxes start checked, so each row's spinner and combo start enabled.
			rowComponents[i] = canEnableDisable ? new JCheckBox(rowNames[i], true) : new JLabel(rowNames[i]);
			countSpinners[i] = new JSpinner(new SpinnerNumberModel(1, 0, 10000, 1));
			rangeTypeCombos[i] = new JComboBox(DateRangeI.DATE_RANGES);

			// Each row after the first gets a 5-pixel gap above it.
			int top = i == 0 ? 0 : 5;
			add(rowComponents[i],   new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));
			add(countSpinners[i],   new GridBagConstraints(1, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 5, 0, 0), 0, 0));
			// The combo goes in column 3 with weightx 1, so it takes all extra horizontal space;
			// column 2 stays empty.
			add(rangeTypeCombos[i], new GridBagConstraints(3, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, 5, 0, 0), 0, 0));

			if (rowComponents[i] instanceof JCheckBox)
				((JCheckBox)rowComponents[i]).addItemListener(selectionIL);

			countSpinners[i].addChangeListener(chl);

			rangeTypeCombos[i].addItemListener(il);
		}
	}

	public void setRangeCount(int index, RangeCount rc)
	{
		// A null RangeCount is accepted only for a row with a checkbox, because only a checkbox
		// can represent "no value".
		if (rc == null && !(rowComponents[index] instanceof JCheckBox))
			throw new IllegalArgumentException("RangeCount can only be null if 'canEnableDisable' is set to true in the constructor!");

		// Changing the checkbox fires selectionIL, which updates the enabled states and fires
		// PROP_NAME.
		if (rowComponents[index] instanceof JCheckBox)
			((JCheckBox)rowComponents[index]).setSelected(rc != null);

		if (rc != null)
		{
			// Selects the combo item by the range type's Integer code; getRangeCount likewise
			// reads the item back as a NameValuePair.
			NameValuePair.selectComboBoxItem(rangeTypeCombos[index], new Integer(rc.getType()));
			countSpinners[index].setValue(new Integer(rc.getCount()));
		}
	}

	public RangeCount getRangeCount(int index)
	{
		// An unchecked row yields null whatever its spinner and combo hold.
		if (rowComponents[index] instanceof JCheckBox && ((JCheckBox)rowComponents[index]).isSelected() == false)
			return null;

		// The cast holds because the spinner model was built with int values.
		int count = ((Integer)countSpinners[index].getValue()).intValue();
		int type = ((NameValuePair)rangeTypeCombos[index].getSelectedItem()).getValueAsInt();
		return new RangeCount(count, type);
	}
}
