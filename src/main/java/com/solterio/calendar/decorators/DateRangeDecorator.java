package com.solterio.calendar.decorators;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.DateStringProvider;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

/**
 * Paints one date range, optionally repeated by a Recurrence, onto the DateGrid as filled and/or
 * stroked shapes with optional text. Outline shape modes accepted by the setter are 100 to 103 and
 * cell outline modes 0 to 3.
 */
@SuppressWarnings("UnusedDeclaration")
public class DateRangeDecorator extends AbstractDateGridDecorator
{
    /**
     * Text draw modes used by drawText. The setter only accepts values from TEXT_MODE_WRAP_TEXT to
     * TEXT_MODE_SINGLE_LINE_ROT_CCW, so new modes must keep the range contiguous.
     */
    public static final int TEXT_MODE_WRAP_TEXT = 0;
    public static final int TEXT_MODE_SINGLE_LINE = 1;
    public static final int TEXT_MODE_SINGLE_LINE_ROT_CW = 2;
    public static final int TEXT_MODE_SINGLE_LINE_ROT_CCW = 3;

    private ImmutableDateRange dateRange;
    private Recurrence recurrence = null;

    private Paint strokePaint;
    private Paint fillPaint;
    private Stroke stroke = new BasicStroke(1);

    private DateStringProvider dateStringProvider = null;
    private Paint textPaint = Color.BLACK;
    private Font font = GfxUtil.DEFAULT_FONT;
    private AtRefRangeNumber textHorizontalAlignment = AtFraction.CENTER;
    private AtRefRangeNumber textVerticalAlignment = AtFraction.CENTER;
    private int textUnderlineWidth = 0;
    /**
     * Must stay within 0 to 9, the range setTextAntiAliasHint accepts.
     */
    private int textAntiAliasHint = 2;
    private boolean clipText = false;
    private int textRowSpacingAdjustment = 0;
    private int textDrawMode = TEXT_MODE_SINGLE_LINE;
    private Point textShadowOffset = null;
    private Color textShadowColor = Color.GRAY;
    private PlaceRect textPlaceRect = null;

    private int cellOutlineMode;
    private int outlineShapeMode;
    private DateRangeRounder dateRangeRounder = null;
    private PlaceRect placeRect = null;


    /**
     * Defaults: no date range (so "now" is painted), no fill, default stroke, no stroke paint,
     * cell outline mode 1 and outline shape mode 102.
     */
    public DateRangeDecorator(DateGridContainer dateGridContainer, int layerNumber)
    {
        this(dateGridContainer, layerNumber, null, null, null, null, 1, 102);
    }

    public DateRangeDecorator(DateGridContainer dateGridContainer, int layerNumber, ImmutableDateRange dateRange, Paint paint,
        int cellOutlineMode, int outlineShapeMode)
    {
        this(dateGridContainer, layerNumber, dateRange, paint, null, null, cellOutlineMode, outlineShapeMode);
    }

    /**
     * @param dateGridContainer     The DateGridContainer to painet in.
     * @param layerNumber           The layer number to paint at.
     * @param dateRange             The date range to paint.
     * @param fillPaint             The paint to use when filling in the ranges. Set to null to have none.
     */
    public DateRangeDecorator(DateGridContainer dateGridContainer, int layerNumber, ImmutableDateRange dateRange,
                              Paint fillPaint, Stroke stroke, Paint strokePaint, int cellOutlineMode, int outlineShapeMode)
    {
        // Setters are used instead of direct field writes so that a null stroke falls back to
        // BasicStroke(1) and out of range modes throw IllegalArgumentException.
        super(dateGridContainer, layerNumber);

        setFillPaint(fillPaint);
        setDateRange(dateRange);
        setStroke(stroke);
        setStrokePaint(strokePaint);
        setCellOutlineMode(cellOutlineMode);
        setOutlineShapeMode(outlineShapeMode);
    }

    /**
     * Paints fill and text first, then the stroke, for each occurrence that overlaps the grid's
     * range. Does nothing when there is no DateGrid.
     */
    public final void doPaint(Graphics2D g, Rectangle paintRect)
    {
        DateGrid dateGrid = getDateGrid();
        if (dateGrid == null)
            return;

        // Works on a copy so that the paint, stroke, font and background set below do not leak
        // into the caller's Graphics2D; the copy is disposed at the end.
        g = (Graphics2D) g.create();

        if (dateStringProvider != null)
            g.setFont(font);

        ImmutableDateRange gridRange = dateGrid.getDateRange();
        // With no date range set, a range starting at the current time is painted, so the
        // decorator marks "now".
        DateRangeI range = (dateRange != null) ? dateRange : new DateRange(System.currentTimeMillis(), null, null);

        DateRangeI[] ranges;
        if (recurrence == null) {
            ranges = new DateRangeI[] {range};
        } else {
            // A recurrence expands the base range into every occurrence within the grid's range;
            // the result list is expected to hold only DateRangeI instances.
            ArrayList list = recurrence.getDateRanges(range,
                gridRange, true);

            ranges = (DateRangeI[]) list.toArray(new DateRangeI[list.size()]);
        }

        for (DateRangeI currRange : ranges) {
            // Rounding a MutableDateRange changes it in place, so immutable ranges are first
            // copied into a new DateRange.
            if (dateRangeRounder != null) // todo: should probably cache for performance. e.g. by using a transform in ranges instead of cloning new date ranges in each paint
                currRange = dateRangeRounder.round(currRange instanceof MutableDateRange ? (MutableDateRange)currRange : new DateRange(currRange));

            // Occurrences entirely outside the visible grid are skipped, so no geometry is
            // calculated for them.
            if (gridRange.isOverlapping(currRange)) {
                // The fill pass also draws the text, which is why it runs when only a text paint
                // is set.
                if (fillPaint != null || textPaint != null)
                    drawOutline(g, dateGrid, currRange, false);

                if (strokePaint != null)
                    drawOutline(g, dateGrid, currRange, true);
            }
        }

        g.dispose();
    }

    /**
     *
     * @param g                 The Graphics2D to paint to
     * @param dateGrid          The DateGrid to paint on
     * @param dateRange         The date range to paint
     * @param isStroke          If true the range should be painted using the stroke method, e.g. 'draw' methods, otherwise 'fill'
     */
    private void drawOutline(Graphics2D g, DateGrid dateGrid, DateRangeI dateRange, boolean isStroke)
    {
        if (outlineShapeMode == 101) {
            int startPos = dateGrid.getPrimaryDimensionPosition(dateRange.getStartMillis(), dateRange.getTimeZone(), null);
            // The end is read with false, which is passed to getEndMillis to pick how the range
            // end is returned for the pixel position.
            int endPos = dateGrid.getPrimaryDimensionPosition(dateRange.getEndMillis(false), dateRange.getTimeZone(), null);

            // Only the first and last cells are used: index 0 is the start cell and index 1 the
            // end cell, with x as column and y as row.
            Point[] cells = dateGrid.getCellsForDateRange(dateRange);

            Rectangle startBounds = dateGrid.getBoundsOfCell(cells[0].y, cells[0].x, cellOutlineMode, isStroke);
            Rectangle endBounds = dateGrid.getBoundsOfCell(cells[1].y, cells[1].x, cellOutlineMode, isStroke);

            Rectangle rect;
            // Primary dimension 0 runs along x. The start and end positions give the extent along
            // it, and the start and end cell bounds give the cross extent. Example: startPos 40
            // and endPos 100 give width 60.
            if (dateGrid.getPrimaryDimension() == 0)
                rect = new Rectangle(startPos, startBounds.y, endPos - startPos, endBounds.y + endBounds.height - startBounds.y);
            else
                rect = new Rectangle(startBounds.x, startPos, endBounds.x + endBounds.width - startBounds.x, endPos - startPos);

            if (placeRect != null)
                rect = placeRect.getRect(rect);

            if (isStroke) {
                g.setPaint(strokePaint);
                g.setStroke(stroke);
                g.drawRect(rect.x, rect.y, rect.width, rect.height);

            } else if (fillPaint != null) {
                g.setPaint(fillPaint);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            if (!isStroke && dateStringProvider != null) {
                g.setPaint(textPaint);
                drawText(g, rect, dateRange);
            }

        } else if (outlineShapeMode == 102 || outlineShapeMode == 103) {
            // 102 asks the grid for range shapes and 103 passes false for the same flag.
            boolean isRange = outlineShapeMode == 102;

            Rectangle[] rects = dateGrid.getBoundsForDateRange(dateRange, cellOutlineMode, isRange, isStroke);

            for (int i = 0; i < rects.length; i++) {
                Rectangle r = rects[i];

                if (placeRect != null)
                    r = placeRect.getRect(r);

                if (isStroke) {
                    g.setPaint(strokePaint);
                    g.setStroke(stroke);
                    g.drawRect(r.x, r.y, r.width, r.height);

                } else if (fillPaint != null) {
                    g.setPaint(fillPaint);
                    g.fillRect(r.x, r.y, r.width, r.height);
                }

                if (!isStroke && dateStringProvider != null) {
                    g.setPaint(textPaint);
                    drawText(g, r, dateRange);
                }
            }
        } else if (outlineShapeMode == 100) {
            Polygon poly = dateGrid.getOutlineForDateRange(dateRange, cellOutlineMode, isStroke);

            // The grid may return no polygon, in which case nothing is painted or written.
            if (poly != null) {
                if (isStroke) {
                    g.setPaint(strokePaint);
                    g.setStroke(stroke);
                    g.drawPolygon(poly);

                } else if (fillPaint != null) {
                    g.setPaint(fillPaint);
                    g.fillPolygon(poly);
                }
            }

            if (!isStroke && dateStringProvider != null && poly != null) {
                g.setPaint(textPaint);
                // Text is placed in the polygon's bounding box, so on non-rectangular outlines it
                // can sit over cells outside the range.
                drawText(g, poly.getBounds(), dateRange);
            }
        }
    }

    private void drawText(Graphics2D g, Rectangle rect, DateRangeI dateRange)
    {
        // The provider is shared, so it is pointed at the range being painted before each call.
        dateStringProvider.setDateRange(dateRange);

        if (textShadowOffset != null)
            g.setBackground(textShadowColor);

        if (textPlaceRect != null)
            rect = textPlaceRect.getRect(rect);

        switch (textDrawMode) {
            case TEXT_MODE_SINGLE_LINE:
                GfxUtil.drawFittingStringInRect(g, dateStringProvider, rect, textHorizontalAlignment, textVerticalAlignment,
                    textUnderlineWidth, textShadowOffset, true, textAntiAliasHint);
                break;

            case TEXT_MODE_SINGLE_LINE_ROT_CW:
            case TEXT_MODE_SINGLE_LINE_ROT_CCW:
                GfxUtil.drawFittingStringRot90(g, dateStringProvider, (textDrawMode == TEXT_MODE_SINGLE_LINE_ROT_CW), rect,
                    textHorizontalAlignment, textVerticalAlignment, textUnderlineWidth, textShadowOffset, true, textAntiAliasHint);
                break;

            case TEXT_MODE_WRAP_TEXT:
                // For now just show the first string.
                if (dateStringProvider.getStringCount() > 0) {
                    GfxUtil.drawTextLinesInRect(g, dateStringProvider.getString(0), rect, textUnderlineWidth, textHorizontalAlignment,
                        textVerticalAlignment, textRowSpacingAdjustment, textShadowOffset, clipText, true, textAntiAliasHint);
                }
                break;

            default:
                // Unreachable while setTextDrawMode validates the value.
                break;
        }
    }

    @Override
    public void gridChanged(PropertyChangeEvent e)
    {
    }

    /**
     * The date range this decorator is displaying.
     *
     * @return  The date range.
     */
    public ImmutableDateRange getDateRange()
    {
        return dateRange;
    }

    /**
     * The date range to paint. Will be used with the visible date grid.
     *
     * @param dateRange     The date range.
     */
    public void setDateRange(ImmutableDateRange dateRange)
    {
        this.dateRange = dateRange;
    }

    /**
     * Th paint to fill the cells with.
     *
     * @return  The paint to fill the cells with. Can be null for no fill.
     */
    public Paint getFillPaint()
    {
        return fillPaint;
    }

    /**
     * A paint to fill the cells with.
     *
     * @param fillPaint     The paint to fill with. Can be null for no fill.
     */
    public void setFillPaint(Paint fillPaint)
    {
        this.fillPaint = fillPaint;
    }

    /**
     * The stroke to use when stroking a cell outline.
     *
     * @return The stroke. Never null.
     */
    public Stroke getStroke()
    {
        return stroke;
    }

    /**
     * The stroke to use when stroking a cell outline.
     *
     * @param stroke The stroke to use. Set to null to use the default of BasicStroke(1).
     */
    public void setStroke(Stroke stroke)
    {
        this.stroke = (stroke != null) ? stroke : new BasicStroke(1);
    }

    /**
     * The paint to use for the outline of the cells. If null no outline will be painted.
     *
     * @return The outline paint. Default is null.
     */
    public Paint getStrokePaint()
    {
        return strokePaint;
    }

    /**
     * The paint to use for the outline of the cells. If null no outline will be painted.
     *
     * @param p The outline paint. i.e. the paint to pass to Graphics2D.setPaint before painting the Polygons.
     */
    public void setStrokePaint(Paint p)
    {
        strokePaint = p;
    }

    /**
     * What to set the dimensions of the cell outlines to. What outlines to include.
     *
     * @return What cell outlines to include.
     */
    public int getCellOutlineMode()
    {
        return cellOutlineMode;
    }

    /**
     * Sets what to set the dimensions of the cell outlines to. What outlines to include.
     * Must be between CELLS, BLOCKS, BLOCKS_HEADER_UNITS and BLOCKS_AXIS_TITLES.
     *
     * @param cellOutlineMode The cell outline mode to set. See constants.
     */
    public void setCellOutlineMode(int cellOutlineMode)
    {
        // Accepts only 0 to 3, the cell outline modes given to the grid's bounds methods.
        if (cellOutlineMode < 0 || cellOutlineMode > 3)
            throw new IllegalArgumentException("Unknown CellOutlineMode: " + cellOutlineMode);

        this.cellOutlineMode = cellOutlineMode;
    }

    /**
     * Gets how to paint outlines around the cells for the date range. The value returned will be
     * one of POSITION_AND_DIMENSION, ROW_RANGE, COLUMN_RANGE or OUTLINE.
     *
     * @return What outline mode to use.
     */
    public int getOutlineShapeMode()
    {
        return outlineShapeMode;
    }

    /**
     * Sets how to paint outlines around the cells for the date range. Must be one of POSITION_AND_DIMENSION,
     * ROW_RANGE, COLUMN_RANGE or OUTLINE.
     * <p>
     * POSITION_AND_DIMENSION:  Will return paint the range as one shape using the position and dimension of the first
     * and last date in the range. Will stretch over widths of columns/rows in between.<br>
     * ROW_RANGE:               Will paint the range as one shape in each covered row. In the case of a range
     * containing several cells in each row the shape will stretch from side to side.<br>
     * COLUMN_RANGE:            Will paint the range as one shape in each covered column. In the case of a range
     * containing several cells in each column the shape will stretch from top to bottom.<br>
     * OUTLINE:                 Will outline the actual cells that overlap the range with one merged shape.<br>
     * <p>
     *
     * @param outlineShapeMode What way of generating the outline shape to return. The value must be
     *                         POSITION_AND_DIMENSION, ROW_RANGE, COLUMN_RANGE or OUTLINE
     */
    public void setOutlineShapeMode(int outlineShapeMode)
    {
        // Accepts only 100 to 103; drawOutline has a branch for each of these values.
        if (outlineShapeMode < 100 || outlineShapeMode > 103)
            throw new IllegalArgumentException("Unknown OutlineShapeMode: " + outlineShapeMode);

        this.outlineShapeMode = outlineShapeMode;
    }

    /**
     * @return The DateRangeRounder used by this Decorator to create the outline.
     */
    public DateRangeRounder getDateRangeRounder()
    {
        return dateRangeRounder;
    }

    /**
     * Set this to a DateRangeRounder to increase/decrease the size of the decorator to fit the grid.
     *
     * @param rounder   The DateRangeRounder to use.
     */
    public void setDateRangeRounder(DateRangeRounder rounder)
    {
        this.dateRangeRounder = rounder;
    }

    /**
     * The place rect to use after calculating the shape. This PlaceRect will be used to increase/decrease the
     * bounds of the outline shape.
     *
     * @return  The PlaceRect to pass the bounds calculated by the shape to. Can be null.
     */
    public PlaceRect getPlaceRect()
    {
        return placeRect;
    }

    /**
     * Sets the PlaceRect to size the bounds calculated by the shape.
     *
     * @param placeRect     The PlaceRect to use. Can be null for no modification.
     */
    public void setPlaceRect(PlaceRect placeRect)
    {
        this.placeRect = placeRect;
    }

    /**
     * An optional recurrence to apply to the date range set via setDateRange.
     *
     * @param recurrence    The recurrence to apply.
     */
    public void setRecurrence(Recurrence recurrence)
    {
        this.recurrence = recurrence;
    }

    /**
     * If set, this Recurrence will be used to find all date ranges within the grids date range.
     *
     * @return   The Recurrence to apply.
     */
    public Recurrence getRecurrence()
    {
        return recurrence;
    }

    /**
     * The DateStringProvider to get the text. The text will be displayed one line on top of each cell for a grid
     * orientated horizontal primary dimension.
     *
     * @return  The DateStringProvider or null if no text should be displayed.
     */
    public DateStringProvider getDateStringProvider()
    {
        return dateStringProvider;
    }

    /**
     * The DateStringProvider to get the text. The text will be displayed one line on top of each cell for a grid
     * orientated horizontal primary dimension.
     *
     * @param dateStringProvider  The DateStringProvider. Set to null for no text.
     */
    public void setDateStringProvider(DateStringProvider dateStringProvider)
    {
        this.dateStringProvider = dateStringProvider;
    }

    /**
     * The paint to use when painting the text
     *
     * @return  The text paint.
     */
    public Paint getTextPaint()
    {
        return textPaint;
    }

    /**
     * Sets the paint to use when painting the text. Never null.
     *
     * @param paint     The text paint to use.
     */
    public void setTextPaint(Paint paint)
    {
        this.textPaint = (paint != null) ? paint : Color.BLACK;
    }

    /**
     * The font used to paint the text.
     *
     * @return  The font. Never null.
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * The font to use when painting the text.
     *
     * @param font  The font to use. Use null to get the default font.
     */
    public void setFont(Font font)
    {
        this.font = font != null ? font : GfxUtil.DEFAULT_FONT;
    }

    /**
     * How to anti-alias the text.
     *
     * @return  The hint. E.g. AA_OFF, AA_ON, AA_TEXT.
     */
    public int getTextAntiAliasHint()
    {
        return textAntiAliasHint;
    }

    /**
     * This can be useful if the text looks blurred when drawn using AA_TEXT.
     *
     * @param antiAliasHint The RenderingHints text anti alias mode. RenderingHints.VALUE_TEXT_ANTIALIAS_OFF or
     *                      RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB etc or GfxUtil.AA_TEXT.
     *                      VALUE_TEXT_ANTIALIAS_ON works best with anisotropic fonts (e.g. most TrueType and PostScript
     *                      Type 1 fonts).
     */
    public void setTextAntiAliasHint(int antiAliasHint)
    {
        // Accepts only 0 to 9; other values throw.
        if (antiAliasHint < 0 || antiAliasHint > 9)
            throw new IllegalArgumentException("Unknown AntiAliasHint: " + antiAliasHint);

        this.textAntiAliasHint = antiAliasHint;
    }

    /**
    * Gets the width of an underline to underline the text with. 0 and below means no underline.
    *
    * @return   The underline width.
    */
    public int getTextUnderlineWidth()
    {
       return textUnderlineWidth;
    }

    /**
    * The width of an underline to draw below the text.
    *
    * @param w     The underline width. Should be positive or 0 or negative for none.
    */
    public void setTextUnderlineWidth(int w)
    {
       this.textUnderlineWidth = w;
    }

    /**
     * The horizontal alignment of the String.
     *
     * @return  The string's horizontal alignment. Never null.
     */
    public AtRefRangeNumber getTextHorizontalAlignment()
    {
        return textHorizontalAlignment;
    }

    /**
     * The horizontal alignment of the String. Null means the default: AtFraction.CENTER.
     *
     * @param alignment     The string's horizontal alignment. Can be null.
     */
    public void setTextHorizontalAlignment(AtRefRangeNumber alignment)
    {
        this.textHorizontalAlignment = (alignment != null) ? alignment : AtFraction.CENTER;
    }

    /**
     * The vertical alignment of the String.
     *
     * @return  The string's vertical alignment. Never null.
     */
    public AtRefRangeNumber getTextVerticalAlignment()
    {
        return textVerticalAlignment;
    }

    /**
     * The vertical alignment of the String. Null means the default: AtFraction.CENTER.
     *
     * @param alignment     The string's vertical alignment. Can be null.
     */
    public void setTextVerticalAlignment(AtRefRangeNumber alignment)
    {
        this.textVerticalAlignment = (alignment != null) ? alignment : AtFraction.CENTER;
    }

    /**
     * The Point is the offset to draw the shadow. A null, default, value means no shadow.
     *
     * @return  The offset for the shadow.
     */
    public Point getTextShadowOffset()
    {
        return textShadowOffset;
    }

    /**
     * Sets the offset for the shadow.
     *
     * @param offset    The offset to use or null for no shadow.
     */
    public void setTextShadowOffset(Point offset)
    {
        this.textShadowOffset = offset;
    }

    /**
     * Returns the text shadows color.
     *
     * @return The text shadow color. Never null.
     */
    public Color getTextShadowColor()
    {
        return textShadowColor;
    }

    /**
     * Sets the color of the shadow when the offset is not null. The default is Color.GRAY. Can not be null.
     *
     * @param shadowColor The shadow color to use. Never null.
     */
    public void setTextShadowColor(Color shadowColor)
    {
        this.textShadowColor = shadowColor != null ? shadowColor : Color.GRAY;
    }

    /**
     * If set this PlaceRect will be applied to the bounds of the outline before painting the text.
     *
     * @return  The place rect to use when painting the text. Can be null for no modification of the bounds.
     */
    public PlaceRect getTextPlaceRect()
    {
        return textPlaceRect;
    }

    /**
     * Sets a a PlaceRect that will be applied to the bounds of the outline before painting the text.
     *
     * @param textPlaceRect     The PlaceRect to use. Can be null for no modification.
     */
    public void setTextPlaceRect(PlaceRect textPlaceRect)
    {
        this.textPlaceRect = textPlaceRect;
    }

    /**
     * Gets if text that is too long to be displayed on one row should be clipped.
     *
     * @return   True if text should be clipped and false if it should wrap and cut off text that does not fit.
     */
    public boolean getClipText()
    {
        return clipText;
    }

    /**
     * Sets if text that is too long to be displayed on one row should be clipped.
     *
     * @param clipText  True if text should be clipped and false if it should wrap and cut off text that does not fit.
     *                  Default is false.
     */
    public void setClipText(boolean clipText)
    {
        this.clipText = clipText;
    }

    public int getTextRowSpacingAdjustment()
    {
        return textRowSpacingAdjustment;
    }

    public void setTextRowSpacingAdjustment(int textRowSpacingAdjustment)
    {
        this.textRowSpacingAdjustment = textRowSpacingAdjustment;
    }

    /**
     * The text draw mode.
     *
     * @return  The text draw mode. Should be one of TEXT_MODE_WRAP_TEXT, TEXT_MODE_SINGLE_LINE,
     *          TEXT_MODE_SINGLE_LINE_ROT_CW or TEXT_MODE_SINGLE_LINE_ROT_CCW. Default is TEXT_MODE_SINGLE_LINE.
     */
    public int getTextDrawMode()
    {
        return textDrawMode;
    }

    /**
     * The text draw mode.
     *
     * @param textDrawMode The text draw mode to use. Should be one of TEXT_MODE_WRAP_TEXT,
     *                     TEXT_MODE_SINGLE_LINE, TEXT_MODE_SINGLE_LINE_ROT_CW or TEXT_MODE_SINGLE_LINE_ROT_CCW.
     *                     Default is TEXT_MODE_SINGLE_LINE.
     */
    public void setTextDrawMode(int textDrawMode)
    {
        // Relies on the TEXT_MODE constants being consecutive, from 0 to 3.
        if (textDrawMode < TEXT_MODE_WRAP_TEXT || textDrawMode > TEXT_MODE_SINGLE_LINE_ROT_CCW)
            throw new IllegalArgumentException("Unknown TextDrawMode: " + textDrawMode);

        this.textDrawMode = textDrawMode;
    }
}
