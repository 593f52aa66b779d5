/*
 * Turns one dimension of a calendar grid into a row layout by marking each row as compressed or
 * normal and sizing it with the matching SizeSpec. parseCompressRanges turns the comma separated
 * compressRowsRanges text into numeric [start,end] pairs, using the key scheme picked by
 * compressRowsFormat. toRowKey builds the same kind of key from each row's index or date range,
 * and isCompressedRow tests that key against the pairs. createLayout groups runs of equal rows
 * into GridSegments and adds a row layout built from the sub row sizes and the fit flags. Setters
 * fire a property change only when the value really changes, and the state is serialized as XML
 * through IOUtil.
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
     * Values for compressRowsFormat; they choose how both the range text and the rows become
     * comparable int keys, and setCompressRowsFormat ignores anything outside 0 to 3.
     */
    public static final int ABSOLUTE_CELLS      = 0;
    public static final int TIME_OF_DAY         = 1; // Hmm or HHmm
    public static final int DAY_OF_WEEK         = 2; // MON, TUE, WED....
    public static final int DATE                = 3; // yyyyMMdd




    /**
     * Raw range text, trimmed and never null once set through setCompressRowsRanges; it is
     * reparsed whenever it or the format changes, so compressedRanges is rebuilt in the current
     * format.
     */
    private transient String compressRowsRanges = "";
    private transient int compressRowsFormat = 0;
    private transient boolean expandSubRowsToFit = true;
    private transient boolean expandRowsToFit = true;

    /**
     * [start,end] per range. start == end for a single value, start > end wraps around.
     */
    private transient int[][] compressedRanges = null;

    /**
     * Holds the five row and sub row SizeSpecs by property name; a key that was never set reads as
     * the shared defaultSizeSpec.
     */
    private final transient HashMap sizeSpecs = new HashMap(16);

    // Default size
    private static final SizeSpec defaultSizeSpec = new SizeSpec();

    private static final long serialVersionUID = 1L;

    public GridDimensionLayoutBean() {
    }

    public GridDimensionLayout createLayout(Grid grid, int docPosIndex) {
        GridRow[] rows = grid.getGridRows(docPosIndex);

        ArrayList<GridSegment> segList = new ArrayList<>();

        // rows[0] is read before the loop, so the grid must return at least one row for this
        // index.
        boolean isPrevRowCompressed = isCompressedRow(0, rows[0].getDateRange());
        int startIx = 0;
        // Run-length grouping closes a segment each time the compressed flag flips: for flags
        // F,F,T,T,T the flip at i=2 adds a normal segment of 2 cells, and the last row at i=4 with
        // startIx=2 adds a compressed segment of 3.
        for(int i = 0, iSZ = rows.length - 1; i <= iSZ; i++) {
            boolean thisIsCompressed = isCompressedRow(i, rows[i].getDateRange());
            if(isPrevRowCompressed != thisIsCompressed) {
                segList.add(createSegment(i - startIx, isPrevRowCompressed));
                isPrevRowCompressed = thisIsCompressed;
                startIx = i;
            }
            // The last row ends the final run. The count is i - startIx + 1, so the last row itself
            // is included in it.
            if(i == iSZ) {
                segList.add(createSegment(i - startIx + 1, thisIsCompressed));
            }
        }

        GridSegment[] segs = segList.toArray(new GridSegment[segList.size()]);

        // The row layout takes the three sub row SizeSpecs, each falling back to the default when
        // unset.
        DefaultGridRowLayout rowLayout = new DefaultGridRowLayout(expandSubRowsToFit, getSubRowSizeLeaf(), getSubRowSizeExpandedFolder(), getSubRowSizeFoldedFolder());
        // The segment cell counts add up to rows.length, the total passed alongside them.
        return new DefaultGridDimensionLayout(docPosIndex, new GridSegmentSpec(segs, rows.length), rowLayout, expandRowsToFit);
    }

    private boolean isCompressedRow(int row, ImmutableDateRange dr) {
        int rowVal = toRowKey(row, dr);
        // Null until a range string has been parsed, and then no row counts as compressed; single
        // entries may also be null and are skipped.
        if(compressedRanges != null) {
            for(int i = 0; i < compressedRanges.length; i++) {
                int[] range = compressedRanges[i];
                if(range == null) continue;
                int start = range[0];
                int end = range[1];
                // A plain range is inclusive at both ends, while start > end wraps: in
                // TIME_OF_DAY, 22:00-06:00 gives 1320 and 360 and matches keys at or above 1320 or
                // at or below 360.
                if((start <= end && start <= rowVal && end >= rowVal) || ((start > end) && (rowVal <= end || rowVal >= start))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats other than ABSOLUTE_CELLS read fields from the end of the row's date range, and the
     * key must use the same scale that parseRangeValue gives the range text.
     */
    private int toRowKey(int row, ImmutableDateRange dr) {
        switch(compressRowsFormat) {
            case ABSOLUTE_CELLS:
                return row;
            case TIME_OF_DAY:
                // Minutes since midnight, e.g. 14:15 gives 14*60+15 = 855.
                return dr.getEndField(Calendar.HOUR_OF_DAY, false) * 60 + dr.getEndField(Calendar.MINUTE, false);
            case DAY_OF_WEEK:
                // Calendar numbers days from Sunday as 1 to Saturday as 7, the same values
                // parseRangeValue gives the day names.
                return dr.getEndField(Calendar.DAY_OF_WEEK, false);
            case GridDimensionLayoutBean.DATE:
                // Calendar.MONTH is zero based, which is why parseRangeValue subtracts one from
                // the month digits to reach the same key.
                return dr.getEndField(Calendar.YEAR, false) * 400 + dr.getEndField(Calendar.MONTH, false) * 40 + dr.getEndField(Calendar.DATE, false);
        }
        return row;
    }

    /**
     * Compressed runs use rowSizeCompressed and the others rowSizeNormal; both fall back to
     * defaultSizeSpec.
     */
    private GridSegment createSegment(int cellCount, boolean isFixedSize) {
        if(isFixedSize) {
            return new GridSegment(cellCount, getSizeSpec("rowSizeCompressed"));
        } else {
            return new GridSegment(cellCount, getSizeSpec("rowSizeNormal"));
        }
    }

    /**
     * The array is sized by token count and assigned before parsing, so an empty token leaves a
     * null slot, and a token that throws stops the loop with the later slots null; isCompressedRow
     * skips them.
     */
    private void parseCompressRanges(String str) throws Exception {
        String[] tokens = MigUtil.toTokens(str, ',');
        compressedRanges = new int[tokens.length][];
        for(int i = 0, iSZ = tokens.length; i < iSZ; i++) {
            String token = tokens[i].trim();
            if(token.length() == 0) continue;

            // Only the first '-' splits, so "a-b" gives start a and end b, and a token without one
            // becomes a single value range.
            int sepIx = token.indexOf('-');
            int start, end;

            if(sepIx != -1) {
                String sub = token.substring(0, sepIx);
                start = parseRangeValue(sub);
                sub = token.substring(sepIx + 1);
                end = parseRangeValue(sub);
            } else {
                start = end = parseRangeValue(token);
            }

            compressedRanges[i] = new int[] {start, end};
        }
    }

    private int parseRangeValue(String rangeString) throws Exception {
        int value = -1;
        int length = rangeString.length();
        switch(compressRowsFormat) {
            case ABSOLUTE_CELLS:
                value = Integer.parseInt(rangeString);
                break;
            case TIME_OF_DAY:
                String timeStr;
                // Hours are one or two leading characters and minutes are the last two: "930" has
                // length 3, so the hour is "9" and the value is 570, while "1415" gives hour "14"
                // and 855.
                if(Character.isDigit(rangeString.charAt(1)) && length >= 4) {
                    timeStr = rangeString.substring(0, 2);
                } else {
                    timeStr = rangeString.substring(0, 1);
                }
                value = Integer.parseInt(timeStr) * 60 + Integer.parseInt(rangeString.substring(length - 2));
                break;
            case DAY_OF_WEEK:
                rangeString = rangeString.toUpperCase();
                // Only the first letter, and for T and S also the second, is read, so "Mon",
                // "MONDAY" and "m" all give 2.
                switch(rangeString.charAt(0)) {
                    case 'M': value = 2; break;
                    // Unknown day names are parsed as a date
                    default: value = Integer.parseInt(rangeString.substring(0, 4)) * 400 + (Integer.parseInt(rangeString.substring(4, 6)) - 1) * 40 + Integer.parseInt(rangeString.substring(6, 8)); break;
                    case 'W': value = 4; break;
                    // TU is Tuesday (3); any other T word counts as Thursday (5).
                    case 'T': value = (rangeString.charAt(1) == 'U' ? 3 : 5); break;
                    case 'F': value = 6; break;
                    // SA is Saturday (7); any other S word counts as Sunday (1).
                    case 'S': value = (rangeString.charAt(1) == 'A' ? 7 : 1); break;
                }
                break;
            case DATE:
                // Reads yyyyMMdd by position into the same key toRowKey builds, with the month
                // reduced by one.
                value = Integer.parseInt(rangeString.substring(0, 4)) * 400 + (Integer.parseInt(rangeString.substring(4, 6)) - 1) * 40 + Integer.parseInt(rangeString.substring(6, 8));
                break;
            default:
                // A format outside 0 to 3 throws here; the setters catch it and leave the ranges
                // unparsed.
                throw new Exception();
        }
        return value;
    }

    // **************************************************************************************************
    // **************************************** Getters / Setters ****************************************
    // **************************************************************************************************

    public boolean isExpandRowsToFit() {
        return expandRowsToFit;
    }

    /**
     * Fires only on a real change, so the old value is the negation of the new one.
     */
    public void setExpandRowsToFit(boolean expandRowsToFit) {
        if(this.expandRowsToFit != expandRowsToFit) {
            this.expandRowsToFit = expandRowsToFit;
            firePropertyChange("expandRowsToFit", Boolean.valueOf(!expandRowsToFit), Boolean.valueOf(expandRowsToFit));
        }
    }

    public boolean isExpandSubRowsToFit() {
        return expandSubRowsToFit;
    }

    public void setExpandSubRowsToFit(boolean expandSubRowsToFit) {
        if(this.expandSubRowsToFit != expandSubRowsToFit) {
            this.expandSubRowsToFit = expandSubRowsToFit;
            firePropertyChange("expandSubRowsToFit", Boolean.valueOf(!expandSubRowsToFit), Boolean.valueOf(expandSubRowsToFit));
        }
    }

    public String getCompressRowsRanges() {
        return compressRowsRanges;
    }

    /**
     * Null becomes the empty string and the text is trimmed before comparing, so setting the same
     * text with extra spaces fires nothing.
     */
    public void setCompressRowsRanges(String compressRowsRanges) {
        String old = this.compressRowsRanges;
        if(compressRowsRanges != null) {
            compressRowsRanges = compressRowsRanges.trim();
        } else {
            compressRowsRanges = "";
        }

        if(!MigUtil.equals(old, compressRowsRanges)) {
            this.compressRowsRanges = compressRowsRanges;
            // Parse errors are swallowed: the text is stored and the event fires even when only
            // part of the ranges was parsed.
            try {
                parseCompressRanges(compressRowsRanges);
            } catch(Exception ex) {
            }
            firePropertyChange("compressRowsRanges", old, compressRowsRanges);
        }
    }

    public int getCompressRowsFormat() {
        return compressRowsFormat;
    }

    /**
     * A new format reinterprets the existing range text, so the ranges are reparsed before the
     * event fires.
     */
    public void setCompressRowsFormat(int compressRowsFormat) {
        int old = this.compressRowsFormat;
        if(compressRowsFormat != old) {
            if(compressRowsFormat >= 0 && compressRowsFormat <= 3) {
                this.compressRowsFormat = compressRowsFormat;
                try {
                    parseCompressRanges(compressRowsRanges);
                } catch(Exception ex) {
                }
                firePropertyChange("compressRowsFormat", old, compressRowsFormat);
            }
        }
    }

    public SizeSpec getRowSizeNormal() {
        return getSizeSpec("rowSizeNormal");
    }

    public void setRowSizeNormal(SizeSpec rowSizeNormal) {
        putSizeSpec(rowSizeNormal, "rowSizeNormal");
    }

    public SizeSpec getRowSizeCompressed() {
        return getSizeSpec("rowSizeCompressed");
    }

    public void setRowSizeCompressed(SizeSpec rowSizeCompressed) {
        putSizeSpec(rowSizeCompressed, "rowSizeCompressed");
    }

    public SizeSpec getSubRowSizeLeaf() {
        return getSizeSpec("subRowSizeLeaf");
    }

    public void setSubRowSizeLeaf(SizeSpec subRowSizeLeaf) {
        putSizeSpec(subRowSizeLeaf, "subRowSizeLeaf");
    }

    public SizeSpec getSubRowSizeExpandedFolder() {
        return getSizeSpec("subRowSizeExpandedFolder");
    }

    public void setSubRowSizeExpandedFolder(SizeSpec subRowSizeExpandedFolder) {
        putSizeSpec(subRowSizeExpandedFolder, "subRowSizeExpandedFolder");
    }

    public SizeSpec getSubRowSizeFoldedFolder() {
        return getSizeSpec("subRowSizeFoldedFolder");
    }

    public void setSubRowSizeFoldedFolder(SizeSpec subRowSizeFoldedFolder) {
        putSizeSpec(subRowSizeFoldedFolder, "subRowSizeFoldedFolder");
    }





    /**
     * When the key is unset this returns the static default, one instance shared by every bean.
     */
    private SizeSpec getSizeSpec(String key) {
        SizeSpec mp = (SizeSpec)sizeSpecs.get(key);
        return mp != null ? mp : defaultSizeSpec;
    }

    /**
     * Compares with the effective value, so a key still at the default is compared against
     * defaultSizeSpec, and the event carries that default as its old value.
     */
    private void putSizeSpec(SizeSpec value, String key) {
        SizeSpec o = getSizeSpec(key);
        if(!MigUtil.equals(o, value)) {
            sizeSpecs.put(key, value);
            firePropertyChange(key, o, value);
        }
    }

    // *************************************************************************************************************
    // ************************************************* Serialize *************************************************
    // *************************************************************************************************************

    private Object readResolve() throws ObjectStreamException {
        // After deserialization the object returned by IOUtil.getSerializedObject for this
        // instance takes its place, pairing with the XML handed over in readObject.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only an exact GridDimensionLayoutBean writes its XML here; a subclass instance writes
        // nothing from this method.
        if(getClass() == GridDimensionLayoutBean.class) {
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Every instance field is transient, so the state comes only from the XML read here and
        // given to IOUtil.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
