/*
 * Property listener for a toolbar that keeps its separators' orientation and size in step with the
 * toolbar. On a "UI" change it reorients every separator that differs from the toolbar's current
 * orientation. On an "orientation" change, and only when PlatformInfo.isJdk13 is true, it sets
 * each separator to the new value from the event. Each reoriented separator has its width and
 * height swapped, keeping a DimensionUIResource as a UIResource.
 */
package com.incors.plaf.alloy;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.plaf.DimensionUIResource;

import com.incors.plaf.PlatformInfo;

public class ToolBarPropertyListener implements PropertyChangeListener
{
	private final AlloyToolBarUI toolBarUI;

	protected ToolBarPropertyListener(AlloyToolBarUI toolBarUI)
	{
		this.toolBarUI = toolBarUI;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		boolean skipChecks = ColorScheme.skipChecks;

		String name = e.getPropertyName();

		// A new UI may reset orientations, so every separator is checked against the toolbar's
		// current orientation.
		if (name.equals("UI"))
		{
			// Synchronize the orientation of the separators and the toolbar itself
			int orientation = AlloyToolBarUI.getToolBar(toolBarUI).getOrientation();
			Component[] comps = AlloyToolBarUI.getToolBar(toolBarUI).getComponents();
			for( int i=0; (skipChecks && i==0) || i<comps.length; i++ )
			{
				if( comps[i] instanceof JToolBar.Separator )
				{
					JToolBar.Separator separator = (JToolBar.Separator)comps[i];
					if( separator.getOrientation() != orientation )
					{
						separator.setOrientation(orientation);

						// Swap width and height of separator
						Dimension dim = separator.getSeparatorSize();
						// Square sizes are left as they are; a 10x2 size becomes 2x10.
						if( dim.width != dim.height )
						{
							if( dim instanceof DimensionUIResource )
								separator.setSeparatorSize(new DimensionUIResource(dim.height, dim.width));
							if( !(dim instanceof DimensionUIResource) || skipChecks )
								separator.setSeparatorSize(new Dimension(dim.height, dim.width));
						}
					}
				}
			}
			return;
		}

		if( name.equals("orientation") )
		{
			// When this flag is false nothing is done here for an orientation change.
			if( PlatformInfo.isJdk13 )
			{
				// Synchronize the orientation of the separators with the new toolbar orientation
				int orientation = ((Integer)e.getNewValue()).intValue();
				Component[] comps = AlloyToolBarUI.getToolBar(toolBarUI).getComponents();
				for( int i=0; (skipChecks && i==0) || i<comps.length; i++ )
				{
					if( comps[i] instanceof JToolBar.Separator )
					{
						JToolBar.Separator separator = (JToolBar.Separator)comps[i];
						// Unlike the UI branch, this sets and swaps every separator without
						// comparing its current orientation.
						separator.setOrientation(orientation);

						// Swap width and height of separator
						Dimension dim = separator.getSeparatorSize();
						// Keeping a DimensionUIResource as a UIResource lets a later look-and-feel
						// change still replace the size.
						if( dim instanceof DimensionUIResource )
							separator.setSeparatorSize(new DimensionUIResource(dim.height, dim.width));
						if( !(dim instanceof DimensionUIResource) || skipChecks )
							separator.setSeparatorSize(new Dimension(dim.height, dim.width));
					}
				}
			}
		}
	}
}
