package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.Instrument;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;

/**
 * 
 *  This is for editting the instrument information
 * 
 */
public class InstrumentDialog extends JDialog {

    /**
     * Set only by the public constructor, which replaces null with a new Instrument. The Save
     * handler dereferences it without a check.
     */
    private Instrument instrument = null;
    
    private final JTextField instrumentNameTextField;
    private final JTextField serialNumberTextField;
    
    // FTP connection fields
    private final JTextField instrumentFTPHostNameTextField;
    private final JTextField instrumentIPAddressTextField;
    private final JTextField instrumentFTPUsernameTextField;
    private final JPasswordField instrumentFTPPasswordPasswordField;
    private final JPasswordField instrumentFTPPasswordConfirmPasswordField;    
    
    // Instrument Color attribute
    private final JLabel chosenColorLabel;    
    /**
     * Save stores the swatch label's background, not this field. After a cancelled chooser this
     * field is null while the swatch keeps the earlier color.
     */
    private Color instrumentColor;
        
    /**
     * Constructor
     */
    private InstrumentDialog(){

        // Instrument Information Components
        instrumentNameTextField = new JTextField();
        serialNumberTextField = new JTextField();
        
        // FTP Information
        instrumentFTPHostNameTextField = new JTextField();
        instrumentIPAddressTextField = new JTextField();
        instrumentFTPUsernameTextField = new JTextField();
        instrumentFTPPasswordPasswordField = new JPasswordField();
        instrumentFTPPasswordConfirmPasswordField = new JPasswordField();
        
        // Instrument color information
        chosenColorLabel = new JLabel();
        // Gray stays until the public constructor copies the instrument's own color over it.
        instrumentColor = Color.GRAY;
        
        // Set the window title
        this.setTitle("Edit Instrument Information");
        
        //Labels
        final JLabel instrumentNameLabel = new JLabel("Name");
        final JLabel serialNumberLabel = new JLabel("Serial Number");

        // Add some labels of the FTP Information
        final JLabel instrumentFTPHostNameLabel = new JLabel("FTP Hostname");
        final JLabel instrumentIPAddressLabel = new JLabel("FTP IP Address");
        final JLabel ftpUsernameLabel = new JLabel("FTP Username");
        final JLabel ftpPasswordLabel = new JLabel("FTP Password");
        final JLabel ftpPasswordConfirmLabel = new JLabel("FTP Password Confirm");
               
        // Buttons
        JPanel buttonPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        // Validation runs before anything is written. The uniqueness scan compares the form
        // values, which are copied into the instrument only once the scan passes, so a rejected
        // duplicate leaves the instrument as it was.
        saveButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                
                // Check if fields are null or empty
                if(instrumentNameTextField.getText()==null || instrumentNameTextField.getText().equals("")){                    
                    // Only an exactly empty string is rejected, so a name of spaces alone passes.
                    // The parent is the button panel, so the message appears over the dialog.
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The Name of the instrument cannot be empty");
                    return;
                }
                if( serialNumberTextField.getText() ==null || serialNumberTextField.getText().equals("") ){                    
                    JOptionPane.showMessageDialog(((Component) event.getSource()).getParent(), "The Serial Number of the instrument cannot be empty");
                    return;
                }
                
                // If an FTP Password was entered and the Password and Confirm are not equal, do not proceed
                if(instrumentFTPPasswordPasswordField.getPassword() != null && instrumentFTPPasswordPasswordField.getPassword().length > 0 ){
                    // The confirm field is compared only when a password was entered. An empty
                    // password with a non-empty confirmation passes.
                    if(!new String(instrumentFTPPasswordPasswordField.getPassword()).equals(new String(instrumentFTPPasswordConfirmPasswordField.getPassword()))){
                        JOptionPane.showMessageDialog( ((Component) event.getSource()).getParent(), "The FTP Passwords do not match.");                    
                        return;
                    }                
                }
                                
                // Loop through the existing instruments and make sure the name, serial number and color are not reused
                HashMap namedQueryParams = new HashMap();
                // Every save loads all instruments with an empty parameter map and scans them in
                // memory.
                List<Instrument> existingInstruments = EAO.findByNamedQuery("Instrument.findAll", namedQueryParams);
                for(Iterator<Instrument> iterator = existingInstruments.iterator(); iterator.hasNext();){
                  
                    // The three checks form an else-if chain, so a record whose name matches is
                    // not tested for serial or color. In practice only the instrument's own record
                    // gets past that way, since a name match on any other record returns first.
                    Instrument existingInstrument = iterator.next();
                    
                    // Make sure the Name is unique
                    if(existingInstrument.getName()!=null && existingInstrument.getName().equalsIgnoreCase(instrumentNameTextField.getText())) {
                        // True for any record other than this instrument itself: either this one
                        // is new (no id) or the ids differ. Names compare case-insensitively, so
                        // "ESP1" and "esp1" clash.
                        if((instrument.getId() != null && !instrument.getId().equals(existingInstrument.getId())) || instrument.getId() == null) {
                            // A null parent centers the message on the screen rather than over the
                            // dialog.
                            JOptionPane.showMessageDialog(null, "There is already an instrument by that name. Please change");
                            return;
                        }
                    }
                    
                    // Make sure the serial number is unique
                    else if(existingInstrument.getSerialNumber()!=null && existingInstrument.getSerialNumber().equalsIgnoreCase(serialNumberTextField.getText()) ) {
                        if((instrument.getId() != null && !instrument.getId().equals(existingInstrument.getId())) || instrument.getId() == null) {
                            JOptionPane.showMessageDialog(null, "There is already an instrument with that serial number. Please change");
                            return;
                        }
                    }
                    
                    // Check the color
                    else if(existingInstrument.getColor()!=null && Integer.toHexString(existingInstrument.getColor().getRGB()).equals(Integer.toHexString(chosenColorLabel.getBackground().getRGB()))) {
                        if((instrument.getId() != null && !instrument.getId().equals(existingInstrument.getId())) || instrument.getId() == null) {
                            JOptionPane.showMessageDialog(null, "There is already an instrument with that color, that might be confusing. Please change");
                            return;
                        }
                    }
                }// End loop checking for existing instruments and making sure we aren't duplicating name
                
                // Set instrument information
                instrument.setName(instrumentNameTextField.getText());
                // The device type is always forced to "ESP", whatever the instrument held before.
                instrument.setDeviceType("ESP");
                instrument.setSerialNumber(serialNumberTextField.getText());
                // The color comes from the swatch, which only changes when the chooser returns a
                // color.
                instrument.setColor(chosenColorLabel.getBackground());
                
                // Set FTP information
                instrument.setInstrumentHostName(instrumentFTPHostNameTextField.getText());
                instrument.setInstrumentIPAddress(instrumentIPAddressTextField.getText());
                instrument.setInstrumentFTPUsername(instrumentFTPUsernameTextField.getText());
                // An empty field stores an empty string, not null.
                instrument.setInstrumentFTPPassword(new String(instrumentFTPPasswordPasswordField.getPassword()));
                
                // If the instrument has an id we are merging since we are over writing the old
                if(instrument.getId()!=null){
                    // An id means the instrument is already stored. The event is published only
                    // after persistence, and listeners receive the literal "updated" or "created".
                    EAO.merge(instrument);
                    EventBus.publish(new EntityEvent(instrument, "updated"));
                }
                else{
                    EAO.insert(instrument);
                    EventBus.publish(new EntityEvent(instrument, "created"));
                }
              
                
                // Get rid of the dialog window, everything went successful
                InstrumentDialog.this.dispose();
                
            }// End of the class method action performed
        });
        
        // Add the cancel button
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Closes without writing anything.
                InstrumentDialog.this.dispose();
            }// End action performed method                    
        });
        
        // Add the color chooser button.
        JButton chooserButton = new JButton("Choose Color...");
        // The chooser always opens at gray, not the current color. A cancel returns null and
        // leaves the swatch unchanged.
        chooserButton.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            // Choose the color
            instrumentColor = JColorChooser.showDialog(InstrumentDialog.this, "Choose a Color", Color.GRAY);
            
            if(instrumentColor != null){
                chosenColorLabel.setBackground(instrumentColor);
            }
            
          }
        });
        
        // Edit the color swatch
        chosenColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // A JLabel paints its background only when opaque, so without this the swatch shows no
        // color.
        chosenColorLabel.setOpaque(true);
        // The label has no text, so these sizes alone give the swatch its area.
        chosenColorLabel.setPreferredSize(new Dimension (20,20)); 
        chosenColorLabel.setMinimumSize(new Dimension(20,20));
        chosenColorLabel.setBorder(new LineBorder(Color.BLACK, 1, false));
        chosenColorLabel.setBackground(instrumentColor);
        
        // Content Pane
        this.getContentPane().setLayout(new FormLayout(new ColumnSpec[] {FormFactory.LABEL_COMPONENT_GAP_COLSPEC,ColumnSpec.decode("right:pref"), FormFactory.LABEL_COMPONENT_GAP_COLSPEC,ColumnSpec.decode("pref:grow"), FormFactory.LABEL_COMPONENT_GAP_COLSPEC,},
        	new RowSpec[] {FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, 
        	FormFactory.DEFAULT_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,FormFactory.RELATED_GAP_ROWSPEC, 
        	FormFactory.PREF_ROWSPEC}));
            	
        // Instrument Name
        this.getContentPane().add(instrumentNameLabel, "2, 2, right, default");
    	// FormLayout cells are 1-based. Column 2 is the right-aligned label column and column 4
    	// the growing field column; even rows hold content, with gap rows between them.
    	this.getContentPane().add(instrumentNameTextField, "4, 2");

    	// Serial number
    	this.getContentPane().add(serialNumberLabel, "2, 4");
    	this.getContentPane().add(serialNumberTextField, "4, 4");

    	// Add the FTP Hostname
    	this.getContentPane().add(instrumentFTPHostNameLabel, "2, 6");
    	this.getContentPane().add(instrumentFTPHostNameTextField, "4, 6");
    	
    	// FTP Host IP Address
    	this.getContentPane().add(instrumentIPAddressLabel, "2, 8, right, default");
    	this.getContentPane().add(instrumentIPAddressTextField, "4, 8");

    	// FTP Username
    	this.getContentPane().add(ftpUsernameLabel, "2, 10, right, default");
    	this.getContentPane().add(instrumentFTPUsernameTextField, "4, 10");
    	
    	// FTP Password and confirmation
    	this.getContentPane().add(ftpPasswordLabel, "2, 12, right, fill");
    	this.getContentPane().add(instrumentFTPPasswordPasswordField, "4, 12");
    	this.getContentPane().add(ftpPasswordConfirmLabel, "2, 14, right, default");
    	this.getContentPane().add(instrumentFTPPasswordConfirmPasswordField, "4, 14");
    	
    	// The color chooser swatch
    	this.getContentPane().add(chosenColorLabel, "2, 16, right, center");
    	this.getContentPane().add(chooserButton, "4, 16, left, top");

    	// Add the save and cancel button
        this.getContentPane().add(buttonPanel, "2, 18, 3, 1, fill, fill");
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
              
        // Make the dialog modal
        this.setModal(true);        
        
    }// End of constructor
    
    /**
     * Constructor
     * 
     * @param instrumentToEdit The {@link Instrument} to edit
     */
    public InstrumentDialog(Instrument instrumentToEdit){
        // The widgets must exist before the fields below are filled.
        this();
        
        instrument = instrumentToEdit;
        
        // A new Instrument has no id, so Save will insert it and publish "created".
        if( instrument == null )
            instrument = new Instrument();
        
        // Set the instrument information
        instrumentNameTextField.setText(instrument.getName());
        serialNumberTextField.setText(instrument.getSerialNumber());
        
        // Set the FTP information
        instrumentFTPHostNameTextField.setText( instrument.getInstrumentHostName() );
        instrumentIPAddressTextField.setText( instrument.getInstrumentIPAddress() );
        instrumentFTPUsernameTextField.setText( instrument.getInstrumentFTPUsername());
        // Both password fields get the stored password, so saving without touching them passes the
        // match check.
        instrumentFTPPasswordPasswordField.setText( instrument.getInstrumentFTPPassword() );
        instrumentFTPPasswordConfirmPasswordField.setText( instrument.getInstrumentFTPPassword() );
        
        // A null color leaves the swatch showing its parent's background, and Save then stores
        // that inherited color.
        instrumentColor = instrument.getColor();
        chosenColorLabel.setBackground(instrumentColor);
    }
    
    /**
     * @return The text in the instrument name field
     */
    public String getInstrumentNameTextFieldText(){
        
        String instrumentNameText = null;
        // Always true, since the field is final and assigned in the constructor.
        if(instrumentNameTextField != null){
            instrumentNameText = instrumentNameTextField.getText();
        }
        
        return instrumentNameText;
    }
    
    /**
     * @return The text in the serial number field
     */
    public String getSerialNumberTextFieldText(){
        
        String serialNumberText = null;
        if(serialNumberTextField != null){
            serialNumberText = serialNumberTextField.getText();
        }
        
        return serialNumberText;
    }
    
    /**
     * @return {@link Color} The instrument color
     */
    public Color getInstrumentColor(){
        return instrumentColor;
    }
    
    /**
     * @return String The FTP Hostname text field information
     */
    public String getInstrumentHostnameTextFieldText(){
        return instrumentFTPHostNameTextField.getText();
    }

    /**
     * @return String The IP Address of the instrument
     */
    public String getInstrumentIPAddressTextFieldText(){
        return instrumentIPAddressTextField.getText();
    }
    
    /**
     * @return String The Username used to FTP to the instrument
     */
    public String getInstrumentFTPUsernameTextFieldText(){
        return instrumentFTPUsernameTextField.getText();
    }
   
    /**
     * @return String The FTP Password used to FTP to the instrument
     */
    public String getInstrumentFTPPasswordPasswordFieldText(){
        // An empty field yields an empty string.
        return new String(instrumentFTPPasswordPasswordField.getPassword());
    }
    
    public static void main(String[] args){
        
            System.out.println("Running the instrument dialog main:");
            
            // Build and pack the instrument dialog 
            InstrumentDialog newInstrumentDialog = new InstrumentDialog();
            // Packing before centering means the position is computed from the real size.
            newInstrumentDialog.pack();
            newInstrumentDialog.setLocationRelativeTo(null);
            // The dialog is modal, so this call returns only after the window closes, and the exit
            // follows that.
            newInstrumentDialog.setVisible(true);  
            
            // Make sure the app closes
            System.exit(2);
    }    
    
}// End of InstrumentDialog
