/*
 * Builds gradient paints from a deeper color and a lighter color; ColorScheme uses it for its
 * accent, danger and warning entries. The constructor shifts each input with
 * AlloyColors.ColorMath.adjust and pairs it with the unshifted color in a two-stop gradient,
 * storing the results as base and darkGradient, while hover comes from the scheme's theme.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;

class AccentColors extends BaseColors {

    /**
     * The second argument is the lighter color and goes to the superclass as base, while the first
     * feeds darkGradient; both gradients place their stops at 0.0 and 0.9.
     */
    public AccentColors(ColorScheme colorscheme, Color color, Color color1) {
        super(color1);
        scheme = colorscheme;
        Color color2 = base;
        Color color3 = AlloyColors.ColorMath.adjust(color2, 0.0F, 0.0F, 0.0F,
                -0.1F, 0.0F, -0.15F);
        Color color4 = color;
        Color color5 = AlloyColors.ColorMath.adjust(color4, 0.0F, 0.0F, 0.0F,
                -0.2F, 0.0F, -0.25F);
        GradientStops gradientstops = new GradientStops(
                new Color[] {color2, color3 }, new float[] {0.0F, 0.9F });
        base = new GradientPaint(color3, gradientstops);
        GradientStops gradientstops1 = new GradientStops(
                new Color[] {color4, color5 }, new float[] {0.0F, 0.9F });
        darkGradient = new GradientPaint(color5, gradientstops1);
        hover = colorscheme.theme.getHoverColor();
    }

    private final ColorScheme scheme;
}
