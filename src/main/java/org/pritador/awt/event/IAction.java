/*
 * A single-method contract for a unit of work that takes no input and returns nothing.
 */
package org.pritador.awt.event;

public interface IAction {
    public void doAction();
}
