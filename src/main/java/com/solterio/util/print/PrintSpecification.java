/*
 * Holds print layout settings (page counts, aspect ratio, placement rectangles, alignment, stretch
 * flag) and a list of PrintPainter objects, firing a ChangeEvent to registered listeners from
 * every setter and painter add or remove. invokePainters sorts the painters by layer and is called
 * once per pass, painting either the layers below 100 or those at 100 and above. All fields are
 * transient, so serialization goes through IOUtil: writeObject writes the bean as XML, readObject
 * reads it back, and readResolve returns the object IOUtil.getSerializedObject supplies for this
 * instance.
 */
package com.solterio.util.print;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintSpecification implements Serializable, Cloneable
{
	/**
	 * A null count means no fixed count; the setter stores only null or a positive value.
	 */
	private transient Integer pageCountX = null;
	private transient Integer pageCountY = null;
	private transient Double printableAspectRatio = null;
	private transient PlaceRect placeRectangle = null;
	private transient PlaceRect pagePlaceRectangle = null;
	private transient AtRefRangeNumber alignX = null;
	private transient AtRefRangeNumber alignY = null;
	/**
	 * Kept in insertion order until invokePainters sorts it in place.
	 */
	private transient List printPainters = new ArrayList(4);
	private transient boolean stretchToFit = false;

	/**
	 * clone gives the copy a fresh set, so listeners on the original hear nothing about changes to
	 * the copy.
	 */
	private transient ListenerSet changeListeners = new ListenerSet(ChangeListener.class);

	private static final long serialVersionUID = 1L;

	public boolean getStretchToFit()
	{
		return stretchToFit;
	}

	public void setStretchToFit(boolean stretchToFit)
	{
		this.stretchToFit = stretchToFit;
		fireChange();
	}

	public Integer getPageCountX()
	{
		return pageCountX;
	}

	public void setPageCountX(Integer pageCountX)
	{
		// Zero or negative values are ignored and the old count stays, but the change event still
		// fires; for example setPageCountX(0) after 3 leaves 3 and notifies listeners.
		if (pageCountX == null || pageCountX.intValue() > 0)
			this.pageCountX = pageCountX;
		fireChange();
	}

	public Integer getPageCountY()
	{
		return pageCountY;
	}

	public void setPageCountY(Integer pageCountY)
	{
		if (pageCountY == null || pageCountY.intValue() > 0)
			this.pageCountY = pageCountY;
		fireChange();
	}

	public Double getPrintableAspectRatio()
	{
		return printableAspectRatio;
	}

	public void setPrintableAspectRatio(Double printableAspectRatio)
	{
		this.printableAspectRatio = printableAspectRatio;
		fireChange();
	}

	public PlaceRect getPlaceRectangle()
	{
		return placeRectangle;
	}

	public void setPlaceRectangle(PlaceRect placeRectangle)
	{
		this.placeRectangle = placeRectangle;
		fireChange();
	}

	public PlaceRect getPagePlaceRectangle()
	{
		return pagePlaceRectangle;
	}

	public void setPagePlaceRectangle(PlaceRect pagePlaceRectangle)
	{
		this.pagePlaceRectangle = pagePlaceRectangle;
		fireChange();
	}

	public AtRefRangeNumber getAlignX()
	{
		return alignX;
	}

	public void setAlignX(AtRefRangeNumber alignX)
	{
		this.alignX = alignX;
		fireChange();
	}

	public AtRefRangeNumber getAlignY()
	{
		return alignY;
	}

	public void setAlignY(AtRefRangeNumber alignY)
	{
		this.alignY = alignY;
		fireChange();
	}

	public List getPrintPainters()
	{
		// Returns a copy, so editing it changes nothing here and fires no event; use
		// addPrintPainter or removePrintPainter instead.
		return printPainters != null ? new ArrayList(printPainters) : new ArrayList(0);
	}

	public void setPrintPainters(List printPainters)
	{
		// The list is copied so the caller's later edits don't reach this spec; null becomes an
		// empty list.
		this.printPainters = printPainters != null ? new ArrayList(printPainters) : new ArrayList(4);
		fireChange();
	}

	public void addPrintPainter(PrintPainter pp)
	{
		printPainters.add(pp);
		fireChange();
	}

	public boolean removePrintPainter(PrintPainter pp)
	{
		// Removal matches by equals, and the event fires even when nothing was removed.
		boolean did = printPainters.remove(pp);
		fireChange();
		return did;
	}

	public void invokePainters(Graphics2D g, PageFormat pageFormat, Rectangle2D printablePage, Point pXpY,
							   Dimension subPagesDim, boolean underCalendarLayer)
	{
		// Sorts the stored list in place by compareTo; the sort is stable, so painters with equal
		// layers keep their insertion order, and getPrintPainters returns the sorted order
		// afterwards.
		Collections.sort(printPainters);

		for (int i = 0; i < printPainters.size(); i++) {
			PrintPainter pp = (PrintPainter) printPainters.get(i);

			// Layer 100 splits the two passes: with underCalendarLayer true a painter at layer 50
			// paints, and with it false painters at 100 or the default 200 paint.
			if (underCalendarLayer ? pp.getLayerIndex() < 100 : pp.getLayerIndex() >= 100)
				pp.paint(g, pageFormat, printablePage, pXpY, subPagesDim);
		}
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final PrintSpecification that = (PrintSpecification) o;

		// stretchToFit and pagePlaceRectangle are not compared, so two specs differing only in
		// those are equal.
		return MigUtil.equals(alignX, that.alignX) &&
			   MigUtil.equals(alignY, that.alignY) &&
			   MigUtil.equals(pageCountX, that.pageCountX) &&
			   MigUtil.equals(pageCountY, that.pageCountY) &&
			   MigUtil.equals(placeRectangle, that.placeRectangle) &&
			   MigUtil.equals(printableAspectRatio, that.printableAspectRatio) &&
			   MigUtil.equals(printPainters, that.printPainters);
	}

	/**
	 * super.clone copies fields by reference, so the placement rectangles and alignment objects
	 * are shared with the original.
	 */
	public Object clone()
	{
		try {
			// The copy gets its own painter list and an empty listener set.
			PrintSpecification ps = (PrintSpecification) super.clone();
			ps.printPainters = printPainters != null ? new ArrayList(printPainters) : new ArrayList(4);
			ps.changeListeners = new ListenerSet(ChangeListener.class);
			return ps;
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}

	public void addChangeListener(ChangeListener listener)
	{
		addChangeListener(listener, false);
	}

	public void addChangeListener(ChangeListener listener, boolean weak)
	{
		changeListeners.add(listener, weak);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		changeListeners.remove(listener);
	}

	private void fireChange()
	{
		// A new event with this spec as source is sent for each change.
		changeListeners.fireEvent(new ChangeEvent(this));
	}

	// -------------------------------------------  Object Read / Write  -------------------------------------------

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only an instance of exactly this class writes XML; for a subclass this method writes
		// nothing.
		if (getClass() == PrintSpecification.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Hands the XML read from the stream to IOUtil, because the default stream holds none of
		// the transient fields; readResolve then supplies the resulting object.
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}
}
