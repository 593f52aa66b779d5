/*
 * Keeps the shared settings of a header attached to a DateAreaBean: corner expansion, edge,
 * background paint, visibility and the owning container. Each setter skips an unchanged value,
 * stores the new one, calls the subclass's recreateHeader, and then fires a property change, so
 * listeners see the header already rebuilt.
 */
package com.solterio.beans;

import javax.swing.SwingConstants;
import java.awt.Paint;

public abstract class AbstractHeaderBean extends AbstractBean
{
	private transient int expandToCorner = 0;
	protected transient Paint bgPaint = null;
	/**
	 * Any int is accepted, because setEdge does not check it against the SwingConstants edge
	 * values.
	 */
	private transient int edge = SwingConstants.TOP;
	private transient boolean visible = true;
	private transient DateAreaBean container = null;
	private static final long serialVersionUID = 1L;


	protected AbstractHeaderBean()
	{
	}

	public DateAreaBean getContainer()
	{
		return container;
	}

	public void revalidateRepaintContainer()
	{
		if(container != null)
		{
			container.revalidate();
			container.repaint();
		}
	}

	/**
	 * Returns true only when a different container is set. Passing the current one, null included,
	 * changes nothing and fires no event.
	 */
	public boolean setDateAreaContainer(DateAreaBean dateAreaBean)
	{
		if(container != dateAreaBean)
		{
			DateAreaBean oldVal = container;
			container = dateAreaBean;
			recreateHeader();
			firePropertyChange("dateAreaContainer", oldVal, dateAreaBean);
			return true;
		}
		return false;
	}

	protected abstract void recreateHeader();

	public int getExpandToCorner()
	{
		return expandToCorner;
	}

	public void setExpandToCorner(int expandToCorner)
	{
		if(this.expandToCorner != expandToCorner)
		{
			int oldVal = this.expandToCorner;
			this.expandToCorner = expandToCorner;
			recreateHeader();

			firePropertyChange("expandToCorner", oldVal, expandToCorner);
		}
	}

	public int getEdge()
	{
		return edge;
	}

	public void setEdge(int edge)
	{
		if(this.edge != edge)
		{
			int oldVal = this.edge;
			this.edge = edge;
			recreateHeader();

			firePropertyChange("edge", oldVal, edge);
		}
	}

	public Paint getBackgroundPaint()
	{
		return bgPaint;
	}

	public void setBackgroundPaint(Paint bgPaint)
	{
		// Paints are compared by identity, so a distinct but equal Paint still rebuilds the header
		// and fires an event.
		if(this.bgPaint != bgPaint)
		{
			Paint oldVal = this.bgPaint;
			this.bgPaint = bgPaint;
			recreateHeader();

			firePropertyChange("backgroundPaint", oldVal, bgPaint);
		}
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		if(this.visible != visible)
		{
			// The value is boxed so that the Object overload of firePropertyChange carries both
			// the old and the new value.
			Boolean oldVal = this.visible;
			this.visible = visible;
			recreateHeader();

			firePropertyChange("visible", oldVal, Boolean.valueOf(visible));
		}
	}
}
