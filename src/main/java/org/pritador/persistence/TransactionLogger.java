/*
 * JPA entity listener that writes debug log lines when an entity is loaded, or is about to be
 * inserted, updated or deleted. The three write callbacks share logTransaction and tag each line
 * with an EAO.TransactionType. Nothing is built or logged unless debug logging is enabled.
 */
package org.pritador.persistence;

import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionLogger {

    private static final Logger log = LoggerFactory.getLogger(TransactionLogger.class);

    @PostLoad
    public void logLoad(Object object) {

        // The guard keeps the string concatenation, and the entity's toString call, from running
        // when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Loaded '"
                    + object
                    + "' into persistent context");
        }
    }

    @PrePersist
    public void logPersist(Object object) {

        logTransaction(object, EAO.TransactionType.INSERT);
    }

    @PreRemove
    public void logRemove(Object object) {

        logTransaction(object, EAO.TransactionType.DELETE);
    }

    @PreUpdate
    public void logUpdate(Object object) {

        logTransaction(object, EAO.TransactionType.UPDATE);
    }

    private void logTransaction(Object object, EAO.TransactionType transactionType) {

        if (log.isDebugEnabled()) {

            // Default implementation is Object.toString().
            String objectString = object.toString();

            // Entities that implement IEntity replace the plain toString text with
            // toStringRepresentation, called with a null identifier.
            if (object instanceof IEntity) {
                objectString = ((IEntity) object).toStringRepresentation(null);
            }

            log.debug("Performing '" 
                    + transactionType 
                    + "' on " 
                    + objectString);
        }
    }

}
