/*
 * Places a ThemeDateArea in a DateAreaContainer and builds its side headers, corner background
 * panels and date-area decorators from the same theme context. The constructor strips the area's
 * existing decorators, builds the headers and decorators, and then registers for theme events when
 * auto-reload is enabled. propertyChange rebuilds the headers for Headers/ keys, the decorators
 * for Decorators/ keys, and both for multiKey, then re-evaluates its listener registration. The
 * context itself is stored on the date area, so setThemeContext switches the area first and then
 * rebuilds the container.
 */
package com.solterio.calendar.datearea;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.decorators.DateSeparatorDecorator;
import com.solterio.calendar.decorators.EvenFieldFillDecorator;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.HeaderAShapeGridDecorator;
import com.solterio.calendar.decorators.ImageDecorator;
import com.solterio.calendar.decorators.NoFitShapeDecorator;
import com.solterio.calendar.decorators.OccupiedDecorator;
import com.solterio.calendar.decorators.ThemeCellLabelDecorator;
import com.solterio.calendar.decorators.ThemeSelectionGridDecorator;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.BackgroundPanel;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class ThemeDateAreaContainer extends DateAreaContainer implements PropertyChangeListener
{
	/**
	 * Holds exactly the decorators this container installed, so a rebuild can remove these from
	 * the date area without touching any others.
	 */
	private final ArrayList decorators = new ArrayList();
	/**
	 * Corner background panels indexed like CORNERS; an entry is null where the theme gives no
	 * background. They are kept so a rebuild can remove them before adding new ones.
	 */
	private final JComponent[] cornerPanels = new JComponent[4];

	public ThemeDateAreaContainer()
	{
		this((String)null);
	}

	public ThemeDateAreaContainer(String themeContext)
	{
		this(new ThemeDateArea(themeContext));
	}

	public ThemeDateAreaContainer(ThemeDateArea dateArea)
	{
		super(dateArea);

		// Clears all decorators the area already has, so only the theme-driven set built below is
		// installed.
		dateArea.removeDecorators();

		setHeaders();
		setAutoDecorators();

		registerWithTheme();
	}

	public String getThemeContext()
	{
		return ((ThemeDateArea)getDateArea()).getThemeContext();
	}

	/**
	 * The container's listener is removed from the old theme before the area switches; the area's
	 * own setThemeContext reloads the area, and then this container re-registers and rebuilds its
	 * headers and decorators.
	 */
	public void setThemeContext(String themeContext)
	{
		String oldC = getThemeContext();
		if (MigUtil.equals(oldC, themeContext))
			return;

		Theme.removePropertyChangeListener(oldC, this);
		((ThemeDateArea)getDateArea()).setThemeContext(themeContext);

		registerWithTheme();
		recreateAll();
	}

	public void recreateAll()
	{
		setHeaders();
		setAutoDecorators();

		revalidate();
		repaint();
	}

	/**
	 * Adds or removes this container as a listener according to the theme's autoReloadFromTheme
	 * flag.
	 */
	protected void registerWithTheme()
	{
		String context = getThemeContext();
		Theme theme = Themes.getTheme(context);
		if (theme.getBool("Generic/autoReloadFromTheme")) {
			theme.addPropertyChangeListener(this, true);
		} else {
			Theme.removePropertyChangeListener(context, this);
		}
	}

	/**
	 * For each side, builds a DateGridHeader when the theme lists cell decoration rows, and
	 * otherwise clears that header. The expandToCorner value is used as an index into SIDES[i] to
	 * pick the placement in both cases.
	 */
	protected void setHeaders()
	{
		ThemeDateArea da = (ThemeDateArea)getDateArea();
		CalendarTheme theme = (CalendarTheme)Themes.getTheme(getThemeContext());

		for (int i = 0; i < SIDES.length; i++) {
			String baseKR = "Headers/" + CalendarTheme.N_W_S_E_SUB_FOLDER_KEYS[i];
			String key = baseKR + "CellDecorationRows#";

			List<CellDecorationRow> decorationRows = theme.getList(key, true);
			int extraLevel = theme.getInt(baseKR + "expandToCorner");

			if (decorationRows != null && decorationRows.size() != 0) {
				CellDecorationRow[] decRows = (CellDecorationRow[])decorationRows.toArray(new CellDecorationRow[decorationRows.size()]);

				String profKey = baseKR + "GridLines/PrimaryDim#";
				List<GridLineRepetition> glDimX = theme.getList(profKey, true);
				profKey = baseKR + "GridLines/SecondaryDim#";
				List<GridLineRepetition> glDimY = theme.getList(profKey, true);

				DefaultGridLineProvider dimXLines = new DefaultGridLineProvider((GridLineRepetition[])glDimX.toArray(new GridLineRepetition[glDimX.size()]));
				DefaultGridLineProvider dimYLines = new DefaultGridLineProvider((GridLineRepetition[])glDimY.toArray(new GridLineRepetition[glDimY.size()]));

				Integer labelRot = theme.getInteger(baseKR + "labelRotation");

				// Rotation defaults to 1 when the key is absent; the antiAlias flag chooses
				// between the two mode values passed to the spec.
				int labelRotOrient = labelRot != null ? labelRot : 1;
				int aModeC = theme.getBool(baseKR + "antiAlias") ? 9 : 1;
				HeaderDecorationSpec decorationSpec = new HeaderDecorationSpec(decRows, labelRotOrient, aModeC);

				GridLineSpecification gls = new GridLineSpecification(dimXLines, dimYLines);

				DateGridHeader gridHead = new DateGridHeader(da, gls, decorationSpec.getRangeTypes(), decorationSpec.getSizes(), i + 1);
				gridHead.setMouseOverEffectsEnabled(decorationSpec.hasMouseEffects());

				// The header gets a label decorator in layer 150 and a grid line decorator in
				// layer 100, with the same 9999 maximum line width used as the default below.
				gridHead.addDecorator(new HeaderAShapeGridDecorator(gridHead, 150, decorationSpec, theme.getLocale()));
				gridHead.addDecorator(new GridLineDecorator(gridHead, 100, 9999));
				Paint bg = theme.getPaint(baseKR + "background");
				gridHead.setBackgroundPaint(bg);

				setHeader(gridHead, SIDES[i][extraLevel]);
			} else {
				setHeader(null, SIDES[i][extraLevel]);
			}
		}

		// The old corner panel is removed first so repeated rebuilds do not stack panels; a new
		// one is added only when the theme defines a background paint.
		for (int i = 0; i < CORNERS.length; i++) {
			if (cornerPanels[i] != null)
				remove(cornerPanels[i]);

			Paint bg = theme.getPaint("Headers/Corners/" + CalendarTheme.CORNER_SUB_FOLDER_KEYS[i] + "background");
			if (bg != null) {
				BackgroundPanel bgPanel = new BackgroundPanel();
				bgPanel.setBackgroundPaint(bg);
				addComponent(bgPanel, CORNERS[i]);
				cornerPanels[i] = bgPanel;
			} else {
				cornerPanels[i] = null;
			}
		}
	}

	/**
	 * Removes the decorators from the previous build, then appends one decorator per group whose
	 * installInLayer key is set and whose required values are non-null. For example, Dividers with
	 * installInLayer 3 but no foreground paint produces no divider. All of them are added to the
	 * area together at the end.
	 */
	protected void setAutoDecorators()
	{
		ThemeDateArea da = (ThemeDateArea)getDateArea();
		String context = getThemeContext();
		CalendarTheme theme = (CalendarTheme)Themes.getTheme(context);

		da.removeDecorators(decorators);
		decorators.clear();

		Integer layer;

		layer = theme.getInteger("Decorators/Image/installInLayer");
		if (layer != null) {
			PlaceRect bounds = theme.getPlaceRect("Decorators/Image/bounds");
			XtdImage image = (XtdImage)theme.getValue("Decorators/Image/image");

			if (bounds != null && image != null) {
				boolean repeat = theme.getBool("Decorators/Image/repeat");
				decorators.add(new ImageDecorator(layer, image, bounds, repeat));
			}
		}

		layer = theme.getInteger("Decorators/Dividers/installInLayer");
		if (layer != null) {
			Integer rangeType = theme.getInteger("Decorators/Dividers/rangeType");
			Paint divPaint = theme.getPaint("Decorators/Dividers/foreground");

			if (rangeType != null && divPaint != null) {
				Integer l = theme.getInteger("Decorators/Dividers/maxPaintWidth");
				// Without a configured maximum, lines may be painted up to 9999 wide.
				int maxLineWidth = l != null ? l.intValue() : 9999;

				decorators.add(new DateSeparatorDecorator(da, layer, rangeType, divPaint, maxLineWidth));
			}
		}

		layer = theme.getInteger("Decorators/CellLabel/installInLayer");
		if (layer != null) {
			decorators.add(new ThemeCellLabelDecorator(da, layer, context));
		}

		layer = theme.getInteger("Decorators/Selection/installInLayer");
		if (layer != null) {
			decorators.add(new ThemeSelectionGridDecorator(da, layer, context));
		}

		layer = theme.getInteger("Decorators/GridLines/installInLayer");
		if (layer != null) {
			Integer l = theme.getInteger("Decorators/GridLines/maxPaintWidth");
			int maxLineWidth = l != null ? l.intValue() : 9999;

			decorators.add(new GridLineDecorator(da, layer, maxLineWidth));
		}

		layer = theme.getInteger("Decorators/ActivityViews/installInLayer");
		if (layer != null) {
			// These decorators are inner classes of the date area, so they are created through the
			// area instance.
			decorators.add(da.new ActivityViewDecorator(layer));
		}

		layer = theme.getInteger("Decorators/MultiSelectRectangleDecorator/installInLayer");
		if (layer != null) {
			decorators.add(da.new MultiSelectRectangleDecorator(layer));
		}

		layer = theme.getInteger("Decorators/NoFit/installInLayer");
		if (layer != null) {
			RootAShape nfShape = AShapeUtil.createDefaultNoFitShape("NoFitShape");
			decorators.add(new NoFitShapeDecorator(da, layer, nfShape));
		}

		layer = theme.getInteger("Decorators/Occupied/installInLayer");
		if (layer != null) {
			Paint fill = theme.getPaint("Decorators/Occupied/fill");
			Paint notFill = theme.getPaint("Decorators/Occupied/notFill");
			Paint fg = theme.getPaint("Decorators/Occupied/outline");
			PlaceRect margins = theme.getPlaceRect("Decorators/Occupied/bounds");
			boolean mergeOverlap = theme.getBool("Decorators/Occupied/mergeOverlapping");

			Integer roundInt = theme.getInteger("Decorators/Occupied/roundToRange");
			OccupiedDecorator od = new OccupiedDecorator(da, layer, fill, notFill, fg, margins, mergeOverlap);
			// roundInt is passed through as-is, including null when the key is absent.
			od.setRoundToRangeType(roundInt);

			decorators.add(od);
		}

		layer = theme.getInteger("Decorators/EvenFill/installInLayer");
		if (layer != null) {
			Integer rangeType = theme.getInteger("Decorators/EvenFill/rangeType");
			Paint evenP = theme.getPaint("Decorators/EvenFill/paint");

			if (rangeType != null && evenP != null) {
				decorators.add(new EvenFieldFillDecorator(da, layer, rangeType, evenP));
			}
		}

		da.addDecorators(decorators);
	}

	/**
	 * Ignores events from any other source. The date area listens separately and handles grid and
	 * layout keys itself. Calling registerWithTheme afterwards lets a change to
	 * autoReloadFromTheme unsubscribe or resubscribe the container.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getSource() == Themes.getTheme(getThemeContext())) {
			String key = evt.getPropertyName();
			boolean isMultiKey = key.equals("multiKey");
			boolean headerReload = key.startsWith("Headers/");
			boolean reloadConfig = key.startsWith("Decorators/");

			if (headerReload || isMultiKey)
				setHeaders();

			if (reloadConfig || isMultiKey)
				setAutoDecorators();

			if (reloadConfig || headerReload || isMultiKey) {
				revalidate();
				repaint();
			}

			registerWithTheme();
		}
	}
}
