/*
 * Captures keys typed into a read-only text field and commits them as the edited KeySequence
 * value. KeyEventSequencer is started when the component is built. Each key pressed in the field
 * replaces the held sequence with the sequencer's current one, shows it as text and commits. The
 * reset button stores an empty KeySequence and commits it, while setValue and resetEditorComponent
 * on their own only update the field and the held value.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.util.KeyEventSequencer;
import com.solterio.util.KeySequence;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** This editor is used for capturing key presses from the user. It uses a GUI
 * containing two labels, one text field, and one button.
 */
public class KeySequenceEditor extends AbstractPropertyEditor
{

    public KeySequenceEditor()
    {
        super(KeySequence.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new KeySequenceEditorComponent();
    }

    class KeySequenceEditorComponent extends AbstractEditorComponent
    {
        private final JLabel currentLabel = new JLabel("Current Key Sequence:");
        private final JTextField textField = new JTextField();
        private final JButton resetButton = new JButton("Set to: <No Key>");
        private final JLabel hintLabel = new JLabel("(Select the text field and press one or more keys)");
        /**
         * Holds the value that getValue returns; it starts as an empty sequence so that getValue
         * and toString work before any key press or setValue.
         */
        private KeySequence keySequence = new KeySequence();

        private KeySequenceEditorComponent()
        {
            super(new GridBagLayout());

            setBorder(new DividerBorder("Key Sequence Properties", 0));
            // Because the field is not editable, typed characters are not inserted into it; it
            // only shows the text of keySequence while still receiving key events.
            textField.setEditable(false);

            KeyEventSequencer.start();

            // Row 0 holds the label, field and button, with only the field taking horizontal
            // weight; row 1 puts the hint under the field and takes all vertical weight, which
            // keeps both rows at the top.
            this.add(currentLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.add(textField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            this.add(resetButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            this.add(hintLabel, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 7, 0, 0), 0, 0));

            textField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // The sequence comes from KeyEventSequencer, not from the event itself, so the
                    // sequencer must already have been started.
                    keySequence = KeyEventSequencer.getCurrentSequence();
                    textField.setText(keySequence.toString());
                    KeySequenceEditor.this.commitFromComponent();
                }
            });

            resetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    resetEditorComponent();
                    KeySequenceEditor.this.commitFromComponent();
                }
            });

        }

        public Object getValue()
        {
            return keySequence;
        }

        public void setValue(Object newValue)
        {
            keySequence = ((KeySequence) newValue);
            textField.setText(keySequence.toString());
        }

        public void resetEditorComponent()
        {
            setValue(new KeySequence());
        }
    }
}
