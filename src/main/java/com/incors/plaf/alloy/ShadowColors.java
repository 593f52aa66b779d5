/*
 * Builds a three-stop gradient over the theme base color, running from a variant with negative
 * adjustments at 0.0, to one with a positive last adjustment at 0.7, to the plain color at 1.0;
 * hover comes from the theme. It keeps the stop layout of DarkColors but starts from the unshifted
 * base.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class ShadowColors extends BaseColors {

    public ShadowColors(ColorScheme colorscheme) {
        super(colorscheme.theme.getBaseColor());
        scheme = colorscheme;
        Color color = base;
        Color color1 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.15F);
        Color color2 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.3F, 0.0F, -0.05F);
        GradientStops gradientstops = new GradientStops(
                new Color[] {color2, color1, color }, new float[] {0.0F, 0.7F,
                        1.0F });
        base = new GradientPaint(color, gradientstops);
        hover = colorscheme.theme.getHoverColor();
    }

    private final ColorScheme scheme;
}
