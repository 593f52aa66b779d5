/*
 * Creates the color objects for each role of one theme source lazily and caches them. Each getter
 * builds its BaseColors subclass on the first call, passing this scheme so that the constructor
 * can read theme colors, and returns the same instance afterwards. The alias, default and button
 * getters delegate to the main getter and share its cached object. The fields are checked and set
 * without synchronization.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.plaf.ColorUIResource;

public class ColorScheme implements ColorProvider, Serializable {

    /**
     * The color constructors read this through colorscheme.theme, so it is set before any getter
     * can run.
     */
    protected final ThemeSource theme;
    private ColorUIResource primary;
    private ColorUIResource shadow;
    private ColorUIResource dark;
    private ColorUIResource selected;
    private ColorUIResource hover;
    private ColorUIResource light;
    private ColorUIResource lightAlt;
    private ColorUIResource headerAlt;
    private ColorUIResource header;
    private ColorUIResource accent;
    private ColorUIResource danger;
    private ColorUIResource warning;
    /**
     * Static and shared by every scheme; PrimaryColors, TitlePane.paintIcon and TitlePane.restore
     * read it to decide whether to go on to later steps.
     */
    public static boolean skipChecks;

    public ColorScheme(ThemeSource source) {
        super();
        theme = source;
    }

    public ColorUIResource getPrimary() {
        if (primary == null) {
            primary = new PrimaryColors(this);
        }
        return primary;
    }

    public ColorUIResource getPrimaryAlias() {
        return getPrimary();
    }

    public ColorUIResource getPrimaryDefault() {
        return getPrimary();
    }

    public ColorUIResource getDark() {
        if (dark == null) {
            dark = new DarkColors(this);
        }
        return dark;
    }

    public ColorUIResource getSelected() {
        if (selected == null) {
            selected = new SelectedColors(this);
        }
        return selected;
    }

    public ColorUIResource getShadow() {
        if (shadow == null) {
            shadow = new ShadowColors(this);
        }
        return shadow;
    }

    public ColorUIResource getHover() {
        if (hover == null) {
            hover = new HoverColors(this);
        }
        return hover;
    }

    public ColorUIResource getLight() {
        if (light == null) {
            light = new LightColors(this);
        }
        return light;
    }

    public ColorUIResource getAccent() {
        if (accent == null) {
            // The theme's accent values are read only on the first call; later calls return the
            // cached object.
            accent = new AccentColors(this, theme.getAccentBase(), theme.getAccentLight());
        }
        return accent;
    }

    public ColorUIResource getAccentAlias() {
        return getAccent();
    }

    public ColorUIResource getAccentDefault() {
        return getAccent();
    }

    public ColorUIResource getDanger() {
        if (danger == null) {
            // Danger and warning use fixed RGB pairs rather than theme values, with the deeper
            // color first and the lighter one becoming the base.
            danger = new AccentColors(this, new Color(224, 82, 72), new Color(246, 170, 165));
        }
        return danger;
    }

    public ColorUIResource getWarning() {
        if (warning == null) {
            warning = new AccentColors(this, new Color(250, 214, 76), new Color(246, 232, 176));
        }
        return warning;
    }

    public ColorUIResource getLightAlt() {
        if (lightAlt == null) {
            // Builds its own LightColors instead of reusing getLight, so light and lightAlt are
            // separate objects built the same way.
            lightAlt = new LightColors(this);
        }
        return lightAlt;
    }

    public ColorUIResource getPrimaryButton() {
        return getPrimary();
    }

    public ColorUIResource getHeader() {
        if (header == null) {
            header = new HeaderColors(this);
        }
        return header;
    }

    public ColorUIResource getHeaderAlias() {
        return getHeader();
    }

    public ColorUIResource getHeaderDefault() {
        return getHeader();
    }

    public ColorUIResource getHeaderAltBright() {
        if (headerAlt == null) {
            headerAlt = new HeaderAltColors(this);
        }
        return headerAlt;
    }
}
