/*
 * Puts a date area bean showing one year in a frame, scrolls its viewport to the bottom of a
 * 3000-pixel-high area, and paints it into an image clipped to the visible rectangle. It then
 * counts pure red pixels in the top 30 rows and up to 300 columns of that visible part, and more
 * than 20 counts as the notice being there. All Swing work runs on the event thread, and the count
 * leaves that thread through a one-element array.
 */
package com.solterio.calendar.datearea;

import static org.junit.Assert.assertTrue;

import com.solterio.beans.DateAreaBean;
import com.solterio.util.dates.ImmutableDateRange;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Without a licence every date area shows the evaluation notice in its visible part, also when scrolled. */
public class EvaluationNoticeTest {

    @Test
    public void noticeIsPaintedInTheScrolledView() throws Exception {
        final int[] red = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DateAreaBean bean = new DateAreaBean();
                DefaultDateArea dateArea = bean.getDefaultDateArea();
                long day = 24L * 3600 * 1000;
                dateArea.setVisibleDateRange(new ImmutableDateRange(0, 365 * day, false, null, null));
                JFrame frame = new JFrame();
                frame.getContentPane().add(bean);
                frame.pack();
                frame.setSize(700, 400);
                frame.validate();

                // The cast requires the date area to sit directly inside a JViewport. A height
                // larger than the viewport makes scrolling possible, and 3000 minus the viewport
                // height puts the view at the very bottom.
                JViewport viewport = (JViewport) dateArea.getParent();
                dateArea.setSize(viewport.getWidth(), 3000);
                viewport.setViewPosition(new Point(0, 3000 - viewport.getHeight()));
                Rectangle visible = dateArea.getVisibleRect();
                // Fails if layout left the view at the top, since there the check would pass
                // without any scrolling.
                assertTrue("not scrolled: " + visible + " " + viewport.getSize(), visible.y > 0);

                BufferedImage image = new BufferedImage(dateArea.getWidth(), dateArea.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setClip(visible);
                dateArea.paint(g);
                g.dispose();
                // Only the low 24 bits are compared, so the alpha byte that getRGB returns does
                // not matter.
                for (int x = visible.x; x < visible.x + Math.min(300, visible.width); x++)
                    for (int y = visible.y; y < visible.y + 30; y++)
                        if ((image.getRGB(x, y) & 0xffffff) == 0xff0000)
                            red[0]++;
                frame.dispose();
            }
        });
        assertTrue("no evaluation notice in view", red[0] > 20);
    }
}
