/*
 * Builds the custom theme's button gradients from one fixed base colour (132, 144, 150) rather
 * than from the scheme. Normal and rollover use four stops with a near-hard step between 0.4 and
 * 0.41; pressed uses three stops whose two ends share a colour. Shade variants come from
 * ColorMath.adjust, and the first 40% of each gradient blends translucent white over them. The
 * scheme only supplies the accent passed to BaseColors. After building, the constructor increments
 * the shared CustomTheme.swapCount when AlloyUtils.toggleFlag is set.
 */
package com.incors.plaf.alloy.themes.custom;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;
import com.incors.plaf.alloy.AlloyColors.ColorMath;
import com.incors.plaf.alloy.AlloyUtils;

import java.awt.Color;

class CustomPainter extends BaseColors
{
    public CustomPainter(CustomColorScheme colorscheme)
    {
        super(CustomColorScheme.getBaseTheme(colorscheme).getAccent());
        scheme = colorscheme;
        // Read before the gradients are built and written back only at the end. Each construction
        // with toggleFlag set raises swapCount by one, for example 0 becomes 1.
        int swap = CustomTheme.swapCount;
        Color color = new Color(132, 144, 150);
        Color color1 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, -0.2F);
        Color color3 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 2.0F, 0.0F, 0.8F);
        Color color4 = new Color(255, 255, 255, 210);
        Color color5 = new Color(255, 255, 255, 80);
        Color color2 = ColorMath.blend(color4, color1);
        Color color8 = ColorMath.blend(color5, color);
        Color color6 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.1F, 0.0F, 0.2F);
        Color color7 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, -0.2F);
        // color7, color9, color10 and color11 repeat the arguments of color1, color3, color4 and
        // color5. As a result, rollover differs from normal only in its 0.4 and 0.41 stops and its
        // base colour.
        Color color9 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 2.0F, 0.0F, 0.8F);
        Color color10 = new Color(255, 255, 255, 210);
        Color color11 = new Color(255, 255, 255, 80);
        Color color14 = ColorMath.blend(color10, color7);
        Color color20 = ColorMath.blend(color11, color6);
        Color color12 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.2F);
        Color color13 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.3F, 0.0F, -0.1F);
        Color color15 = ColorMath.adjust(color, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.7F);
        Color color16 = new Color(255, 255, 255, 120);
        Color color17 = new Color(255, 255, 255, 40);
        Color color18 = ColorMath.blend(color16, color13);
        Color color19 = ColorMath.blend(color17, color12);
        GradientStops gradientstops = new GradientStops(new Color[] {
            color2, color8, color, color3
        }, new float[] {
            0.0F, 0.4F, 0.41F, 1.0F
        });
        normalGradient = new GradientPaint(color, gradientstops);
        GradientStops gradientstops1 = new GradientStops(new Color[] {
            color14, color20, color6, color9
        }, new float[] {
            0.0F, 0.4F, 0.41F, 1.0F
        });
        rolloverGradient = new GradientPaint(color6, gradientstops1);
        GradientStops gradientstops2 = new GradientStops(new Color[] {
            color15, color12, color15
        }, new float[] {
            0.0F, 0.4F, 1.0F
        });
        pressedGradient = new GradientPaint(color12, gradientstops2);
        if(AlloyUtils.toggleFlag){
            swap++;
            CustomTheme.swapCount = swap;
        }
    }

    private final CustomColorScheme scheme;
}
