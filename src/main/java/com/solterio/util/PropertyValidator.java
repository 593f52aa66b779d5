package com.solterio.util;

import java.beans.PropertyVetoException;
import java.util.Map;

/**
 * Hooks run before properties change. The defaults accept everything unchanged, and subclasses
 * override only what they check. Callers must use the returned value or map, which may differ from
 * the argument, and a veto throws PropertyVetoException.
 */
public abstract class PropertyValidator {

    /**
     * Must be 'override friendly'.
     *
     * @param consumer the property consumer.
     * @param key the key on which the value will be set.
     * @param value the value.
     * @return the validated value to be used instead of the argument 'value'.
     * @throws PropertyVetoException if not valid.
     * @see java.beans.VetoableChangeListener
     */
    public Object validateSet(PropertyConsumer consumer, PropertyKey key, Object value) throws PropertyVetoException {
        // Accepts any value unchanged.
        return value;
    }

    /**
     * Must be 'override friendly'.
     *
     * @param consumer the property consumer.
     * @param values the map with property elements to insert into the consumers map.
     * @return the validated map of values to be used instead of the argument 'values'.
     * @throws PropertyVetoException if not valid.
     * @see java.beans.VetoableChangeListener
     */
    public Map validateSet(PropertyConsumer consumer, Map values) throws PropertyVetoException {
        return values;
    }

    /**
     * Must be 'override friendly'.
     *
     * @param consumer the property consumer.
     * @param key the key on which the value will be removed.
     * @throws PropertyVetoException if not valid.
     * @see java.beans.VetoableChangeListener
     */
    public void validateRemove(PropertyConsumer consumer, PropertyKey key) throws PropertyVetoException {
    }
}
