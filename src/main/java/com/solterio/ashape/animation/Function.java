/*
 * Serializable contract for functions over doubles, with evaluation, solving and copying.
 */
package com.solterio.ashape.animation;

import java.io.Serializable;

public  interface Function extends Serializable {
    public double f(double value);
    /**
     * Bounds are boxed Double objects, so callers may pass null for either one.
     */
    public double[] solve(double value, Double minValue, Double maxValue);
    public boolean isSolvable();
    public Function cloneFunction();
}
