package org.pritador.esp.util;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;

import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.Image;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.Sample;
import org.pritador.persistence.EAO;

/**
 * Builds in-memory test data for the demo mains of the GUI components. Nothing built here is
 * persisted, so no entity has an id until a main stores it with storeDeployment.
 */
public class ModelBuilder
{
    /** Number of protocols planned (and run) during the deployment, one a day */
    private static final int NUMBER_OF_PROTOCOLS = 3;

    /**
     * Fixed lengths in milliseconds: DAY is always 24 hours, so the date arithmetic below counts
     * elapsed time, not calendar days.
     */
    private static final long MINUTE = 60L * 1000L;
    private static final long DAY = 24L * 60L * MINUTE;

    /**
     * Builds a week-long ESP deployment that ended a day ago: its instrument, planned and actual
     * protocol runs (each with its wcr archive run), the sampling event, samples and images of each
     * actual run, an error event and the instrument's own ("Can") ancillary data.
     * 
     * @param numberOfAncillaryDataPoints the number of ancillary records made for each instrument,
     *            spread evenly over the deployment
     * @param withSensorDeployments if true, a CTD and an ISUS deployment (each with its own
     *            instrument and ancillary data) are added as child deployments
     * @return the deployment, with the instrument reachable through getInstrument()
     */
    public static Deployment createFullESPDeploymentWithAncillaryData(int numberOfAncillaryDataPoints, boolean withSensorDeployments)
    {
        // The event types DataModel seeds into the database
        EventType deploymentEventType = createEventType("DEPLOYMENT");
        EventType processRunEventType = createEventType("PROCESS_RUN");
        EventType samplingEventType = createEventType("SAMPLING");
        EventType imageCaptureEventType = createEventType("IMAGE_CAPTURE");
        EventType errorEventType = createEventType("ERROR");

        // A protocol with an archive, and the archive (wcr) type
        ProcessType protocolType = new ProcessType();
        protocolType.setName("hab");
        protocolType.setDuration(Integer.valueOf(60));
        protocolType.setDelayToSample(Integer.valueOf(5));
        protocolType.setDefaultSampleVolume(1000d);
        protocolType.setArchiveVolume(500d);
        protocolType.setInitialPurge(true);
        protocolType.setNoKill(false);
        protocolType.setSequence(1);
        protocolType.setColor(Color.BLUE);
        ProcessType archiveProcessType = ProcessType.createArchiveProcessType();

        // The deployment runs for a week and ended a day ago, so all its data lies in the past
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        // Eight 24-hour days back from today's local midnight. The end is seven days later, one
        // day before that midnight. Across a daylight-saving change the start lands an hour off
        // midnight.
        Date startDate = new Date(startCalendar.getTimeInMillis() - 8 * DAY);
        Date endDate = new Date(startDate.getTime() + 7 * DAY);

        Instrument espInstrument = new Instrument();
        espInstrument.setName("ESP Test Instrument");
        espInstrument.setDeviceType("ESP");
        espInstrument.setSerialNumber("ESP-0001");
        espInstrument.setMfgName("Test");
        espInstrument.setMfgModel("ESP");
        espInstrument.setColor(Color.ORANGE);
        espInstrument.setInstrumentHostName("localhost");
        espInstrument.setInstrumentIPAddress("127.0.0.1");
        espInstrument.setInstrumentFTPUsername("anonymous");
        espInstrument.setInstrumentFTPPassword("");

        Deployment deployment = createDeployment("Test Deployment", startDate, endDate, deploymentEventType);
        deployment.setStartTube(Integer.valueOf(1));
        deployment.setEspType("real");
        deployment.setEspMode("real");
        deployment.setEspHome("/home/esp");
        deployment.setEspLog("/home/esp/logs");
        deployment.setEspPath("/home/esp/mission:/home/esp/protocol");
        deployment.setEspConfigPath("/home/esp/real/test:/home/esp/real:/home/esp/admin");
        deployment.setFtpHostname("localhost");
        deployment.setFtpRootDirectory("/");
        deployment.setFtpUsername("anonymous");
        deployment.setFtpPassword("");
        deployment.setLogFileRelativeLocation("logs/real.log");
        deployment.setLatitude(36.8);
        deployment.setLongitude(-121.9);
        deployment.setDepth(10d);
        espInstrument.addDeployment(deployment);

        for (int i = 0; i < NUMBER_OF_PROTOCOLS; i++)
        {
            // Noon of day i of the deployment: start + 12 h, + 36 h and + 60 h for i = 0, 1, 2. A
            // NUMBER_OF_PROTOCOLS above 7 would plan runs after the end date.
            Date plannedStart = new Date(startDate.getTime() + (i + 1) * DAY - 12 * 60 * MINUTE);

            // The plan
            ProcessRun plannedRun = new ProcessRun(protocolType, plannedStart, processRunEventType, archiveProcessType);
            // The plan and the actual run share type and event type and both become child events,
            // so only the actual flag, on the run and on its archive run, tells them apart.
            plannedRun.setActual(false);
            plannedRun.getArchiveProcessRun().setActual(false);
            deployment.addChildEvent(plannedRun);

            // What the instrument did, ten minutes late
            Date actualStart = new Date(plannedStart.getTime() + 10 * MINUTE);
            ProcessRun actualRun = new ProcessRun(protocolType, actualStart, processRunEventType, archiveProcessType);
            actualRun.setActual(true);
            actualRun.setFromLogFile(true);
            ProcessRun actualArchiveRun = actualRun.getArchiveProcessRun();
            actualArchiveRun.setActual(true);
            actualArchiveRun.setFromLogFile(true);

            // The sampling event draws the sea water that the protocol and the archive divide
            Event samplingEvent = new Event();
            samplingEvent.setName("Sampling " + (i + 1));
            samplingEvent.setEventType(samplingEventType);
            samplingEvent.setActual(true);
            samplingEvent.setFromLogFile(true);
            // Sampling starts 5 minutes into the actual run and lasts 20 minutes. The sea water
            // sample copies these times.
            samplingEvent.setStartDatetime(new Date(actualStart.getTime() + 5 * MINUTE));
            samplingEvent.setEndDatetime(new Date(actualStart.getTime() + 25 * MINUTE));
            Sample seaWaterSample = new Sample();
            seaWaterSample.setType(Sample.SAMPLE_TYPE_SEA_WATER);
            seaWaterSample.setStartDate(samplingEvent.getStartDatetime());
            seaWaterSample.setEndDate(samplingEvent.getEndDatetime());
            // 1500 is the protocol's default sample volume plus its archive volume, 1000 + 500.
            seaWaterSample.setTargetVolume(1500d);
            // Each child's volume is taken from this one: lysate 990 + archive 490 = 1480 for the
            // first run. Both this and the lysate drop by 10 per run, so the sum still holds for
            // every run.
            seaWaterSample.setActualVolume(1480d - 10 * i);
            seaWaterSample.setFromLogFile(true);
            seaWaterSample.setCreator(samplingEvent);
            samplingEvent.setAssociatedSample(seaWaterSample);

            // The run constructor supplies this sample, and it is used without a null check. Only
            // its end and volume are set here.
            Sample lysateSample = actualRun.getAssociatedSample();
            lysateSample.setType(Sample.SAMPLE_TYPE_LYSATE);
            lysateSample.setEndDate(samplingEvent.getEndDatetime());
            lysateSample.setActualVolume(990d - 10 * i);
            lysateSample.setFromLogFile(true);
            lysateSample.setCreator(actualRun);
            seaWaterSample.addChildSample(lysateSample);

            Sample archiveSample = actualArchiveRun.getAssociatedSample();
            // The archive sample ends with its archive run, not with the sampling event like the
            // lysate.
            archiveSample.setEndDate(actualArchiveRun.getEndDatetime());
            archiveSample.setActualVolume(490d);
            archiveSample.setFromLogFile(true);
            archiveSample.setCreator(actualArchiveRun);
            seaWaterSample.addChildSample(archiveSample);

            deployment.addChildEvent(samplingEvent);
            deployment.addChildEvent(actualRun);

            // Two array images at the end of the protocol, each with its capture event
            for (int j = 0; j < 2; j++)
            {
                // Images are taken 2 and 1 minutes before the run ends, with 10 s and 20 s
                // exposures, e.g. images/run1_10s.tif. The run's end time must already be set,
                // since getTime() is called on it.
                Date timeTaken = new Date(actualRun.getEndDatetime().getTime() - (2 - j) * MINUTE);
                Image image = new Image();
                image.setTimeTaken(timeTaken);
                image.setExposure(Double.valueOf(10 * (j + 1)));
                image.setRelativePath("images/run" + (i + 1) + "_" + (10 * (j + 1)) + "s.tif");
                image.setFromLogFile(true);
                image.setCreator(actualRun);
                lysateSample.addImage(image);

                Event imageCaptureEvent = new Event();
                imageCaptureEvent.setName("Image " + (i + 1) + "." + (j + 1));
                imageCaptureEvent.setEventType(imageCaptureEventType);
                imageCaptureEvent.setActual(true);
                imageCaptureEvent.setFromLogFile(true);
                imageCaptureEvent.setStartDatetime(timeTaken);
                imageCaptureEvent.setEndDatetime(new Date(timeTaken.getTime() + 30 * 1000L));
                imageCaptureEvent.setAssociatedImage(image);
                deployment.addChildEvent(imageCaptureEvent);
            }
        }

        // One error during the second protocol
        Event errorEvent = new Event();
        errorEvent.setName("Sampler clogged");
        errorEvent.setEventType(errorEventType);
        errorEvent.setActual(true);
        errorEvent.setFromLogFile(true);
        // 37 hours after the start: one hour after the second run's planned noon start (36 h) and
        // 50 minutes after its actual start.
        errorEvent.setStartDatetime(new Date(startDate.getTime() + 2 * DAY - 11 * 60 * MINUTE));
        errorEvent.setEndDatetime(new Date(errorEvent.getStartDatetime().getTime() + MINUTE));
        deployment.addChildEvent(errorEvent);

        // The ESP's own can sensors
        addAncillaryData(deployment, "Can", numberOfAncillaryDataPoints);

        // The sensor deployments are child events. storeDeployment finds their ancillary data only
        // because they sit one level down.
        if (withSensorDeployments)
        {
            Deployment ctdDeployment = createSensorDeployment("CTD", "CTD-0001", Color.GREEN, startDate, endDate, deploymentEventType);
            addAncillaryData(ctdDeployment, "CTD", numberOfAncillaryDataPoints);
            deployment.addChildEvent(ctdDeployment);

            Deployment isusDeployment = createSensorDeployment("ISUS", "ISUS-0001", Color.MAGENTA, startDate, endDate, deploymentEventType);
            addAncillaryData(isusDeployment, "ISUS", numberOfAncillaryDataPoints);
            deployment.addChildEvent(isusDeployment);
        }

        return deployment;
    }

    /**
     * Stores a deployment built here through EAO, as the program stores what it reads from a log:
     * the insert cascades to its instrument, types, events, samples, images and child deployments,
     * and the ancillary data, which the deployments do not cascade, is inserted in the same
     * transaction.
     */
    public static void storeDeployment(Deployment deployment)
    {
        EAO.insert(deployment, false);
        for (AncillaryData ancillaryData : deployment.getAncillaryData())
        {
            EAO.insert(ancillaryData, false);
        }
        // Only direct child deployments are searched. Ancillary data of a deployment nested deeper
        // is not inserted.
        for (Event childEvent : deployment.getChildEvents())
        {
            if (childEvent instanceof Deployment)
            {
                for (AncillaryData ancillaryData : ((Deployment) childEvent).getAncillaryData())
                {
                    EAO.insert(ancillaryData, false);
                }
            }
        }
        EAO.endTransaction();
    }

    /**
     * Each call makes a new instance with the description equal to the name. Deployments from
     * separate builds never share an EventType object.
     */
    private static EventType createEventType(String name)
    {
        EventType eventType = new EventType();
        eventType.setName(name);
        eventType.setDescription(name);
        eventType.setDisplayInPickList(true);
        return eventType;
    }

    private static Deployment createDeployment(String name, Date startDate, Date endDate, EventType deploymentEventType)
    {
        Deployment deployment = new Deployment();
        deployment.setDeploymentName(name);
        deployment.setEventType(deploymentEventType);
        deployment.setStartDatetime(startDate);
        deployment.setEndDatetime(endDate);
        deployment.setActual(true);
        return deployment;
    }

    /**
     * The sensor instrument gets only name, device type, serial number and colour.
     */
    private static Deployment createSensorDeployment(String deviceType, String serialNumber, Color color, Date startDate,
            Date endDate, EventType deploymentEventType)
    {
        Instrument sensor = new Instrument();
        sensor.setName(deviceType);
        sensor.setDeviceType(deviceType);
        sensor.setSerialNumber(serialNumber);
        sensor.setColor(color);
        Deployment sensorDeployment = createDeployment(deviceType + " Deployment", startDate, endDate, deploymentEventType);
        sensor.addDeployment(sensorDeployment);
        return sensorDeployment;
    }

    /**
     * Adds records of the given source, evenly spread from the deployment's start to its end, in
     * the "value unit, value unit" form the instruments log and AncillaryDataUtilities reads.
     */
    private static void addAncillaryData(Deployment deployment, String sourceName, int numberOfPoints)
    {
        long start = deployment.getStartDatetime().getTime();
        long span = deployment.getEndDatetime().getTime() - start;
        // Zero points adds nothing.
        for (int i = 0; i < numberOfPoints; i++)
        {
            // The phase runs from 0 to 14π, seven cycles over the seven days. max(1, …) leaves a
            // single point at phase 0 instead of dividing by zero. With 8 points, one lands on
            // each midnight at phase 2πi, so every reading is the same.
            double phase = 2 * Math.PI * i / Math.max(1, numberOfPoints - 1) * 7; // daily cycle over the week
            String payload;
            if (sourceName.equals("CTD"))
            {
                payload = format(12.5 + Math.sin(phase)) + " C, " + format(10 + 0.5 * Math.cos(phase)) + " decibars, "
                        + format(4.1 + 0.05 * Math.sin(phase)) + " S/m";
            }
            else if (sourceName.equals("ISUS"))
            {
                payload = format(15 + 3 * Math.sin(phase)) + " uM/L no^3";
            }
            else
            {
                // Any source other than CTD and ISUS gets the can's six fields. The voltage falls
                // by i over n, not n − 1, so it never reaches 11.9. With 3 points it reads 12.20,
                // 12.10, 12.00.
                payload = format(20 + 2 * Math.sin(phase)) + " C, " + format(45 + 5 * Math.cos(phase)) + " % humidity, "
                        + format(14.7 + 0.1 * Math.sin(phase)) + " psia, " + format(12.2 - 0.3 * i / Math.max(1, numberOfPoints)) + " V, "
                        + format(0.5 + 0.1 * Math.sin(phase)) + " A, " + format(6 + Math.sin(phase)) + " W";
            }
            AncillaryData ancillaryData = new AncillaryData();
            ancillaryData.setSourceName(sourceName);
            // Both ends are included: i = n − 1 falls on the end date. span * i is long
            // arithmetic; seven days of milliseconds times any int i stays within a long.
            ancillaryData.setDatetime(new Date(start + (numberOfPoints > 1 ? span * i / (numberOfPoints - 1) : 0)));
            ancillaryData.setPayload(payload);
            ancillaryData.setDelimeter(",");
            deployment.addAncillaryData(ancillaryData);
        }
    }

    private static String format(double value)
    {
        // Locale.US fixes the decimal separator to '.', which can never collide with the ","
        // delimiter.
        return String.format(java.util.Locale.US, "%.2f", value);
    }
}
