/*
 * Derives a full Alloy colour palette from eight caller-supplied colours, computing every shade
 * once in the constructor and exposing each through a plain getter. Base, accent and secondary
 * each get a darkened variant and translucent white and black overlays whose alpha scales with the
 * colour's brightness. Each overlay also has an opaque version blended onto its source colour, and
 * the boolean getters pick between the two. Primary and secondary styles come from brightness
 * thresholds, and both choices also depend on the shared static swapCount, which CustomPainter
 * raises.
 */
package com.incors.plaf.alloy.themes.custom;

import com.incors.plaf.alloy.AlloyColors.ColorMath;
import com.incors.plaf.alloy.AlloyUtils;
import com.incors.plaf.alloy.ThemeSource;
import com.incors.plaf.TranslucentColor;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

public class CustomTheme extends ThemeSource
{
    /**
     * Parameters map in order to base, accent, secondary, track source, tertiary, inactive,
     * disabled and selected; color3 is used only to derive trackColor and trackShadow.
     */
    public CustomTheme(Color color, Color color1, Color color2, Color color3, Color color4 ,Color color5, Color color6, Color color7)
    {
        baseColor = new ColorUIResource(color);
        accentColor = new ColorUIResource(color1);
        secondaryColor = new ColorUIResource(color2);
        tertiaryColor = new ColorUIResource(color4);
        inactiveColor = new ColorUIResource(color5);
        disabledColor = new ColorUIResource(color6);
        selectedColor = new ColorUIResource(color7);
        // Index 2 of the HSB array is brightness from 0 to 1 and drives the overlay alphas below.
        // For brightness 0.8: highlight alpha (int)(10+80)=90, shadow (int)(128-83.2)=44, deep
        // shadow (int)(160-83.2)=76. Across the full range, the alphas span 10 to 110, 128 down to
        // 24, and 160 down to 56.
        float af[] = ColorMath.toHsb(accentColor.getRGB(), null);
        accentDark = new ColorUIResource(ColorMath.adjust(accentColor, 0.0F, 0.0F, 0.0F, -0.7F, 0.0F, -0.6F));
        accentLightBase = new TranslucentColor(ColorMath.withAlpha(whiteColor, (int)(10.0F + af[2] * 100F)));
        accentHighlight = new ColorUIResource(ColorMath.blend(accentLightBase, accentColor));
        accentShadowBase = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(128.0F - af[2] * 104F)));
        accentShadow = new ColorUIResource(ColorMath.blend(accentShadowBase, accentColor));
        accentShadowBaseDeep = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(160.0F - af[2] * 104F)));
        accentShadowTop = new ColorUIResource(ColorMath.blend(accentShadowBaseDeep, accentColor));
        // Secondary follows the same pattern with gentler slopes: shadow alpha runs 128 down to 32
        // and deep shadow 160 down to 48. secondaryDark and secondaryDarker differ only in their
        // last adjust argument.
        float af1[] = ColorMath.toHsb(color2.getRGB(), null);
        secondaryDark = new ColorUIResource(ColorMath.adjust(color2, 0.0F, 0.0F, 0.0F, -0.7F, 0.0F, -0.65F));
        secondaryDarker =new ColorUIResource(ColorMath.adjust(color2, 0.0F, 0.0F, 0.0F, -0.7F, 0.0F, -0.6F));
        secondaryLightBase = new TranslucentColor(ColorMath.withAlpha(whiteColor, (int)(10.0F + af1[2] * 100F)));
        secondaryHighlight = new ColorUIResource(ColorMath.blend(secondaryLightBase, color2));
        secondaryShadowBase = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(128.0F - af1[2] * 96F)));
        secondaryShadow = new ColorUIResource(ColorMath.blend(secondaryShadowBase, color2));
        secondaryShadowBaseDeep = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(160.0F - af1[2] * 112F)));
        secondaryShadowTop = new ColorUIResource(ColorMath.blend(secondaryShadowBaseDeep, color2));
        // For base brightness 0.5: highlight alpha (int)(10+50)=60, shadow (int)(110-50)=60,
        // bottom shadow (int)(160-56)=104.
        float af2[] = ColorMath.toHsb(baseColor.getRGB(), null);
        baseDark = new ColorUIResource(ColorMath.adjust(baseColor, 0.0F, 0.0F, 0.0F, -0.8F, 0.0F, -0.4F));
        baseHighlight = new TranslucentColor(ColorMath.withAlpha(whiteColor, (int)(10.0F + af2[2] * 100F)));
        baseHighlightTop = new ColorUIResource(ColorMath.blend(baseHighlight, baseColor));
        baseShadow = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(110.0F - af2[2] * 100F)));
        baseShadowTop = new ColorUIResource(ColorMath.blend(baseShadow, baseColor));
        baseShadowBottom = new TranslucentColor(ColorMath.withAlpha(blackColor, (int)(160.0F - af2[2] * 112F)));
        baseShadowEdge = new ColorUIResource(ColorMath.blend(baseShadowBottom, baseColor));
        // The accent object itself, so getFocus and getAccent return the same instance.
        focusColor = accentColor;
        focusDark = new ColorUIResource(ColorMath.adjust(accentColor, 0.0F, 0.0F, 0.0F, -0.5F, -0.1F, -0.3F));
        selectedDark = new ColorUIResource(ColorMath.adjust(selectedColor, 0.0F, 0.0F, 0.0F, -0.3F, 0.0F, -0.4F));
        // choose the contrasting style from the brightness of the selection colour
        float af3[] = ColorMath.toHsb(selectedColor.getRGB(), null);
        // A dark selection (brightness below 0.5) normally gets ON_DARK. Once swapCount is
        // nonzero, it gets ON_LIGHT instead and flips the shared AlloyUtils.toggleFlag once per
        // constructed theme. Brightness of exactly 0.5 takes the else branch.
        if(af3[2] < 0.5F){
            primaryStyle = ThemeSource.ON_DARK;
            if(swapCount!=0){
                AlloyUtils.toggleFlag=!(AlloyUtils.toggleFlag);
                primaryStyle = ThemeSource.ON_LIGHT;
            }
        }else{
            primaryStyle = ThemeSource.ON_LIGHT;
        }
        // The secondary style is judged on trackColor's brightness after adjustment, not on color3
        // itself.
        trackColor =  new ColorUIResource(ColorMath.adjust(color3, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.2F));
        trackShadow =  new ColorUIResource(ColorMath.adjust(color3, 0.0F, 0.0F, 0.0F, -0.4F, 0.0F, 0.5F));
        float af4[] = ColorMath.toHsb(trackColor.getRGB(), null);
        // A bright track (above 0.5) normally gets ON_LIGHT, but a nonzero swapCount turns it to
        // ON_DARK without touching toggleFlag. Brightness of exactly 0.5 gives ON_DARK.
        if(af4[2] > 0.5F){
            secondaryStyle = ThemeSource.ON_LIGHT;
            if(swapCount!=0){
                secondaryStyle = ThemeSource.ON_DARK;
            }
        }else{
            secondaryStyle = ThemeSource.ON_DARK;
        }
        // accentColor is already assigned by this point, so the ring derives from it unless
        // getAccent is overridden.
        focusRing = new ColorUIResource(ColorMath.adjust(getAccent(), 0.0F, 0.0F, 0.0F, 0.0F, 0.02F, 0.2F));
    }

    public ColorUIResource getBaseDark()
    {
        return baseDark;
    }

    public ColorUIResource getBase()
    {
        return baseColor;
    }

    /**
     * Fixed to ON_LIGHT whatever the base brightness, unlike the computed primary and secondary
     * styles.
     */
    public ColorUIResource getBaseStyle()
    {
        return ThemeSource.ON_LIGHT;
    }

    public ColorUIResource getBaseHighlight(boolean flag)
    {
        // true returns the overlay blended onto the base; false returns the translucent white
        // overlay itself.
        return flag ? baseHighlightTop : baseHighlight;
    }

    public ColorUIResource getBaseShadow(boolean flag)
    {
        return flag ? baseShadowTop : baseShadow;
    }

    public ColorUIResource getBaseShadowBottom(boolean flag)
    {
        // true returns the blended baseShadowEdge; false returns the translucent baseShadowBottom.
        return flag ? baseShadowEdge : baseShadowBottom;
    }

    public ColorUIResource getAccentDark()
    {
        return accentDark;
    }

    public ColorUIResource getAccent()
    {
        return accentColor;
    }

    public ColorUIResource getAccentStyle()
    {
        return ThemeSource.ON_LIGHT;
    }

    public ColorUIResource getAccentLight(boolean flag)
    {
        return flag ? accentHighlight : accentLightBase;
    }

    public ColorUIResource getAccentShadow(boolean flag)
    {
        return flag ? accentShadow : accentShadowBase;
    }

    public ColorUIResource getAccentShadowDeep(boolean flag)
    {
        return flag ? accentShadowTop : accentShadowBaseDeep;
    }

    public ColorUIResource getSecondaryDarker()
    {
        return secondaryDarker;
    }
    public ColorUIResource getSecondary()
    {
        return secondaryColor;
    }

    public ColorUIResource getSecondaryDark()
    {
        return secondaryDark;
    }

    public ColorUIResource getSecondaryLight(boolean flag)
    {
        return flag ? secondaryHighlight : secondaryLightBase;
    }

    public ColorUIResource getSecondaryShadow(boolean flag)
    {
        return flag ? secondaryShadow : secondaryShadowBase;
    }

    public ColorUIResource getSecondaryShadowDeep(boolean flag)
    {
        return flag ? secondaryShadowTop : secondaryShadowBaseDeep;
    }

    public ColorUIResource getFocusDark()
    {
        return focusDark;
    }

    public ColorUIResource getFocusDarkDefault()
    {
        // Delegates so that the default and explicit dark focus colours always match.
        return getFocusDark();
    }

    public ColorUIResource getFocus()
    {
        return focusColor;
    }

    public ColorUIResource getDisabled()
    {
        return disabledColor;
    }

    public ColorUIResource getInactive()
    {
        return inactiveColor;
    }
    public ColorUIResource getTertiary()
    {
        return tertiaryColor;
    }
    public ColorUIResource getSelected()
    {
        return selectedColor;
    }

  public ColorUIResource getSelectedDark()
    {
    return selectedDark;
    }

  public ColorUIResource getPrimaryStyle()
    {
    return primaryStyle;
    }

  public ColorUIResource getSecondaryStyle()
    {
    return secondaryStyle;
    }

    public ColorUIResource getTrack()
    {
    return trackColor;
    }

    

        public ColorUIResource getTrackShadow()
        {
        return trackShadow;
        }

    public ColorUIResource getFocusRing()
    {
    return focusRing;
    }
  /**
   * Only the two style fields are non-final, and the shown code assigns them only in the
   * constructor.
   */
  private final ColorUIResource baseColor;
  private final ColorUIResource baseDark;
  private final ColorUIResource baseHighlight;
  private final ColorUIResource baseShadow;
  private final ColorUIResource baseShadowBottom;
  private final ColorUIResource baseHighlightTop;
  private final ColorUIResource baseShadowTop;
  private final ColorUIResource baseShadowEdge;
  private final ColorUIResource accentColor;
  private final ColorUIResource accentDark;
  private final ColorUIResource accentLightBase;
  private final ColorUIResource accentShadowBase;
  private final ColorUIResource accentShadowBaseDeep;
  private final ColorUIResource accentHighlight;
  private final ColorUIResource accentShadow;
  private final ColorUIResource accentShadowTop;
  private final ColorUIResource secondaryColor;
  private final ColorUIResource secondaryDark;
  private final ColorUIResource secondaryDarker;
  private final ColorUIResource secondaryLightBase;
  private final ColorUIResource secondaryShadowBase;
  private final ColorUIResource secondaryShadowBaseDeep;
  private final ColorUIResource secondaryHighlight;
  private final ColorUIResource secondaryShadow;
  private final ColorUIResource secondaryShadowTop;
  private final ColorUIResource focusColor;
  private final ColorUIResource focusDark;
  private final ColorUIResource tertiaryColor;
  private final ColorUIResource inactiveColor;
  private final ColorUIResource disabledColor;
  private final ColorUIResource selectedColor;
  private final ColorUIResource selectedDark;
  private ColorUIResource primaryStyle;
  private ColorUIResource secondaryStyle;
  private final ColorUIResource trackColor;
  private final ColorUIResource trackShadow;
  private final ColorUIResource focusRing;

  /**
   * Field initializers run before the constructor body, so both overlay sources are set when the
   * alphas are applied.
   */
  private final Color blackColor = Color.black;
  private final Color whiteColor = Color.white;
    /**
     * Shared by every CustomTheme and CustomPainter: CustomPainter raises it while toggleFlag is
     * set, and any nonzero value changes the style choices of themes constructed afterwards.
     */
    public static int swapCount = 0;
}
