package com.solterio.calendar.decorators;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;

import java.beans.PropertyChangeEvent;

/**
 * A decorator that uses a set of static AShapes to paint in the grid container.
 * Every time the shapes are requested their reference bounds are set to the size of the grid.
 */
public class StaticAShapeGridDecorator extends AShapeGridDecorator
{
	private final RootAShape[] shapes;

	public StaticAShapeGridDecorator(GridContainer gridCont, int layerType, RootAShape[] shapes)
	{
		super(gridCont, layerType);
		this.shapes = shapes;
	}

	// --------------------------  Abstract methods ---------------------------

	public RootAShape[] getShapes()
	{
		// With no grid an empty array is returned and the shapes are left untouched.
		Grid gridCont = getGrid();
		if(gridCont == null) return new RootAShape[0];

		int w = gridCont.getWidth();
		int h = gridCont.getHeight();

		// The shared shapes are re-bounded to the full grid each time, so they follow size changes
		// without a grid listener.
		for(int i = 0; i < shapes.length; i++)
			shapes[i].setReferenceBounds(0, 0, w, h);

		return shapes;
	}

	// --------------------------  Implemented Methods ---------------------------

	public void gridChanged(PropertyChangeEvent evt)
	{
	}

}
