/*
 * Exports a deployment's sampling history as CSV, writing one row per DWSM sampling event and one
 * per actual process run among the deployment's direct children. A run's archive run has its times
 * and volumes put on the same row in the WCR columns. The constructor fixes the number of image
 * column pairs by searching the whole event tree for the sample with the most images, and each row
 * writer pads to that count so the columns stay aligned. actionPerformed resets the shared builder
 * and written-event list, writes the header and rows in child order, then asks the user where to
 * save the text.
 */
package org.pritador.esp.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.Sample;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a CSV of a deployment's protocol runs to a file the user picks. The text accumulates in
 * one builder that is cleared at the start of each action.
 */
public class CSVSaveMenuActionListener implements ActionListener {

    private static final Logger logger = LoggerFactory
            .getLogger(CSVSaveMenuActionListener.class);

    private Deployment deployment;

    /**
     * Runs already put into the CSV, including archive runs written on their parent's row; checked
     * so such a run gets no row of its own when it comes later in the child list.
     */
    private final ArrayList<Event> writtenEvents = new ArrayList<Event>();

    private final StringBuilder stringBuilder = new StringBuilder();

    /**
     * Image column pairs in every row; computed once in the constructor, so image changes made
     * afterwards do not change the layout.
     */
    private int maxNumberOfImages = 0;

    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy HH:mm");

    /**
     * Julian values always print with two decimals, e.g. 32.75.
     */
    private DecimalFormat julianFormat = new DecimalFormat("0.00");

    /**
     * <p>
     * Constructor for CSVSaveMenuActionListener.
     * </p>
     * 
     * @param clickedDeployment a {@link org.pritador.esp.Deployment} object.
     */
    public CSVSaveMenuActionListener(Deployment clickedDeployment) {
        // The deployment and its child list must be non-null here, because the image count walks
        // the children straight away.
        deployment = clickedDeployment;
        maxNumberOfImages = getMaxNumberOfImagesFromDeployment(deployment);
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e) {
        logger.debug("Save Events As CSV File selected");
        // The builder and written list are fields, so they are reset first; without this a second
        // click would append a second copy after the first.
        stringBuilder.setLength(0);
        writtenEvents.clear();
        buildCSVHeader();

        if (deployment != null) {
            Iterator<Event> childEventIter = deployment.getChildEvents()
                    .iterator();
            while (childEventIter.hasNext()) {
                Event childEvent = childEventIter.next();
                // The two checks are independent, so an event that is both a DWSM sampling event
                // and an actual ProcessRun is written in both forms.
                if (childEvent.getEventType() != null
                        && childEvent.getEventType().getName()
                                .equalsIgnoreCase("DWSM_SAMPLING")) {
                    writeDWSMSampleToStringBuilder(childEvent);
                }
                if (childEvent instanceof ProcessRun
                        && childEvent.isActual()) {
                    ProcessRun prToSerialize = (ProcessRun) childEvent;
                    if (!writtenEvents.contains(prToSerialize)) {
                        writeProcessRunToBuilder(prToSerialize);
                    }
                }
            }
        }
        writeStringBuilderToUserSelectedFile();

    }

    /**
     * Two title lines, then the column names; the image pair count and the ten WCR columns must
     * match what the row writers emit.
     */
    private void buildCSVHeader() {
        logger.debug("Building Header: ");
        stringBuilder.append("Instrument: ");
        if (deployment != null && deployment.getInstrument() != null) {
            stringBuilder.append(deployment.getInstrument().getName());
        }
        stringBuilder.append("\n");
        stringBuilder.append("Deployment: ");
        if (deployment != null) {
            stringBuilder.append(deployment.getDeploymentName());
        }
        stringBuilder.append("\n");
        stringBuilder.append("Protocol,");
        stringBuilder.append("Type,");
        stringBuilder.append("Protocol Start Date,");
        stringBuilder.append("Protocol Start Date (Julian),");
        stringBuilder.append("Sample Start Date,");
        stringBuilder.append("Sample Start Date (Julian),");
        stringBuilder.append("Sample End Date,");
        stringBuilder.append("Sample End Date (Julian),");
        stringBuilder.append("Sample Duration (hh:mm:ss),");
        stringBuilder.append("Target Sample Volume (ml),");
        stringBuilder.append("Actual Sample Volume (ml),");
        stringBuilder.append("Difference (ml),");

        for (int i = 0; i < maxNumberOfImages; i++) {
            stringBuilder.append("Image Filename,Exposure(s),");
        }

        stringBuilder.append("WCR Start Date,");
        stringBuilder.append("WCR Start Date (Julian),");
        stringBuilder.append("WCR Sample Start Date,");
        stringBuilder.append("WCR Sample Start Date (Julian),");
        stringBuilder.append("WCR Sample End Date,");
        stringBuilder.append("WCR Sample End Date (Julian),");
        stringBuilder.append("WCR Sample Duration (hh:mm:ss),");
        stringBuilder.append("WCR Target Sample Volume (ml),");
        stringBuilder.append("WCR Actual Sample Volume (ml),");
        stringBuilder.append("WCR Difference (ml)");

        stringBuilder.append("\n");
        logger.debug("After building header, string looks like:\n"
                + stringBuilder.toString());
    }

    /**
     * Writes name, type, start date and Julian day, the eight sample cells and the image pairs.
     * When an archive run exists, the row goes on with its start pair and eight sample cells in
     * the WCR columns; otherwise the row ends after the image cells.
     */
    private void writeProcessRunToBuilder(ProcessRun processRun) {
        if (processRun != null) {
            if (processRun.getName() != null) {
                stringBuilder.append(processRun.getName());
            }
            stringBuilder.append(",");
            if (processRun.getProcessType() != null
                    && processRun.getProcessType().getName() != null) {
                stringBuilder.append(processRun.getProcessType().getName());
            }
            stringBuilder.append(",");
            writeDateAndJulianDateToBuilder(processRun.getStartDatetime());
            writeSampleToBuilder(processRun.getAssociatedSample());
            writeImageCollectionToStringBuilder(processRun
                    .getAssociatedSample() != null ? processRun
                    .getAssociatedSample().getImageCollection() : null);
            // Recorded so actionPerformed skips this run, and below its archive run, if either
            // turns up again among the children.
            writtenEvents.add(processRun);
            if (processRun.getArchiveProcessRun() != null) {
                writeDateAndJulianDateToBuilder(processRun
                        .getArchiveProcessRun().getStartDatetime());
                writeSampleToBuilder(processRun.getArchiveProcessRun()
                        .getAssociatedSample());
                writtenEvents.add(processRun.getArchiveProcessRun());
            }
            stringBuilder.append("\n");
        } else {
            stringBuilder.append(",,,,,,,,");
            for (int i = 0; i < maxNumberOfImages; i++) {
                stringBuilder.append(",,");
            }
        }
    }

    /**
     * The Julian value is day of year plus hour over 24 in the default time zone, with minutes
     * ignored: 1 February at 18:40 gives 32 + 18/24 = 32.75. A null date still writes two empty
     * cells so later columns keep their places.
     */
    private void writeDateAndJulianDateToBuilder(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            double julianHour = calendar.get(Calendar.HOUR_OF_DAY);
            julianHour = julianHour / 24D;
            double julianDay = calendar.get(Calendar.DAY_OF_YEAR) + julianHour;
            stringBuilder.append(sdf.format(date) + ","
                    + julianFormat.format(julianDay) + ",");
        } else {
            stringBuilder.append(",,");
        }
    }

    private void writeSampleToBuilder(Sample sample) {
        if (sample != null) {
            writeDateAndJulianDateToBuilder(sample.getStartDate());
            writeDateAndJulianDateToBuilder(sample.getEndDate());
            // The duration is written only when start precedes end; otherwise the cell stays
            // empty. Hours are zero-padded to two digits but not capped, so 3725000 ms gives
            // 01:02:05 and 100 hours gives 100:00:00.
            if (sample.getStartDate() != null && sample.getEndDate() != null
                    && sample.getStartDate().before(sample.getEndDate())) {
                long sampleDurationInMillis = sample.getEndDate().getTime()
                        - sample.getStartDate().getTime();
                logger.debug("Sample duration in millis = "
                        + sampleDurationInMillis);
                long sampleDurationHours = sampleDurationInMillis
                        / (60 * 60 * 1000);
                if (sampleDurationHours < 10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(sampleDurationHours + ":");
                long sampleDurationMinutes = sampleDurationInMillis
                        / (60 * 1000) % 60;
                if (sampleDurationMinutes < 10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(sampleDurationMinutes + ":");
                long sampleDurationSeconds = sampleDurationInMillis / 1000 % 60;
                if (sampleDurationSeconds < 10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(sampleDurationSeconds);

            }
            stringBuilder.append(",");
            if (sample.getTargetVolume() != null) {
                stringBuilder.append(sample.getTargetVolume());
            }
            stringBuilder.append(",");
            if (sample.getActualVolume() != null) {
                stringBuilder.append(sample.getActualVolume());
            }
            stringBuilder.append(",");
            // The difference is target minus actual as doubles, so a target of 1000 and an actual
            // of 950 print 50.0; the cell stays empty unless both are present.
            if (sample.getTargetVolume() != null
                    && sample.getActualVolume() != null) {
                stringBuilder.append((sample.getTargetVolume().doubleValue() - sample
                        .getActualVolume().doubleValue()) + "");
            }
            stringBuilder.append(",");

        } else {
            // Eight empty cells match the eight cells written for a present sample.
            stringBuilder.append(",,,,,,,,");
        }
    }

    /**
     * Follows the process-run layout. It writes fixed protocol and type labels, empty protocol
     * start cells, and the event's start and end as the sample start and end pairs. Then come an
     * empty duration, the target volume, empty actual and difference cells, and empty image pairs.
     * Nine commas before the line break leave all ten WCR cells empty.
     */
    private void writeDWSMSampleToStringBuilder(Event dwsmSamplingEvent) {
        stringBuilder.append("DWSM Sample,");
        stringBuilder.append("Inhale,");
        stringBuilder.append(",");
        stringBuilder.append(",");
        writeDateAndJulianDateToBuilder(dwsmSamplingEvent.getStartDatetime());
        writeDateAndJulianDateToBuilder(dwsmSamplingEvent.getEndDatetime());
        stringBuilder.append(",");
        if (dwsmSamplingEvent.getAssociatedSample() != null
                && dwsmSamplingEvent.getAssociatedSample().getTargetVolume() != null) {
            stringBuilder.append(dwsmSamplingEvent.getAssociatedSample()
                    .getTargetVolume());
        }
        stringBuilder.append(",");
        stringBuilder.append(",,");

        for (int i = 0; i < maxNumberOfImages; i++) {
            stringBuilder.append(",,");
        }
        stringBuilder.append(",,,,,,,,,\n");

    }

    /**
     * Writes each image's link and exposure, then pads with empty pairs up to maxNumberOfImages,
     * so a sample with fewer images still lines up with the WCR columns.
     */
    private void writeImageCollectionToStringBuilder(
            Collection<Image> imageCollection) {
        int numberOfEmptyImages = maxNumberOfImages;
        if (imageCollection != null && imageCollection.size() > 0) {
            Iterator<Image> iterator = imageCollection.iterator();
            while (iterator.hasNext()) {
                Image image = iterator.next();
                stringBuilder.append(image.getLinkOrBlog() + ","
                        + image.getExposure() + ",");
                numberOfEmptyImages--;
            }
        }
        for (int i = 0; i < numberOfEmptyImages; i++) {
            stringBuilder.append(",,");
        }

    }

    /**
     * Largest image count found anywhere under the deployment's children, or zero when none have
     * images.
     */
    private int getMaxNumberOfImagesFromDeployment(Deployment deployment) {
        int maxNumberOfImages = 0;
        Iterator<Event> iterator = deployment.getChildEvents().iterator();
        while (iterator.hasNext()) {
            Event childEvent = iterator.next();
            if (getMaxNumberOfImagesFromEvent(childEvent) > maxNumberOfImages) {
                maxNumberOfImages = getMaxNumberOfImagesFromEvent(childEvent);
            }
        }
        return maxNumberOfImages;
    }

    /**
     * Recursive: starts from this event's own count when it is a ProcessRun whose sample has
     * images, then takes the largest count from any descendant. Every event reached must return a
     * non-null child list.
     */
    private int getMaxNumberOfImagesFromEvent(Event event) {
        int maxNumberOfImages = 0;
        if (event instanceof ProcessRun
                && ((ProcessRun) event).getAssociatedSample() != null
                && ((ProcessRun) event).getAssociatedSample()
                        .getImageCollection() != null
                && ((ProcessRun) event).getAssociatedSample()
                        .getImageCollection().size() > maxNumberOfImages) {
            maxNumberOfImages = ((ProcessRun) event).getAssociatedSample()
                    .getImageCollection().size();
        }

        Iterator<Event> iterator = event.getChildEvents().iterator();
        while (iterator.hasNext()) {
            Event childEvent = iterator.next();
            if (getMaxNumberOfImagesFromEvent(childEvent) > maxNumberOfImages) {
                maxNumberOfImages = getMaxNumberOfImagesFromEvent(childEvent);
            }
        }
        return maxNumberOfImages;
    }

    /**
     * Shows the save dialog again until the user cancels or a file is chosen and written. When the
     * deployment has a name, the suggested file is that name plus _protocols.csv in the
     * deployment's local data store.
     */
    private void writeStringBuilderToUserSelectedFile() {
        String scriptString = stringBuilder.toString();

        File deploymentDataDirectory = LocalDataStorage
                .getDeploymentStore(deployment);
        boolean done = false;
        while (!done) {
            JFileChooser chooser = new JFileChooser(deploymentDataDirectory);
            if (deployment.getDeploymentName() != null) {
                chooser.setSelectedFile(new File(
                        deploymentDataDirectory
                                + File.separator
                                + deployment.getDeploymentName()
                                + "_protocols.csv"));
            }
            int state = chooser.showSaveDialog(null);
            File file = chooser.getSelectedFile();
            if (file != null && state == JFileChooser.APPROVE_OPTION) {
                if (file.exists()) {
                    // Only a No answer prompts again; Yes, or closing the confirmation, falls
                    // through and overwrites the file.
                    int n = JOptionPane.showConfirmDialog(chooser,
                            file.getName() + " exists. Overwrite?",
                            "Overwrite?", JOptionPane.YES_NO_OPTION);
                    // if the answer is NO, we must reprompt for file
                    if (n == JOptionPane.NO_OPTION) {
                        continue;
                    }
                } else {
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (IOException ioe) {
                        logger.error("IOException trying to create CSV file: "
                                + ioe.getMessage());
                    }
                }
                FileWriter fw = null;
                try {
                    fw = new FileWriter(file);
                } catch (IOException ioe) {
                    logger.error("IOException trying to create file writer: "
                            + ioe.getMessage());
                }
                // If the writer could not be opened, fw is null and the loop ends without writing;
                // only an IOException from write or close leaves done false and shows the dialog
                // again.
                try {
                    if (fw != null) {
                        fw.write(scriptString);
                        fw.close();
                    }
                    done = true;
                } catch (IOException ioe) {
                    logger.error("IOException trying to write and close file: "
                            + ioe.getMessage());
                }
            } else {
                // Cancel, or approval with no file selected, ends the loop without saving.
                done = true;
            }
        }

    }

}
