/*
 * Provides a property editor for OffsetException values, built from a repetition panel, a width
 * spinner, a paint panel and a two-entry length panel. getValue builds a new GridLineRepetition
 * from the current widgets and wraps it in a new OffsetException. setValue splits an exception's
 * repetition back into the same widgets. Edits commit through the outer editor: the spinner does
 * so through a ChangeListener, and the three panels do so through property changes named Paint,
 * Repetition or AtSizeValue. The Class objects passed to the length panel are loaded lazily and
 * cached in static fields.
 */
package com.solterio.calendar.grid;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.panels.AtSizeValuePanel;
import com.solterio.themeeditor.panels.PaintPanel;
import com.solterio.themeeditor.panels.RepetitionPanel;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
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

public class OffsetExceptionEditor extends AbstractPropertyEditor
{
    /**
     * Holds the widgets, grouped into repetition, decoration and length sections, that getValue
     * and setValue map to and from a GridLineRepetition.
     */
    private class OffsetExceptionComponent extends AbstractEditorComponent
    {

        private final JPanel decorationPanel;
        private final RepetitionPanel repetitionPanel;
        private final JSpinner widthSpinner;
        private final PaintPanel colorPanel;
        private final AtSizeValuePanel lengthPanel;

        public Object getValue()
        {
            // When the repetition panel returns null, the value falls back to offset 0, interval 1
            // and no index range.
            DefaultRepetition repetition = repetitionPanel.getRepetition();
            int offset = repetition != null ? repetition.getOffset() : 0;
            int interval = repetition != null ? repetition.getInterval() : 1;
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber startIndex = repetition != null ? repetition.getStartIndex() : null;
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber endIndex = repetition != null ? repetition.getEndIndex() : null;
            // The spinner's SpinnerNumberModel holds Integer values, so the cast matches its
            // model.
            int gridLineSize = ((Integer)widthSpinner.getValue()).intValue();
            // Index 0 is the "Start:" entry and index 1 is the "End:" entry, matching the label
            // order in the constructor.
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber lineStart = lengthPanel.getAtSizeValue(0);
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber lineEnd = lengthPanel.getAtSizeValue(1);
            Paint paint = colorPanel.getPaint();
            // Every call builds new GridLineRepetition and OffsetException objects from the
            // current widget state.
            com.solterio.calendar.grid.GridLineRepetition gridLineRepetition = new GridLineRepetition(offset, interval, startIndex, endIndex, gridLineSize, paint, lineStart, lineEnd);
            return new OffsetException(gridLineRepetition);
        }

        public void setValue(Object obj)
        {
            // A null value is ignored and the widgets keep their previous contents.
            if(obj == null)
                return;
            // Anything other than an OffsetException fails here with a ClassCastException.
            GridLineRepetition gridLineRepetition = ((OffsetException)obj).getGridLineRepetition();
            int offset = gridLineRepetition.getOffset();
            int interval = gridLineRepetition.getInterval();
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber startIndex = gridLineRepetition.getStartIndex();
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber endIndex = gridLineRepetition.getEndIndex();
            int gridLineSize = gridLineRepetition.getGridLineSize();
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber lineStart = gridLineRepetition.getLineStart();
            com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber lineEnd = gridLineRepetition.getLineEnd();
            // The repetition panel receives a plain DefaultRepetition carrying only offset,
            // interval and the index range. Width, paint and line bounds go to their own widgets.
            repetitionPanel.setRepetition(new DefaultRepetition(offset, interval, startIndex, endIndex));
            widthSpinner.setValue(new Integer(gridLineSize));
            colorPanel.setPaint(gridLineRepetition.getPaint());
            lengthPanel.setAtSizeValue(0, lineStart);
            lengthPanel.setAtSizeValue(1, lineEnd);
        }

        public void resetEditorComponent()
        {
            // The defaults are offset 0, interval 1, no index range, width 1, black paint and no
            // line bounds.
            setValue(new OffsetException(new GridLineRepetition(0, 1, null, null, 1, Color.BLACK, null, null)));
        }

        private OffsetExceptionComponent()
        {
            super(new GridBagLayout());
            decorationPanel = new JPanel(new GridBagLayout());
            repetitionPanel = new RepetitionPanel(false);
            // The spinner starts at 1 and accepts 0 to 1000 in steps of 1.
            widthSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 1000, 1));
            colorPanel = new PaintPanel(true);
            // The length panel offers the four AtFraction, AtStart, AtEnd and AtFixed types for
            // each of its two entries.
            lengthPanel = new AtSizeValuePanel(new String[] {
                "Start:", "End:"
            }, new Class[] {
                atFractionClass == null ? (atFractionClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass, atStartClass == null ? (atStartClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtStart")) : atStartClass, atEndClass == null ? (atEndClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtEnd")) : atEndClass, atFixedClass == null ? (atFixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass
            }, 5, true, false, true);
            repetitionPanel.setBorder(new DividerBorder("Repetition", 20));
            decorationPanel.setBorder(new DividerBorder("Decoration", 20));
            lengthPanel.setBorder(new DividerBorder("Gridline Length", 10));
            // The default bounds are set before any listener is attached, so they do not trigger a
            // commit.
            lengthPanel.setAtSizeValue(0, new AtStart(0.0F));
            lengthPanel.setAtSizeValue(1, new AtEnd(0.0F));
            JLabel widthLabel = new JLabel("Gridline Width:");
            JLabel colorLabel = new JLabel("Gridline Color:");
            colorPanel.setPreferredSize(new Dimension(100, 50));
            colorPanel.setMinimumSize(new Dimension(100, 20));
            // Anchor 17 is WEST. The spinner uses fill 3 (VERTICAL) and the other cells use 0
            // (NONE); rows 0 and 2 hold width and color.
            decorationPanel.add(widthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
            decorationPanel.add(widthSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 3, new Insets(0, 10, 0, 0), 0, 0));
            decorationPanel.add(colorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 0, 0, 0), 0, 0));
            decorationPanel.add(colorPanel, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 10, 0, 0), 0, 0));
            // The sections stack in rows 0 to 2 with anchor 11 (NORTH) and fill 2 (HORIZONTAL).
            // Only the length row has vertical weight, so it absorbs extra height.
            add(repetitionPanel, new GridBagConstraints(0, 0, 5, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
            add(decorationPanel, new GridBagConstraints(0, 1, 5, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
            add(lengthPanel, new GridBagConstraints(0, 2, 5, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
            ChangeListener changelistener = new ChangeListener() {

                public void stateChanged(ChangeEvent changeevent)
                {
                    OffsetExceptionEditor.this.commitFromComponent();
                }

            };
            widthSpinner.addChangeListener(changelistener);
            PropertyChangeListener propertychangelistener = new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent propertychangeevent)
                {
                    // Property changes with any other name are ignored, so only changes to paint,
                    // repetition or length values trigger a commit.
                    if(propertychangeevent.getPropertyName().equals("Paint") || propertychangeevent.getPropertyName().equals("Repetition") || propertychangeevent.getPropertyName().equals("AtSizeValue"))
                        OffsetExceptionEditor.this.commitFromComponent();
                }

            };
            colorPanel.addPropertyChangeListener(propertychangelistener);
            repetitionPanel.addPropertyChangeListener(propertychangelistener);
            lengthPanel.addPropertyChangeListener(propertychangelistener);
        }

    }


    public OffsetExceptionEditor()
    {
        // The edited type is OffsetException, with its Class cached on first use.
        super(offsetExceptionClass == null ? (offsetExceptionClass = loadClass("com.solterio.calendar.grid.OffsetException")) : offsetExceptionClass, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new OffsetExceptionComponent();
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing class is rethrown as NoClassDefFoundError with the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * These cache Class objects, each filled on first use by the constructors above.
     */
    static Class offsetExceptionClass;
    static Class atFractionClass;
    static Class atStartClass;
    static Class atEndClass;
    static Class atFixedClass;


}
