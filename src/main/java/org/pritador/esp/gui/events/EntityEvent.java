/*
 * An immutable notice, published on the event bus, that pairs a persistent entity with a type
 * string saying what happened to it. The first five constants describe a change to the entity
 * carried. The list and selection constants are published with a null entity by DataModel to
 * announce that its cached data was reloaded.
 */
package org.pritador.esp.gui.events;

import org.apache.log4j.Logger;
import org.pritador.persistence.IEntity;

public class EntityEvent {
    
    private final static Logger logger = Logger.getLogger(EntityEvent.class);
    
    public final static String CREATED = "created";
    public final static String UPDATED = "updated";
    public final static String DELETED = "deleted";
    public final static String SELECTED = "selected";
    public final static String DESELECTED = "deselected";
    
    public final static String INSTRUMENT_LIST_REFRESHED = "instrument_list_refreshed";
    public final static String SELECTED_DEPLOYMENT_CHANGED = "selected_deployment_changed";
    public final static String SELECTED_DEPLOYMENT_REFRESHED = "selected_deployment_refresed";
    
    public final static String PROCESS_TYPE_LIST_REFRESHED = "process_type_list_refreshed";
    public final static String EVENT_TYPE_LIST_REFRESHED = "event_type_list_refreshed";
    
    private final IEntity entity;
    private final String type;
    
    public EntityEvent(IEntity entity, String type) {
        
        // Logs only when both values are present, so null-entity notices pass through without a
        // log line.
        if(entity != null && type != null)
        {
            logger.debug("EntityEvent: " + entity.toStringRepresentation("|") + " " + type);
        }
        
        this.entity = entity;
        this.type = type;
    }

    public IEntity getEntity() {
        return entity;
    }

    public String getType() {
        return type;
    }
}
