/*
 * Lays out all children of a container as equal-sized cells that keep the aspect ratio of the
 * first child's preferred size, either in a fixed column grid or, with flowPages set, with a
 * column count it chooses to fill the area. Size queries and both layout paths use gridDimension
 * to turn a child count and column count into columns by rows, take the first child as the size
 * model and clamp the cell to its minimum and maximum size. Leftover space is split according to
 * the alignment values. Java serialization is routed through IOUtil as XML.
 */
package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class GridARLayout implements LayoutManager2, Serializable
{

	private int gapX;
	private int gapY;
	private int columns;
	/**
	 * Fraction of the unused space placed before the grid: 0 keeps it at the left or top, 0.5
	 * centres it, 1 pushes it to the right or bottom.
	 */
	private float alignmentX;
	private float alignmentY;
	/**
	 * When true, layoutContainer picks the column count and wraps rows by available width instead
	 * of using columns.
	 */
	private boolean flowPages = false;
	private static final long serialVersionUID = 1;

	public GridARLayout()
	{
		this(1, 0, 0);
	}

	public GridARLayout(int columns)
	{
		this(columns, 0, 0);
	}

	public GridARLayout(int columns, int gapX, int gapY)
	{
		this.columns = columns;
		this.gapX = gapX;
		this.gapY = gapY;
	}

	public int getColumns()
	{
		return columns;
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	public int getGapX()
	{
		return gapX;
	}

	public void setGapX(int gapX)
	{
		this.gapX = gapX;
	}

	public int getGapY()
	{
		return gapY;
	}

	public void setGapY(int gapY)
	{
		this.gapY = gapY;
	}

	/**
	 * Constraints and names are ignored; children are read from the container on every call, so
	 * the add and remove hooks keep no state.
	 */
	public void addLayoutComponent(Component comp, Object key)
	{
	}

	public void setLayoutAlignmentX(float alignment)
	{
		alignmentX = alignment;
	}

	public float getLayoutAlignmentX(Container target)
	{
		return alignmentX;
	}

	public void setLayoutAlignmentY(float alignment)
	{
		alignmentY = alignment;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return alignmentY;
	}

	public boolean getFlowPages()
	{
		return flowPages;
	}

	public void setFlowPages(boolean flowPages)
	{
		this.flowPages = flowPages;
	}

	public void invalidateLayout(Container target)
	{
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return computeLayoutSize(parent, 0);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return computeLayoutSize(parent, 1);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return computeLayoutSize(parent, 2);
	}

	/**
	 * type 0 uses the first child's minimum size, 1 its preferred and 2 its maximum. Example: 5
	 * children, 2 columns, preferred 40×30, gaps 4: grid 2×3, width 2*40 + 4 = 84, height 3*30 +
	 * 2*4 = 98, plus insets.
	 */
	private Dimension computeLayoutSize(Container parent, int type)
	{
		// The AWT tree lock keeps the child count and child sizes consistent while they are read.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int hInsets = insets.left + insets.right, vInsets = insets.top + insets.bottom;

			if (parent.getComponentCount() == 0) {
				return new Dimension(hInsets, vInsets);
			}

			Dimension size = gridDimension(parent, getColumns());
			Component comp0 = parent.getComponent(0);
			Dimension compSize = type == 1 ? comp0.getPreferredSize()
					: (type == 2 ? comp0.getMaximumSize() : comp0.getMinimumSize());

			return new Dimension(hInsets + size.width * compSize.width + (size.width - 1) * gapX,
					vInsets + size.height * compSize.height + (size.height - 1) * gapY);
		}
	}

	public void layoutContainer(Container parent)
	{
		if (parent.getComponentCount() == 0) {
			return;
		}

		if (getFlowPages()) {
			layoutContainerFlow(parent);
		} else {
			layoutContainerGrid(parent);
		}
	}

	public void layoutContainerGrid(Container parent)
	{
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int compCnt = parent.getComponentCount();

			Dimension size = gridDimension(parent, getColumns());
			Dimension sizeDiff = new Dimension((size.width - 1) * getGapX(), (size.height - 1) * getGapY());
			Dimension availSize = new Dimension(parent.getWidth() - insets.left - insets.right - sizeDiff.width,
					parent.getHeight() - insets.top - insets.bottom - sizeDiff.height);
			Dimension compSize = parent.getComponent(0).getPreferredSize();
			// Compares the free area's shape with the grid's shape in cells. Example: area
			// 300×100, 3×1 cells of 40×30: 3 > 4 is false, so width limits: 300/3 = 100 wide,
			// 100/1.333 = 75 high.
			float availRatio = (float) availSize.width / availSize.height;
			float compRatio = (float) compSize.width / compSize.height;

			if (availRatio > (compRatio * size.width) / size.height) {
				compSize.height = availSize.height / size.height;
				compSize.width = (int) (compSize.height * compRatio);
			} else {
				compSize.width = availSize.width / size.width;
				compSize.height = (int) (compSize.width / compRatio);
			}

			// Clamping precedes the offsets so alignment works on the final cell size.
			clampSize(parent, compSize);

			// Unused space times alignment; it goes negative when clamping to the minimum makes
			// the grid larger than the area.
			int xOffset = Math.round((parent.getWidth() - insets.left - insets.right - sizeDiff.width
					- (compSize.width * size.width)) * getLayoutAlignmentX(parent));
			int yOffset = Math.round((parent.getHeight() - insets.top - insets.bottom - sizeDiff.height
					- (compSize.height * size.height)) * getLayoutAlignmentY(parent));

			int xPos = insets.left + xOffset;
			int yPos = insets.top + yOffset;

			for (int i = 0; i < compCnt; i++) {
				parent.getComponent(i).setBounds(xPos, yPos, compSize.width, compSize.height);
				xPos += compSize.width + getGapX();

				// Starts a new row after every size.width cells.
				if (((i + 1) % size.width) == 0) {
					yPos += compSize.height + getGapY();
					xPos = insets.left + xOffset;
				}
			}
		}
	}

	public void layoutContainerFlow(Container parent)
	{
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int compCnt = parent.getComponentCount();

			Dimension availSize = new Dimension(parent.getWidth() - insets.left - insets.right,
					parent.getHeight() - insets.top - insets.bottom);
			Dimension compSize = parent.getComponent(0).getPreferredSize();
			float availRatio = (float) availSize.width / availSize.height;
			float compRatio = (float) compSize.width / compSize.height;

			Dimension gridSize = null;
			Dimension gapSize = null;

			// Tries 1, 2, ... columns and stops at the first grid whose shape is wider than the
			// free area minus gaps, letting width limit the cell; if none is, all children go in
			// one row limited by height. Example: 4 square children, 200×200, no gaps: 1×4 and 2×2
			// fail, 3×2 gives ratio 1.5 > 1, cells 66×66.
			for (int i = 1; i <= compCnt; i++) {
				gridSize = gridDimension(parent, i);
				gapSize = new Dimension((gridSize.width - 1) * getGapX(), (gridSize.height - 1) * getGapY());

				if (((compRatio * gridSize.width) / gridSize.height) > (float) (availSize.width - gapSize.width) / (availSize.height - gapSize.height)) {
					compSize.width = (availSize.width - gapSize.width) / gridSize.width;
					compSize.height = (int) (compSize.width / compRatio);
					break;
				} else if (i == compCnt) {
					compSize.height = (availSize.height - gapSize.height) / gridSize.height;
					compSize.width = (int) (compSize.height * compRatio);
					break;
				}
			}

			clampSize(parent, compSize);

			int xOffset = Math.round((parent.getWidth() - insets.left - insets.right - gapSize.width
					- (compSize.width * gridSize.width)) * getLayoutAlignmentX(parent));
			int yOffset = Math.round((parent.getHeight() - insets.top - insets.bottom - gapSize.height
					- (compSize.height * gridSize.height)) * getLayoutAlignmentY(parent));

			int xPos = insets.left + xOffset;
			int yPos = insets.top + yOffset;

			for (int i = 0; i < compCnt; i++) {
				parent.getComponent(i).setBounds(xPos, yPos, compSize.width, compSize.height);
				xPos += compSize.width + getGapX();

				// Wraps when the next cell would cross the right inset, so the row length follows
				// the cell width and offset actually used.
				if (xPos + compSize.width > parent.getWidth() - insets.right) {
					yPos += compSize.height + getGapY();
					xPos = insets.left + xOffset;
				}
			}
		}
	}

	/**
	 * Uses the first child's limits; a size below the minimum in either dimension is replaced by
	 * the whole minimum size, so the aspect ratio is not kept, and the maximum check runs second.
	 */
	private void clampSize(Container parent, Dimension dim)
	{
		Component firstComp = parent.getComponent(0);
		Dimension minSize = firstComp.getMinimumSize();

		if (minSize != null) {
			if (dim.width < minSize.width || dim.height < minSize.height) {
				dim.setSize(minSize);
			}
		}

		Dimension maxSize = firstComp.getMaximumSize();

		if (maxSize != null) {
			if (dim.width > maxSize.width || dim.height > maxSize.height) {
				dim.setSize(maxSize);
			}
		}
	}

	/**
	 * Columns are capped at the child count and rows rounded up: 7 children in 3 columns give 3×3,
	 * 2 children in 3 columns give 2×1.
	 */
	private static Dimension gridDimension(Container parent, int columns)
	{
		int compCnt = parent.getComponentCount();
		return new Dimension(compCnt < columns ? compCnt : columns, (int) Math.ceil(compCnt / (double) columns));
	}

	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		GridARLayout that = (GridARLayout) obj;
		return (columns == that.columns && gapX == that.gapX && gapY == that.gapY);
	}

	/**
	 * A constant hash is consistent with equals whatever the field values.
	 */
	public int hashCode()
	{
		return 0;
	}

	public String toString()
	{
		return getClass().getName() + "[hgap=" + gapX + ",vgap=" + gapY + ",cols=" + columns + "]";
	}

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	/**
	 * The check is on the exact class, so subclasses skip this XML write.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (this.getClass() == GridARLayout.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	/**
	 * The XML read here is applied to this instance through IOUtil; readResolve then lets IOUtil
	 * supply the object actually handed back to the caller.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
