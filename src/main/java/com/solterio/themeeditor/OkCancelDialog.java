/*
 * Wraps any component in a dialog with OK and Cancel buttons beneath it, and records which button
 * closed it. createDialog finds the window that holds a given component and uses it as the owner.
 * The dialog is laid out and packed in the constructor; after it closes, isOkPressed tells the
 * caller whether to use the content's state.
 */
package com.solterio.themeeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class OkCancelDialog extends JDialog
{
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private boolean okPressed = false;


    public OkCancelDialog(Dialog d, String title, boolean modal, Component content)
    {
        super(d, title, modal);

        layoutComponents(content);
    }

    public OkCancelDialog(Frame f, String title, boolean modal, Component content)
    {
        super(f, title, modal);

        layoutComponents(content);
    }

	public static OkCancelDialog createDialog(JComponent parentOrNull, String title, boolean modal, Component c)
	{
		// If the ancestor is neither a Dialog nor a Frame, including when the component sits in no
		// window, an IllegalArgumentException is thrown.
		Window ancestor = SwingUtilities.getWindowAncestor(parentOrNull);

		if (ancestor instanceof Dialog)
		{
			return new OkCancelDialog((Dialog) ancestor, title, modal, c);
		}
		else if (ancestor instanceof Frame)
		{
			return new OkCancelDialog((Frame) ancestor, title, modal, c);
		}

		throw new IllegalArgumentException("Not a Dialog or Frame: " + ancestor);
	}

	private void layoutComponents(Component content)
    {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel(new GridBagLayout());

        contentPane.add(buttonPanel, BorderLayout.CENTER);

        buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        okButton.setPreferredSize(new Dimension(85, okButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(85, cancelButton.getPreferredSize().height));

        // The content spans both columns and takes all extra space; OK's horizontal weight of 1
        // with an EAST anchor pushes both buttons to the right, with 5 pixels between them.
        buttonPanel.add(content, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        // Packs to the content's preferred size at construction time; a null argument to
        // setLocationRelativeTo centres the dialog on the screen.
        pack();
        setLocationRelativeTo(null);

        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Either button disposes the dialog, but okPressed is true only for OK; closing
                // the window another way leaves it false.
                okPressed = ae.getSource() == okButton;

                dispose();
            }
        };

        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
    }

    public boolean isOkPressed()
    {
        return okPressed;
    }
}
