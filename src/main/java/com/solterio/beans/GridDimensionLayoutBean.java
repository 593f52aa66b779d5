/*
 * Splits the rows of one grid dimension into runs of compressed and normal rows, then builds a
 * dimension layout whose segments carry the matching row size. A row counts as compressed when a
 * number taken from it falls inside one of the ranges parsed from compressRowsRanges.
 * compressRowsFormat decides both how that number is taken from a row (its index, end time,
 * weekday or date) and how the range text is parsed, so the setters for either property reparse
 * the ranges. Row and sub-row sizes live in a map keyed by property name. All state is transient
 * and is written and read through IOUtil's XML helpers.
 */
package com.solterio.beans;

import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridRowLayout;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLayoutProvider;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GridDimensionLayoutBean extends AbstractBean implements GridLayoutProvider {

    /**
     * Values for compressRowsFormat. ABSOLUTE_CELLS compares the row index, TIME_OF_DAY the end
     * hour times 60 plus the end minute, DAY_OF_WEEK the Calendar weekday of the end, and DATE a
     * packed year, month and day.
     */
    public static final int ABSOLUTE_CELLS = 0;

    public static final int TIME_OF_DAY = 1;

    public static final int DAY_OF_WEEK = 2;

    public static final int DATE = 3;

    /**
     * Raw, trimmed range text. compressedRanges holds its parsed form and is rebuilt from it
     * whenever this text or compressRowsFormat changes.
     */
    private transient String compressRowsRanges = "";
    private transient int compressRowsFormat = 0;

    /**
     * Passed into each built layout: the sub-row flag goes to DefaultGridRowLayout and the row
     * flag goes to DefaultGridDimensionLayout.
     */
    private transient boolean expandSubRowsToFit = true;
    private transient boolean expandRowsToFit = true;

    /**
     * Holds one inclusive {low, high} pair per comma token, or null for a blank token. It is null
     * as a whole until the first parse, and then no row is compressed.
     */
    private transient int[][] compressedRanges = null;

    /**
     * Size specs keyed by property name, such as rowSizeNormal. An absent or null entry reads as
     * defaultSizeSpec.
     */
    private transient final HashMap sizeSpecs = new HashMap(16);
    /**
     * Static, so this single instance is returned for every unset size on every bean.
     */
    private static final SizeSpec defaultSizeSpec = new SizeSpec();

    public GridDimensionLayoutBean() {
    }

    /**
     * Walks the rows once, closing a segment each time the compressed state flips and once more at
     * the last row. Example with five rows whose states are normal, normal, compressed,
     * compressed, normal: the flip at index 2 adds a normal segment of 2, the flip at index 4 adds
     * a compressed segment of 2, and the last row adds a normal segment of 1, for a total of 5.
     */
    public GridDimensionLayout createLayout(Grid grid, int lineDim) {

        GridRow[] rows = grid.getGridRows(lineDim);

        ArrayList segmentList = new ArrayList();

        // Seeds the state from row 0, so at least one row is required. The loop then checks row 0
        // again and finds no flip.
        boolean isCurrentCompressed = isCompressed(0, rows[0].getDateRange());

        int segStart = 0;
        int segEnd = rows.length - 1;

        for (int i = 0; i <= segEnd; i++) {

            boolean isNewCompressed = isCompressed(i, rows[i].getDateRange());

            if (isCurrentCompressed != isNewCompressed) {

                // The finished run covers rows segStart through i - 1, hence a length of i -
                // segStart.
                segmentList.add(createSegment(i - segStart, isCurrentCompressed));

                isCurrentCompressed = isNewCompressed;
                segStart = i;
            }

            // The last segment includes the final row, so len is i - segStart + 1. The segment
            // spec also gets rows.length as a separate total.
            if (i == segEnd)
                segmentList.add(createSegment(i - segStart + 1, isNewCompressed));
        }

        GridSegment[] segments =
                (GridSegment[]) segmentList.toArray(new GridSegment[segmentList.size()]);

        // Sub-row sizes come from the size map and fall back to the shared default spec.
        DefaultGridRowLayout rowLayout = new DefaultGridRowLayout(expandSubRowsToFit,
                getSubRowSizeLeaf(), getSubRowSizeExpandedFolder(), getSubRowSizeFoldedFolder());

        return new DefaultGridDimensionLayout(lineDim, new GridSegmentSpec(segments, rows.length),
                rowLayout, expandRowsToFit);
    }

    /**
     * Ranges are inclusive at both ends and are tested in order until one matches. When low
     * exceeds high the range wraps: in TIME_OF_DAY, 23:00-01:00 parses to 1380 and 60, so a row
     * ending at 00:30 (value 30) matches because 30 <= 60.
     */
    private boolean isCompressed(int rowIndex, ImmutableDateRange dateRange) {

        int timeOfDayMinutes = compareValue(rowIndex, dateRange);

        if (compressedRanges != null) {
            for (int i = 0; i < compressedRanges.length; i++) {

                int[] compressedRange = compressedRanges[i];

                // Blank tokens leave null entries here, and so do tokens after a parse failure
                // inside the loop.
                if (compressedRange == null)
                    continue;

                int minMin = compressedRange[0];
                int minMax = compressedRange[1];

                if (minMin <= minMax) {
                    if (minMin <= timeOfDayMinutes && minMax >= timeOfDayMinutes)
                        return true;
                } else { // Wrap around check... e.g. 23:00 - 01:00
                    if (timeOfDayMinutes <= minMax || timeOfDayMinutes >= minMin)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps a row to the number that ranges are compared against. Only the row's end fields are
     * used, so a row ending at 14:30 gives 870 in TIME_OF_DAY. An unknown format falls back to the
     * row index.
     */
    private int compareValue(int rowIndex, ImmutableDateRange dateRange) {
        switch (compressRowsFormat) {
            case ABSOLUTE_CELLS:
                return rowIndex;
            case TIME_OF_DAY:
                return dateRange.getEndField(Calendar.HOUR_OF_DAY, false) * 60 +
                        dateRange.getEndField(Calendar.MINUTE, false);
            case DAY_OF_WEEK:
                return dateRange.getEndField(Calendar.DAY_OF_WEEK, false);
            // Packs year, zero-based month and day as year*400 + month*40 + day. This is the same
            // packing that parseValue produces from the text form.
            case DATE:
                return dateRange.getEndField(Calendar.YEAR, false) * 400 +
                        dateRange.getEndField(Calendar.MONTH, false) * 40 +
                        dateRange.getEndField(Calendar.DATE, false);
            default:
                return rowIndex;
        }

    }

    /**
     * Compressed runs take the rowSizeCompressed spec and other runs take rowSizeNormal. Each
     * falls back to the shared default spec.
     */
    private GridSegment createSegment(int len, boolean isCompressed) {

        if (isCompressed)
            return new GridSegment(len, getSizeSpec("rowSizeCompressed"));

        return new GridSegment(len, getSizeSpec("rowSizeNormal"));
    }

    /*
     * Can be:
     * number rangeStart - rangeEnd
     * 23, 01 - 03
     *
     */
    private void parseRanges(String rangesStr) throws Exception {
        // The array is sized by token count, so its indexes follow token positions even where a
        // token is blank.
        String[] rangeStrings = MigUtil.toTokens(rangesStr, ',');

        compressedRanges = new int[rangeStrings.length][];

        for (int i = 0; i < rangeStrings.length; i++) {
            String rangeString = rangeStrings[i].trim();

            if (rangeString.length() == 0)
                continue;

            int minMin, minMax;

            // A hyphen splits low from high. A token without one is a single value used as both
            // bounds, so 5 in ABSOLUTE_CELLS becomes {5, 5}.
            int indexOfFirst = rangeString.indexOf('-');
            if (indexOfFirst != -1) {
                minMin = parseValue(rangeString.substring(0, indexOfFirst));
                minMax = parseValue(rangeString.substring(indexOfFirst + 1));
            } else {
                minMax = minMin = parseValue(rangeString);
            }
            compressedRanges[i] = new int[]{minMin, minMax};
        }
    }

    /**
     * Converts one range bound into the same kind of number that compareValue yields for a row
     * under the current format.
     */
    private int parseValue(String str) throws Exception {
        switch (compressRowsFormat) {
            case ABSOLUTE_CELLS:
                return Integer.parseInt(str);
            case TIME_OF_DAY:
                int l = str.length();
                // The hour takes two digits only when the second character is a digit and the text
                // has at least four characters. The minutes are always the last two characters, so
                // 9:30 and 0930 both give 570. The second character is read first, so the text
                // needs at least two characters.
                int hh = Integer.parseInt((Character.isDigit(str.charAt(1)) && l >= 4) ? str.substring(0, 2) : str.substring(0, 1));
                return hh * 60 + Integer.parseInt(str.substring(l - 2));
            case DAY_OF_WEEK:
                // Matching is case-insensitive and looks at the first letter, plus the second
                // letter for T and S. TU gives Tuesday and other T words Thursday; SA gives
                // Saturday and other S words Sunday.
                str = str.toUpperCase();
                switch (str.charAt(0)) {
                    case 'M':
                        return Calendar.MONDAY;
                    case 'T':
                        return str.charAt(1) == 'U' ? Calendar.TUESDAY : Calendar.THURSDAY;
                    case 'W':
                        return Calendar.WEDNESDAY;
                    case 'F':
                        return Calendar.FRIDAY;
                    case 'S':
                        return str.charAt(1) == 'A' ? Calendar.SATURDAY : Calendar.SUNDAY;
                }
            case DATE:
                // Expects eight leading digits in year, month, day order. The month is shifted to
                // zero-based to match Calendar.MONTH.
                return Integer.parseInt(str.substring(0, 4)) * 400 +
                        (Integer.parseInt(str.substring(4, 6)) - 1) * 40 +
                        Integer.parseInt(str.substring(6, 8));
            default:
                throw new Exception(); // Should not be possible...
        }
    }

    public boolean isExpandRowsToFit() {
        return expandRowsToFit;
    }

    /**
     * Fires only on an actual change. Because the property is a boolean, the old value is reported
     * as the negation of the new one.
     */
    public void setExpandRowsToFit(boolean expandRowsToFit) {
        if (this.expandRowsToFit != expandRowsToFit) {
            this.expandRowsToFit = expandRowsToFit;
            firePropertyChange("expandRowsToFit", Boolean.valueOf(!expandRowsToFit), Boolean.valueOf(expandRowsToFit));
        }
    }

    public boolean isExpandSubRowsToFit() {
        return expandSubRowsToFit;
    }

    public void setExpandSubRowsToFit(boolean expandSubRowsToFit) {
        if (this.expandSubRowsToFit != expandSubRowsToFit) {
            this.expandSubRowsToFit = expandSubRowsToFit;
            firePropertyChange("expandSubRowsToFit", Boolean.valueOf(!expandSubRowsToFit), Boolean.valueOf(expandSubRowsToFit));
        }
    }

    public String getCompressRowsRanges() {
        return compressRowsRanges;
    }

    /**
     * Null becomes the empty string, and the text is trimmed before comparing, so whitespace-only
     * edits fire nothing. Parse errors are swallowed and the event still fires.
     */
    public void setCompressRowsRanges(String compressRowsRanges) {
        String oldVal = this.compressRowsRanges;
        String newVal = compressRowsRanges != null ? compressRowsRanges.trim() : "";
        if (!MigUtil.equals(oldVal, newVal)) {
            this.compressRowsRanges = newVal;
            try {
                parseRanges(newVal);
            } catch (Exception e) {
            }
            firePropertyChange("compressRowsRanges", oldVal, newVal);
        }
    }

    public int getCompressRowsFormat() {
        return compressRowsFormat;
    }

    public void setCompressRowsFormat(int compressRowsFormat) {
        int oldVal = this.compressRowsFormat;
        // Only the four format constants are accepted, and any other value is ignored silently.
        // The stored range text is reparsed because its numbers depend on the format.
        if (compressRowsFormat != oldVal && compressRowsFormat >= 0 && compressRowsFormat <= 3) {
            this.compressRowsFormat = compressRowsFormat;
            try {
                parseRanges(compressRowsRanges);
            } catch (Exception e) {
            }
            firePropertyChange("compressRowsFormat", oldVal, compressRowsFormat);
        }
    }

    public SizeSpec getRowSizeNormal() {
        return getSizeSpec("rowSizeNormal");
    }

    public void setRowSizeNormal(SizeSpec rowSizeNormal) {
        setSizeSpec(rowSizeNormal, "rowSizeNormal");
    }

    public SizeSpec getRowSizeCompressed() {
        return getSizeSpec("rowSizeCompressed");
    }

    public void setRowSizeCompressed(SizeSpec rowSizeCompressed) {
        setSizeSpec(rowSizeCompressed, "rowSizeCompressed");
    }

    public SizeSpec getSubRowSizeLeaf() {
        return getSizeSpec("subRowSizeLeaf");
    }

    public void setSubRowSizeLeaf(SizeSpec subRowSizeLeaf) {
        setSizeSpec(subRowSizeLeaf, "subRowSizeLeaf");
    }

    public SizeSpec getSubRowSizeExpandedFolder() {
        return getSizeSpec("subRowSizeExpandedFolder");
    }

    public void setSubRowSizeExpandedFolder(SizeSpec subRowSizeExpandedFolder) {
        setSizeSpec(subRowSizeExpandedFolder, "subRowSizeExpandedFolder");
    }

    public SizeSpec getSubRowSizeFoldedFolder() {
        return getSizeSpec("subRowSizeFoldedFolder");
    }

    public void setSubRowSizeFoldedFolder(SizeSpec subRowSizeFoldedFolder) {
        setSizeSpec(subRowSizeFoldedFolder, "subRowSizeFoldedFolder");
    }

    private SizeSpec getSizeSpec(String name) {
        SizeSpec s = (SizeSpec) sizeSpecs.get(name);
        return s != null ? s : defaultSizeSpec;
    }

    /**
     * Compares against the effective old value, which is the shared default for an unset name. The
     * event then reports that default as the old value.
     */
    private void setSizeSpec(SizeSpec size, String name) {

        SizeSpec oldVal = getSizeSpec(name);
        if (!MigUtil.equals(oldVal, size)) {
            sizeSpecs.put(name, size);
            firePropertyChange(name, oldVal, size);
        }
    }

    /*** SERIALIZATION ***/

    private static final long serialVersionUID = 1L;

    /**
     * Deserialization replaces this instance with whatever IOUtil.getSerializedObject returns for
     * it.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    //Fallback en xml
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only an instance of exactly this class writes its XML form here. A subclass instance
        // writes nothing in this method.
        if (getClass() == GridDimensionLayoutBean.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the XML form back and passes it, together with this instance, to
        // IOUtil.setSerializedObject, pairing with readResolve.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
