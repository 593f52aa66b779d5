/*
 * Supplies a RootAShape picked by a render client property, and lets ChangeListener objects be
 * registered and removed.
 */
package com.solterio.ashape;

import com.solterio.ashape.shapes.RootAShape;

import javax.swing.event.ChangeListener;

public interface AShapeProvider
{
	RootAShape getShape(Object renderClientProperty);
	void addChangeListener(ChangeListener l);
	void addChangeListener(ChangeListener l, boolean weak);
	void removeChangeListener(ChangeListener l);
}
