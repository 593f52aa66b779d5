/*
 * Modal Swing dialog that creates or edits a ProcessRun: its name, start date and time, sample
 * volume, an optional archive volume, and the initial purge and no-kill flags. The constructor
 * fills the form from the given run, or from a new run that starts now and ends two hours later.
 * It wires listeners that keep the date picker, time spinner and dependent checkboxes consistent,
 * then lays out the form with FormLayout. Save validates the text fields, shifts the end and
 * archive times by however far the start moved, and creates, updates or drops the archive run. It
 * then inserts or updates everything inside one EAO transaction. Delete removes a persisted run
 * after confirmation, and Cancel only closes the dialog.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.Sample;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;

public class ProcessRunDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(ProcessRunDialog.class);

    /**
     * Run being edited: either the caller's instance or a fresh one built in the constructor.
     * Nothing changes it before Save, which mutates and persists it in place.
     */
    private final ProcessRun processRun;
    /**
     * When this has an id, Save reloads it by id and adds the run and its archive run as children.
     * When it is a Deployment, Save also publishes an "updated" event for it.
     */
    private final Event parentEvent;
    /**
     * Used only as the event type of an archive run that Save creates.
     */
    private final EventType processRunEventType;

    private final JTextField nameTextField;
    /**
     * Holds the full start instant, and Save reads it as the new start. The spinner beside it
     * shows only HH:mm:ss, so both listeners copy the spinner's time of day onto this picker's
     * date.
     */
    private final DatePicker startDateTimePicker;
    private final JSpinner startTimeSpinner;
    private final JTextField sampleVolumeTextField;
    private final JTextField archiveVolumeTextField;
    private final JCheckBox archiveEnabled;
    private final JCheckBox initialPurgeCheckBox;
    private final JCheckBox noKillCheckBox;


    /**
     * Defaults for a new run: sample 1000, archive enabled at 500, initial purge on, no kill off.
     * The edit branch below overwrites these from the run.
     */
    public ProcessRunDialog(final ProcessRun processRunToEdit, final Event parent, final EventType processRunEventTypeToSet) {
        this.nameTextField = new JTextField();
        this.startDateTimePicker = new DatePicker();
        this.startTimeSpinner = new JSpinner();
        this.startTimeSpinner.setModel(new SpinnerDateModel());
        // Whenever the spinner changes, its hour, minute and second replace those of the picker's
        // date, while the picker's day and milliseconds are kept. For example, picker 08:00:00 and
        // spinner 14:30:15 give the same day at 14:30:15. A vetoed setDate is ignored and leaves
        // the picker unchanged.
        this.startTimeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                Calendar startDatePickerCalendar = Calendar.getInstance();
                startDatePickerCalendar.setTime(startDateTimePicker.getDate());
                Calendar startTimePickerCalendar = Calendar.getInstance();
                startTimePickerCalendar.setTime((Date) startTimeSpinner.getValue());
                startDatePickerCalendar.set(Calendar.HOUR_OF_DAY, startTimePickerCalendar.get(Calendar.HOUR_OF_DAY));
                startDatePickerCalendar.set(Calendar.MINUTE, startTimePickerCalendar.get(Calendar.MINUTE));
                startDatePickerCalendar.set(Calendar.SECOND, startTimePickerCalendar.get(Calendar.SECOND));
                try {
                    startDateTimePicker.setDate(startDatePickerCalendar.getTime());
                } catch (PropertyVetoException ignored) {}
            }
        });
        this.startTimeSpinner.setEditor(new JSpinner.DateEditor(this.startTimeSpinner, "HH:mm:ss"));
        this.sampleVolumeTextField = new JTextField("1000");
        this.archiveVolumeTextField = new JTextField("500");
        this.archiveEnabled = new JCheckBox("",true);
        this.initialPurgeCheckBox = new JCheckBox("Initial Purge?", true);
        this.noKillCheckBox = new JCheckBox("No Kill?", false);


        this.parentEvent = parent;
        this.processRunEventType = processRunEventTypeToSet;
        // The new run gets a start and end but no name, so Save rejects it until a name is typed.
        if (processRunToEdit == null) {
            this.processRun = new ProcessRun();
            this.processRun.setStartDatetime(new Date());
            Date newEndDate = new Date();
            // 2 * 3600 * 1000 = 7,200,000 ms, which fits in int arithmetic before being added to
            // the long time.
            newEndDate.setTime(newEndDate.getTime() + (2 * 3600 * 1000)); //default 2 hrs later
            this.processRun.setEndDatetime(newEndDate);
        }
        else {
            this.processRun = processRunToEdit;
            logger.debug("Process run: start="+this.processRun.getStartDatetime()+", end="+this.processRun.getEndDatetime());
            if (processRunToEdit.getName() != null) {
                this.nameTextField.setText(processRunToEdit.getName());
            }
            // The picker is set before the spinner. Setting the spinner fires its change listener,
            // which then merges the same time of day onto the already correct date.
            if (processRunToEdit.getStartDatetime() != null) {
                try {
                    this.startDateTimePicker.setDate(processRunToEdit.getStartDatetime());
                } catch (PropertyVetoException e) {
                    e.printStackTrace();
                }
                this.startTimeSpinner.setValue(processRunToEdit.getStartDatetime());
            }

            // Without a sample or target volume, the field keeps its default of 1000.
            if (processRunToEdit.getAssociatedSample() != null && processRunToEdit.getAssociatedSample().getTargetVolume() != null) {
                this.sampleVolumeTextField.setText(processRunToEdit.getAssociatedSample().getTargetVolume().toString());
            }
            // An archive counts as present only when the archive run has a sample with a target
            // volume. An archive run without one shows as unchecked, and saving with the box left
            // unchecked deletes that archive run.
            if (processRunToEdit.getArchiveProcessRun() != null && processRunToEdit.getArchiveProcessRun().getAssociatedSample() != null
                    && processRunToEdit.getArchiveProcessRun().getAssociatedSample().getTargetVolume() != null) {
                this.archiveEnabled.setSelected(true);
                this.archiveVolumeTextField.setEnabled(true);
                this.archiveVolumeTextField.setText(processRunToEdit.getArchiveProcessRun().getAssociatedSample().getTargetVolume().toString());
            }
            else {
                this.archiveEnabled.setSelected(false);
                this.archiveVolumeTextField.setEnabled(false);
                this.archiveVolumeTextField.setText("nil");
            }
            // Keeps the rule that no initial purge implies no kill checked and locked. The initial
            // purge listener below enforces the same rule.
            if (processRunToEdit.getInitialPurge()) {
                this.initialPurgeCheckBox.setSelected(true);
                if (processRunToEdit.getNoKill()) {
                    this.noKillCheckBox.setSelected(true);
                }
                else {
                    this.noKillCheckBox.setSelected(false);
                }
            }
            else {
                this.initialPurgeCheckBox.setSelected(false);
                this.noKillCheckBox.setSelected(true);
                this.noKillCheckBox.setEnabled(false);
            }
        }

        setTitle("Process Definition");
        setModal(true);
        // Five columns: gap, labels, a 2dlu spacer, the growing field column, gap. Ten rows: gap,
        // name, start, separator, sample, archive (min height), separator, checkboxes, buttons,
        // gap. The constraint strings below are "column, row[, colspan, rowspan], alignment".
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                ColumnSpec.decode("2dlu"),
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC,},
                new RowSpec[] {
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.MIN_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,}));

        JLabel nameLabel = new JLabel("Name");
        nameLabel.setToolTipText("Enter the name of the process run");
        getContentPane().add(nameLabel, "2, 2, right, default");

        nameTextField.setToolTipText("Enter the name of the process run");
        getContentPane().add(nameTextField, "4, 2, fill, default");
        nameTextField.setColumns(10);

        JLabel startTimeLabel = new JLabel("Start Time");
        getContentPane().add(startTimeLabel, "2, 3, center, default");

        JPanel panel_3 = new JPanel();
        getContentPane().add(panel_3, "4, 3, fill, fill");

        // Mirrors the spinner listener. Choosing a new day in the picker keeps the time of day
        // currently shown in the spinner.
        startDateTimePicker.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent actionEvent) {
                Calendar startDatePickerCalendar = Calendar.getInstance();
                startDatePickerCalendar.setTime(startDateTimePicker.getDate());
                Calendar startTimePickerCalendar = Calendar.getInstance();
                startTimePickerCalendar.setTime((Date) startTimeSpinner.getValue());
                startDatePickerCalendar.set(Calendar.HOUR_OF_DAY, startTimePickerCalendar.get(Calendar.HOUR_OF_DAY));
                startDatePickerCalendar.set(Calendar.MINUTE, startTimePickerCalendar.get(Calendar.MINUTE));
                startDatePickerCalendar.set(Calendar.SECOND, startTimePickerCalendar.get(Calendar.SECOND));
                try {
                    startDateTimePicker.setDate(startDatePickerCalendar.getTime());
                } catch (PropertyVetoException ignored) {}
            }

        });
        panel_3.add(startDateTimePicker);
        panel_3.add(startTimeSpinner);

        JSeparator separator = new JSeparator();
        // Columns 2 to 4 of row 4, so the line runs under both the label and the field.
        getContentPane().add(separator, "2, 4, 3, 1");

        JLabel sampleVolumeLabel = new JLabel("Sample Volume");
        sampleVolumeLabel.setToolTipText("Enter the volume of water to be sampled for the protocol (in mils)");
        getContentPane().add(sampleVolumeLabel, "2, 5, right, default");

        sampleVolumeTextField.setToolTipText("Enter the volume of water to be sampled for the protocol (in mils)");
        getContentPane().add(sampleVolumeTextField, "4, 5, fill, default");
        sampleVolumeTextField.setColumns(10);

        JLabel archiveVolumeLabel = new JLabel("Archive Volume");
        archiveVolumeLabel.setToolTipText("Enter the volume of water (in mils) to be archived or uncheck the box if no archive");
        getContentPane().add(archiveVolumeLabel, "2, 6, right, default");

        JPanel panel = new JPanel();
        panel.setBorder(null);
        FlowLayout flowLayout = (FlowLayout) panel.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        getContentPane().add(panel, "4, 6, fill, top");

        archiveEnabled.setToolTipText("Enter the volume of water (in mils) to be archived or uncheck the box if no archive");
        // Checking the box clears the text, so a volume must be typed, because an empty field
        // fails validation. Unchecking shows "nil", which is never parsed because validation and
        // saving ignore the archive text when the box is unchecked.
        archiveEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (archiveEnabled.isSelected()) {
                    archiveVolumeTextField.setEnabled(true);
                    archiveVolumeTextField.setText("");
                }
                else {
                    archiveVolumeTextField.setEnabled(false);
                    archiveVolumeTextField.setText("nil");
                }
            }
        });
        panel.add(archiveEnabled);

        archiveVolumeTextField.setToolTipText("Enter the volume of water (in mils) to be archived or uncheck the box if no archive");
        panel.add(archiveVolumeTextField);
        archiveVolumeTextField.setColumns(10);

        JSeparator separator_1 = new JSeparator();
        getContentPane().add(separator_1, "2, 7, 3, 1");

        JPanel panel_1 = new JPanel();
        panel_1.setBorder(null);
        getContentPane().add(panel_1, "2, 8, 3, 1, fill, fill");
        panel_1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        initialPurgeCheckBox.setToolTipText("Check to perform initial purge before protocol");
        // Turning purge on unlocks No Kill and clears it. Turning it off forces No Kill checked
        // and disabled, matching the constructor's rule.
        initialPurgeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (initialPurgeCheckBox.isSelected()) {
                    noKillCheckBox.setEnabled(true);
                    noKillCheckBox.setSelected(false);
                }
                else {
                    noKillCheckBox.setEnabled(false);
                    noKillCheckBox.setSelected(true);
                }
            }

        });
        panel_1.add(initialPurgeCheckBox);

        noKillCheckBox.setToolTipText("Check to specify no kill (will automatically be selected if no initial purge)");
        panel_1.add(noKillCheckBox);

        JPanel panel_2 = new JPanel();
        getContentPane().add(panel_2, "2, 9, 3, 1, fill, fill");

        JButton btnSave = new JButton("Save");
        btnSave.addActionListener(new ActionListener() {

            // Every check runs, and each failure shows its own message, so several dialogs can
            // appear in a row. Only when none fail is the run changed, persisted and the dialog
            // closed. Otherwise it stays open with the entered values.
            public void actionPerformed(final ActionEvent event) {
                boolean inputsValid = true;
                if (nameTextField.getText() == null || nameTextField.getText().equals("")) {
                    inputsValid = false;
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The name of the process run cannot be empty");
                }
                if (sampleVolumeTextField.getText() == null || sampleVolumeTextField.getText().equals("")) {
                    inputsValid = false;
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The sample volume cannot be empty");
                }
                else {
                    try {
                        // Parsed only to test convertibility; the value is discarded and parsed
                        // again when saving. Blank text that is not empty, such as spaces, passes
                        // the empty check and fails here.
                        Double testValue = Double.valueOf(Double.parseDouble(sampleVolumeTextField.getText()));
                    } catch (NumberFormatException e) {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for the sample volume (" + sampleVolumeTextField.getText() + ") could not be converted to a number.");
                    }
                }
                // The archive volume is validated only while the box is checked.
                if (archiveEnabled.isSelected()) {
                    if (archiveVolumeTextField.getText() == null || archiveVolumeTextField.getText().equals("")) {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The archive volume cannot be empty");
                    }
                    else {
                        try {
                            Double testValue = Double.valueOf(Double.parseDouble(archiveVolumeTextField.getText()));
                        } catch (NumberFormatException e) {
                            inputsValid = false;
                            JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for the archive volume (" + archiveVolumeTextField.getText() + ") could not be converted to a number.");
                        }
                    }
                }
                if (inputsValid) {
                    // convert text to numbers as validated above
                    logger.debug("Inputs valid will update process run");

                    logger.debug("Process run: start="+processRun.getStartDatetime()+", end="+processRun.getEndDatetime());
                    // The shift must be computed from the old start before the start is
                    // overwritten below.
                    processRun.setName(nameTextField.getText());

                    if (processRun.getStartDatetime() != null && processRun.getEndDatetime() != null) {
                        // millisMoved = old start minus new start, which is negative when the
                        // start moves later. Subtracting it from the end keeps the duration. For
                        // example, old start 10:00, end 12:00 and new start 11:30 give -5,400,000
                        // ms, so the end becomes 13:30.
                        Long millisMoved = processRun.getStartDatetime().getTime() - startDateTimePicker.getDate().getTime();
                        if (millisMoved != 0) {
                            Date newEndDate = new Date();
                            newEndDate.setTime(processRun.getEndDatetime().getTime() - millisMoved);
                            processRun.setEndDatetime(newEndDate);
                        }
                        // An existing archive run's start and end move by the same amount, so it
                        // stays in the same position relative to this run. With a zero shift they
                        // are rewritten unchanged.
                        if (processRun.getArchiveProcessRun() != null && processRun.getArchiveProcessRun().getStartDatetime() != null && processRun.getEndDatetime() != null) {
                            Date newArchiveStartDate = new Date();
                            newArchiveStartDate.setTime(processRun.getArchiveProcessRun().getStartDatetime().getTime() - millisMoved);
                            Date newArchiveEndDate = new Date();
                            newArchiveEndDate.setTime(processRun.getArchiveProcessRun().getEndDatetime().getTime() - millisMoved);
                            processRun.getArchiveProcessRun().setStartDatetime(newArchiveStartDate);
                            processRun.getArchiveProcessRun().setEndDatetime(newArchiveEndDate);
                        }
                    }
                    // Applied only after the shift above has used the old start.
                    processRun.setStartDatetime(startDateTimePicker.getDate());

                    // The sample volume is written only when the run already has a sample; none is
                    // created here for the main run.
                    if (processRun.getAssociatedSample() != null) {
                        processRun.getAssociatedSample().setTargetVolume(Double.parseDouble(sampleVolumeTextField.getText()));
                    }
                    // When archiving is checked and no archive run exists, one is planned from the
                    // first available process type whose name is "wcr", compared
                    // case-insensitively.
                    if (archiveEnabled.isSelected()) {
                        if (processRun.getArchiveProcessRun() == null) {
                            ProcessType archiveProcessType = null;
                            Iterator processTypeIterator = DataModel.getInstance().getAvailableProcessTypes().iterator();
                            while (processTypeIterator.hasNext()) {
                                ProcessType possibleProcessType = (ProcessType) processTypeIterator.next();
                                if (possibleProcessType.getTypeName() != null && possibleProcessType.getTypeName().equalsIgnoreCase("wcr")) {
                                    archiveProcessType = possibleProcessType;
                                    break;
                                }
                            }
                            // When no such process type is available, no archive run is created.
                            if (archiveProcessType != null) {
                                Date archiveStartDate = new Date();
                                // The archive starts at this run's end, already shifted above. One
                                // second is added only when the archive type has a duration;
                                // otherwise it starts exactly at the end.
                                archiveStartDate.setTime(processRun.getEndDatetime().getTime());
                                if (archiveProcessType.getDuration() != null) {
                                    // start the archive 1 sec after the end of this run
                                    archiveStartDate.setTime(archiveStartDate.getTime() + 1000);
                                }

                                // Built from the found type, the computed start and
                                // processRunEventType, then marked as planned: not actual and not
                                // read from a log file.
                                ProcessRun newPlannedArchiveProcessRun = new ProcessRun(archiveProcessType, archiveStartDate, processRunEventType, null);
                                newPlannedArchiveProcessRun.setActual(false);
                                newPlannedArchiveProcessRun.setFromLogFile(false);
                                newPlannedArchiveProcessRun.setStartDatetimeLineInLogFile(null);
                                processRun.setArchiveProcessRun(newPlannedArchiveProcessRun);
                            }
                        }
                        else if (processRun.getArchiveProcessRun().getAssociatedSample() != null) {
                            processRun.getArchiveProcessRun().getAssociatedSample().setTargetVolume(Double.parseDouble(archiveVolumeTextField.getText()));
                        }
                        else {
                            Sample newArchiveSample = new Sample();
                            newArchiveSample.setStartDate(processRun.getArchiveProcessRun().getStartDatetime());
                            newArchiveSample.setTargetVolume(Double.parseDouble(archiveVolumeTextField.getText()));
                            processRun.getArchiveProcessRun().setAssociatedSample(newArchiveSample);
                        }
                    }
                    else {
                        // Unchecking detaches any archive run. It is deleted from storage, and a
                        // "deleted" event published, only when it has an id, meaning it was
                        // persisted. This deletion happens before and outside the transaction
                        // below.
                        if (processRun.getArchiveProcessRun() != null) {
                            if (processRun.getArchiveProcessRun().getId() != null) {
                                EAO.delete(processRun.getArchiveProcessRun());
                                EventBus.publish(new EntityEvent(processRun.getArchiveProcessRun(), "deleted"));
                            }
                            processRun.setArchiveProcessRun(null);
                        }
                    }
                    processRun.setInitialPurge(initialPurgeCheckBox.isSelected());
                    processRun.setNoKill(noKillCheckBox.isSelected());

                    logger.debug("Done with updates, will send event of changes");
                    logger.debug("Process run: start="+processRun.getStartDatetime()+", end="+processRun.getEndDatetime());
                    // Inside the transaction, referenced process types, event types and the parent
                    // event are replaced by instances loaded by id. The runs are therefore linked
                    // to objects fetched here rather than those the dialog was given.
                    EAO.startTransaction();
                    if (processRun.getProcessType() != null && processRun.getProcessType().getId() != null) {
                        processRun.setProcessType(EAO.find(ProcessType.class, processRun.getProcessType().getId(), false));
                    }
                    if (processRun.getEventType() != null && processRun.getEventType().getId() != null) {
                        processRun.setEventType(EAO.find(EventType.class, processRun.getEventType().getId(), false));
                    }
                    if (processRun.getArchiveProcessRun() != null) {
                        if (processRun.getArchiveProcessRun().getProcessType() != null && processRun.getArchiveProcessRun().getProcessType().getId() != null) {
                            processRun.getArchiveProcessRun().setProcessType(EAO.find(ProcessType.class, processRun.getArchiveProcessRun().getProcessType().getId(), false));
                        }
                        if (processRun.getArchiveProcessRun().getEventType() != null && processRun.getArchiveProcessRun().getEventType().getId() != null) {
                            processRun.getArchiveProcessRun().setEventType(EAO.find(EventType.class, processRun.getArchiveProcessRun().getEventType().getId(), false));
                        }
                    }
                    // If no parent is found for the id, the runs are still saved but not added as
                    // children.
                    if (parentEvent != null && parentEvent.getId() != null) {
                        Event managedParentEvent = EAO.find(Event.class, parentEvent.getId(), false);
                        if (managedParentEvent != null) {
                            managedParentEvent.addChildEvent(processRun);
                            if (processRun.getArchiveProcessRun() != null) {
                                managedParentEvent.addChildEvent(processRun.getArchiveProcessRun());
                            }
                        }
                    }
                    // The main run is inserted or updated before its archive run. An id of null
                    // marks an entity that was never persisted.
                    if (processRun.getId() == null) {
                        EAO.insert(processRun,false);
                    }
                    else {
                        EAO.update(processRun,false);
                    }

                    if (processRun.getArchiveProcessRun() != null && processRun.getArchiveProcessRun().getId() == null) {
                        EAO.insert(processRun.getArchiveProcessRun(),false);
                    }
                    else if (processRun.getArchiveProcessRun() != null && processRun.getArchiveProcessRun().getId() != null) {
                        EAO.update(processRun.getArchiveProcessRun(),false);
                    }
                    EAO.endTransaction();

                    // Only Deployment parents are announced. Other parents get no event from Save.
                    if (parentEvent != null && parentEvent instanceof Deployment) {
                        EventBus.publish(new EntityEvent(parentEvent, "updated"));
                    }
                    dispose();
                }
            }
        });
        panel_2.add(btnSave);

        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            // Closes without touching the run. A new run created by the constructor is never
            // persisted.
            public void actionPerformed(final ActionEvent event) {
                dispose();
            }
        });

        JButton btnDelete = new JButton("Delete");
        btnDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // Only a persisted run prompts for confirmation. The dialog closes afterwards
                // whatever the answer, and closes at once for an unsaved run.
                if (processRun.getId() != null) {
                    String[] message = {"Delete Protocol " + processRun.getName() + "?",
                            "This cannot be undone",
                            "Are you sure?"};
                    int result = JOptionPane.showConfirmDialog(null,
                            message,
                            "Confirm Delete",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null);

                    if (result == JOptionPane.YES_OPTION) {
                        // Deletes only the main run here and publishes a "deleted" event for it.
                        EAO.delete(processRun);
                        EventBus.publish(new EntityEvent(processRun, "deleted"));
                    }
                }
                dispose();
            }
        });

        // Buttons appear in the order Save, Delete, Cancel.
        panel_2.add(btnDelete);
        panel_2.add(btnCancel);
    }
}
