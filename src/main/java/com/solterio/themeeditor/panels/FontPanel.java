/*
 * Builds a font chooser from the system's font families, three fixed styles, a size spinner and an
 * optional underline width spinner, with optional plain and anti-aliased preview labels whose
 * colors the user can pick. Combo actions and spinner changes fire a "Font" property event with
 * null values; listeners then call getSelectedFont, which decodes the controls into a Font and, as
 * a side effect, applies it to the previews. The preview labels and color buttons exist only when
 * noForceMissingGlyph is true, and the underline spinner only when isControllable is true.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.XtdJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontPanel extends JPanel
{

	public static final String PROP_NAME = "Font";

	JComboBox familyCombo;
	JComboBox styleCombo;
	JSpinner sizeSpinner;
	JSpinner underlineSpinner = null;
	XtdJLabel demoLabel = null;
	XtdJLabel antiAliasedDemoLabel = null;
	JButton backgroundButton;
	JButton foregroundButton;
	/**
	 * Indexed by the Font style constants PLAIN 0, BOLD 1 and ITALIC 2; the names also serve as
	 * the style word in getSelectedFont's decode string.
	 */
	String[] styleNames = { "Plain", "Bold", "Italic" };

	public static final String DEMO_TEXT =
			"A quick brown fox jumped over the lazy dog. " +
			"A QUICK BROWN FOX JUMPED OVER THE LAZY DOG, 0123456789";


	public FontPanel(boolean isControllable, boolean noForceMissingGlyph)
	{
		super(new GridBagLayout());

		familyCombo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		styleCombo = new JComboBox(styleNames);
		// Sizes range from 3 to 99 points, starting at 12.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 3, 99, 1));

		if (noForceMissingGlyph)
		{
			demoLabel = new XtdJLabel(DEMO_TEXT);
			antiAliasedDemoLabel = new XtdJLabel(DEMO_TEXT);

			// One border instance is shared by both previews, which works because these borders
			// keep no per-component state.
			CompoundBorder cb = new CompoundBorder(new MatteBorder(1, 1, 1, 1, Color.GRAY), new EmptyBorder(3, 4, 3, 4));
			demoLabel.setBorder(cb);
			antiAliasedDemoLabel.setBorder(cb);
			antiAliasedDemoLabel.setAntiAlias(Boolean.TRUE);
			demoLabel.setOpaque(true);
			antiAliasedDemoLabel.setOpaque(true);
			demoLabel.setBackground(Color.WHITE);
			antiAliasedDemoLabel.setBackground(Color.WHITE);

			foregroundButton = new JButton("Example Foreground...");
			backgroundButton = new JButton("Example Background...");
		}

		// Underline width ranges from 0 to 10, starting at 0.
		if (isControllable)
			underlineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));

		add(new JLabel("Font:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(familyCombo, new GridBagConstraints(1, 0, 1, 1, 0.4f, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(new JLabel("Style:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		add(styleCombo, new GridBagConstraints(3, 0, 1, 1, 0.4f, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(new JLabel("Size:"), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		add(sizeSpinner, new GridBagConstraints(5, 0, 1, 1, 0.2f, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		if (noForceMissingGlyph)
		{
			add(new JLabel("Example"), new GridBagConstraints(0, 1, 6, 1, 0.2f, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 0, 0), 0, 0));
			add(demoLabel, new GridBagConstraints(0, 2, 6, 1, 0.2f, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 5, 0, 0), 0, 0));
			add(new JLabel("Example (Anti Aliased)"), new GridBagConstraints(0, 3, 6, 1, 0.2f, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
			add(antiAliasedDemoLabel, new GridBagConstraints(0, 4, 6, 1, 0.2f, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 5, 0, 0), 0, 0));

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			// The button row spans ten columns with full horizontal weight, and the weighted
			// foreground button is anchored east, so both buttons sit at the right.
			add(buttonPanel, new GridBagConstraints(0, 5, 10, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(foregroundButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 2, 0, 0), 0, 0));
			buttonPanel.add(backgroundButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		}

		if (underlineSpinner != null)
		{
			// Placed after the size spinner, in columns 6 and 7 of the first row.
			add(new JLabel("Underline:"), new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			add(underlineSpinner, new GridBagConstraints(7, 0, 1, 1, 0.2f, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}

		ActionListener colorListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Seeds the chooser with the current color of the part being edited; the plain
				// label's colors stand for both previews.
				Color color = e.getSource() == foregroundButton ? demoLabel.getForeground() : demoLabel.getBackground();
				color = JColorChooser.showDialog(FontPanel.this, "Choose Color", color);
				// A null result means the dialog was cancelled, so the previews keep their colors.
				if (color == null)
					return;
				if (e.getSource() == foregroundButton)
				{
					demoLabel.setForeground(color);
					antiAliasedDemoLabel.setForeground(color);
				}
				else
				{
					demoLabel.setBackground(color);
					antiAliasedDemoLabel.setBackground(color);
				}
			}
		};
		// Attached only when the previews exist, so the listener never reaches a null demoLabel.
		if (noForceMissingGlyph)
		{
			foregroundButton.addActionListener(colorListener);
			backgroundButton.addActionListener(colorListener);
		}

		// Family and style share one listener, so an action in either combo fires a Font event.
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireFontChangedFromCombo(PROP_NAME, null, null);
			}
		};

		familyCombo.addActionListener(listener);
		styleCombo.addActionListener(listener);

		ChangeListener spinListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireFontChangedFromSpinner(PROP_NAME, null, null);
			}
		};

		// underlineSpinner exists exactly when isControllable is true, so the second registration
		// needs that same guard.
		sizeSpinner.addChangeListener(spinListener);
		if (isControllable)
		{
			underlineSpinner.addChangeListener(spinListener);
		}
	}

	/**
	 * Applies the state to every direct child, labels included.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			comps[i].setEnabled(b);
		}
	}

	public Font getSelectedFont()
	{
		// Decodes a "family-style-size" string; for example Serif, Bold and 14 give
		// "Serif-Bold-14", which Font.decode reads as a bold 14-point Serif font.
		Font retVal = Font.decode(familyCombo.getSelectedItem().toString() + '-' + styleCombo.getSelectedItem().toString() +
				'-' + sizeSpinner.getValue().toString());

		// The previews change only when this getter runs, and only when the decoded font differs
		// from the one shown.
		if (demoLabel != null && !demoLabel.getFont().equals(retVal))
		{
			demoLabel.setFont(retVal);
			antiAliasedDemoLabel.setFont(retVal);
		}

		return retVal;
	}

	/**
	 * Returns 0 when the panel has no underline spinner.
	 */
	public int getUnderlineWidth()
	{
		return underlineSpinner != null ? ((Integer) underlineSpinner.getValue())
				.intValue() : 0;
	}

	public void setUnderlineWidth(int val)
	{
		// Ignored when the panel has no underline spinner; otherwise a change fires a Font event
		// through the spin listener.
		if (underlineSpinner != null) underlineSpinner.setValue(new Integer(val));
	}

	public void setSelectedFont(Font f)
	{
		// A family missing from the non-editable combo leaves the selection unchanged.
		familyCombo.setSelectedItem(f.getFamily());
		// Style 3 (bold plus italic) has no entry in styleNames, so the style combo keeps its
		// current choice.
		if (f.getStyle() < 3) styleCombo.setSelectedItem(styleNames[f.getStyle()]);
		// The combos and the spinner each notify their own listener, so one call can fire several
		// Font events.
		sizeSpinner.setValue(new Integer(f.getSize()));
	}

	void fireFontChangedFromCombo(String propertyName, Object oldValue, Object newValue)
	{
		firePropertyChange(propertyName, oldValue, newValue);
	}

	void fireFontChangedFromSpinner(String propertyName, Object oldValue, Object newValue)
	{
		firePropertyChange(propertyName, oldValue, newValue);
	}

}
