package com.solterio.calendar.activity;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PropertyVetoException;

/**
 * Maintains a constraint between two activities (or activity collections)
 * which makes sure that certain sides of the date ranges of the activities are
 * equal. For example make sure that the start of all activities in one
 * list are the same time as the end of the other list.
 */
public class ActivityDateRangeConstraint implements ActivityConstraint, java.io.Serializable  {

    private static final long serialVersionUID = 1L;

	private final transient boolean sourceStart;
    private final transient boolean targetStart;

    static {
        // The delegate rebuilds instances through the two-argument constructor from the
        // sourceStart and targetStart properties, which is why the getters exist and the fields
        // can be transient.
        IOUtil.setDelegate(ActivityDateRangeConstraint.class,
                    new DefaultPersistenceDelegate(new String[] {"sourceStart", "targetStart"}));
    }


    /**
     * In both flags, true picks the start side and false the end side.
     */
    public ActivityDateRangeConstraint(boolean sourceStart, boolean targetStart) {
        this.sourceStart = sourceStart;
        this.targetStart = targetStart;
    }


    /**
     * An empty source throws; an empty target changes nothing. If a target vetoes, earlier targets
     * keep their new ranges.
     */
    public void enforce(Activity[] source, Activity[] target) throws PropertyVetoException {
        long sourceTime = boundaryMillis(source, sourceStart);

        for (int i = 0; i < target.length; i++) {
            MutableDateRange dr = target[i].getDateRangeClone();
            if(targetStart) {
                dr.setStartMillis(sourceTime);
            } else {
                dr.setEndMillis(sourceTime, true);
            }
            target[i].setBaseDateRange(dr.getImmutable());
        }
    }

    public boolean isValid(Activity[] source, Activity[] target) {
        long sourceTime = boundaryMillis(source, sourceStart);

        for (int i = 0; i < target.length; i++) {
            MutableDateRange dr = target[i].getDateRangeClone();
            if(targetStart) {
                if(dr.getStartMillis() != sourceTime)
                    return false;
            } else {
                if(dr.getEndMillis(true) != sourceTime)
                    return false;
            }
        }
        return true;
    }

    /**
     * @param list the activities to scan, must not be empty
     * @param getStart <code>true</code> to look at the starts, <code>false</code> to look at the ends
     * @return the earliest start or the latest end
     */
    private long boundaryMillis(Activity[] list, boolean getStart) {
        // Throws on an empty list. For starts of 10, 5 and 8 the result is 5.
        DateRangeI dr = list[0].getDateRangeForReading();
        long value = getStart ? dr.getStartMillis() : dr.getEndMillis(true);
        for (int i = 1; i < list.length; i++) {
            dr = list[i].getDateRangeForReading();
            long tmp = getStart ? dr.getStartMillis() : dr.getEndMillis(true);
            if((getStart && tmp < value) || (!getStart && tmp > value))
                value = tmp;
        }
        return value;
    }


    public boolean getSourceStart() {
        return sourceStart;
    }

    public boolean getTargetStart() {
        return targetStart;
    }

	/**
	 * The instance filled by readObject keeps default field values, so the object read from XML is
	 * returned in its place.
	 */
	private Object readResolve() throws java.io.ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		// Subclasses write nothing here.
		if(getClass() == ActivityDateRangeConstraint.class)
			IOUtil.writeAsXML(s, this);
	}

	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}
}
