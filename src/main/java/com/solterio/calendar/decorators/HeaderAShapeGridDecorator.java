/*
 * Builds and caches one RootAShape per header label cell. Each holds a background fill, an
 * optional fitted text label, and interactors that override styling. getShapes walks the label
 * rows and, within each, the grid cells, stepping by each cell's merge range so that a merged span
 * gives one shape covering it. Styling and date formats come from the decoration spec row, and
 * null paints, fonts and underline widths fall back to row 0's values. Later calls reuse the
 * cached shapes in the same order and refresh only their bounds, until a locale, time zone or grid
 * change, or dispose, clears the cache.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.FittingTextAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateCellRange;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.DateHeaderGrid;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.header.LabelOverrider;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A decorator for the Default Date Header Grid.
 */
public class HeaderAShapeGridDecorator extends AShapeGridDecorator {

    /**
     * Names that address the background and text sub-shapes; OVERRIDE_PROPERTIES pairs them with
     * attribute keys.
     */
    public static final String BG_SHAPE_NAME = "hasgd_background";
    public static final String TEXT_SHAPE_NAME = "hasgd_text";

    public static final int TYPE_CELL = 0;
    public static final int TYPE_GRIDLINE = 1;

    private final HeaderDecorationSpec decorationSpec;

    private Locale locale = null;
    private TimeZone timeZone = null;    // Extra timeZone that overrides everything

    private RootAShape[] shapeCache = null;

    /**
     * Reference rectangle given to each background FillAShape together with AbsRect.FILL.
     */
    public final Rectangle RECT = new Rectangle(0, 0, 1, 1);

    /**
     * Entry i is the sub-shape name and attribute that the i-th style array in createInteractors
     * overrides. The order is backgrounds, label foregrounds, fonts, underline heights.
     */
    private static final Object[][] OVERRIDE_PROPERTIES = new Object[][] {
        {BG_SHAPE_NAME, AShape.A_PAINT},
        {TEXT_SHAPE_NAME, AShape.A_PAINT},
        {TEXT_SHAPE_NAME, AShape.A_FONT},
        {TEXT_SHAPE_NAME, AShape.A_UNDERLINE_HEIGHT},
    };

    /**
     * Scratch list that is reused and cleared at the start of each createInteractors call.
     */
    private final ArrayList interactors = new ArrayList(OVERRIDE_PROPERTIES.length);
    private static final Object NO_OVERRIDE = LabelOverrider.NO_OVERRIDE;

    public HeaderAShapeGridDecorator(DateGridHeader container, int layer, HeaderDecorationSpec decorator, Locale locale) {
        super(container, layer);
        this.decorationSpec = decorator;
        this.locale = locale;
    }

    public RootAShape[] getShapes() {
        DateGridHeader gc = (DateGridHeader) getGridContainer();
        if(gc == null)
            return new RootAShape[0];

        DateHeaderGrid dateGrid = gc.getDateHeaderGrid();
        if(dateGrid == null)
            return new RootAShape[0];


        boolean startDate = gc.shouldUseStartDate();

        // A vertical primary dim in the DateHeaderGrid means a horizontal grid as seen from this class.
        boolean hGrid = dateGrid.getPrimaryDimension() == 0;

        int rowCount = dateGrid.getLabelRowCount();
        // Cells along the primary dimension: columns for a horizontal grid, rows otherwise.
        GridRow[] gridRows = (hGrid ? dateGrid.getColumns() : dateGrid.getRows());

        ArrayList shapes = new ArrayList(rowCount * gridRows.length);
        int shapeIx = 0;

        DateCellRange mergeRange;

        DateFormatList dfl = null;
        Paint[] paints = null;
        Paint[] tPaints = null;
        Font[] fonts = null;
        Integer[] uLines = null;
        AtRefRangeNumber aX = null;
        AtRefRangeNumber aY = null;

        CellDecorationRow firstDecorator = null;

        for(int labelRow = 0; labelRow < rowCount; labelRow++) {
            CellDecorationRow projection = decorationSpec.getRow(labelRow);
            // Row 0's spec supplies the fallback values for later rows, so the loop must start at
            // row 0.
            if(labelRow == 0)
                firstDecorator = projection; // !! Used for defaults

            // Spec values are read only while building the cache; on cached passes they stay null
            // and are not used.
            if(shapeCache == null) {
                dfl = projection.getDateFormats();
                paints = projection.getCellBackground();
                tPaints = projection.getLabelForeground();
                fonts = projection.getFont();
                aX = projection.getAlignX();
                aY = projection.getAlignY();

                uLines = projection.getUnderlineWidth();

                if(paints == null)
                    paints = firstDecorator.getCellBackground();
                if(tPaints == null)
                    tPaints = firstDecorator.getLabelForeground();
                if(fonts == null)
                    fonts = firstDecorator.getFont();
                if (uLines == null)
                    uLines = firstDecorator.getUnderlineWidth();
            }

            int gridSize = gridRows.length;
            // The step is the current cell's merge length, so cells inside a merged span are not
            // visited again. Example: a merge of length 3 at i=2 makes the next i equal to 5.
            for(int i = 0; i < gridSize; i += mergeRange.getLength(false)) {
                int rv = i;
                int ch = labelRow;

                // In a horizontal grid the label row is the grid row and i the column; otherwise i
                // is the row and the label row is the column.
                if(hGrid) { // Switcheroo
                    rv = labelRow;
                    ch = i;
                }

                mergeRange = dateGrid.getMergeRange(rv, ch, startDate);
                ImmutableDateRange mergeDateRange = mergeRange.getUnionDateRange();
                int span = mergeRange.getLength(false);

                Rectangle cellBounds = dateGrid.getBoundsOfCell(rv, ch, 0, false);
                // For a merged span, the bounds are extended to the last cell of the span along
                // the primary direction.
                if(span > 1) {
                    int rvp = rv;
                    int chp = ch;
                    if(hGrid)
                        chp += span - 1;
                    else
                        rvp += span - 1;

                    cellBounds.add(dateGrid.getBoundsOfCell(rvp, chp, 0, false));
                }

                RootAShape rootShape = new RootAShape();

                if(shapeCache == null) {
                    // A time zone set on this decorator overrides the cell's own zone.
                    TimeZone tz = timeZone != null ? timeZone : mergeDateRange.getTimeZone();

                    ImmutableDateRange fullDateRange = dateGrid.getDateRange();
                    // A cell covering the grid's whole date range is labelled by its middle
                    // instant; any other cell is labelled by its start.
                    Date primaryDate = new Date(mergeDateRange.equals(fullDateRange) ? mergeDateRange.getMiddleMillis() : mergeDateRange.getStartMillis());

                    String[] labels = dfl.format(locale, tz, primaryDate);

                    // Index 0 of each style array is the default value; entries 1 and 2 feed the
                    // interactors.
                    rootShape.addSubShape(new FillAShape(BG_SHAPE_NAME, RECT, AbsRect.FILL, paints != null ? paints[0] : null, 1));

                    // The background is always added, but the label only where the spec row says
                    // to paint it for this cell index.
                    if(projection.isPaintLabel(i, gridSize)) {
                        TextAShape tShape = new FittingTextAShape(TEXT_SHAPE_NAME, labels, projection.getCellLabelBounds(), decorationSpec.getLabelRot(labelRow), fonts != null ? fonts[0] : null, tPaints != null ? tPaints[0] : null, aX, aY, decorationSpec.getAntiAliasHint(labelRow));
                        if (uLines != null && uLines[0] != null)
                            tShape.setAttribute(AShape.A_UNDERLINE_HEIGHT, uLines[0]);
                        tShape.setUseClipOptimize(false);
                        rootShape.addSubShape(tShape);
                    }

                    rootShape.setInteractors(createInteractors(mergeRange, paints, tPaints, fonts, uLines));
                    shapes.add(rootShape);

                } else {
                    // Cached shapes are taken in the order they were created, so the traversal
                    // must visit the same cells as when the cache was built.
                    rootShape = shapeCache[shapeIx++];
                }

                // Bounds are set on every call, cached or not, so layout changes still apply to
                // the cached shapes.
                rootShape.setReferenceBounds(cellBounds);
            }
        }

        if(shapeCache == null) {
            // The cache is built only once a full pass has created every shape.
            shapeCache = (RootAShape[]) shapes.toArray(new RootAShape[shapes.size()]);
        }

        return shapeCache;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        // Labels are formatted with the locale, so the shapes must be rebuilt.
        shapeCache = null;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        shapeCache = null;
    }

    public void dispose() {
        super.dispose();
        shapeCache = null;
    }

    public void gridChanged(PropertyChangeEvent event) {
        shapeCache = null; // Invalidate cache;
    }

    /**
     * For each style array with more than one entry, adds a LabelOverrider that applies entry 1
     * and, if present, entry 2 to the matching sub-shape attribute. Where an entry is the same
     * object as entry 0, NO_OVERRIDE is passed instead.
     */
    public Interactor[] createInteractors(DateCellRange range, Paint[] cellBackgrounds, Paint[] labelForegrounds, Font[] fonts, Integer[] uLines) {
        interactors.clear();

        DateGridHeader gc = (DateGridHeader) getGridContainer();
        if(gc == null)
            return new Interactor[0];

        Object[] props = new Object[] {cellBackgrounds, labelForegrounds, fonts, uLines};
        for(int i = 0; i < 4; i++) {
            Object[] oArr = (Object[]) props[i];
            if(oArr == null || oArr.length <= 1)
                continue; // Only the default value at index 0, nothing to override with

            // The check is by identity, so an equal but distinct object still counts as an
            // override.
            boolean diffColor = oArr[1] != oArr[0];

            // Index 2 is optional
            boolean diffFont = (oArr.length > 2) && oArr[2] != oArr[0];

            Object[] cProperty = OVERRIDE_PROPERTIES[i];

            interactors.add(new LabelOverrider(gc, range, (String) cProperty[0], (PropertyKey)cProperty[1],
                                diffColor ? oArr[1] : NO_OVERRIDE, diffFont ? oArr[2] : NO_OVERRIDE));
        }

        // The array is copied out of the shared list, so the next call's clear does not affect it.
        return (Interactor[]) interactors.toArray(new Interactor[interactors.size()]);
    }
}
