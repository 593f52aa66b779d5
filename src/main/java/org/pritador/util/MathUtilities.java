package org.pritador.util;

import java.util.Arrays;

/**
 * Numeric helpers that behave like the MATLAB functions of the same name.
 */
public class MathUtilities {

    /**
     * Remainder after division, x - fix(x/y)*y. The result has the sign of x.
     */
    public static double rem(double x, double y) {
        // Java's % on doubles truncates toward zero, so rem(-7, 3) is -1 and rem(7, -3) is 1.
        return x % y;
    }

    /**
     * Signum of a value: 1, 0 or -1 (0 for NaN).
     */
    public static int sign(double x) {
        // Math.signum gives NaN for NaN, and casting NaN to int gives 0.
        return (int) Math.signum(x);
    }

    /**
     * One-dimensional linear interpolation.
     *
     * @param x  The sample points, ascending.
     * @param y  The values at the sample points, parallel to x.
     * @param xi The points at which to interpolate.
     * @return One value for each xi; NaN where xi lies outside x[0]..x[x.length - 1].
     */
    public static double[] interpLinear(double[] x, double[] y, double[] xi) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("x and y must have the same length");
        }
        double[] yi = new double[xi.length];
        for (int i = 0; i < xi.length; i++) {
            // Needs x ascending. An exact hit returns that sample's y unchanged.
            int j = Arrays.binarySearch(x, xi[i]);
            if (j >= 0) {
                yi[i] = y[j];
            }
            else {
                // xi lies between x[k - 1] and x[k]
                int k = -j - 1;
                // k is the insertion point: 0 lies below x[0], x.length lies above the last
                // sample. An empty x always lands here, so every result is NaN.
                if (k == 0 || k == x.length) {
                    yi[i] = Double.NaN;
                }
                else {
                    // Example: x = {0, 10}, y = {0, 100} and xi = 2.5 give k = 1, f = 0.25 and a
                    // result of 25.
                    double f = (xi[i] - x[k - 1]) / (x[k] - x[k - 1]);
                    yi[i] = y[k - 1] + f * (y[k] - y[k - 1]);
                }
            }
        }
        return yi;
    }
}
