/*
 * Builds the hover gradient from the theme's primary color rather than its base color. The
 * gradient runs from the plain primary at 0.0, to a variant with a small positive last adjustment
 * at 0.3, to one with negative adjustments at 1.0.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class HoverColors extends BaseColors {

    public HoverColors(ColorScheme colorscheme) {
        super(colorscheme.theme.getPrimaryColor());
        scheme = colorscheme;
        // Saved before base is overwritten below, so both adjustments start from the primary
        // color.
        Color color = base;
        Color color1 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.2F, 0.0F, -0.17F);
        Color color2 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.03F);
        GradientStops gradientstops = new GradientStops(
                new Color[] {color, color2, color1 }, new float[] {0.0F, 0.3F,
                        1.0F });
        base = new GradientPaint(color, gradientstops);
        hover = colorscheme.theme.getHoverColor();
    }

    private final ColorScheme scheme;
}
