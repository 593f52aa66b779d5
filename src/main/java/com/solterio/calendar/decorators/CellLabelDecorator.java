/*
 * Paints a label for each cell of a date grid. For each painted cell it finds the cell's date
 * range, decides whether that range contains the current time, and picks either the normal or the
 * "now" style for background, text, shadow, border and placement. Label text comes from a
 * DateFormatList chosen by pickDateFormat and is cached per cell in a map that gridChanged
 * rebuilds and the format setters clear. gridChanged also marks every cell invalid through the
 * base class span, and invalidateDateRange marks only the cells a range covers.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class CellLabelDecorator extends GridCellDecorator {

    /** A component to give to the paint method of the borders, since no real component is available when
     painting the decorator. */
    private static Component borderComponent = new JPanel();

    private Paint background, foreground, nowBackground, nowForeground;
    private PlaceRect nowPlaceRect;

    private AtRefRangeNumber alignX, alignY;
    private Border border, nowBorder;

    private Font font, nowFont;

    private int ulWidth = 0;

    private DateFormatList dateFormat = null, nowDateFormat = null, firstDateFormat = null;
    /**
     * Calendar field tested by pickDateFormat; defaults to the day of the month.
     */
    private int firstInField = Calendar.DATE;

    /**
     * Keyed by c | (r << 16) with the label string as value; null when caching is off, which
     * paintCell treats as no cache. It holds strings only, so font and colour setters need not
     * clear it.
     */
    private transient HashMap labelCache = null;

    private int textAntiAlias;

    private Paint shadowForeground = null, nowShadowForeground = null;
    /**
     * Both offsets start as the same Point object, (0, 1); the setters store clones and the
     * getters return clones, so outside code cannot change them in place.
     */
    private Point shadowOffset = new Point(0, 1), nowShadowOffset = shadowOffset;
    private Dimension minimumCellSize = null;
    /**
     * When set, the value given to roundExpand before testing whether a cell is now.
     */
    private Integer nowRangeType = null;

    private int cellModulo = 1;

    public CellLabelDecorator(DateGridContainer grid, int layerIndex) {
        super(grid, layerIndex, null, 0);
    }

    /**
     * Will use each section alignment as is and placement and size of cell.
     * Beware that it will align in the whole cell which includes margins. You can give an empty place rect to
     * align in a reduced cell. Remember that aligning in a reduced cell might cause text to be clipped.
     * The text antialias value is always set to 9, whatever <code>antiAliased</code> is.
     *
     * @param background Can be null.
     */
    public CellLabelDecorator(DateGridContainer grid, int layerIndex, PlaceRect pr, DateFormatList dateFormat,
                              Font font, Paint foreground, AtRefRangeNumber alignX,
                              AtRefRangeNumber alignY, int ulWidth, boolean antiAliased, Paint background) {
        this(grid, layerIndex, pr, dateFormat, font, foreground, alignX, alignY, ulWidth, 9, background);
    }

    /**
     * Will use each section alignment as is and placement and siz eof cell.
     * Beware that it will align in the whole cell which includes margins. You can give an empty place rect to
     * align in a reduced cell. Remember that aligning in a reduced cell might cause text to be clipped.
     *
     * @param background Can be null.
     */
    public CellLabelDecorator(DateGridContainer grid, int layerIndex, PlaceRect pr, DateFormatList dateFormat,
                              Font font, Paint foreground, AtRefRangeNumber alignX,
                              AtRefRangeNumber alignY, int ulWidth, int antiAliased, Paint background) {
        super(grid, layerIndex, pr, 0);
        this.dateFormat = dateFormat;

        this.font = font;
        this.foreground = foreground;

        this.alignX = alignX;
        this.alignY = alignY;

        this.ulWidth = ulWidth;

        this.textAntiAlias = antiAliased;
        this.background = background;
    }

    protected void paintCell(Graphics2D g2, int c, int r, Rectangle rect) {
        DateGrid grid = getDateGrid();
        if (grid == null)
            return;

        // Check to see if we should paint on this cell
        if (cellModulo <= 0 || ((grid.getPrimaryDimension() == 0 ? r : c) % cellModulo) != 0)
            return;

        // Cells smaller than minimumCellSize in either direction get no background, label or
        // border.
        if(minimumCellSize != null && (rect.width < minimumCellSize.width || rect.height < minimumCellSize.height))
            return;
        
        ImmutableDateRange cellDR = grid.getDateRangeForCell(c, r);

        // With no nowRangeType the cell's own range must contain the current time; otherwise the
        // range is first passed through roundExpand with that value, so a cell counts as now when
        // the current time falls in the widened range.
        boolean isNow = (nowRangeType == null ? cellDR : cellDR.getDateRangeClone().roundExpand(nowRangeType.intValue())).isContaining(System.currentTimeMillis(), true);

        // Each now style falls back to the normal one when unset.
        Paint bg = isNow && nowBackground != null ? nowBackground : background;
        Paint fg = isNow && nowForeground != null ? nowForeground : foreground;
        Font ft = isNow && nowFont != null ? nowFont : font;
        Border b = isNow && nowBorder != null ? nowBorder : border;
        // Shadow values do not fall back: in a now cell a null nowShadowForeground or
        // nowShadowOffset means no shadow.
        Paint sbg = isNow ? nowShadowForeground : shadowForeground;
        Point shadowO = isNow ? nowShadowOffset : shadowOffset;

        // bounds is the same object as rect when no now place rect applies, so any change made to
        // it must be undone.
        Rectangle bounds = isNow && nowPlaceRect != null ? nowPlaceRect.getRect(rect) : rect;

        // Layers are drawn as background, shadow text, text, then border, so the border stays on
        // top of the label.
        if (bg != null) {
            g2.setPaint(bg);
            g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        // This format check ensures getLabelString gets a non-null DateFormatList.
        if (ft != null && fg != null && pickDateFormat(cellDR, isNow) != null) {
            String text = null;
            // Example key: column 3, row 2 gives 3 | 131072 = 131075.
            if (labelCache != null)
                text = (String) labelCache.get(new Integer(c | (r << 16)));

            if (text == null) {
                text = getLabelString(cellDR, isNow);

                if (labelCache != null)
                    labelCache.put(new Integer(c | (r << 16)), text);
            }

            // An empty label skips the font and paint changes entirely.
            if (text.length() > 0) {
                g2.setFont(ft);
                if(sbg != null && shadowO != null) {
                    g2.setPaint(sbg);
                    // The shadow is drawn by shifting bounds by the offset, then shifting it back
                    // so the main text and border use the unshifted rectangle and the caller's
                    // rect is left as it was.
                    bounds.x += shadowO.x;
                    bounds.y += shadowO.y;
                    GfxUtil.drawStringInRect(g2, text, bounds, alignX, alignY, ulWidth, true, textAntiAlias);
                    bounds.x -= shadowO.x;
                    bounds.y -= shadowO.y;
                }
                g2.setPaint(fg);
                GfxUtil.drawStringInRect(g2, text, bounds, alignX, alignY, ulWidth, true, textAntiAlias);
            }
        }

        if (b != null) {
            b.paintBorder(borderComponent, g2, bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    /**
     * Returns false only when neither the normal nor the now style has a border, a background, or
     * a complete font, format and foreground trio, that is, when there is nothing this decorator
     * could draw.
     */
    protected boolean prePaint() {
        return border != null || nowBorder != null || background != null || nowBackground != null ||
                (font != null && dateFormat != null && foreground != null) ||
                (nowFont != null && nowDateFormat != null && nowForeground != null);
    }

    protected void postPaint() {
    }

    public int getCellModulo() {
        return cellModulo;
    }

    public void setCellModulo(int cellModulo) {
        this.cellModulo = cellModulo;
    }

    public Dimension getMinimumCellSize() {
        return minimumCellSize;
    }

    public void setMinimumCellSize(Dimension minimumCellSize) {
        this.minimumCellSize = minimumCellSize;
    }

    public AtRefRangeNumber getAlignX() {
        return alignX;
    }

    public void setAlignX(AtRefRangeNumber alignX) {
        this.alignX = alignX;
    }

    public AtRefRangeNumber getAlignY() {
        return alignY;
    }

    public void setAlignY(AtRefRangeNumber alignY) {
        this.alignY = alignY;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Border getNowBorder() {
        return nowBorder;
    }

    public void setNowBorder(Border nowBorder) {
        this.nowBorder = nowBorder;
    }

    public PlaceRect getNowPlaceRect() {
        return nowPlaceRect;
    }

    public void setNowPlaceRect(PlaceRect nowPlaceRect) {
        this.nowPlaceRect = nowPlaceRect;
    }

    public Paint getBackground() {
        return background;
    }

    public void setBackground(Paint background) {
        this.background = background;
    }

    public Paint getNowBackground() {
        return nowBackground;
    }

    public void setNowBackground(Paint nowBackground) {
        this.nowBackground = nowBackground;
    }

    public Paint getForeground() {
        return foreground;
    }

    public void setForeground(Paint foreground) {
        this.foreground = foreground;
    }

    public Paint getNowForeground() {
        return nowForeground;
    }

    public void setNowForeground(Paint nowForeground) {
        this.nowForeground = nowForeground;
    }

    public DateFormatList getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormatList dateFormat) {
        this.dateFormat = dateFormat;
        cleanStringLabelCache();
    }

    public DateFormatList getNowDateFormat() {
        return nowDateFormat;
    }

    public void setNowDateFormat(DateFormatList nowDateFormat) {
        this.nowDateFormat = nowDateFormat;
        cleanStringLabelCache();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getNowFont() {
        return nowFont;
    }

    public void setNowFont(Font nowFont) {
        this.nowFont = nowFont;
    }

    public int getUlWidth() {
        return ulWidth;
    }

    public void setUlWidth(int ulWidth) {
        this.ulWidth = ulWidth;
    }

    /**
     Let's use getTextAntiAlias instead. It's really an int not a boolean.
     */
    public boolean isAntiAlias() {
        // Any value other than 1 counts as anti-aliased.
        return textAntiAlias != 1;
    }

    /**
     Let's use setTextAntiAlias intead. It's really an int not a boolean.
     Always sets the value 9, whatever the argument is.
     */
    public void setAntiAlias(boolean antiAlias) {
        setTextAntiAlias(9);
    }

    /**
     This is the new way of getting the text antialias property.
     */
    public int getTextAntiAlias() {
        return textAntiAlias;
    }

    /**
     This is the new way of setting the text antialias property.
     */
    public void setTextAntiAlias(int textAntiAlias) {
        this.textAntiAlias = textAntiAlias;
    }

    public Integer getNowRangeType() {
        return nowRangeType;
    }

    public void setNowRangeType(Integer nowRangeType) {
        this.nowRangeType = nowRangeType;
    }

    public DateGridContainer getDateGridContainer() {
        return (DateGridContainer) getGridContainer();
    }

    public DateGrid getDateGrid() {
        DateGridContainer dgc = getDateGridContainer();
        return (dgc != null ? dgc.getDateGrid() : null);
    }

    public DateFormatList getFirstDateFormat() {
        return firstDateFormat;
    }

    public void setFirstDateFormat(DateFormatList firstDateFormat) {
        this.firstDateFormat = firstDateFormat;
        cleanStringLabelCache();
    }

    public int getFirstInField() {
        return firstInField;
    }

    public void setFirstInField(int firstInField) {
        this.firstInField = firstInField;
        cleanStringLabelCache();
    }

    public Paint getShadowForeground() {
        return shadowForeground;
    }

    public void setShadowForeground(Paint shadowForeground) {
        this.shadowForeground = shadowForeground;
    }

    public Point getShadowOffset() {
        // Returns a copy, so changing it does not move the shadow; null stays null.
        return (shadowOffset != null ? ((Point)shadowOffset.clone()) : null);
    }

    public void setShadowOffset(Point shadowOffset) {
        this.shadowOffset = (shadowOffset != null ? ((Point)shadowOffset.clone()) : null);
    }

    public Paint getNowShadowForeground() {
        return nowShadowForeground;
    }

    public void setNowShadowForeground(Paint nowShadowForeground) {
        this.nowShadowForeground = nowShadowForeground;
    }

    public Point getNowShadowOffset() {
        return (nowShadowOffset != null ? ((Point)nowShadowOffset.clone()) : null);
    }

    public void setNowShadowOffset(Point nowShadowOffset) {
        this.nowShadowOffset = (nowShadowOffset != null ? ((Point)nowShadowOffset.clone()) : null);
    }

    protected String getLabelString(ImmutableDateRange cellDR, boolean isNow) {
        DateFormatList dfl = pickDateFormat(cellDR, isNow);
        // format returns an array; only its first string is used as the label. Assumes
        // pickDateFormat gives non-null, which paintCell checks first.
        return dfl.format(cellDR.getLocale(), cellDR.getTimeZone(), cellDR.getStartTime())[0];
    }

    /**
     * When firstDateFormat is set, it wins over both other formats for a cell whose start has
     * firstInField at its first value: 0 for month and time fields, 1 for week, date and
     * day-of-year fields, and the calendar's first weekday for DAY_OF_WEEK. With firstInField
     * DATE, a cell starting on the 1st uses firstDateFormat and one starting on the 2nd falls
     * through. Fields not listed never select it.
     */
    private DateFormatList pickDateFormat(ImmutableDateRange cellDR, boolean isNow) {
        if (firstDateFormat != null) {
            Calendar cal =  cellDR.getStart();
            int value = cal.get(firstInField);
            switch (firstInField) {
                case Calendar.MONTH:
                case Calendar.HOUR:
                case Calendar.HOUR_OF_DAY:
                case Calendar.MINUTE:
                case Calendar.SECOND:
                case Calendar.MILLISECOND:
                    if (value == 0)
                        return firstDateFormat;
                break;

                case Calendar.WEEK_OF_YEAR:
                case Calendar.WEEK_OF_MONTH:
                case Calendar.DATE:
                case Calendar.DAY_OF_YEAR:
                    if (value == 1)
                        return firstDateFormat;
                break;

                case Calendar.DAY_OF_WEEK:
                    if (value == cal.getFirstDayOfWeek())
                        return firstDateFormat;
                break;
            }
        }

        // Otherwise the now format applies to now cells when set, else the normal format, which
        // may be null.
        return (isNow && nowDateFormat != null ? nowDateFormat : dateFormat);
    }

    public void gridChanged(PropertyChangeEvent evt) {
        super.gridChanged(evt);
        DateGrid grid = getDateGrid();
        int cells = grid != null ? (grid.getColumnCount() * grid.getRowCount()) : 0;
        // A new map replaces the old one, dropping labels computed for the previous grid; it is
        // sized at twice the cell count with load factor 0.5, so 42 cells gives new HashMap(84,
        // 0.5f). It is left null for an empty grid or more than 10000 cells.
        labelCache = (useStringLabelCache() && cells > 0 && cells <= 10000 ? new HashMap(cells << 1, 0.5f) : null);

        // Marks every cell invalid; for example, 7 columns by 6 rows invalidates cells 0 to 41.
        if (grid != null)
            invalidateCells(0, (grid.getColumnCount() * grid.getRowCount()) - 1);
    }

    /**
     * Subclasses can return false to turn the label cache off at the next gridChanged.
     */
    public boolean useStringLabelCache() {
        return true;
    }

    /**
     * Called by the setters that change which format, or which first-value field, decides a label.
     */
    public void cleanStringLabelCache() {
        if (labelCache != null)
            labelCache.clear();
    }

    /**
     * Maps the range's start and end times to cells in the range's time zone, then widens the
     * invalid span to cover their cell numbers; nothing happens if the grid is gone.
     */
    protected void invalidateDateRange(ImmutableDateRange dr) {
        DateGrid dateGrid = getDateGrid();
        if(dateGrid != null) {
            TimeZone tz = dr.getTimeZone();
            Point p1 = dateGrid.getCell(dr.getStartMillis(), tz, true);
            Point p2 = dateGrid.getCell(dr.getEndMillis(), tz, true);
            invalidateCells(dateGrid.getCellNumber(p1), dateGrid.getCellNumber(p2));
        }
    }

}
