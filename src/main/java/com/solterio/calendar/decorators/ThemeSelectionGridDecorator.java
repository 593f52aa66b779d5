/*
 * Styles the selection decorator from a theme and restyles it whenever the theme changes.
 * reloadFromTheme fills three parallel arrays of fill paints, strokes and stroke paints, indexed
 * like CalendarTheme.ALL_SEL_SUB_KEYS. It also sets two selection feel flags and repaints the date
 * area. setThemeContext moves the theme listener to another context and reloads.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;

import java.awt.Paint;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ThemeSelectionGridDecorator extends SelectionGridDecorator implements PropertyChangeListener
{
	private String themeContext = null;

	public ThemeSelectionGridDecorator(DateArea da, int zOrder, String themeContext)
	{
		super(da, zOrder);
		this.themeContext = themeContext;

		Theme sT = Themes.getTheme(themeContext);
		sT.addPropertyChangeListener(this, true);

		reloadFromTheme();
	}

	protected void reloadFromTheme()
	{
		final Theme sT = Themes.getTheme(themeContext);

		Paint[] paints = new Paint[CalendarTheme.ALL_SEL_SUB_KEYS.length];
		Stroke[] strokes = new Stroke[paints.length];
		Paint[] strokePaints = new Paint[paints.length];

		// Index i of each array belongs to sub-key i; for example, paints[i] comes from
		// Decorators/Selection/Paint/ followed by that sub-key.
		for (int i = 0; i < CalendarTheme.ALL_SEL_SUB_KEYS.length; i++) {
			String subKey = CalendarTheme.ALL_SEL_SUB_KEYS[i];
			paints[i] = sT.getPaint("Decorators/Selection/Paint/" + subKey);
			strokes[i] = sT.getStroke("Decorators/Selection/Stroke/" + subKey);
			strokePaints[i] = sT.getPaint("Decorators/Selection/StrokePaint/" + subKey);
		}

		setPaints(paints);
		setStrokes(strokes);
		setStrokePaints(strokePaints);

		setShowSelectionWhenSelecting(sT.getBool("Feel/Selection/showSelectedWhenSelecting"));
		setHideWhenNotExactCellDateRange(sT.getBool("Feel/Selection/hideWhenNotExactCellDateRange"));

		DateArea da = getDateArea();
		if (da != null)
			da.getComponent().repaint();
	}

	public void setThemeContext(String ctx)
	{
		// Removes this listener from the old context through Theme's static method before
		// listening to the new one.
		Theme.removePropertyChangeListener(themeContext, this);
		themeContext = ctx;
		Themes.getTheme(themeContext).addPropertyChangeListener(this, true);
		reloadFromTheme();
	}

	public void dispose()
	{
		super.dispose();
		Theme.removePropertyChangeListener(themeContext, this);
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
		String source = pce.getPropertyName();
		// Only a multiKey change or a property under Decorators/Selection/ triggers a reload;
		// other theme properties are ignored.
		if (source != null && ( source.equals("multiKey") || source.startsWith("Decorators/Selection/")))
			reloadFromTheme();
	}

}
