package com.solterio.demo.demoapp;

import com.solterio.calendar.DatePicker;
import com.solterio.calendar.ThemeDatePicker;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.spinner.ComboDateSpinner;
import com.solterio.calendar.spinner.DateSpinnerGroup;
import com.solterio.calendar.spinner.SlimDateSpinner;
import com.solterio.theme.Themes;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The "Components" tab. Shows the date components of the library in one panel: a date picker, slim date
 * spinners for the date and the time, a combo date spinner and a plain Swing <code>JSpinner</code>. The
 * spinners are joined by a {@link DateSpinnerGroup}, so they always show the same date, and the group
 * shows the month of that date in a calendar. The date picker and the month calendar select the date of
 * the group and follow it.
 */
public class DemoComponentsPanel extends JPanel
{
	/**
	 * Both contexts are loaded from the same theme resource under separate keys, one for the
	 * picker and one for the month calendar.
	 */
	public static final String PICKER_CONTEXT = "componentsPickerCtx";
	public static final String MONTH_CONTEXT = "componentsMonthCtx";

	private final DatePicker datePicker;
	private final SlimDateSpinner dateSpinner;
	private final SlimDateSpinner timeSpinner;
	private final ComboDateSpinner comboSpinner;
	private final JSpinner swingSpinner;
	/**
	 * Created with the field, so it exists before the constructor connects the spinners to it.
	 */
	private final DateSpinnerGroup spinnerGroup = new DateSpinnerGroup();
	private final ThemeDateAreaContainer monthContainer;
	private final JLabel dateLabel = new JLabel(" ");

	/**
	 * Formats the "Selected:" label in the default locale, with a full date and a short time.
	 */
	private final DateFormat labelFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);

	/** Set while the picker and the month calendar are given the date of the group, so their selection
	 * events aren't sent back. */
	private boolean updatingPicker = false;

	public DemoComponentsPanel()
	{
		super(new BorderLayout());

		// The themes are loaded before the components below that are built with these context
		// keys.
		loadTheme("/resources/themes/TvDayDatePicker.tme", PICKER_CONTEXT);
		loadTheme("/resources/themes/TvDayDatePicker.tme", MONTH_CONTEXT);

		datePicker = new ThemeDatePicker(PICKER_CONTEXT);

		dateSpinner = new SlimDateSpinner(SlimDateSpinner.TYPE_SLIM_ARROWS_SEPARATE_SIDES, Calendar.DAY_OF_YEAR, new SimpleDateFormat("EEE, d MMM yyyy"));
		timeSpinner = new SlimDateSpinner(SlimDateSpinner.TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER, Calendar.MINUTE, new SimpleDateFormat("HH:mm"));
		comboSpinner = new ComboDateSpinner(Calendar.DAY_OF_YEAR, new SimpleDateFormat("yyyy-MM-dd"));

		// Null start and end leave the model unbounded. The initial value is the current time.
		swingSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
		swingSpinner.setEditor(new JSpinner.DateEditor(swingSpinner, "d MMMM yyyy HH:mm"));

		monthContainer = new ThemeDateAreaContainer(MONTH_CONTEXT);
		monthContainer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

		// The three library spinners join through their own connector, while the plain JSpinner is
		// added to the group directly.
		dateSpinner.setDateGroupConnector(spinnerGroup);
		timeSpinner.setDateGroupConnector(spinnerGroup);
		comboSpinner.setDateGroupConnector(spinnerGroup);
		spinnerGroup.addSpinner(swingSpinner);

		// The month calendar shows the month of the group's date.
		spinnerGroup.setBoundaryType(42);
		spinnerGroup.setConnectedDateArea(monthContainer);

		spinnerGroup.addDateChangeListener(new DateChangeListener() {
			public void dateRangeChanged(DateChangeEvent e)
			{
				groupDateChanged();
			}
		});

		// Shared by the picker and the month calendar. It drops events of other types, null ranges
		// and events raised while groupDateChanged is pushing the group date. Without the flag
		// check, a selection would be sent back to the group.
		DateChangeListener selectionListener = new DateChangeListener() {
			public void dateRangeChanged(DateChangeEvent e)
			{
				if (e.getType() == 2 && !updatingPicker && e.getNewRange() != null)
					pickerDateChanged(e.getNewRange());
			}
		};
		datePicker.getDateArea().addDateChangeListener(selectionListener, false);
		monthContainer.getDateArea().addDateChangeListener(selectionListener, false);

		buildLayout();
		// Runs once so the label, the picker and the month calendar show the group's starting date
		// before any change.
		groupDateChanged();
	}

	private void buildLayout()
	{
		JPanel compPanel = new JPanel(new GridBagLayout());
		Font titleFont = new Font("SansSerif", Font.BOLD, 12);

		int row = 0;
		addRow(compPanel, row++, "Date Picker:", datePicker);
		addRow(compPanel, row++, "Date Spinner:", dateSpinner);
		addRow(compPanel, row++, "Time Spinner:", timeSpinner);
		addRow(compPanel, row++, "Date Combo:", comboSpinner);
		addRow(compPanel, row++, "Swing JSpinner:", swingSpinner);

		JLabel selLabel = new JLabel("Selected:");
		selLabel.setFont(titleFont);
		addRow(compPanel, row++, selLabel, dateLabel);

		// Spans both columns. Its weighty of 1 takes all spare height, so the rows above stay
		// packed at the top.
		GridBagConstraints c = new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0);
		compPanel.add(new JLabel("<html>All spinners are joined in a date spinner group and the month<br>calendar to the right follows the date of the group.</html>"), c);

		JPanel monthPanel = new JPanel(new BorderLayout(0, 5));
		JLabel monthLabel = new JLabel("Month of the selected date (click a day to select it)");
		monthLabel.setFont(titleFont);
		monthPanel.add(monthLabel, BorderLayout.NORTH);
		monthPanel.add(monthContainer, BorderLayout.CENTER);

		JPanel center = new JPanel(new BorderLayout(15, 0));
		center.add(compPanel, BorderLayout.WEST);
		center.add(monthPanel, BorderLayout.CENTER);

		setBorder(new EmptyBorder(10, 10, 10, 10));
		add(center, BorderLayout.CENTER);
	}

	private static void addRow(JPanel panel, int row, String label, JComponent comp)
	{
		addRow(panel, row, new JLabel(label), comp);
	}

	/**
	 * The label column keeps its width. The component column gets all extra width and stretches
	 * its component.
	 */
	private static void addRow(JPanel panel, int row, JLabel label, JComponent comp)
	{
		Insets insets = new Insets(4, 0, 4, 8);
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		panel.add(comp, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
	}

	/**
	 * The stream is closed in finally whether or not loading succeeds. An IOException is only
	 * printed, so the panel is still built without that theme.
	 */
	private void loadTheme(String resource, String context)
	{
		InputStream is = getClass().getResourceAsStream(resource);
		try {
			Themes.loadTheme(is, context, true, true);
		} catch (IOException e) {
			System.out.println("Theme '" + resource + "' could not be loaded: " + e.getMessage());
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {}
		}
	}

	/** The picker or the month calendar selected a day: the group takes that day, with the time of day
	 * the group had.
	 */
	private void pickerDateChanged(ImmutableDateRange range)
	{
		Calendar groupCal = Calendar.getInstance();
		groupCal.setTime(spinnerGroup.getDate());

		// Example: a day picked while the group shows 14:35 becomes 14:35 on that day. Seconds and
		// milliseconds stay those of the range start.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(range.getStartMillis());
		cal.set(Calendar.HOUR_OF_DAY, groupCal.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, groupCal.get(Calendar.MINUTE));

		spinnerGroup.setDate(cal.getTime());
	}

	/** The group has a new date: the label shows it and the picker and the month calendar select its day.
	 */
	private void groupDateChanged()
	{
		Date date = spinnerGroup.getDate();
		dateLabel.setText(labelFormat.format(date));

		// The flag is set only during the two calls below. The finally block clears it even if one
		// of them throws, or every later selection would be ignored.
		updatingPicker = true;
		try {
			// The same one-unit range, starting at the group date, is given to both the picker and
			// the month calendar.
			DateRange day = new DateRange(date.getTime(), 44, 1, null, null);
			datePicker.setSelectedRange(day);
			monthContainer.getDateArea().setDateRangeSelection(day, 2, true);
		} finally {
			updatingPicker = false;
		}
	}
}
