/*
 * Builds one panel per printed page of a weakly held DateAreaContainer and lays the panels out
 * with a GridARLayout. Each panel paints its page by calling the container's print method, scaled
 * to the panel's size. The panel array is a lazy cache: setters that change the page count drop it
 * through recreatePreviewPanels, and doLayout and getPreferredSize rebuild it when it is missing
 * or when the active print specification no longer equals the last cloned snapshot. Setters that
 * only affect size call refreshPreviewPanels, which resizes every panel from the paper width,
 * screen dpi and zoom factors before revalidating.
 */
package com.solterio.beans;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.GridARLayout;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.print.PrintSpecification;
import com.solterio.util.print.PrintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a print preview of a <code>DateAreaContainer</code> as a grid of page panels.
 */
public final class PrintPreviewBean extends PaintPanelBean {

    /**
     * Multipliers on the paper width in screen pixels, giving each page panel its minimum,
     * preferred and maximum width.
     */
    private double zoomMinimum = 0.1;
    private double zoomPreferred = 0.2;
    private double zoomMaximum = 100;
    /**
     * Converts paper points, at 72 per inch, into screen pixels.
     */
    private double screenDpi = 96;

    private PageFormat pageFormat = new PageFormat();

    private Border previewPanelsBorder = new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY);

    /**
     * Held weakly so the preview does not keep the container alive. Once the container is
     * collected the getter returns null and the placeholder message is painted.
     */
    private WeakReference dateAreaContainerRef = null;

    private PrintSpecification printSpecification = null;

    private Paint paperPaint = Color.WHITE;

    /**
     * Null means the panels must be rebuilt at the next refresh.
     */
    private transient PreviewPanel[] previewPanels = null;
    /**
     * A clone of the active spec taken at each refresh, compared with the current spec to detect
     * changes.
     */
    private transient PrintSpecification lastPrintSpecification = null;

    /**
     * Registered only on the bean's own specification. Any change there drops the page panels.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            recreatePreviewPanels();
        }
    };

    private static final Font messageFont = new Font("Arial", Font.BOLD, 36);

    /**
     * Creates a PrintPreviewBean.
     */
    public PrintPreviewBean() {
        setLayout(new GridARLayout(1, 7, 7));
        setBorder(new EmptyBorder(7, 7, 7, 7));
        setBackgroundPaint(Color.WHITE);

        MigUtil.checkComponentVersion(600);
    }

    /**
     * Change the layout for the PrintPreviewBean. Only a GridARLayout is accepted since it is used internally.
     * @param newLayout
     */
    public void setLayout(LayoutManager newLayout) {
        // Any other layout manager is ignored silently, which keeps the GridARLayout casts
        // elsewhere in the class valid.
        if (newLayout instanceof GridARLayout)
            super.setLayout(newLayout);
    }

    public Dimension getPreferredSize() {
        // Makes sure panels exist and are sized before the layout measures them. A result of 10
        // pixels or less in either direction is replaced by 100 by 100.
        refreshPreviewPanels();
        Dimension s = super.getPreferredSize();
        if (s.width <= 10 || s.height <= 10)
            return new Dimension(100,100);

        return s;
    }

    public void doLayout() {
        // Rebuilds or resizes the panels before they are positioned.
        refreshPreviewPanels();
        super.doLayout();
    }

    public DateAreaContainer getDateAreaContainer() {
        return dateAreaContainerRef != null ? ((DateAreaContainer) dateAreaContainerRef.get()) : null;
    }

    /**
     * The <code>DateAreaContainer</code> to preview. It is only weakly referenced.
     */
    public void setDateAreaContainer(DateAreaContainer newDateAreaContainer) {
        // Replaces the reference even when given null, in which case the placeholder page is
        // shown.
        dateAreaContainerRef = new WeakReference(newDateAreaContainer);
        recreatePreviewPanels();
    }

    /**
     * Paint to use for the paper drawing. May be Color or Paint object
     * <br><br> Defaults value=java.awt.Color[r=255,g=255,b=255]
     */
    public Paint getPaperPaint() {
        return paperPaint;
    }

    /**
     * Paint to use for the paper drawing. May be Color or Paint object.
     */
    public void setPaperPaint(Paint paperPaint) {
        this.paperPaint = (paperPaint != null ? paperPaint : Color.WHITE);
        repaint();
    }

    public PrintSpecification getPrintSpecification() {
        return printSpecification;
    }

    /**
     * The print specification to use. If <code>null</code> the one of the <code>DateAreaContainer</code> is used.
     */
    public void setPrintSpecification(PrintSpecification printSpecification) {
        // Moves the change listener from the old specification to the new one, so only the current
        // specification triggers rebuilds.
        if (this.printSpecification != null)
            this.printSpecification.removeChangeListener(changeListener);

        this.printSpecification = printSpecification;
        if (this.printSpecification != null)
            this.printSpecification.addChangeListener(changeListener);

        recreatePreviewPanels();
    }

    /**
     * The bean's own specification takes precedence. Otherwise the container's is used, or null
     * when no container is set.
     */
    private PrintSpecification getActivePrintSpecification() {
        if (printSpecification != null)
            return printSpecification;

        DateAreaContainer dac = getDateAreaContainer();
        return (dac != null ? dac.getPrintSpecification() : null);
    }

    public double getZoomMinimum() {
        return zoomMinimum;
    }

    /**
     * Minimum zoom
     * <br><br> Defaults value=0.10
     */
    public void setZoomMinimum(double zoomMinimum) {
        // The zoom, dpi, alignment, gap and border setters leave the page count unchanged, so they
        // only resize the panels through refreshPreviewPanels and then revalidate.
        this.zoomMinimum = zoomMinimum;
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public double getZoomPreferred() {
        return zoomPreferred;
    }

    /**
     * Preferred zoom
     * <br><br> Defaults value=0.2
     */
    public void setZoomPreferred(double zoomPreferred) {
        this.zoomPreferred = zoomPreferred;
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public double getZoomMaximum() {
        return zoomMaximum;
    }

    /**
     * Maximum zoom
     * <br><br> Defaults value=100.0
     */
    public void setZoomMaximum(double zoomMaximum) {
        this.zoomMaximum = zoomMaximum;
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public double getScreenDpi() {
        return screenDpi;
    }

    /**
     * Screen dpi (dots per inch). Used to calculate on screen page size.
     * <br><br> Defaults value=96.0
     */
    public void setScreenDpi(double screenDpi) {
        this.screenDpi = screenDpi;
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public boolean getFlowPages() {
        return ((GridARLayout) getLayout()).getFlowPages();
    }

    /**
     * If the preview pages should flow in the layout.
     */
    public void setFlowPages(boolean flowPages) {
        // Changing page flow changes the grid, so the panels are rebuilt, but only when the value
        // actually changes.
        if (getFlowPages() != flowPages) {
            ((GridARLayout) getLayout()).setFlowPages(flowPages);
            recreatePreviewPanels();
        }

    }

    /**
     * X alignment of the group of preview panels.
     */
    public void setLayoutAlignmentX(float layoutAlignmentX) {
        ((GridARLayout) getLayout()).setLayoutAlignmentX(layoutAlignmentX);
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public float getLayoutAlignmentX() {
        return ((GridARLayout) getLayout()).getLayoutAlignmentX(this);
    }

    /**
     * Y alignment of the group of preview panels.
     */
    public void setLayoutAlignmentY(float layoutAlignmentY) {
        ((GridARLayout) getLayout()).setLayoutAlignmentY(layoutAlignmentY);
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public float getLayoutAlignmentY() {
        return ((GridARLayout) getLayout()).getLayoutAlignmentY(this);
    }

    public Border getPreviewPanelsBorder() {
        return previewPanelsBorder;
    }

    /**
     * Border for the Previews Panels
     * <br><br> Defaults value=javax.swing.border.MatteBorder[top=1,left=1,bottom=1,right=1,matteColor=java.awt.Color[r=192,g=192,b=192]]
     */
    public void setPreviewPanelsBorder(Border previewPanelsBorder) {
        this.previewPanelsBorder = previewPanelsBorder;
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        // Null restores a default PageFormat. Page count and aspect depend on the format, so the
        // panels are rebuilt.
        this.pageFormat = (pageFormat != null ? pageFormat : new PageFormat());
        recreatePreviewPanels();
    }

    public int getPageGapY() {
        return ((GridARLayout) getLayout()).getGapY();
    }

    /**
     * The vertical gap between the pages.
     */
    public void setPageGapY(int pageGapY) {
        ((GridARLayout) getLayout()).setGapY(pageGapY);
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    public int getPageGapX() {
        return ((GridARLayout) getLayout()).getGapX();
    }

    /**
     * The horizontal gap between the pages.
     */
    public void setPageGapX(int pageGapX) {
        ((GridARLayout) getLayout()).setGapX(pageGapX);
        refreshPreviewPanels();
        revalidate();
        repaint();
    }

    /**
     * Only drops the cache. The rebuild happens lazily in the next doLayout or getPreferredSize
     * that revalidate leads to.
     */
    public void recreatePreviewPanels() {
        previewPanels = null;
        revalidate();
        repaint();
    }

    private void refreshPreviewPanels() {
        PrintSpecification curPS = getActivePrintSpecification();
        // Rebuilds when no panels exist or when the active specification differs from the snapshot
        // taken at the previous refresh.
        if (previewPanels == null || !MigUtil.equals(curPS, lastPrintSpecification)) {
            createPreviewPanels();
        }

        // Stores a clone rather than the object itself, so that later changes made in place can
        // show up as inequality at the next refresh.
        lastPrintSpecification = (curPS != null ? (PrintSpecification) curPS.clone() : null);

        // Sizes are recomputed on every refresh, because zoom or dpi may have changed without a
        // rebuild.
        updatePreviewPanelSizes();
    }

    private void createPreviewPanels() {
        DateAreaContainer dac = getDateAreaContainer();

        // Without a container, a single placeholder page is created.
        Dimension pageSize = new Dimension(1, 1);
        if (dac != null) {

            Dimension s = dac.getPrintablePreferredSize();
            // A container that is not on screen and has no size is given its printable preferred
            // size before its page bounds are requested.
            if (!dac.isShowing() && (dac.getWidth() <= 0 || dac.getHeight() <= 0))
                dac.setSize(s);

            PrintSpecification printSpec = getActivePrintSpecification();

            // The content aspect is width over height, or 1 when either is zero. An explicit
            // printable aspect ratio in the specification overrides it.
            double contentAspect = (s.width != 0 && s.height != 0 ? s.width / (double) s.height : 1);
            Rectangle2D printableBounds = dac.getPrintablePageBounds(getPageFormat(), printSpec);
            double pageAspect = printableBounds.getWidth() / printableBounds.getHeight();

            if (printSpec.getPrintableAspectRatio() != null)
                contentAspect = printSpec.getPrintableAspectRatio().doubleValue();

            // The width of the result is the column count for the grid layout, and width times
            // height sets the number of panels.
            pageSize = PrintUtil.getPageCount(printSpec.getPageCountX(), printSpec.getPageCountY(), contentAspect, pageAspect);
            ((GridARLayout) getLayout()).setColumns(pageSize.width);
        }

        // Old panels are removed first, so the container holds only the new set.
        removeAll();
        previewPanels = new PreviewPanel[pageSize.width * pageSize.height];
        for (int i = 0; i < previewPanels.length; i++) {
            previewPanels[i] = new PreviewPanel(i);
            previewPanels[i].setBorder(getPreviewPanelsBorder());
            add(previewPanels[i]);
        }
    }

    private void updatePreviewPanelSizes() {
        if (previewPanels != null) {
            for (int i = 0; i < previewPanels.length; i++) {
                PreviewPanel previewPanel = previewPanels[i];
                updatePreviewPanelSize(previewPanel);
            }
        }
    }

    private void updatePreviewPanelSize(PreviewPanel previewPanel) {
        // Paper width is in points, at 72 per inch. Example: a 612-point paper at 96 dpi is 816
        // pixels wide, so the default zooms give widths of 82, 163 and 81600.
        double pageWidthPixels = getPageFormat().getPaper().getWidth() * getScreenDpi() / 72;

        previewPanel.setMinimumWidth((int) Math.round(pageWidthPixels * getZoomMinimum()));
        previewPanel.setPreferredWidth((int) Math.round(pageWidthPixels * getZoomPreferred()));
        previewPanel.setMaximumWidth((int) Math.round(pageWidthPixels * getZoomMaximum()));
    }


    /**
     * One page of the preview. pageIndex selects the page passed to the container's print method,
     * and the three widths set by the outer bean drive its sizes.
     */
    private class PreviewPanel extends JPanel {
        private final int pageIndex;

        private int minimumWidth = 0;
        private int preferredWidth = 100;
        private int maximumWidth = Integer.MAX_VALUE;

        public PreviewPanel(int pageIndex) {
            super();
            this.pageIndex = pageIndex;
        }

        protected void paintComponent(Graphics graphics) {
            // Paints on a copy of the graphics so that the scale applied below does not leak to
            // the caller. The copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) graphics.create();

            PageFormat pageFormat = getPageFormat();

            g2.setPaint(getPaperPaint());
            g2.fillRect(0, 0, getWidth(), getHeight());
            // Scales page-format points to the panel's pixels so the container prints in page
            // coordinates.
            g2.scale(getWidth() / pageFormat.getWidth(), getHeight() / pageFormat.getHeight());
            DateAreaContainer dac = getDateAreaContainer();
            if (dac != null) {
                try {
                    // Print failures are only written to standard error, and the paper fill stays
                    // visible.
                    dac.print(g2, pageFormat, pageIndex, getActivePrintSpecification());
                } catch (PrinterException e) {
                    e.printStackTrace();
                }

            } else {

                g2.setColor(Color.GRAY);
                // The message is drawn inside the page's imageable area, in the scaled
                // coordinates.
                Rectangle bounds = GfxUtil.getRoundedRect(new Rectangle2D.Double(pageFormat.getImageableX(),
                        pageFormat.getImageableY(), pageFormat.getImageableWidth(), pageFormat.getImageableHeight()), true);

                g2.setFont(messageFont);
                GfxUtil.drawStringInRect(g2, "No DateAreaContainer Set!", bounds, AtFraction.CENTER, AtFraction.CENTER, 0, true, 9);

            }

            g2.dispose();
        }

        private void setMinimumWidth(int minimumWidth) {
            this.minimumWidth = minimumWidth;
        }

        private void setPreferredWidth(int preferredWidth) {
            this.preferredWidth = preferredWidth;
        }

        private void setMaximumWidth(int maximumWidth) {
            this.maximumWidth = maximumWidth;
        }

        public Dimension getMinimumSize() {
            return getSizeForWidth(minimumWidth);
        }

        public Dimension getPreferredSize() {
            return getSizeForWidth(preferredWidth);
        }

        public Dimension getMaximumSize() {
            return getSizeForWidth(maximumWidth);
        }

        /**
         * Height follows the page format's aspect ratio. Example: for a 612 by 792 page and a
         * width of 163, the height is 163 / (612/792) ≈ 210.9, rounded to 211.
         */
        private Dimension getSizeForWidth(int width) {
            PageFormat pageFormat = getPageFormat();
            double aspectRatio = pageFormat.getWidth() / pageFormat.getHeight();
            return new Dimension(width, (int) Math.round(width / aspectRatio));
        }
    }
}
