package com.solterio.util.gfx.geometry.numbers;

import java.io.Serializable;

/** A number that is dependent on a range.
 */
public interface AtRefRangeNumber extends Serializable
{
    /**
     * Resolves within a range; implementations choose which end they measure from.
     */
    public float getValue(float start, float end);

    public int getIntValue(float start, float end);
}
