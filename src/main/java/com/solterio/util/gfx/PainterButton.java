package com.solterio.util.gfx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A scaleable button. Set custom painters to alter the painted image for the different
 * states. <p>
 *
 * The component sets the preferred size to the size of the image shown.
 *
 */
public class PainterButton extends JButton implements MouseListener
{
    /**
     * Any painter may stay null. selectPainter falls back to normalPainter, and a null result
     * paints nothing.
     */
    private ScaleableImage normalPainter = null;
    private ScaleableImage mouseOverPainter = null;
    private ScaleableImage pressedPainter = null;
    private ScaleableImage disabledPainter = null;

    private Point normalOffset = new Point(0, 0);
    private Point pressOffset = new Point(1, 1);

    /**
     * Pressed and hovered are tracked separately. The pressed look shows only while both are true,
     * so dragging out of the button with the button held shows the normal or disabled look again.
     */
    private transient boolean pressed = false;
    private transient boolean hovered = false;
    private Dimension prefSize = null;

    public PainterButton()
    {
        this(null, null, null);
    }

    public PainterButton(int width, int height, Color repaintColor, Color gradTopColor)
    {
        this(new ArrowPainter(width, height, repaintColor, gradTopColor), null, null);
    }

    public PainterButton(ScaleableImage per)
    {
        this(per, null, null);
    }

    /**
     * The button is its own mouse listener. The disabled painter starts as null and is only set
     * through setDisabledPainter.
     */
    public PainterButton(ScaleableImage normalPainter, ScaleableImage mouseOverPainter, ScaleableImage pressedPainter)
    {
        this.normalPainter = normalPainter;
        this.mouseOverPainter = mouseOverPainter;
        this.pressedPainter = pressedPainter;
        addMouseListener(this);
    }

    /**
     * Overridden to use a different offset for painting dependant on the button state.
     * The painter is drawn at the insets plus the press offset or the normal offset.
     * @param g The graphics object to use.
     */
    public void paintComponent(Graphics g)
    {
        if (isOpaque())
            super.paintComponent(g);
        // The margin is added into this object, so the work is done on a copy.
        Insets i = (Insets) getInsets().clone();
        GfxUtil.addInsets(i, getMargin());

        // The press offset is used only while the button is pressed and still hovered. The default
        // (1, 1) shifts the image one pixel right and down.
        Point off = (pressed && hovered ? pressOffset : normalOffset);

        ScaleableImage per = selectPainter();

        if (per != null)
            per.drawImage((Graphics2D) g, off.x + i.left, off.y + i.top,
                          getWidth() - i.left - i.right, getHeight() - i.top - i.bottom);
    }

    /**
     * Priority is disabled, then pressed and hovered, then hovered. A null state painter falls
     * back to normalPainter, which may itself be null.
     */
    private ScaleableImage selectPainter()
    {
        ScaleableImage per = null;

        if (!isEnabled())
            per = disabledPainter;
        else if (pressed && hovered)
            per = pressedPainter;
        else if (hovered)
            per = mouseOverPainter;

        return (per != null ? per : normalPainter);
    }

    /**
     * Returns the preferred size. Unless explicitly set it is the size of the
     * current image plus the insets and margin.
     * @return The preferred size.
     */
    public Dimension getPreferredSize()
    {
        // A copy is returned so callers cannot change the stored size.
        if (prefSize != null) {
            return new Dimension(prefSize);
        } else {
            Insets i = (Insets) getInsets().clone();
            GfxUtil.addInsets(i, getMargin());

            // The size follows the painter for the current state, so it can change on hover if the
            // painters differ in icon size.
            ScaleableImage per = selectPainter();

            if (per != null)
                return new Dimension(per.getIconWidth() + i.left + i.right, per.getIconHeight() + i.top + i.bottom);

            // With no painter the preferred size is 0 x 0.
            return new Dimension();
        }
    }

    /**
     * The size is kept here because getPreferredSize is overridden. Passing null returns to the
     * image-based size.
     */
    public void setPreferredSize(Dimension pref) {
        prefSize = pref;
        super.setPreferredSize(pref);
    }

    /**
     * Returns the minimum size, which is the preferred size.
     * @return The minimum size.
     */
    public Dimension getMinimumSize()
    {
        // Minimum and maximum equal the preferred size, so layout managers keep the button at its
        // image size.
        return getPreferredSize();
    }

    /**
     * Returns the maximum size, which is the preferred size.
     * @return The maximum size.
     */
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public Point getNormalOffset()
    {
        return normalOffset;
    }

    /**
     * Set the offset used when the button is not pressed.
     * @param normalOffset The base offset.
     */
    public void setNormalOffset(Point normalOffset)
    {
        this.normalOffset = normalOffset;
    }

    public Point getPressOffset()
    {
        return pressOffset;
    }

    /**
     * Set the offset used instead of the normal offset when the button is pressed.
     * @param pressOffset The offset when button is pressed.
     */
    public void setPressOffset(Point pressOffset)
    {
        this.pressOffset = pressOffset;
    }

    public ScaleableImage getNormalPainter() {
        return normalPainter;
    }

    public void setNormalPainter(ScaleableImage normalPainter) {
        this.normalPainter = normalPainter;
    }

    public ScaleableImage getMouseOverPainter() {
        return mouseOverPainter;
    }

    public void setMouseOverPainter(ScaleableImage mouseOverPainter) {
        this.mouseOverPainter = mouseOverPainter;
    }

    public ScaleableImage getPressedPainter() {
        return pressedPainter;
    }

    public void setPressedPainter(ScaleableImage pressedPainter) {
        this.pressedPainter = pressedPainter;
    }

    public ScaleableImage getDisabledPainter() {
        return disabledPainter;
    }

    public void setDisabledPainter(ScaleableImage disabledPainter) {
        this.disabledPainter = disabledPainter;
    }

    public void mouseEntered(MouseEvent e)
    {
        hovered = true;
        repaint();
    }

    public void mouseExited(MouseEvent e)
    {
        hovered = false;
        repaint();
    }

    public void mousePressed(MouseEvent e)
    {
        // Only the left button changes the pressed state.
        if (SwingUtilities.isLeftMouseButton(e))
        {
            this.pressed = true;
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            this.pressed = false;
            repaint();
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }
}
