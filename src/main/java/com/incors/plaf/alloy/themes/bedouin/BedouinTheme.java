/*
 * Alloy colour scheme whose focus colour is a BedouinPainter. The painter is built lazily on first
 * request and then reused, so getFocus and getFocusDarkDefault return the same instance.
 */
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.alloy.ColorScheme;
import com.incors.plaf.alloy.ThemeSource;

import java.io.Serializable;

import javax.swing.plaf.ColorUIResource;

public class BedouinTheme extends ColorScheme implements Serializable
{
  private ColorUIResource cachedColor;

  public BedouinTheme(ThemeSource themesource)
  {
    super(themesource);
  }

  public ColorUIResource getFocusDarkDefault()
  {
    if(cachedColor == null)
        cachedColor = new BedouinPainter(this);
    return cachedColor;
  }

  public ColorUIResource getFocus()
  {
    return getFocusDarkDefault();
  }

    /**
     * The three package-level accessors all return the same theme value; BedouinPainter uses them
     * to read its accent and focus colours.
     */
    static ThemeSource getBaseOfTheme(BedouinTheme bedouintheme)
    {
        return bedouintheme.theme;
    }

    static ThemeSource getBaseOfColors(BedouinTheme bedouintheme)
    {
        return bedouintheme.theme;
    }

    static ThemeSource getBaseOfGradients(BedouinTheme bedouintheme)
    {
        return bedouintheme.theme;
    }
/**
 * Shared by all instances; any nonzero value makes each BedouinPainter construction flip
 * AlloyUtils.toggleFlag.
 */
public static int swapFlag = 0;
}
