/*
 * Edits TimeZone values with a combo box that lists every ID from TimeZone.getAvailableIDs in
 * sorted order. Choosing an entry fires an action event that calls the enclosing editor's
 * commitFromComponent. getValue maps the selected ID back to a TimeZone. setValue selects a zone's
 * ID and ignores null, and reset selects the JVM's default zone.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class TimeZoneEditor extends AbstractPropertyEditor
{
	public TimeZoneEditor() throws Throwable
	{
		super(classForName("java.util.TimeZone"), false);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Never <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new TimeZoneEditorComponent();
	}

	private class TimeZoneEditorComponent extends AbstractEditorComponent
	{
		private final JComboBox zoneComboBox;

		private TimeZoneEditorComponent()
		{
			super(new FlowLayout(FlowLayout.LEFT, 5, 5));

			setBorder(new DividerBorder("Time Zone Properties", 0));

			String[] allAvailableTimeZones = TimeZone.getAvailableIDs();
			// Sorting uses String natural order, so IDs are grouped by prefix, with every
			// "America/..." entry placed before every "Europe/..." one.
			Arrays.sort(allAvailableTimeZones);
			zoneComboBox = new JComboBox(allAvailableTimeZones);
			// The combo's width is sized from this prototype string, not measured over every ID in
			// the long list.
			zoneComboBox.setPrototypeDisplayValue("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");

			add(new JLabel("Time Zone:"));
			add(zoneComboBox);

			zoneComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						TimeZoneEditor.this.commitFromComponent();
					}
				});
		}

		public Object getValue()
		{
			// Items are IDs taken from getAvailableIDs, so the lookup resolves the selected string
			// back to that zone.
			return TimeZone.getTimeZone((String) zoneComboBox.getSelectedItem());
		}

		public void setValue(Object value)
		{
			if (value != null) {
				TimeZone timeZone = (TimeZone) value;
				// On a non-editable combo box, an ID that is not in the list leaves the current
				// selection unchanged.
				zoneComboBox.setSelectedItem(timeZone.getID());
			}
		}

		public void resetEditorComponent()
		{
			// Reset does not clear the box. It selects the JVM's default time zone.
			setValue(TimeZone.getDefault());
		}
	}

	/** Loads a class by name, turning a missing class into an error. */
	static Class classForName(String s) throws Throwable {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

	}
}
