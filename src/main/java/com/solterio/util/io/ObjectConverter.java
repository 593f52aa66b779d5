package com.solterio.util.io;

/**
 * Pairs an object class with its storage class; subclasses supply the conversion in both
 * directions.
 */
public abstract class ObjectConverter
{
    private final Class objectClass;
    private final Class storageClass;

    /**
     * Both classes are stored as given, with no null check, and cannot change afterwards.
     */
    protected ObjectConverter(Class objectClass, Class storageClass)
    {
        this.objectClass = objectClass;
        this.storageClass = storageClass;
    }

    public Class getStorageClass() {
        return storageClass;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    /**
     * Converts the Object <code>obj</code> to a storage Object.
     *
     * @param obj
     * @return a storable Object.
     */
    public abstract Object convertFromObjectToStorage(Object obj);

    /**
     * Converts the storage object <code>becomeObj</code> to an Object of the class that this converter
     * exists for.
     *
     * @param becomeObj
     */
    public abstract Object convertFromStorageToObject(Object becomeObj);
}
