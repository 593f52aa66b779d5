/*
 * Runs an IAction's doAction either on the calling thread through run or on a newly created thread
 * through start.
 */
package org.pritador.awt.event;

public class ActionRunnable implements Runnable {

    private final IAction action;

    public ActionRunnable(IAction action) {
        this.action = action;
    }

    public void run() {
        action.doAction();
    }

    public void start() {
        Thread t = new Thread(this);
        t.start();
    }
}
