package com.solterio.util.gfx.geometry.numbers;

/** A number that is dependent on another number.
 */
public interface AtRefNumber extends AtRefRangeNumber
{
    /**
     * Resolves this number against one reference value.
     */
    public float getValue(float ref);

    public int getIntValue(float ref);
}
