/*
 * A modal dialog where the user picks a local storage directory and enters WebDAV protocol, host,
 * base path, username and password. The constructor builds the form and fills it from the given
 * configuration and directory. Because it is modal, making it visible blocks the caller until Save
 * or Cancel disposes it. The caller then checks isSaveClicked and reads the getters; the field
 * values stay readable after dispose.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.pritador.esp.ApplicationConfiguration;

/**
 * This modal dialog lets a user edit their preferences for the application.
 */
public class PreferencesDialog extends JDialog {

    /**
     * Read only while the form is being filled; edits are never written back to it, and the caller
     * reads them through the getters.
     */
    private ApplicationConfiguration applicationConfiguration = null;
    /**
     * Changed at once by the chooser button, even if the user then cancels, so callers should
     * check isSaveClicked before using getLocalDirectory.
     */
    private File localDirectory = null;
    private JTextField localDirectoryTextField;
    private JComboBox webdavProtocolComboBox;
    private JTextField webdavHostnameTextField;
    private JTextField webdavBaseUrlTextField;
    private JTextField webdavUsernameTextField;
    private JPasswordField passwordField;
    private JPasswordField confirmPasswordField;

    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    
    //to show whether save was clicked
    private boolean saveClicked = false;
    
    /**
     * Either argument may be null; the fields it would fill then keep their defaults.
     */
    public PreferencesDialog(ApplicationConfiguration incomingApplicationConfiguration, File localStorageDirectory) {
        
        this.setResizable(false);
        
        this.setTitle("ESP Application Preferences");

        // Setting the dialog modal is what makes setVisible(true) block until the dialog is
        // closed.
        this.setModal(true);
        
        applicationConfiguration = incomingApplicationConfiguration;
        
        localDirectory = localStorageDirectory;
        
        // Columns are a gap, right-aligned labels in column 2, a gap, growing fields in column 4
        // and a gap; content sits on the even rows 2 to 20, with gaps on the odd rows between
        // them.
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.UNRELATED_GAP_COLSPEC,
                ColumnSpec.decode("right:default"),
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.UNRELATED_GAP_COLSPEC,},
                new RowSpec[] {
                FormFactory.UNRELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.UNRELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,}));
        

        Component localStorageSeparator = DefaultComponentFactory.getInstance().createSeparator("Local Storage");
        // "2, 2, 3, 1" spans columns 2 to 4, so the separator runs across both the label and field
        // columns.
        getContentPane().add(localStorageSeparator, "2, 2, 3, 1");
        
        JLabel localStorageTextFieldLabel = new JLabel("Directory");
        getContentPane().add(localStorageTextFieldLabel, "2, 4, right, default");
        
        // Holds the read-only path field and its chooser button side by side in column 4.
        Panel localDirectoryChooserPanel = new Panel();
        getContentPane().add(localDirectoryChooserPanel, "4, 4");
        
        localDirectoryTextField = new JTextField();
        // Not editable, so the chooser button is the only way to change the directory.
        localDirectoryTextField.setEditable(false);
        localDirectoryChooserPanel.add(localDirectoryTextField);
        localDirectoryTextField.setColumns(20);
        
        JButton localDirectoryChooserButton = new JButton("...");
        // Opens in the current directory, or in the chooser's default directory when none is set,
        // and accepts directories only.
        localDirectoryChooserButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Define new FileChooser for Directories
                final JFileChooser logFileChooser = new JFileChooser(localDirectory);
                // Customize FileChooser
                logFileChooser.setApproveButtonText("Choose");
                logFileChooser.setDialogTitle("Choose Directory");
                logFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Show the Choose File modal (Save|Cancel)
                final int returnVal = logFileChooser.showSaveDialog(PreferencesDialog.this);
                // If a directory was chosen, remember and show it
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // Only an approved choice updates localDirectory and the shown path;
                    // cancelling the chooser leaves both as they were.
                    localDirectory = logFileChooser.getSelectedFile();
                    localDirectoryTextField.setText(localDirectory.getAbsolutePath());
                }
            }
        });
        localDirectoryChooserPanel.add(localDirectoryChooserButton);
        
        Component webdavStorageSeparator = DefaultComponentFactory.getInstance().createSeparator("WebDAV Storage");
        getContentPane().add(webdavStorageSeparator, "2, 6, 3, 1");
        
        JLabel webdavProtocolLabel = new JLabel("Protocol");
        getContentPane().add(webdavProtocolLabel, "2, 8, right, default");
        
        webdavProtocolComboBox = new JComboBox();
        webdavProtocolComboBox.setModel(new DefaultComboBoxModel(new String[] {"http", "https"}));
        // Index 1 is "https", the default unless the configuration says "http".
        webdavProtocolComboBox.setSelectedIndex(1);
        getContentPane().add(webdavProtocolComboBox, "4, 8, left, default");
        
        JLabel webdavHostnameLabel = new JLabel("Hostname");
        getContentPane().add(webdavHostnameLabel, "2, 10, right, default");
        
        webdavHostnameTextField = new JTextField();
        getContentPane().add(webdavHostnameTextField, "4, 10, fill, default");
        webdavHostnameTextField.setColumns(10);
        
        JLabel webdavBaseURLLabel = new JLabel("Base URL");
        getContentPane().add(webdavBaseURLLabel, "2, 12, right, default");
        
        webdavBaseUrlTextField = new JTextField();
        getContentPane().add(webdavBaseUrlTextField, "4, 12, fill, default");
        webdavBaseUrlTextField.setColumns(10);
        
        JLabel webdavUsernameLabel = new JLabel("Username");
        getContentPane().add(webdavUsernameLabel, "2, 14, right, default");
        
        webdavUsernameTextField = new JTextField();
        getContentPane().add(webdavUsernameTextField, "4, 14, fill, default");
        webdavUsernameTextField.setColumns(10);
        
        JLabel webdavPasswordLabel = new JLabel("Password");
        getContentPane().add(webdavPasswordLabel, "2, 16, right, default");
        
        passwordField = new JPasswordField();
        getContentPane().add(passwordField, "4, 16, fill, default");
        
        JLabel confirmPasswordLabel = new JLabel("Confirm");
        getContentPane().add(confirmPasswordLabel, "2, 18, right, center");
        
        confirmPasswordField = new JPasswordField();
        getContentPane().add(confirmPasswordField, "4, 18, fill, default");
        
        JPanel panel = new JPanel();
        
        saveButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // The confirm field is checked only when a password was typed: password "a" with
                // confirm "b" is refused and the dialog stays open, but an empty password is
                // accepted whatever the confirm field holds.
                if ( (passwordField.getPassword() != null) && (passwordField.getPassword().length > 0) &&
                    (!new String(passwordField.getPassword()).equals(new String(confirmPasswordField.getPassword())))) {
                    JOptionPane.showMessageDialog(null, "Passwords to not match");
                } else {
                    // Set before dispose so the flag is already true when the blocked caller
                    // resumes.
                    saveClicked = true;
                    PreferencesDialog.this.dispose();
                }
            }
        });
        
        cancelButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel closes without setting saveClicked, so isSaveClicked stays false.
                PreferencesDialog.this.dispose();
            }
        });
        
        panel.add(saveButton);
        panel.add(cancelButton);
        getContentPane().add(panel, "2, 20, 3, 1, fill, fill");
        
        //so now we'll pre-populate with applicationConfiguration and localDirectory information if it exists.
        if (this.localDirectory != null) {
            // Shown as an absolute path in the read-only field.
            this.localDirectoryTextField.setText(localDirectory.getAbsolutePath());
        }
        
        if (this.applicationConfiguration != null) {
            // Compared ignoring case; a stored value other than http or https leaves the default
            // https selected.
            if ( (applicationConfiguration.getDataStorageWebDAVProtocol() != null) && 
                (applicationConfiguration.getDataStorageWebDAVProtocol().equalsIgnoreCase("http")) ) {
                this.webdavProtocolComboBox.setSelectedIndex(0);
            }
            if ( (applicationConfiguration.getDataStorageWebDAVProtocol() != null) && 
                (applicationConfiguration.getDataStorageWebDAVProtocol().equalsIgnoreCase("https")) ) {
                this.webdavProtocolComboBox.setSelectedIndex(1);
            }
            
            if ((applicationConfiguration.getDataStorageWebDAVHostname() != null) &&
                (applicationConfiguration.getDataStorageWebDAVHostname() != null)) {
                this.webdavHostnameTextField.setText(applicationConfiguration.getDataStorageWebDAVHostname());
            }
            
            if ((applicationConfiguration.getDataStorageWebDAVURLBasePath() != null) &&
                (applicationConfiguration.getDataStorageWebDAVURLBasePath() != null)) {
                this.webdavBaseUrlTextField.setText(applicationConfiguration.getDataStorageWebDAVURLBasePath());
            }
            
            if ((applicationConfiguration.getDataStorageWebDAVUsername() != null) &&
                (applicationConfiguration.getDataStorageWebDAVUsername() != null)) {
                this.webdavUsernameTextField.setText(applicationConfiguration.getDataStorageWebDAVUsername());
            }
            
            if ((applicationConfiguration.getDataStorageWebDAVPassword() != null) &&
                (applicationConfiguration.getDataStorageWebDAVPassword() != null)) {
                // Both fields get the stored password, so saving without retyping passes the match
                // check.
                this.passwordField.setText(applicationConfiguration.getDataStorageWebDAVPassword());
                this.confirmPasswordField.setText(applicationConfiguration.getDataStorageWebDAVPassword());
            }
        }
    }

    public File getLocalDirectory() {
        return localDirectory;
    }

    /**
     * The combo box always has one of its two entries selected, so this returns "http" or "https".
     */
    public String getWebDAVProtocol() {
        return this.webdavProtocolComboBox.getSelectedItem().toString();
    }
    
    /**
     * Returns the field text as typed, empty when nothing was entered.
     */
    public String getWevDAVHostname() {
        return this.webdavHostnameTextField.getText();
    }
    
    public String getWebDAVBaseUrl() {
        return this.webdavBaseUrlTextField.getText();
    }
    
    public String getWebDAVUsername() {
        return this.webdavUsernameTextField.getText();
    }
    
    /**
     * Converts the password field's characters into a String; an empty field gives "".
     */
    public String getWebDAVPassword() {
        String passwordString = new String(this.passwordField.getPassword());
        return passwordString;
    }
    
    /**
     * True only when Save closed the dialog after the password check passed.
     */
    public boolean isSaveClicked() {
        return saveClicked;
    }
}
