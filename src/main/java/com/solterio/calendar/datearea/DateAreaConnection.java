package com.solterio.calendar.datearea;

/** This interface is used by DateAreaS that need to connect to another DateArea.
 */
public interface DateAreaConnection {
    
    /**
     * Typed as DefaultDateArea rather than DateArea, so only that implementation can be connected.
     */
    public DefaultDateArea getConnectedDateArea();
    
    public void setConnectedDateArea(DefaultDateArea da);
}
