/*
 * Builds an editor for a date pattern string, optionally paired with a range type combo, and shows
 * a live example of the pattern applied to the current time. Every edit route (typed key, Enter,
 * focus loss, programmatic set) goes through updatePreview, which both validates the text and
 * records it as lastValidPattern on success. Change events carry null old and new values, so
 * listeners read the result back through getDateFormatList and getRangeType. The combo is
 * optional, and every method touching it checks for null first.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.NameValuePair;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * A panel that enables the user to edit a calendar date / time format.
 * <p/>
 * The panel is not directly concerned with <code>SimpleDateFormat</code>, but with
 * a <code>DateFormatList</code> that contains one or more pattern formats.
 * <p/>
 * Use the <code>"DateFormat"</code> property for listening for changes.
 */
@SuppressWarnings("unchecked")
public class DateFormatPanel extends JPanel
{

	public static final String PROP_NAME = "DateFormat";

	JPanel controlPanel = new JPanel(new GridBagLayout());
	JComboBox rangeTypeCombo = null;
	JTextField patternField;
	JPanel examplePanel = new JPanel(new GridBagLayout());
	JLabel exampleLabel = new JLabel("<Example shown here>");
	JButton patternInfoButton = new JButton("Pattern Info...");

	/**
	 * Text of the most recent pattern that formatted without error; focus loss falls back to it
	 * when the field holds an invalid pattern. It starts as null, so the field built from it
	 * starts empty.
	 */
	private String lastValidPattern;

	public DateFormatPanel(boolean isRangeTypeEnabled)
	{
		super(new GridBagLayout());

		// Without range types the combo stays null and the pattern row starts at grid column 2;
		// GridBagLayout gives the empty columns no width.
		if (isRangeTypeEnabled)
		{
			rangeTypeCombo = new JComboBox(DateRange.DATE_RANGES_CUSTOM);
			rangeTypeCombo.setSelectedItem(DateRangeI.DAY_NVP);
		}
		patternField = new JTextField(lastValidPattern);
		patternField.setFont(new Font("monospaced", Font.PLAIN, 12));

		exampleLabel.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, Color.GRAY), new EmptyBorder(2, 2, 2, 2)));

		if (rangeTypeCombo != null)
		{
			controlPanel.add(new JLabel("Range Type:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(rangeTypeCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 20), 0, 0));
		}
		controlPanel.add(new JLabel("Pattern:"), new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		controlPanel.add(patternField, new GridBagConstraints(3, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));

		examplePanel.add(exampleLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		examplePanel.add(patternInfoButton, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));

		add(controlPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
		add(examplePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));

		// Runs before any listener is attached, so the initial preview fires no change event.
		updatePreview();

		patternField.addKeyListener(new DateFormatKeyListener(this));

		patternInfoButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JOptionPane.showMessageDialog(DateFormatPanel.this, getPatternInfo());
			}
		});
		patternField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Enter publishes a valid pattern, while an invalid one keeps the caret in the
				// field for correction.
				if (refreshPreview())
					fireDateFormatChanged(PROP_NAME, null, null);
				else
					patternField.requestFocus();
			}
		});
		patternField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Leaving the field with a bad pattern beeps and reverts to the last valid text;
				// the second refresh redraws that example, and this revert fires no change event.
				if (!refreshPreview())
				{
					Toolkit.getDefaultToolkit().beep();
					patternField.setText(lastValidPattern);
					refreshPreview();
				}
			}
		});
		if (rangeTypeCombo != null)
		{
			// Swing calls itemStateChanged for both the deselected and the newly selected item, so
			// one combo change fires two property events.
			rangeTypeCombo.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					fireDateFormatChanged(PROP_NAME, null, null);
				}
			});
		}
	}

	/**
	 * Parses the field into a DateFormatList and formats the current time; any exception while
	 * doing so shows "Pattern Error!" and leaves lastValidPattern unchanged. For example two
	 * returned values make the label read the first, then "    |    ", then the second; an empty
	 * result shows the placeholder text.
	 */
	private boolean updatePreview()
	{
		boolean hasValidFormat = false;
		try
		{
			DateFormatList dfl = new DateFormatList(patternField.getText());
			String[] vals = dfl.format(null, new Date());
			String descr = "";
			for (int i = 0; i < vals.length; i++)
				descr += vals[i] +  (i < vals.length -1 ? "    |    " : "");

			exampleLabel.setText(descr.length() > 0 ? descr : "<Example shown here>");

			// Recorded only after parsing and formatting both succeeded, so it holds text that
			// produced an example.
			lastValidPattern = patternField.getText();
			hasValidFormat = true;
		}
		catch (Exception e)
		{
			exampleLabel.setText("Pattern Error!");
		}

		return hasValidFormat;
	}

	/** Updates the example and returns whether the current pattern is valid. */
	boolean refreshPreview()
	{
		return updatePreview();
	}

	/**
	 * Package-private so DateFormatKeyListener can fire the panel's change event; both values are
	 * null, so the event is never suppressed as an unchanged value.
	 */
	void fireDateFormatChanged(String propertyName, Object oldValue, Object newValue)
	{
		firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Builds a fresh list from the current field text and converts it to SimpleDateFormat
	 * instances purely as a check, returning null when that throws IllegalArgumentException; other
	 * exceptions reach the caller.
	 */
	public DateFormatList getDateFormatList()
	{
		try
		{
			DateFormatList dfl = new DateFormatList(patternField.getText(), null);
			// Make sure we can make a list out of the patterns
			dfl.toSimpleDateFormats(null);
			return dfl;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public void setDateFormatPattern(DateFormatList pattern)
	{
		// A null list clears the field. The preview is updated directly rather than through the
		// listeners, so setting a pattern fires no change event.
		patternField.setText(pattern != null ? pattern.getPattern() : "");
		updatePreview();
	}

	public int getRangeType()
	{
		// Reads the int value of the selected NameValuePair; without a combo the result is fixed
		// at 48.
		return rangeTypeCombo != null ? ((NameValuePair)rangeTypeCombo.getSelectedItem()).getValueAsInt() : 48;
	}

	public void setRangeType(int rangeType)
	{
		// Does nothing when the panel was built without range types.
		if (rangeTypeCombo != null)
			NameValuePair.selectComboBoxItem(rangeTypeCombo, new Integer(rangeType));
	}

	/**
	 * Builds the HTML help text shown by the "Pattern Info..." button; JOptionPane renders strings
	 * starting with <HTML> as HTML.
	 */
	private String getPatternInfo()
	{
		String html = "<HTML><font name=\"SansSerif\" style=\"font-size: 11pt\"><b>" +
				"<br>Use | (vertical bar) to separate multiple date formats.<b>" +
				"<br><b>If a digit (0-9) is first in a pattern that denotes the max number of characters.</b>" +
				"<br><br><table font name=\"SansSerif\" style=\"font-size: 11pt\" border=0 cellspacing=3 cellpadding=2>" +
				"<tr><th align=left>Letter<th align=left>Date or Time Component<th align=left>Presentation" +
				"<th align=left>Examples" +
				"<tr><td><code>G</code><td>Era designator<td>Text<td><code>AD</code>" +
				"<tr><td><code>y</code><td>Year<td>Number<td><code>1996</code>; <code>96</code>" +
				"<tr><td><code>M</code><td>Month in year<td>Number<td><code>July</code>; <code>Jul</code>; <code>07</code>" +
				"<tr><td><code>w</code><td>Week in year<td>Number<td><code>27</code>" +
				"<tr><td><code>W</code><td>Week in month<td>Number<td><code>2</code>" +
				"<tr><td><code>D</code><td>Day in year<td>Number<td><code>189</code>" +
				"<tr><td><code>d</code><td>Day in month<td>Number<td><code>10</code>" +
				"<tr><td><code>F</code><td>Day of week in month<td>Number</a><td><code>2</code>" +
				"<tr><td><code>E</code><td>Day in week<td>Text<td><code>Tuesday</code>; <code>Tue</code>" +
				"<tr><td><code>a</code><td>Am/pm marker<td>Text<td><code>PM</code>" +
				"<tr><td><code>H</code><td>Hour in day (0-23)<td>Number<td><code>0</code>" +
				"<tr><td><code>k</code><td>Hour in day (1-24)<td>Number<td><code>24</code>" +
				"<tr><td><code>K</code><td>Hour in am/pm (0-11)<td>Number<td><code>0</code>" +
				"<tr><td><code>h</code><td>Hour in am/pm (1-12)<td>Number<td><code>12</code>" +
				"<tr><td><code>m</code><td>Minute in hour<td>Number<td><code>30</code>" +
				"<tr><td><code>s</code><td>Second in minute<td>Number<td><code>55</code>" +
				"<tr><td><code>S</code><td>Millisecond<td>Number<td><code>978</code>" +
				"<tr><td><code>z</code><td>Time zone<td>General time zone<td><code>Pacific Standard Time</code>; <code>PST</code>; <code>GMT-08:00</code></table>" +
		"<tr><td><code>Z</code><td>Time zone<td>RFC 822 time zone<td><code>-0800</code>" +
				"<br><br><font name=\"SansSerif\" style=\"font-size: 12pt\"><b>NOTE! Only Numbers are editable in a combobox !</b>";

		return html;
	}

}
