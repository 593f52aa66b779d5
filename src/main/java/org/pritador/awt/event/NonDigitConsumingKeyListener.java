/*
 * Consumes every typed character except digits, Enter, Backspace and Delete, so the listened
 * component never receives it. When a component was given, each rejected key also makes it beep.
 */
package org.pritador.awt.event;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class NonDigitConsumingKeyListener extends KeyAdapter {

    private Component component;

    /**
     * Without a component, rejected keys are dropped silently.
     */
    public NonDigitConsumingKeyListener() {
    }

    public NonDigitConsumingKeyListener(Component c) {
        component = c;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c != KeyEvent.VK_ENTER && !Character.isDigit(c)
                && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE) {
            // Beep if a component is known
            if (component != null) {
                component.getToolkit().beep();
            }
            e.consume();
        }
    }
}
