/*
 * Reads a comma-separated PCR log from disk and shows it both as a table and as a time-series
 * chart on two tabs. setFile drives everything: buildDataModel scans the file once, filling the
 * shared fields columnNames, dataModel and dateOffsetColumn, then refreshTable and createPlot read
 * only those fields, so they must run after it. A "started at" line gives an absolute start time,
 * and a SecsSinceStart column of second offsets is turned into Date cells, which become the
 * chart's time axis. Every other column becomes one plotted series.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * This JPanel displays the details and plot of a PCR file
 * 
 */
public class PCRFileDetailsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(PCRFileDetailsPanel.class);
    
    /**
     * Offset-unit tag stored in dateOffsetType; it is the only unit buildDataModel recognises, so
     * offset cells are always treated as seconds.
     */
    private static final String DATE_OFFSET_SECONDS = "seconds";
    
    /**
     * Set by setFile; buildDataModel renders nothing when it is null or does not exist.
     */
    private File fileToRender = null;
    /**
     * Header taken from the line just above the first all-numeric line, with any SecsSinceStart
     * entry renamed to "Date"; its length fixes the width of every row in dataModel.
     */
    private String[] columnNames = null;
    /**
     * One row per data line, each cell a Double, a Date in the offset column, or null where a
     * field was missing or not numeric.
     */
    private Object[][] dataModel = null;
    /**
     * Index of the SecsSinceStart column, or null when the header has none; createPlot draws
     * nothing while it is null.
     */
    private Integer dateOffsetColumn = null;

    private JTable table;
    /**
     * Starts with no chart; createPlot installs one only when a date column exists.
     */
    private ChartPanel chartPanel = new ChartPanel(null);
    
    /**
     * Create the panel.
     */
    public PCRFileDetailsPanel() {
        // A single growing column and row, so the tabbed pane fills the whole panel.
        setLayout(new FormLayout(new ColumnSpec[] {
                ColumnSpec.decode("default:grow"),},
                new RowSpec[] {
                RowSpec.decode("fill:pref:grow"),}));
        
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        add(tabbedPane, "1, 1, fill, top");
        

        
        table = new JTable();
        // Date cells are shown with this pattern, e.g. 03/15/17 14:05.
        table.setDefaultRenderer(Date.class, new DateRenderer("MM/dd/yy HH:mm"));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        
        
        // Plot is added first, so it is the tab shown initially.
        tabbedPane.addTab("Plot", null, chartPanel, null);
        tabbedPane.addTab("Data", null, scrollPane, null);
    }

    public void setFile(File fileToRender) {
        logger.debug("Setting file to " + fileToRender);
        this.fileToRender = fileToRender;
        
        // The order matters: refreshTable and createPlot only read the fields that buildDataModel
        // has just rebuilt.
        this.buildDataModel();
        this.refreshTable();
        this.createPlot();
    }
    
    private void buildDataModel() {
        
        // Cleared on each load so a file without a SecsSinceStart column or without data lines
        // does not reuse the previous file's date column, headers or rows.
        this.dateOffsetColumn = null;
        this.columnNames = null;
        this.dataModel = null;
        // Stays null until a line matches startDatePattern; only the first match is used.
        Date startDate = null;
        // Six groups are month, day, two-digit year, hour, minute and second; e.g. "Run started at
        // 03/15/17 14:05:30 local" matches, but the pattern needs at least one non-digit before
        // the month and after the seconds, so a line ending right after the seconds does not.
        Pattern startDatePattern = Pattern.compile(".*started at.*\\D+(\\d+)/(\\d+)/(\\d+)\\s+(\\d+):(\\d+):(\\d+)\\D+.*");
        // Set together with dateOffsetColumn, so it is non-null whenever the offset branch below
        // reads it.
        String dateOffsetType = null;
        
        ArrayList<Object[]> rowArrayList = new ArrayList<Object[]>();
        //now we figure out the rest of our data
        
        
        
        
        if ((fileToRender != null) && (fileToRender.exists())) {
            BufferedReader fileReader = null;
            try {
                // On FileNotFoundException the reader stays null and the whole read is skipped,
                // leaving the model empty.
                fileReader = new BufferedReader(new FileReader(fileToRender));
            } catch (FileNotFoundException e) {
                logger.error("File not found exception caught: " + e.getMessage());
            }
            
            if (fileReader != null) {
                try {
                    boolean firstDataLineFound = false;
                    String currentLine = null;
                    String previousLine = null;
                    // Each line is tested both as a possible date line and as a possible data
                    // line, so the date line may come anywhere before or after the header.
                    while ( (currentLine = fileReader.readLine() ) != null) {
                        //first we check for the line indicating what our offset timestamp is
                        if (startDate == null) {
                            Matcher dateMatcher = startDatePattern.matcher(currentLine);
                            if (dateMatcher.matches()) {
                                logger.debug("Date line found:\n" + currentLine + 
                                    "\nGroups for pattern match are: ");
                                // groupCount is 6 for this pattern; group 0, the whole line, is
                                // not logged.
                                for (int i = 0; i < dateMatcher.groupCount(); i++) {
                                    logger.debug((i + 1) + "=" + dateMatcher.group(i + 1));
                                }
                                // Uses the default time zone; the millisecond field is not set, so
                                // it keeps the value from getInstance.
                                Calendar startCalendar = Calendar.getInstance();
                                try {
                        

                                    // The year is read as two digits and prefixed with "20", so
                                    // "17" becomes 2017, and "9" would become 209.
                                    startCalendar.set(Calendar.YEAR, Integer.parseInt("20" + dateMatcher.group(3)));
                                    // Calendar months are zero-based, so "03" becomes index 2,
                                    // March.
                                    startCalendar.set(Calendar.MONTH, Integer.parseInt(dateMatcher.group(1)) - 1);
                                    startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateMatcher.group(2)));
                                    
                                    startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateMatcher.group(4)));
                                    startCalendar.set(Calendar.MINUTE, Integer.parseInt(dateMatcher.group(5)));
                                    startCalendar.set(Calendar.SECOND, Integer.parseInt(dateMatcher.group(6)));
                                    startDate = startCalendar.getTime();
                                    logger.debug("Start date will be " + startDate);
                                } catch (NumberFormatException e) {
                                    logger.error("NumberFormatException caught trying to parse dates and times: " + e.getMessage());
                                }
                                
                            }
                        }
                        
                        // An empty line splits to a single empty field, which fails to parse, so
                        // blank lines are never taken as the first data line.
                        String[] columnsParsed = currentLine.split(",");
                        if (!firstDataLineFound) {
                            // Example: "SecsSinceStart,Temp" fails on its first field, then
                            // "0,21.5" parses fully and becomes the first data line, making the
                            // previous line the header.
                            boolean allParsedIntoNumbers = true;
                            for (int i = 0; i < columnsParsed.length; i++) {
                                try {
                                    Double.parseDouble(columnsParsed[i]);
                                } catch (NumberFormatException e) {
                                    allParsedIntoNumbers = false;
                                    break;
                                }
                            }
                            //okay, if we're at the first line with real data, 
                            if (allParsedIntoNumbers) {
                                firstDataLineFound = true;
                                //now we know that our column names are back a line
                                columnNames = (previousLine != null) ? previousLine.split(",") : new String[columnsParsed.length];
                                for (int i = 0; i < columnNames.length; i++) {
                                    final String columnName = columnNames[i];
                                    // The match ignores case, and when several columns match, each
                                    // is renamed "Date" and the last index is kept.
                                    if ("SecsSinceStart".equalsIgnoreCase(columnName)) {
                                        dateOffsetColumn = i;
                                        dateOffsetType = DATE_OFFSET_SECONDS;
                                        columnNames[i] = "Date";
                                    }
                                }
                            }
                        }
                        // Once the first data line is found, it and every later line are read as
                        // data, even lines that are not numeric.
                        if (firstDataLineFound) {
                            String[] dataParsed = currentLine.split(",");
                            Object[] data = new Object[dataParsed.length];
                            for (int i = 0; i < dataParsed.length; i++) {
                                String columnParsed = dataParsed[i];
                                // Without a start date the offset column stays a plain number, and
                                // createPlot then skips that row.
                                if ( (dateOffsetColumn != null) && (dateOffsetColumn.intValue() == i) && (startDate != null) ) {
                                    if (dateOffsetType.equals(DATE_OFFSET_SECONDS)) {
                                        Calendar tempCalendar = Calendar.getInstance();
                                        tempCalendar.setTime(startDate);
                                        try {
                                            Double parseDouble = Double.parseDouble(columnParsed);
                                            // Fractional seconds are truncated by intValue: with
                                            // start 14:05:30 and offset 90.7 the cell becomes
                                            // 14:07:00.
                                            tempCalendar.add(Calendar.SECOND, parseDouble.intValue());
                                        } catch (NumberFormatException e) {
                                            logger.error("NumberFormatException trying to parse seconds to add to start date " + columnParsed + ":" + e.getMessage());
                                        }
                                        // When the offset does not parse, the cell holds the start
                                        // time itself.
                                        data[i] = tempCalendar.getTime();
                                    }
                                } else {
                                    // A field that is not numeric leaves its cell null after the
                                    // error is logged.
                                    try {
                                        data[i] = Double.parseDouble(columnParsed);
                                    } catch (NumberFormatException e) {
                                        logger.error("NumberFormatException trying to parse data " + columnParsed + ":" + e.getMessage());
                                    }
                                }
                            }
                            rowArrayList.add(data);
                        }
                        //keep track of the last line we read so if necessary, the next line can back up and grab the previous line
                        previousLine = currentLine;
                    }
                } catch (IOException e) {
                    logger.error("IOException caught trying to read lines from file: " + e.getMessage());
                } finally {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        logger.error("IOException caught trying to close file: " + e.getMessage());
                    }
                }
                
            }
            
            // Rows are copied into a fixed-width array sized by the header; a row with more fields
            // than the header overflows it, and shorter rows leave trailing nulls. If no data line
            // was found, columnNames is null and the model is left empty.
            dataModel = new Object[rowArrayList.size()][columnNames == null ? 0 : columnNames.length];
            // Rows are copied in file order; rowCounter starts at -1 so the first increment gives
            // index 0.
            int rowCounter = -1;
            for (Iterator iterator = rowArrayList.iterator(); iterator.hasNext();) {
                rowCounter++;
                Object[] objects = (Object[]) iterator.next();
                for (int j = 0; j < objects.length; j++) {
                    dataModel[rowCounter][j] = objects[j];
                }
            }
        }
        
    }

    private void refreshTable() {
        // A new model is built on each load, so the table always matches the latest buildDataModel
        // result.
        table.setModel(new DefaultTableModel(dataModel, columnNames));
    }
    
    private void createPlot() {
        // Without a date column nothing is drawn, and the panel keeps whatever chart it was last
        // given.
        if ( (dataModel != null) && (dateOffsetColumn != null) ) {
            TimeSeriesCollection setToPlot = new TimeSeriesCollection();
            // One series per column except the date column, e.g. three columns give two series.
            TimeSeries[] timeSeries = new TimeSeries[columnNames.length - 1];
            int timeSeriesCounter = 0;
            for (int i = 0; i < columnNames.length; i++) {
                if (i != dateOffsetColumn.intValue()) {
                    // Each series is named after its header, which is null when the file had no
                    // header line.
                    timeSeries[timeSeriesCounter] = new TimeSeries(columnNames[i], Second.class);
                    setToPlot.addSeries(timeSeries[timeSeriesCounter]);
                    timeSeriesCounter++;
                }
            }
            
            //okay, now we populate the various tseries.
            for (int i = 0; i < dataModel.length; i++) {
                if (!(dataModel[i][dateOffsetColumn.intValue()] instanceof Date)) {
                    continue;
                }
                Date timeData = (Date) dataModel[i][dateOffsetColumn.intValue()];
                // Each row is placed in the one-second period containing its Date, in the default
                // time zone.
                RegularTimePeriod rgt = RegularTimePeriod.createInstance(Second.class, timeData, TimeZone.getDefault());
                timeSeriesCounter = 0;
                // The counter walks the columns in the same order as when the series were created,
                // so each value lands in its own column's series.
                for (int j = 0; j < columnNames.length; j++) {
                    if (j != dateOffsetColumn.intValue()) {
                        // A later row stamped in a second that is already present replaces the
                        // earlier value, and null cells are added as gaps.
                        timeSeries[timeSeriesCounter].addOrUpdate(rgt, (Double) dataModel[i][j]);
                        timeSeriesCounter++;
                    }
                }
            }
            
            // Arguments are title, time axis label, no value axis label, the dataset, then legend
            // and tooltips on and URLs off.
            final JFreeChart chart = ChartFactory.createTimeSeriesChart("CSV Plot", "Date and Time", null, setToPlot,
                    true, true, false);
            
            chartPanel.setChart(chart);   
            
        }
    }

    /**
     * Opens a window showing one sample PCR file from the project's test resources.
     */
    public static void main(String[] args) {
        File currentDirectory = new File(".");
        // getAbsolutePath of "." ends in "/.", so the parent taken next is the working directory
        // itself, not the directory above it.
        currentDirectory = new File(currentDirectory.getAbsolutePath());
        currentDirectory = currentDirectory.getParentFile();
        File localTestCSV = new File(currentDirectory.getAbsolutePath() + File.separator + "src" + File.separator + "main" +
            File.separator + "resources" + File.separator + "test" + File.separator + "data" +
            File.separator + "MACK" + File.separator + "test_deployment" + File.separator + "AOAa10dec2016h2000ml.pcr");

        final PCRFileDetailsPanel csvPanel = new PCRFileDetailsPanel();
        csvPanel.setFile(localTestCSV);
        final JFrame frame = new JFrame("CSV File Details Test");
        frame.setForeground(Color.black);
        frame.setBackground(Color.lightGray);
        frame.add("Center", csvPanel);
        frame.pack();
        frame.setVisible(true);
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    
}
