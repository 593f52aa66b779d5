/*
 * Edits SizeSpec values with three number panels stacked in one column, one each for the minimum,
 * preferred and maximum size. One listener is shared by all three panels. Any "AtXXXNumber" change
 * from a panel calls the enclosing editor's commitFromComponent, which reads the panels back
 * through getValue and builds a new SizeSpec from all three. setValue pushes a SizeSpec's three
 * parts into the panels. A null value clears all three, and reset does the same.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.panels.AtXXXNumberPanel;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SizeSpecEditorBase extends AbstractPropertyEditor
{
	public SizeSpecEditorBase()
	{
		// The edited type is resolved by name through classForName, so a missing class fails
		// construction with NoClassDefFoundError.
		super(classForName("com.solterio.util.gfx.geometry.SizeSpec"), true);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Never <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new SizeSpecEditorComponent();
	}

	private class SizeSpecEditorComponent extends AbstractEditorComponent
	{
		private final AtXXXNumberPanel minimumPanel;
		private final AtXXXNumberPanel preferredPanel;
		private final AtXXXNumberPanel maximumPanel;

		private SizeSpecEditorComponent()
		{
			super(new GridBagLayout());

			// The allowed-class list here holds only AtFixed, matching the AtFixed cast on this
			// panel's value in getValue.
			minimumPanel = new AtXXXNumberPanel("Minimum Size:", -1, new Class[] {classForName("com.solterio.util.gfx.geometry.numbers.AtFixed")}, true, false, true);
			// The panels sit in grid rows 0, 1 and 2, anchored west with no fill and a 5 pixel top
			// inset each.
			add(minimumPanel, new GridBagConstraints(0, 0, 1, 1, 1f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			// Preferred size is the one panel that also lists AtFraction, which is why getValue
			// reads it as the wider AtRefNumber.
			preferredPanel = new AtXXXNumberPanel("Preferred Size:", -1, new Class[] {classForName("com.solterio.util.gfx.geometry.numbers.AtFixed"), classForName("com.solterio.util.gfx.geometry.numbers.AtFraction")}, true, false, true);
			add(preferredPanel, new GridBagConstraints(0, 1, 1, 1, 1f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			maximumPanel = new AtXXXNumberPanel("Maximum Size:", -1, new Class[] {classForName("com.solterio.util.gfx.geometry.numbers.AtFixed")}, true, false, true);
			add(maximumPanel, new GridBagConstraints(0, 2, 1, 1, 1f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			// One listener serves every panel, so a change to any single size commits a whole new
			// SizeSpec.
			PropertyChangeListener l = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					SizeSpecEditorBase.this.commitFromComponent();
				}
			};
			minimumPanel.addPropertyChangeListener("AtXXXNumber", l);
			preferredPanel.addPropertyChangeListener("AtXXXNumber", l);
			maximumPanel.addPropertyChangeListener("AtXXXNumber", l);
		}

		public Object getValue()
		{
			AtFixed minValue = (AtFixed) minimumPanel.getAtValue();
			AtRefNumber prefValue = (AtRefNumber) preferredPanel.getAtValue();
			AtFixed maxValue = (AtFixed) maximumPanel.getAtValue();
			return new SizeSpec(minValue, prefValue, maxValue);
		}

		public void setValue(Object value)
		{
			SizeSpec sizeSpec = (SizeSpec) value;
			// A null SizeSpec passes null to each panel in turn, clearing minimum, preferred and
			// maximum alike.
			minimumPanel.setAtValue(sizeSpec != null ? sizeSpec.getMinimumSize() : null);
			preferredPanel.setAtValue(sizeSpec != null ? sizeSpec.getPreferredSize() : null);
			maximumPanel.setAtValue(sizeSpec != null ? sizeSpec.getMaximumSize() : null);
		}

		public void resetEditorComponent()
		{
			setValue(null);
		}
	}

	/** Loads a class by name, turning a missing class into an error. */
	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// initCause keeps the ClassNotFoundException as the cause, and it returns Throwable,
			// so the cast is needed to throw the error type.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

	}
}
