/*
 * Container listener for a toolbar that turns each newly added JToolBar.Separator to the toolbar's
 * orientation and swaps its separator size to match.
 */
package com.incors.plaf.alloy;

import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JToolBar;
import javax.swing.plaf.DimensionUIResource;

class ToolBarContainerListener extends ContainerAdapter
{
	private final AlloyToolBarUI toolBarUI;

	ToolBarContainerListener(AlloyToolBarUI toolBarUI)
	{
		this.toolBarUI = toolBarUI;
	}

	public void componentAdded(ContainerEvent e)
	{
		if( e.getChild() instanceof JToolBar.Separator )
		{
			JToolBar.Separator separator = (JToolBar.Separator)e.getChild();
			if( separator.getOrientation() != AlloyToolBarUI.getToolBar(toolBarUI).getOrientation() )
			{
				separator.setOrientation(AlloyToolBarUI.getToolBar(toolBarUI).getOrientation());
				// Swap width and height of separator
				Dimension dim = separator.getSeparatorSize();
				// Square sizes need no swap; a 10x2 size becomes 2x10.
				if( dim.width != dim.height )
				{
					// A DimensionUIResource is swapped into a new DimensionUIResource, so the size
					// still counts as a UI default that a later look-and-feel change may replace.
					if( dim instanceof DimensionUIResource )
					{
						separator.setSeparatorSize(new DimensionUIResource(dim.height, dim.width));
						if( !ColorScheme.skipChecks )
							return;
					}
					separator.setSeparatorSize(new Dimension(dim.height, dim.width));
				}
			}
		}
	}
}
