/*
 * Event that carries a required message and exception from a source, for delivery to
 * ExceptionListener.
 */
package com.solterio.util;

import java.util.EventObject;

public class ExceptionEvent extends EventObject {

    private final String message;
    private final Exception exception;

    public ExceptionEvent(Object source, String msg, Exception e) {
        super(source);
        // Rejecting null here means both getters never return null.
        if (msg == null || e == null)
            throw new NullPointerException();
        this.message = msg;
        this.exception = e;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

}
