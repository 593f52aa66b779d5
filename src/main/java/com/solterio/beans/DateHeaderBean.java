package com.solterio.beans;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.HeaderAShapeGridDecorator;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.Header;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Bean wrapper class for DateGridHeader.
 */
public class DateHeaderBean extends AbstractHeaderBean {

	/**
	 * Built lazily by getHeader and discarded by recreateHeader, so it stays null until a
	 * container is present and the bean is visible.
	 */
	private transient Header header = null; // See getHeader.

	private transient boolean mouseEffectsEnabled = false;
	private transient Color gridColor = null;
	private transient int rowGap = 1;
	private transient Boolean useStartDateTime = null;
	private transient Border innerBorder = null;
	private transient Border outerBorder = null;
	private transient int labelRotation = 1;
	private transient String labelRotationRows = null;
	private transient int textAntiAlias = 9;
	private transient String textAntiAliasRows = null;
    /**
     * Never null or empty once setHeaderRows has run, because that setter substitutes the single
     * default row.
     */
    private transient CellDecorationRow[] headerRows = defaultHeaderRows();
    /**
     * Kept non-transient and never null; setGridLineExceptions replaces null with an empty array.
     */
    private GridLineException[] gridLineExceptions = new GridLineException[0];

	/**
	 * Holds listeners independently of the header so they can be re-attached every time the header
	 * is rebuilt.
	 */
	private final transient ListenerSet dateChangeListeners = new ListenerSet( DateChangeListener.class );


	/**
	 * One day-of-month row ("dd") with a fixed height of 19 and the look and feel's label font.
	 */
	private static CellDecorationRow[] defaultHeaderRows()
	{
        return new CellDecorationRow[] {new CellDecorationRow(44, new DateFormatList("dd"), new AtFixed(19f), UIManager.getFont("Label.font"))};
    }

	/**
	 * Builds the header on first call and caches it. Returns null while there is no container or
	 * the bean is hidden; a later call retries.
	 */
	public Header getHeader()
	{
		DateAreaContainer container = getContainer();
		if (header == null && container != null && isVisible()) {

			// Null entries in headerRows are dropped, so row indexes in the rotation and anti
			// alias row lists refer to positions after that filtering.
			ArrayList<CellDecorationRow> headerRowList = new ArrayList<CellDecorationRow>(4);
			for (int i = 0; i < headerRows.length; i++) {
				if (headerRows[i] != null)
					headerRowList.add(headerRows[i]);
			}
			// This local shadows the field; every array below is sized from the filtered count.
			CellDecorationRow[] headerRows = headerRowList.toArray(new CellDecorationRow[headerRowList.size()]);

			int[] mergeFlags = new int[headerRows.length];
			for (int i = 0; i < headerRows.length; i++)
				mergeFlags[i] = headerRows[i].getMergeBoundaryType();

            AtRefNumber[] rowHeights = new AtRefNumber[headerRows.length];
            for (int i = 0; i < rowHeights.length; i++)
                rowHeights[i] = headerRows[i].getSize();


            // Row lists are comma separated indexes such as "0,4,5". A null list yields every row
            // getting the value, while rows not listed stay 0.
            int[] rotRows = MigUtil.toIntArray(getLabelRotationRows(), ',');
            int[] rotRowFlags = fillRowValues(rotRows, getLabelRotation(), new int[headerRows.length]);

			int[] antiAliasFlags = MigUtil.toIntArray(getTextAntiAliasRows(), ',');
			antiAliasFlags = fillRowValues(antiAliasFlags, getTextAntiAlias(), new int[headerRows.length]);

            // Create the main header
			DateGridHeader header = new DateGridHeader(container.getDateArea(), 1,
                    getGridColor(), mergeFlags, rowHeights, getEdge());

            // The first provider gets the grid line exceptions; the second uses getRowGap for the
            // spacing between rows.
            header.setGridLineSpecification(new GridLineSpecification(new DefaultGridLineProvider(1, 1, 1, 1,
                    getGridColor(), getGridColor(), gridLineExceptions), new DefaultGridLineProvider(0, getRowGap(), 0, getGridColor())));
			header.setUseStartDate(useStartDateTime);

            // Decorators for the labels and the grid lines
			HeaderDecorationSpec headerSpec = new HeaderDecorationSpec(headerRows, rotRowFlags, antiAliasFlags);
			// Decorators carry ordering values, 100 for labels and 150 for grid lines.
			header.addDecorator(new HeaderAShapeGridDecorator(header, 100, headerSpec, container.getLocale()));
			header.addDecorator(new GridLineDecorator(header, 150));

			header.setBackgroundPaint(getBackgroundPaint());
			header.setBorder(getInnerBorder());
			header.setMouseOverEffectsEnabled(mouseEffectsEnabled);
			header.getScrollPane().setBorder(getOuterBorder());
			// Re-attaches listeners that were added before the header existed, keeping each one's
			// weak or strong mode.
			for (int i = 0; i < dateChangeListeners.size(); i++) {
				header.addDateChangeListener((DateChangeListener) dateChangeListeners.getListener(i),
						dateChangeListeners.isWeakReference(i));
			}

			// Cached only after being fully configured, so a half-built header is never stored.
			this.header = header;
		}
		return this.header;
	}

	/** Creates a int[] with <code>flags</code> position rows that exist in <code>rows</code>
	 * and value <code>defFlags</code> or <code>0</code>.
	 * @param rows Which rows should receive the value.
	 * @param flag The flag value for the rows in <code>rows</code>.
	 * @param defFlags The default value for the rows not in <code>rows</code>.
	 * @return Never <b>null</b>. The filled int[]. Same size as <code>defFlags</code>.
	 */
	private int[] fillRowValues(int[] rows, int flag, int[] defFlags)
	{
		for (int i = 0; i < defFlags.length; i++) {
			if (rows != null) {
				for (int r = 0; r < rows.length; r++) {
					if (rows[r] == i) {
						defFlags[i] = flag;
						break;
					}
				}
			} else {
				defFlags[i] = flag;
			}
		}
		return defFlags;
	}

	@Override
	protected void recreateHeader()
	{
		// Listeners are detached from the old header; the bean's own set keeps them, so the next
		// getHeader call attaches them to the new header.
		if (header instanceof DateGridHeader) {
			for (int i = 0; i < dateChangeListeners.size(); i++) {
				((DateGridHeader) header).removeDateChangeListener((DateChangeListener) dateChangeListeners.getListener(i));
			}
		}

		if (header != null)
			header.dispose();
		// Nulling the cache makes the next getHeader call build a fresh header with the current
		// property values.
		header = null;
		revalidateRepaintContainer();
	}

    public GridLineException[] getGridLineExceptions()
    {
        return gridLineExceptions;
    }

    /**
     * Unlike most setters this always rebuilds and fires, even when the value is unchanged.
     */
    public void setGridLineExceptions(GridLineException[] ex)
    {
        GridLineException[] oldVal = getGridLineExceptions();
        this.gridLineExceptions = ex != null ? ex : new GridLineException[0];
        recreateHeader();
        firePropertyChange("gridLineExceptions", oldVal, gridLineExceptions);
    }

    /**
	 * Returns the rotation of the header lable.
	 */
	public int getLabelRotation() {
		return labelRotation;
	}

	/**
	 * Sets rotation of the head labels. Bean pattern property.
	 * Values must be:
	 * <ul>
	 * <li>ROT_0</li>
	 * <li>ROT_90</li>
	 * <li>ROT_180</li>
	 * <li>ROT_270</li>
	 * </ul>
	 * @param rotation The new rotation. Defaults to 1.
	 */
	public void setLabelRotation(int rotation)
	{
		if (labelRotation != rotation) {
			int oldVal = labelRotation;
			labelRotation = rotation;
			recreateHeader();
			firePropertyChange("labelRotation", oldVal, labelRotation);
		}
	}

	/**
	 * @return the rows that should use vertical label rotation. Defaults to null.
	 */
	public String getLabelRotationRows() {
		return labelRotationRows;
	}

	/**
	 * The rows that the labelRotation should be applied to. If null (default)
	 * the value will be applied to all rows.
	 * @param labelRotationRows A comma separated list with row indexes (starts with 0). Example: "0,4,5".
	 */
	public void setLabelRotationRows(String labelRotationRows)
	{
		if (!MigUtil.equals(this.labelRotationRows, labelRotationRows)) {
			String oldVal = this.labelRotationRows;
			this.labelRotationRows = labelRotationRows;
			recreateHeader();
			firePropertyChange("labelRotationRows", oldVal, this.labelRotationRows);
		}
	}

	/**
	 * @return The type of anti alias text rendering.
	 */
	public int getTextAntiAlias() {
		return textAntiAlias;
	}

	/**
	 * The type of anti alias text rendering.
	 * @param antiAlias The rendering hint.
	 */
	public void setTextAntiAlias(int antiAlias)
	{
		if (textAntiAlias != antiAlias) {
			int oldVal = textAntiAlias;
			textAntiAlias = antiAlias;
			recreateHeader();
			firePropertyChange("textAntiAlias", oldVal, textAntiAlias);
		}
	}

	/**
	 * @return the rows that should use anti alias text. Defaults to null.
	 */
	public String getTextAntiAliasRows() {
		return textAntiAliasRows;
	}

	/**
	 * The rows that the anti alias should be applied to. If null (default)
	 * the value will be applied to all rows.
	 * @param textAntiAliasRows A comma separated list with row indexes (starts with 0). Example: "0,4,5".
	 */
	public void setTextAntiAliasRows(String textAntiAliasRows)
	{
		if (!MigUtil.equals(this.textAntiAliasRows, textAntiAliasRows)) {
			String oldVal = this.textAntiAliasRows;
			this.textAntiAliasRows = textAntiAliasRows;
			recreateHeader();
			firePropertyChange("textAntiAliasRows", oldVal, this.textAntiAliasRows);
		}
	}

	/** Returns the color of the grid lines. BEAN PATTERN property.
	 */
	public Color getGridColor()
	{
		return gridColor;
	}

	/** Sets the color of the grid lines. BEAN PATTERN property.
	 * @param gridColor The new color.
	 */
	public void setGridColor(Color gridColor)
	{
		if (!MigUtil.equals(this.gridColor, gridColor)) {
			Color oldVal = this.gridColor;
			this.gridColor = gridColor;
			recreateHeader();
			firePropertyChange("gridColor", oldVal, gridColor);
		}
	}

	/**
	 * @return The number of pixels between the rows in this header. Defaults to 1.
	 */
	public int getRowGap() {
		return rowGap;
	}

	/**
	 * Sets the gap between the rows,
	 * @param rowGap The gap in pixels.
	 */
	public void setRowGap(int rowGap)
	{
		if (this.rowGap != rowGap) {
			int old = this.rowGap;
			this.rowGap = rowGap;
			recreateHeader();
			firePropertyChange("rowGap", old, this.rowGap);
		}
	}

	/**
	 * @return Returns Boolean.TRUE or Boolean.FALSE or null. Defaults to null (undecided).
	 */
	public Boolean getUseStartDateTime() {
		return useStartDateTime;
	}

	/** Return <code>true</code> if this range should return the start date when a
	 * range is needed.<p>
	 * Default: <code>null</code>
	 */
	public void setUseStartDateTime(Boolean useStartDateTime)
	{
		if (!MigUtil.equals(this.useStartDateTime, useStartDateTime)) {
			Boolean oldVal = this.useStartDateTime;
			this.useStartDateTime = useStartDateTime;
			recreateHeader();
			firePropertyChange("useStartDateTime", oldVal, this.useStartDateTime);
		}
	}

	/** The top and leftmost <code>Border</code> within the cal header. Set to <code>null</code> for no
	 * border.<p>
	 * Default is <code>null</code>
	 */
	public Border getInnerBorder()
	{
		return innerBorder;
	}

	/** Set the <code>Border</code> within the cal header. BEAN PATTERN property.
	 * @param innerBorder The new <code>Border</code>. Use <code>null</code> for no border.
	 * @see #getInnerBorder
	 */
	public void setInnerBorder(Border innerBorder)
	{
		if (!MigUtil.equals(this.innerBorder, innerBorder)) {
			Border old = this.innerBorder;
			this.innerBorder = innerBorder;
			recreateHeader();
			firePropertyChange("innerBorder", old, innerBorder);
		}
	}

	/** Return the border around the header component. BEAN PATTERN property.<p>
	 * Default is <code>null</code>
	 */
	public Border getOuterBorder()
	{
		return outerBorder;
	}

	/** Set the border around the header component.
	 * @param outerBorder Null for none.
	 * @see #getOuterBorder
	 */
	public void setOuterBorder(Border outerBorder)
	{
		if (!MigUtil.equals(this.outerBorder, outerBorder)) {
			Border old = this.outerBorder;
			this.outerBorder = outerBorder;
			recreateHeader();
			firePropertyChange("outerBorder", old, outerBorder);
		}
	}

	/** Returns the column header rows for the header decorator.
	 */
	public CellDecorationRow[] getHeaderRows()
	{
		return headerRows;
	}

	/** Sets the column header rows for the header decorator.
	 * @param headerRows The header rows to use. Default is one row for the day of month.
	 */
	public void setHeaderRows(CellDecorationRow[] headerRows)
	{
		// Null or empty input falls back to the default single row, so getHeader always has at
		// least one row to work with.
		if (headerRows == null || headerRows.length == 0)
			headerRows = defaultHeaderRows();

		CellDecorationRow[] oldVal = this.headerRows;
		this.headerRows = headerRows;
		recreateHeader();
		firePropertyChange("headerRows", oldVal, headerRows);
	}


	public boolean getMouseEffectsEnabled()
	{
		return mouseEffectsEnabled;
	}

	/**
	 * Always rebuilds the header and fires, without checking for a change first.
	 */
	public void setMouseEffectsEnabled(boolean enabled)
	{
		Boolean old = mouseEffectsEnabled;
		this.mouseEffectsEnabled = enabled;
		recreateHeader();
		firePropertyChange("mouseEffectsEnabled", old, Boolean.valueOf(enabled));
	}

	/** Adds a <code>DateChangeListener</code> to this object's "date change" notification system
	 * for objects implementing the DateBroker interface.<p>
	 * Any listener can raise a <code>RuntimeException</code> when called to reject a date selection.
	 * Only listeners notified after that listener in the notification chain will be notified.<p>
	 * @param listener The listener to add.
	 * @see com.solterio.util.dates.DateRange
	 */
	public void addDateChangeListener(DateChangeListener listener)
	{
		addDateChangeListener(listener, false);
	}

	/** Adds a <code>DateChangeListener</code> to this object's "date change" notification system
	 * for objects implementing the DateBroker interface.<p>
	 * Any listener can raise a <code>RuntimeException</code> when called to reject a date selection.
	 * Only listeners notified after that listener in the notification chain will be notified.<p>
	 * @param listener The listener to add.
	 * @param asWeak <code>true</code> to hold this listener as a WeakReference.
	 * @see com.solterio.util.dates.DateRange
	 */
	public void addDateChangeListener(DateChangeListener listener, boolean asWeak)
	{
		// Stored in the set first so it survives a rebuild; attached directly as well when a
		// header already exists.
		dateChangeListeners.add(listener, asWeak);
		if (header instanceof DateGridHeader)
			((DateGridHeader) header).addDateChangeListener(listener, asWeak);
	}

	/** Removes the specified listener from the "date change" notification system
	 * for objects implementing the DateBroker interface.<p>
	 * @param listener The listener to remove
	 */
	public void removeDateChangeListener(DateChangeListener listener)
	{
		dateChangeListeners.remove(listener);
		if (header instanceof DateGridHeader)
			((DateGridHeader) header).removeDateChangeListener(listener);
	}

	private static final long serialVersionUID = 1L;


	/**
	 * Replaces the deserialized instance with whatever IOUtil resolves for it.
	 */
	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}


	/** If this instance of is used as a JavaBean, we serialize it as an XML string in normal use.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only an exact DateHeaderBean writes its state as XML; subclasses write nothing here.
		if (getClass() == DateHeaderBean.class)
			IOUtil.writeAsXML(out, this);
	}

	/** If this instance of is used as a JavaBean, we de-serialize it from an XML string in normal use.
     */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}
}
