/*
 * Builds selection gradients from the theme primary color. It blends that color with the theme
 * highlight (amounts 48 and 80) and with the theme shade (amount 32) through
 * AlloyColors.ColorMath.blend. base runs primary, then the highlight blend at 0.2, then the shade
 * blend at 1.0. lightGradient reverses that order with its middle stop at 0.8, and
 * selectedGradient swaps in the stronger highlight blend.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class SelectedColors extends BaseColors {

    public SelectedColors(ColorScheme colorscheme) {
        super(colorscheme.theme.getPrimaryColor());
        scheme = colorscheme;
        Color color = base;
        // The theme highlight color is read twice, here and again for color3.
        Color color1 = AlloyColors.ColorMath.blend(
                colorscheme.theme.getHighlightColor(), color, 48);
        Color color2 = AlloyColors.ColorMath.blend(
                colorscheme.theme.getShadeColor(), color, 32);
        Color color3 = AlloyColors.ColorMath.blend(
                colorscheme.theme.getHighlightColor(), color, 80);
        GradientStops gradientstops = new GradientStops(
                new Color[] {color, color1, color2 }, new float[] {0.0F, 0.2F,
                        1.0F });
        base = new GradientPaint(color, gradientstops);
        GradientStops gradientstops1 = new GradientStops(
                new Color[] {color2, color1, color }, new float[] {0.0F, 0.8F,
                        1.0F });
        lightGradient = new GradientPaint(color, gradientstops1);
        hover = colorscheme.theme.getHoverColor();
        GradientStops gradientstops2 = new GradientStops(
                new Color[] {color, color3, color2 }, new float[] {0.0F, 0.2F,
                        1.0F });
        selectedGradient = new GradientPaint(color, gradientstops2);
    }

    private final ColorScheme scheme;
}
