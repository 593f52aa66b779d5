package com.solterio.util.gfx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/** Adds text anti-aliasing to a regular {@code JLabel}.
 *
 * If {@code antiAlias} is set to {@code true} or {@code false} it will
 * temporarily set the {@code RenderingHints.KEY_TEXT_ANTIALIASING} for the
 * {@code Graphics2D} that is used when painting this component.
 */
public class XtdJLabel extends JLabel
{
    /**
     * Null means the hint is left as the incoming Graphics has it; true or false forces text
     * anti-aliasing on or off while painting.
     */
    Boolean antiAlias = null;

    public XtdJLabel()
    {
    }

    public XtdJLabel(Icon image)
    {
        super(image);
    }

    public XtdJLabel(Icon image, int horizontalAlignment)
    {
        super(image, horizontalAlignment);
    }

    public XtdJLabel(String text)
    {
        super(text);
    }

    public XtdJLabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
    }

    public XtdJLabel(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
    }

    /** Set whether the text should be painted with anti-aliased on or off, or
     * not modified at all if set to null.
     * @param antiAlias true=anti-alias text will be set on, false=anti-aliased
     * text will be set to off, null=does not modify the anti-aliasing state
     */
    public void setAntiAlias(Boolean antiAlias)
    {
        this.antiAlias = antiAlias;
        // Repaint so the new hint state shows at once; the value is only read in paintComponent.
        repaint();
    }

    /**
     *
     * @return true=anti-alias text will be set on, false=anti-aliased
     * text will be set to off, null=does not modify the anti-aliasing state
     */
    public Boolean getAntiAliased()
    {
        return antiAlias;
    }

    /** Overridden to set text anti-aliased to the set state for the duration
     * of this paint method.
     * @param g The graphics to paint to.
     */
    public void paintComponent(Graphics g)
    {
        if (antiAlias != null) {
            Graphics2D g2d = (Graphics2D) g;
            // The previous hint is kept so the shared Graphics is handed back unchanged to the
            // painting of siblings and children.
            Object prevTAStateObj = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            super.paintComponent(g);

            // Restored after painting; an exception thrown from super.paintComponent skips this
            // restore.
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, prevTAStateObj);
        } else {
            // With no preference set, the Graphics is not cast or touched at all.
            super.paintComponent(g);
        }
    }
}
