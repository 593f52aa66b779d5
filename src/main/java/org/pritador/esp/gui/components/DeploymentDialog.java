/*
 * Builds and runs a modal form for creating or editing an instrument deployment, shown to the user
 * as a mission. The constructor picks or creates the deployment, fills the fields from it and lays
 * them out in a two-column FormLayout through line and addRow. The Save button calls save, which
 * checks the fields in order and stops at the first failure with a message. Once every check
 * passes, save copies the fields into the deployment, stores it through saveDeployment in one EAO
 * transaction, publishes the result on the EventBus and closes the dialog. The deployment,
 * parentEvent and instrument fields carry the state from construction to saving.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.Instrument;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;

/**
 * Modal editor for a deployment (mission) of an instrument. On Save it validates the form, writes
 * the values into the deployment, inserts or updates it (a new one is added to its instrument and,
 * if given, to its parent event) and publishes a "created" or "updated" EntityEvent.
 */
public class DeploymentDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(DeploymentDialog.class);

    /**
     * Either a fresh instance or the very object the caller passed, so a successful Save changes
     * the caller's deployment in place.
     */
    private final Deployment deployment;
    /**
     * Used only when the deployment is inserted; an update ignores it.
     */
    private final Event parentEvent;
    /**
     * Must be non-null for Save to succeed; a new deployment is attached to the stored instrument
     * that has the same id.
     */
    private final Instrument instrument;

    private final JTextField nameTextField = new JTextField();
    private final DatePicker startDatePicker = new DatePicker();
    private final JSpinner startTimeSpinner = new JSpinner(new SpinnerDateModel());
    private final DatePicker endDatePicker = new DatePicker();
    private final JSpinner endTimeSpinner = new JSpinner(new SpinnerDateModel());
    private final JTextField startTubeTextField = new JTextField();
    private final JTextField espTypeTextField = new JTextField();
    private final JTextField espModeTextField = new JTextField();
    private final JTextField espHomeTextField = new JTextField();
    private final JTextField espLogTextField = new JTextField();
    private final JTextField espPathTextField = new JTextField();
    private final JTextField espConfigPathTextField = new JTextField();
    private final JTextField logFileRelativeLocationTextField = new JTextField();
    private final JTextField ftpHostnameTextField = new JTextField();
    private final JTextField ftpRootDirectoryTextField = new JTextField();
    private final JTextField ftpUsernameTextField = new JTextField();
    private final JPasswordField ftpPasswordField = new JPasswordField();
    private final JPasswordField ftpPasswordConfirmField = new JPasswordField();

    /**
     * @param deploymentToEdit the deployment to edit, or null for a new one
     * @param parent the event a new deployment becomes a child of, or null
     * @param deploymentInstrument the instrument of a new deployment; null keeps the instrument of
     *            the edited deployment
     */
    public DeploymentDialog(Deployment deploymentToEdit, Event parent, Instrument deploymentInstrument) {

        parentEvent = parent;

        if (deploymentToEdit == null) {
            deployment = new Deployment();
            // A new mission starts now and lasts a week, and its FTP access defaults to the
            // instrument's.
            Date startDate = new Date();
            deployment.setStartDatetime(startDate);
            // Computed as a long: 7 × 24 × 3600 × 1000 = 604,800,000 ms, which puts the end one
            // week after the start.
            deployment.setEndDatetime(new Date(startDate.getTime() + 7L * 24 * 3600 * 1000));
            if (deploymentInstrument != null) {
                // A null or empty host name falls back to the IP address, which may itself be
                // null.
                if (deploymentInstrument.getInstrumentHostName() != null && !deploymentInstrument.getInstrumentHostName().equals("")) {
                    deployment.setFtpHostname(deploymentInstrument.getInstrumentHostName());
                }
                else {
                    deployment.setFtpHostname(deploymentInstrument.getInstrumentIPAddress());
                }
                deployment.setFtpUsername(deploymentInstrument.getInstrumentFTPUsername());
                deployment.setFtpPassword(deploymentInstrument.getInstrumentFTPPassword());
            }
        }
        else {
            deployment = deploymentToEdit;
        }
        // An explicit instrument wins. Passing null while editing keeps the deployment's own
        // instrument, and a new deployment with no instrument gets null, which save later rejects.
        instrument = (deploymentInstrument != null) ? deploymentInstrument : deployment.getInstrument();

        // Fill the form
        nameTextField.setText(deployment.getDeploymentName());
        setDateAndTime(startDatePicker, startTimeSpinner, deployment.getStartDatetime());
        setDateAndTime(endDatePicker, endTimeSpinner, deployment.getEndDatetime());
        // The start tube is an Integer, and a null value leaves the field empty instead of showing
        // "null".
        if (deployment.getStartTube() != null) {
            startTubeTextField.setText(deployment.getStartTube().toString());
        }
        espTypeTextField.setText(deployment.getEspType());
        espModeTextField.setText(deployment.getEspMode());
        espHomeTextField.setText(deployment.getEspHome());
        espLogTextField.setText(deployment.getEspLog());
        espPathTextField.setText(deployment.getEspPath());
        espConfigPathTextField.setText(deployment.getEspConfigPath());
        logFileRelativeLocationTextField.setText(deployment.getLogFileRelativeLocation());
        ftpHostnameTextField.setText(deployment.getFtpHostname());
        ftpRootDirectoryTextField.setText(deployment.getFtpRootDirectory());
        ftpUsernameTextField.setText(deployment.getFtpUsername());
        ftpPasswordField.setText(deployment.getFtpPassword());
        ftpPasswordConfirmField.setText(deployment.getFtpPassword());

        if (deploymentToEdit == null) {
            setTitle("New Mission");
        }
        else {
            setTitle("Edit Mission");
        }
        // Being modal, showing the dialog blocks the caller until the dialog is disposed.
        setModal(true);

        // Two columns of label and field; every row is a gap followed by a line of the form
        int numberOfRows = 22;
        RowSpec[] rowSpecs = new RowSpec[2 * numberOfRows + 1];
        for (int i = 0; i < numberOfRows; i++) {
            rowSpecs[2 * i] = FormFactory.RELATED_GAP_ROWSPEC;
            rowSpecs[2 * i + 1] = FormFactory.DEFAULT_ROWSPEC;
        }
        rowSpecs[2 * numberOfRows] = FormFactory.RELATED_GAP_ROWSPEC;
        // The columns are an outer gap, right-aligned labels in column 2, a gap, growing fields in
        // column 4 and an outer gap. Separators and the button panel use "2, line, 3, 1" to span
        // columns 2 to 4.
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.UNRELATED_GAP_COLSPEC,
                ColumnSpec.decode("right:default"),
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.UNRELATED_GAP_COLSPEC,},
                rowSpecs));

        // Each add post-increments row, so lines appear in the order of the calls below.
        int row = 0;
        getContentPane().add(DefaultComponentFactory.getInstance().createSeparator("Mission"), "2, " + line(row++) + ", 3, 1");
        addRow("Name", nameTextField, row++);
        // A null instrument, or one with a null name, shows "none" instead of failing.
        String instrumentName = "none";
        if (instrument != null && instrument.getName() != null) {
            instrumentName = instrument.getName();
        }
        addRow("Instrument", new JLabel(instrumentName), row++);
        // The date picker and the time spinner share one panel so they fill the field column as a
        // single component.
        JPanel startPanel = new JPanel();
        startPanel.add(startDatePicker);
        startPanel.add(startTimeSpinner);
        addRow("Start", startPanel, row++);
        JPanel endPanel = new JPanel();
        endPanel.add(endDatePicker);
        endPanel.add(endTimeSpinner);
        addRow("End", endPanel, row++);
        startTubeTextField.setToolTipText("The number of the first tube of the mission, needed to generate its script");
        addRow("Start Tube", startTubeTextField, row++);

        getContentPane().add(DefaultComponentFactory.getInstance().createSeparator("ESP"), "2, " + line(row++) + ", 3, 1");
        addRow("ESP Type", espTypeTextField, row++);
        addRow("ESP Mode", espModeTextField, row++);
        addRow("ESP Home", espHomeTextField, row++);
        addRow("ESP Log", espLogTextField, row++);
        addRow("ESP Path", espPathTextField, row++);
        addRow("ESP Config Path", espConfigPathTextField, row++);
        logFileRelativeLocationTextField.setToolTipText("The path of the log file, relative to the FTP root directory");
        addRow("Log File", logFileRelativeLocationTextField, row++);

        getContentPane().add(DefaultComponentFactory.getInstance().createSeparator("FTP"), "2, " + line(row++) + ", 3, 1");
        addRow("FTP Hostname", ftpHostnameTextField, row++);
        addRow("FTP Root Directory", ftpRootDirectoryTextField, row++);
        addRow("FTP Username", ftpUsernameTextField, row++);
        addRow("FTP Password", ftpPasswordField, row++);
        addRow("FTP Password Confirm", ftpPasswordConfirmField, row++);

        JPanel buttonPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The clicked button is passed on so that save can place its message boxes over
                // the button's panel.
                save((Component) actionEvent.getSource());
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // Cancel leaves an edited deployment unchanged, because form values are copied
                // into it only in save.
                dispose();
            }
        });
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        // "fill, fill" stretches the button panel across the spanned columns.
        getContentPane().add(buttonPanel, "2, " + line(row++) + ", 3, 1, fill, fill");
    }

    /**
     * The form line of the given row number (rows are 1-based and every second one is a gap).
     */
    private static int line(int row) {
        return 2 * row + 2;
    }

    private void addRow(String label, Component field, int row) {
        // The label goes in column 2, aligned right, and the field goes in column 4, stretched to
        // the column's width.
        getContentPane().add(new JLabel(label), "2, " + line(row) + ", right, default");
        getContentPane().add(field, "4, " + line(row) + ", fill, default");
    }

    /**
     * A null date leaves the picker and the spinner at their own defaults. The editor is replaced
     * in every case, so the spinner shows only hours, minutes and seconds.
     */
    private static void setDateAndTime(DatePicker datePicker, JSpinner timeSpinner, Date date) {
        if (date != null) {
            try {
                datePicker.setDate(date);
            } catch (PropertyVetoException e) {
                // A vetoed date is only logged, and the spinner still receives the time.
                logger.error("PropertyVetoException setting date " + date + ": " + e.getMessage());
            }
            timeSpinner.setValue(date);
        }
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
    }

    /**
     * The day of the picker at the time of day of the spinner, or null when no day is picked.
     */
    private static Date getDateAndTime(DatePicker datePicker, JSpinner timeSpinner) {
        if (datePicker.getDate() == null) {
            return null;
        }
        // Both calendars use the default time zone, so the spinner's hours are read in the zone
        // they were shown in. For example, a picked day at 00:00 and a spinner value of
        // 14:30:15.250 on some other day give the picked day at 14:30:15.000.
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(datePicker.getDate());
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime((Date) timeSpinner.getValue());
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        dateCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        dateCalendar.set(Calendar.MILLISECOND, 0);
        return dateCalendar.getTime();
    }

    /**
     * Checks the form and, when it is valid, stores the deployment. Nothing in the deployment is
     * changed unless every check passes; the dialog stays open after a failed check.
     */
    private void save(Component source) {
        // The button's parent, which is the button panel, anchors the message boxes.
        Component messageParent = source.getParent();
        String name = nameTextField.getText();
        // A name of only whitespace counts as empty.
        if (name == null || name.trim().equals("")) {
            JOptionPane.showMessageDialog(messageParent, "The name of the mission cannot be empty");
            return;
        }
        // This is checked here rather than in the constructor, so the form still opens for a new
        // mission without an instrument but cannot be saved.
        if (instrument == null) {
            JOptionPane.showMessageDialog(messageParent, "The mission has no instrument");
            return;
        }
        Date startDate = getDateAndTime(startDatePicker, startTimeSpinner);
        Date endDate = getDateAndTime(endDatePicker, endTimeSpinner);
        if (startDate == null || endDate == null) {
            JOptionPane.showMessageDialog(messageParent, "The mission needs a start and an end date");
            return;
        }
        // An end equal to the start also fails, since the end must be strictly later.
        if (!endDate.after(startDate)) {
            JOptionPane.showMessageDialog(messageParent, "The end of the mission must be after its start");
            return;
        }
        Integer startTube = null;
        // An empty field stores null. Otherwise the trimmed text must parse as an int, so " 12 "
        // gives 12 while "1.5" or "12a" stops the save.
        if (startTubeTextField.getText() != null && !startTubeTextField.getText().trim().equals("")) {
            try {
                startTube = Integer.valueOf(startTubeTextField.getText().trim());
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(messageParent, "The start tube (" + startTubeTextField.getText() + ") is not a whole number");
                return;
            }
        }
        if (ftpPasswordField.getPassword().length > 0
                && !new String(ftpPasswordField.getPassword()).equals(new String(ftpPasswordConfirmField.getPassword()))) {
            JOptionPane.showMessageDialog(messageParent, "The FTP Passwords do not match.");
            return;
        }
        // The local data store of a mission is named after its instrument and mission, so two
        // missions of one instrument cannot share a name.
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("deploymentName", name);
        @SuppressWarnings("unchecked")
        List<Deployment> namesakes = EAO.findByNamedQuery("Deployment.findByDeploymentName", arguments);
        for (Iterator<Deployment> iterator = namesakes.iterator(); iterator.hasNext();) {
            Deployment namesake = iterator.next();
            // A namesake conflicts only when it belongs to the same instrument by id and is not
            // this deployment. A new deployment has a null id, so every namesake on the same
            // instrument conflicts with it, and namesakes with no instrument never conflict.
            if (namesake.getInstrument() != null && instrument.getId() != null && instrument.getId().equals(namesake.getInstrument().getId())
                    && (deployment.getId() == null || !deployment.getId().equals(namesake.getId()))) {
                JOptionPane.showMessageDialog(null, "The instrument already has a mission by that name. Please change");
                return;
            }
        }

        deployment.setDeploymentName(name);
        deployment.setStartDatetime(startDate);
        deployment.setEndDatetime(endDate);
        deployment.setStartTube(startTube);
        deployment.setEspType(espTypeTextField.getText());
        deployment.setEspMode(espModeTextField.getText());
        deployment.setEspHome(espHomeTextField.getText());
        deployment.setEspLog(espLogTextField.getText());
        deployment.setEspPath(espPathTextField.getText());
        deployment.setEspConfigPath(espConfigPathTextField.getText());
        deployment.setLogFileRelativeLocation(logFileRelativeLocationTextField.getText());
        deployment.setFtpHostname(ftpHostnameTextField.getText());
        deployment.setFtpRootDirectory(ftpRootDirectoryTextField.getText());
        deployment.setFtpUsername(ftpUsernameTextField.getText());
        // An empty field stores an empty string, since getPassword then returns an empty array.
        deployment.setFtpPassword(new String(ftpPasswordField.getPassword()));
        logger.debug("Saving deployment " + deployment.getDeploymentName() + ": start=" + startDate + ", end=" + endDate);

        // saveDeployment reports whether it inserted, which chooses between the CREATED and
        // UPDATED event for listeners.
        boolean created = saveDeployment(deployment, parentEvent, instrument);
        if (created) {
            EventBus.publish(new EntityEvent(deployment, EntityEvent.CREATED));
        }
        else {
            EventBus.publish(new EntityEvent(deployment, EntityEvent.UPDATED));
        }
        dispose();
    }

    /**
     * Stores the deployment in one transaction: a new one gets the DEPLOYMENT event type, joins its
     * instrument and parent event (both looked up by id) and is inserted; a stored one is updated.
     * 
     * @return true if the deployment was inserted, false if it was updated
     */
    static boolean saveDeployment(Deployment deployment, Event parent, Instrument instrument) {
        // The id is read before any EAO call, so the return value reflects the deployment's state
        // on entry.
        boolean insert = deployment.getId() == null;
        EAO.startTransaction();
        // An existing event type is kept. If DataModel has no DEPLOYMENT type, or that type has no
        // id, the deployment stays untyped.
        if (deployment.getEventType() == null) {
            EventType deploymentEventType = findDeploymentEventType();
            if (deploymentEventType != null && deploymentEventType.getId() != null) {
                // The type is loaded again by id through EAO instead of reusing DataModel's
                // instance.
                deployment.setEventType(EAO.find(EventType.class, deploymentEventType.getId(), false));
            }
        }
        if (insert) {
            // An instrument or parent with no id, or whose id is not found, is skipped, and the
            // deployment is still inserted without that link.
            if (instrument != null && instrument.getId() != null) {
                Instrument managedInstrument = EAO.find(Instrument.class, instrument.getId(), false);
                if (managedInstrument != null) {
                    managedInstrument.addDeployment(deployment);
                }
            }
            if (parent != null && parent.getId() != null) {
                Event managedParentEvent = EAO.find(Event.class, parent.getId(), false);
                if (managedParentEvent != null) {
                    managedParentEvent.addChildEvent(deployment);
                }
            }
            EAO.insert(deployment, false);
        }
        else {
            // On update the instrument and parent arguments are not used.
            EAO.update(deployment, false);
        }
        EAO.endTransaction();
        return insert;
    }

    private static EventType findDeploymentEventType() {
        Collection<EventType> eventTypes = DataModel.getInstance().getAvailableEventTypes();
        if (eventTypes != null) {
            // The loop runs over a copy of the model's collection and returns the first type whose
            // name equals DEPLOYMENT, ignoring case. It returns null when the collection is null
            // or nothing matches.
            for (EventType eventType : new ArrayList<EventType>(eventTypes)) {
                if (eventType.getName() != null && eventType.getName().equalsIgnoreCase("DEPLOYMENT")) {
                    return eventType;
                }
            }
        }
        return null;
    }
}
