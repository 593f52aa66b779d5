/*
 * Abstract base for a filter made of two other filters, holding a name and two sub-filters fixed
 * at construction; subclasses must supply accept.
 */
package com.solterio.util.filter;

public abstract class CompositeFilter implements Filter {

    /**
     * Transient, so default serialization skips these fields.
     */
    private final transient String name;
    private final transient Filter filter1;
    private final transient Filter filter2;

    protected CompositeFilter(String name, Filter filter1, Filter filter2) {
        this.name = name;
        this.filter1 = filter1;
        this.filter2 = filter2;
    }

    public String getName() {
        return name;
    }

    public final Filter getFilter1() {
        return filter1;
    }

    public final Filter getFilter2() {
        return filter2;
    }

    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        // Exact class match, so two different subclasses holding equal sub-filters are unequal.
        if(object == null || getClass( ) != object.getClass( )) {
            return false;
        }
        CompositeFilter filter = (CompositeFilter)object;
        // Name is ignored; a null filter1 here throws NullPointerException.
        return filter1.equals(filter.filter1) && filter2.equals(filter.filter2);
    }

    private static final long serialVersionUID = 1L;
}
