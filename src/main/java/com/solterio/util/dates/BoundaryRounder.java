package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * An instance of this class rounds a MutableDateRange to fit it's boundaries.
 *
 */

public class BoundaryRounder implements DateRangeRounder {

    /**
     * All seven fields are transient; the state is written only as XML through the persistence
     * delegate, and the Java-serialized object is swapped for the decoded one in readResolve.
     */
    private final transient int boundaryType;
    private final transient boolean roundStart;
    private final transient boolean roundEnd;
    private final transient boolean keepSameLength;
    private final transient int minimumSize;
    private final transient int maximumSize;
    private final transient int cutAlignment;

    static {
        // The names must match the bean properties read by the getters below, in the parameter
        // order of the seven-argument constructor, because the XML decoder rebuilds the instance
        // through that constructor.
        IOUtil.setDelegate(BoundaryRounder.class, new DefaultPersistenceDelegate(new String[]{"boundaryType", "roundStart", "roundEnd", "keepSameLength", "minimumSize", "maximumSize", "cutAlignment"}));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Creates a <code>BoundaryRounder</code> object with the <code>roundStart</code>
     * and <code>roundEnd</code> members set to <code>true</code>, <code>keepSameLength</code>
     * set to <code>false</code> and other members unset.
     *
     * @param boundaryType
     */
    public BoundaryRounder(int boundaryType) {
        // Rounds both ends without keeping the length; no size limits or explicit cut alignment.
        this(boundaryType, true, true, false, null, null, null);
    }

    /**
     * Creates a <code>BoundaryRounder</code> object with the given <code>keepSameLength</code>
     * parameter set and other members unset.
     *
     * @param boundaryType
     * @param roundStart
     * @param roundEnd
     * @param keepSameLength
     */
    public BoundaryRounder(int boundaryType, boolean roundStart, boolean roundEnd, boolean keepSameLength) {
        this(boundaryType, roundStart, roundEnd, keepSameLength, null, null, null);
    }

    /**
     * Creates a <code>BoundaryRounder</code> object.
     *
     * @param boundaryType
     * @param roundStart
     * @param roundEnd
     * @param keepSameLength
     * @param minimumSize
     * @param maximumSize
     * @param cutAlignment
     */
    public BoundaryRounder(int boundaryType, boolean roundStart, boolean roundEnd, boolean keepSameLength, Integer minimumSize, Integer maximumSize, Integer cutAlignment) {
        this.boundaryType = boundaryType;
        this.roundStart = roundStart;
        this.roundEnd = roundEnd;
        this.keepSameLength = keepSameLength;
        // A null minimum becomes a large negative bound. The getter returns it unchanged, so an
        // XML round trip restores the same state.
        this.minimumSize = (minimumSize != null ? minimumSize.intValue() : -1073741814);
        // A null maximum becomes a large positive bound, so with both limits null the min/max
        // check below always passes.
        this.maximumSize = (maximumSize != null ? maximumSize.intValue() : 1073741813);
        this.cutAlignment = (cutAlignment != null ? cutAlignment.intValue() : 0);

        // The constructor rejects an inverted range of allowed sizes.
        if (this.minimumSize > this.maximumSize)
            throw new IllegalArgumentException("minSize > maxSize!");

        // Keeping the length requires re-deriving one end from the other, so at most one end may
        // be rounded.
        if (keepSameLength == true && roundStart == true && roundEnd == true)
            throw new IllegalArgumentException("keepSameLength can't be true if both ends of a DateRange are rounded!");

        // At least one end must be rounded, so resolveCutAlignment never sees both flags false.
        if (roundStart == false && roundEnd == false)
            throw new IllegalArgumentException("Both roundStart and roundeEnd can not be false!");
    }

    /**
     * Mutates the passed range in place and returns that same instance. Events are held back until
     * the end, so listeners see one final state.
     */
    public MutableDateRange round(MutableDateRange dateRange) {

        // Don't fire events while doing this.
        dateRange.postponeEvents();

        // The length is captured before rounding, because rounding changes it. It is computed with
        // an exclusive end and only when the length must be kept.
        long startEndLength = (keepSameLength ? dateRange.getMillisSpanned(false, true) : 0);

        // If the range has no time, round on a granularity of at most a day.
        int boundaryTypeToUse = boundaryType;
        // Finer range types have higher values, so min() caps date-only ranges at day granularity.
        // For example, RANGE_TYPE_HOUR (45) becomes RANGE_TYPE_DAY (44), while RANGE_TYPE_WEEK
        // (43) is kept.
        if (!dateRange.getHasTime())
            boundaryTypeToUse = Math.min(boundaryTypeToUse, DateRangeI.RANGE_TYPE_DAY);

        // Round start to boundary
        if (roundStart)
            dateRange.setStartToBoundaryExpand(boundaryTypeToUse);

        //Round end to boundary
        if (roundEnd)
            dateRange.setEndToBoundaryExpand(boundaryTypeToUse);

        // If a same length start/end date is requested, reset the start or end date depending on which of them is rounded.
        if (keepSameLength == true) {
            // Only one end is rounded here, as the constructor ensures. The other end is placed at
            // the saved length from the rounded one.
            if (roundStart)
                dateRange.setEndMillis(dateRange.getStartMillis() + startEndLength, true);
            else
                dateRange.setStartMillis(dateRange.getEndMillis(true) - startEndLength);
        }

        // Check if the new range is affected by the maximumSize or minimumSize.
        // If it is, scale the range to have a the allowed size.
        int nSize = Math.abs(dateRange.getSize(boundaryTypeToUse, false));

        // Size is in boundary units and made absolute, so unsorted ranges are measured too.
        if (nSize < minimumSize || nSize > maximumSize) {

            // Save the start/end millis if we need to preserve them
            long startTime = (roundStart == true ? 0 : dateRange.getStartMillis());
            // The unrounded ends are saved because setSize may move both ends.
            long endTime = (roundEnd == true ? 0 : dateRange.getEndMillis());

            // Determine the way to scale the range
            int dateLengthAlignment = resolveCutAlignment(roundStart, roundEnd);

            // Adjust size
            dateRange.setSize(boundaryTypeToUse, (nSize < minimumSize ? minimumSize : maximumSize), dateLengthAlignment);

            // Restore preserved start/end Dates
            if (roundStart == false)
                dateRange.setStartMillis(startTime);
            // The end was saved exclusive, so it is restored with inclusiveEnd false to match.
            if (roundEnd == false)
                dateRange.setEndMillis(endTime, false);
        }

        // Start to fire events again.
        dateRange.allowEvents();

        return dateRange;
    }

    /**
     * Determines how a new start end end Date should be found from the original one when mathemical scaling is needed. This value can
     * always be set by the user, but if no users demand have been specified, this method can determine the alignment from the roundStart
     * and roundEnd members.
     *
     * @param roundStart
     * @param roundEnd
     * @return
     */
    private final int resolveCutAlignment(boolean roundStart, boolean roundEnd) {
        // A non-zero cutAlignment given to the constructor always wins; 0 means none was given.
        if (cutAlignment != 0)
            return cutAlignment;

        // Both ends rounded, only the end rounded and only the start rounded each map to a
        // distinct alignment for setSize. Both false cannot occur.
        if (roundStart == roundEnd)
            return 1000;
        else if (roundEnd == true)
            return 1002;
        else
            return 1003;
    }

    /**
     * Gets the bounday type
     *
     * @return
     */
    public int getBoundaryType() {
        return boundaryType;
    }

    /**
     * Gets the cut alignment
     *
     * @return
     */
    public int getCutAlignment() {
        return cutAlignment;
    }

    /**
     * Gets whether the length of the range should be kept when rounding
     *
     * @return
     */
    public boolean getKeepSameLength() {
        return keepSameLength;
    }

    /**
     * Gets the minimum size
     *
     * @return
     */
    public int getMinimumSize() {
        return minimumSize;
    }

    /**
     * Gets the maximum size
     *
     * @return
     */
    public int getMaximumSize() {
        return maximumSize;
    }

    /**
     * Gets whether the start of the range should be rounded to the boundaryType
     *
     * @return
     */
    public boolean getRoundStart() {
        return roundStart;
    }

    /**
     * Gets whether the end of the range should be rounded to the boundaryType
     *
     * @return
     */
    public boolean getRoundEnd() {
        return roundEnd;
    }

    // --------------------------------------- Serialization ---------------------------------------

    /**
     * For serialization.
     *
     * @return
     * @throws ObjectStreamException
     */
    private Object readResolve() throws ObjectStreamException {
        // Returns the object decoded in readObject in place of this shell, whose final fields were
        // never set.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Only the exact class writes its XML here; subclasses write nothing in this method.
        if (getClass() == BoundaryRounder.class)
            IOUtil.writeAsXML(stream, this);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        Object obj = IOUtil.readAsXML(stream);
        IOUtil.setSerializedObject(this, obj);
    }

}
