/*
 * Builds the editor for GridLineRepetition values, which combine a repetition pattern (offset,
 * interval, start and end index), a line width, a paint and the line's start and end positions.
 * The component stacks a RepetitionPanel, a decoration panel holding a width spinner and a
 * PaintPanel, and an AtSizeValuePanel for the line length in three rows. Spinner changes, and
 * Paint, Repetition or AtSizeValue property events from the three panels, all make the enclosing
 * editor call commitFromComponent, and getValue assembles a fresh GridLineRepetition from the
 * controls. setValue splits a value back across the same controls.
 */
package com.solterio.themeeditor.editors;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.PaintPanel;
import com.solterio.themeeditor.panels.RepetitionPanel;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GridLineRepetitionEditor extends AbstractPropertyEditor
{
	public GridLineRepetitionEditor()
	{
		// loadClass casts the NoClassDefFoundError back from Throwable, so neither it nor this
		// constructor declares a checked exception.
		super(gridLineRepetitionClass == null ? (gridLineRepetitionClass = loadClass("com.solterio.calendar.grid.GridLineRepetition")) : gridLineRepetitionClass, true);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
        return new GridLineRepetitionEditorComponent();
	}

	private class GridLineRepetitionEditorComponent extends AbstractEditorComponent
	{
		private final JPanel decorationPanel = new JPanel(new GridBagLayout());
		private final RepetitionPanel repetitionPanel = new RepetitionPanel(false);

		/**
		 * Width starts at 1 and is limited to 0 through 1000 in steps of 1.
		 */
		private final JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 1000, 1));
		private final PaintPanel paintPanel = new PaintPanel(true);

        /**
         * Two rows, Start and End, each choosing among the AtFraction, AtStart, AtEnd and AtFixed
         * kinds; these class references resolve lazily into the static cache when the first
         * component is created.
         */
        private final AtSizeValuePanel lengthPanel = new AtSizeValuePanel(new String[]{"Start:", "End:"}, new Class[]{
                        atFractionClass == null ? (atFractionClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass,
                        atStartClass == null ? (atStartClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtStart")) : atStartClass,
                        atEndClass == null ? (atEndClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtEnd")) : atEndClass,
                        atFixedClass == null ? (atFixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass},
        5, true, false, true);

		private GridLineRepetitionEditorComponent()
		{
			super(new GridBagLayout());

			repetitionPanel.setBorder(new DividerBorder("Repetition", 20));
			decorationPanel.setBorder(new DividerBorder("Decoration", 20));
			lengthPanel.setBorder(new DividerBorder("Gridline Length", 10));

			// Default length spans from AtStart(0) to AtEnd(0) until setValue replaces these.
			lengthPanel.setAtSizeValue(0, new AtStart(0.0F));
			lengthPanel.setAtSizeValue(1, new AtEnd(0.0F));

			JLabel widthLabel = new JLabel("Gridline Width:");
			JLabel paintLabel = new JLabel("Paint:");
			paintPanel.setPreferredSize(new Dimension(100, 50));
			paintPanel.setMinimumSize(new Dimension(100, 20));

			decorationPanel.add(widthLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			decorationPanel.add(widthSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
			// The paint row sits at gridy 2, leaving row 1 empty, with a 10-pixel top inset
			// separating it from the width row.
			decorationPanel.add(paintLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			decorationPanel.add(paintPanel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			add(repetitionPanel, new GridBagConstraints(0, 0, 5, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(decorationPanel, new GridBagConstraints(0, 1, 5, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Only the length panel has vertical weight, so it takes any extra height while the
			// rows above stay at the top.
			add(lengthPanel, new GridBagConstraints(0, 2, 5, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			ChangeListener cl = new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					GridLineRepetitionEditor.this.commitFromComponent();
				}
			};
			widthSpinner.addChangeListener(cl);

			PropertyChangeListener propChangeL = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					String propName = evt.getPropertyName();
					// Events with other property names are ignored, so only these three properties
					// trigger a commit.
					if(propName.equals("Paint") || propName.equals("Repetition") || propName.equals("AtSizeValue"))
						GridLineRepetitionEditor.this.commitFromComponent();
				}

			};
			paintPanel.addPropertyChangeListener(propChangeL);
			repetitionPanel.addPropertyChangeListener(propChangeL);
			lengthPanel.addPropertyChangeListener(propChangeL);
		}

		public Object getValue()
		{
			// A null repetition falls back to offset 0, interval 1 and no start or end index,
			// matching the reset value.
			DefaultRepetition rep = repetitionPanel.getRepetition();

			int offset = rep != null ? rep.getOffset() : 0;
			int interval = rep != null ? rep.getInterval() : 1;
			AtRefRangeNumber minIndex = rep != null ? rep.getStartIndex() : null;
			AtRefRangeNumber maxIndex = rep != null ? rep.getEndIndex() : null;

			// The spinner model holds Integer values because it was built from int arguments.
			int gl_size = ((Integer)widthSpinner.getValue()).intValue();
			AtRefRangeNumber startAr = lengthPanel.getAtSizeValue(0);
			AtRefRangeNumber endAr = lengthPanel.getAtSizeValue(1);

			Paint p = paintPanel.getPaint();
			return new GridLineRepetition(offset, interval, minIndex, maxIndex, gl_size, p, startAr, endAr);
		}

		public void setValue(Object o)
		{
			GridLineRepetition glr = (GridLineRepetition)o;
			int offset = glr.getOffset();
			int interval = glr.getInterval();
			AtRefRangeNumber startIndex = glr.getStartIndex();
			AtRefRangeNumber endIndex = glr.getEndIndex();
			int gridLineSize = glr.getGridLineSize();
			AtRefRangeNumber startAr = glr.getLineStart();
			AtRefRangeNumber endAr = glr.getLineEnd();

			// Offset, interval and index bounds go to the repetition panel as a new
			// DefaultRepetition; width, paint and line ends go to their own controls below.
			repetitionPanel.setRepetition(new DefaultRepetition(offset, interval, startIndex, endIndex));

			widthSpinner.setValue(new Integer(gridLineSize));

			paintPanel.setPaint(glr.getPaint());

			lengthPanel.setAtSizeValue(0, startAr);
			lengthPanel.setAtSizeValue(1, endAr);
		}

		public void resetEditorComponent()
		{
			// Reset: offset 0, interval 1, no index bounds, width 1, black paint and null line
			// start and end.
			setValue(new GridLineRepetition(0, 1, null, null, 1, Color.BLACK, null, null));
		}
	}
    // Cached class references, resolved lazily by loadClass
    static Class gridLineRepetitionClass;
    static Class atFractionClass;
    static Class atStartClass;
    static Class atEndClass;
    static Class atFixedClass;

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
