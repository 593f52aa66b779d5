/*
 * Pairs two arbitrary objects, either of which may be null, into one value whose equality and hash
 * cover both slots in order.
 */
package com.solterio.util;

public class DualObject {

    private final Object object1;
    private final Object object2;

    public DualObject(Object object1, Object object2)
    {
        this.object1 = object1;
        this.object2 = object2;
    }

    public Object getObject1()
    {
        return object1;
    }

    public Object getObject2()
    {
        return object2;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        // Only an argument whose class is exactly DualObject can compare equal.
        if (o == null || o.getClass() != (DualObject.class))
            return false;

        return MigUtil.equals(((DualObject)o).object1, object1) && MigUtil.equals(((DualObject)o).object2, object2);
    }

    public int hashCode()
    {
        // A null slot hashes as 0, so (null, null) gives 31*0+0 = 0.
        int result = object1 != null ? object1.hashCode() : 0;
        result = 31 * result + (object2 != null ? object2.hashCode() : 0);
        return result;
    }


}
