package com.solterio.util;

/**
 * A helper class for easing implementation of PropertyAdjusting.
 */
public class PropertyAdjustingSupport {

    private final HashMapMap map = new HashMapMap(16, 0.7f, 4, 0.8f);

    /**
     * Signal that adjusting is starting for the component and property specified.
     *
     * @param component the component that will be adjusted
     * @param consumer the consumer owning the component that will be adjusted
     * @param key the property type that will be adjusted
     * @return true if adjusting was not already started (and can continue), false if adjusting was already started (and adjustment should not continue)
     */
    public boolean startAdjusting(Object component, PropertyConsumer consumer, PropertyKey key) {
        // A second start for the same component and key is refused, so the first saved value is
        // kept until endAdjusting.
        if (map.contains(component, key))
            return false;   // We're already adjusting this, return from here

        Object currVal = consumer.getProperty(key);
        // Distinguishes a property stored as null from one that is absent, since getProperty
        // returns null for both.
        boolean hasValue = currVal != null || consumer.containsProperty(key);
        // The support object itself marks "no property existed", so rollback can remove the
        // property instead of setting it to null.
        map.put(component, key, hasValue ? currVal : this); // null is not allowed because it's ambigous when getting the value
        return true;
    }

    /**
     * Returns true if the specified component already started adjusting the property of the specified key.
     *
     * @param component the component that might be adjusted
     * @param key the property type that might be adjusted
     * @return true if adjusting from component for key has started
     */
    public boolean isAdjusting(Object component, PropertyKey key) {
        return map.contains(component, key);
    }

    /**
     * Can be invoked to roll back the adjusting. This will effectivly set the value to what it was before adjusting started.<p>
     * Note: Nothing is happens if startAdjusting has not been called for this component and key!!
     *
     * @param component the component that should roll back adjusting for
     * @param consumer the consumer owning the component that should roll back adjusting for
     * @param key the property type that should roll back adjusting for
     * @return the value of the property before rollback was called or null if no property could be found
     */
    public Object rollbackAdjusting(Object component, PropertyConsumer consumer, PropertyKey key) {
        if (isAdjusting(component, key)) {
            Object startValue = map.get(component, key);
            // When the marker is stored, the property did not exist before adjusting and is
            // removed rather than set.
            if (startValue != this)
                return consumer.setPropertySilent(key, startValue, null);
            consumer.removePropertySilent(key, null);
        }
        return null;
    }

    /**
     * Signal that adjusting has ended for the component and property specified. Ending adjusting does not
     * roll back the property to the value before adjustment started, it just stops considering it adjusting.
     *
     * @param component the property owner that will be adjusted
     * @param key the property type that will be adjusted
     * @return the value that the property had when startAdjusting was called for this component and key. Null if startAdjusting
     * has not been called for this component and key.
     */
    public Object endAdjusting(Object component, PropertyKey key) {
        // Can return this support object when the property was absent at start, not null.
        return map.remove(component, key);
    }

}
