/*
 * Edits a ShapeGradientPaint through two color columns, an arguments box and a live preview. Each
 * end's color is chosen by a type combo box that shows either a ColorPanel or a UIColorPanel, both
 * stacked in the same grid cell, and getPanelColor and setPanelColor read and write through that
 * choice. The arguments box switches between angle, length and alignment spinners and a four-value
 * coordinates panel, and getPaint builds a new paint from whichever mode is selected. Listeners on
 * the spinners, radios, checkbox and value panels call updatePaint, which fires a "Paint" property
 * change and repaints the preview. setPaint loads every widget with that path muted by
 * suppressPaintEvents, then fires once at the end.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GradientPaintPanel extends JPanel {

    /**
     * These strings are both the combo box items and the property names the color panels report,
     * so the same constants are compared against getSelectedItem and against event property names.
     */
    public static final String           COLOR           = "Color";
    public static final String           UI_COLOR        = "UIColor";
    public static final String[]         COORD_LABELS    = new String[] { "x1:", "y1:", "x2:", "y2:" };
    public static final Class[]          COORD_CLASSES   = new Class[] { AtStart.class, AtFraction.class, AtEnd.class, AtFixed.class };

    JPanel                          controlPanel    = new JPanel(new GridBagLayout());
    JComboBox                       startTypeBox    = new JComboBox(new String[] { COLOR, UI_COLOR });
    JComboBox                       endTypeBox      = new JComboBox(new String[] { COLOR, UI_COLOR });
    JButton                         toEndButton     = new JButton(">");
    JButton                         toStartButton   = new JButton("<");
    JButton                         swapButton      = new JButton("<>");
    /**
     * Each end owns one ColorPanel and one UIColorPanel in the same grid cell, and only the one
     * that matches its type box is visible.
     */
    UIColorPanel                    startUIColorPanel;
    UIColorPanel                    endUIColorPanel;
    ColorPanel                      startColorPanel;
    ColorPanel                      endColorPanel;

    JPanel                          bottomPanel     = new JPanel(new GridBagLayout());
    JPanel                          argumentsPanel  = new JPanel(new GridBagLayout());

    JRadioButton                    coordinatesRadio = new JRadioButton("Coordinates", false);
    JRadioButton                    anglesRadio     = new JRadioButton("Angles", true);
    JPanel                          anglePanel      = new JPanel(new GridBagLayout());
    JSpinner                        angleSpinner;
    JSpinner                        lengthSpinner;
    JSpinner                        alignmentSpinner;
    JLabel                          angleLabel      = new JLabel("Angle:");
    JLabel                          lengthLabel     = new JLabel("Length:");
    JLabel                          alignmentLabel  = new JLabel("Alignment:");

    /**
     * Indices 0 to 3 hold x1, y1, x2 and y2 in COORD_LABELS order; getPaint reads them and
     * setPaint writes them.
     */
    AtSizeValuePanel                coordinatesPanel
                                                    = new AtSizeValuePanel(COORD_LABELS, COORD_CLASSES, 3, true, true, true);
    JCheckBox                       cyclicCheckBox  = new JCheckBox("Cyclic");
    JPanel                          resultPanel     = new JPanel(new BorderLayout());
    PreviewPanel                    previewPanel    = new PreviewPanel();

    ShapeGradientPaint              defaultPaint    = new ShapeGradientPaint(Color.BLACK, Color.WHITE, 0, false);

    /**
     * Set only while setPaint loads widgets, so updatePaint returns early for each intermediate
     * change instead of firing and repainting many times.
     */
    private boolean                 suppressPaintEvents = false;

    public GradientPaintPanel() {
        super(new BorderLayout());

        ButtonGroup bg = new ButtonGroup();
        bg.add(anglesRadio);
        bg.add(coordinatesRadio);

        // Style 0 is Font.PLAIN, and the zero margins let the short arrow labels fit in narrow
        // buttons.
        Font buttonFont = new Font("monospaced", 0, 13);
        toStartButton.setMargin(new Insets(0, 0, 0, 0));
        toStartButton.setFont(buttonFont);
        toStartButton.setFocusPainted(false);
        toEndButton.setMargin(new Insets(0,0,0, 0));
        toEndButton.setFont(buttonFont);
        toEndButton.setFocusPainted(false);
        swapButton.setMargin(new Insets(0,0,0, 0));
        swapButton.setFont(buttonFont);
        swapButton.setFocusPainted(false);

        startUIColorPanel = new UIColorPanel("Start Color");
        // The UIColor editors start hidden but hold a value, so switching a type box to UIColor
        // shows a usable color at once.
        startUIColorPanel.setUIColor(new UIColor("control"));
        endUIColorPanel = new UIColorPanel("End Color");
        endUIColorPanel.setUIColor(new UIColor("control"));
        startColorPanel = new ColorPanel("Start Color");
        startColorPanel.setColor(Color.BLACK);
        endColorPanel = new ColorPanel("End Color");
        endColorPanel.setColor(Color.WHITE);

        coordinatesPanel.setMinimumSize(new Dimension(200,130));
        coordinatesPanel.setPreferredSize(new Dimension(200,130));

        // The Float models keep values as Float, which getPaint casts and setPaint wraps. The
        // angle runs from 0 to 360 in steps of 5, and the length has a floor of 0.0001 so it can
        // never be zero.
        angleSpinner = new JSpinner(new SpinnerNumberModel(new Float(0), new Float(0), new Float(360), new Float(5)));
        lengthSpinner = new JSpinner(new SpinnerNumberModel(new Float(1), new Float(0.0001f), new Float(9999), new Float(0.1f)));
        // Alignment runs from 0 to 1 in steps of 0.01 and starts at 0.5.
        alignmentSpinner = new JSpinner(new SpinnerNumberModel(new Float(0.5f), new Float(0), new Float(1), new Float(0.01f)));

        previewPanel.setBorder(new LineBorder(Color.BLACK, 1));



        controlPanel.add(new JLabel("Type:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
        controlPanel.add(startTypeBox, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(10,5,0,10),0,0));

        // Both start editors share the cell at column 0, row 1, spanning 2 columns and 3 rows, so
        // visibility alone decides which one shows.
        controlPanel.add(startUIColorPanel, new GridBagConstraints(0,1,2,3,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(10,0,0,0),0,0));
        controlPanel.add(startColorPanel, new GridBagConstraints(0,1,2,3,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(10,0,0,0),0,0));
        // The copy and swap buttons sit in column 2 between the color columns, and ipady 30 makes
        // each one taller. Weighty 1 on the outer rows, with SOUTH and NORTH anchors, pushes those
        // two buttons toward the middle swap button.
        controlPanel.add(toEndButton, new GridBagConstraints(2,1,1,1,0,1,GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,new Insets(0,3,0,3),0,30));
        controlPanel.add(swapButton, new GridBagConstraints(2,2,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,3,0,3),0,30));
        controlPanel.add(toStartButton, new GridBagConstraints(2,3,1,1,0,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(2,3,0,3),0,30));

        controlPanel.add(new JLabel("Type:"), new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
        controlPanel.add(endTypeBox, new GridBagConstraints(4,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(10,5,0,10),0,0));

        controlPanel.add(endUIColorPanel, new GridBagConstraints(3,1,2,3,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));
        controlPanel.add(endColorPanel, new GridBagConstraints(3,1,2,3,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));


        anglePanel.add(angleLabel, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
        anglePanel.add(angleSpinner, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,3,0,0),0,0));
        anglePanel.add(lengthLabel, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,10,0,0),0,0));
        anglePanel.add(lengthSpinner, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,3,0,0),0,0));
        anglePanel.add(alignmentLabel, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,10,0,0),0,0));
        anglePanel.add(alignmentSpinner, new GridBagConstraints(1,2,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,3,0,0),0,0));

        argumentsPanel.setBorder(new TitledBorder("Arguments"));
        argumentsPanel.add(coordinatesRadio, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,10,0,0),0,0));
        argumentsPanel.add(anglesRadio, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
        argumentsPanel.add(cyclicCheckBox, new GridBagConstraints(0,2,1,1,0,1,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(20,10,0, 10),0,0));

        // The angle panel and the coordinates panel share one cell, and the radio listener decides
        // which one is visible.
        argumentsPanel.add(anglePanel, new GridBagConstraints(1,0,1,3,1,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(5,20,5, 10),0,0));
        argumentsPanel.add(coordinatesPanel, new GridBagConstraints(1,0,1,3,1,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(5,20,5, 10), 0, 0));

        resultPanel.setBorder(new TitledBorder("Result"));
        resultPanel.add(previewPanel, BorderLayout.CENTER);

        bottomPanel.add(argumentsPanel, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));
        bottomPanel.add(resultPanel, new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(5,10,0,0),0,0));

        add(controlPanel, BorderLayout.CENTER);

        add(bottomPanel, BorderLayout.SOUTH);

        // Both type boxes start on COLOR, their first item, so the UIColor editors are hidden here
        // to match; the item listener reacts only to later changes.
        startUIColorPanel.setVisible(false);
        endUIColorPanel.setVisible(false);

        // Swap exchanges the two colors. toEndButton copies start (index 0) onto end (index 1),
        // and toStartButton copies end onto start. Because values go through setPanelColor, the
        // target's type box follows the source's kind of color.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == swapButton) {
                    // The start color is saved first because the next call overwrites it. For
                    // example, start black and end white become start white and end black.
                    Color c1 = getPanelColor(0);
                    setPanelColor(0, getPanelColor(1));
                    setPanelColor(1, c1);
                } else {
                    //noinspection ObjectEquality
                    setPanelColor(e.getSource() == toEndButton ? 1 : 0, getPanelColor(e.getSource() == toEndButton ? 0 : 1));
                }
            }
        };
        toEndButton.addActionListener(actionListener);
        toStartButton.addActionListener(actionListener);
        swapButton.addActionListener(actionListener);

        // As a button ChangeListener, this also runs on rollover and press model changes, not just
        // on selection. That is harmless here, since it only sets visibility.
        ChangeListener al = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                anglePanel.setVisible(anglesRadio.isSelected());
                coordinatesPanel.setVisible(coordinatesRadio.isSelected());
            }
        };

        anglesRadio.addChangeListener(al);
        coordinatesRadio.addChangeListener(al);

        // Forwards spinner and radio changes to updatePaint; the radios' extra rollover events
        // also reach it.
        final ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updatePaint();
            }
        };

        final ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updatePaint();
            }
        };

        final PropertyChangeListener pl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String propName = e.getPropertyName();
                // Components report many bound properties, such as border, font or enabled, so
                // only the value properties named here trigger updatePaint.
                if (propName.equals(COLOR) || propName.equals(UI_COLOR) || propName.equals("AtSizeValue"))
                    updatePaint();
            }
        };

        ////*** Neccesary to update visible state. ***////
        ItemListener typeChangeListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // JComboBox sends one item event for the deselected item and one for the selected
                // item, so this runs twice per switch, and both runs set the same visibility.
                if (e.getSource() == startTypeBox) {
                    boolean isUIColor = startTypeBox.getSelectedItem().equals(UI_COLOR);
                    startUIColorPanel.setVisible(isUIColor);
                    startColorPanel.setVisible(!isUIColor);
                } else {
                    boolean isUIColor = endTypeBox.getSelectedItem().equals(UI_COLOR);
                    endUIColorPanel.setVisible(isUIColor);
                    endColorPanel.setVisible(!isUIColor);
                }

                // A type switch changes which editor getPanelColor reads, so "Paint" is fired
                // here. Null old and new values are never filtered out as an unchanged value, so
                // listeners always hear it.
                GradientPaintPanel.this.firePropertyChange("Paint", null, null);
            }
        };
        startTypeBox.addItemListener(typeChangeListener);
        endTypeBox.addItemListener(typeChangeListener);

        // Angles mode starts selected, and adding the radios to the ButtonGroup ran before the
        // visibility listener was attached, so the coordinates panel is hidden by hand.
        coordinatesPanel.setVisible(false);

        startUIColorPanel.addPropertyChangeListener(pl);
        endUIColorPanel.addPropertyChangeListener(pl);
        startColorPanel.addPropertyChangeListener(pl);
        endColorPanel.addPropertyChangeListener(pl);

        coordinatesPanel.addPropertyChangeListener(pl);

        // The paint listeners are attached after all initial values and visibility are set, so
        // construction does not call updatePaint.
        angleSpinner.addChangeListener(cl);
        lengthSpinner.addChangeListener(cl);
        alignmentSpinner.addChangeListener(cl);
        anglesRadio.addChangeListener(cl);
        coordinatesRadio.addChangeListener(cl);
        cyclicCheckBox.addItemListener(il);

    }

    /**
     * Fires "Paint" with null values, so listeners must call getPaint to learn the current paint.
     * The preview then repaints, and it also rebuilds the paint from the widgets.
     */
    void updatePaint() {
        if (suppressPaintEvents) return;
        firePropertyChange("Paint", null, null);
        previewPanel.repaint();
    }

    /**
     * Builds a new paint on every call. Values of the unselected mode are ignored but kept in
     * their widgets, so switching modes back restores them.
     */
    public ShapeGradientPaint getPaint() {

        Color c1 = getPanelColor(0);
        Color c2 = getPanelColor(1);

        if (anglesRadio.isSelected()) {
            float angle = ((Float) angleSpinner.getValue()).floatValue();
            float length = ((Float) lengthSpinner.getValue()).floatValue();
            float alignment = ((Float) alignmentSpinner.getValue()).floatValue();
            return new ShapeGradientPaint(c1, c2, angle, length, alignment, cyclicCheckBox.isSelected());
        } else {
            AtRefRangeNumber x1 = coordinatesPanel.getAtSizeValue(0);
            AtRefRangeNumber y1 = coordinatesPanel.getAtSizeValue(1);
            AtRefRangeNumber x2 = coordinatesPanel.getAtSizeValue(2);
            AtRefRangeNumber y2 = coordinatesPanel.getAtSizeValue(3);
            return new ShapeGradientPaint(x1, y1, c1, x2, y2, c2, cyclicCheckBox.isSelected());
        }
    }

    /**
     * Fills both modes' fields whatever sgp's mode is, so toggling the radio afterwards shows the
     * paint's stored values. Calls to updatePaint return early while the flag is set, so the final
     * call fires one "Paint" event and one repaint.
     */
    public void setPaint(ShapeGradientPaint sgp) {
        suppressPaintEvents = true;

        setPanelColor(0, sgp.getColor1());
        setPanelColor(1, sgp.getColor2());

        angleSpinner.setValue(new Float(sgp.getAngle()));
        lengthSpinner.setValue(new Float(sgp.getLength()));
        alignmentSpinner.setValue(new Float(sgp.getAlignment()));

        coordinatesPanel.setAtSizeValue(0, sgp.getX1());
        coordinatesPanel.setAtSizeValue(1, sgp.getY1());
        coordinatesPanel.setAtSizeValue(2, sgp.getX2());
        coordinatesPanel.setAtSizeValue(3, sgp.getY2());

        // Mode 0 is angle based, mode 1 is coordinate based
        anglesRadio.setSelected(sgp.getMode() == 0);
        coordinatesRadio.setSelected(sgp.getMode() == 1);
        cyclicCheckBox.setSelected(sgp.isCyclic());

        suppressPaintEvents = false;

        updatePaint();
    }

    /**
     * Chooses the editor by the color's runtime class: a UIColor goes to the UIColorPanel and any
     * other Color to the ColorPanel. The type box is set first so its item listener switches
     * visibility before the value arrives. Index 0 is start and any other index is end.
     */
    public void setPanelColor(int panelIx, Color c) {
        if (c instanceof UIColor) {
            if (panelIx == 0) {
                startTypeBox.setSelectedItem(UI_COLOR);
                startUIColorPanel.setUIColor((UIColor) c);
            } else {
                endTypeBox.setSelectedItem(UI_COLOR);
                endUIColorPanel.setUIColor((UIColor) c);
            }
        } else {
            if (panelIx == 0) {
                startTypeBox.setSelectedItem(COLOR);
                startColorPanel.setColor(c);
            } else {
                endTypeBox.setSelectedItem(COLOR);
                endColorPanel.setColor(c);
            }
        }
    }

    /**
     * Reads the editor that the type box selects. The other editor keeps its last value, so
     * switching the type back brings that value back. Index 0 is start and any other index is end.
     */
    public Color getPanelColor(int panelIx) {
        JComboBox typeBox = panelIx == 0 ? startTypeBox : endTypeBox;

        if (typeBox.getSelectedItem().equals(UI_COLOR))
            return (panelIx == 0 ? startUIColorPanel : endUIColorPanel).getUIColor();
        else
            return (panelIx == 0 ? startColorPanel : endColorPanel).getRBGSpinnerColor();
    }


    /**
     * Fills its whole area with the current paint, then marks the gradient's start and end points
     * with a line and two dots.
     */
    class PreviewPanel extends JPanel {

        private final Color lineColor       = new Color(0, 0, 0, 150);
        private final Font  labelFont       = new Font("SansSerif", Font.PLAIN, 12);

        public PreviewPanel() {
            super();
            // Not opaque, so Swing paints whatever is behind it first; this shows through when the
            // faded disabled drawing or a translucent color lets it.
            setOpaque(false);
        }

        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();

            // When disabled, everything drawn below is blended at 10% opacity over what lies
            // behind.
            if (!isEnabled())
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));

            // The paint is rebuilt from the widgets on each repaint, so the preview matches the
            // current settings.
            ShapeGradientPaint sgp = getPaint();

            g2.setPaint(sgp);
            g2.fillRect(0, 0, getBounds().width, getBounds().height);

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Color c1 = sgp.getColor1();
            Color c2 = sgp.getColor2();
            // A color counts as dark when R+G+B is below 150 out of 765. For example, (40,40,40)
            // sums to 120, so it is dark and its dot gets a white outline, while (100,100,100)
            // sums to 300 and gets a black one.
            int constraintSum1 = 150;
            boolean c1IsDark = c1.getRed() + c1.getGreen() + c1.getBlue() < constraintSum1;
            boolean c2IsDark = c2.getRed() + c2.getGreen() + c2.getBlue() < constraintSum1;

            // The paint's endpoints are rounded to whole pixels for the line and the dots.
            int x1 = (int) Math.round(sgp.getPoint1().getX());
            int y1 = (int) Math.round(sgp.getPoint1().getY());
            int x2 = (int) Math.round(sgp.getPoint2().getX());
            int y2 = (int) Math.round(sgp.getPoint2().getY());

            final int s = 6;

            // The connecting line is black at alpha 150, so the gradient shows through it.
            g2.setColor(lineColor);
            g2.drawLine(x1, y1, x2, y2);

            g2.setFont(labelFont);

            ////*** Endpoints ***////
            g2.setColor(c1);
            // halfS is 3, which centers each 6-pixel oval on its point; for x1 = 50 the oval spans
            // 47 to 53.
            int halfS = s >> 1;
            g2.fillOval(x1 - halfS, y1 - halfS, s, s);
            g2.setColor(c2);
            g2.fillOval(x2 - halfS, y2 - halfS, s, s);

            ////*** Borders ***////
            g2.setColor(c1IsDark ? Color.WHITE : Color.BLACK);
            g2.drawOval(x1 - halfS, y1 - halfS, s, s);
            // This zero-length line plots a single pixel at the start point, so the start dot has
            // a center mark and the end dot does not.
            g2.drawLine(x1, y1, x1, y1);
            g2.setColor(c2IsDark ? Color.WHITE : Color.BLACK);
            g2.drawOval(x2 - halfS, y2 - halfS, s, s);

            // Disposes the copy made by create, so the composite, paint and hints set here never
            // reach the caller's Graphics.
            g2.dispose();
        }

    }


}
