/*
 * Holds an optional minimum, preferred and maximum size, where a null bound is not set. The
 * Integer constructor clamps the given values into order before turning them into fixed numbers.
 * The number-based constructor stores what it gets without checks. Instances are compared field by
 * field and persisted through IOUtil XML calls, and the delegate names the three getters in
 * constructor order.
 */
package com.solterio.util.gfx.geometry;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public final class SizeSpec implements Serializable {

    private final transient AtNumber minimumSize;
    private final transient AtNumber maximumSize;
    private final transient AtRefNumber preferredSize;

    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(SizeSpec.class, new DefaultPersistenceDelegate(new String[] {"minimumSize", "preferredSize", "maximumSize"}));
    }

    public SizeSpec() {
        // The cast selects the Integer overload. A bare null would match both three-argument
        // constructors and not compile.
        this((Integer) null, null, null);
    }

    public SizeSpec(int size) {
        this(new AtFixed(size), new AtFixed(size), new AtFixed(size));
    }

    public SizeSpec(Integer min, Integer pref, Integer max) {
        // The three clamps run in this order, and a null skips every check it takes part in. E.g.
        // min 50, pref 10, max 30: max becomes 50, pref stays below it, then pref rises to 50,
        // giving 50/50/50. Min 10, pref 40, max 30 gives 10/30/30.
        if (max != null && min != null &&
                min > max) max = min;

        if (max != null && pref != null &&
                pref > max) pref = max;

        if (min != null && pref != null &&
                min > pref) pref = min;

        minimumSize = min != null ? new AtFixed(min) : null;
        preferredSize = pref != null ? new AtFixed(pref) : null;
        maximumSize = max != null ? new AtFixed(max) : null;
    }

    public SizeSpec(AtRefNumber preferredSize) {
        this(null, preferredSize, null);
    }

    /**
     * No clamping or null checks here, so a minimum above the maximum is kept as given.
     */
    public SizeSpec(AtNumber minimumSize, AtRefNumber preferredSize, AtNumber maximumSize) {
        this.minimumSize = minimumSize;
        this.preferredSize = preferredSize;
        this.maximumSize = maximumSize;
    }

    public AtNumber getMinimumSize() {
        return minimumSize;
    }

    public AtRefNumber getPreferredSize() {
        return preferredSize;
    }

    public AtNumber getMaximumSize() {
        return maximumSize;
    }

    public String toString() {
        return "Min: " + minimumSize + ", Preferred: " + preferredSize + ", Max: " + maximumSize;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof SizeSpec == false) return false;

        SizeSpec sizeSpec = (SizeSpec) o;
        // Any field may be null, so each goes through MigUtil.equals instead of its own equals.
        return MigUtil.equals(preferredSize, sizeSpec.preferredSize) &&
                MigUtil.equals(minimumSize, sizeSpec.minimumSize) &&
                MigUtil.equals(maximumSize, sizeSpec.maximumSize);
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == SizeSpec.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
