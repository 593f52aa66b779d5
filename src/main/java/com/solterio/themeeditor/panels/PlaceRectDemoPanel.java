/*
 * A preview that shows the rectangle a PlaceRect computes. Two sliders give the size of a bounding
 * rectangle (width 0 to 1000, height 0 to 500), which is centered in the preview area and
 * outlined. The preview then fills or outlines, in translucent red, the rectangle that
 * placeRect.getRect returns for those bounds and an optional source size, and prints both
 * rectangles. The controls only trigger repaints, and the preview reads their current state while
 * painting. With no PlaceRect set, the result is the bounds themselves.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.EditorConfig;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlaceRectDemoPanel extends JPanel
{

    /**
     * Index 0 fills the result and index 1 outlines it; the preview checks the selected index, not
     * the text.
     */
    private final JComboBox fillModeCombo = new JComboBox(new String[] { "Fill", "Draw" });
    private final JSlider widthSlider = new JSlider(0, 1000, 100);
    /**
     * Vertical and inverted so the value grows downward, matching the y axis of the preview.
     */
    private final JSlider heightSlider = new JSlider(0, 500, 100);
    private final JCheckBox sourceRectCheck = new JCheckBox(" Source rect ", false);
    private final DimensionPanel demoSizePanel = new DimensionPanel("w:", "h:");

    private PlaceRect placeRect = null;

    public PlaceRectDemoPanel()
    {
        // The second argument asks for double buffering.
        super(new BorderLayout(10, 10), true);

        setBorder(new DividerBorder("Preview", 5));

        widthSlider.setPaintLabels(true);
        widthSlider.setPaintTicks(true);
        widthSlider.setMajorTickSpacing(100);

        heightSlider.setPaintLabels(true);
        heightSlider.setPaintTicks(true);
        heightSlider.setMajorTickSpacing(100);
        heightSlider.setOrientation(JSlider.VERTICAL);
        heightSlider.setInverted(true);

        JPanel topPub = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        topPub.add(new JLabel("Type: "));
        topPub.add(fillModeCombo);
        topPub.add(new JLabel("     (Gray outline is the bounds. Red rect is the result)    "));
        topPub.add(sourceRectCheck);
        topPub.add(demoSizePanel);

        add(topPub, BorderLayout.NORTH);
        add(new PlaceRectPreviewPanel(), BorderLayout.CENTER);
        add(heightSlider, BorderLayout.EAST);
        add(widthSlider, BorderLayout.SOUTH);

        // Starts disabled to match the unchecked "Source rect" box, with a 50x50 size ready for
        // when it is checked.
        demoSizePanel.setEnabled(false);
        demoSizePanel.setDimensionValue(new Dimension(50, 50));

        // ---- Add listeners ----

        sourceRectCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                demoSizePanel.setEnabled(sourceRectCheck.isSelected());
                repaint();
            }
        });

        // Repaints when the dimension panel reports a "Dimension" property change.
        demoSizePanel.addPropertyChangeListener("Dimension", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt)
            {
                repaint();
            }
        });

        fillModeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                repaint();
            }
        });

        ChangeListener chl = new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                // While a slider is being dragged, the preview repaints only if
                // EditorConfig.adjustLive is set; otherwise it waits until the drag ends and the
                // value is no longer adjusting.
                if (EditorConfig.adjustLive || !((JSlider)e.getSource()).getModel().getValueIsAdjusting())
                    repaint();
            }
        };
        heightSlider.addChangeListener(chl);
        widthSlider.addChangeListener(chl);
    }

    public void setPlaceRect(PlaceRect placeRect)
    {
        this.placeRect = placeRect;
        repaint();
    }

    /**
     * A null size unchecks the box and keeps the last size in the dimension panel; a non-null size
     * is stored and checks the box, whose item listener then enables the dimension panel if the
     * state changed.
     */
    public void setDemoSizeRect(Dimension sizeWH)
    {
        if (sizeWH != null)
            demoSizePanel.setDimensionValue(sizeWH);

        sourceRectCheck.setSelected(sizeWH != null);
    }

    class PlaceRectPreviewPanel extends JPanel
    {

        private final Color backgroundColor = UIColor.decodeToColor("control", new Float(0.08f), null);
        private final Color borderColor = UIColor.decodeToColor("controlDkShadow");
        /**
         * Alpha 128 keeps the gray bounds outline visible under the filled result.
         */
        private final Color selectionColor = new Color(255, 100, 100, 128);

        @Override
        public void paint(Graphics g)
        {
            Graphics2D g2 = (Graphics2D)g;

            g2.setColor(backgroundColor);
            g2.fillRect(0, 0, getWidth(), getHeight());

            g2.setColor(borderColor);
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

            // The size comes straight from the sliders and is not clamped, so bounds larger than
            // the preview get negative offsets. In a 400-pixel-wide preview with width 100, x =
            // (400 - 100) / 2 = 150.
            Rectangle boundingRect = new Rectangle(0, 0, widthSlider.getValue(), heightSlider.getValue());

            boundingRect.x += ((getWidth() - 0) - boundingRect.width) / 2;
            boundingRect.y += ((getHeight() - 0) - boundingRect.height) / 2;

            // Subtracting one keeps the outline inside the bounds rather than one pixel past them.
            g2.drawRect(boundingRect.x, boundingRect.y, boundingRect.width - 1, boundingRect.height - 1);

            g2.setColor(selectionColor);

            // A source size is passed only while the checkbox is on; otherwise getRect receives
            // null.
            Dimension sourceSize = sourceRectCheck.isSelected() ? demoSizePanel.getDimensionValue() : null;
            Rectangle resultRect = placeRect != null ? placeRect.getRect(boundingRect, sourceSize) : boundingRect;

            if (fillModeCombo.getSelectedIndex() == 0)
                g2.fill(resultRect);
            else
                g2.draw(resultRect);

            g2.setColor(borderColor);
            // Drawn last so the text sits over the result rectangle at the bottom left of the
            // preview.
            g2.drawString("Bounds: " + describeRect(boundingRect) + "     Resulting PlaceRect: " + describeRect(resultRect),
                    2, getHeight() - 3);
        }

        private final String describeRect(Rectangle r)
        {
            return "x:  " + r.x + "  y: " + r.y + "  w: " + r.width + "  h: " + r.height;
        }
    }

}
