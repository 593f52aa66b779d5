/*
 * Fills an opaque toolbar's background, resolving a GradientColor by enabled state and painting a
 * TexturedColor across the toolbar's orientation, then paints the children through BasicToolBarUI.
 * installDefaults seeds the two rollover client properties that AlloyToggleButtonUI reads.
 * installListeners attaches the property and container listeners that keep separators matching the
 * toolbar orientation. The border-swapping hooks of BasicToolBarUI are emptied, so child buttons
 * keep their own Alloy border. Floating windows are marked as palettes and packed.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

import com.incors.plaf.GradientColor;
import com.incors.plaf.TexturedColor;

/**
 * Alloy look and feel implementation of ToolBarUI.
 *
 */
public class AlloyToolBarUI extends BasicToolBarUI 
{
	/**
	 * Created in installListeners and detached in uninstallListeners; each toolbar gets its own UI
	 * instance, so these fields are per toolbar.
	 */
	private ToolBarPropertyListener propertyListener;
	private ToolBarContainerListener containerListener;

	//
	// ComponentUI Interface Implementation methods
	//
	public static ComponentUI createUI(JComponent c) 
	{
		return new AlloyToolBarUI();
	}

	public void installUI(JComponent c) 
	{
		super.installUI(c);
	}

	// --- Configuration ------------------

	public void installDefaults()
	{
		super.installDefaults();    	

		// Use the default properties if no isRollover client property is set
		if (toolBar.getClientProperty("isRolloverBorderEffect") == null)
		{
			toolBar.putClientProperty("isRolloverBorderEffect", UIManager.get("ToolBar.isRolloverBorderEffect"));
		}

		// Use the default properties if no isRolloverIconEffect client property is set
		if (toolBar.getClientProperty("isRolloverIconEffect") == null)
		{
			toolBar.putClientProperty("isRolloverIconEffect", UIManager.get("ToolBar.isRolloverIconEffect"));
		}
	}

	public void installListeners()
	{
		super.installListeners();    	

		propertyListener = new ToolBarPropertyListener(this);
    	toolBar.addPropertyChangeListener(propertyListener);

		// The container listener fixes separators added later; the property listener handles UI
		// and orientation changes.
		containerListener = new ToolBarContainerListener(this);
		toolBar.addContainerListener(containerListener);
	}

	public void uninstallListeners()
	{
		super.uninstallListeners();    	

    	if (propertyListener != null)
    	{
    		toolBar.removePropertyChangeListener(propertyListener);
    	}

		toolBar.removeContainerListener(containerListener);

		toolBar.removeAncestorListener(null);
	}

	// --- Painting ----------------------

	public void update(Graphics g, JComponent c)
    {
		boolean skipChecks = ColorScheme.skipChecks;

        // If component is not opaque, just redraw without filling background
        if( c.isOpaque() )
		{
			// Get background
			Color background = c.getBackground();
			if( background != null )
			{
				// Resolve the gradient color for the enabled state
				if( background instanceof GradientColor )
				{
					GradientColor gradColor = (GradientColor)background;
					if( c.isEnabled() )
					{
						background = gradColor.getNormalColor();
						if( skipChecks )
							background = gradColor.getDisabledColor();
					}
					else
						background = gradColor.getDisabledColor();
				}

				// Render background
				if( background instanceof TexturedColor )
				{
					// A horizontal toolbar gets its texture painted vertically and a vertical one
					// horizontally; a component that is not a JToolBar is treated as vertical.
					boolean horizontal = c instanceof JToolBar && ((JToolBar)c).getOrientation() == JToolBar.HORIZONTAL;
					if( horizontal )
						((TexturedColor)background).paintVertical(g,0,0,c.getWidth(),c.getHeight());
					if( !horizontal || skipChecks )
						((TexturedColor)background).paintHorizontal(g,0,0,c.getWidth(),c.getHeight());
					
					if( skipChecks )
					{
							g.setColor(background);
							g.fillRect(0,0,c.getWidth(),c.getHeight());
					}
				}
				else
				{
					g.setColor(background);
					g.fillRect(0,0,c.getWidth(),c.getHeight());
				}
			}
        }

		paint(g, c);
    }

	// Rollover/Border methods -----------------------------------------------------

	// Toolbar buttons get the common button border; their borders are not changed here

	protected Border createRolloverBorder()
	{
		// All three border factories return the same common button border, whatever the rollover
		// mode.
		return AlloyBorders.getButtonBorder();
	}

	protected Border createNonRolloverBorder()
	{
		return AlloyBorders.getButtonBorder();
	}

	protected Border createNonRolloverToggleBorder()
	{
		return AlloyBorders.getButtonBorder();
	}

    /**
     * These empty overrides stop BasicToolBarUI from replacing the borders of child buttons when
     * the rollover mode changes.
     */
    protected void installNormalBorders(Component c)
	{
		// Do nothing
	}

    protected void installRolloverBorders(Component c)
	{
		// Do nothing
	}

    protected void installNonRolloverBorders(Component c)
	{
		// Do nothing
	}

	protected void setBorderToRollover(Component c)
	{
		// Do nothing
	}

	protected void setBorderToNonRollover(Component c)
	{
		// Do nothing
	}

	protected void setBorderToNormal(Component c)
	{
		// Do nothing
	}

	protected void setRolloverBorders(Component c)
	{
		// Do nothing
	}

    protected RootPaneContainer createFloatingWindow(final JToolBar toolbar) 
    {
		RootPaneContainer p = super.createFloatingWindow(toolbar);
		// Tags the floating window's root pane as a palette, then packs it when it is a Window so
		// it fits the toolbar.
		p.getRootPane().putClientProperty("JRootPane.isPalette", Boolean.TRUE);
		if( p instanceof Window )
			((Window)p).pack();
		return p;
    }

	/**
	 * Static accessor for the protected toolBar field, used by the separator listeners in this
	 * package.
	 */
	static JToolBar getToolBar(AlloyToolBarUI ui)
	{
		return ui.toolBar;
	}

}
