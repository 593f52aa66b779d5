package com.solterio.util;

/**
 * A property consumer whose properties can be adjusted in steps, for instance while the user drags, and then
 * either committed or rolled back to the value they had when the adjusting started.
 */
public interface AdjustingPropertyConsumer extends PropertyConsumer {

    /**
     * Starts adjusting the property. The current value is remembered.
     *
     * @return false if the property was already being adjusted.
     */
    public boolean startAdjusting(PropertyKey key);

    /**
     * True from startAdjusting until rollbackAdjusting or endAdjusting is called for that key.
     */
    public boolean isAdjusting(PropertyKey key);

    /**
     * Sets the property back to the value it had when the adjusting started and ends the adjusting.
     *
     * @return The value the property was set back to.
     */
    public Object rollbackAdjusting(PropertyKey key);

    /**
     * Ends the adjusting and keeps the current value.
     *
     * @return The value the property had when the adjusting started.
     */
    public Object endAdjusting(PropertyKey key);
}
