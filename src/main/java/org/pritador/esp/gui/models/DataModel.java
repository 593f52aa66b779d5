/*
 * Keeps a single shared cache of the ESP instrument list, the selected deployment, and the
 * available event and process types, and keeps it in step with the database by listening for
 * EntityEvents on the event bus. Construction subscribes first, then inserts any missing standard
 * event types and the archive process type, then loads the three lists and announces each load.
 * onEvent reloads whatever a change touches, tracks which deployment is selected, and stretches a
 * deployment's times to cover an updated process run. Every notice this class publishes carries a
 * null entity, and onEvent ignores null entities, so its own notices never trigger another reload.
 */
package org.pritador.esp.gui.models;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.Deployment;
import org.pritador.esp.EventType;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;
import org.pritador.persistence.IEntity;

public class DataModel implements EventSubscriber<Object> {
    
    private static final Logger logger = Logger.getLogger(DataModel.class);
    
    /**
     * ESP instruments from the "Instrument.findAllESPs" query. The field is reassigned with a new
     * query result on every reload, not changed in place.
     */
    private Collection<Instrument> espInstruments = null;
    /**
     * The deployment chosen by a SELECTED event, or null; it is changed only inside onEvent.
     */
    private Deployment selectedDeployment = null;
    
    /**
     * Loaded from "EventType.findAll"; reloaded whenever an event type changes.
     */
    private Collection<EventType> availableEventTypes = null;
    /**
     * Loaded from "ProcessType.findAll"; reloaded whenever a process type changes.
     */
    private Collection<ProcessType> availableProcessTypes = null;
    /**
     * The single shared model, created on the first getInstance call.
     */
    private static DataModel instance = null;
    
    protected DataModel() {

        //so that the instance knows when entities are created, selected, updated
        EventBus.subscribe(EntityEvent.class, this);
        
        // Order matters: the standard types are inserted before the lists are loaded, so the
        // loaded event and process types include any rows just created.
        populateAvailableEventTypes();
        populateAvailableProcessTypes();
        
        espInstruments = (Collection<Instrument>) EAO.findByNamedQuery("Instrument.findAllESPs", new HashMap<String,Object>());
        // Each load is followed by its refresh notice so that views showing the list can redraw.
        // This model receives the notice too but ignores it because the entity is null.
        EventBus.publish(new EntityEvent(null, EntityEvent.INSTRUMENT_LIST_REFRESHED));
        
        availableEventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findAll", new HashMap<String,Object>());
        EventBus.publish(new EntityEvent(null, EntityEvent.EVENT_TYPE_LIST_REFRESHED));
        
        availableProcessTypes = (Collection<ProcessType>) EAO.findByNamedQuery("ProcessType.findAll", new HashMap<String,Object>());
        EventBus.publish(new EntityEvent(null, EntityEvent.PROCESS_TYPE_LIST_REFRESHED));
    }
    
    public static DataModel getInstance()
    {
        // The first call builds the model and so runs every query and insert in the constructor;
        // later calls return the same object.
        if(instance == null)
        {
            instance = new DataModel();
        }
        
        return instance;
    }

    /**
     * Returns the stored collection itself. Because a reload points the field at a new query
     * result, a caller should fetch it again after an INSTRUMENT_LIST_REFRESHED notice rather than
     * keep an old reference.
     */
    public Collection<Instrument> getEspInstruments() {
        return espInstruments;
    }

    /**
     * Null when no deployment is selected or after the selected one was deselected or deleted.
     */
    public Deployment getSelectedDeployment() {
        return selectedDeployment;
    }

    /**
     * Reassigned on reload like the instrument list, so fetch again after
     * EVENT_TYPE_LIST_REFRESHED.
     */
    public Collection<EventType> getAvailableEventTypes() {
        return availableEventTypes;
    }

    /**
     * Reassigned on reload, so fetch again after PROCESS_TYPE_LIST_REFRESHED.
     */
    public Collection<ProcessType> getAvailableProcessTypes() {
        return availableProcessTypes;
    }
    
    /**
     * Makes sure nine standard event types exist. Each is looked up by exact name and inserted,
     * marked for pick lists, only when the query finds nothing, so running this again with all
     * nine present inserts nothing.
     */
    private void populateAvailableEventTypes() {
        logger.debug("Checking event types");
        HashMap<String,Object> eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "DEPLOYMENT");
        Collection<EventType> eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        // A null result and an empty result both count as missing.
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No deployment event_type found, will create and insert");
            EventType deploymentEventType = new EventType();
            deploymentEventType.setName("DEPLOYMENT");
            deploymentEventType.setDescription("This event is a deployment");
            deploymentEventType.setDisplayInPickList(true);
            EAO.insert(deploymentEventType);
        }
        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "PROCESS_RUN");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No process run event type found, will create and insert");
            EventType processRunEventType = new EventType();
            processRunEventType.setName("PROCESS_RUN");
            processRunEventType.setDescription("This event is a process run");
            processRunEventType.setDisplayInPickList(true);
            EAO.insert(processRunEventType);
        }
        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "ERROR");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No error event type found, will create and insert");
            EventType errorEventType = new EventType();
            errorEventType.setName("ERROR");
            errorEventType.setDescription("This event is an error");
            errorEventType.setDisplayInPickList(true);
            EAO.insert(errorEventType);
        }
        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "SAMPLING");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No sampling event type found, will create and insert");
            EventType samplingEventType = new EventType();
            samplingEventType.setName("SAMPLING");
            samplingEventType.setDescription("This event takes in a sample");
            samplingEventType.setDisplayInPickList(true);
            EAO.insert(samplingEventType);
        }

        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "DWSM_SAMPLING");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No DWSM sampling event type found, will create and insert");
            EventType dwsmSamplingEventType = new EventType();
            dwsmSamplingEventType.setName("DWSM_SAMPLING");
            dwsmSamplingEventType.setDescription("This event takes a sample into the DWSM");
            dwsmSamplingEventType.setDisplayInPickList(true);
            EAO.insert(dwsmSamplingEventType);
        }

        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "METHOD_INVOCATION");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No method invocation event type found, will create and insert");
            EventType methodInvocationEventType = new EventType();
            methodInvocationEventType.setName("METHOD_INVOCATION");
            methodInvocationEventType.setDescription("This event invokes a method");
            methodInvocationEventType.setDisplayInPickList(true);
            EAO.insert(methodInvocationEventType);
        }

        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "IMAGE_CAPTURE");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No image capture event type found, will create and insert");
            EventType imageCaptureEventType = new EventType();
            imageCaptureEventType.setName("IMAGE_CAPTURE");
            imageCaptureEventType.setDescription("This event captures an image");
            imageCaptureEventType.setDisplayInPickList(true);
            EAO.insert(imageCaptureEventType);
        }

        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "MISSION_START");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No mission start event type found, will create and insert");
            EventType missionStartEventType = new EventType();
            missionStartEventType.setName("MISSION_START");
            missionStartEventType.setDescription("This event signifies the start of a mission");
            missionStartEventType.setDisplayInPickList(true);
            EAO.insert(missionStartEventType);
        }

        eventTypeArguments = new HashMap<String,Object>();
        eventTypeArguments.put("name", "CORE_RESET");
        eventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findByName", eventTypeArguments);
        if (eventTypes == null || eventTypes.size() <= 0) {
            // create this event type
            logger.debug("No core reste event type found, will create and insert");
            EventType coreResetEventType = new EventType();
            coreResetEventType.setName("CORE_RESET");
            coreResetEventType.setDescription("This event signifies a reset of the core machine");
            coreResetEventType.setDisplayInPickList(true);
            EAO.insert(coreResetEventType);
        }
    }
    
    /**
     * Makes sure an archive process type exists, meaning one whose type name and name are both
     * "wcr", ignoring case. If any queried type matches, nothing is inserted; otherwise the one
     * built by createArchiveProcessType is inserted.
     */
    private void populateAvailableProcessTypes() {
        logger.debug("populateAvailableProtocolTypes called, will search for protocol types in DB");
        Collection<ProcessType> queriedProcessTypes = (Collection<ProcessType>) EAO.findByNamedQuery("ProcessType.findAll", new HashMap<String,Object>());
        if (queriedProcessTypes != null && queriedProcessTypes.size() > 0) {
            logger.debug(queriedProcessTypes.size() + " ProcessTypes found");
        }
        boolean archiveExists = false;
        Iterator<ProcessType> i = queriedProcessTypes.iterator();
        while (i.hasNext()) {
            ProcessType processTypeToCheck = (ProcessType) i.next();
            // Both names must match; a type named "wcr" with a different type name does not count,
            // and a later match cannot be undone by a non-match.
            if (processTypeToCheck.getTypeName().equalsIgnoreCase("wcr") &&
                    processTypeToCheck.getName().equalsIgnoreCase("wcr")) {
                archiveExists = true;
            }
        }

        if (!archiveExists) {
            logger.debug("WCR process type did not exist yet, creating and inserting");
            ProcessType archiveProcessType = ProcessType.createArchiveProcessType();
            EAO.insert(archiveProcessType);
        }
    }

    /**
     * Handles only EntityEvents that carry an entity; each entity class has its own block below,
     * and a block that ends in return skips the checks after it.
     */
    public void onEvent(Object event) {
        
        if(event instanceof EntityEvent)
        {
            //an entity was either created, updated, deleted or selected
            EntityEvent entityEvent = (EntityEvent) event;
        
            IEntity entity = entityEvent.getEntity();
        
            if(entity != null)
            {
                //an instrument has been created, updated, selected
                if(entity instanceof Instrument) {
                    
                    //event applies to instrument, so refresh ESPs
                    espInstruments = (Collection<Instrument>) EAO.findByNamedQuery("Instrument.findAllESPs", new HashMap<String,Object>());
                    // Any event about an instrument, whatever its type, reloads the whole list.
                    EventBus.publish(new EntityEvent(null, EntityEvent.INSTRUMENT_LIST_REFRESHED));
                }
                
                //a deployment has been created, updated, deleted, selected or deselected
                if(entity instanceof Deployment) {
                    
                    logger.debug("Deployment related event received");
                    
                    Deployment deployment = (Deployment) entity;
                    
                    // A deployment event with no type is ignored. SELECTED and DESELECTED act only
                    // when they change the selection, comparing instances by reference.
                    if(entityEvent.getType() != null)
                    {
                        // Created and updated are handled alike. The selected deployment is
                        // refreshed only when the event's deployment has the same id, so a
                        // different copy of it still matches. Any other saved deployment is looked
                        // up by id and that instance is refreshed.
                        if(entityEvent.getType().equalsIgnoreCase(EntityEvent.CREATED) || entityEvent.getType().equalsIgnoreCase(EntityEvent.UPDATED))
                        {
                            //a deployment was created or updated, refresh the esp instruments
                            espInstruments = (Collection<Instrument>) EAO.findByNamedQuery("Instrument.findAllESPs", new HashMap<String,Object>());
                            EventBus.publish(new EntityEvent(null, EntityEvent.INSTRUMENT_LIST_REFRESHED));

                            //was this update to the currently selected deployment? if so, refresh it
                            if(selectedDeployment != null && deployment.getId() != null && deployment.getId().equals(selectedDeployment.getId()))
                            {
                                //this updated deployment was the selected deployment
                                selectedDeployment = (Deployment) EAO.refresh(selectedDeployment);
                                logger.debug("selectedDeployment refreshed and now has " + selectedDeployment.getChildEvents().size() + " child events");
                                EventBus.publish(new EntityEvent(null, EntityEvent.SELECTED_DEPLOYMENT_REFRESHED));
                            }
                            else if(deployment.getId() != null)
                            {
                                //another deployment, perhaps changed on another thread, refresh this thread's copy of it
                                EAO.refresh(EAO.find(Deployment.class, deployment.getId()));
                            }
                            // Returning here skips the remaining entity checks.
                            return;
                        }
                        else if(entityEvent.getType().equalsIgnoreCase(EntityEvent.DELETED))
                        {
                            //a deployment was deleted, refresh the esp instruments
                            espInstruments = (Collection<Instrument>) EAO.findByNamedQuery("Instrument.findAllESPs", new HashMap<String,Object>());
                            // Unlike the update case, the deleted deployment is compared with the
                            // selection by reference, so only the same instance clears the
                            // selection and announces the change.
                            EventBus.publish(new EntityEvent(null, EntityEvent.INSTRUMENT_LIST_REFRESHED));

                            //was the deleted deployment the currently selected one? if so un-select it
                            if(selectedDeployment != null && selectedDeployment == deployment)
                            {
                                //the deleted deployment was the selected deployment
                                selectedDeployment = null;
                                EventBus.publish(new EntityEvent(null, EntityEvent.SELECTED_DEPLOYMENT_CHANGED));
                            }
                            return;
                        }
                        else if(entityEvent.getType().equalsIgnoreCase(EntityEvent.SELECTED) && (selectedDeployment == null || selectedDeployment != deployment)) {
                            //update the selected deployment if not equal
                            selectedDeployment = (Deployment) EAO.find(Deployment.class, deployment.getId());
                            
                            //notify that a new deployment was selected
                            EventBus.publish(new EntityEvent(null, EntityEvent.SELECTED_DEPLOYMENT_CHANGED));
                            // Reached only when the event carries a different instance from the
                            // current selection. The selection is looked up again by id rather
                            // than taken from the event, and selecting the same instance again
                            // falls through without any notice.
                            return;
                        }
                        else if(entityEvent.getType().equalsIgnoreCase(EntityEvent.DESELECTED) && selectedDeployment != null && selectedDeployment == deployment)
                        {
                            //we've deselected the selected deployment
                            selectedDeployment = null;
                            
                            //notify that a deployment was deselected
                            EventBus.publish(new EntityEvent(null, EntityEvent.SELECTED_DEPLOYMENT_CHANGED));
                        }
                        
                    }
                }
                
                //a process run has been created or updated or deleted
                if(entity instanceof ProcessRun) {

                    ProcessRun processRun = (ProcessRun) entity;
                    
                    // getType is not checked for null here, unlike in the deployment block.
                    if(entityEvent.getType().equalsIgnoreCase(EntityEvent.UPDATED) && processRun.getId() != null)
                    {
                        //an ESP process run always exists within the time parameters of a deployment
                        //if the process run covers a wider period of time than its parent event, adjust
                        //this only happens once the process run has been saved (has an id)
                        logger.debug("Process run was updated: start=" + processRun.getStartDatetime() + ", end=" + processRun.getEndDatetime());
                        // Only a Deployment parent is stretched, and each edge is checked and
                        // saved with its own update. A parent spanning 08:00 to 12:00 and a run
                        // from 07:30 to 12:15 move both edges, giving 07:30 to 12:15 after two
                        // updates. A run inside the parent changes nothing, and a missing time on
                        // either side skips that edge.
                        if(processRun.getParentEvent() != null && processRun.getParentEvent() instanceof Deployment)
                        {
                            //process start date
                            if(processRun.getStartDatetime() != null && processRun.getParentEvent().getStartDatetime() != null && processRun.getStartDatetime().before(processRun.getParentEvent().getStartDatetime()))
                            {
                                processRun.getParentEvent().setStartDatetime(processRun.getStartDatetime());
                                EAO.update(processRun.getParentEvent());
                            }
                            //process end date
                            if(processRun.getEndDatetime() != null && processRun.getParentEvent().getEndDatetime() != null && processRun.getEndDatetime().after(processRun.getParentEvent().getEndDatetime()))
                            {
                                processRun.getParentEvent().setEndDatetime(processRun.getEndDatetime());
                                EAO.update(processRun.getParentEvent());
                            }
                        }
                        
                        
                    }
                    
                    // Runs after the widening above, so the selected deployment is looked up again
                    // only after any parent update. The parent counts as selected if it is the
                    // same instance or has the same id.
                    if(entityEvent.getType().equalsIgnoreCase(EntityEvent.CREATED) || entityEvent.getType().equalsIgnoreCase(EntityEvent.UPDATED) || entityEvent.getType().equalsIgnoreCase(EntityEvent.DELETED))
                    {
                        //refresh the selected deployment
                        if(processRun.getParentEvent() != null && selectedDeployment != null && (selectedDeployment == processRun.getParentEvent() || (processRun.getParentEvent().getId() != null && processRun.getParentEvent().getId().equals(selectedDeployment.getId()))))
                        {
                            // The selection is replaced by a fresh lookup by id rather than
                            // refreshed in place.
                            selectedDeployment = (Deployment) EAO.find(Deployment.class, processRun.getParentEvent().getId());
                            EventBus.publish(new EntityEvent(null, EntityEvent.SELECTED_DEPLOYMENT_REFRESHED));
                        }
                    }
                }
                
                //a process type has been created or updated or deleted
                if(entity instanceof ProcessType) {
                    //refresh the available process types
                    availableProcessTypes = (Collection<ProcessType>) EAO.findByNamedQuery("ProcessType.findAll", new HashMap<String,Object>());
                    // Any change to a process type, whatever the event type, reloads the whole
                    // list and announces it.
                    EventBus.publish(new EntityEvent(null, EntityEvent.PROCESS_TYPE_LIST_REFRESHED));
                    return;
                }
                
                //an event type has been created or updated or deleted
                if(entity instanceof EventType) {
                    //refresh the available event types
                    availableEventTypes = (Collection<EventType>) EAO.findByNamedQuery("EventType.findAll", new HashMap<String,Object>());
                    // Any change to an event type likewise reloads the whole list and announces
                    // it.
                    EventBus.publish(new EntityEvent(null, EntityEvent.EVENT_TYPE_LIST_REFRESHED));
                    return;
                }
            }
        }
    }
}
