package com.solterio.theme;

import com.solterio.util.MigUtil;
import com.solterio.util.NameValuePair;

import java.util.Arrays;

/**
 * PropertyCapability.java - Used in Properties for setting a descrition of valid values.
 */
public class PropertyCapability
{
    /**
     * Null means that only a null value validates; any non-null value fails the type check.
     */
    private final Class type;
    private final Comparable min;
    private final Comparable max;
    private final NameValuePair[] possibleValues;
    private final Number stepSize;
    /**
     * Every constructor shown passes false here; NO_VALIDATE_CAP accepts everything by overriding
     * validate instead.
     */
    private final boolean skipValidation;

    /**
     * A cap that accepts all values, null included, without any validation.
     */
    public static final PropertyCapability NO_VALIDATE_CAP = new PropertyCapability((Class) null)
    {
        // Accepts any value, null and values of any type included, so keys using this cap are
        // never rejected.
        public String validate(Object o)
        {
            return null;
        }
    };

    /**
     * @param type the type the value must be an instance of. null means that only null values are accepted.
     */
    public PropertyCapability(Class type)
    {
        this(type, null, null, null, null, false);
    }

    /**
     * Note the argument order: max comes before min here, unlike the other constructors.
     */
    public PropertyCapability(Class type, Comparable max, Comparable min)
    {
        this(type, null, min, max, null, false);
    }


    /**
     * The step size is stored for callers of getStepSize; validate does not check it.
     */
    public PropertyCapability(Class type, Comparable min, Comparable max, Number stepSize)
    {
        this(type, null, min, max, stepSize, false);
    }

    /**
     * @param possibleValues an array of name value pairs indicating abort different but valid constants for
     * this capability. The associated value object might be a string with a description or be left null if no description is wanted. if possibleValues is not null,
     * possibleValues overrides type as the interesting capability.
     */
    public PropertyCapability(NameValuePair[] possibleValues)
    {
        // The type is forced to NameValuePair.class, so validate tests membership in the array; a
        // null or empty array throws.
        this(NameValuePair.class, possibleValues, null, null, null, false);
    }

    /**
     * @param possibleValues An array of possibly valid values.
     */
    public PropertyCapability(Class type, NameValuePair[] possibleValues)
    {
        // The array is only used by validate and toString when type is NameValuePair.class; any
        // other type is checked with isInstance.
        this(type, possibleValues, null, null, null, false);
    }

    private PropertyCapability(Class type, NameValuePair[] possibleValues, Comparable min, Comparable max, Number stepSize, boolean skipValidate)
    {
        if (type == NameValuePair.class && (possibleValues == null || possibleValues.length == 0))
            throw new IllegalArgumentException("possibleValues can't be null or of length 0: " + possibleValues);

        // Bounds are compared with compareTo, so they need a Comparable type.
        if ((max != null || min != null) && !Comparable.class.isAssignableFrom(type))
            throw new IllegalArgumentException("The argument: " + type + " must be Comparable if property bounds (max or min) are to be used");

        // Must be same type as the class being passed in
        if ((min != null && min.getClass() != type) || (max != null && max.getClass() != type))
            throw new IllegalArgumentException("Min and max must be of same class as type!  type: " + type + ", min: " + min + ", max: " + max);

        this.possibleValues = possibleValues;
        this.type = type;
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.skipValidation = skipValidate;
    }

    /**
     * Returns null if ok, else error.
     */
    public String validate(Object o)
    {
        if (skipValidation)
            return null;

        if (o == null && type == null)
            return null;

        // Membership is decided by each pair's equals with the value, and the bounds check is
        // never reached.
        if (type == NameValuePair.class && possibleValues != null) {
            for (int i = 0, pvl = possibleValues.length; i < pvl; i++)
                if (possibleValues[i].equals(o))
                    return null;

            return o + " is not one of the selectable values:\n" + toString();
        }

        // A null value fails here whenever a type is set, since isInstance(null) is false.
        if (type == null || !type.isInstance(o))
            return "Different types: " + o + "  and  " + type; // Not same type as the comp

        if ((min != null || max != null)) {
            if (!(o instanceof Comparable))
                throw new IllegalArgumentException("The value: " + o + " must be Comparable if property bounds (max or min) are to be used");

            // Both bounds are inclusive. With getIntegerCap(0, 10, 1), 0 and 10 pass and -1 fails
            // as less than the minimum.
            if (min != null && ((Comparable) o).compareTo(min) < 0) // Is less than min
                return o + " is less than the minimum allowed: " + min;

            if (max != null && ((Comparable) o).compareTo(max) > 0) // Is greater than max
                return o + " is greater than the maximum allowed: " + max;
        }

        return null;
    }

    public String toString()
    {
        if (type == NameValuePair.class && possibleValues != null) {
            StringBuffer buf = new StringBuffer("Value (NameValuePair) IN [");
            for (int i = 0, pvl = possibleValues.length; i < pvl; i++)
                buf.append(possibleValues[i].getName()).append('=').append(possibleValues[i].getValue()).append(", ");
            // Turns the last ", " into "] ", e.g. "[a=1, b=2] ". This needs at least one pair,
            // which the constructor enforces for this type.
            buf.setCharAt(buf.length() - 2, ']');
            buf.append("\n    (value must equal one of the NameValuePairs, which means that is ");
            buf.append("need only equal the latter, value, part)");
            return buf.toString();
        }

        if (max == null && min == null)
            return type == null ? "null-type" : type.getName();

        // For example "0 < java.lang.Integer < 10"; missing bounds are left out.
        StringBuffer buf = new StringBuffer();
        if (min != null)
            buf.append(min).append(" < ");
        buf.append(type.getName());
        if (max != null)
            buf.append(" < ").append(max);

        return buf.toString();
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (!(o instanceof PropertyCapability))
            return false;

        PropertyCapability cap = (PropertyCapability) o;
        // Theme compares capability arrays with Arrays.equals, so this decides which keys may be
        // linked. The step size is not part of it.
        return cap.getType() == getType()
                && MigUtil.equals(cap.getMin(), getMin())
                && MigUtil.equals(cap.getMax(), getMax())
                && Arrays.equals(cap.getPossibleValues(), getPossibleValues());
    }

    public Class getType()
    {
        return type;
    }

    public Comparable getMin()
    {
        return min;
    }

    public Comparable getMax()
    {
        return max;
    }

    public Number getStepSize()
    {
        return stepSize;
    }

    public NameValuePair[] getPossibleValues()
    {
        // The internal array itself is returned.
        return possibleValues;
    }
}
