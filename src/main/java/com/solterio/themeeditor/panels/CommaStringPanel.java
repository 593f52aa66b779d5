/*
 * Edits a list of strings as one comma-separated line in a labeled text field. Each insert,
 * removal or attribute change in the field fires a PROP_NAME property change with null old and new
 * values, which always reaches listeners, and listeners then read the list through getStrings.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.MigUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommaStringPanel extends JPanel
{
	public static final String PROP_NAME = "CommaString";
	/**
	 * When true, getStrings strips leading and trailing whitespace from each token.
	 */
	private final boolean trimTokens;
	private final JTextField textField = new JTextField(30);

	public CommaStringPanel(String name, boolean trimTokens)
	{
		super(new GridBagLayout());

		this.trimTokens = trimTokens;
		textField.setMinimumSize(new Dimension(150, textField.getMinimumSize().height));

		add(new JLabel(name), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(textField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}

			public void insertUpdate(DocumentEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}

			public void removeUpdate(DocumentEvent e)
			{
				firePropertyChange(PROP_NAME, null, null);
			}
		});
	}

	/**
	 * Applies the state to each direct child, here the label and the text field.
	 */
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setEnabled(enable);
		}
	}

	public void setStrings(String[] strs)
	{
		textField.setText(MigUtil.toCSString(strs));
	}

	/**
	 * Splits the current text at commas with MigUtil.toTokens; with trimming on, a token such as "
	 * b" becomes "b".
	 */
	public String[] getStrings()
	{
		String[] result = MigUtil.toTokens(textField.getText(), ',');

		if (trimTokens) {
			for (int i = 0; i < result.length; i++) {
				result[i] = result[i].trim();
			}
		}

		return result;
	}
}
