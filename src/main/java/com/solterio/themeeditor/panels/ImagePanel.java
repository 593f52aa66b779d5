/*
 * Shows an Icon centered over a checkerboard backdrop, inside a dark border that turns gray when
 * disabled. When disabled or holding no image, it instead fills the background and draws an X from
 * corner to corner. setImage repaints only when given a different reference, and the backdrop
 * square size is read at each paint.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

public class ImagePanel extends JComponent {

    LineBorder darkBorder = new LineBorder(Color.DARK_GRAY);
    LineBorder grayBorder = new LineBorder(Color.GRAY);
    protected Icon image;
    /**
     * Side length of each checker square in pixels; null replaces the checkerboard with a plain
     * background fill.
     */
    private Integer backdropSquareSize = new Integer(10);

    ////*** Used to center null-string. ***////
    private static final AtRefRangeNumber centerFraction = new AtFraction(0.5f);

    public ImagePanel() {
        this(null);
    }

    public ImagePanel(Icon image) {
        setImage(image);
        setBorder(darkBorder);
        // A null background makes getBackground return the parent's color, so the fills below
        // match the surrounding container.
        setBackground(null);
    }

    public void setImage(Icon image) {
        if (this.image != image) {
            this.image = image;
            repaint();
        }
    }

    public Icon getImage() {
        return image;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBorder(enabled ? darkBorder : grayBorder);
    }

    public Integer getBackdropSquareSize() {
        return backdropSquareSize;
    }

    public void setBackdropSquareSize(Integer backdropSquareSize) {
        // Nothing is repainted here; the new size appears on the next paint.
        this.backdropSquareSize = backdropSquareSize;
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();

        if (isEnabled() == false || image == null) {

            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g2.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
            // The lines run from 1 to size minus 2, so the X stays inside the one-pixel border.
            g2.drawLine(1, 1, getWidth() - 2, getHeight() - 2);
            g2.drawLine(1, getHeight() - 2, getWidth() - 2, 1);
        } else {

            Rectangle bnds = new Rectangle(0,0,getWidth(), getHeight());

            if (backdropSquareSize != null && image != null) {
                EditorUtil.fillSquares(g2, bnds, backdropSquareSize, Color.white, Color.GRAY);
            } else {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }

            int iconWidth = image.getIconWidth();
            int iconHeight = image.getIconHeight();
            // Centering example: a 100-pixel-wide panel with a 40-pixel-wide icon gives x = 30. An
            // icon wider than the panel gets a negative offset and is cut off evenly on both
            // sides.
            int x = (getWidth() - iconWidth) / 2;
            int y = (getHeight() - iconHeight) / 2;

            image.paintIcon(null, g2, x, y);

            if (image == null) {
                g2.setColor(Color.BLACK);
                GfxUtil.drawStringInRect(g2, "null", bnds, centerFraction, centerFraction, 0, true, 9);
            }
        }
        g2.dispose();
    }
}
