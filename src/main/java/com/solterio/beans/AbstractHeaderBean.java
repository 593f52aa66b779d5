/*
 * Abstract base for header beans that hold shared header settings (corner expansion, edge,
 * background paint, visibility) and the DateAreaBean they attach to. A setter acts only when the
 * value differs. It stores the new value, calls the subclass's recreateHeader so the header is
 * rebuilt from current settings, then fires a property change with the old and new values.
 * Subclasses decide what rebuilding means, and they can use revalidateRepaintContainer to have the
 * container lay out and paint again.
 */
package com.solterio.beans;

import java.awt.Paint;

public abstract class AbstractHeaderBean extends AbstractBean {

    // --------------------------------------------------------
    //  Members
    // --------------------------------------------------------

    private transient int expandToCorner = 0;

    protected transient Paint bgPaint = null;

    private transient int edge = 1;

    private transient boolean visible = true;

    private transient DateAreaBean container = null;

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------
    //  Constructors
    // --------------------------------------------------------

    protected AbstractHeaderBean() {
    }

    // --------------------------------------------------------
    //  Property accesssors
    // --------------------------------------------------------

    public DateAreaBean getContainer() {
        return container;
    }

    public void revalidateRepaintContainer() {
        // With no container attached this does nothing.
        if (container != null) {
            container.revalidate();
            container.repaint();
        }
    }

    /**
     * Returns true only when the container actually changed, so subclasses can attach or detach
     * their own listeners just when a switch happened.
     */
    public boolean setDateAreaContainer(DateAreaBean newContainer) {
        if (container != newContainer) {
            DateAreaBean oldContainer = container;
            container = newContainer;

            recreateHeader();
            firePropertyChange("dateAreaContainer", oldContainer, newContainer);
            return true;
        }
        return false ;
    }

    protected abstract void recreateHeader();

    public int getExpandToCorner() {
        return expandToCorner;
    }

    public void setExpandToCorner(int expandToCorner) {
        if (this.expandToCorner != expandToCorner) {
            int oldExpandToCorner = this.expandToCorner;
            this.expandToCorner = expandToCorner;
            recreateHeader();
            firePropertyChange("expandToCorner", oldExpandToCorner, expandToCorner);
        }
    }

    public int getEdge() {
        return edge;
    }

    public void setEdge(int edge) {
        if (this.edge != edge) {
            int oldEdge = this.edge;
            this.edge = edge;
            recreateHeader();
            firePropertyChange("edge", oldEdge, edge);
        }
    }

    public Paint getBackgroundPaint() {
        return bgPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint) {
        if (bgPaint != backgroundPaint) {
            Paint oldBgPaint = bgPaint;
            bgPaint = backgroundPaint;
            recreateHeader();
            firePropertyChange("backgroundPaint", oldBgPaint, backgroundPaint);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            Boolean oldVisible = this.visible;
            this.visible = visible;
            recreateHeader();
            firePropertyChange("visible", oldVisible, Boolean.valueOf(visible));
        }
    }
}
