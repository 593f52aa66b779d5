/*
 * Two graphics checks: drawing text with the inherit antialias hint must leave the caller's text
 * antialias hint in place, and flushing an image that hasn't loaded yet must keep its source path
 * and still give a buffered image.
 */
package com.solterio.util.gfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class GfxUtilTest {

    @Test
    public void drawingWithTheInheritedHintKeepsTheCallersHint() {
        Graphics2D g = new BufferedImage(100, 40, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        GfxUtil.drawStringInRect(g, "Mon", new Rectangle(0, 0, 100, 40), null, null, 0, null, true, GfxUtil.AA_HINT_INHERIT);

        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        g.dispose();
    }

    @Test
    public void flushingAnImageNotYetLoadedKeepsItsSource() {
        XtdImage image = new XtdImage("/images/cross.png");

        // The flush comes before anything has loaded the image, which is the case under test.
        image.flush();

        assertEquals("/images/cross.png", image.getImageContext());
        assertNotNull(image.getBufferedImage());
    }
}
