/*
 * Builds the editor for GridSegment values: a cell count plus minimum, preferred and maximum cell
 * sizes. The component puts a count spinner and a three-row AtSizeValuePanel in a grid-bag panel
 * at the top of a border layout, and both the spinner's changes and the size panel's AtSizeValue
 * events make the enclosing editor call commitFromComponent. getValue reassembles a GridSegment
 * from the controls and setValue spreads one over them.
 */
package com.solterio.themeeditor.editors;

import com.solterio.calendar.grid.GridSegment;
import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GridSegmentEditor extends AbstractPropertyEditor
{
	public GridSegmentEditor()
	{
		super(gridSegmentClass == null ? (gridSegmentClass = loadClass("com.solterio.calendar.grid.GridSegment")) : gridSegmentClass, false);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
        return new GridSegmentEditorComponent();
	}

	private class GridSegmentEditorComponent extends AbstractEditorComponent
	{
		/**
		 * Count starts at 24 and ranges from 1 to 10000.
		 */
		private final JSpinner cellCountSpinner = new JSpinner(new SpinnerNumberModel(24, 1, 10000, 1));
        /**
         * One row of allowed kinds per size: minimum and maximum accept only AtFixed, preferred
         * accepts AtFraction or AtFixed; the casts in getValue depend on this.
         */
        private final Class[][] sizeTypes = new Class[][] {
                {atFixedClass == null ? (atFixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass},
                {atFractionClass == null ? (atFractionClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass, atFixedClass == null ? (atFixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass},
                {atFixedClass == null ? (atFixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass}
        };
		private final AtSizeValuePanel sizePanel = new AtSizeValuePanel(new String[]{"Minimum Column/Row Size:", "Preferred Column/Row Size:", "Maximum Column/Row Size:"}, sizeTypes, 5, true, false, true);

		private final JLabel label = new JLabel("Columns/Rows in Segment:");

		private final JPanel panel = new JPanel(new GridBagLayout());

		private GridSegmentEditorComponent()
		{
			super(new BorderLayout());

			panel.setBorder(new DividerBorder("Grid Segment Properties", 0));

			panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			panel.add(cellCountSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 40), 0, 0));
			panel.add(sizePanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
			// An empty panel at row 10 with vertical weight 1 soaks up extra height, keeping the
			// other rows at the top.
			panel.add(new JPanel(), new GridBagConstraints(0, 10, 5, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(panel, BorderLayout.NORTH);

			cellCountSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e)
				{
					GridSegmentEditor.this.commitFromComponent();
				}
			});

			PropertyChangeListener decoListener = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					GridSegmentEditor.this.commitFromComponent();
				}

			};
			// Registered for the AtSizeValue property only; other events from the size panel do
			// not commit.
			sizePanel.addPropertyChangeListener("AtSizeValue", decoListener);
		}

		public Object getValue()
		{
            int cc = ((Integer)cellCountSpinner.getValue()).intValue();
            // Rows 0 and 2 offer only AtFixed, so these casts match the row types; row 1 is read
            // through the wider AtRefNumber type.
            AtFixed min = (AtFixed) sizePanel.getAtSizeValue(0);
            AtRefNumber pref = (AtRefNumber) sizePanel.getAtSizeValue(1);
            AtFixed max = (AtFixed) sizePanel.getAtSizeValue(2);

            return new GridSegment(cc, min, pref, max);
		}

		public void setValue(Object obj)
		{
			GridSegment gs = (GridSegment)obj;
			cellCountSpinner.setValue(new Integer(gs.getCellCount()));
			sizePanel.setAtSizeValue(0, gs.getMinCellSize());
			sizePanel.setAtSizeValue(1, gs.getPreferredCellSize());
			sizePanel.setAtSizeValue(2, gs.getMaxCellSize());
		}

		public void resetEditorComponent()
		{
			// Reset gives one cell and null sizes, which the size panel receives as they are.
			setValue(new GridSegment(1, null, null, null));
		}

	}
    // Cached class references, resolved lazily by loadClass
    static Class gridSegmentClass;
    static Class atFixedClass;
    static Class atFractionClass;

    /**
     * Rethrows as NoClassDefFoundError with the ClassNotFoundException as cause; the cast restores
     * the type from initCause so no throws clause is needed.
     */
    static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
