/*
 * Builds header gradients from the theme base color in the same way as HeaderColors. A raised
 * variant, the base and a lowered variant form base with stops at 0.0, 0.3 and 1.0.
 * selectedGradient moves the first two stops to 0.1 and 0.4.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class HeaderAltColors extends BaseColors {

    public HeaderAltColors(ColorScheme colorscheme) {
        super(colorscheme.theme.getBaseColor());
        scheme = colorscheme;
        Color color = base;
        Color color1 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.02F, 0.1F);
        Color color2 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.6F, 0.0F, -0.15F);
        GradientStops gradientstops = new GradientStops(
                new Color[] {color1, color, color2 }, new float[] {0.0F, 0.3F,
                        1.0F });
        base = new GradientPaint(color, gradientstops);
        // Reads getBaseColor from the theme a second time instead of reusing the local color, so
        // darkGradient holds the theme's plain color and not the gradient that base now holds.
        darkGradient = colorscheme.theme.getBaseColor();
        hover = colorscheme.theme.getHoverColor();
        GradientStops gradientstops1 = new GradientStops(
                new Color[] {color1, color, color2 }, new float[] {0.1F, 0.4F,
                        1.0F });
        selectedGradient = new GradientPaint(color, gradientstops1);
    }

    private final ColorScheme scheme;
}
