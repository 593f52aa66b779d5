package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.UIColor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing a UIColor: the UIManager color name, an optional tint and an optional forced
 * alpha, with a preview of the resulting color. Every change is fired as the property PROP_NAME
 * with null values, so listeners read the new value with getUIColor.
 * <p>
 * The constructor does not take a color. Use setUIColor(UIColor) to set the starting color.
 */
public class UIColorPanel extends JPanel
{
	/**
	 * Fired with null old and new values, because PropertyChangeSupport only drops an event when
	 * old and new are equal and non-null. Every change therefore reaches listeners, which read the
	 * color with getUIColor.
	 */
	public static final String PROP_NAME = "UIColor";

	/**
	 * Editable, so names that the current Look and Feel does not define can still be entered.
	 */
	private final JComboBox nameCombo;
	private final JCheckBox tintCheck = new JCheckBox("Tint:");
	/**
	 * The tint is added to each channel as a fraction of 255, see GfxUtil.tintColor.
	 */
	private final JSpinner tintSpinner = new JSpinner(new SpinnerNumberModel(new Float(0), new Float(-1), new Float(1), new Float(0.05f)));
	private final JCheckBox alphaCheck = new JCheckBox("Alpha:");
	/**
	 * The alpha range is 0 to 255. 255 is also what the spinner shows when the color has no forced
	 * alpha.
	 */
	private final JSpinner alphaSpinner = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));
	private final PaintPanel previewPanel = new PaintPanel(false);

	/**
	 * Set while the controls are filled from setUIColor, so that no change events are fired.
	 */
	private boolean updating = false;

	public UIColorPanel()
	{
		this(null);
	}

	public UIColorPanel(String title)
	{
		super(new GridBagLayout());

		if (title != null)
			setBorder(new CompoundBorder(new TitledBorder(title), new EmptyBorder(0, 10, 10, 10)));

		String[] names = UIColor.getColorStrings();
		// The array is sorted so the combo lists the names alphabetically.
		Arrays.sort(names);
		nameCombo = new JComboBox(names);
		nameCombo.setEditable(true);
		nameCombo.setMaximumRowCount(20);

		previewPanel.setPreferredSize(new Dimension(60, 40));
		previewPanel.setMinimumSize(new Dimension(60, 40));

		add(new JLabel("Name:"),	new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(nameCombo,				new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(tintCheck,				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(tintSpinner,			new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(alphaCheck,				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(alphaSpinner,			new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(previewPanel,			new GridBagConstraints(2, 1, 1, 2, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// Takes the height left over, so the controls stay at the top.
		add(Box.createGlue(),		new GridBagConstraints(0, 3, 3, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// This runs before any listener is attached, so the starting color fires no PROP_NAME
		// event.
		setUIColor(new UIColor("control"));

		ItemListener il = new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// The combo also reports the deselected name; only the new selection counts.
				if (e.getSource() != nameCombo || e.getStateChange() == ItemEvent.SELECTED)
					colorChanged();
			}
		};
		nameCombo.addItemListener(il);
		tintCheck.addItemListener(il);
		alphaCheck.addItemListener(il);

		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				colorChanged();
			}
		};
		tintSpinner.addChangeListener(cl);
		alphaSpinner.addChangeListener(cl);
	}

	private void colorChanged()
	{
		// This runs before the updating check, so the spinners follow their check boxes even while
		// setUIColor fills the controls.
		updateEnabled();
		if (updating)
			return;

		previewPanel.setPaint(getUIColor());
		firePropertyChange(PROP_NAME, null, null);
	}

	private void updateEnabled()
	{
		boolean en = isEnabled();
		nameCombo.setEnabled(en);
		tintCheck.setEnabled(en);
		// A spinner is enabled only when the panel is enabled and its check box is ticked.
		tintSpinner.setEnabled(en && tintCheck.isSelected());
		alphaCheck.setEnabled(en);
		alphaSpinner.setEnabled(en && alphaCheck.isSelected());
		previewPanel.setEnabled(en);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateEnabled();
	}

	/**
	 * Shows the color. A null color leaves the panel as it is.
	 */
	public void setUIColor(UIColor color)
	{
		if (color == null)
			return;

		// Setting the combo, check boxes and spinners below calls their listeners. The flag makes
		// colorChanged skip the preview and the event, so setUIColor never fires PROP_NAME.
		updating = true;
		try {
			nameCombo.setSelectedItem(color.getColorName());

			Float tint = color.getTint();
			tintCheck.setSelected(tint != null);
			// With no tint the spinner is reset to 0, so ticking the box later starts from an
			// unchanged color.
			tintSpinner.setValue(tint != null ? tint : new Float(0));

			Integer alpha = color.getForcedAlpha();
			alphaCheck.setSelected(alpha != null);
			alphaSpinner.setValue(alpha != null ? alpha : new Integer(255));
		} finally {
			updating = false;
		}
		// Called here as well because setting a control to the value it already has fires no
		// listener.
		updateEnabled();
		// The preview shows the given color itself, not one rebuilt from the controls.
		previewPanel.setPaint(color);
	}

	/**
	 * Returns a new UIColor built from the controls. An unchecked tint or alpha is null.
	 */
	public UIColor getUIColor()
	{
		Object name = nameCombo.getSelectedItem();
		Float tint = tintCheck.isSelected() ? (Float) tintSpinner.getValue() : null;
		Integer alpha = alphaCheck.isSelected() ? (Integer) alphaSpinner.getValue() : null;

		// A null selection falls back to "control", the same name the constructor starts with.
		return new UIColor(name != null ? name.toString() : "control", tint, alpha);
	}
}
