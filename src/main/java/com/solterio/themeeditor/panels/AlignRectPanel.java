/*
 * Edits an AlignRect as a horizontal and a vertical alignment value plus an optional resize
 * Insets, and previews the result in a PlaceRectDemoPanel. As in AbsRectPanel, coordinate, inset
 * and Enable changes are re-fired as one PROP_NAME event on this panel. The panel's own listener
 * then rebuilds the rect through getAlignRect and pushes it to the demo. Unlike that panel, the
 * constructor loads no starting rect, so the editors keep their defaults until setAlignRect is
 * called.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.util.gfx.geometry.AlignRect;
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

/** Panel for editing an AlignRect.<br>
 */
public class AlignRectPanel extends JPanel
{
    public static final String PROP_NAME = "AlignRect";

    private final String[] coordLabels =
    {
        "Horizontal:",
        "Vertical:",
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
     * Two rows share one class list and sit 10 pixels apart. The lower and upper bound options are
     * off and only the size option is on, and with the upper-bound flag off the rows are not
     * placed in a scroll pane.
     */
    protected final AtSizeValuePanel coordsPanel = new AtSizeValuePanel(coordLabels, coordClasses, 10, false, false, true);

    public AlignRectPanel()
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
        compDemoPanel.setDemoSizeRect(new Dimension(50, 50));
        add(compDemoPanel, BorderLayout.CENTER);

        useIns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                insetsPanel.setEnabled(useIns.isSelected());
                firePropertyChange(PROP_NAME, null, null);
            }
        });

        // Syncs the inset editor to the initially unchecked box, since the item listener only
        // reacts to later changes.
        insetsPanel.setEnabled(useIns.isSelected());

        PropertyChangeListener prl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Null old and new values keep the re-fired event from being suppressed as an
                // unchanged value.
                if (event.getPropertyName().equals("Insets") || event.getPropertyName().equals(AtSizeValuePanel.PROP_NAME))
                    firePropertyChange(PROP_NAME, null, null);
            }
        };

        insetsPanel.addPropertyChangeListener(prl);
        coordsPanel.addPropertyChangeListener(prl);

        // Any property fired on this panel, not just PROP_NAME, rebuilds the preview.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                compDemoPanel.setPlaceRect(getAlignRect());
                repaint();
            }
        });
    }

    public AlignRect getAlignRect()
    {
        // Resize Insets are included only while Enable is checked, otherwise null.
        return new AlignRect(
                coordsPanel.getAtSizeValue(0),
                coordsPanel.getAtSizeValue(1),
                useIns.isSelected() ? insetsPanel.getInsetsValue() : null);
    }

    public void setAlignRect(AlignRect absRect)
    {
        coordsPanel.setAtSizeValue(0, absRect.getXAlign());
        coordsPanel.setAtSizeValue(1, absRect.getYAlign());

        Insets ins = absRect.getResize();

        // A null resize leaves Enable unchecked and the inset editor at zero on every side.
        useIns.setSelected(ins != null);
        insetsPanel.setInsetsValue(ins != null ? ins : new Insets(0, 0, 0, 0));
    }
}
