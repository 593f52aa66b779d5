package com.solterio.util.print;

import com.solterio.calendar.datearea.DateAreaContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * A helper class used to perform various operations that relate to printing.
 */
public class PrintUtil
{
	/**
	 * To prevent instantiation.
	 */
	private PrintUtil()
	{
	}

	/**
	 * Determines how many pages we should print, in both the x and the y-dimension, if not explicitly specified. The page count depends on
	 * how the aspect ratio of the printed object compares to the available aspect ratio. If both pageCountX and pageCountY are null, the
	 * dimension where the object is relatively larger gets as many pages as needed and the other dimension gets one page. If only one is
	 * null, the other depends on the aspect ratios.
	 *
	 * @param pageCountX How many pages in the x-dimension is requested.
	 * @param pageCountY How many pages in the y-dimension is requested.
	 * @param objectAR   The aspect ratio (width / height) of the printed object.
	 * @param availAR    The available aspect ratio to compare with.
	 * @return The resulting number of pages in both dimensions. If both counts are given they are returned as they are.
	 */
	public static Dimension getPageCount(Integer pageCountX, Integer pageCountY, double objectAR, double availAR)
	{
		// Neither count given: the dimension where the object is relatively wider or taller gets
		// enough pages and the other gets one. E.g. objectAR 3, availAR 1.2 gives ceil(2.5) = 3 by
		// 1.
		if (pageCountY == null && pageCountX == null) {

			if (objectAR > availAR) {
				pageCountX = (int) Math.ceil(objectAR / availAR);
				pageCountY = 1;
			} else {
				pageCountX = 1;
				pageCountY = (int) Math.ceil(availAR / objectAR);
			}
			return new Dimension(pageCountX, pageCountY);

		} else if (pageCountY == null) {
			// Rows follow from columns so each page keeps the available aspect ratio: availAR 1,
			// objectAR 0.5, 2 columns gives ceil(4) = 4 rows.
			return new Dimension(pageCountX, (int) Math.ceil(availAR / objectAR * pageCountX));

		} else if (pageCountX == null) {
			return new Dimension((int) Math.ceil(objectAR / availAR * pageCountY), pageCountY);
		}

		return new Dimension(pageCountX.intValue(), pageCountY.intValue());
	}

	/**
	 * Renders to the current page the child components of the host except any <code>JScrollBar</code>s,
	 * the view of any <code>JScrollPane</code> and its border, and the border of the host.
	 *
	 * @param g3     Drawing context used when printing.
	 * @param host   The object to print.
	 * @param scaled The size of the printed object after for example scale has been applied.
	 */
	public static void printComponent(Graphics2D g3, JComponent host, Dimension scaled)
	{
		Component[] comps = host.getComponents();
		Insets hostInsets = host.getInsets();

		DateAreaContainer dateAreaCont = host instanceof DateAreaContainer ? (DateAreaContainer) host : null;

		for (int i = 0; i < comps.length; i++) {

			Component comp = comps[i];

			if (comp instanceof JScrollBar) {
				continue;
			}

			Insets ins = new Insets(0, 0, 0, 0);
			Border border = null;

			// Nested scroll panes are unwrapped down to the innermost view; the insets and border
			// kept are from the innermost pane.
			while (comp instanceof JScrollPane) {

				JScrollPane sp = (JScrollPane) comp;

				ins = sp.getInsets();
				border = sp.getBorder();

				comp = sp.getViewport().getView();

				if (dateAreaCont != null) {
					if (dateAreaCont.isSouthOfDateArea(comp)) {
						// Views south or east of the date area are pushed to the far edge of the
						// scaled size, so they stay aligned with the scaled date area rather than
						// at their on-screen offset.
						ins.top += scaled.height - comp.getHeight() - findScrollPaneOrSelf(comp).getY();
					}
					if (dateAreaCont.isEastOfDateArea(comp)) {
						ins.left += scaled.width - comp.getWidth() - findScrollPaneOrSelf(comp).getX();
					}
				}
			}

			Rectangle bounds = findScrollPaneOrSelf(comp).getBounds();

			// Translates to the pane's bounds plus its insets; the insets are undone first so the
			// border paints from the pane's corner, then the bounds.
			g3.translate(bounds.x + ins.left, bounds.y + ins.top);
			comp.printAll(g3);
			g3.translate(-ins.left, -ins.top);

			// Paint border of the scroll pane if present.
			if (border != null) {
				// The border is sized to the scaled host minus the host insets, not to the
				// component's own size.
				paintBorder(border, g3, comp, scaled.width - hostInsets.left - hostInsets.right,
						scaled.height - hostInsets.top - hostInsets.bottom);
			}

			g3.translate(-bounds.x, -bounds.y);
		}

		// Paint border of the host if present.
		paintBorder(host.getBorder(), g3, host, scaled.width, scaled.height);
	}

	/**
	 * Paints the border in with the correct offsets of the border type.
	 *
	 * @param border The border to paint
	 * @param g3     The context to use.
	 * @param host   The component to send to border.
	 * @param w      The width to paint.
	 * @param h      The height to paint.
	 */
	private static void paintBorder(Border border, Graphics2D g3, Component host, int w, int h)
	{
		if (border != null) {
			if (border instanceof LineBorder) {
				// A half-pixel shift puts LineBorder strokes on pixel centres so lines stay sharp;
				// it is undone after painting.
				g3.translate(0.5, 0.5);
			}
			border.paintBorder(host, g3, 0, 0, w, h);
			if (border instanceof LineBorder) {
				g3.translate(-0.5, -0.5);
			}
		}
	}

	/**
	 * Returns the <code>JScrollPane</code> in one of it's parents or the component is
	 * used if <code>comp</code> if not embedded in a scroll pane.
	 *
	 * @param comp The component to get the sizing for.
	 * @return The {@link javax.swing.JScrollPane} or {@code comp}.
	 */
	private static Component findScrollPaneOrSelf(Component comp)
	{
		// Returns the scroll pane only when comp is the view of its viewport.
		Container vp = comp.getParent();
		Container sp = vp instanceof JViewport && vp.getParent() instanceof JScrollPane ? vp.getParent() : null;
		return sp != null ? sp : comp;
	}
}
