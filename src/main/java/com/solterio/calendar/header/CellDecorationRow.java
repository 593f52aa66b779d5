package com.solterio.calendar.header;

import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The decorations of cells
 */
public class CellDecorationRow implements Serializable {

    public static final int NORMAL = 0;
    public static final int MOUSE_OVER = 1;
    public static final int PRESSED = 2;

    private static final long serialVersionUID = 1L;

    static {
        // These names are bean properties, read through their getters (getFont and
        // getUnderlineWidth return arrays). They are passed in this order to the eleven-argument
        // constructor, so renaming a getter or reordering parameters breaks XML encoding.
        IOUtil.setDelegate(CellDecorationRow.class, new DefaultPersistenceDelegate(new String[]{
                "mergeBoundaryType",
                "dateFormats",
                "size",
                "cellLabelBounds",
                "cellBackground",
                "labelForeground",
                "labelRepetition",
                "font",
                "underlineWidth",
                "alignX",
                "alignY"}));
    }

    /**
     * The fields are transient because writeObject writes the object as XML instead of using
     * default serialization. They can stay final because readResolve returns the decoded instance.
     */
    private final transient int mergeBoundaryType;
    private final transient DateFormatList dateFormats;
    private final transient AtRefNumber size;
    private final transient PlaceRect cellLabelBounds;
    private final transient Paint[] cellBackground;
    private final transient Paint[] labelForeground;
    private final transient DefaultRepetition labelRepetition;
    private final transient Font[] fonts;
    private final transient AtRefRangeNumber alignX;
    private final transient AtRefRangeNumber alignY;

    private final transient Integer[] underlineWidths;


    private final transient boolean mouseEffects;

    public CellDecorationRow(int mergeBoundaryType, DateFormatList dateFormats, AtRefNumber size, Font font) {
        // Defaults: the label fills the cell, there is no background, the text is black, default
        // repetition, no underline, centered on both axes.
        this(mergeBoundaryType, dateFormats, size, AbsRect.FILL, (Paint) null, Color.BLACK, new DefaultRepetition(), font,
                null, AtFraction.CENTER, AtFraction.CENTER);
    }

    public CellDecorationRow(int mergeBoundaryType, DateFormatList dateFormats, AtRefNumber size, PlaceRect cellLabelBounds,
                             Paint cellColor, Paint labelForegr, DefaultRepetition labelRepetition, Font font) {
        // Single values are wrapped in one-element arrays, and nulls stay null. Here both
        // alignments default to a 0.5 fraction.
        this(mergeBoundaryType, dateFormats, size, cellLabelBounds, cellColor != null ? new Paint[]{cellColor} : null,
                labelForegr != null ? new Paint[]{labelForegr} : null, labelRepetition, font != null ? new Font[]{font} : null,
                null, new AtFraction(0.5f), new AtFraction(0.5f));
    }

    public CellDecorationRow(int mergeBoundaryType, DateFormatList dateFormats, AtRefNumber size, PlaceRect cellLabelBounds,
                             Paint cellColor, Paint labelForegr, DefaultRepetition labelRepetition, Font font,
                             Integer underlineWidth, AtRefRangeNumber alignX, AtRefRangeNumber alignY) {
        this(mergeBoundaryType, dateFormats, size, cellLabelBounds, cellColor != null ? new Paint[]{cellColor} : null,
                labelForegr != null ? new Paint[]{labelForegr} : null, labelRepetition, font != null ? new Font[]{font} : null,
                underlineWidth != null ? new Integer[]{underlineWidth} : null, alignX, alignY);
    }

    /**
     * Constructor without defaults. Empty arrays are stored as null.
     *
     * @param mergeBoundaryType The merge boundary type.
     * @param dateFormats       The formats to try.
     * @param size              The size of the row.
     * @param cellLabelBounds   Where the label is placed. If null {@link AbsRect#FILL} is used.
     */
    public CellDecorationRow(int mergeBoundaryType, DateFormatList dateFormats, AtRefNumber size, PlaceRect cellLabelBounds,
                             Paint[] cellBackground, Paint[] labelForeground, DefaultRepetition labelRepetition, Font[] fonts,
                             Integer[] underlineWidths, AtRefRangeNumber alignX, AtRefRangeNumber alignY) {
        this.mergeBoundaryType = mergeBoundaryType;
        this.dateFormats = dateFormats;
        this.size = size;
        this.cellLabelBounds = cellLabelBounds != null ? cellLabelBounds : AbsRect.FILL;
        // Empty arrays become null, so getters, equals and mouseEffects see a single form of
        // unset.
        this.cellBackground = cellBackground == null || cellBackground.length == 0 ? null : cellBackground;
        this.labelForeground = labelForeground == null || labelForeground.length == 0 ? null : labelForeground;
        this.labelRepetition = labelRepetition;
        this.fonts = fonts == null || fonts.length == 0 ? null : fonts;
        this.underlineWidths = underlineWidths == null || underlineWidths.length == 0 ? null : underlineWidths;
        this.alignX = alignX;
        this.alignY = alignY;

        // More than one value in any array means there are separate values for the mouse states
        mouseEffects = (this.cellBackground != null && this.cellBackground.length > 1) ||
                (this.labelForeground != null && this.labelForeground.length > 1) ||
                (this.underlineWidths != null && this.underlineWidths.length > 1) ||
                (this.fonts != null && this.fonts.length > 1)
        ;
    }

    public boolean isPaintLabel(int dayIndex, int monthIndex) {
        // A null repetition paints the label in every cell.
        return this.labelRepetition == null || this.labelRepetition.appliesTo(dayIndex, monthIndex);
    }

    /**
     * Returns the merge boundary type.
     *
     * @return The merge boundary type.
     */
    public int getMergeBoundaryType() {
        return mergeBoundaryType;
    }

    /**
     * Returns the dateFormats.
     *
     * @return The formats to try.
     */
    public DateFormatList getDateFormats() {
        return dateFormats;
    }

    /**
     * Returns the size.
     *
     * @return the size
     */
    public AtRefNumber getSize() {
        return size;
    }

    /**
     * Returns The {@link PlaceRect} where the label will be aligned to and placed.
     *
     * @return the location
     */
    public PlaceRect getCellLabelBounds() {
        return cellLabelBounds;
    }

    /**
     * The background color of the cell.
     *
     * @return The color. May be null.
     */
    public Paint[] getCellBackground() {
        return cellBackground;
    }

    /**
     * The color of the label.
     *
     * @return The color. May be null.
     */
    public Paint[] getLabelForeground() {
        return labelForeground;
    }

    /**
     * Returns When and if to repeat item decoration.
     *
     * @return the labelRepetition
     */
    public DefaultRepetition getLabelRepetition() {
        return labelRepetition;
    }

    /**
     * Returns the font.
     *
     * @return The font. May be null.
     */
    public Font[] getFont() {
        return fonts;
    }

    /**
     * Returns the width of the underline.
     *
     * @return The width. May be null. (no underline)
     */
    public Integer[] getUnderlineWidth() {
        return underlineWidths;
    }

    /**
     * Returns the alignX.
     *
     * @return The alignment. May be null.
     */
    public AtRefRangeNumber getAlignX() {
        return alignX;
    }

    /**
     * Returns the alignY.
     *
     * @return The alignment. May be null.
     */
    public AtRefRangeNumber getAlignY() {
        return alignY;
    }

    public boolean hasMouseEffects() {
        return mouseEffects;
    }

    public String toString() {
        // The index is the type minus 40. Types below 40 or past the end of the names array throw
        // ArrayIndexOutOfBoundsException.
        return "Type: " + DateRangeI.DATE_RANGE_NAMES[getMergeBoundaryType() - 40];
    }

    /**
     * Arrays are compared element by element. mouseEffects is not compared because it follows from
     * the arrays.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CellDecorationRow)) return false;
        CellDecorationRow other = (CellDecorationRow) o;
        if (mergeBoundaryType != other.mergeBoundaryType) return false;
        if (!MigUtil.equals(dateFormats, other.dateFormats)) return false;
        if (!MigUtil.equals(size, other.size)) return false;
        if (!MigUtil.equals(cellLabelBounds, other.cellLabelBounds)) return false;
        if (!MigUtil.equals(labelRepetition, other.labelRepetition)) return false;
        if (!MigUtil.equals(alignX, other.alignX)) return false;
        if (!MigUtil.equals(alignY, other.alignY)) return false;
        if (!Arrays.equals(cellBackground, other.cellBackground)) return false;
        if (!Arrays.equals(labelForeground, other.labelForeground)) return false;
        if (!Arrays.equals(fonts, other.fonts)) return false;
        if (!Arrays.equals(underlineWidths, other.underlineWidths)) return false;

        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{mergeBoundaryType, dateFormats,
                Arrays.hashCode(cellBackground), Arrays.hashCode(labelForeground), Arrays.hashCode(fonts),
                Arrays.hashCode(underlineWidths)});
    }

    /**
     * readObject hands the XML-decoded object to IOUtil, and this returns what IOUtil gives back
     * for this instance. Callers receive that object instead of this one, whose final fields keep
     * their defaults.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only an exact CellDecorationRow writes XML; for subclasses nothing is written here.
        if (this.getClass() != CellDecorationRow.class) return;
        IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
