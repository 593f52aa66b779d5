/*
 * Callback interface for receiving ExceptionEvent notifications through exceptionThrown.
 */
package com.solterio.util;

import java.util.EventListener;

public interface ExceptionListener extends EventListener {

    public void exceptionThrown(ExceptionEvent ee);

}
