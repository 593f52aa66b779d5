package com.solterio.demo.demoapp;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.demo.AShapeCreator;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Theme &amp; Shape Browser" tab. Lists the themes the demo ships with and the activity shapes of the
 * demo, and applies the chosen theme and shape to a live calendar that shows the activities of the demo's
 * persons.
 * <p>
 * Every theme is loaded into a context of its own (<code>CONTEXT_PREFIX</code> + theme name), so the
 * browser never changes the themes the other tabs use.
 */
public class DemoCalendarBrowserPanel extends JPanel implements ListSelectionListener
{
	public static final String CONTEXT_PREFIX = "browser_";

	/** The theme files under /resources/themes/, without the ".tme" ending. */
	public static final String[] THEME_NAMES = new String[] {
			"DemoAppMainDays", "DemoAppMainWeeks", "DemoAppOverview", "DemoCategory", "TvDayDatePicker"
	};

	/** The names of the shapes, in the order of {@link #createShape(int)}. */
	public static final String[] SHAPE_NAMES = new String[] {
			"Default", "Default Horizontal", "Translucent Horizontal", "Tabbed", "Gantt Bar", "Gantt Folder", "TV Program"
	};

	private final JList themeList;
	private final JList shapeList = new JList(SHAPE_NAMES);
	private final JLabel infoLabel = new JLabel(" ");
	private final ThemeDateAreaContainer dateAreaContainer;

	public DemoCalendarBrowserPanel()
	{
		super(new BorderLayout());

		ArrayList<String> loaded = new ArrayList<String>(THEME_NAMES.length);
		for (int i = 0; i < THEME_NAMES.length; i++) {
			if (loadTheme(THEME_NAMES[i]))
				loaded.add(THEME_NAMES[i]);
		}
		// The theme a new CalendarTheme has, so there is something to show even without theme files.
		Themes.setTheme(CONTEXT_PREFIX + "Default", new CalendarTheme());
		loaded.add("Default");

		themeList = new JList(loaded.toArray(new String[loaded.size()]));

		// loaded is never empty, because "Default" is always added last. If no theme file loads,
		// the calendar starts with the plain CalendarTheme.
		dateAreaContainer = new ThemeDateAreaContainer(CONTEXT_PREFIX + loaded.get(0));
		dateAreaContainer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

		DefaultDateArea dateArea = dateAreaContainer.getDateArea();
		dateArea.setActivityViewFilter(createPersonFilter());

		buildLayout();

		// The selections are set before the listeners are added, so no valueChanged call happens
		// here. The shape is applied explicitly below, and the theme context was already given to
		// the container when it was created.
		themeList.setSelectedIndex(0);
		shapeList.setSelectedIndex(0);
		themeList.addListSelectionListener(this);
		shapeList.addListSelectionListener(this);

		applyShape();
		updateInfo();
	}

	private void buildLayout()
	{
		Font titleFont = new Font("SansSerif", Font.BOLD, 12);

		themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		shapeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel listPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		listPanel.add(createListPanel("Themes", themeList, titleFont));
		listPanel.add(createListPanel("Activity Shapes", shapeList, titleFont));
		listPanel.setPreferredSize(new Dimension(170, 100));

		JPanel calendarPanel = new JPanel(new BorderLayout(0, 5));
		infoLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
		calendarPanel.add(infoLabel, BorderLayout.NORTH);
		calendarPanel.add(dateAreaContainer, BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, listPanel, calendarPanel);
		split.setBorder(null);
		// Matches the 170 pixel preferred width of the list panel.
		split.setDividerLocation(170);

		setBorder(new EmptyBorder(5, 5, 5, 5));
		add(split, BorderLayout.CENTER);
	}

	private static JPanel createListPanel(String title, JList list, Font titleFont)
	{
		JPanel panel = new JPanel(new BorderLayout(0, 3));
		JLabel label = new JLabel(title);
		label.setFont(titleFont);
		panel.add(label, BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}

	/** Loads a theme file of the demo into the browser context of it.
	 * @param name The name of the theme file without path and ".tme".
	 * @return If the theme could be loaded.
	 */
	private boolean loadTheme(String name)
	{
		InputStream is = getClass().getResourceAsStream("/resources/themes/" + name + ".tme");
		try {
			Themes.loadTheme(is, CONTEXT_PREFIX + name, true, true);
			return true;
		} catch (IOException e) {
			// A theme that fails to load is only reported here and left out of the theme list.
			System.out.println("Theme '/resources/themes/" + name + ".tme' could not be loaded: " + e.getMessage());
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {}
		}
	}

	/** Only the activities of the demo's persons are shown; other tabs add activities of their own.
	 */
	private static CategoryFilter createPersonFilter()
	{
		ArrayList<Category> persons = new ArrayList<Category>(Demo.personCategoryIds.length);
		for (int i = 0; i < Demo.personCategoryIds.length; i++) {
			Category cat = CategoryDepository.getCategory(Demo.personCategoryIds[i]);
			// Person categories missing from the depository are skipped, so the filter may end up
			// with fewer persons, or with none.
			if (cat != null)
				persons.add(cat);
		}
		return new CategoryFilter("Persons", persons.toArray(new Category[persons.size()]), false, false);
	}

	/** Creates the shape with the index in {@link #SHAPE_NAMES}.
	 * @param index The index.
	 * @return A new shape.
	 */
	public static RootAShape createShape(int index)
	{
		Font ganttFont = new Font("SansSerif", Font.PLAIN, 11);
		// The indexes must follow the order of SHAPE_NAMES. Index 0 and any index outside that
		// array fall through to default.
		switch (index) {
			case 1:
				return AShapeUtil.createDefault(0);
			case 2:
				return AShapeCreator.createTraslucentShapeHorizontal();
			case 3:
				return AShapeCreator.createTabbedShape();
			case 4:
				return AShapeCreator.createGanttRect(new Color(130, 30, 25), ganttFont, Color.WHITE, new java.awt.Insets(-1, -1, 2, 2));
			case 5:
				return AShapeCreator.createGanttFolderShape(new Color(130, 130, 25), ganttFont, Color.WHITE, new java.awt.Insets(-1, -1, 2, 2));
			case 6:
				return DemoTVScedulePanel.createTVProgramShape();
			default:
				return AShapeUtil.createDefault(1);
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while the selection is still changing, so the theme or shape
		// is applied only once per choice.
		if (e.getValueIsAdjusting())
			return;

		if (e.getSource() == themeList) {
			applyTheme();
		} else {
			applyShape();
		}
		updateInfo();
	}

	/** Shows the calendar with the selected theme, over the range the theme starts with.
	 */
	private void applyTheme()
	{
		Object name = themeList.getSelectedValue();
		if (name == null)
			return;

		String context = CONTEXT_PREFIX + name;
		// Re-selecting the current theme would otherwise reset the visible range and rebuild all
		// activity views for nothing.
		if (MigUtil.equals(context, dateAreaContainer.getThemeContext()))
			return;

		dateAreaContainer.setThemeContext(context);

		CalendarTheme theme = (CalendarTheme) Themes.getTheme(context);
		int type = theme.getInt("Startup/VisualRange/rangeType");
		int count = theme.getInt("Startup/VisualRange/count");
		AtRefRangeNumber align = (AtRefRangeNumber) theme.getValue("Startup/VisualRange/align");
		TimeZone tz = (TimeZone) theme.getValue("Generic/timeZone");
		Locale locale = (Locale) theme.getValue("Generic/locale");

		DefaultDateArea dateArea = dateAreaContainer.getDateArea();
		// The range starts from the current time, so each theme switch shows the theme's startup
		// range around now, not the range the user last scrolled to.
		dateArea.setVisibleDateRange(new ImmutableDateRange(System.currentTimeMillis(), type, count, align, tz, locale));
		// Existing activity views are rebuilt for the new context and range.
		dateArea.recreateActivityViews();

		dateAreaContainer.revalidate();
		dateAreaContainer.repaint();
	}

	private void applyShape()
	{
		int index = shapeList.getSelectedIndex();
		if (index < 0)
			return;

		DefaultDateArea dateArea = dateAreaContainer.getDateArea();
		((AShapeRenderer) dateArea.getActivityViewRenderer()).getShapeProvider().setShape(createShape(index), null);
		// Views already created keep their old shape, so they are rebuilt after the new shape is
		// set.
		dateArea.recreateActivityViews();
		dateArea.repaint();
	}

	private void updateInfo()
	{
		Theme theme = Themes.getTheme(dateAreaContainer.getThemeContext());
		Object shapeName = shapeList.getSelectedValue();
		// Some themes do not support activities, so the label explains why no activities are
		// shown.
		boolean activities = theme.getBool("Generic/activitiesSupported");
		infoLabel.setText("Theme: " + theme.getValue("Name") + "      Shape: " + shapeName + (activities ? "" : "      (this theme shows no activities)"));
	}
}
