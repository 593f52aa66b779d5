package com.solterio.calendar;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateFormatList;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

/**	A DatePicker that takes its look and feel from a Theme. If the theme has
 *  "Generic/autoReloadFromTheme" set, the picker listens to the theme and updates
 *  itself every time a theme property changes. This ensures that properties
 *  like colors, fonts, sizes, borders, localizations etc can be updated
 *  without changing the class.
 *  <p>
 *  The theme used is the one for the context returned from <code>getThemeContext()</code>.
 *  This context can be changed at anytime using <code>setThemeContext(...)</code>.
 *
 *	@see DatePicker
 *	@see Theme
 */
public class ThemeDatePicker extends DatePicker implements PropertyChangeListener
{
	private String themeContext;

	/**	Creates a picker that uses the default theme context.
	 */
	public ThemeDatePicker()
	{
		// A null context selects the default theme context.
		this(null);
	}

	public ThemeDatePicker(String themeContext)
	{
		this.themeContext = themeContext;
		((ThemeDateAreaContainer)getDateAreaContainer()).setThemeContext(themeContext);
		// Reads every property and registers for theme changes right away, so a new picker already
		// matches its theme.
		updateFromTheme();
	}

	// Returns the theme context used.
	public String getThemeContext()
	{
		return themeContext;
	}

	public void setThemeContext(String themeContext)
	{
		// Setting the same context again does nothing, which avoids reloading and rebuilding the
		// popup.
		if(MigUtil.equals(this.themeContext, themeContext) == true)
			return;
		
		// Unregister from the old context's theme before switching, or this picker would keep
		// receiving and reacting to its changes.
		Theme.removePropertyChangeListener(this.themeContext, this);
		this.themeContext = themeContext;
		((ThemeDateAreaContainer)getDateAreaContainer()).setThemeContext(themeContext);
		updateFromTheme();
		// The popup was built with the old theme's settings, so it is discarded and rebuilt on the
		// next open.
		destroyPopup();
		revalidate();
		repaint();
	}

	/**	Reads the properties of this picker from the current theme and
	 *  registers or unregisters this picker as a listener on the theme.
	 */
	public void updateFromTheme()
	{
		CalendarTheme theme = (CalendarTheme) Themes.getTheme(themeContext);

		// Registration follows the theme flag on every reload, so turning
		// "Generic/autoReloadFromTheme" off in the theme also stops further updates.
		if(theme.getBool("Generic/autoReloadFromTheme") == true)
			theme.addPropertyChangeListener(this, true);
		else
			Theme.removePropertyChangeListener(themeContext, this);

		setPopupBorder(theme.getBorder("Combo/Popup/border"));
		setMinimumPopupSize(theme.getDimension("Combo/Popup/Size/min"));
		setPreferredPopupSize(theme.getDimension("Combo/Popup/Size/preferred"));
		setMaximumPopupSize(theme.getDimension("Combo/Popup/Size/max"));
		setNoDateSelectedText(theme.getString("Combo/noDateText"));


		setRangeFormat(40, (DateFormatList) theme.getValue("Combo/DateFormat/yearWeeks"));
		setRangeFormat(41, (DateFormatList) theme.getValue("Combo/DateFormat/yearMonths"));
		setRangeFormat(42, (DateFormatList) theme.getValue("Combo/DateFormat/month"));
		setRangeFormat(43, (DateFormatList) theme.getValue("Combo/DateFormat/week"));
		setRangeFormat(44, (DateFormatList) theme.getValue("Combo/DateFormat/day"));
		setRangeFormat(48, (DateFormatList) theme.getValue("Combo/DateFormat/custom"));

		// Buttons
		setButtonsBorder(theme.getBorder("Combo/Buttons/border"));
		setComboBorder(theme.getBorder("Combo/border"));
		setButtonsContentAreaFilled(theme.getBoolean("Combo/Buttons/contentAreaFilled"));
		// Both spellings are read and the later key is applied last, so "opaque" decides the value
		// when both are set.
		setButtonsOpaque(theme.getBoolean("Combo/Buttons/opaqe"));
		setButtonsOpaque(theme.getBoolean("Combo/Buttons/opaque"));
		setButtonsDividerWidth(theme.getInteger("Combo/Buttons/dividerWidth"));
		setButtonsDividerColor(theme.getColor("Combo/Buttons/dividerColor"));
		setArrowColor(theme.getColor("Combo/Buttons/arrowColor"));
		setArrowShadowColor(theme.getColor("Combo/Buttons/arrowShadowColor"));
		setBigButtonsInsets(theme.getInsets("Combo/Buttons/bigInsets"));
		setLeftRightButtonInsets(theme.getInsets("Combo/Buttons/smallInsets"));
		setDropDownArrowSize(theme.getInteger("Combo/Buttons/dropArrowSize"));
		setLeftRightArrowSize(theme.getInteger("Combo/Buttons/leftRightArrowSize"));
		setHomeArrowSize(theme.getInteger("Combo/Buttons/homeArrowSize"));
		setHomeArrowGap(theme.getInteger("Combo/Buttons/homeArrowGap"));


		// Editor
		setEditorBorder(theme.getBorder("Combo/Editor/border"));
		
		Font font = theme.getFont("Combo/Editor/font");
		// A null font leaves the current font unchanged instead of clearing it.
		if(font != null)
			setFont(font);

		getEditor().setForeground(theme.getColor("Combo/Editor/foreground"));
		Boolean antiAlias = theme.getBoolean("Combo/Editor/antiAlias");
		// Anti-aliasing is on only when the theme value is non-null and true; a missing value
		// gives the hint 2.
		setEditorTextAntiAliasHint(antiAlias != null && antiAlias.booleanValue() == true ? 5 : 2);
		setHideEndDate(theme.getBool("Combo/Editor/hideEndDate"));	

		setDefaultTimeStyle(theme.getInteger("Combo/DateFormat/defaultTimeStyle"));
		setDefaultDateStyle(theme.getInteger("Combo/DateFormat/defaultDateStyle"));

		setRangeAddField(theme.getInteger("Combo/addField"));
		setRangeAddAmount(theme.getInt("Combo/addAmount"));

		setCustomRangeAddField(theme.getInt("Combo/customRangeAddField"));
		setCustomRangeMinType(theme.getInt("Combo/customRangeMinType"));
		setCustomRangeStartPrefix(theme.getString("Combo/DateFormat/CustomPrefix/start"));
		setCustomRangeEndPrefix(theme.getString("Combo/DateFormat/CustomPrefix/end"));
		
		setLeftRightButtonsVisible(theme.getBool("Combo/Buttons/showArrows"));
		setHomeButtonVisible(theme.getBool("Combo/Buttons/showHome"));
		setEditorParsingLenient(theme.getBool("Combo/Editor/parseLenient"));
	}

	@Override
	protected DateAreaContainer createDateAreaContainer()
	{
		// Called while the superclass is being constructed, before the constructor body assigns
		// the field, so the context passed here may still be null.
		ThemeDateArea dateArea = new ThemeDateArea(themeContext);
		return new ThemeDateAreaContainer(dateArea);
	}

	/**
	 * @return Returns the locale of the theme for the current theme context.
	 * @see com.solterio.calendar.theme.CalendarTheme#getLocale()
	 */
	@Override
	public Locale getLocale()
	{
		// The locale comes from the theme of the current context, so it changes when the context
		// changes.
		return ((CalendarTheme) Themes.getTheme(themeContext)).getLocale();
	}
	
	//------------------------------------------------------------------------
	//-- PropertyChangeListener stuff ----------------------------------------
	//------------------------------------------------------------------------

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Only events from the theme of the current context trigger a reload; events from a theme
		// left behind by a context change are ignored.
		if(event.getSource() == Themes.getTheme(themeContext))
		{
			updateFromTheme();
			// After a reload the same steps as a context change run, so the popup and layout pick
			// up the new values.
			destroyPopup();
			revalidate();
			repaint();
		}
	}
	
}
