/*
 * Builds the Bedouin theme's button paint set: three five-stop gradients (normal, pressed,
 * rollover) made from fixed RGB values at positions 0, 0.2, 0.5, 0.8 and 1, each anchored on the
 * accent colour of the theme's source, plus a focus colour. Both the accent and the focus colour
 * are read through BedouinTheme's static accessors. Construction also consults the shared
 * BedouinTheme.swapFlag. When that flag is nonzero, it flips the global AlloyUtils.toggleFlag,
 * which CustomPainter later reads.
 */
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.BaseColors;
import com.incors.plaf.GradientPaint;
import com.incors.plaf.GradientStops;
import com.incors.plaf.alloy.AlloyUtils;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

class BedouinPainter extends BaseColors
{

    public BedouinPainter(BedouinTheme bedouintheme)
    {
        super(BedouinTheme.getBaseOfTheme(bedouintheme).getAccent());
        int swap = BedouinTheme.swapFlag;
        theme = bedouintheme;
        ColorUIResource coloruiresource = BedouinTheme.getBaseOfColors(bedouintheme).getAccent();
        Color color = new Color(187, 197, 204);
        Color color1 = new Color(190, 200, 204);
        Color color2 = new Color(180, 188, 190);
        Color color3 = new Color(171, 177, 176);
        Color color4 = new Color(161, 165, 161);
        Color color5 = new Color(175, 180, 179);
        Color color6 = new Color(181, 188, 189);
        Color color7 = new Color(186, 193, 195);
        Color color8 = new Color(191, 199, 202);
        Color color9 = new Color(197, 206, 211);
        Color color10 = new Color(195, 205, 212);
        Color color11 = new Color(198, 207, 213);
        Color color12 = new Color(185, 192, 194);
        Color color13 = new Color(174, 179, 178);
        Color color14 = new Color(165, 168, 163);
        GradientStops gradientstops = new GradientStops(new Color[] {
            color, color1, color2, color3, color4
        }, new float[] {
            0.0F, 0.2F, 0.5F, 0.8F, 1.0F
        });
        // normalGradient, pressedGradient and rolloverGradient are inherited fields; all three
        // share the same accent base and differ only in their stop colours.
        normalGradient = new GradientPaint(coloruiresource, gradientstops);
        GradientStops gradientstops1 = new GradientStops(new Color[] {
            color5, color6, color7, color8, color9
        }, new float[] {
            0.0F, 0.2F, 0.5F, 0.8F, 1.0F
        });
        pressedGradient = new GradientPaint(coloruiresource, gradientstops1);
        GradientStops gradientstops2 = new GradientStops(new Color[] {
            color10, color11, color12, color13, color14
        }, new float[] {
            0.0F, 0.2F, 0.5F, 0.8F, 1.0F
        });
        rolloverGradient = new GradientPaint(coloruiresource, gradientstops2);
        focusColor = BedouinTheme.getBaseOfGradients(bedouintheme).getFocus();
        // Each construction with a nonzero swapFlag flips toggleFlag, so two such constructions
        // cancel each other out; the flag value sampled at the start of the constructor decides.
        if(swap != 0)
            AlloyUtils.toggleFlag = !AlloyUtils.toggleFlag;
    }

    /**
     * Theme whose source supplied the accent and focus colours; assigned once in the constructor.
     */
    private final BedouinTheme theme;
}
