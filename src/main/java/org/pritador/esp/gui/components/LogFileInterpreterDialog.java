/*
 * Parses an instrument log file into persisted events, samples, images and ancillary data for one
 * deployment, and shows the progress in a Swing dialog. The constructor checks its inputs, counts
 * newline bytes to size the progress bar, and lays out the labels, button, report area and bar.
 * interpretLogFile then runs the ParseLogFile SwingWorker. Its doInBackground may first delete
 * earlier parsed actual events, then opens an EAO transaction and reads the file line by line. It
 * joins backslash-continued lines into one ESPLogEntry and hands each entry dated after the
 * deployment's last actual event to the matching process method. Those methods share the managed
 * deployment, the log calendar and the type collections, and report through publish; process
 * applies the reports to the widgets, and done turns the button into Close.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.Image;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.Sample;
import org.pritador.esp.gui.data.ESPLogEntry;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;
import org.safehaus.uuid.UUIDGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the inputs fixed at construction and the widgets that the inner worker changes while it
 * parses; all parsing state lives in locals of doInBackground, not in these fields.
 */
public class LogFileInterpreterDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   
   /**
    * Shared by the dialog and its worker, mostly for debug traces of each entry and each entity
    * created.
    */
   private static Logger logger = LoggerFactory.getLogger(LogFileInterpreterDialog.class);
   
   /**
    * The caller's deployment. The worker uses only its id, to find the managed copy that receives
    * every change, so this object is not the one edited during parsing.
    */
   final private Deployment deployment;
   final private File logFile;
   /**
    * Searched by name for each process run. When a process name matches none of them, a new type
    * is inserted and added here, so the caller's collection grows and later entries with the same
    * name reuse that type.
    */
   final private Collection<ProcessType> availableProcessTypes;
   /**
    * Searched by exact name (SAMPLING, IMAGE_CAPTURE, DWSM_SAMPLING, ERROR, CORE_RESET,
    * PROCESS_RUN). When a name is absent, the loop finds nothing and the new event keeps no event
    * type.
    */
   final private Collection<EventType> availableEventTypes;
   /**
    * Never null after construction, because the constructor maps a null argument to false.
    */
   final private Boolean cleanBeforeParsing;
   
   /**
    * Number of newline bytes in the file. It is both the progress bar maximum and the divisor for
    * the percent shown on the button.
    */
   private int numberOfLinesInLogFile = 0;
   /**
    * Progress is published on every line number that is a multiple of this value. It is at least
    * 1, so the modulo in the parse loop never divides by zero.
    */
   private int numberOfLinesToModeForReporting = 1;
   
   private JLabel espNameLabel = new JLabel("ESP:");
   private JLabel deploymentNameLabel = new JLabel("Deployment:");
   private JLabel fileToParseLabel = new JLabel("File:");
   private JPanel controlPanel = new JPanel();
   /**
    * The only control. It reads Cancel before parsing, shows phase names and percentages while the
    * worker runs, and reads Close once done has run.
    */
   private JButton statusCloseButton = new JButton("Cancel");
   /**
    * Collects the found process runs, samples and images, then the commit notice, all appended
    * through process, doInBackground and done.
    */
   private JTextArea progressReportTextArea = new JTextArea();
   private JScrollPane progressReportScrollPane = new JScrollPane(progressReportTextArea);
   private JProgressBar parsingProgressBar = new JProgressBar();
   
   /**
    * Throws IllegalArgumentException when the file, the deployment or either type collection is
    * null. The flag may be null and then counts as false. Errors while opening or reading the file
    * are only logged, so the dialog is still built, with a line count of 0 or of what was read
    * before the error.
    */
   public LogFileInterpreterDialog(
         File logFile, 
         Deployment deploymentToParseFor, 
         Collection<ProcessType> availableProcessTypesToSet,
         Collection<EventType> availableEventTypes,
         Boolean cleanBeforeParsing) throws IllegalArgumentException{
      
      super();
      
      // Set initial size
      this.setMinimumSize(new Dimension(600, 300));
      this.setPreferredSize(new Dimension(600,300));
      this.getContentPane().setPreferredSize(new Dimension(600,300));
      
      logger.debug("Constructor called");
      
      if(logFile == null){
         throw new IllegalArgumentException("No log file was specified, cannot be null.");
      }
      
      if(deploymentToParseFor == null){
         throw new IllegalArgumentException("No deployment was specified, cannot be null.");
      }
      
      if(availableProcessTypesToSet == null){
         throw new IllegalArgumentException("No available phase types specified, cannot be null.");
      }
      
      if(availableEventTypes == null){
         throw new IllegalArgumentException("No event types specified, cannot be null.");
      }
      
      this.logFile = logFile;
      this.deployment = deploymentToParseFor;
      this.availableProcessTypes = availableProcessTypesToSet;
      this.availableEventTypes = availableEventTypes;
      
      // Maps null and false to false and only true to true, so the worker can test the field
      // without a null check.
      if(cleanBeforeParsing != null && cleanBeforeParsing){
         this.cleanBeforeParsing = true;
      }else{
         this.cleanBeforeParsing = false;
      }
      
      // Read the number of lines in the file
      InputStream logInputStream = null;
      // If the file cannot be opened, the stream stays null, the read loop below does not run, and
      // the line count stays 0.
      try {
         logInputStream = new BufferedInputStream(new FileInputStream(logFile));
      } catch (FileNotFoundException e) {
         logger.error("FileNotFoundException caught trying to read the number of lines in the log file:" + e.getMessage());
      }
      // Counts newline bytes in 1024-byte chunks. A last line without a trailing newline is not
      // counted: the bytes "a\nb\nc" give 2 while the scanner later reads 3 lines.
      byte[] buffer = new byte[1024];
      int readChars = 0;
      try {
         while(logInputStream != null && (readChars = logInputStream.read(buffer)) != -1){
            for(int i = 0; i < readChars; i++){
               if(buffer[i] == '\n'){
                  numberOfLinesInLogFile += 1;
               }
            }
         }
      } catch (IOException e) {
         logger.error("IOException caught trying to read bytes from log file:" + e.getMessage());
      }
      
      // Determine how often we'll report progress, going for 5%
      Double numberOfLinesDouble = .05 * numberOfLinesInLogFile;
      numberOfLinesToModeForReporting = Math.max(1, numberOfLinesDouble.intValue());
      
      // The bar counts physical lines, and process sets it to the line number carried in each
      // published update.
      parsingProgressBar.setMinimum(0);
      parsingProgressBar.setMaximum(numberOfLinesInLogFile);
      
      // Content goes in columns 2 and 4, with gaps in columns 1, 3 and 5. Rows 2, 4, 6, 8 and 9
      // hold the labels, file label, button panel, report area and bar. Only row 8 grows, so extra
      // height goes to the report area.
      this.getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                  FormFactory.UNRELATED_GAP_COLSPEC,
                  ColumnSpec.decode("center:default:grow"),
                  FormFactory.RELATED_GAP_COLSPEC,
                  ColumnSpec.decode("center:default:grow"),
                  FormFactory.UNRELATED_GAP_COLSPEC,},
               new RowSpec[] {
                  FormFactory.UNRELATED_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.RELATED_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.RELATED_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.RELATED_GAP_ROWSPEC,
                  RowSpec.decode("default:grow"),
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.UNRELATED_GAP_ROWSPEC,}));
      
      espNameLabel.setBackground(Color.GRAY);
      // The deployment was already checked for null, so in practice only a missing instrument or
      // instrument name keeps the plain "ESP:" text.
      if(deployment != null 
            && deployment.getInstrument() != null
            && deployment.getInstrument().getName() != null){
         espNameLabel.setText("ESP: " + deployment.getInstrument().getName());
      }
      getContentPane().add(espNameLabel, "2, 2");
      
      if(deployment != null 
            && deployment.getDeploymentName() != null){
         deploymentNameLabel.setText("Deployment: " + deployment.getDeploymentName());
      }
      getContentPane().add(deploymentNameLabel, "4, 2");
      
      if(logFile != null 
            && logFile.getName() != null){
         fileToParseLabel.setText("File to parse: " + logFile.getName());
      }
      // The cell "2, 4, 3, 1" starts at column 2 and spans three columns, through column 4, so the
      // file label is centred across both content columns. The panel, report area and bar use the
      // same span.
      getContentPane().add(fileToParseLabel, "2, 4, 3, 1, center, default");
      getContentPane().add(controlPanel, "2, 6, 3, 1, fill, fill");
      
      // Listens for mouse clicks rather than button actions, so a mouse click on the button
      // disposes the dialog whatever the button's label says at that moment.
      statusCloseButton.addMouseListener(new MouseAdapter(){
         public void mouseClicked(MouseEvent mouseEvent){
            LogFileInterpreterDialog.this.dispose();
         }
      });
      controlPanel.add(statusCloseButton);
      getContentPane().add(progressReportScrollPane, "2, 8, 3, 1, fill, fill");
      getContentPane().add(parsingProgressBar, "2, 9, 3, 1");
      
      
   }
  
   /**
    * Each call builds and starts a new worker. doInBackground runs on a worker thread, while
    * process and done run on the Swing event thread.
    */
   public void interpretLogFile(){
      new ParseLogFile().execute();
   }
   
   /**
    * Each published value is a one-entry map from a line number to a message. A null message means
    * the update only moves the progress bar.
    */
   private class ParseLogFile extends SwingWorker<Void, HashMap<Integer, String>>{

      /**
       * Order of work: optional cleaning in its own transaction, then one parse transaction around
       * every insert and update, then commit and an "updated" broadcast. The return value is
       * always null.
       */
      protected Void doInBackground() throws Exception {
         
         statusCloseButton.setEnabled(false);
         statusCloseButton.setText("Processing");
         
         parsingProgressBar.setEnabled(true);
         parsingProgressBar.setValue(parsingProgressBar.getMinimum());
         // removeParsedEntitiesFromEvent is called with endTransaction true, so the cleaning
         // commits before the parse transaction below opens.
         if(cleanBeforeParsing){
            statusCloseButton.setText("Removing Previous Parsed ...");
            removeParsedEntitiesFromEvent(deployment, true);
         }
         logger.debug("Starting transaction");
         // Kept open through the whole file; the many EAO.insert and EAO.update calls with false
         // below all belong to it until endTransaction near the end.
         EAO.startTransaction();
         
         logger.debug("Deployment details:");
         logDetailedDeploymentInformation(deployment);
         
         // Re-finds the deployment by id and loads its lazy relations, so the child events and
         // ancillary data that the finder methods iterate come from this transaction.
         Deployment managedDeployment = 
            EAO.find(Deployment.class, deployment.getId(), false);
         logger.debug("Managed deployment details:");
         logDetailedDeploymentInformation(managedDeployment);
         managedDeployment = (Deployment)EAO.loadLazyRelations(managedDeployment, false);
         logger.debug("Managed deployment details after lazy load:");
         logDetailedDeploymentInformation(managedDeployment);
         
         // Set to each dated entry's date and then passed to the process-run, sample-start and
         // image handlers as that entry's time. An undated entry therefore uses the last date
         // seen.
         Calendar logCalendar = java.util.Calendar.getInstance();
         // The date, time zone and actor from earlier entries are carried forward and given to
         // each new ESPLogEntry, which the parse relies on for lines that lack their own.
         Date mostRecentLogDate = null;
         TimeZone timeZone = null;
         String mostRecentActor = null;
         boolean isDateFound = false;
         //Initialize a counter so we know what line in the log file we're on
         int lineInFile = 0;
         
         java.util.Scanner logScanner = null;
         try {
            // Each token is one physical line without its newline. A carriage return before the
            // newline stays in the token.
            logScanner = new java.util.Scanner(new FileInputStream(logFile)).useDelimiter(Pattern.compile("\n"));
         } catch (FileNotFoundException e) {
            logger.error(
                  "FileNotFoundException caught trying to open the log file " 
                  + logFile.getAbsolutePath() 
                  + ": " 
                  + e.getMessage());
         }
         
         // Start time of the latest actual child event before parsing. Entries dated at or before
         // it are skipped, so parsing again without cleaning does not create duplicates for the
         // part already parsed.
         Date latestActualEventStartDate = null;
         Event lastActualEvent = findLastActualEventInDeployment(managedDeployment);
         if(lastActualEvent != null){
            latestActualEventStartDate = lastActualEvent.getStartDatetime();   
         }
         
         String logLine = null;
         try{
            
            statusCloseButton.setText("Parsing");
            
            // Scanner.next throws NoSuchElementException instead of returning null at the end of
            // input. That exception, caught below, is what normally ends the loop.
            while((logLine = logScanner.next()) != null){
               lineInFile += 1;
               HashMap<Integer, String> update = new HashMap<Integer, String>();
               if(lineInFile % numberOfLinesToModeForReporting == 0){
                  int percentComplete = (lineInFile * 100) / numberOfLinesInLogFile;
                  statusCloseButton.setText(percentComplete + "%");
                  
                  update.put(lineInFile, null);
                  publish(update);
               }
               
               
               // Keeps the first physical line of the entry, because the continuation loop below
               // advances lineInFile past it.
               int multiLineStartLine = lineInFile;
               
               StringBuilder logLineBuilder = new StringBuilder();
               logLineBuilder.append(logLine);
               
               // A trailing backslash continues the entry on the next line
               while(logLineBuilder.toString().endsWith("\\")){
                  // The lines "a\" and "b" become "a" + newline + "b", and lineInFile rises by
                  // two. If the very last line ends with a backslash, next throws and the outer
                  // catch ends parsing without building that entry.
                  int backSlashIndex = logLineBuilder.lastIndexOf("\\");
                  logLineBuilder.replace(backSlashIndex, backSlashIndex + 1, "\n");
                  logLine = logScanner.next();
                  lineInFile +=1;
                  if(logLine != null){
                     logLineBuilder.append(logLine);
                  }
               }
               // Converts the joined text back to bytes with the platform default charset, and
               // gives the entry the values carried forward from earlier entries.
               ESPLogEntry logEntry = new ESPLogEntry(
                     multiLineStartLine,
                     mostRecentActor, 
                     mostRecentLogDate,
                     timeZone,
                     logLineBuilder.toString().getBytes());
                  
               // Debug markers only. The handlers themselves run in the block further down, and
               // only for entries that pass the date cutoff.
               if(logEntry.isProcessRunStart()){
                  logger.debug("\n========== PROCESS RUN START ============\n" + logEntry);
               }
               if(logEntry.isSampleStart()){
                  logger.debug("\n========== SAMPLE START ============\n" + logEntry);
               }
               if(logEntry.isSampleStop()){
                  logger.debug("\n========== SAMPLE STOP ===========\n" + logEntry);
               }
               if(logEntry.isImageAquisition()){
                  logger.debug("\n========== IMAGE ACQUISITION ============\n" + logEntry);
               }
               if(logEntry.isDWSMSampleStart()){
                  logger.debug("\n========== DWSM SAMPLE START ============\n" + logEntry);
               }
               if(logEntry.isDWSMSampleStop()){
                  logger.debug("\n========== DWSM SAMPLE STOP ============\n" + logEntry);
               }
               if(logEntry.isCoreReset()){
                  logger.debug("\n========== CORE RESET ============\n" + logEntry);
               }
               if(logEntry.isErrorMessage()){
                  logger.debug("\n========== ERROR MESSAGE ============\n" + logEntry);
               }
               
               // These values are taken after the entry is built, so they become the carried
               // values for the following entries. Once a date has been seen, isDateFound stays
               // true for the rest of the file.
               if(logEntry.getLogEntryDate() != null){
                  mostRecentLogDate = logEntry.getLogEntryDate();
                  logCalendar.setTime(logEntry.getLogEntryDate());
                  isDateFound = true;
               }
               
               if(logEntry.getTimeZone() != null){
                  timeZone = logEntry.getTimeZone();
               }
               
               if(logEntry.getActor() != null){
                  mostRecentActor = logEntry.getActor();
               }
               
               // Entries before the log's first date have none and leave the deployment as it is.
               // A deployment without a start or end date takes the first dated entry's.
               if(logEntry.getLogEntryDate() != null && (managedDeployment.getStartDatetime() == null
                     || logEntry.getLogEntryDate().before(managedDeployment.getStartDatetime()))){
                  managedDeployment.setStartDatetime(logEntry.getLogEntryDate());
               }
               if(logEntry.getLogEntryDate() != null && (managedDeployment.getEndDatetime() == null
                     || logEntry.getLogEntryDate().after(managedDeployment.getEndDatetime()))){
                  managedDeployment.setEndDatetime(logEntry.getLogEntryDate());
               }
               
               // If the entry is before the latest actual event start date
               // it will be ignored, nothing is done.
               if(isDateFound 
                     && (latestActualEventStartDate == null
                           || mostRecentLogDate.after(latestActualEventStartDate))){
                     
                  // One entry can carry several flags, and each matching handler runs in this
                  // order. The process-run handler gets lineInFile, the last physical line of the
                  // entry, while the sample handlers get multiLineStartLine.
                  if(logEntry.isAncillaryData()){
                     processAncillaryDataLogEntry(
                        logEntry,
                        managedDeployment);
                  }
                  if(logEntry.isProcessRunStart()){
                     processProcessRunLogEntry(
                        logEntry, 
                        managedDeployment, 
                        logCalendar,
                        lineInFile);
                  }
                  if(logEntry.isSampleStart()){
                     processSampleStartLogEntry(
                        logEntry, 
                        managedDeployment, 
                        logCalendar,
                        multiLineStartLine);
                  }
                  if(logEntry.isSampleStop()){
                     processSampleStopLogEntry(
                        logEntry, 
                        managedDeployment, 
                        logCalendar,
                        multiLineStartLine);
                  }
                  if(logEntry.isImageAquisition()){
                     processImageCaptureLogEntry(
                        logEntry, 
                        managedDeployment, 
                        logCalendar);
                  }
                  if(logEntry.isDWSMSampleStart()){
                     processDWSMStartLogEntry(
                        logEntry, 
                        managedDeployment);
                  }
                  if(logEntry.isDWSMSampleStop()){
                     processDWSMStopLogEntry(logEntry, managedDeployment);
                  }
                  if(logEntry.isErrorMessage()){
                     processErrorEntry(logEntry, managedDeployment);
                  }
                  if(logEntry.isCoreReset()){
                     processCoreReset(logEntry, managedDeployment);
                  }
               }  // End isDateFound condition to process the log entry
            }
         }catch(NoSuchElementException e){
            logger.debug(
                  "NoSuchElementException caught trying to read a line from the log file: "
                  + e.getMessage() 
                  + "\n.  This might just be OK as the scanner "
                  + "goes until it can't find it's delimiter "
                  + "and then throws this exception");
         }catch(Exception e){
            logger.error("Exception caught trying to read a line from the log file: " + e.getMessage());
            e.printStackTrace();
         }
         
         statusCloseButton.setText("Committing Changes ...");
         // The scroll target is a one-pixel rectangle at the area's bottom edge, so the notice
         // just appended can be seen.
         progressReportTextArea.append("\n\nCommitting changes to the database.\n"
               + "If this is the first parsing of a long log file\n"
               + "and your database is remote over slow connection,\n"
               + "this can take a REALLY long time, go grab a cup of coffee...\n\n");
         progressReportTextArea.scrollRectToVisible(
               new Rectangle(0, progressReportTextArea.getHeight() - 2, 1, 1));
         // Switches to an indeterminate bar while endTransaction commits; done switches it back.
         parsingProgressBar.setIndeterminate(true);
         
         // Commits every change made since startTransaction above, then broadcasts the managed
         // deployment as updated so listeners on the EventBus can refresh.
         EAO.endTransaction();
         
         // Broadcast an update event
         EventBus.publish(new EntityEvent(managedDeployment, "updated"));
         
         
         return null;
      }
      
      /**
       * Adds each data point of the entry to a deployment chosen by its source name. A missing
       * source deployment is created, and the chosen deployment's dates are stretched to cover the
       * point's time.
       */
      private void processAncillaryDataLogEntry(
            ESPLogEntry logEntry,
            Deployment managedDeployment){
         for(AncillaryData ancillaryData : logEntry.getAncillaryData()){
               
            Deployment deploymentToAddDataTo = null;
            
            // A null, empty or "Can" (any case) source means the data belongs to the parsed
            // deployment itself. Any other name is a device type looked up among its child
            // deployments.
            if( ancillaryData.getSourceName() == null 
                  || ancillaryData.getSourceName().equals("")
                  || ancillaryData.getSourceName().equalsIgnoreCase("Can")){
               
               deploymentToAddDataTo = managedDeployment;
               
            }else{
   
               Collection<Deployment> childDeploymentsOfDeviceType 
                  = managedDeployment.findChildDeploymentOfDeviceType(ancillaryData.getSourceName());
               if(childDeploymentsOfDeviceType != null 
                     && childDeploymentsOfDeviceType.size() != 0){
                  // When several children share the device type, the mismatch is logged and the
                  // first one returned by the collection's iterator gets the data.
                  if(childDeploymentsOfDeviceType.size() > 1){
                     logger.error(
                           "There are " 
                           + childDeploymentsOfDeviceType.size() 
                           + " child deployments of device type " 
                           + ancillaryData.getSourceName() 
                           + " on deployment " 
                           + managedDeployment.getDeploymentName() 
                           + " " 
                           + managedDeployment.toString() 
                           + " and there really should only be one.");
                  }
                  deploymentToAddDataTo = childDeploymentsOfDeviceType.iterator().next(); 
               }else{
                  // Creates an instrument named after the source, and a locked, actual child
                  // deployment for it, so later points from the same source find this child
                  // instead of creating another.
                  logger.debug("No deployment found for that source, will create a new one");
                  Instrument newInstrument = new Instrument();
                  newInstrument.setColor(Color.BLACK);
                  newInstrument.setDeviceType(ancillaryData.getSourceName());
                  newInstrument.setMfgModel(ancillaryData.getSourceName() + " Model Unknown");
                  newInstrument.setMfgName(ancillaryData.getSourceName() + " Manufacturer Unknown");
                  // The serial number is a time-based UUID, and the name ends with it, so two
                  // instruments created for the same source still get different names.
                  newInstrument.setSerialNumber(UUIDGenerator.getInstance().generateTimeBasedUUID().toString());
                  newInstrument.setName(ancillaryData.getSourceName() + " " + newInstrument.getSerialNumber());
                  EAO.insert(newInstrument, false);
                  logger.debug("Inserted new instrument " + newInstrument.getName());
                  
                  deploymentToAddDataTo = new Deployment();
                  deploymentToAddDataTo.setActual(true);
                  deploymentToAddDataTo.setColor(Color.GRAY);
                  deploymentToAddDataTo.setDeploymentName("Child Deployment of " + ancillaryData.getSourceName());
                  deploymentToAddDataTo.setEndDatetime(managedDeployment.getEndDatetime());
                  deploymentToAddDataTo.setLocked(true);
                  // The child starts with the parent's current dates, which the parse loop has
                  // already widened to include this entry's date.
                  deploymentToAddDataTo.setStartDatetime(managedDeployment.getStartDatetime());
                  newInstrument.addDeployment(deploymentToAddDataTo);
                  managedDeployment.addChildEvent(deploymentToAddDataTo);
                  EAO.insert(deploymentToAddDataTo, false);
                  logger.debug("Inserted new Deployment " + deploymentToAddDataTo.getDeploymentName());
               }
            }
            
            // Widens the target deployment to cover the point: a deployment of 10:00–11:00 with a
            // point at 09:45 starts at 09:45, and one with a point at 11:20 ends at 11:20.
            if(deploymentToAddDataTo.getStartDatetime() == null 
                  || deploymentToAddDataTo.getStartDatetime().after(ancillaryData.getDatetime())){
               deploymentToAddDataTo.setStartDatetime(ancillaryData.getDatetime());
               EAO.update(deploymentToAddDataTo, false);
               logger.debug("Updated deployment start date as data entry was before start of deployment");
            }
            if(deploymentToAddDataTo.getEndDatetime() == null 
                  || deploymentToAddDataTo.getEndDatetime().before(ancillaryData.getDatetime())){
               deploymentToAddDataTo.setEndDatetime(ancillaryData.getDatetime());
               EAO.update(deploymentToAddDataTo, false);
               logger.debug("Updated deployment end date as data entry was after end of deployment");
            }
            
            // Attached to the deployment before the insert, in the same open transaction.
            deploymentToAddDataTo.addAncillaryData(ancillaryData);
            EAO.insert(ancillaryData, false);
         }
      }
      
      /**
       * Creates a process run for a run-start entry unless an actual run with the same process
       * name and the same whole-second start time already exists, in which case nothing is created
       * or reported.
       */
      private void processProcessRunLogEntry(
            ESPLogEntry logEntry, 
            Deployment managedDeployment, 
            Calendar logCalendar,
            int lineInFile){
         logger.debug("Entry is a process run start");
         // The finder sets the milliseconds of the shared log calendar to zero, so the run created
         // below from the same calendar also starts on a whole second. For example, 10:15:30.750
         // becomes 10:15:30.000.
         Event existingActualProcessRun = findActualProcessRunInDeployment(
            managedDeployment, 
            logEntry.getProcessRunName(), 
            logCalendar);
         if(existingActualProcessRun == null){
            ProcessRun newProcessRun = createProcessRunFromProcessTypeNameDateAndTargetVolume(
               logEntry.getProcessRunName(),
               logCalendar, 
               logEntry.getProcessRunSampleTargetVolume(),
               lineInFile,
               logEntry.getArchiveProcessRunSampleTargetVolume());
            newProcessRun.setActor(logEntry.getActor());
            HashMap<Integer, String> update = new HashMap<Integer, String>();
            update.put(lineInFile, "Process run " + newProcessRun.getName() + " found");
            publish(update);
            managedDeployment.addChildEvent(newProcessRun);
            // The archive run, when kept, is inserted before the main run that refers to it.
            if(newProcessRun.getArchiveProcessRun() != null){
               EAO.insert(newProcessRun.getArchiveProcessRun(), false);
            }
            EAO.insert(newProcessRun, false);
            logger.debug(
               "Created new process run with name " 
               + newProcessRun.getName() 
               + ", "
               + newProcessRun);
            if(newProcessRun.getArchiveProcessRun() != null){
               logger.debug(
                  "Also created new archive process run with name " 
                  + newProcessRun.getArchiveProcessRun().getName() 
                  + ", "
                  + newProcessRun.getArchiveProcessRun());
            }
            
            // While a DWSM sample is open, the new run's sample and its archive run's sample
            // become children of the most recent DWSM sample, found by start time.
            Event mostRecentDWSMSamplingEvent = findMostRecentDWSMSamplingEvent(managedDeployment);
            if(mostRecentDWSMSamplingEvent != null){
               if( mostRecentDWSMSamplingEvent.getAssociatedSample() != null){
                  if(newProcessRun.getAssociatedSample() != null){
                     mostRecentDWSMSamplingEvent.getAssociatedSample().addChildSample(newProcessRun.getAssociatedSample());
                     EAO.update(newProcessRun.getAssociatedSample(), false);
                  }
                  if(newProcessRun.getArchiveProcessRun() != null 
                        && newProcessRun.getArchiveProcessRun().getAssociatedSample() != null){
                     mostRecentDWSMSamplingEvent.getAssociatedSample().addChildSample(newProcessRun.getArchiveProcessRun().getAssociatedSample());
                     EAO.update(newProcessRun.getArchiveProcessRun().getAssociatedSample(), false);
                  }
               }
            }
         }
      }
      
      /**
       * Records a sampling event that starts at the calendar time. It either claims the newest
       * sample that has no creator yet, or creates a new sea-water sample, and then reports the
       * event's name.
       */
      private void processSampleStartLogEntry(
            ESPLogEntry logEntry, 
            Deployment managedDeployment, 
            Calendar logCalendar,
            int lineInFile){
         logger.debug("Entry is sample start");
         Event samplingEvent = new Event();
         
         // Uses the first type named exactly SAMPLING and re-finds it by id in the current
         // transaction. If no such type exists, the event has no type, and
         // findLatestSamplingEventWithNoEndDate will never match it.
         for(EventType type : availableEventTypes){
            if(type.getName().equals("SAMPLING")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               samplingEvent.setEventType(managedType);
               break;
            }
         }
         samplingEvent.setActor(logEntry.getActor());
         samplingEvent.setActual(true);
         samplingEvent.setColor(Color.BLACK);
         samplingEvent.setStartDatetime(logCalendar.getTime());
         samplingEvent.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         samplingEvent.setFromLogFile(true);
         samplingEvent.setName("Sample started " + logEntry.getActor() + " thread");
         
         managedDeployment.addChildEvent(samplingEvent);
         EAO.insert(samplingEvent, false);
         logger.debug(
               "New sampling event created: " 
               + samplingEvent 
               + " and added to deployment " 
               + managedDeployment.getDeploymentName());
         
         // Try to find an event with an associated sample with a null creator
         Event eventWithAssociatedSampleWithNoCreator = 
            findLatestEventWithAssociatedSampleWithNoCreator(managedDeployment);
         if(eventWithAssociatedSampleWithNoCreator != null){
            // If it's a process run
            Event associatedThroughArchiveEvent = null;
            // For a process run, the deployment is asked for the actual run linked to it through
            // an archive run. That link decides below which of the two samples is claimed.
            if(eventWithAssociatedSampleWithNoCreator instanceof ProcessRun){
               associatedThroughArchiveEvent = 
                  managedDeployment.findActualProcessRunLinkedToArchiveProcessRun(
                     (ProcessRun)eventWithAssociatedSampleWithNoCreator);
            }
            
            // If we also found an associated archive sample ...
            if(associatedThroughArchiveEvent != null){
               
               // ... if that archive sample has a null creator ...
               if(associatedThroughArchiveEvent.getAssociatedSample() != null
                     && associatedThroughArchiveEvent.getAssociatedSample().getCreator() == null){
                  // If the linked run's sample still has no creator, that sample is claimed first.
                  // Otherwise the candidate is re-timed to start at this entry and last ten
                  // minutes, because 60 × 10 × 1000 = 600000 ms, and its own sample is claimed.
                  eventWithAssociatedSampleWithNoCreator = associatedThroughArchiveEvent;
               }else{
                  eventWithAssociatedSampleWithNoCreator.setStartDatetime(logEntry.getLogEntryDate());
                  eventWithAssociatedSampleWithNoCreator.setEndDatetime(new Date(logEntry.getLogEntryDate().getTime() + 60 * 10 * 1000));
                  
                  EAO.update(eventWithAssociatedSampleWithNoCreator, false);
               }
               
            }
            logger.debug(
               "Found an event with a sample that has no creator named " 
               + eventWithAssociatedSampleWithNoCreator.getName() 
               + "(" 
               + eventWithAssociatedSampleWithNoCreator 
               + ") with associated sample with target volume of " 
               + eventWithAssociatedSampleWithNoCreator.getAssociatedSample().getTargetVolume() 
               + "( " 
               + eventWithAssociatedSampleWithNoCreator.getAssociatedSample() 
               + ") and will link the new sampling event as the creator of the sample");
            // Links the sample and event both ways, and stamps the sample with this entry's date,
            // start line, log-file flag and the type sea_water.
            eventWithAssociatedSampleWithNoCreator.getAssociatedSample().setCreator(samplingEvent);
            samplingEvent.setAssociatedSample(eventWithAssociatedSampleWithNoCreator.getAssociatedSample());
            if(samplingEvent.getAssociatedSample() != null){
               samplingEvent.getAssociatedSample().setStartDate(logEntry.getLogEntryDate());
               samplingEvent.getAssociatedSample().setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
               samplingEvent.getAssociatedSample().setFromLogFile(true);
               samplingEvent.getAssociatedSample().setType("sea_water");
            }
            EAO.update(eventWithAssociatedSampleWithNoCreator.getAssociatedSample(), false);
            EAO.update(samplingEvent, false);
         }else{
            Sample newSample = new Sample();
            // The target volume comes from the entry, and the start date from the entry's own date
            // rather than the calendar.
            newSample.setTargetVolume(logEntry.getTargetSampleVolume());
            newSample.setStartDate(logEntry.getLogEntryDate());
            newSample.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
            newSample.setFromLogFile(true);
            newSample.setType("sea_water");

            EAO.insert(newSample, false);

            samplingEvent.setAssociatedSample(newSample);
            newSample.setCreator(samplingEvent);

            EAO.update(samplingEvent, false);
            EAO.update(newSample, false);
            
            // As with process runs, a sample taken during an open DWSM sample becomes a child of
            // the most recent DWSM sample.
            Event mostRecentDWSMSamplingEvent = findMostRecentDWSMSamplingEvent(managedDeployment);
            if(mostRecentDWSMSamplingEvent != null 
                  && mostRecentDWSMSamplingEvent.getAssociatedSample() != null){
               mostRecentDWSMSamplingEvent.getAssociatedSample().addChildSample(newSample);
               EAO.update(newSample, false);
            }
         }
         
         // Reported under the line number passed in, which for this handler is the entry's first
         // physical line.
         HashMap<Integer, String> update = new HashMap<Integer, String>();
         update.put(lineInFile, samplingEvent.getName());
         publish(update);

      }
      
      /**
       * Closes the newest open SAMPLING event with the entry's date, and when it has a sample,
       * sets the sample's end date, actual volume and end line. With no open sampling event,
       * nothing changes.
       */
      private void processSampleStopLogEntry(
            ESPLogEntry logEntry, 
            Deployment managedDeployment, 
            Calendar logCalendar,
            int multiLineStartLine){
         logger.debug("Sampling event stop found");
         Event latestSamplingEvent = findLatestSamplingEventWithNoEndDate(managedDeployment);
         if(latestSamplingEvent != null){
            
            latestSamplingEvent.setEndDatetime(logEntry.getLogEntryDate());
            if(latestSamplingEvent.getAssociatedSample() != null){
               logger.debug(
                     "The sampling event that we will link to is " 
                     + latestSamplingEvent 
                     + " with sample " 
                     + latestSamplingEvent.getAssociatedSample());
               latestSamplingEvent.getAssociatedSample().setEndDate(logEntry.getLogEntryDate());
               latestSamplingEvent.getAssociatedSample().setActualVolume(logEntry.getSampleVolume());
               latestSamplingEvent.getAssociatedSample().setEndDatetimeLineInLogFile(
                     BigInteger.valueOf(logEntry.getStartLineInLogFile()));
               // The event's end line is set only inside this branch, so an event without a sample
               // gets its end date but no end line.
               latestSamplingEvent.setEndDatetimeLineInLogFile(
                     BigInteger.valueOf(logEntry.getStartLineInLogFile()));
               EAO.update(latestSamplingEvent.getAssociatedSample(), false);
            }
            EAO.update(latestSamplingEvent, false);
         }
      }
      
      /**
       * Records an image event and an Image entity for an acquisition entry, and then attaches the
       * image to the newest sample of a process run that is not wcr.
       */
      private void processImageCaptureLogEntry(
            ESPLogEntry logEntry,
            Deployment managedDeployment,
            Calendar logCalendar){

         Event imagingEvent = new Event();
         
         for(EventType type : availableEventTypes){
            if(type.getName().equals("IMAGE_CAPTURE")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               imagingEvent.setEventType(managedType);
               break;
            }
         }
         imagingEvent.setActor(logEntry.getActor());
         imagingEvent.setActual(true);
         imagingEvent.setColor(Color.BLACK);
         imagingEvent.setStartDatetime(logCalendar.getTime());
         
         // The end is the entry date plus the exposure in milliseconds: an exposure of 2.5 adds
         // 2500 ms. The cast drops any fraction of a millisecond.
         imagingEvent.setEndDatetime(
               new Date(logEntry.getLogEntryDate().getTime() + (long)(logEntry.getImageExposureTime() * 1000))
         );
               
         imagingEvent.setStartDatetimeLineInLogFile(
               BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         imagingEvent.setEndDatetimeLineInLogFile(
               BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         imagingEvent.setFromLogFile(true);
         imagingEvent.setName("Image captured by " + logEntry.getActor() + " thread");
         
         managedDeployment.addChildEvent(imagingEvent);
         EAO.insert(imagingEvent, false);
         logger.debug(
               "An image acquisition was found"
         );
         
         Image image = new Image();
         image.setTimeTaken(logCalendar.getTime());
         image.setFromLogFile(true);
         image.setLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         image.setLinkOrBlog(logEntry.getImageFilename());
         image.setExposure(logEntry.getImageExposureTime());
         // When the file name contains the deployment's log path, the relative path is what
         // follows that path's length. For example, "/data/log" with "/data/log/img/a.tif" gives
         // "/img/a.tif". Otherwise the relative path stays unset and the report shows its current
         // value.
         if(managedDeployment.getEspLog() != null
               && logEntry.getImageFilename() != null 
               && logEntry.getImageFilename().contains(managedDeployment.getEspLog())){
            image.setRelativePath(
                  logEntry.getImageFilename().substring(managedDeployment.getEspLog().length())
            );
         }
         
         EAO.insert(image, false);
         
         imagingEvent.setAssociatedImage(image);
         image.setCreator(imagingEvent);
         
         EAO.update(imagingEvent, false);
         HashMap<Integer, String> update = new HashMap<Integer, String>();
         update.put(logEntry.getStartLineInLogFile(), "Image " + image.getRelativePath() + " found.");
         publish(update);
         
         //Find the last sample that's from a process that isn't "wcr"
         Sample lastNonArchiveSample = findLatestNonArchiveSample(managedDeployment);
         if(lastNonArchiveSample != null){
            logger.debug(
                  "Will attach image " 
                  + image.toStringRepresentation("|") 
                  +" to sample " 
                  + lastNonArchiveSample.toStringRepresentation("|"));
            lastNonArchiveSample.addImage(image);
            image.setAssociatedSample(lastNonArchiveSample);
            
            EAO.update(lastNonArchiveSample, false);
            EAO.update(image, false);
         }else{
            logger.debug("No sampling event was found in the past to attach image to, nothing done");
         }
      }
      
      /**
       * Opens a DWSM sampling event with a new sea-water sample whose creator is that event. While
       * it is the most recent DWSM event, later process runs and sample starts attach their
       * samples to its sample as children.
       */
      private void processDWSMStartLogEntry(
            ESPLogEntry logEntry,
            Deployment managedDeployment){

         //Create a new event of type dwsm_sampling
         Event dwsmSamplingEvent = new Event();
         
         for(EventType type : availableEventTypes){
            if(type.getName().equals("DWSM_SAMPLING")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               dwsmSamplingEvent.setEventType(managedType);
               break;
            }
         }
         dwsmSamplingEvent.setActor(logEntry.getActor());
         dwsmSamplingEvent.setActual(true);
         dwsmSamplingEvent.setColor(Color.BLACK);
         dwsmSamplingEvent.setStartDatetime(logEntry.getLogEntryDate());
         dwsmSamplingEvent.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         dwsmSamplingEvent.setFromLogFile(true);
         dwsmSamplingEvent.setName("DWSM Sample started " + logEntry.getActor() + " thread");
         
         managedDeployment.addChildEvent(dwsmSamplingEvent);
         EAO.insert(dwsmSamplingEvent, false);
         
         //Create a sample object and link them
         Sample newSample = new Sample();
         newSample.setTargetVolume(logEntry.getTargetSampleVolume());
         newSample.setStartDate(logEntry.getLogEntryDate());
         newSample.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         newSample.setFromLogFile(true);
         newSample.setType("sea_water");
         
         EAO.insert(newSample, false);
         dwsmSamplingEvent.setAssociatedSample(newSample);
         newSample.setCreator(dwsmSamplingEvent);
         
         EAO.update(dwsmSamplingEvent, false);
         EAO.update(newSample, false);
         
      }
      
      private void processDWSMStopLogEntry(
            ESPLogEntry logEntry,
            Deployment deployment){
         
         // Ends the DWSM event with the latest start time, whether or not it already has an end.
         // If there is none, an error is logged and nothing changes.
         Event mostRecentDWSMSamplingEvent = findMostRecentDWSMSamplingEvent(deployment);
         if(mostRecentDWSMSamplingEvent != null){
            mostRecentDWSMSamplingEvent.setEndDatetime(logEntry.getLogEntryDate());
            mostRecentDWSMSamplingEvent.setEndDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
            EAO.update(mostRecentDWSMSamplingEvent, false);
         }else{
            logger.error("Was trying to complete a DWSM sample, but did not find a existing one to complete");
         }
      }

      /**
       * Records an error entry as a red, one-second event, from the entry date to the entry date
       * plus 1000 ms, named with the entry's error message.
       */
      private void processErrorEntry(
            ESPLogEntry logEntry,
            Deployment deployment){
         
         Event errorEvent = new Event();
               
         for(EventType type : availableEventTypes){
            if(type.getName().equals("ERROR")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               errorEvent.setEventType(managedType);
               break;
            }
         }
         errorEvent.setActor(logEntry.getActor());
         errorEvent.setActual(true);
         errorEvent.setColor(Color.RED);
         errorEvent.setStartDatetime(logEntry.getLogEntryDate());
         errorEvent.setEndDatetime(new Date(logEntry.getLogEntryDate().getTime() + 1000));
         errorEvent.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         errorEvent.setEndDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         errorEvent.setFromLogFile(true);
         errorEvent.setName("ERROR:" + logEntry.getErrorMessage());
         
         deployment.addChildEvent(errorEvent);
         EAO.insert(errorEvent, false);
      }
      
      /**
       * Records a one-second red event. Its type name CORE_RESET is what
       * findLatestEventWithAssociatedSampleWithNoCreator checks so that a later sampling start
       * does not reuse a sample from before the reset.
       */
      private void processCoreReset(ESPLogEntry logEntry, Deployment deployment){
         
         Event coreResetEvent = new Event();
               
         for(EventType type : availableEventTypes){
            if(type.getName().equals("CORE_RESET")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               coreResetEvent.setEventType(managedType);
               break;
            }
         }
         coreResetEvent.setActor(logEntry.getActor());
         coreResetEvent.setActual(true);
         coreResetEvent.setColor(Color.RED);
         coreResetEvent.setStartDatetime(logEntry.getLogEntryDate());
         coreResetEvent.setEndDatetime(new Date(logEntry.getLogEntryDate().getTime() + 1000));
         coreResetEvent.setStartDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         coreResetEvent.setEndDatetimeLineInLogFile(BigInteger.valueOf(logEntry.getStartLineInLogFile()));
         coreResetEvent.setFromLogFile(true);
         coreResetEvent.setName("CORE_RESET");
         
         deployment.addChildEvent(coreResetEvent);
         logger.debug("Core reset before persisting: " + coreResetEvent.toStringRepresentation("|"));
         EAO.insert(coreResetEvent, false);
         logger.debug("Core reset after persisting: " + coreResetEvent.toStringRepresentation("|"));
      }
      
      /**
       * Returns the actual child event with the latest start time, or null when there is none. On
       * equal start times, the one iterated first stays.
       */
      private Event findLastActualEventInDeployment(Deployment deployment){
         Event lastActualToReturn = null;
         Iterator<Event> childEventIter = deployment.getChildEvents().iterator();
         while(childEventIter.hasNext()){
            Event childEvent = childEventIter.next();
            if(childEvent.isActual()){
               if(lastActualToReturn != null){
                  if(childEvent.getStartDatetime().after(lastActualToReturn.getStartDatetime())){
                     lastActualToReturn = childEvent;
                  }
               }else{
                  lastActualToReturn = childEvent;
               }
            }
         }
         return lastActualToReturn;
      }
      
      /**
       * Returns the actual child with the latest start whose sample has no creator. The result
       * depends on iteration order: a CORE_RESET event that starts after the current candidate
       * clears it, but a later-iterated uncreated-sample event can still become the candidate
       * again.
       */
      private Event findLatestEventWithAssociatedSampleWithNoCreator(Deployment deployment){
         Event eventToReturn = null;
         Iterator<Event> iterator = deployment.getChildEvents().iterator();
         while(iterator.hasNext()){
            Event eventToExamine = iterator.next();
            if(eventToExamine.isActual()
                  && eventToExamine.getAssociatedSample() != null 
                  && eventToExamine.getAssociatedSample().getCreator() == null){
               if(eventToReturn == null 
                     || eventToReturn.getStartDatetime().before(eventToExamine.getStartDatetime())){
                  eventToReturn = eventToExamine;
               }
            }
            
            // Check to see if this is a core reset.  If so, any association with a creator
            // should be ignored.  To do this we'll return null as we want to force a new new sampling
            // event associated with a new sample to be created.
            if(eventToExamine.getEventType() != null 
                  && eventToExamine.getEventType().getName().equalsIgnoreCase("CORE_RESET")
                  && eventToReturn != null
                  && eventToReturn.getStartDatetime() != null
                  && eventToExamine.getStartDatetime() != null
                  && eventToReturn.getStartDatetime().before(eventToExamine.getStartDatetime())){
               eventToReturn = null;
            }
         }
         return eventToReturn;
      }
      
      /**
       * Returns the latest-starting actual event typed exactly SAMPLING that has no end date yet,
       * or null. On equal start times, the one iterated first stays.
       */
      private Event findLatestSamplingEventWithNoEndDate(Deployment deployment){
         Event eventToReturn = null;
         Iterator<Event> iterator = deployment.getChildEvents().iterator();
         while(iterator.hasNext()){
            Event eventToExamine = iterator.next();
            if(eventToExamine.isActual()
                  && eventToExamine.getEventType() != null
                  && eventToExamine.getEventType().getName().equals("SAMPLING")
                  && eventToExamine.getEndDatetime() == null){
               if(eventToReturn == null 
                     || eventToReturn.getStartDatetime().before(eventToExamine.getStartDatetime())){
                  eventToReturn = eventToExamine;
               }
            }
         }
         return eventToReturn;
      }
      
      /**
       * Looks only at actual PROCESS_RUN events with a sample, casting them to ProcessRun, and
       * skips runs whose process type is wcr or has no name. It keeps the sample with the latest
       * start date.
       */
      private Sample findLatestNonArchiveSample(Deployment deployment){
         Sample sampleToReturn = null;
         Iterator<Event> iterator = deployment.getChildEvents().iterator();
         while(iterator.hasNext()){
            Event eventToExamine = iterator.next();
            if(eventToExamine.isActual()
                  && eventToExamine.getEventType() != null
                  && eventToExamine.getEventType().getName().equals("PROCESS_RUN")
                  && eventToExamine.getAssociatedSample() != null){
               ProcessRun processRun = (ProcessRun)eventToExamine;
               if(processRun.getProcessType() != null 
                     && processRun.getProcessType().getName() != null
                     && !processRun.getProcessType().getName().equalsIgnoreCase("wcr")){
                  Sample sample = eventToExamine.getAssociatedSample();
                  if(sampleToReturn == null 
                        || sampleToReturn.getStartDate()
                              .before(sample.getStartDate())){
                     sampleToReturn = sample;
                  }
               }
            }
         }
         return sampleToReturn;
      }

      /**
       * Used to find a process run that's from a log file based on its name and start time
       */
      private Event findActualProcessRunInDeployment(
            Deployment deployment,
            String processTypeName,
            Calendar startDate){
         
         //Remove the milliseconds from the calendar
         startDate.set(Calendar.MILLISECOND, 0);
         
         // Make sure non-null and has values
         if( processTypeName == null
               || processTypeName.equals("")
               || startDate == null){
            return null;
         }
         
         // Set a variable to the first found event with that process type
         Event eventToReturn = null;
         
         // Returns the first actual ProcessRun whose process type name equals the given name,
         // ignoring case, and whose start equals the truncated calendar time exactly. A child
         // started at 10:15:30.500 therefore would not match 10:15:30.000.
         if(deployment != null){
            if(deployment.getChildEvents() != null && deployment.getChildEvents().size() > 0){
               Iterator<Event> childEventIter = deployment.getChildEvents().iterator();
               while(childEventIter.hasNext()){
                  Event childEvent = childEventIter.next();
                  if(childEvent instanceof ProcessRun){
                     ProcessRun childProcessRun = (ProcessRun)childEvent;
                     if( childProcessRun.getProcessType() != null 
                           && childProcessRun.getProcessType().getName() != null
                           && childProcessRun.getProcessType().getName().equalsIgnoreCase(processTypeName)
                           && childEvent.isActual()
                           && childEvent.getStartDatetime() != null
                           && childEvent.getStartDatetime().equals(startDate.getTime())){
                        eventToReturn = childEvent;
                        break;
                     }
                  }
               }
            }
         }
         
         return eventToReturn;
      }
      
      /**
       * Unlike the other finders, this one does not require actual events. The most recent event
       * is the one with the latest start time, and on equal start times the one iterated first
       * stays.
       */
      private Event findMostRecentDWSMSamplingEvent(Deployment deployment){
         
         Event sampleEventToReturn = null;
         Iterator<Event> iterator = deployment.getChildEvents().iterator();
         while(iterator.hasNext()){
            Event childEvent = iterator.next();
            if(childEvent != null 
                  && childEvent.getEventType() != null 
                  && childEvent.getEventType().getName() != null
                  && childEvent.getEventType().getName().equalsIgnoreCase("DWSM_SAMPLING")){
               
               if(sampleEventToReturn == null 
                     || sampleEventToReturn.getStartDatetime().before(childEvent.getStartDatetime())){
                  sampleEventToReturn = childEvent;
               }
               
            }
         }
         return sampleEventToReturn;
      }
      
      /**
       * Builds an unpersisted ProcessRun for the named process, creating and inserting the process
       * type when it is unknown. The run gets an archive run only when both a wcr type exists and
       * an archive volume was logged.
       */
      private ProcessRun createProcessRunFromProcessTypeNameDateAndTargetVolume(
            String processNameToCreate,
            Calendar startDate,
            Double targetVolume,
            int startLineInLogFile,
            Double archiveVolume){
         
         logger.debug(
            "createProcessRunFromProcessTypeNameDateAndTargetVolume called:"
            + "\nprocessNameToCreate = " + processNameToCreate
            + "\nstartDate = " + startDate.getTime()
            + "\ntargetVolume = " + targetVolume
            + "\nstartLineInLogFile = " + startLineInLogFile
            + "\narchiveVolume = " + archiveVolume
         );
         
         ProcessType processType = null;
         ProcessType archiveProcessType = null;
         
         // Matching ignores case. If several types match, the last one iterated wins. The archive
         // type must have both name and type name equal to wcr.
         Iterator<ProcessType> processTypeIter = availableProcessTypes.iterator();
         while(processTypeIter.hasNext()){
            ProcessType processTypeToCheck = processTypeIter.next();
            if(processTypeToCheck.getName().equalsIgnoreCase(processNameToCreate)){
               processType = processTypeToCheck;
            }else if(processTypeToCheck.getName().equalsIgnoreCase("wcr")
                  && processTypeToCheck.getTypeName().equalsIgnoreCase("wcr")){
               
               archiveProcessType = processTypeToCheck;
            }
         }
         
         // A new type has a type name of "mfb" only when the logged name is exactly "mfb", and
         // "protocol" otherwise. Its name is trimmed, its duration is 120, and it takes the logged
         // volumes as defaults.
         if(processType == null){
            processType = new ProcessType();
            if(processNameToCreate.equals("mfb")){
               processType.setTypeName("mfb");
            }else{
               processType.setTypeName("protocol");
            }
            processType.setName(processNameToCreate.trim());
            processType.setDuration(120);
            processType.setDelayToSample(0);
            processType.setDefaultSampleVolume(targetVolume);
            processType.setArchiveVolume(archiveVolume);
            processType.setInitialPurge(true);
            processType.setNoKill(false);
            processType.setColor(Color.PINK);
            EAO.insert(processType, false);
            
            // Adding the type to the shared collection means the next run with this name matches
            // it instead of inserting a second type. The "created" event lets the GUI learn about
            // the new type.
            availableProcessTypes.add(processType);
            
            EventBus.publish(new EntityEvent(processType, "created"));
         }
         
         // Need to persist it so I can merge it and keep a copy in the temporary
         // persistence context
         processType = (ProcessType)EAO.update(processType, false);
         // The archive type, which may be null when no wcr type was found, is passed through the
         // same update as the main type before the run is built.
         archiveProcessType = (ProcessType)EAO.update(archiveProcessType, false);
         
         EventType processRunEventType = null;
         // Takes the first event type named exactly PROCESS_RUN and re-finds it by id, as the
         // other handlers do.
         for(EventType type : availableEventTypes){
            if(type.getName().equals("PROCESS_RUN")){
               EventType managedType = EAO.find(EventType.class, type.getId(), false);
               processRunEventType = managedType;
               break;
            }
         }
         processRunEventType = (EventType)EAO.update(processRunEventType, false);
         
         // The run's start is the calendar time, already truncated to the second by the finder.
         // The main run's sample gets the logged target volume.
         ProcessRun newProcessRun = 
            new ProcessRun(
               processType, 
               startDate.getTime(), 
               processRunEventType, 
               archiveProcessType);
         newProcessRun.setActual(true);
         newProcessRun.setLocked(true);
         newProcessRun.setFromLogFile(true);
         newProcessRun.setStartDatetimeLineInLogFile(BigInteger.valueOf(startLineInLogFile));
         newProcessRun.getAssociatedSample().setTargetVolume(targetVolume);
         
         // Without archive volume info the archive process run is not backed by
         // real data, so it is dropped.
         if(archiveVolume == null && newProcessRun.getArchiveProcessRun() != null){
            newProcessRun.getArchiveProcessRun().setEventType(null);
            newProcessRun.getArchiveProcessRun().setProcessType(null);
            newProcessRun.setArchiveProcessRun(null);
         }
         
         // A kept archive run gets the same actual, locked and log-file flags and the same start
         // line as the main run, plus the archive volume as its sample's target.
         if(newProcessRun.getArchiveProcessRun() != null){
            newProcessRun.getArchiveProcessRun().setActual(true);
            newProcessRun.getArchiveProcessRun().setLocked(true);
            newProcessRun.getArchiveProcessRun().setFromLogFile(true);
            newProcessRun.getArchiveProcessRun().setStartDatetimeLineInLogFile(BigInteger.valueOf(startLineInLogFile));
         
            if(archiveVolume != null){
               newProcessRun.getArchiveProcessRun().getAssociatedSample().setTargetVolume(archiveVolume);
            }
         }
         
         return newProcessRun;
      }
      
      /**
       * Deletes the actual, non-deployment child events of the given event and the ancillary data
       * of any deployment, recursing into child deployments and non-actual children. Only the call
       * with endTransaction true commits.
       */
      private void removeParsedEntitiesFromEvent(Event eventToClean, boolean endTransaction){
         logger.debug(
               "removeParsedEntitiesFromEvent called with event " 
               + eventToClean
               + " and end transaction = " 
               + endTransaction);
         
         if(eventToClean instanceof Deployment){
            logDetailedDeploymentInformation((Deployment)eventToClean);
         }
         
         // A null event or an event without an id is skipped entirely, with no transaction and no
         // broadcast.
         if(eventToClean != null && eventToClean.getId() != null){
            logger.debug("Event looks OK, starting transaction...");
            // Every call, including each recursive call, calls startTransaction, but only the top
            // call commits, because the recursive calls pass false.
            EAO.startTransaction();
            logger.debug("Grabbing managed deployment ...");
            Event managedEvent = EAO.find(Event.class, eventToClean.getId(), false);
            if(managedEvent instanceof Deployment){
               logDetailedDeploymentInformation((Deployment)managedEvent);
            }
            
            if(managedEvent != null){
               logger.debug("Going to lazy load event " + managedEvent);
               managedEvent = (Event)EAO.loadLazyRelations(managedEvent, false);
               if(managedEvent instanceof Deployment){
                  logDetailedDeploymentInformation((Deployment)managedEvent);
               }
               if(managedEvent.getChildEvents() != null 
                     && managedEvent.getChildEvents().size() > 0){
                  // Removals are collected first and done after the loop, so the child collection
                  // is not changed while its iterator is in use.
                  ArrayList<Event> childrenToRemove = new ArrayList<Event>();
                  
                  // Collect actual non-deployment events for removal and pass the kept ones down
                  // recursively; a removed event is not reported as updated first
                  Iterator<Event> iterator = managedEvent.getChildEvents().iterator();
                  while(iterator.hasNext()){
                     Event eventToCheck = iterator.next();
                     if(eventToCheck.isActual()
                           && !(eventToCheck instanceof Deployment)){
                        childrenToRemove.add(eventToCheck);
                     }else{
                        removeParsedEntitiesFromEvent(eventToCheck, false);
                     }
                  }
                  
                  // Remove the non-deployment actual events
                  Iterator<Event> childrenToRemoveIterator = childrenToRemove.iterator();
                  while(childrenToRemoveIterator.hasNext()){
                     Event eventToRemove = childrenToRemoveIterator.next();
                     EAO.delete(eventToRemove, false);
                     managedEvent.removeChildEvent(eventToRemove);
                     EventBus.publish(new EntityEvent(eventToRemove, "deleted"));
                  }
               }
               
            }else{
               logger.info("While trying to clean the deployment of actual events, no equivalent persisted event was found, this is WEIRD!");
            }
            
            // Each ancillary data point is deleted, and the deployment's collection is cleared
            // afterwards, again so that nothing is removed while it is being iterated.
            if(managedEvent instanceof Deployment){
               Deployment managedDeployment = (Deployment)managedEvent;
               if(managedDeployment.getAncillaryData() != null 
                     && managedDeployment.getAncillaryData().size() > 0){
                  logger.debug("Will remove " + managedDeployment.getAncillaryData().size() + " ancillary data points");
                  Iterator<AncillaryData> ancillaryDataIterator = managedDeployment.getAncillaryData().iterator();
                  while(ancillaryDataIterator.hasNext()){
                     AncillaryData ancillaryToDelete = ancillaryDataIterator.next();
                     EAO.delete(ancillaryToDelete, false);
                  }
                  managedDeployment.getAncillaryData().clear();
                  logger.debug("After clearing the ancillary data there are " + managedDeployment.getAncillaryData().size() + " ancillary data points");
               }
               
            }
            
            // Only the top call in doInBackground passes true, so one commit covers the whole
            // cleaning.
            if(endTransaction){
               logger.debug("endTransaction specified so will end the transaction now ...");
                 EAO.endTransaction();
            }else{
               logger.debug("transaction not ended");
            }
            
            // Broadcast an update event
            EventBus.publish(new EntityEvent(managedEvent, "updated"));
            
         }
      }
      
      /**
       * Runs on the Swing event thread with one or more batched updates. Each map moves the bar to
       * its line number and, when its message is not null, appends the message on a new line.
       */
      @Override
      protected void process(List<HashMap<Integer, String>> updates){
         Iterator<HashMap<Integer, String>> iterator = updates.iterator();
         while(iterator.hasNext()){
            HashMap<Integer, String> update = iterator.next();
            // Every published map has exactly one key, so reading the first key gets the line
            // number.
            Integer lineNumber = update.keySet().iterator().next();
            String message = update.get(lineNumber);
            if(lineNumber != null){
               parsingProgressBar.setValue(lineNumber);
            }
            if(message != null){
               progressReportTextArea.append("\n" + message);
               LogFileInterpreterDialog.this.validate();
            }
         }
      }
      
      /**
       * Runs after doInBackground returns or throws. It re-enables the button as Close, so the
       * next click disposes the dialog, and it resets the bar to its minimum.
       */
      @Override
      public void done(){
         statusCloseButton.setEnabled(true);
         statusCloseButton.setText("Close");
         progressReportTextArea.append("\nAll done!\n\n");
         parsingProgressBar.setEnabled(false);
         parsingProgressBar.setValue(parsingProgressBar.getMinimum());
         parsingProgressBar.setIndeterminate(false);
      }
   }
   
   /**
    * Debug summary of a deployment's id, name and counts of ancillary data and child events. It is
    * logged for the managed copy before and after lazy loading, to show what the load brought in.
    */
   private void logDetailedDeploymentInformation(Deployment deployment){
      StringBuilder sb = new StringBuilder();
      sb.append("\nDeployment:\nID=" + deployment.getId());
      sb.append("\nName=" + deployment.getName());
      sb.append("\nNumber Of Ancillary Data Points: " + deployment.getAncillaryData().size());
      sb.append("\nNumber of Child Events: " + deployment.getChildEvents().size());
      logger.debug(sb.toString());
   }
   
   /**
    * Stand-alone routine that never opens the dialog. It finds or creates a test instrument and
    * deployment by hard-coded names, then resets the deployment's dates to the span of its child
    * events.
    */
   public static void main(String[] args){
      
      logger.debug("LogFileInterpreter.main is starting");
      
      String instrumentName = "Gordon";
      String deploymentName = "JuanDeFuca";
      boolean persistResults = true;
      
      HashMap<String, Object> arguments = new HashMap<String, Object>();
      Instrument testInstrument = null;
      arguments.put("name", instrumentName);
      // Looks up instruments through the named query with the instrument name as the "name"
      // argument, and takes the first one found.
      Collection<Instrument> queriedInstruments = EAO.findByNamedQuery("Instrument.findByName", arguments);
      if(queriedInstruments != null){
         if(queriedInstruments.size() > 0){
            logger.debug("Found " + queriedInstruments.size() + " instruments named " + instrumentName);
            testInstrument = queriedInstruments.iterator().next();
         }else{
            logger.debug("No " + instrumentName + " found will have to create one");
            testInstrument = new Instrument();
            testInstrument.setName("Test Instrument");
            testInstrument.setSerialNumber("1");
            if(persistResults){
               EAO.insert(testInstrument);
            }
            logger.debug("Inserted new Test Instrument");
         }
      }
   
      logger.debug("Going to try to find the deployment " + deploymentName + " on " + instrumentName + " ...");
      
      // Find the deployment if it exists, null if not
      Deployment testDeployment = null;
      // Takes the first deployment whose name equals the hard-coded deployment name.
      if(testInstrument.getDeploymentCollection() != null 
            && testInstrument.getDeploymentCollection().size() > 0){
         Iterator deploymentIter = testInstrument.getDeploymentCollection().iterator();
         while(deploymentIter.hasNext()){
            Deployment deployment = (Deployment)deploymentIter.next();
            if(deployment.getName().equals(deploymentName)){
               testDeployment = deployment;
               break;
            }
         }
      }
      
      // Create a new test deployment if it didn't exist
      if(testDeployment == null){
         logger.debug("Going to create a new deployment");
         testDeployment = new Deployment();
         testDeployment.setName("LogFileInterpreter Test Deployment");
         Calendar startCalendar = java.util.Calendar.getInstance();
         testDeployment.setStartDatetime(startCalendar.getTime());
         // Adding 120 hours makes the new test deployment span five days from now.
         startCalendar.add(java.util.Calendar.HOUR, 120);
         testDeployment.setEndDatetime(startCalendar.getTime());
         testInstrument.addDeployment(testDeployment);
         if(persistResults){
            EAO.insert(testDeployment);
         }
         logger.debug("Test deployment inserted");
      }
      
      Date earliestStartDate = null;
      Date latestEndDate = null;
      
      //Find the earliest start date, and latest end date for all the child events
      Iterator childEventIter = testDeployment.getChildEvents().iterator();
      while(childEventIter.hasNext()){
         Event childEvent = (Event)childEventIter.next();
         
         // The first child always sets both values, even when its dates are null. After that, only
         // an earlier start or a later end replaces them.
         if(earliestStartDate == null 
               || (childEvent.getStartDatetime() != null 
                     && childEvent.getStartDatetime().before(earliestStartDate))){
            earliestStartDate = childEvent.getStartDatetime();
         }
         if(latestEndDate == null 
               || (childEvent.getEndDatetime() != null 
                     && childEvent.getEndDatetime().after(latestEndDate))){
            latestEndDate = childEvent.getEndDatetime();
         }
      }
      
      //Update the deployment to reflect the new end and start dates
      testDeployment.setStartDatetime(earliestStartDate);
      testDeployment.setEndDatetime(latestEndDate);
      // The recomputed dates are written back only when persistResults is true; otherwise they
      // change only the object in memory.
      if(persistResults){
         EAO.update(testDeployment);
      }
      
   }
   
}
