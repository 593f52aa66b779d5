/*
 * A Swing panel for picking an operation code from a combo box and a float auxiliary value from a
 * spinner. The spinner and its label are enabled only while the selected code is 6 ("Percent"). A
 * new selection or a spinner change fires a PROP_NAME property change with null old and new
 * values, so listeners must read the current state back through getOperationType and getAuxValue.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.NameValuePair;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** JPanel that lets the user set various properties of an image "Oper" filter.
 */
public class OperFilterPanel extends JPanel
{
	public static final String PROP_NAME = "OperFilter";

	/**
	 * Each entry pairs a display name with the integer code that getOperationType returns and
	 * setOperationType matches; the list order is display order, not code order.
	 */
	private static final NameValuePair OPERATIONS[] = new NameValuePair[] {
        new NameValuePair("Minimum", new Integer(4)),
        new NameValuePair("Maximum", new Integer(5)),
        new NameValuePair("Add", new Integer(0)),
        new NameValuePair("Subtract", new Integer(1)),
        new NameValuePair("Multiply", new Integer(2)),
        new NameValuePair("Divide", new Integer(3)),
		new NameValuePair("Percent", new Integer(6)),
        new NameValuePair("Set", new Integer(7)),
	};

	private final JLabel operationLabel;
	private final JComboBox operationCombo;
	private final JLabel auxLabel;
	private final JSpinner auxSpinner;

	public OperFilterPanel()
	{
		super(new GridBagLayout());
		operationLabel = new JLabel("Operation Type:");
		operationCombo = new JComboBox(OPERATIONS);
		auxLabel = new JLabel("Auxiliary Value:");
		// The model uses Float values so getAuxValue can cast to Float; the range is -1,000,000 to
		// 1,000,000 in steps of 0.1.
		auxSpinner = new JSpinner(new SpinnerNumberModel(new Float(0), new Float(-1000000), new Float(1000000), new Float(.1f)));
		// Keeps the spinner's natural height but fixes its preferred width at 60 pixels.
		auxSpinner.setPreferredSize(new Dimension(60, auxSpinner.getPreferredSize().height));

		add(operationLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(operationCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(auxLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		add(auxSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Applies the Percent rule once for the initial selection, "Minimum" (4), which leaves the
		// auxiliary controls disabled.
		updateAuxEnabled();

		operationCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// A change of selection delivers a DESELECTED event and then a SELECTED event;
				// reacting to SELECTED alone fires one property change per change.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					updateAuxEnabled();
					firePropertyChange(PROP_NAME, null, null);
				}
			}
		});

		auxSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}
		});
	}

	/** The auxiliary value is only used by the "Percent" operation (6). */
	private void updateAuxEnabled()
	{
		boolean enabled = ((NameValuePair)operationCombo.getSelectedItem()).getValueAsInt() == 6;
		auxLabel.setEnabled(enabled);
		auxSpinner.setEnabled(enabled);
	}

	/**
	 * Gives each child the same enabled state directly, so the Percent rule in updateAuxEnabled is
	 * applied again only on the next selection.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < getComponentCount(); i++)
		{
			getComponent(i).setEnabled(enabled);
		}
	}

	public void setOperationType(int type)
	{
		// Matches the combo item by its Integer code, not by its display name.
		NameValuePair.selectComboBoxItem(operationCombo, new Integer(type));
	}

	public int getOperationType()
	{
		return ((NameValuePair)operationCombo.getSelectedItem()).getValueAsInt();
	}

	public void setAuxValue(float val)
	{
		auxSpinner.setValue(new Float(val));
	}

	public float getAuxValue()
	{
		// The cast holds because both the model and setAuxValue store Float values.
		return ((Float)auxSpinner.getValue()).floatValue();
	}
}
