/*
 * Edits an AbsRect through four coordinate rows and an optional resize Insets, and previews the
 * result in a PlaceRectDemoPanel. Changes from the coordinate editor, the inset editor and the
 * Enable box are all funneled into one PROP_NAME event on this panel, fired with null old and new
 * values. Swing never suppresses such an event, because it only drops events whose values are
 * equal and non-null. A listener on the panel itself then rebuilds the rect with getAbsRect and
 * hands it to the demo.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Panel for editing an AbsRect.<br>
 */
public class AbsRectPanel extends JPanel
{
    public static final String PROP_NAME = "AbsRect";

    private final String[] coordLabels =
    {
        "x1:",
        "y1:",
        "x2:",
        "y2:",
    };

    protected final JPanel insetPropsPanel = new JPanel(new GridBagLayout());

    protected final JCheckBox useIns = new JCheckBox("Enable", false);
    protected final InsetsPanel insetsPanel = new InsetsPanel(0);

    private final Class[] coordClasses =
    {
        AtStart.class,
        AtFraction.class,
        AtEnd.class,
        AtFixed.class,
    };

    /**
     * Every row shares coordClasses and rows are 10 pixels apart. The lower bound, upper bound and
     * size options are all on, and the upper-bound flag also makes AtSizeValuePanel wrap its rows
     * in a scroll pane.
     */
    protected final AtSizeValuePanel coordsPanel = new AtSizeValuePanel(coordLabels, coordClasses, 10, true, true, true);

    public AbsRectPanel()
    {
        super(new BorderLayout(0, 0));

        JPanel northPanel = new JPanel(new GridBagLayout());

        coordsPanel.setBorder(new DividerBorder("Coordinates and Constraints", 5));
        coordsPanel.setMinimumSize(new Dimension(700, 200));
        coordsPanel.setMaximumSize(new Dimension(2000, 400));
        insetPropsPanel.setBorder(new DividerBorder("Absolute Resize", 5));

        insetPropsPanel.add(useIns, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 0), 0, 0));
        insetPropsPanel.add(insetsPanel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

        northPanel.add(coordsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        northPanel.add(insetPropsPanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        add(northPanel, BorderLayout.NORTH);

        final PlaceRectDemoPanel compDemoPanel = new PlaceRectDemoPanel();
        add(compDemoPanel, BorderLayout.CENTER);

        // Runs before any listener below is attached, so loading FILL here fires no PROP_NAME
        // event.
        setAbsRect(AbsRect.FILL);

        useIns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                insetsPanel.setEnabled(useIns.isSelected());
                firePropertyChange(PROP_NAME, null, null);
            }
        });

        // Needed because setAbsRect called setSelected before the item listener existed, so the
        // inset editor's enabled state has not yet been synced to the check box.
        insetsPanel.setEnabled(useIns.isSelected());

        PropertyChangeListener prl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Only the inset editor's Insets property and the coordinate editor's PROP_NAME
                // are forwarded; other bound properties of those children are ignored.
                if (event.getPropertyName().equals("Insets") || event.getPropertyName().equals(AtSizeValuePanel.PROP_NAME))
                    firePropertyChange(PROP_NAME, null, null);
            }
        };

        insetsPanel.addPropertyChangeListener(prl);
        coordsPanel.addPropertyChangeListener(prl);

        // Receives every property name fired on this panel, not only PROP_NAME, so any bound
        // property change here also rebuilds the preview.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                compDemoPanel.setPlaceRect(getAbsRect());
                repaint();
            }
        });
    }

    public PlaceRect getAbsRect()
    {
        // The resize Insets are passed only while Enable is checked; with it unchecked the rect
        // carries null, whatever the inset editor still shows.
        return new AbsRect(
                coordsPanel.getAtSizeValue(0),
                coordsPanel.getAtSizeValue(1),
                coordsPanel.getAtSizeValue(2),
                coordsPanel.getAtSizeValue(3),
                null,
                null,
                useIns.isSelected() ? insetsPanel.getInsetsValue() : null);
    }

    public void setAbsRect(AbsRect absRect)
    {
        coordsPanel.setAtSizeValue(0, absRect.getX1());
        coordsPanel.setAtSizeValue(1, absRect.getY1());
        coordsPanel.setAtSizeValue(2, absRect.getX2());
        coordsPanel.setAtSizeValue(3, absRect.getY2());

        Insets ins = absRect.getResize();

        // A null resize unchecks Enable and shows zero insets, so turning Enable on later starts
        // from 0,0,0,0 rather than an earlier value.
        useIns.setSelected(ins != null);
        insetsPanel.setInsetsValue(ins != null ? ins : new Insets(0, 0, 0, 0));
    }
}
