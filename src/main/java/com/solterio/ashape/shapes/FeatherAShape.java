/*
 * Supplies a FilterAShape whose image op is a normalized Gaussian convolution sized from the
 * A_FEATHER_RADIUS attribute, which defaults to 10. The op is rebuilt only when that radius
 * differs from the one last used, and getFilterMargin derives an even margin from the same radius.
 */
package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.SliceSpec;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * A Featherer defines a feather rendering of it's sub shapes.
 *
 */
public class FeatherAShape extends FilterAShape
{

    public static final PropertyKey A_FEATHER_RADIUS = PropertyKey.getKey("FeatherRadius");

    private transient BufferedImageOp filter = null;
    /**
     * Starts at a value no normal radius would have, so the first getBufferedOp call builds the
     * filter.
     */
    private transient float lastRadius = -123.234215f;

    public FeatherAShape()
    {
    }

    public FeatherAShape(String name, AShape subShape, Paint bgPaint, float radius, SliceSpec sliceSpec)
    {
        super(name, subShape, bgPaint, sliceSpec);
        setAttribute(A_FEATHER_RADIUS, new Float(radius));
    }

    protected BufferedImageOp getBufferedOp()
    {
        float r = getFloatAttribute(A_FEATHER_RADIUS, 10.f);

        // Exact float comparison, so any change to the attribute rebuilds the kernel.
        if (lastRadius != r) {
            filter = createFeatherOp(r);
            lastRadius = r;
        }

        return filter;
    }

    private BufferedImageOp createFeatherOp(float r)
    {
        // Quantize size, equal to 3x sigma
        int w = (int) (r * 2) + 1;

        float[] data = new float[w * w];

        float sum = 0;
        // Sigma is a third of the radius, so the kernel spans about three sigma each side; r=10
        // gives w=21, sigma≈3.33, f1≈22.2.
        double sigma = r / 3.f;
        double f1 = 2 * sigma * sigma;
        double f2 = Math.PI * f1;

        for (int row = 0; row < w; row++) {
            for (int col = 0; col < w; col++) {
                float dx = col - r;
                float dy = row - r;
                float value = (float) (Math.pow(Math.E, -(dx * dx + dy * dy) / f1) / f2);
                data[row * w + col] = value;
                sum += value;
            }
        }

        // Dividing by the sum makes the weights total 1, keeping overall brightness.
        for (int row = 0; row < w; row++) {
            for (int col = 0; col < w; col++) {
                data[row * w + col] /= sum;
            }
        }

        Kernel kernel = new Kernel(w, w, data);
        // With EDGE_NO_OP, pixels whose kernel would reach past the image edge are copied
        // unfiltered.
        return new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
    }

    protected Dimension getFilterMargin()
    {
        float r = getFloatAttribute(A_FEATHER_RADIUS, 10.f);

        // Rounds 2r+1 and then clears the low bit so the margin is even; r=10 gives 21.5, then 21,
        // then 20.
        int w = (int) (r * 2 + 1.5f);
        w &= ~0x01;
        return new Dimension(w, w);
    }
}
