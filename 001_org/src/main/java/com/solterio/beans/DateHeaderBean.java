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

/** A Java Bean Header that when layed out in the same container as a date area bean will display a header above (or beside) the date area.
 */
public class DateHeaderBean extends AbstractHeaderBean
{
    /**
     * Created lazily by getHeader() and discarded by recreateHeader(), so every property setter
     * only has to store its value and force a rebuild.
     */
    private transient Header header = null;

    private transient boolean mouseEffectsEnabled    = false;
    private transient Color gridColor                = null;
    private transient int rowGap                     = 1;
    private transient Boolean useStartDateTime       = null;
    private transient Border innerBorder             = null;
    private transient Border outerBorder             = null;
    private transient int labelRotation              = 1;
    /**
     * A comma separated list of zero based row indexes, for example "0,2", as parsed by
     * MigUtil.toIntArray in getHeader().
     */
    private transient String labelRotationRows       = null; // Will default to all rows if null
    private transient int textAntiAlias              = 9;
    private transient String textAntiAliasRows       = null; // Will default to all rows if null

    /**
     * Never null: setHeaderRows() replaces null or empty input with these default rows.
     */
    private transient CellDecorationRow[] headerRows  = createDefaultRows();
    private GridLineException[] gridLineExceptions    = new GridLineException[0];

    /**
     * Listeners are kept here as well as on the header so that they survive a rebuild and are
     * re-added to each new header.
     */
    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    private static final long serialVersionUID = 1;

	/**
	 * One row of "dd" day labels with a fixed size of 19. The font is read from the UIManager at
	 * the time of the call, so it follows the current look and feel.
	 */
	private static CellDecorationRow[] createDefaultRows()
	{
		return new CellDecorationRow[] { new CellDecorationRow(44, new DateFormatList("dd"), new AtFixed(19f), UIManager.getFont("Label.font")) };
	}

    /** Returns the Header component created by this bean. May be null. It is disposed and
     * re-created when properties are set.
     * @return the Header component created by this bean. May be null.
     */
    public Header getHeader()
    {
        // The header is built only once a container exists and the bean is visible; until then
        // this returns null and a later call will try again.
        DateAreaContainer dac = getContainer();
        if (header == null && dac != null && isVisible()) {
            // Null entries in headerRows are skipped, so the per row arrays below are indexed by
            // position among the non-null rows only.
            ArrayList<CellDecorationRow> headerRowList = new ArrayList(4);
            for (int i = 0; i < headerRows.length; i++)
                if (headerRows[i] != null) headerRowList.add(headerRows[i]);

            CellDecorationRow[] rows = headerRowList.toArray(new CellDecorationRow[headerRowList.size()]);

            int[] mergeTypes = new int[rows.length];
            for (int i = 0; i < rows.length; i++) mergeTypes[i] = rows[i].getMergeBoundaryType();
            AtRefNumber[] rowSizes = new AtRefNumber[rows.length];
            for (int i = 0; i < rowSizes.length; i++) rowSizes[i] = rows[i].getSize();
            // Rows not named in the index list get 0 and not the rotation value. If the list is
            // null, every row gets the value.
            int[] labelRotate = applyRowValues(MigUtil.toIntArray(getLabelRotationRows(), ','), getLabelRotation(), new int[rows.length]);
            int[] textAA = applyRowValues(MigUtil.toIntArray(getTextAntiAliasRows(), ','), getTextAntiAlias(), new int[rows.length]);

            // The grid color may be null here, since it defaults to null.
            DateGridHeader dateGridHeader = new DateGridHeader(dac.getDateArea(), 1, getGridColor(), mergeTypes, rowSizes, getEdge());

            dateGridHeader.setGridLineSpecification(new GridLineSpecification(
                    new DefaultGridLineProvider(1, 1, 1, 1, getGridColor(), getGridColor(), gridLineExceptions),
                    new DefaultGridLineProvider(0, getRowGap(), 0, getGridColor())));

            // A null value is passed through unchanged.
            dateGridHeader.setUseStartDate(useStartDateTime);

            HeaderDecorationSpec headerDecorationSpec = new HeaderDecorationSpec(rows, labelRotate, textAA);

            // The numbers 100 and 150 are the decorator layer values, so the grid lines are added
            // after the row labels.
            dateGridHeader.addDecorator(new HeaderAShapeGridDecorator(dateGridHeader, 100, headerDecorationSpec, dac.getLocale()));
            dateGridHeader.addDecorator(new GridLineDecorator(dateGridHeader, 150));

            dateGridHeader.setBackgroundPaint(getBackgroundPaint());
            dateGridHeader.setBorder(getInnerBorder());
            dateGridHeader.setMouseOverEffectsEnabled(mouseEffectsEnabled);

            dateGridHeader.getScrollPane().setBorder(getOuterBorder());

            // Each listener is re-added with the weak or strong reference flag it was first
            // registered with.
            for (int i = 0; i < dateChangeListeners.size(); i++) {
                dateGridHeader.addDateChangeListener((DateChangeListener) dateChangeListeners.getListener(i), dateChangeListeners.isWeakReference(i));
            }

            header = dateGridHeader;
        }

        return header;
    }

    /**
     * Fills destRows with val, either at every position when indexes is null or only at the listed
     * positions. Indexes out of range are ignored. For example, indexes {1,5} with 3 rows and val
     * 9 gives {0,9,0}. The destRows array is changed in place and also returned.
     */
    private int[] applyRowValues(int[] indexes, int val, int[] destRows)
    {
        for (int i = 0; i < destRows.length; i++) {
            if (indexes != null) {
                for (int indexe : indexes) {
                    if (indexe == i) {
                        destRows[i] = val;
                        break;
                    }
                }
            } else {
                destRows[i] = val;
            }
        }
        return destRows;
    }

    /**
     * Listeners are removed from the old header before it is disposed so that it holds no
     * references to them. The next getHeader() call builds a new header and re-adds them.
     */
    protected void recreateHeader()
    {
        if (header instanceof DateGridHeader) {
            for (int i = 0; i < dateChangeListeners.size(); i++) {
                ((DateGridHeader) header).removeDateChangeListener((DateChangeListener) dateChangeListeners.getListener(i));
            }
        }

        if (header != null) header.dispose();
        header = null;

        revalidateRepaintContainer();
    }

    /**
     * See {@link #setGridLineExceptions(com.solterio.calendar.grid.GridLineException[])}.
     * @return See {@link #setGridLineExceptions(com.solterio.calendar.grid.GridLineException[])}. Never returns null.
     */
    public GridLineException[] getGridLineExceptions()
    {
        return gridLineExceptions;
    }

    /** Sets the grid line exceptions. Grid line exceptions makes selectively acutal hide/show (or other) grid line default behavior.
     * @param gridLineException the exceptions. If null an empty array is used.
     */
    public void setGridLineExceptions(GridLineException[] gridLineException)
    {
        // No equality check here, unlike most setters, so setting this always rebuilds the header
        // and fires the event.
        Object old = getGridLineExceptions();

        // Null input becomes an empty array, which keeps getGridLineExceptions() from ever
        // returning null.
        this.gridLineExceptions = gridLineException != null ? gridLineException : new GridLineException[0];

        recreateHeader();

        firePropertyChange("gridLineExceptions", old, gridLineExceptions);
    }

    /** Returns how the text will be rotated if not normal horizontal.
     * @return how the text will be rotated if not normal horizontal.
     */
    public int getLabelRotation()
    {
        return labelRotation;
    }

    /** Sets how the text will be rotated if not normal horizontal.
     * @param labelRotation how the text will be rotated if not normal horizontal.
     */
    public void setLabelRotation(int labelRotation)
    {
        if (this.labelRotation != labelRotation) {
            int old = this.labelRotation;

            this.labelRotation = labelRotation;

            // Rebuild before firing, so that listeners reacting to the event see the new header.
            recreateHeader();

            firePropertyChange("labelRotation", old, labelRotation);
        }
    }

    /** Returns the rows to rotate the label on or null if all.
     * <br>Example:
     * <pre>
     * myDateHeaderBean.setLabelRotationRows("3");
     * </pre>
     * @return The rows to rotate the label on or null if all.
     */
    public String getLabelRotationRows()
    {
        return labelRotationRows;
    }

    /** Sets the rows to rotate the label on or null if all.
     * <br>Example:
     * <pre>
     * myDateHeaderBean.setLabelRotationRows("3");
     * </pre>
     * @param labelRotationRows the rows to rotate the label on or null if all.
     */
    public void setLabelRotationRows(String labelRotationRows)
    {
        if (!MigUtil.equals(this.labelRotationRows, labelRotationRows)) {
            String old = this.labelRotationRows;

            this.labelRotationRows = labelRotationRows;

            recreateHeader();

            firePropertyChange("labelRotationRows", old, this.labelRotationRows);
        }
    }

    /** Returns the key for the text anti alias hint.
     * @return the key for the text anti alias hint.
     */
    public int getTextAntiAlias()
    {
        return textAntiAlias;
    }

    /** Sets the key for the text anti alias hint.
     * @param textAntiAlias the key for the text anti alias hint.
     */
    public void setTextAntiAlias(int textAntiAlias)
    {
        if (this.textAntiAlias != textAntiAlias) {
            int old = this.textAntiAlias;

            this.textAntiAlias = textAntiAlias;

            recreateHeader();

            firePropertyChange("textAntiAlias", old, this.textAntiAlias);
        }
    }

    /** Returns the rows to set the TEXT_ANTIALIASING hint on or null if all.
     * See {@link #getTextAntiAlias()},
     * <br>Example:
     * <pre>
     * myDateHeaderBean.setTextAntiAliasRows("3");
     * </pre>
     * @return the rows to set the TEXT_ANTIALIASING hint on or null if all.
     */
    public String getTextAntiAliasRows()
    {
        return textAntiAliasRows;
    }

    /** Sets the rows to set the TEXT_ANTIALIASING hint on or null if all.
     * See {@link #getTextAntiAlias()},
     * <br>Example:
     * <pre>
     * myDateHeaderBean.setTextAntiAliasRows("3");
     * </pre>
     * @param textAntiAliasRows the rows to set the TEXT_ANTIALIASING hint on or null if all.
     */
    public void setTextAntiAliasRows(String textAntiAliasRows)
    {
        if (!MigUtil.equals(this.textAntiAliasRows, textAntiAliasRows)) {
            String old = this.textAntiAliasRows;

            this.textAntiAliasRows = textAntiAliasRows;

            recreateHeader();

            firePropertyChange("textAntiAliasRows", old, this.textAntiAliasRows);
        }
    }

    /** Returns the color to paint grid lines with.
     * @return the color to paint grid lines with.
     */
    public Color getGridColor()
    {
        return gridColor;
    }

    /** Sets the color to paint grid lines with.
     * @param gridColor the color to paint grid lines with.
     */
    public void setGridColor(Color gridColor)
    {
        if (!MigUtil.equals(this.gridColor, gridColor)) {
            Color old = this.gridColor;
            this.gridColor = gridColor;

            recreateHeader();

            firePropertyChange("gridColor", old, gridColor);
        }
    }

    /** Returns the row gap to leave between sub rows.
     * @return the row gap to leave between sub rows.
     */
    public int getRowGap()
    {
        return rowGap;
    }

    /** Sets the row gap to leave between sub rows.
     * @param rowGap the row gap to leave between sub rows.
     */
    public void setRowGap(int rowGap)
    {
        if (this.rowGap != rowGap) {
            int old = this.rowGap;
            this.rowGap = rowGap;

            recreateHeader();
            firePropertyChange("rowGap", old, rowGap);
        }
    }

    /** Returns if the header will use the start date/time.
     * See {@link DateGridHeader#setUseStartDate(Boolean)}.
     * @return if the header will use the start date/time. May be null.
     */
    public Boolean getUseStartDateTime()
    {
        return useStartDateTime;
    }

    /** Sets if the header will use the start date/time.
     * See {@link DateGridHeader#setUseStartDate(Boolean)}.
     * @param useStartDateTime if the header will use the start date/time. May be null.
     */
    public void setUseStartDateTime(Boolean useStartDateTime)
    {
        if (!MigUtil.equals(this.useStartDateTime, useStartDateTime)) {
            Boolean old = this.useStartDateTime;
            this.useStartDateTime = useStartDateTime;

            recreateHeader();
            firePropertyChange("useStartDateTime", old, this.useStartDateTime);
        }
    }

    /** Returns the border around the header.
     * @return the border around the header.
     */
    public Border getInnerBorder()
    {
        return innerBorder;
    }

    /** Sets the border around the header.
     * @param innerBorder the border around the header.
     */
    public void setInnerBorder(Border innerBorder)
    {
        if (!MigUtil.equals(this.innerBorder, innerBorder)) {
            Object old = this.innerBorder;
            this.innerBorder = innerBorder;

            recreateHeader();
            firePropertyChange("innerBorder", old, innerBorder);
        }
    }

    /** Returns the border around the header scroll pane.
     * @return the border around the header scroll pane.
     */
    public Border getOuterBorder()
    {
        return outerBorder;
    }

    /** Sets the border around the header scroll pane.
     * @param outerBorder the border around the header scroll pane.
     */
    public void setOuterBorder(Border outerBorder)
    {
        if (!MigUtil.equals(this.outerBorder, outerBorder)) {
            Object old = this.outerBorder;
            this.outerBorder = outerBorder;

            recreateHeader();
            firePropertyChange("outerBorder", old, outerBorder);
        }
    }

    /** Returns the header rows. If null or empty, a default header will be created.
     * See {@link #setHeaderRows(com.solterio.calendar.header.CellDecorationRow[])} for more.
     * @return the header rows. Never returns null.
     */
    public CellDecorationRow[] getHeaderRows()
    {
        return headerRows;
    }

    /** Sets rows to create the header.
     *
     * If rowSpec is null or length is 0, then the default header will be used.
     *
     * @param headerRows the rows and their properties to create the header with. May be null.
     */
    public void setHeaderRows(CellDecorationRow[] headerRows)
    {
        // The event carries the substituted default rows, not the null or empty array that was
        // passed in.
        if (headerRows == null || headerRows.length == 0) headerRows = createDefaultRows();

        Object old = this.headerRows;
        this.headerRows = headerRows;
        recreateHeader();

        firePropertyChange("headerRows", old, headerRows);
    }

    /** Returns if mouse over effects will be enabled.
     * See {@link DateGridHeader#setMouseOverEffectsEnabled(boolean)}.
     * @return if mouse over effects will be enabled.
     */
    public boolean getMouseEffectsEnabled()
    {
        return mouseEffectsEnabled;
    }

    /** Sets if mouse over effects will be enabled.
     * See {@link DateGridHeader#setMouseOverEffectsEnabled(boolean)}.
     * @param mouseEffectsEnabled if mouse over effects will be enabled.
     */
    public void setMouseEffectsEnabled(boolean mouseEffectsEnabled)
    {
        // Boxed to an Object for firePropertyChange. The header is rebuilt even when the value
        // does not change.
        Object old = this.mouseEffectsEnabled;
        this.mouseEffectsEnabled = mouseEffectsEnabled;
        recreateHeader();

        firePropertyChange("mouseEffectsEnabled", old, mouseEffectsEnabled);
    }

    // *********************************************************
    // ********* Listener code **********************************
    // *********************************************************

    public void addDateChangeListener(DateChangeListener listener)
    {
        addDateChangeListener(listener, false);
    }

    public void addDateChangeListener(DateChangeListener listener, boolean useWeakReference)
    {
        dateChangeListeners.add(listener, useWeakReference);

        // Also add to an already created header
        if (header instanceof DateGridHeader) ((DateGridHeader) header).addDateChangeListener(listener, useWeakReference);
    }

    public void removeDateChangeListener(DateChangeListener listener)
    {
        dateChangeListeners.remove(listener);

        if (header instanceof DateGridHeader) ((DateGridHeader) header).removeDateChangeListener(listener);
    }


    // *********************************************************
    // ---------- Serialization code -----------
    // *********************************************************

    private Object readResolve() throws ObjectStreamException {
        // The object returned here replaces this one after deserialization.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class writes its XML form; a subclass writes nothing at this step.
        if (getClass() == DateHeaderBean.class) IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
         // The XML form is read and applied to this instance, which readResolve() then swaps in.
         IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
