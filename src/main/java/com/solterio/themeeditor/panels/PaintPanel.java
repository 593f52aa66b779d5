/*
 * A component that previews a Paint over its whole area. Non-opaque paints are drawn over a black
 * and white checkerboard, or over the background color when no square size is set. A null paint
 * shows nullString centered, and a disabled panel shows a gray cross instead of the paint. With
 * showChooserOnClick, a click on an enabled panel opens a PaintChooseDialog seeded with the
 * current paint, and confirming stores the choice and fires PROP_NAME; a click on a disabled panel
 * beeps.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.PaintChooseDialog;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;

public class PaintPanel extends JComponent
{
	public static final String PROP_NAME = "Paint";

	/**
	 * The dark border marks the enabled state and the gray border the disabled one; setEnabled
	 * switches between them.
	 */
	LineBorder darkBorder = new LineBorder(Color.DARK_GRAY);
	LineBorder grayBorder = new LineBorder(Color.GRAY);

	protected Paint paint;
	protected boolean drawRGB = false;

	// Size for the squares drawn as background for transparent paints.
	private Dimension backdropSquareSize = new Dimension(10, 10);
	/**
	 * Text drawn centered in place of the swatch when the paint is null.
	 */
	private String nullString = "null";

	private static final AtRefRangeNumber CENTER = new AtFraction(0.5f);
	private static final Font LABEL_FONT = new Font("sansserif", Font.BOLD, 12);
	private static final Color RGB_LABEL_COLOR = new Color(150, 150, 255);

	public PaintPanel(boolean showChooserOnClick)
	{
		this(showChooserOnClick, null);
	}

	public PaintPanel(boolean showChooserOnClick, Paint paint)
	{
		if (paint != null)
			setPaint(paint);

		setBorder(darkBorder);

		if (showChooserOnClick)
		{
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e)
				{
					if (isEnabled() == true)
					{
						// The dialog starts from the current paint and is parented to the frame
						// that holds this panel.
						PaintChooseDialog diag = new PaintChooseDialog(getPaint(), JOptionPane.getFrameForComponent(PaintPanel.this), true);
						diag.setVisible(true);
						if (diag.isOkPressed())
						{
							Paint p = diag.getSelectedPaint();
							PaintPanel.this.setPaint(p);
							// Fires after setPaint so listeners that call getPaint see the new
							// value; the null old and new values mean it fires even if the same
							// paint was chosen again.
							firePropertyChange(PROP_NAME, null, null);
						}
					} else {
						Toolkit.getDefaultToolkit().beep();
					}
				}
			});
		}
	}

	public void setPaint(Paint paint)
	{
		// Compares references, so an equal but distinct Color still triggers a repaint.
		if (this.paint != paint)
		{
			this.paint = paint;
			repaint();
		}
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		setBorder(enable ? darkBorder : grayBorder);
	}

	public void setDrawRGB(boolean drawRGB)
	{
		this.drawRGB = drawRGB;
	}

	public Dimension getBackdropSquareSize()
	{
		return backdropSquareSize;
	}

	public void setBackdropSquareSize(Dimension backdropSquareSize)
	{
		this.backdropSquareSize = backdropSquareSize;
	}

	public String getNullString()
	{
		return nullString;
	}

	public void setNullString(String nullString)
	{
		this.nullString = nullString;
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();

		if (isEnabled() == true)
		{
			if (paint != null)
			{
				if (paint.getTransparency() != Transparency.OPAQUE)
				{
					if (backdropSquareSize != null)
					{
						g2d.setColor(Color.WHITE);
						g2d.fillRect(0, 0, getWidth(), getHeight());
						g2d.setColor(Color.BLACK);
						// Each column pair steps by two square widths and each row by one height;
						// rows where y mod 2h is nonzero shift the black square right by one
						// width. With 10x10 squares, row 0 fills x=0, 20, 40 and row 10 fills
						// x=10, 30, 50.
						for (int x = 0; x < getWidth(); x += (backdropSquareSize.width << 1))
						{
							for (int y = 0; y < getHeight(); y += backdropSquareSize.height)
							{
								int xCord = x + ((y % (backdropSquareSize.height << 1)) != 0 ? backdropSquareSize.width : 0);
								g2d.fillRect(xCord, y, backdropSquareSize.width, backdropSquareSize.height);
							}
						}
					} else {
						g2d.setColor(getBackground());
						g2d.fillRect(0, 0, getWidth(), getHeight());
					}
				}
				g2d.setPaint(paint);
				g2d.fillRect(0, 0, getWidth(), getHeight());
				if (drawRGB && paint instanceof Color)
				{
					Color c = (Color)paint;
					// An alpha below 100 uses a fixed light blue label; otherwise dark colors
					// whose red+green+blue is below 255 get white text, so (100, 50, 50) with a
					// sum of 200 gets white.
					if (c.getAlpha() < 100)
						g2d.setColor(RGB_LABEL_COLOR);
					else
						g2d.setColor(c.getRed() + c.getGreen() + c.getBlue() < 255 ? Color.WHITE : Color.BLACK);

					g2d.setFont(LABEL_FONT);
					// The readout sits 3 pixels from the left edge with its baseline 2 pixels
					// above the bottom edge.
					g2d.drawString("R: " + c.getRed() + ", G: " + c.getGreen() + ", B: " + c.getBlue() + ", A: " + c.getAlpha(), 3, getHeight() - 2);
				}
			} else {
				g2d.setColor(Color.BLACK);
				GfxUtil.drawStringInRect(g2d, nullString, new Rectangle(0, 0, getWidth(), getHeight()), CENTER, CENTER, 0, true, 9);
			}
		} else {
			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// In this branch isEnabled() is false, so the cross is always gray.
			g2d.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
			g2d.drawLine(1, 1, getWidth() - 2, getHeight() - 2);
			g2d.drawLine(1, getHeight() - 2, getWidth() - 2, 1);
		}
		g2d.dispose();
	}

}
