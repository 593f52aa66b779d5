/*
 * Paints a week-long date area with a TideGridCellDecorator into an off-screen image and checks,
 * cell by cell, that pure blue pixels appear in the first grid row and never in the second. The
 * TideServer on port 47831 is started once before any test of the class and stopped after all of
 * them.
 */
package org.pritador.esp.gui.decorators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solterio.beans.DateAreaBean;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.dates.ImmutableDateRange;

import stubs.tide.TideServer;

/**
 * Paints a calendar date area with the tide decorator, its data from the tide stand-in on the
 * port named in the test tidal-predictor.properties.
 */
public class TideGridCellDecoratorTest {

    private static TideServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TideServer(47831);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tideCurveIsPaintedInCoveredCellsOnly() throws Exception {
        // Midnight UTC on the fifth of May, cleared first so no hour or millisecond of the current
        // time leaks in; end is seven days later, 604800000 ms after start.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2024, Calendar.MAY, 5);
        long start = utc.getTimeInMillis();
        utc.add(Calendar.DATE, 7);
        long end = utc.getTimeInMillis();

        DefaultDateArea dateArea = new DateAreaBean().getDefaultDateArea();
        dateArea.setVisibleDateRange(new ImmutableDateRange(start, end, false, null, null));
        dateArea.setSize(700, 300);

        TideGridCellDecorator tides = new TideGridCellDecorator(dateArea, 200);
        dateArea.addDecorator(tides);
        tides.setLocation("Santa Cruz");
        // tides for the first of the two weeks the area shows
        tides.setStartAndEndDateTimes(new Date(start), new Date(end));

        // The image has the area's 700 by 300 size, and bluePixels reads each cell rectangle from
        // it, so every cell must lie within these bounds.
        BufferedImage image = new BufferedImage(700, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        dateArea.paint(g);
        g.dispose();

        DateGrid grid = dateArea.getDateGrid();
        // Row 0 must hold more than 50 blue pixels in every column, and row 1, outside the
        // decorator's dates, must hold none.
        assertEquals(2, grid.getRowCount());
        for (int col = 0; col < grid.getColumnCount(); col++) {
            assertTrue("no curve in day " + col, bluePixels(image, grid.getBoundsOfCell(0, col, 0, false)) > 50);
            assertEquals("curve in uncovered day " + col, 0, bluePixels(image, grid.getBoundsOfCell(1, col, 0, false)));
        }
    }

    /**
     * Counts pixels whose colour, with the alpha byte masked off, is exactly 0x0000ff, so blue
     * mixed with any red or green does not count.
     */
    private static int bluePixels(BufferedImage image, Rectangle cell) {
        int count = 0;
        for (int x = cell.x; x < cell.x + cell.width; x++) {
            for (int y = cell.y; y < cell.y + cell.height; y++) {
                if ((image.getRGB(x, y) & 0xffffff) == 0x0000ff) {
                    count++;
                }
            }
        }
        return count;
    }
}
