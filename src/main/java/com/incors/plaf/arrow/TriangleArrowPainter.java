/*
 * Draws a solid stepped triangle arrow centred in a w-by-h box at (x, y), one pixel row or column
 * per step, with an optional shadow along one edge. Direction 1 points up, 5 down, 3 right and 7
 * left, and any other value draws nothing. The box's short side sets the step count base. An even
 * or odd width (or height) picks a two- or one-pixel tip so the triangle stays symmetric.
 */
package com.incors.plaf.arrow;

import java.awt.Color;
import java.awt.Graphics;

public class TriangleArrowPainter
    implements ArrowPainter
{
    // When set, every step loop runs at least once and some passes continue into further drawing
    public static boolean reverseSteps = false;

    public TriangleArrowPainter()
    {
    }

    public void paintArrow(Graphics g, int x, int y, int w, int h, int direction, Color color, Color color2, Color shadow)
    {
    	final boolean reverse = reverseSteps;
        // A null colour returns before the translate, so there is no origin to restore.
        if(color == null) return;
        int base;
        // Up and down arrows grow sideways, so base is half the width rounded up, capped at the
        // height; for w=9 and h=10, base is 5, giving rows 1, 3, 5, 7 and 9 pixels wide.
        if(direction == 1 || direction == 5)
        {
            base = (int)Math.ceil(0.5D * (double)w);
            if(base > h)
            {
                base = h;
                if(reverse)
                {
                    base = (int)Math.ceil(0.5D * (double)h);
                    if(base > w)
                        base = w;
                }
            }
        } else
        {
            // Left and right arrows take base from half the height rounded up, capped at the
            // width.
            base = (int)Math.ceil(0.5D * (double)h);
            if(base > w)
                base = w;
        }
        // Drawing below uses box-relative coordinates, and the matching translate back at the end
        // restores the caller's origin.
        g.translate(x, y);
        g.setColor(color);
        if(direction == 1)
        {
            // The rows are centred vertically: with h=10 and base=5 they run from y=2 to y=6.
            // (w-1)/2 is the centre column, or the left column of the centre pair when w is even.
            int tmpY = (h - base) / 2;
            int tmpX = (w - 1) / 2;
            // with the reverse flag, a shadowed even-width arrow is followed by the odd-width pass
            boolean oddPass = w % 2 != 0;
            if(w % 2 == 0)
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect((tmpX - i) + 1 - 1, tmpY + i, 2 * i + 2, 1);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    // The shadow is one row just under the widest row, shifted one pixel right.
                    g.fillRect((tmpX - base) + 2, tmpY + base, 2 * base, 1);
                    oddPass = reverse;
                }
            }
            if(oddPass)
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect((tmpX - i) + 1 - 1, tmpY + i, 2 * i + 1, 1);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    g.fillRect((tmpX - base) + 2, tmpY + base, 2 * base - 1, 1);
                }
            }
        } else
        if(direction == 5)
        {
            // tmpY is the bottom tip row, and each step moves up one row; h=10 with base=5 gives
            // rows 6 up to 2.
            int tmpY = (h + base) / 2 - 1;
            int tmpX = (w - 1) / 2;
            if(w % 2 == 0)
            {
            	for(int i = 0; i < base || reverse && i == 0; i++)
	            {
                    g.fillRect((tmpX - i) + 1 - 1, tmpY - i, 2 * i + 2, 1);
                }
	            if(shadow != null)
	            {
	                g.setColor(shadow);
	                tmpX++;
	                tmpY++;
	            	// The shadow follows the right slope one pixel right of and below the fill, as
	            	// two-pixel-wide dashes.
	            	for(int i = 0; i < base || reverse && i == 0; i++)
		            {
	            		g.fillRect(tmpX + i, tmpY - i, 2, 1);
		            }
	            }
            } else
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect((tmpX - i) + 1 - 1, tmpY - i, 2 * i + 1, 1);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    tmpY++;
                    for(int i = 1; i < base || reverse && i == 1; i++)
                    {
                        g.fillRect(tmpX + i, tmpY - i, 2, 1);
                    }
                    // This extra pixel shades beside the tip, since the loop above starts at step
                    // 1.
                    g.fillRect(tmpX + 1, tmpY, 1, 1);
                    // with the reverse flag, the closing step is drawn once more
                    if(reverse)
                    {
                        g.fillRect(tmpX + 1, tmpY, 1, 1);
                    }
                }
            }
        } else
        if(direction == 3)
        {
            // tmpX is the tip column on the right, and each step moves one column left while the
            // column grows by two pixels.
            int tmpX = (w + base) / 2 - 1;
            int tmpY = (h - 1) / 2;
            if(h % 2 == 0)
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect(tmpX - i, (tmpY - i) + 1 - 1, 1, 2 * i + 2);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    tmpX++;
                    tmpY++;
                    for(int i = 0; i < base || reverse && i == 0; i++)
                    {
                        g.fillRect(tmpX - i, tmpY + i, 1, 2);
                    }
                }
            } else
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect(tmpX - i, (tmpY - i) + 1 - 1, 1, 2 * i + 1);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    tmpY++;
                    // The odd case stops one step short of base, and the single pixel after the
                    // loop shades beside the tip.
                    for(int i = 0; i < base - 1 || reverse && i == 0; i++)
                    {
                        g.fillRect(tmpX - i, tmpY + i, 1, 2);
                    }
                    g.fillRect(tmpX + 1, tmpY, 1, 1);
                    // with the reverse flag, the closing step is drawn once more
                    if(reverse)
                    {
                        g.fillRect(tmpX + 1, tmpY, 1, 1);
                    }
                }
            }
        } else
        if(direction == 7)
        {
            // tmpX is the tip column on the left, and the columns widen moving right.
            int tmpX = (w - base) / 2;
            int tmpY = (h - 1) / 2;
            // with the reverse flag, a shadowed even-height arrow is followed by the odd-height pass
            boolean oddPass = h % 2 != 0;
            if(h % 2 == 0)
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect(tmpX + i, (tmpY - i) + 1 - 1, 1, 2 * i + 2);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    // The shadow is one column just right of the widest column, shifted one pixel
                    // down.
                    g.fillRect(tmpX + base, (tmpY - base) + 2, 1, 2 * base);
                    oddPass = reverse;
                }
            }
            if(oddPass)
            {
                for(int i = 0; i < base || reverse && i == 0; i++)
                {
                    g.fillRect(tmpX + i, (tmpY - i) + 1 - 1, 1, 2 * i + 1);
                }
                if(shadow != null)
                {
                    g.setColor(shadow);
                    g.fillRect(tmpX + base, (tmpY - base) + 2, 1, 2 * base - 1);
                }
            }
        }
        g.translate(-x, -y);
    }
}
