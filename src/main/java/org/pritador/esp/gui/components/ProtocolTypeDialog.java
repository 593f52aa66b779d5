/*
 * Shows a modal form for defining a protocol type. It either edits the `ProcessType` passed in or
 * builds a new one, filling the fields from any values it already has. Two checkbox listeners keep
 * linked fields consistent: turning off archiving disables the archive volume and shows "nil", and
 * turning off the initial purge forces "No Kill" on and locks it. Save checks every text field,
 * copies the values into the entity, calls `EAO.insert` or `EAO.update`, and publishes a "created"
 * or "updated" `EntityEvent` on the `EventBus`. Delete confirms, then calls `EAO.delete` and
 * publishes "deleted".
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;

public class ProtocolTypeDialog extends JDialog
{
    /**
     * The entity that Save writes into. When editing, it is the caller's own instance, so its
     * setters change that object in place. When creating, it is a fresh instance. Its id being
     * null decides between insert and update.
     */
    private final ProcessType protocolType;
    private final JTextField nameTextField;
    private final JTextField sampleVolumeTextField;
    private final JTextField archiveVolumeTextField;
    private final JTextField durationTextField;
    private final JCheckBox  archiveEnabled;
    private final JCheckBox  initialPurgeCheckBox;
    private final JCheckBox  noKillCheckBox;
    private final JLabel     colorChooserLabel;
    private final JTextField delayToSampleTextField;

    public ProtocolTypeDialog(ProcessType processTypeToEdit)
    {
        nameTextField = new JTextField();
        // The "1000" default is kept for new types. It is also kept for edited types whose default
        // sample volume is null.
        sampleVolumeTextField = new JTextField("1000");
        archiveVolumeTextField = new JTextField();
        durationTextField = new JTextField();
        // For a new type, the archive box starts checked and the archive field starts enabled and
        // empty, so Save requires an archive volume unless the user unchecks the box.
        archiveEnabled = new JCheckBox("", true);
        initialPurgeCheckBox = new JCheckBox ("Initial Purge?", true);
        noKillCheckBox = new JCheckBox("No Kill?", false);
        colorChooserLabel = new JLabel();
        delayToSampleTextField = new JTextField();

        // Edit an existing protocol type or create a new one
        if (processTypeToEdit == null)
        {
            // A new type starts with type name "protocol". Save may replace it with "wcr" or "mfb"
            // depending on the name entered.
            protocolType = new ProcessType();
            protocolType.setTypeName("protocol");  // Default process type for protocols
            // This blue is what Save stores as the color if the user never picks another one.
            colorChooserLabel.setBackground(Color.BLUE);
        }
        else
        {
            protocolType = processTypeToEdit;
            if (processTypeToEdit.getName() != null)
                nameTextField.setText(processTypeToEdit.getName());
            if (processTypeToEdit.getColor() != null)
                colorChooserLabel.setBackground(processTypeToEdit.getColor());
            if (processTypeToEdit.getDefaultSampleVolume() != null)
                sampleVolumeTextField.setText(processTypeToEdit.getDefaultSampleVolume().toString());
            if (processTypeToEdit.getArchiveVolume() != null)
            {
                archiveEnabled.setSelected(true);
                archiveVolumeTextField.setEnabled(true);
                archiveVolumeTextField.setText(processTypeToEdit.getArchiveVolume().toString());
            }
            else
            {
                archiveEnabled.setSelected(false);
                archiveVolumeTextField.setEnabled(false);
                // The "nil" text is never parsed, because Save only reads the archive field while
                // the box is checked. Otherwise it stores a null archive volume.
                archiveVolumeTextField.setText("nil");
            }
            if (processTypeToEdit.getDuration() != null)
                durationTextField.setText(processTypeToEdit.getDuration().toString());
            if (processTypeToEdit.getDelayToSample() != null)
                delayToSampleTextField.setText(processTypeToEdit.getDelayToSample().toString());
            // This applies the same rule as the initial purge listener below: without an initial
            // purge, "No Kill" is selected and cannot be changed. With a purge, the stored "No
            // Kill" value is shown and stays editable.
            if (processTypeToEdit.getInitialPurge())
            {
                initialPurgeCheckBox.setSelected(true);
                if (processTypeToEdit.getNoKill() == true)
                    noKillCheckBox.setSelected(true);
                else
                    noKillCheckBox.setSelected(false);
            }
            else 
            {
                initialPurgeCheckBox.setSelected(false);
                noKillCheckBox.setSelected(true);
                noKillCheckBox.setEnabled(false);
            }
        }

        // Set up the dialog box
        setTitle("Protocol Definition");
        // Being modal, a `setVisible(true)` call on this dialog blocks its caller until one of the
        // buttons disposes it.
        setModal(true);
        // There are five columns: outer gaps in columns 1 and 5, labels in column 2, a 2dlu spacer
        // in column 3, and a growing field column 4. Constraints such as "2, 4, 3, 1" span columns
        // 2 to 4. Of the 14 rows, rows 1, 9, 11 and 14 are gaps. The rest hold, in order: name,
        // color, separator, sample volume, archive, separator, duration, delay, checkboxes and
        // buttons.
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
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,})
        );
        
        JLabel nameLabel = new JLabel("Name");
        nameLabel.setToolTipText("Enter the name of the protocol (hab, da, bac, kar, larv, etc.)");
        getContentPane().add(nameLabel, "2, 2, right, default");
        nameTextField.setToolTipText("Enter the name of the protocol (hab, da, bac, kar, larv, etc.)");
        getContentPane().add(nameTextField, "4, 2, fill, default");
        nameTextField.setColumns(10);
        
        colorChooserLabel.setToolTipText("Choose a color to visually represent the protocol");
        // A `JLabel` is not opaque by default and would not paint its background. This swatch
        // shows the chosen color only through its background.
        colorChooserLabel.setOpaque(true);
        colorChooserLabel.setPreferredSize(new Dimension(20, 20));
        colorChooserLabel.setMinimumSize(new Dimension(20, 20));
        colorChooserLabel.setBorder(new LineBorder(Color.black, 1, false));
        getContentPane().add(colorChooserLabel, "2, 3, center, default");
        
        JButton btnChooseColor = new JButton("Choose Color...");
        btnChooseColor.setToolTipText("Choose a color to visually represent the protocol");
        // Because this listens for mouse clicks rather than button actions, the chooser opens only
        // when the button is clicked with the mouse.
        btnChooseColor.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // `showDialog` returns null when the chooser is cancelled, in which case the
                // swatch keeps its previous color.
                Color chosenColor = JColorChooser.showDialog(ProtocolTypeDialog.this, "Choose a Color", colorChooserLabel.getBackground());
                if (chosenColor != null)
                    colorChooserLabel.setBackground(chosenColor);
            }
        });
        getContentPane().add(btnChooseColor, "4, 3, center, default");
        
        JSeparator separator = new JSeparator();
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
        // A new `JPanel` uses a `FlowLayout`, which makes this cast valid. Left alignment keeps
        // the checkbox and the field side by side at the start of column 4.
        FlowLayout flowLayout = (FlowLayout) panel.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        getContentPane().add(panel, "4, 6, fill, top");
        
        archiveEnabled.setToolTipText("Enter the volume of water (in mils) to be archived or uncheck the box if no archive");
        // Checking the box clears the field to "" rather than restoring an old value, so Save will
        // reject it until a number is typed. Unchecking shows "nil" and disables the field.
        archiveEnabled.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if (archiveEnabled.isSelected())
                {
                    archiveVolumeTextField.setEnabled(true);
                    archiveVolumeTextField.setText("");
                }
                else
                {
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
        
        JLabel lblDurationmins = new JLabel("Duration (mins)");
        lblDurationmins.setToolTipText("Enter the estimated duration (in minutes) that the protocol will last");
        getContentPane().add(lblDurationmins, "2, 8, right, default");
        durationTextField.setToolTipText("Enter the estimated duration (in minutes) that the protocol will last");
        getContentPane().add(durationTextField, "4, 8, fill, default");
        durationTextField.setColumns(10);
        
        JLabel lblDelayToSample = new JLabel("Delay to Sample (mins)");
        lblDelayToSample.setToolTipText("Enter the estimated time after the start of the protocol when the sample draw will begin (in minutes)");
        getContentPane().add(lblDelayToSample, "2, 10");
        delayToSampleTextField.setToolTipText("Enter the estimated time after the start of the protocol when the sample draw will begin (in minutes)");
        getContentPane().add(delayToSampleTextField, "4, 10, fill, default");
        delayToSampleTextField.setColumns(10);
        
        JPanel panel_1 = new JPanel();
        panel_1.setBorder(null);
        getContentPane().add(panel_1, "2, 12, 3, 1, fill, fill");
        panel_1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        
        initialPurgeCheckBox.setToolTipText("Check to perform initial purge before protocol");
        // This keeps the rule that no initial purge means "No Kill". Unchecking the purge forces
        // "No Kill" on and locks it. Rechecking the purge unlocks "No Kill" and resets it to off.
        initialPurgeCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if (initialPurgeCheckBox.isSelected())
                {
                    noKillCheckBox.setEnabled(true);
                    noKillCheckBox.setSelected(false);
                }
                else
                {
                    noKillCheckBox.setEnabled(false);
                    noKillCheckBox.setSelected(true);
                }
            }
        });
        panel_1.add(initialPurgeCheckBox);
        
        noKillCheckBox.setToolTipText("Check to specify no kill (will automatically be selected if no initial purge)");
        panel_1.add(noKillCheckBox);
        
        JPanel panel_2 = new JPanel();
        getContentPane().add(panel_2, "2, 13, 3, 1, fill, fill");
        
        JButton btnSave = new JButton("Save");
        btnSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Every check runs even after an earlier one fails, and each failure shows its own
                // message dialog. Two bad fields therefore produce two dialogs in turn, and
                // nothing is saved.
                boolean inputsValid = true;

                // Name
                if (nameTextField.getText() == null || nameTextField.getText().equals(""))
                {
                    inputsValid = false;
                    // The event source is the Save button, so the message is shown relative to the
                    // panel holding the buttons.
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The name of the protocol cannot be empty");
                }

                // Sample volume must be entered and be able to be converted to a number
                if (sampleVolumeTextField.getText() == null || sampleVolumeTextField.getText().equals(""))
                {
                    inputsValid = false;
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The sample volume cannot be empty");
                }
                else
                {
                    try
                    {
                        // The parsed value is discarded; this only tests that the text is a
                        // number. `parseDouble` ignores surrounding whitespace and accepts forms
                        // such as "1e3" (1000.0) and "NaN".
                        Double.valueOf(Double.parseDouble(sampleVolumeTextField.getText()));
                    }
                    catch (NumberFormatException e)
                    {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for the sample volume (" + sampleVolumeTextField.getText() + ") could not be converted to a number.");
                    }
                }

                // Archive volume can not be empty if archive is enabled
                if (archiveEnabled.isSelected())
                {
                    if (archiveVolumeTextField.getText() == null || archiveVolumeTextField.getText().equals(""))
                    {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The archive volume cannot be empty");
                    }
                    else
                    {
                        try
                        {
                            Double.valueOf(Double.parseDouble(archiveVolumeTextField.getText()));
                        }
                        catch (NumberFormatException e)
                        {
                            inputsValid = false;
                            JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for the archive volume (" + archiveVolumeTextField.getText() + ") could not be converted to a number.");
                        }
                    }
                }

                // Duration cannot be empty and must be able to be converted to a number
                if (durationTextField.getText() == null || durationTextField.getText().equals(""))
                {
                    inputsValid = false;
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "This application needs the estimated durations to do proper scheduling, please enter.");
                }
                // This runs only for non-empty text, so an empty duration produces only the
                // message above and no parse error.
                if (durationTextField.getText() != null && !durationTextField.getText().equals(""))
                {
                    try
                    {
                        Double.valueOf(Double.parseDouble(durationTextField.getText()));
                    }
                    catch (NumberFormatException e)
                    {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for duration (" + durationTextField.getText() + ") could not be converted to a number.");
                    }
                }
                
                // Delay to sample (can be optional), but if entered must be able to be converted to a number.
                if (delayToSampleTextField.getText() != null && !delayToSampleTextField.getText().equals(""))
                {
                    try
                    {
                        Double.valueOf(Double.parseDouble(delayToSampleTextField.getText()));
                    }
                    catch (NumberFormatException e)
                    {
                        inputsValid = false;
                        JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The value for the delay to sample (" + delayToSampleTextField.getText() + ") could not be converted to a number.");
                    }
                }

                // Save the protocol type and publish
                if (inputsValid)
                {
                    protocolType.setName(nameTextField.getText());
                    // The name is matched ignoring case: "WCR" sets type "wcr" and "Mfb" sets type
                    // "mfb". Any other name leaves the current type name as it is. A new type
                    // therefore stays "protocol", and an edited type renamed from "wcr" to "hab"
                    // keeps "wcr".
                    if (protocolType.getName().equalsIgnoreCase("wcr"))
                        protocolType.setTypeName("wcr");
                    else if (protocolType.getName().equalsIgnoreCase("mfb"))
                        protocolType.setTypeName("mfb");
                    protocolType.setColor(colorChooserLabel.getBackground());
                    // The text is parsed again here because the validation step above discarded
                    // its results.
                    protocolType.setDefaultSampleVolume(Double.parseDouble(sampleVolumeTextField.getText()));
                    if (archiveEnabled.isSelected())
                        protocolType.setArchiveVolume(Double.parseDouble(archiveVolumeTextField.getText()));
                    else
                        protocolType.setArchiveVolume(null);
                    // The duration is stored as an int by truncating the parsed double toward
                    // zero. For example, "90.7" becomes 90 and "-0.5" becomes 0.
                    protocolType.setDuration(Double.valueOf(Double.parseDouble(durationTextField.getText())).intValue());
                    // An empty delay field skips the setter. On an edited type, clearing the field
                    // therefore leaves the previously stored delay unchanged.
                    if (delayToSampleTextField.getText() != null && !delayToSampleTextField.getText().equals(""))
                        protocolType.setDelayToSample(Double.valueOf(Double.parseDouble(delayToSampleTextField.getText())).intValue());
                    protocolType.setInitialPurge(initialPurgeCheckBox.isSelected());
                    protocolType.setNoKill(noKillCheckBox.isSelected());

                    // Update the database and fire an entity event based on whether this was an insert or an update
                    if (protocolType.getId() == null)
                    {
                        EAO.insert(protocolType);
                        EventBus.publish(new EntityEvent(protocolType, "created"));
                    }
                    else
                    {
                        EAO.update(protocolType);
                        EventBus.publish(new EntityEvent(protocolType, "updated"));
                    }

                    // The dialog closes only after a successful save. On invalid input it stays
                    // open with the entered text intact.
                    dispose();
                }
            }
        });
        panel_2.add(btnSave);
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancelling leaves `protocolType` untouched, since every setter call in this
                // dialog runs only inside a valid Save.
                dispose();
            }
        });
        
        JButton btnDelete = new JButton("Delete");
        btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // `JOptionPane` shows each element of a string array as a separate line of the
                // message.
                String[] message = new String[3];
                message[0] = "Delete Protocol " + protocolType.getName() + "?";
                message[1] = "This cannot be undone";
                message[2] = "Are you sure?";
                // With a null parent, the confirmation is positioned against the default frame.
                // Closing it without answering returns a value other than `YES_OPTION`, which is
                // treated the same as No.
                int result = JOptionPane.showConfirmDialog(null, message, "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
                if (result == JOptionPane.YES_OPTION)
                {
                    EAO.delete(protocolType);
                    EventBus.publish(new EntityEvent(protocolType, "deleted"));                    
                }
                // The dialog closes whatever the answer, so choosing No also ends the editing
                // session.
                dispose();
            }
        });
        // The buttons appear in the order they are added: Save, Delete, Cancel.
        panel_2.add(btnDelete);
        panel_2.add(btnCancel);
    }
}
