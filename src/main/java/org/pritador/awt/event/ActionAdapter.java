/*
 * Adapts a Swing action to IAction: each action event goes to the subclass's doAction, and the
 * event object itself is ignored.
 */
package org.pritador.awt.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ActionAdapter extends AbstractAction implements IAction {

    public ActionAdapter() {
    }

    public ActionAdapter(String s) {
        super(s);
    }

    public ActionAdapter(String s, Icon icon) {
        super(s, icon);
    }

    public final void actionPerformed(ActionEvent e) {
        doAction();
    }

    public abstract void doAction();
}
