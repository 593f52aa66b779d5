/*
 * An immutable progress report giving its source, whether the activity is still active, a progress
 * range with a current value, and a status text.
 */
package org.pritador.esp.gui.events;

public class StatusEvent {
    
    private final String source;
    private final boolean eventActive;
    private final int minProgress;
    private final int maxProgress;
    private final int currentValue;
    private final String status;
    
    /**
     * Values are stored as given, with no check that currentValue lies between minProgress and
     * maxProgress.
     */
    public StatusEvent(String source, boolean eventActive, int minProgress, int maxProgess, int currentValue, String status) {
        this.source = source;
        this.eventActive = eventActive;
        this.minProgress = minProgress;
        this.maxProgress = maxProgess;
        this.currentValue = currentValue;
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public boolean isEventActive() {
        return eventActive;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public String getStatus() {
        return status;
    }
    
    /**
     * The source and active parts are joined with no separator, giving for example
     * "Source:loaderActive:true, minProgress:0, ...".
     */
    public String toString() {
        return "Source:" + this.source + "Active:" + this.eventActive + ", minProgress:" + this.minProgress + ", maxProgress:" + this.maxProgress + ", currentValue:" + this.currentValue + ", status:" + this.status;
    }
}
