/*
 * Paints toolbar separators as a three-tone line: installDefaults sizes the separator from
 * ToolBar.separatorSize and loads three colours, and paint uses those colours to draw a shadow
 * line with light-shadow end pixels and a highlight line beside it.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;


public class AlloySeparatorUI extends BasicToolBarSeparatorUI {

    private Color lightShadowColor;
    private Color highlightColor;
    private Color shadowColor;


    public AlloySeparatorUI() {
    }

    /**
     * Invoked to create the specified <code>component</code>s painter.
     *
     * @param component <code>JComponent</code> to create painter for
     * @return ComponentUI painter for the specified component
     */
    public static ComponentUI createUI(JComponent component) {
        return new AlloySeparatorUI();
    }

    // Install standard properties
    public void installDefaults(JSeparator s) {
        // The cast needs a JToolBar.Separator; only a null or UIResource size is replaced, so a
        // size the application set is kept.
        Dimension size = ((JToolBar.Separator)s).getSeparatorSize();
        if((size == null) || (size instanceof UIResource)) {
            Dimension defaultSize = UIManager.getDimension("ToolBar.separatorSize");
            if (((JSeparator)s).getOrientation() == SwingConstants.VERTICAL) {
                // Vertical separators get the default with width and height swapped, so 10x20
                // becomes 20x10; wrapping it in DimensionUIResource means a later install may
                // replace it again.
                defaultSize = new DimensionUIResource(defaultSize.height, defaultSize.width);
            }

            ((JToolBar.Separator)s).setSeparatorSize( defaultSize );
        }

        lightShadowColor = AlloyUtils.getColor("Separator.lightShadow");
        highlightColor = AlloyUtils.getColor("Separator.highlight");
        shadowColor = AlloyUtils.getColor("Separator.shadow");
        s.setAlignmentX(0.5f);
    }

    //
    // Paint
    //
    public void paint(Graphics g, JComponent c) {
        // Painting is skipped only when the isPainted client property is exactly Boolean.FALSE.
        if (c.getClientProperty("isPainted") == Boolean.FALSE) { return; }

        int x;
        int y;
        Dimension s = c.getSize();
        // The horizontal orientation draws a vertical line at the centre column, so a width of 10
        // gives x = 4, with the highlight one pixel to the right; the other orientation draws the
        // same pattern turned sideways around the centre row.
        if (((JSeparator)c).getOrientation() == JSeparator.HORIZONTAL) {
            x = (s.width-1)/2;

            // shadow
            AlloyUtils.fillRect(g, shadowColor, x, 1, 1, s.height-2);

            // lightShadow
            AlloyUtils.fillRect(g, lightShadowColor, x, 0, 1, 1);
            AlloyUtils.fillRect(g, lightShadowColor, x, s.height-1, 1, 1);

            // highlight line
            AlloyUtils.fillRect(g, highlightColor, x+1, 1, 1, s.height-1);

        } else {
            // JSeparator.VERTICAL
            y = (s.height-1)/2;

            // shadow
            AlloyUtils.fillRect(g, shadowColor, 1, y, s.width-2, 1);

            // lightShadow
            AlloyUtils.fillRect(g, lightShadowColor, 0, y, 1, 1);
            AlloyUtils.fillRect(g, lightShadowColor, s.width-1, y, 1, 1);

            // highlight line
            AlloyUtils.fillRect(g, highlightColor, 1, y+1, s.width-1, 1);
        }
    }

}
