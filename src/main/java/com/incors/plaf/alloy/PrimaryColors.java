/*
 * Derives the primary color set from the theme base color. Eight adjusted variants feed four
 * gradients, stored as base, selectedGradient, lightGradient and darkGradient, and each takes the
 * plain color as its first GradientPaint argument. A fifth gradient, hoverGradient, is built from
 * the theme hover color instead. When ColorScheme.skipChecks is set, each construction also flips
 * the shared AlloyUtils.toggled flag once.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class PrimaryColors extends BaseColors {

    public PrimaryColors(ColorScheme colorscheme) {
        super(colorscheme.theme.getBaseColor());
        // Read once at the start, so the toggle at the end uses the value that held when
        // construction began.
        boolean flag = ColorScheme.skipChecks;
        scheme = colorscheme;
        Color color = base;
        Color color1 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.4F, -0.1F, 0.0F);
        Color color2 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.06F, 0.0F);
        Color color3 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.12F, 0.0F);
        Color color4 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.08F, 0.0F);
        Color color5 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                0.0F, 0.14F, 0.0F);
        Color color6 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.5F, -0.12F, 0.0F);
        Color color7 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.4F, 0.0F, -0.15F);
        Color color8 = AlloyColors.ColorMath.adjust(color, 0.0F, 0.0F, 0.0F,
                -0.7F, 0.0F, -0.3F);
        // The variant with the larger fifth adjustment (0.12) sits at 0.0 and the 0.06 one at
        // 0.25, with the plain color at 0.6 and color1 at 1.0; selectedGradient repeats this
        // layout with the 0.14 and 0.08 variants and color6.
        GradientStops gradientstops = new GradientStops(
                new Color[] {color3, color2, color, color1 }, new float[] {0.0F, 0.25F, 0.6F, 1.0F });
        base = new GradientPaint(color, gradientstops);
        GradientStops gradientstops1 = new GradientStops(
                new Color[] {color5, color4, color, color6 }, new float[] {0.0F, 0.25F, 0.6F, 1.0F });
        selectedGradient = new GradientPaint(color, gradientstops1);
        GradientStops gradientstops2 = new GradientStops(
                new Color[] {color1, color, color2 }, new float[] {0.0F, 0.7F, 1.0F });
        lightGradient = new GradientPaint(color, gradientstops2);
        GradientStops gradientstops3 = new GradientStops(
                new Color[] {color8, color7 }, new float[] {0.0F, 1.0F });
        darkGradient = new GradientPaint(color, gradientstops3);
        hover = colorscheme.theme.getHoverColor();
        // Derived from the hover color assigned on the line above, so that assignment has to come
        // first.
        Color color9 = AlloyColors.ColorMath.adjust(hover, 0.0F, 0.0F, 0.0F,
                -0.3F, 0.0F, -0.1F);
        GradientStops gradientstops4 = new GradientStops(
                new Color[] {color9, hover }, new float[] {0.0F, 0.7F });
        hoverGradient = new GradientPaint(hover, gradientstops4);
        // Inverts a static flag, so an even number of constructions under skipChecks leaves it
        // back at its starting value.
        if (flag) {
            AlloyUtils.toggled = !AlloyUtils.toggled;
        }
    }

    private final ColorScheme scheme;
}
