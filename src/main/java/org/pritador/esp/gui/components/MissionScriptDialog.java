/*
 * Displays a generated mission script, read-only, in a monospaced scrollable text area, with a
 * Close button that disposes the dialog.
 */
package org.pritador.esp.gui.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a generated ESP mission script, from where it can be selected and copied.
 */
public class MissionScriptDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public MissionScriptDialog(String script) {
        setTitle("ESP Mission Script");

        JTextArea scriptTextArea = new JTextArea(script);
        // A monospaced font keeps the script's columns aligned.
        scriptTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        scriptTextArea.setEditable(false);
        // Keeps the caret, and with it the view, at the start of the script.
        scriptTextArea.setCaretPosition(0);
        JScrollPane scriptScrollPane = new JScrollPane(scriptTextArea);
        // The scroll pane prefers 600 by 400 pixels, which sets the dialog's size whenever it is
        // packed.
        scriptScrollPane.setPreferredSize(new Dimension(600, 400));
        getContentPane().add(scriptScrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
}
