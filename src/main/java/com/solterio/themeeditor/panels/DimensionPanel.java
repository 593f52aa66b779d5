/*
 * Edits a width and height pair with two spinners and reports every spinner change as a
 * "Dimension" property event with null values, leaving listeners to read getDimensionValue.
 */
package com.solterio.themeeditor.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DimensionPanel extends JPanel
{
	public static final String PROP_NAME = "Dimension";

	/**
	 * Both spinners start at 100 and accept whole numbers from 0 to 9999 in steps of 1; the
	 * int-based model keeps values as Integer, which getDimensionValue casts back.
	 */
	protected JSpinner wSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 9999, 1));
	protected JSpinner hSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 9999, 1));

	public DimensionPanel()
	{
		this("Width:", "Height:");
	}

	public DimensionPanel(String wDesc, String hDesc)
	{
		super(new GridBagLayout());
		// Fixes the width at 60 pixels while keeping the spinner's natural height.
		wSpinner.setPreferredSize(new Dimension(60, wSpinner.getPreferredSize().height));
		hSpinner.setPreferredSize(new Dimension(60, hSpinner.getPreferredSize().height));

		add(new JLabel(wDesc), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(wSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(new JLabel(hDesc), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(hSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		ChangeListener spinnerListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireDimensionChanged(PROP_NAME, null, null);
			}
		};

		wSpinner.addChangeListener(spinnerListener);
		hSpinner.addChangeListener(spinnerListener);
	}

	/**
	 * Also enables or disables the labels and both spinners, since JPanel does not pass the state
	 * on to its children.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setEnabled(b);
	}

	/**
	 * Each setValue fires its own change event when the value differs, so listeners may see the
	 * new width with the old height; dim must not be null.
	 */
	public void setDimensionValue(Dimension dim)
	{
		wSpinner.setValue(new Integer(dim.width));
		hSpinner.setValue(new Integer(dim.height));
	}

	public Dimension getDimensionValue()
	{
		int w = ((Integer) wSpinner.getValue()).intValue();
		int h = ((Integer) hSpinner.getValue()).intValue();
		return new Dimension(w, h);
	}

	void fireDimensionChanged(String propertyName, Object oldValue, Object newValue)
	{
		firePropertyChange(propertyName, oldValue, newValue);
	}

}
