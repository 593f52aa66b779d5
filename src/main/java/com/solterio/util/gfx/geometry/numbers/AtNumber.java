package com.solterio.util.gfx.geometry.numbers;

/** A number that is independent.
 */
public interface AtNumber extends AtRefNumber
{
    /**
     * For numbers that need neither a reference nor a range.
     */
    public float getValue();

    public int getIntValue();
}
