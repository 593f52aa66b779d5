package com.solterio.util.states;

import com.solterio.util.gfx.GfxUtil;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

/**
 * Callback for getting tool tips when hovering over an object in the backing component.
 */
public abstract class ToolTipProvider
{

	/**
	 * Return values for configureToolTip that tell the caller whether to show the tip.
	 */
	public static final int HIDE_TOOLTIP = 0;
	public static final int SHOW_TOOLTIP = 1;

	/** Configures the tool tip component.
	 * @param toolTipComponent The tool tip component to configure.
	 * @param mouseE The mouseEvent that triggered the call.
	 * @param lastToolTipOwner The previous object that was hovering. Can be null.
	 * @return SHOW_TOOLTIP or HIDE_TOOLTIP.
	 */
	public abstract int configureToolTip(JToolTip toolTipComponent, MouseEvent mouseE, Object lastToolTipOwner);

	/** Returns the initial delay to pop up.
	 * @return Number of millisecond.
	 */
	public int getInitialDelay()
	{
		// The delays default to the shared Swing ToolTipManager settings; override to set them per
		// provider.
		return ToolTipManager.sharedInstance().getInitialDelay();
	}

	/** Returns the delay to hide the tooltip.
	 * @return Number of millisecond.
	 */
	public int getDismissDelay()
	{
		return ToolTipManager.sharedInstance().getDismissDelay();
	}

	/** Returns the delay to reshow.
	 * @return Number of millisecond.
	 */
	public int getReshowDelay()
	{
		return ToolTipManager.sharedInstance().getReshowDelay();
	}

	public int getPositionAdjustX()
	{
		return 0;
	}

	public int getPositionAdjustY()
	{
		// By default the tip is placed 18 pixels below the mouse position with no horizontal
		// shift.
		return 18;
	}

	/** If the window will follow the mouse specified by the MouseMoved events.
	 */
	public boolean isFollowMouse()
	{
		return true;
	}

	/**
	 * Insets of the default screen configuration, used when no specific GraphicsConfiguration is
	 * known.
	 */
	public Insets getScreenInsets()
	{
		return Toolkit.getDefaultToolkit().getScreenInsets(GfxUtil.getDefaultConfiguration());
	}

	public Insets getScreenInsets(GraphicsConfiguration graphicsConfiguration)
	{
		return Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
	}

	public Insets getWindowInsets(Window window)
	{
		return window.getInsets();
	}

}
