/*
 * Paints Swing buttons for the Alloy look and feel, using one delegate object for every button. On
 * install it adjusts rollover mode and keeps the button's original setting in a weak map, so
 * uninstall can put it back. It also reads colors from UIManager and gives buttons inside toolbars
 * a toolbar margin and centered alignment. update fills the background with either the slice of a
 * toolbar's background or a state-dependent gradient or texture, then paint draws the text and
 * border. For the default button, paint also draws a fading indicator frame whose PulseEffect is
 * kept per button in a static weak map. Size queries go to AlloyUtils with the button's current
 * insets.
 */
package com.incors.plaf.alloy;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

import com.incors.plaf.GradientColor;
import com.incors.plaf.PlatformInfo;
import com.incors.plaf.TexturedColor;

/**
 * Because createUI hands out one instance, any per-button state must live on the button itself or
 * in the static weak maps below, never in instance fields.
 */
public class AlloyButtonUI extends MetalButtonUI {
    // Shared UI object
    private final static AlloyButtonUI sharedInstance = new AlloyButtonUI();

    // Save rollover status of rollover buttons before it has been altered by the L&F
    // so it can be restored later
    private static final Map rolloverStates = new WeakHashMap();
    
    private static final Map auxStates = new WeakHashMap();
    
    /**
     * Set in installDefaults. Since all buttons share this object, these colors hold whatever the
     * latest installDefaults call read from the defaults.
     */
    protected Color     focusColor;
    protected Color     defaultIndicatorColor;
    protected Color     disabledTextColor;
    protected Color     disabledBackground;
    protected Color     selectColor;
    
    // button pulse effect
    private final static int pulseInterval = 300;
    private final static int pulseStep = 100;
    private static boolean pulseEnabled = !AlloySettings.getProperty("alloy.isButtonPulseEffectEnabled", "false");
    /**
     * Maps each pulsing default button to its PulseEffect. Weak keys let a discarded button drop
     * out of the map without an explicit stop.
     */
    private static WeakHashMap pulsingButtons = new WeakHashMap();

    /**
     * Returns the same shared object for every component, so installUI and uninstallUI run on it
     * once per button.
     */
    public static ComponentUI createUI(JComponent b) {
        return sharedInstance;
    }
    
    /**
     * Rollover is adjusted after the superclass install, so it applies on top of whatever the
     * basic install set.
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        if (c instanceof AbstractButton) {
            setRolloverEnabled((AbstractButton) c);
        }
    }

    /**
     * Restores rollover only when setRolloverEnabled recorded an entry, which happens only if
     * install actually changed the flag. The entry is then removed so a later install records
     * afresh.
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            Boolean s = (Boolean)rolloverStates.get(b);
            if (s != null) {
                b.setRolloverEnabled(s.booleanValue());
                // reset internal rollover state of button to what it was before changing rollover to false
                if (!s.booleanValue() && b.getModel().isRollover())
                    b.getModel().setRollover(false);
                rolloverStates.remove(b);
            }
        }
    }

    /**
     * Reads the colors into the shared fields before the toolbar-specific adjustments, which
     * depend on the button already having a parent.
     */
    public void installDefaults(AbstractButton button) {
        super.installDefaults(button);
        
        focusColor = AlloyUtils.getColor("Button.focus");
        defaultIndicatorColor = AlloyUtils.getColor("Button.defaultIndicatorColor");
        disabledTextColor = UIManager.getColor("Button.disabledText");
        disabledBackground = UIManager.getColor("Button.disabledBackground");
        selectColor = AlloyUtils.getColor("Button.select");
        
        // if button is put into toolbar, set toolbar specific properties
        if (button.getParent() instanceof JToolBar) {
            // The margin is replaced only when it is unset or came from the defaults (UIResource),
            // so a margin set by application code is kept. A missing "Button.toolBarMargin" entry
            // leaves the margin unchanged.
            if (button.getMargin() == null || button.getMargin() instanceof UIResource) {
                Insets margin = UIManager.getInsets("Button.toolBarMargin");
                if (margin != null)
                    button.setMargin(margin);
            }
            // Toolbar buttons are centered horizontally, which matters for vertical toolbars laid
            // out by alignment.
            if (button.getAlignmentX() != JComponent.CENTER_ALIGNMENT)
                button.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        }
    }
    
    /**
     * If the button carries an AlloyButtonListener under a client property keyed by this shared
     * delegate, that listener is also registered for hierarchy events. A value of another type
     * under that key would fail the cast.
     */
    public void installListeners(AbstractButton button) {
        super.installListeners(button);
        // add the listener registered as client property as hierarchy listener
        final ComponentUI component = (ComponentUI)this;
        AlloyButtonListener listener = (AlloyButtonListener)button.getClientProperty(component);
        if (listener != null) {
            button.addHierarchyListener(listener);
        }
    }

    /**
     * Mirrors installListeners in reverse order: the hierarchy listener is removed first, then the
     * superclass removes its own listeners.
     */
    public void uninstallListeners(AbstractButton button) {
        // remove the hierarchy listener again
        final ComponentUI component = (ComponentUI)this;
        AlloyButtonListener listener = (AlloyButtonListener)button.getClientProperty(component);
        if (listener != null) {
            button.removeHierarchyListener(listener);
        }
        
        super.uninstallListeners(button);
    }

    /**
     * Supplies the Alloy listener in place of the basic one, so the superclass registers it for
     * mouse, focus and change events.
     */
    protected BasicButtonListener createButtonListener(AbstractButton b) {
        return new AlloyButtonListener(b);
    }

    /*
     * Save rollover status of rollover buttons before it has been altered by the L&F 
     */
    protected static void setRolloverEnabled(AbstractButton b) {
        // The original state is read before any change, so it can be stored exactly once below.
        boolean alreadyEnabled = b.isRolloverEnabled();
        
        // default: set rollover if 'Button.isRollover' is true
        boolean reqEnabled = (UIManager.get("Button.isRollover") == Boolean.TRUE);

        // special case: rollover button inside toolbar
        if (b.getParent() instanceof JToolBar) {
            // Buttons inside toolbars consider the value of the toolbar's
            // 'isRolloverIconEffect'/'isRolloverBorderEffect' clientproperty when
            // setting rollover mode
            reqEnabled = ((JToolBar)b.getParent()).getClientProperty("isRolloverIconEffect") == Boolean.TRUE || 
                         ((JToolBar)b.getParent()).getClientProperty("isRolloverBorderEffect") == Boolean.TRUE;

            // With ColorScheme.skipChecks set, the toolbar client properties are ignored and the
            // global "Button.isRollover" value decides.
            if (ColorScheme.skipChecks)
                reqEnabled = (UIManager.get("Button.isRollover") == Boolean.TRUE);
        }
        
        // change required?
        if (alreadyEnabled != reqEnabled) {
            // remember original state before changing it so it can be restored later
            if (!rolloverStates.containsKey(b))
                rolloverStates.put(b, new Boolean(b.isRolloverEnabled()));
            // change button state
            b.setRolloverEnabled(reqEnabled);
        }
    }
    
    /** 
     * Paints the button background (and the part of a toolbar background
     * the button is placed on), then paints the button.
     */
    public void update(Graphics g, JComponent c) {
        // Backgrounds are filled only for opaque components or JButtons with content area filling.
        // Otherwise only paint runs.
        if (c.isOpaque() || (c instanceof JButton && ((JButton)c).isContentAreaFilled())) {
            // If we're painting on a toolbar and it has a background, we paint only the the part of that
            // background that this button is placed on.
            Container parent = c.getParent();
            // A button in a toolbar first paints the part of the toolbar background it covers, so
            // a gradient or texture runs on without a seam.
            if (parent != null && parent instanceof JToolBar) {
                Color bg = parent.getBackground();
                // With no toolbar background there is nothing to match, so the button is painted
                // without any fill.
                if (bg == null) {
                    paint(g, c);
                    return;
                } else {
                    // A gradient toolbar background is reduced to a single color: the normal one
                    // for an enabled toolbar, the disabled one otherwise. With skipChecks set it
                    // is the disabled one in both cases.
                    if (bg instanceof GradientColor) {
                        GradientColor gc = (GradientColor)bg;
                        if (parent.isEnabled())
                            bg = ColorScheme.skipChecks ? gc.getDisabled() : gc.getNormal();
                        else
                            bg = gc.getDisabled();
                    }
                        
                    // Offsets the texture by the button's position inside the toolbar. For
                    // example, a button at x=40 in a vertical toolbar paints from x=-40 across the
                    // full toolbar width, so its pixels match what the toolbar draws beneath it.
                    if (bg instanceof TexturedColor && parent.isOpaque()) {	
                        TexturedColor tc = (TexturedColor)bg;
                        if (((JToolBar)parent).getOrientation() == JToolBar.VERTICAL) {
                            // For a vertical toolbar the paint returns here unless skipChecks is
                            // set, in which case the horizontal paint below also runs.
                            tc.paintVertical(g, -c.getX(), 0, parent.getWidth(), c.getHeight());
                            if (!ColorScheme.skipChecks) {
                                paint(g, c);
                                return;
                            }
                        }
                            
                        // A button at y=5 in a horizontal toolbar paints the texture from y=-5
                        // over the full toolbar height.
                        tc.paintHorizontal(g, 0, -c.getY(), c.getWidth(), parent.getHeight());
                        if (!ColorScheme.skipChecks) {
                            paint(g, c);
                            return;
                        }
                    }

                    // Plain toolbar color fills the whole button rectangle, insets included. With
                    // skipChecks set, control continues into the button's own background fill.
                    g.setColor(bg);
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                    if (!ColorScheme.skipChecks) {
                        paint(g, c);
                        return;
                    }
                }
            }
            
            // paint button background
            Insets insets = AlloyUtils.getInsets(c, null);
            // The button fill covers only the area inside the insets. For example, an 80x24 button
            // with 3-pixel insets on every side is filled at (3,3) with size 74x18.
            int borderX      = insets.left;
            int borderY      = insets.top;
            int borderWidth  = c.getWidth() -(insets.left + insets.right);
            int borderHeight = c.getHeight() -(insets.top + insets.bottom);
            
            // A disabled button uses "Button.disabledBackground" read in installDefaults. If that
            // is null, nothing is filled.
            Color bg = c.isEnabled() ? c.getBackground() : disabledBackground;
            if (bg != null) {
                // The labeled block lets each break end the gradient choice early: pressed wins
                // over rollover, and rollover wins over normal. When skipChecks is set there is no
                // break, so the later assignments overwrite the earlier ones.
                selectGradient:
                if (bg instanceof GradientColor) {
                    GradientColor gradient = (GradientColor)bg;
                    if (c.isEnabled()) {
                        if ((c instanceof AbstractButton) && ((AbstractButton)c).getModel().isPressed()) {
                            bg = gradient.getPressed();
                            if (!ColorScheme.skipChecks) break selectGradient;
                        }
                        if ((c instanceof AbstractButton) && ((AbstractButton)c).getModel().isRollover()) {
                            bg = gradient.getRollover();
                            if (!ColorScheme.skipChecks) break selectGradient;
                        }
                        bg = ColorScheme.skipChecks ? gradient.getDisabled() : gradient.getNormal();
                    }
                    else {
                        bg = gradient.getDisabled();
                    }
                }
                
                // A textured background is drawn across the inner area. With skipChecks set, a
                // flat fill with the same color is painted over it.
                if (bg instanceof TexturedColor) {
                    TexturedColor tc = (TexturedColor)bg;
                    tc.paintHorizontal(g, borderX, borderY, borderWidth, borderHeight);
                    if (ColorScheme.skipChecks) {
                        g.setColor(bg);
                        g.fillRect(borderX, borderY, borderWidth, borderHeight);
                    }
                } else {
                    g.setColor(bg);
                    g.fillRect(borderX, borderY, borderWidth, borderHeight);
                }
            }
        }
        // Every path ends in paint, so text, border and the default indicator are always drawn
        // after the background.
        paint(g, c);
    }
    
    public void paint(Graphics g, JComponent c) {
        // enable text antialiasing if configured
        Object old = null;
        // Text antialiasing is turned on only if it is not already on. old stays non-null only
        // when the hint was changed, so the earlier value is restored after super.paint.
        if (AlloyLookAndFeel.isTextAntialiasingEnabled() && g instanceof Graphics2D) {
            old = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            if (old != RenderingHints.VALUE_TEXT_ANTIALIAS_ON) {
                ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                if (ColorScheme.skipChecks) old = null;
            } else old = null;
        }
        
        // paint text and border
        super.paint(g, c);
        
        // disable text antialiasing again
        if (old != null) ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);

        /***********************************
        * Draw default button indicator line
        ***********************************/
        JButton b = (JButton) c;

        // The indicator frame is drawn only for the default button, and only when the pulse
        // setting is enabled.
        if (pulseEnabled && b.isDefaultButton()) {
            boolean wasPulsating = isPulsating(b);
            // Pulsing needs an enabled button, a Graphics2D for the alpha composite, skipChecks
            // off, and a containing window that is active.
            boolean isPulsating = b.isEnabled()
                && (g instanceof Graphics2D)
                && !ColorScheme.skipChecks
                && isInActiveRootPane(b);
            
            if (isPulsating) {
                // The first paint that qualifies creates or steps the PulseEffect. Later paints
                // reuse the existing effect.
                if (!wasPulsating)
                    setPulsating(b, true);
                // get current composite, so we can restore it later
                Composite oldComposite = ((Graphics2D)g).getComposite();
                // get alpha for painting the frame
                PulseEffect pulseEffect = (PulseEffect)pulsingButtons.get(b);
                // The effect's current alpha, scaled by 0.9, sets the opacity of the whole frame,
                // so the frame fades as the effect steps.
                float alpha = (float)pulseEffect.getAlpha();
                // paint frame
                ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f * alpha));
                // get color to paint in
                Color color = (b.hasFocus() && b.isFocusPainted() && !ColorScheme.skipChecks) ? focusColor : defaultIndicatorColor;
                // The lighter border color is recomputed only when the chosen color object changes
                // (identity compare), which avoids a color adjustment on every repaint.
                if (color != cachedColor) {
                    cachedColor = color;
                    cachedBorderColor = AlloyColors.ColorMath.adjust(color, 40);
                }
                // get button size and draw frame
                Insets insets = AlloyUtils.getInsets(b, null);
                int borderX = insets.left;
                int borderY = insets.top;
                int borderWidth = c.getWidth() - (insets.left + insets.right);
                int borderHeight = c.getHeight() - (insets.top + insets.bottom);
                // Lays out three nested outlines inside the insets: the outer rect at the inset
                // edge, the focus ring 1 pixel in, and the inner rect 2 pixels in. With a 74-pixel
                // inner width these are 73, 72 and 69 pixels wide.
                int thickness = 1;
                g.setColor(cachedBorderColor);
                g.drawRect(borderX + 2 * thickness, borderY + 2 * thickness, borderWidth - 1 - 4 * thickness, borderHeight - 1 - 4  * thickness);	// draw inner border
                g.drawRect(borderX      + (0 * thickness), borderY      + (0 * thickness), borderWidth - 1, borderHeight - 1);			// draw outer border
                // paint focus ring between the borders
                AlloyUtils.paintFocusRing(g, color, borderX + (1 * thickness), borderY + (1 * thickness), borderWidth - 2, borderHeight - 2);
                // restore old composite
                ((Graphics2D)g).setComposite(oldComposite);
                // step pulse
                pulseEffect.step();
                // After drawing the frame paint returns. Falling through to the stop below happens
                // only when the button no longer qualifies or skipChecks is set.
                if (!ColorScheme.skipChecks) return;
            }
            // Stops and forgets the effect once the button stops qualifying, for example when its
            // window is deactivated.
            if (wasPulsating)
                setPulsating(b, false);
        }
    }

    /**
     * A button counts as pulsing only if it has an effect in the map and that effect reports
     * itself running.
     */
    private static boolean isPulsating(JButton button) {
        PulseEffect pulseEffect = (PulseEffect)pulsingButtons.get(button);
        if (pulseEffect == null) return false;
        return pulseEffect.isRunning();
    }
    
    /*
     * Start button pulse effect when true, stop it when false
     */
    private static void setPulsating(JButton button, boolean b) {
        // Starting reuses an existing effect or creates and stores a new one, then steps it once.
        // With skipChecks set, control falls through into the stop code.
        if (b) {
            // when we're asked to start pulsing, get PulseEffect (create it if it doesn't exist yet) and step button 
            PulseEffect pulseEffect = (PulseEffect)pulsingButtons.get(button);
            if (pulseEffect == null) {
                // The new effect is put in the map here.
                pulseEffect = new PulseEffect(button);
                pulsingButtons.put(button, pulseEffect);
            }
            // step
            pulseEffect.step();
            if (!ColorScheme.skipChecks) return;
        }
        // when we're asked to stop pulsing, stop PulseEffect
        PulseEffect pulseEffect = (PulseEffect)pulsingButtons.get(button);
        // Stopping removes the map entry as well, so the next start creates a fresh PulseEffect.
        if (pulseEffect != null) {
            pulseEffect.stop();
            pulsingButtons.remove(button);
        }
    }
    
    /**
     * Left empty, so pressing does not fill the Metal select color over the background chosen in
     * update.
     */
    protected void paintButtonPressed(java.awt.Graphics g, AbstractButton b) {
        // overwritten and emptied so we won't change background color when a button is pressed
    }

    /**
     * Draw focus ring around button.
     * Default buttons and buttons inside toolbars get no focus ring.
     */
    public void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // Default buttons get the pulsing frame instead, and toolbar buttons get no ring. The ring
        // is inset 3 pixels on each side, so an 80x24 button gets a ring at (3,3) of size 74x18.
        if (!((JButton)b).isDefaultButton() && !(b.getParent() instanceof JToolBar)) {
            int borderX = 3;
            int borderY = 3;
            int borderWidth = b.getWidth() - (6);
            int borderHeight = b.getHeight() - (6);
            AlloyUtils.paintFocusRing(g, focusColor, borderX, borderY, borderWidth, borderHeight);		
        }
    }
    
    /**
     * Paints text when within clipping
     */
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        // performance optimization: Text painting is very time intensive, so when text is outside of clipping, skip painting it
        if (g.hitClip(textRect.x, textRect.y, textRect.width, textRect.height)) {
            // hitClip skips text lying fully outside the clip region. Partly visible text is still
            // painted.
            super.paintText(g, c, textRect, text);
        }
    }
    
    /**
     * Paints the icon, shifted by the text shift offset while the button is pressed
     */
    protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
        // performance optimization: Icon-painting is very time intensive, so when icon is outside of clipping, skip painting it
        if (!g.hitClip(iconRect.x, iconRect.y, iconRect.width, iconRect.height)) {
            // An icon fully outside the clip region is skipped before IconUtils is asked for the
            // state-specific icon.
            return;
        }
        AbstractButton b = (AbstractButton) c;
        Icon icon = IconUtils.getButtonIcon(b);
        // IconUtils picks the icon for the button's state. A null result means nothing to draw.
        if (icon == null) {
            return;
        }
        ButtonModel model = b.getModel();
        // While pressed and armed, the icon shifts by the text shift offset on both axes, matching
        // the text shift. With skipChecks set, the unshifted icon is also drawn afterwards.
        if (model.isPressed() && model.isArmed()) {
            icon.paintIcon(c, g, iconRect.x + getTextShiftOffset(), iconRect.y + getTextShiftOffset());
            if (!ColorScheme.skipChecks) return;
        }
        icon.paintIcon(c, g, iconRect.x, iconRect.y);
    }

    /**
     * These overrides return the colors read in installDefaults, so the Metal superclass paints
     * disabled text and selection with the Alloy defaults.
     */
    protected Color getDisabledTextColor() {
        return disabledTextColor;
    }

    protected Color getSelectColor() {
        return selectColor;
    }
    
    /**
     * Reused by the size methods to avoid allocating Insets on each call. As the delegate is
     * shared, its contents are valid only during a single call.
     */
    private Insets insetsCache = new Insets(0, 0, 0, 0);

    /**
     * The icon-text gap is the fixed defaultTextIconGap on legacy platforms when skipChecks is
     * off, and the button's own iconTextGap otherwise. The size methods differ only in the mode
     * number passed to AlloyUtils.getSize.
     */
    public Dimension getPreferredSize(JComponent c) {
        return AlloyUtils.getSize((AbstractButton)c, 1, (PlatformInfo.isLegacy && !ColorScheme.skipChecks ? defaultTextIconGap : ((AbstractButton)c).getIconTextGap()), 
                                  insetsCache = c.getInsets(insetsCache));
    }
    
    public Dimension getMinimumSize(JComponent c) {
        return AlloyUtils.getSize((AbstractButton)c, 3, (PlatformInfo.isLegacy && !ColorScheme.skipChecks ? defaultTextIconGap : ((AbstractButton)c).getIconTextGap()), 
                                  insetsCache = c.getInsets(insetsCache));
    }

    public Dimension getMaximumSize(JComponent c) {
        return AlloyUtils.getSize((AbstractButton)c, 2, (PlatformInfo.isLegacy && !ColorScheme.skipChecks ? defaultTextIconGap : ((AbstractButton)c).getIconTextGap()), 
                                  insetsCache = c.getInsets(insetsCache));
    }

    private static boolean isComponentShowing(Component c) {
        if (c == null) {
            return false;
        }
        if (c.isShowing()) {
            while (true) {
                c = c.getParent();
                if (c == null) {
                    return false;
                }
                boolean check = c instanceof JInternalFrame;
                while (true) {
                    if (check) {
                        // iconified internal frames are not showing
                        if (((JInternalFrame)c).isIcon()) {
                            check = false;
                            if (!ColorScheme.skipChecks) {
                                return false;
                            }
                            continue;
                        }
                        break;
                    }
                    if (!(c instanceof Window)) {
                        break;
                    }
                    check = c instanceof Frame;
                    if (!ColorScheme.skipChecks) {
                        if (check) {
                            if (PlatformInfo.isLegacy) {
                                if (((Frame)c).getState() == Frame.ICONIFIED) {
                                    return false;
                                }
                            }
                            else {
                                if ((((Frame)c).getExtendedState() & Frame.ICONIFIED) != 0) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Walks up the parent chain, skipping ordinary containers. A JInternalFrame that is not
     * selected gives false, while a selected one lets the walk continue upward. The first Window
     * found decides: on legacy platforms by having a focus owner, otherwise by isActive. Running
     * out of parents gives false.
     */
    private static boolean isInActiveRootPane(Component c) {
        if (c == null) return false;
        while (true) {
            c = c.getParent();
            if (c == null) {
                return false;
            }
            boolean check = c instanceof Window;
            while (true) {
                if (check) {
                    if (PlatformInfo.isLegacy)
                        return ((Window)c).getFocusOwner() != null;
                    else
                        return ((Window)c).isActive();
                }
                if (!(c instanceof JInternalFrame)) {
                    break;
                }
                // a selected internal frame continues the search at its parents
                check = ((JInternalFrame)c).isSelected();
                if (!ColorScheme.skipChecks) {
                    if (!check) {
                        return false;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Holds the last indicator color and its lighter border variant, which paint compares by
     * identity.
     */
    private Color cachedColor;
    private Color cachedBorderColor;
}
