package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing a DefaultRepetition: the offset, the interval and the optional start and end
 * index. Every change is fired as the property PROP_NAME with null values, so listeners read the
 * new value with getRepetition.
 */
public class RepetitionPanel extends JPanel
{
	public static final String PROP_NAME = "Repetition";

	/**
	 * Only there when the panel is nullable. Unchecked means that there is no repetition at all.
	 */
	private final JCheckBox enableCheck;
	private final JLabel offsetLabel = new JLabel("Start at:");
	private final JSpinner offsetSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
	private final JCheckBox lastCheck = new JCheckBox("Last only");
	private final JLabel intervalLabel = new JLabel("Repeat every:");
	/**
	 * The interval is used as a divisor by DefaultRepetition, so it starts at 1.
	 */
	private final JSpinner intervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
	private final JCheckBox onceCheck = new JCheckBox("Once");
	private final AtSizeValuePanel indexPanel;

	/**
	 * Set while the controls are filled from setRepetition, so that no change events are fired.
	 */
	private boolean updating = false;

	/**
	 * @param nullable If true a check box lets the user turn the repetition off, and then
	 * getRepetition returns null.
	 */
	public RepetitionPanel(boolean nullable)
	{
		super(new GridBagLayout());

		// Starts checked, so a nullable panel shows an active repetition unless setRepetition is
		// given null.
		enableCheck = nullable ? new JCheckBox("Use repetition", true) : null;

		// The index rows can be switched off one by one; an unchecked row gives a null index.
		indexPanel = new AtSizeValuePanel(new String[] {"Start Index:", "End Index:"},
				new Class[] {AtStart.class, AtEnd.class, AtFraction.class, AtFixed.class}, 5, true, false, true);

		int row = 0;
		// row++ moves the later rows down by one only when the check box is present.
		if (enableCheck != null)
			add(enableCheck, new GridBagConstraints(0, row++, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		add(offsetLabel,		new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(offsetSpinner,		new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// Weight 1 on column 2 takes the spare width and keeps the labels and spinners packed at
		// the left.
		add(lastCheck,			new GridBagConstraints(2, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(intervalLabel,		new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(intervalSpinner,	new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(onceCheck,			new GridBagConstraints(2, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(indexPanel,			new GridBagConstraints(0, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// Runs before any listener is attached, so building the panel fires no Repetition event.
		setRepetition(new DefaultRepetition());

		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				fireRepetitionChanged();
			}
		};
		offsetSpinner.addChangeListener(cl);
		intervalSpinner.addChangeListener(cl);

		ItemListener il = new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// A check box change also switches its spinner on or off, so enabling is refreshed
				// before the event goes out.
				updateEnabled();
				fireRepetitionChanged();
			}
		};
		lastCheck.addItemListener(il);
		onceCheck.addItemListener(il);
		if (enableCheck != null)
			enableCheck.addItemListener(il);

		indexPanel.addPropertyChangeListener(AtSizeValuePanel.PROP_NAME, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				fireRepetitionChanged();
			}
		});
	}

	private void fireRepetitionChanged()
	{
		if (updating == false)
			firePropertyChange(PROP_NAME, null, null);
	}

	private void updateEnabled()
	{
		// enableCheck is left out here, because disabling it would stop the user from turning the
		// repetition back on. setEnabled switches it instead.
		boolean en = isEnabled() && (enableCheck == null || enableCheck.isSelected());
		offsetLabel.setEnabled(en);
		// "Last only" decides the offset by itself, so the spinner is off while it is checked.
		offsetSpinner.setEnabled(en && lastCheck.isSelected() == false);
		lastCheck.setEnabled(en);
		intervalLabel.setEnabled(en);
		intervalSpinner.setEnabled(en && onceCheck.isSelected() == false);
		onceCheck.setEnabled(en);
		indexPanel.setEnabled(en);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (enableCheck != null)
			enableCheck.setEnabled(enabled);
		updateEnabled();
	}

	/**
	 * Shows the repetition. null turns the panel off if it is nullable, otherwise it shows the
	 * default repetition (offset 0, interval 1).
	 */
	public void setRepetition(DefaultRepetition rep)
	{
		// Filling the controls fires change and item events, and none are passed on while updating
		// is set. The finally block clears the flag even if a setter throws.
		updating = true;
		try {
			if (enableCheck != null)
				enableCheck.setSelected(rep != null);

			if (rep == null)
				rep = new DefaultRepetition();

			boolean last = rep.getOffset() == DefaultRepetition.OFFSET_LAST;
			lastCheck.setSelected(last);
			// While "Last only" is checked the spinner keeps its old value, so unchecking it
			// brings back the previous offset.
			if (last == false)
				offsetSpinner.setValue(new Integer(rep.getOffset()));

			boolean once = rep.getInterval() == DefaultRepetition.INTERVAL_ONCE;
			onceCheck.setSelected(once);
			if (once == false)
				intervalSpinner.setValue(new Integer(Math.max(1, rep.getInterval())));

			indexPanel.setAtSizeValue(0, rep.getStartIndex());
			indexPanel.setAtSizeValue(1, rep.getEndIndex());
		} finally {
			updating = false;
		}
		// Runs once after filling, so enabling matches the new check box states.
		updateEnabled();
	}

	/**
	 * Returns a new repetition built from the controls, or null if the panel is nullable and
	 * turned off.
	 */
	public DefaultRepetition getRepetition()
	{
		// An unchecked enable box wins over whatever values the other controls still hold.
		if (enableCheck != null && enableCheck.isSelected() == false)
			return null;

		// A checked box replaces the spinner value with the marker constant, and the spinner value
		// is then ignored.
		int offset = lastCheck.isSelected() ? DefaultRepetition.OFFSET_LAST : ((Integer) offsetSpinner.getValue()).intValue();
		int interval = onceCheck.isSelected() ? DefaultRepetition.INTERVAL_ONCE : ((Integer) intervalSpinner.getValue()).intValue();

		return new DefaultRepetition(offset, interval, indexPanel.getAtSizeValue(0), indexPanel.getAtSizeValue(1));
	}
}
