/*
 * Draws a tide-height curve and moon-phase markers into the cells of a calendar date grid. The
 * decorator holds a TidePredictor that is set up through setLocation and setStartAndEndDateTimes,
 * and paintCell reads from it each time a cell is painted. For each cell, the grid supplies the
 * cell's date range. If the predictor covers that range, each predicted height is scaled between
 * the predictor's minimum and maximum tide to get y, and the grid's pixel position for the point's
 * time gives x. A cell stays blank while no location is set, while the predictor is busy
 * retrieving data, or when the grid is not a DateGrid.
 */
package org.pritador.esp.gui.decorators;

import com.solterio.calendar.decorators.GridCellDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TimeZone;

import org.pritador.model.tidal.TidePredictor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is designed to decorate cells with a chart of tide data.
 * A cell is only painted when the tide predictor's data covers the cell's date range.
 * 
 */
public class TideGridCellDecorator extends GridCellDecorator
{
    // ======================================================================
    //  Private attributes
    // ======================================================================
    private TidePredictor tidePredictor = null;
    
    // ======================================================================
    //  Public static final members
    // ======================================================================
    public static final Logger logger = LoggerFactory.getLogger(TideGridCellDecorator.class);

    // ======================================================================
    //  Constructors
    // ======================================================================
    public TideGridCellDecorator( final GridContainer cont, final int pos )
    {
        // Uses a predictor with its default point spacing; nothing is drawn until a location is
        // set through setLocation.
        super( cont, pos );
        tidePredictor = new TidePredictor();
    }

    public TideGridCellDecorator( final GridContainer cont, final int pos, final int minutesBetweenTidePoints) throws IllegalArgumentException, IOException
    {
        super( cont, pos );
        // Passes the spacing between tide points to the predictor; the declared exceptions are the
        // ones the predictor's construction can raise.
        tidePredictor = new TidePredictor(minutesBetweenTidePoints);
    }
    
    public TideGridCellDecorator( final GridContainer cont, final int pos, final PlaceRect pr, final int mode )
    {
        // Same as the two-argument form, but the placement rectangle and mode go to the base
        // decorator.
        super( cont, pos, pr, mode );
        tidePredictor = new TidePredictor();
    }

    // ======================================================================
    //  Public methods
    // ======================================================================
    public void setLocation(String tideLocation) throws IllegalArgumentException, IOException
    {
        // Null and empty locations are both rejected before the predictor is touched, so a bad
        // value never replaces a location that is already set.
        if(tideLocation == null)
        {
            throw new IllegalArgumentException("tideLocation cannot be null");
        }
        if(tideLocation.equals(""))
        {
            throw new IllegalArgumentException("tideLocation cannot be an empty string");
        }
        // Creates a predictor if the field is null, so the location always has somewhere to be
        // stored.
        if(tidePredictor == null)
        {
            tidePredictor = new TidePredictor();
        }
        
        tidePredictor.setTideLocation(tideLocation);
    }
    
    public void setStartAndEndDateTimes(Date startDate, Date endDate)
    {
        // Without a predictor the range is dropped silently rather than raising an error.
        if(tidePredictor != null)
        {
            tidePredictor.setStartAndEndDateTimes(startDate, endDate);
        }
    }
    
    // ======================================================================
    //  Protected methods
    // ======================================================================
    protected boolean prePaint()
    {
        // Returns true unconditionally; no preparation is done before cells are painted.
        return true;
    }

    /**
     * Paints one cell. It first draws a blue polyline of tide heights across the cell's date
     * range, then draws a black circle for each new or full moon event in that range.
     */
    protected void paintCell( Graphics2D g2d, int row, int col, Rectangle bounds)
    {
        //only paint a tide line if a location is specified and not busy retrieving new data
        if(tidePredictor == null || tidePredictor.getTideLocation() == null || tidePredictor.getTideLocation().equals("") || tidePredictor.isBusyRetrievingData() == true)
        {
            return;
        }

        DateGrid dateGrid = null;
        // Only a DateGrid can map a cell to a date range and a time to a pixel position, so any
        // other grid type leaves the cell unpainted.
        if(getGrid() instanceof DateGrid)
        {
            dateGrid = (DateGrid) getGrid();
        }

        if(dateGrid != null)
        {
            //get the date range for this cell
            ImmutableDateRange dateRange = null;
            if(dateGrid != null)
            {
                dateRange = dateGrid.getDateRangeForCell(row, col);
            }

            //only paint if the tide data covers this cell's date range
            if(tidePredictor.isDateRangeCovered(dateRange.getStartTime(), dateRange.getEndTime()))
            {
                //it covers this date range, paint it
                g2d.setPaint(Color.BLUE);

                SortedMap<Date,Double> dataInDateRange = null;
                if(dateRange != null)
                {
                    // The points come back as a SortedMap, so the loop below visits them in
                    // ascending time order and the polyline runs from earliest to latest.
                    dataInDateRange = tidePredictor.getTideDataPointsOverDateRange(dateRange.getStartTime(), dateRange.getEndTime());
                }
                // startY anchors the curve vertically; the x values come from the grid's time
                // positions, not from these bounds.
                int startX = (int) Math.round(bounds.getX());
                int startY = (int) Math.round(bounds.getY());
                int width = (int) Math.round(bounds.getX());
                int height = (int) Math.round(bounds.getHeight());


                // Every branch yields maximum minus minimum whenever the minimum is not above the
                // maximum. For max -1 and min -3, the first branch gives 3 - 1 = 2; for max 5 and
                // min -1, the second gives 5 + 1 = 6.
                Double feetMinToMax = null;
                if(tidePredictor.getMaxTide() < 0)
                {
                    feetMinToMax = new Double(java.lang.Math.abs(tidePredictor.getMinTide()) - java.lang.Math.abs(tidePredictor.getMaxTide()));
                }
                else if(tidePredictor.getMaxTide() >= 0)
                {
                    if(tidePredictor.getMinTide() < 0)
                    {
                        feetMinToMax = new Double(tidePredictor.getMaxTide() + java.lang.Math.abs(tidePredictor.getMinTide()));
                    }
                    else
                    {
                        feetMinToMax = new Double(java.lang.Math.abs(tidePredictor.getMaxTide()) - tidePredictor.getMinTide());
                    }
                }
                // Two pixels are kept back so the curve sits one pixel inside the top and bottom
                // edges. For a 62-pixel cell and a 6-foot span this gives 6 / 60 = 0.1 feet per
                // pixel.
                Double feetPerPixel = new Double(feetMinToMax / (height - 2));
                // A missing or empty point set skips the curve but still lets the moon markers
                // below be drawn.
                if(dataInDateRange != null && dataInDateRange.keySet() != null && dataInDateRange.keySet().size() > 0)
                {
                    int[] xPoints = new int[dataInDateRange.keySet().size()];
                    int[] yPoints = new int[dataInDateRange.keySet().size()];

                    // index fills both arrays in step, so the i-th x and the i-th y always belong
                    // to the same point.
                    int index = 0;
                    Iterator<Date> dataIter = dataInDateRange.keySet().iterator();
                    while(dataIter.hasNext())
                    {
                        Date pointDate = dataIter.next();
                        Double pointData = (Double) dataInDateRange.get(pointDate);

                        // x is the grid's pixel position for the point's time, taken in the
                        // default time zone.
                        int primaryPosition = dateGrid.getPrimaryDimensionPosition(pointDate.getTime(), TimeZone.getDefault(), null);
                        // Like the span above, each branch reduces to the maximum minus the
                        // point's height for points not above the maximum. That gives 0 at the
                        // maximum and the full span at the minimum.
                        Double feetFromMax = null;
                        if(tidePredictor.getMaxTide() < 0)
                        {
                            feetFromMax = new Double(java.lang.Math.abs(pointData) - java.lang.Math.abs(tidePredictor.getMaxTide()));
                        }
                        else if(tidePredictor.getMaxTide() >= 0)
                        {
                            if(pointData < 0)
                            {
                                feetFromMax = new Double(tidePredictor.getMaxTide() + java.lang.Math.abs(pointData));
                            }
                            else
                            {
                                feetFromMax = new Double(tidePredictor.getMaxTide() - pointData);
                            }
                        }
                        // The cast truncates toward zero. With an 8-foot span in a 66-pixel cell
                        // (0.125 feet per pixel), a point 3 feet below the maximum is 24 pixels
                        // down and lands at startY + 25; the maximum lands at startY + 1 and the
                        // minimum at startY + 65.
                        int pixelsFromMax = (int) (feetFromMax / feetPerPixel);
                        int dataYValue = startY + 1 + pixelsFromMax;

                        xPoints[index] = primaryPosition;
                        yPoints[index] = dataYValue;
                        index++;
                    }

                    g2d.drawPolyline(xPoints, yPoints, xPoints.length);
                }


                // Events are read for the same date range as the curve and drawn on top of it.
                SortedMap<Date,String> tideEvents = tidePredictor.getTideEventsOverDateRange(dateRange.getStartTime(), dateRange.getEndTime());
                if(tideEvents != null && tideEvents.size() > 0)
                {
                    //draw the events
                    Iterator<Date> eventIter = tideEvents.keySet().iterator();
                    while(eventIter.hasNext())
                    {
                        Date eventDate = eventIter.next();
                        String event = tideEvents.get(eventDate);
                        int xPosition = dateGrid.getPrimaryDimensionPosition(eventDate.getTime(), TimeZone.getDefault(), null);
                        // Markers sit 15 pixels below the top of the cell, and the left edge of
                        // each 10-pixel circle is at the event's time position.
                        int yPosition = (int) Math.round(bounds.getY()) + 15;
                        
                        // A new moon is drawn as a filled circle and a full moon as an outlined
                        // one; the text is compared ignoring case, and any other event text draws
                        // nothing.
                        if(event.equalsIgnoreCase("New Moon"))
                        {
                            g2d.setPaint(Color.BLACK);
                            g2d.fillOval(xPosition, yPosition, 10, 10);
                        }
                        if(event.equalsIgnoreCase("Full Moon"))
                        {
                            g2d.setPaint(Color.BLACK);
                            g2d.drawOval(xPosition, yPosition, 10, 10);
                        }
                    }
                }
            }
        }

    }

    /**
     * Nothing is done after painting.
     */
    protected void postPaint()
    {
    }


}
