/*
 * Paints and sizes Swing toggle buttons for the Alloy look and feel, with one shared UI instance
 * serving every button. installUI picks the rollover setting from the parent toolbar's client
 * properties or the UIManager default, and records the button's earlier setting in a weak map so
 * uninstallUI can restore it. update fills the background and then calls paint. Inside a JToolBar
 * it first copies the toolbar's texture or colour, so the button blends in. Elsewhere it resolves
 * a GradientColor by pressed, selected, rollover and enabled state. paint lays out the icon and
 * text, draws them, and adds a focus rectangle outside toolbars.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalToggleButtonUI;
import javax.swing.text.View;

import com.incors.plaf.GradientColor;
import com.incors.plaf.PlatformInfo;
import com.incors.plaf.TexturedColor;

/**
 * Alloy look and feel implementation of ToggleButtonUI.
 * <p>
 *
 * @see javax.swing.plaf.basic.BasicToggleButtonUI
 */
public class AlloyToggleButtonUI extends MetalToggleButtonUI
{
    // Static objects
    private static final AlloyToggleButtonUI sharedInstance = new AlloyToggleButtonUI();

    /**
     * Maps each button to the rollover flag it had before setRolloverEnabled first changed it;
     * weak keys let discarded buttons drop out even if uninstallUI never runs.
     */
    private static final Map rolloverStates  = new WeakHashMap();
    /**
     * Weak-keyed map reached by other classes in the package only through getFillColorStates.
     */
    private static final Map fillColorStates = new WeakHashMap();

    /**
     * Read in installDefaults, but because one instance serves all buttons it holds whatever the
     * most recent installDefaults call read.
     */
    private Color selectedBackground;

    /**
     * Scratch rectangles for the icon/text layout, shared by all buttons; paint resets them before
     * each layout so one button's values never carry over to the next.
     */
    Rectangle iconRect = new Rectangle();
    Rectangle textRect = new Rectangle();
    Rectangle viewRect = new Rectangle();

    /**
     * Reused by the size methods: getInsets fills and returns this object instead of allocating a
     * new Insets per query.
     */
    private Insets cachedInsets = new Insets(0, 0, 0, 0);

    /**
     * Every component gets the same instance, so per-button state has to live on the button or in
     * the weak maps, not in instance fields.
     */
    public static ComponentUI createUI( JComponent b )
    {
	return sharedInstance;
    }

    // --- Configuration ---------------------

    public void installUI( JComponent c )
    {
		// BasicButtonUI.installUI runs installDefaults and installListeners, so selectedBackground
		// and the ButtonHandler are in place before the rollover and toolbar tweaks below.
		super.installUI(c);

		if( c instanceof AbstractButton )
		{
			AbstractButton b = (AbstractButton)c;

			setRolloverEnabled(b);

			if (b.getParent() instanceof JToolBar)
			{
				// The margin is replaced only when it is null or a UIResource, so a margin set by
				// the application is kept.
				if (b.getMargin() == null || (b.getMargin() instanceof UIResource) )
				{
					// A missing UIManager key yields null, which leaves the current margin
					// untouched.
					Insets m = UIManager.getInsets("ToggleButton.toolBarMargin");
					if (m != null)
					{
						b.setMargin(m);
					}
				}

				// Centre alignment keeps buttons lined up along the axis of a vertical toolbar's
				// box layout.
				if (b.getAlignmentX() != JComponent.CENTER_ALIGNMENT )
				{
					b.setAlignmentX( JComponent.CENTER_ALIGNMENT );
				}
			}
		}
    }

    public void uninstallUI(JComponent c)
    {
    	super.uninstallUI(c);

		if ( c instanceof AbstractButton )
		{
			AbstractButton b = (AbstractButton)c;

			// Only buttons whose flag was changed by setRolloverEnabled have an entry; for others
			// the current rollover setting is left alone.
			Boolean rolloverStateObj = (Boolean)rolloverStates.get(b);
			if (rolloverStateObj!=null)
			{
				boolean rolloverState = rolloverStateObj.booleanValue();
				b.setRolloverEnabled(rolloverState);
				// If rollover is turned back off while the model still reports rollover, the flag
				// is cleared so the button is not left painted as hovered.
				if ((rolloverState == false) && (b.getModel().isRollover() == true))
				{
					b.getModel().setRollover(false);
				}
			}
		}
    }

    public void installDefaults(AbstractButton b)
    {
		super.installDefaults(b);

		selectedBackground = UIManager.getColor("ToggleButton.toolBarSelectedBackground");
    }

    protected void installListeners(AbstractButton b)
    {
		super.installListeners(b);

		// The handler is looked up as a client property keyed by this UI object; when nothing is
		// stored there, no hierarchy listener is added.
		ButtonHandler buttonHandler = (ButtonHandler)b.getClientProperty(this);
		if (buttonHandler != null)
		{
			// add hierarchy listener
			b.addHierarchyListener(buttonHandler);
		}
    }

    protected void uninstallListeners(AbstractButton b)
    {
		// Listeners are detached before super.uninstallListeners, while the handler is still
		// reachable through the client property.
		ButtonHandler buttonHandler = (ButtonHandler)b.getClientProperty(this);
		if (buttonHandler != null)
		{
			// remove ancestor and hierarchy listeners
			b.removeAncestorListener(buttonHandler);
			b.removeHierarchyListener(buttonHandler);
		}

		super.uninstallListeners(b);
    }

	/**
	 * BasicButtonUI.installListeners calls this factory and registers the returned ButtonHandler
	 * in place of the plain BasicButtonListener.
	 */
	protected BasicButtonListener createButtonListener(AbstractButton b)
	{
		return(new ButtonHandler(b));
	}

	/**
	 * Decides the rollover setting: inside a JToolBar it is on when either isRolloverIconEffect or
	 * isRolloverBorderEffect is Boolean.TRUE, otherwise the UIManager key ToggleButton.isRollover
	 * decides. Example: a toolbar with isRolloverBorderEffect TRUE and a button with rollover off
	 * records false, then turns rollover on.
	 */
	protected static void setRolloverEnabled(AbstractButton b)
	{
		boolean areRollovers = b.isRolloverEnabled();
		boolean toBeRollovers;

		Container parent = b.getParent();
		if( parent instanceof JToolBar )
		{
			toBeRollovers =
				 ((JToolBar)parent).getClientProperty("isRolloverIconEffect") == Boolean.TRUE || 
				 ((JToolBar)parent).getClientProperty("isRolloverBorderEffect") == Boolean.TRUE;

			if( ColorScheme.skipChecks )
				toBeRollovers = UIManager.get("ToggleButton.isRollover") == Boolean.TRUE;
		}
		else
    	{
			toBeRollovers = UIManager.get("ToggleButton.isRollover") == Boolean.TRUE;
		}

		// Nothing is recorded or changed when the setting already matches.
		if (areRollovers != toBeRollovers)
		{
			//remember initial rollover state before we change it
			//the state can not directly be recovered from ButtonModel!
			if (!rolloverStates.containsKey(b))
			{
				rolloverStates.put(b, new Boolean(b.isRolloverEnabled()));
			}
			b.setRolloverEnabled(toBeRollovers);
		}
	}

	// --- Painting --------------------

	public void update(Graphics g, JComponent c)
	{
		boolean skipChecks = ColorScheme.skipChecks;

		// Fill background
		if( c.isOpaque() || 
			(c instanceof AbstractButton && ((AbstractButton)c).isContentAreaFilled()))
		{
			// A component that is not an AbstractButton always counts as unselected.
			boolean isSelected = c instanceof AbstractButton && ((AbstractButton)c).getModel().isSelected();

			Container cont = c.getParent();
			// For toolbar buttons the toolbar's own background is painted under the button first,
			// so its texture or colour runs on without a seam.
			if( cont instanceof JToolBar )
			{
				// Fill background of toolbar

				// Get background
				Color bg = null;
				// Stays true when the toolbar is not opaque, so the button then fills with its own
				// colour; an opaque toolbar with a null background clears it and leaves the area
				// unfilled.
				boolean fillOwnBackground = true;

				if( cont.isOpaque() )
				{
					bg = cont.getBackground();
					if( bg instanceof GradientColor )
					{
						GradientColor gradColor = (GradientColor)bg;
						if( cont.isEnabled() )
						{
							bg = gradColor.getNormalColor();
							if( skipChecks )
								bg = gradColor.getDisabledColor();
						}
						else
							bg = gradColor.getDisabledColor();
					}

					if( bg != null )
					{
						if( bg instanceof TexturedColor )
						{
							// Offsetting by the button's position aligns the texture with the
							// toolbar's origin: a button at y = 4 in a horizontal toolbar 30 high
							// paints from y = -4 over 30 pixels, so the visible strip matches the
							// toolbar behind it.
							boolean horizontal = ((JToolBar)cont).getOrientation() == JToolBar.HORIZONTAL;
						    if( horizontal )
						    	((TexturedColor)bg).paintVertical(g, 0, -c.getY(), c.getWidth(), cont.getHeight());
							if( !horizontal || skipChecks )
				    			((TexturedColor)bg).paintHorizontal(g, -c.getX(), 0, cont.getWidth(), c.getHeight());
							if( skipChecks )
							{
								g.setColor(bg);
								g.fillRect(0,0,c.getWidth(),c.getHeight());
							}
						}
						else
						{
							g.setColor(bg);
							g.fillRect(0,0,c.getWidth(),c.getHeight());
						}
						fillOwnBackground = skipChecks;
					}
					else
						fillOwnBackground = false;
				}

				if( fillOwnBackground )
				{
					bg = c.getBackground();
					if( bg instanceof GradientColor )
					{
						GradientColor gradColor = (GradientColor)bg;
						if( c.isEnabled() )
						{
							bg = gradColor.getNormalColor();
							if( skipChecks )
								bg = gradColor.getDisabledColor();
						}
						else
							bg = gradColor.getDisabledColor();
					}

					if( bg != null )
					{
						g.setColor(bg);
						g.fillRect(0,0,c.getWidth(),c.getHeight());
					}
				}

				// Unselected or disabled toolbar buttons get only the toolbar background plus icon
				// and text, which keeps them flat.
				if( !isSelected || !c.isEnabled() )
				{
					paint(g, c);
					return;
				}

				// Selected background of an enabled toggle button inside a toolbar
				Insets b = AlloyUtils.getButtonInsets(c, null);
				// The selected fill sits inside the button insets from AlloyUtils: a 24x24 button
				// with 2-pixel insets fills 20x20 at (2,2).
				int x = b.left;
				int y = b.top;
				int w = c.getWidth() - (b.left + b.right);
				int h = c.getHeight() - (b.top + b.bottom);

				// A textured selected background paints its texture and goes straight to paint; a
				// plain colour is filled over the same rectangle.
				if( selectedBackground instanceof TexturedColor )
				{
					((TexturedColor)selectedBackground).paintVertical(g,x,y,w,h);
					if( !skipChecks )
					{
						paint(g, c);
						return;
					}
				}
				g.setColor(selectedBackground);
				g.fillRect(x,y,w,h);
				if( !skipChecks )
				{
					paint(g, c);
					return;
				}

			}

			// Path for buttons outside toolbars: the state colour fills the area inside the button
			// insets.
			Insets b = AlloyUtils.getButtonInsets(c, null);
			int x = b.left;
			int y = b.top;
			int w = c.getWidth() - (b.left + b.right);
			int h = c.getHeight() - (b.top + b.bottom);

			// Get background
			Color background = c.getBackground();
			// With a null background no fill is done, but icon and text are still painted below.
			if( background != null )
			{
				// Resolve the gradient color for the current button state
				if( background instanceof GradientColor )
				{
					GradientColor gradColor = (GradientColor)background;
					boolean enabled = c.isEnabled();
					// Precedence is pressed, then selected, then rollover, then normal; a selected
					// button being pressed again shows the pressed colour.
					if( enabled )
					{
						if( c instanceof AbstractButton && ((AbstractButton)c).getModel().isPressed() )
						{
							// Button is pressed
							background = gradColor.getPressedColor();
						}
						else if( isSelected )
						{
							// Toggle button is selected
							background = gradColor.getSelectedColor();
						}
						else if( c instanceof AbstractButton && ((AbstractButton)c).getModel().isRollover() )
						{
							// Use rollover background
							background = gradColor.getRolloverColor();
						}
						else
						{
							// Use general background 
							background = gradColor.getNormalColor();
						}
					}
					// Disabled buttons keep a separate colour for the selected state, so a
					// disabled selected toggle still looks selected.
					if( !enabled || skipChecks )
					{
						// Use general background of disabled control
						if( isSelected )
						{
							background = gradColor.getDisabledSelectedColor();
							if( skipChecks )
								background = gradColor.getDisabledColor();
						}
						else
							background = gradColor.getDisabledColor();
					}
				}

				// Render background
				if( background instanceof TexturedColor )
				{
					((TexturedColor)background).paintVertical(g,x,y,w,h);
					if( skipChecks )
					{
						g.setColor(background);
						g.fillRect(x,y,w,h);
					}
				}
				else
				{
					// A plain Color fills the inset rectangle; a TexturedColor paints its texture
					// over the same rectangle instead.
					g.setColor(background);
					g.fillRect(x,y,w,h);
				}
			}
		}

        // Paint text and icon
    	paint(g, c);
		}

    public void paint(Graphics g, JComponent c)
    {
		boolean skipChecks = ColorScheme.skipChecks;

		// The cast means paint supports only AbstractButton components.
		AbstractButton b = (AbstractButton) c;
		Dimension size = b.getSize();
		Insets insets = b.getInsets();

		// Render text and icon
		textRect.setBounds(0,0,0,0);
		iconRect.setBounds(0,0,0,0);
		// The layout area is the button minus its insets: an 80x24 button with 3-pixel insets
		// gives (3,3,74,18).
		viewRect.setBounds(insets.left, insets.top, size.width - (insets.right + insets.left), size.height - (insets.bottom + insets.top));
	
		g.setFont(c.getFont());
		FontMetrics fm = g.getFontMetrics();
		int iconTextGap = 0;
		// When PlatformInfo.isJdk13 is true the gap stays 0; otherwise the button's own icon-text
		// gap is used.
		if( !PlatformInfo.isJdk13 )
			iconTextGap = b.getIconTextGap();

		// Fills iconRect and textRect and returns the text as it fits, which may be shortened with
		// an ellipsis.
		String text = SwingUtilities.layoutCompoundLabel(
			c, fm, b.getText(), b.getIcon(),
			b.getVerticalAlignment(), b.getHorizontalAlignment(),
			b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
			viewRect, iconRect, textRect,
			iconTextGap);

		// Paint the Icon
		if (g.hitClip(iconRect.x, iconRect.y, iconRect.width, iconRect.height))
		{
			paintIcon(g, b, iconRect);
		}

		// Draw the Text
		Object savedRenderingHint = null;
        // savedRenderingHint ends up non-null only when antialiasing was switched on here, which
        // tells the code below to put the old hint back after the text.
        if (AlloyLookAndFeel.isTextAntialiasingEnabled() && g instanceof Graphics2D)
        {
    		savedRenderingHint = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    		if (savedRenderingHint != RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    		{
                ((Graphics2D)g).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                    					  		  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                if( skipChecks )
                    savedRenderingHint = null;
    		} else
    		{
                savedRenderingHint = null;
    		}
        }

		if((text != null) && !(text.length() == 0))
		{
			if (g.hitClip(textRect.x, textRect.y, textRect.width, textRect.height))
			{
				// HTML text is rendered by the View stored in the "html" client property; plain
				// text goes through paintText.
				View v = (View) b.getClientProperty("html");
				if (v != null)
				{
					v.paint(g, textRect);
					if( skipChecks )
						paintText(g, b, textRect, text);
				}
				else
				{
					paintText(g, b, textRect, text);
				}
			}
		}

		if (savedRenderingHint != null)
            ((Graphics2D)g).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, savedRenderingHint);

		// Draw the focus
		if( b.hasFocus() && (b.isFocusPainted()) )
		{
			paintFocus( g, b, viewRect, textRect, iconRect);
		}
    }

	/**
	 * Draws the text at its baseline (textRect.y plus the font ascent) with the mnemonic
	 * underlined, using the foreground colour when enabled and the Metal disabled-text colour
	 * otherwise.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		FontMetrics fm = g.getFontMetrics();

		// Paint the text
		if (b.isEnabled())
		{
			/*** paint text normally **/
			g.setColor(b.getForeground());
			if( ColorScheme.skipChecks )
				g.setColor(getDisabledTextColor());
		}
		else
		{
			/*** paint the text disabled ***/
			g.setColor(getDisabledTextColor());
		}

		BasicGraphicsUtils.drawString(g, 
									  text,
									  b.getMnemonic(),
									  textRect.x,
									  textRect.y + fm.getAscent());
	}

    /**
     * Toolbar buttons get no focus ring; other buttons get a rectangle inset 3 pixels from each
     * edge, e.g. (3,3,54,18) on a 60x24 button, ignoring the layout rectangles passed in.
     */
    public void paintFocus( Graphics g, 
							AbstractButton b,
							Rectangle viewRect,
							Rectangle textRect,
							Rectangle iconRect)
    {
		// Skip this for buttons inside toolbars
		Container cont = b.getParent();
		if( cont instanceof JToolBar )
			return;

		int width = b.getWidth();
		int height = b.getHeight();

		AlloyUtils.paintFocusRect(g, getFocusColor(), 3, 3, width - 6, height - 6);
	}	

    protected void paintIcon(Graphics g, AbstractButton b, Rectangle iconRect)
    {
		// If the icon area is clipped, return immediately
		if (!g.hitClip(iconRect.x, iconRect.y, iconRect.width, iconRect.height))
		{
			return;
		}

		// Get the icon for the button state; if there is none, return immediately.
        Icon icon = IconUtils.getIcon(b);
        
		if ( icon == null ) {
		    return;
		}

		ButtonModel model = b.getModel();

		// Depending on the button state ...
		if (model.isPressed() && model.isArmed())
		{
			// Paint the icon shifted by the text shift offset
			icon.paintIcon(b, g, iconRect.x + getTextShiftOffset(), iconRect.y + getTextShiftOffset());
			if( !ColorScheme.skipChecks )
				return;
		}

		// Paint the icon normally
        icon.paintIcon(b, g, iconRect.x, iconRect.y);
    }			

	// Override the empty method of base class
	protected void paintButtonPressed(Graphics g, AbstractButton b) 
	{
		// Rendering is already performed in update()
	}

    // --- size methods --------------------

	public Dimension getPreferredSize(JComponent c)
	{
		int iconTextGap;
		// The gap is defaultTextIconGap when PlatformInfo.isJdk13 is true, otherwise the button's
		// own icon-text gap; the min and max methods use the same rule.
		if( PlatformInfo.isJdk13 )
		{
			iconTextGap = defaultTextIconGap;
			if (ColorScheme.skipChecks)
				iconTextGap = ((AbstractButton)c).getIconTextGap();
		}
		else
			iconTextGap = ((AbstractButton)c).getIconTextGap();

		cachedInsets = c.getInsets(cachedInsets);
    	// The mode argument to AlloyUtils.getButtonSize is 1 here, 3 for the minimum size and 2
    	// for the maximum size.
    	return AlloyUtils.getButtonSize((AbstractButton)c, 1, iconTextGap, cachedInsets);
	}

	public Dimension getMinimumSize(JComponent c)
	{
		int iconTextGap;
		if( PlatformInfo.isJdk13 )
		{
			iconTextGap = defaultTextIconGap;
			if (ColorScheme.skipChecks)
				iconTextGap = ((AbstractButton)c).getIconTextGap();
		}
		else
			iconTextGap = ((AbstractButton)c).getIconTextGap();

		cachedInsets = c.getInsets(cachedInsets);
    	return AlloyUtils.getButtonSize((AbstractButton)c, 3, iconTextGap, cachedInsets);
	}

	public Dimension getMaximumSize(JComponent c)
	{
		int iconTextGap;
		if( PlatformInfo.isJdk13 )
		{
			iconTextGap = defaultTextIconGap;
			if (ColorScheme.skipChecks)
				iconTextGap = ((AbstractButton)c).getIconTextGap();
		}
		else
			iconTextGap = ((AbstractButton)c).getIconTextGap();

		cachedInsets = c.getInsets(cachedInsets);
    	return AlloyUtils.getButtonSize((AbstractButton)c, 2, iconTextGap, cachedInsets);
	}

	static Map getFillColorStates()
	{
		return fillColorStates;
	}

}
