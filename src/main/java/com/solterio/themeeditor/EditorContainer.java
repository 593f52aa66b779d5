/*
 * Lets the user choose among several property editors for one value through a Type combo, and
 * shows the chosen editor's component below it. setEditors loads the editor list, initializes each
 * editor that accepts the value and selects the first of them; picking another type swaps the
 * component through updateCurrentEditor. Value changes from the shown editor arrive through
 * valueListener and, like type switches, are passed on as PropertyChangeEvents to listeners
 * registered with addValueChangeListener. With no editors the combo is disabled and a hint label
 * fills the panel.
 */
package com.solterio.themeeditor;

import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.util.ListenerSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.List;
import java.util.ListIterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EditorContainer extends JPanel
{
    JPanel typePanel = new JPanel(new GridBagLayout());
    JLabel typeLabel = new JLabel("Type:");
    JComboBox typeCombo = new JComboBox();
    JPanel editorPanel = new JPanel(new BorderLayout());
    JLabel emptyLabel = new JLabel("No property selected. Choose a property to edit in the tree to the left.", JLabel.CENTER);

    List editors = null;
    PropertyEditor currentEditor = null;
    /**
     * Forwards the current editor's value, not the event's own new value, to the container's
     * listeners; it is attached only to the editor currently shown.
     */
    PropertyChangeListener valueListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            fireEditingValueChanged(currentEditor.getValue());
        }
    };

	private final transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

    public EditorContainer()
    {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 3, 3));

        typePanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 15, 0), 0, 0));
        typePanel.add(typeCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 15, 0), 0, 0));

        add(typePanel, BorderLayout.NORTH);
        add(editorPanel, BorderLayout.CENTER);

        typeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED is handled, since a switch also fires a DESELECTED event for the
                // old item.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    // Only update current editor.
                    updateCurrentEditor();

                    if (currentEditor instanceof AbstractPropertyEditor)
                    {
                        AbstractPropertyEditor editor = (AbstractPropertyEditor) currentEditor;
                        // Resets the newly shown component, then puts the editor's own value back
                        // into it if the editor's capabilities accept that value (validate returns
                        // null).
                        Object value = editor.getValue();
                        ((AbstractEditorComponent) editor.getCustomEditor()).resetEditorComponent();

                        if (editor.getPropertyCapabilities().validate(value) == null)
                            editor.setValue(value);
                    }

                    fireEditingValueChanged(currentEditor.getValue());
                }
            }
        });

        // Starts in the empty state: no editors, a disabled combo and the hint label.
        setEditors(null, null);
    }

    public void setEditors(List editors, Object value)
    {
	    // Events are turned off for the listener set while the combo is rebuilt, because setModel
	    // and setSelectedIndex call the item listener, which fires a value change.
	    listeners.setIgnoreEvents(true);

	    this.editors = editors;

        int firstEditorWithDefaultValueIx = -1;

        if (editors != null)
        {
            int ix = 0;
            for (ListIterator it = editors.listIterator(0); it.hasNext(); ix++)
            {
                // A non-null result from validate means the editor rejects the value, so it is
                // skipped and left uninitialized; editors that are not AbstractPropertyEditors are
                // always accepted. Example: for editors A, B and C where only A rejects, B and C
                // receive the value and firstEditorWithDefaultValueIx becomes 1.
                PropertyEditor editor = (PropertyEditor) it.next();

                // Test if editor can handle the default value
                if (editor instanceof AbstractPropertyEditor && ((AbstractPropertyEditor) editor).getPropertyCapabilities().validate(value) != null)
                    continue;

                // Initialize editor
                editor.setValue(value);
                // AbstractPropertyEditors also copy the value into their component here.
                if (editor instanceof AbstractPropertyEditor)
                    ((AbstractPropertyEditor) editor).transferValueToComponent();

                if (firstEditorWithDefaultValueIx == -1)
                    firstEditorWithDefaultValueIx = ix;
            }
        }

	    // A non-null list with no accepting editor is an error, while a null list is allowed and
	    // clears the container.
	    if (editors != null && firstEditorWithDefaultValueIx == -1)
		    throw new IllegalArgumentException("No editors found for value: " + value);

		// Update editor panel
	    if (editors != null)
        {
            // The combo holds the editor objects themselves, so its selected item is the editor to
            // show.
            typeCombo.setModel(new DefaultComboBoxModel(editors.toArray()));
            typeCombo.setSelectedIndex(firstEditorWithDefaultValueIx);
        }
        else
        {
            typeCombo.setModel(new DefaultComboBoxModel());
        }

        updateCurrentEditor();

	    // The combo and its label are disabled when there is nothing to choose.
	    typeCombo.setEnabled(typeCombo.getItemCount() > 0);
	    typeLabel.setEnabled(typeCombo.isEnabled());

	    listeners.setIgnoreEvents(false);
    }

    /**
     * Adds the correct editor to the editor panel.
     */
    private void updateCurrentEditor()
    {
        // Detaches from the old editor first, so a hidden editor no longer forwards its changes.
        if (currentEditor != null)
            currentEditor.removePropertyChangeListener(valueListener);

        currentEditor = (PropertyEditor) typeCombo.getSelectedItem();
        editorPanel.removeAll();

        // This test is false only when the combo has no selection, because the cast above already
        // requires a PropertyEditor.
        if (currentEditor instanceof PropertyEditor)
        {
            Component c = currentEditor.getCustomEditor();

            editorPanel.add(c, BorderLayout.CENTER);

            currentEditor.addPropertyChangeListener(valueListener);
        }
        else
        {
            editorPanel.add(emptyLabel);
        }

        // revalidate and repaint are needed because the panel's child was replaced while it may be
        // showing.
        editorPanel.revalidate();
        editorPanel.repaint();
    }


	public void addValueChangeListener(PropertyChangeListener l)
    {
		// Passes false as the defaultEnabled flag.
		addValueChangeListener(l, false);
    }

	public void addValueChangeListener(PropertyChangeListener l, boolean defaultEnabled)
    {
	    listeners.add(l, defaultEnabled);
    }

    public void removeValueChangeListener(PropertyChangeListener l)
    {
	    listeners.remove(l);
    }

    public void fireEditingValueChanged(Object newValue)
    {
	    // The event's source is the current editor, with no property name and no old value.
	    listeners.fireEvent(new PropertyChangeEvent(currentEditor, null, null, newValue));
    }
}
