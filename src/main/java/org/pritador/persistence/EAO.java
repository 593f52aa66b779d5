package org.pritador.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.Query;

import org.pritador.esp.AncillaryData;
import org.pritador.esp.Comment;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.GeneArrayValue;
import org.pritador.esp.Image;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.Sample;
import org.pritador.esp.Thumbnail;
import org.pritador.esp.Timezone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the data access objects. This class provides transaction support for all the services that wrap the persistent entity classes.
 */
public class EAO {
	
	private final static Logger log = LoggerFactory.getLogger(EAO.class);
	/**
	 * Each thread keeps its own EntityManager and transaction, so every call made on one thread
	 * between startTransaction and endTransaction shares one persistence context and one database
	 * transaction.
	 */
	private static ThreadLocal<EntityManager> threadManager = new ThreadLocal<EntityManager>();
	/**
	 * A null value here means no transaction is open for this thread. endTransaction resets it to
	 * null after a commit or a rollback, but the EntityManager in threadManager stays open and is
	 * used again.
	 */
	private static ThreadLocal<EntityTransaction> threadTransaction = new ThreadLocal<EntityTransaction>();
	
    /**
     * LOAD_LAZY_RELATIONS has no public shortcut of its own. It is reached only through
     * loadLazyRelations.
     */
    enum TransactionType { DELETE, FIND, INSERT,LOAD_LAZY_RELATIONS, UPDATE, REFRESH, MERGE }

	
	/* The JPA related stuff we use for accessing the database. System properties such as
	 * javax.persistence.jdbc.url override the settings in META-INF/persistence.xml. */
    final static EntityManagerFactory ENTITY_MANAGER_FACTORY = Persistence.createEntityManagerFactory("ESP", System.getProperties());
    
	/**
	 * Prevent instantiation.
	 */
	protected EAO(){	}
	
	public static IEntity insert( IEntity entity ) {
		 return insert(entity, true );
	}
	public static IEntity insert( IEntity entity, boolean endTransaction ) {
		 // Passing false for endTransaction leaves the thread's transaction open. This lets
		 // several calls commit together; the caller must later call endTransaction itself.
		 return processTransaction( entity,TransactionType.INSERT, endTransaction );
	}

    public static IEntity update( IEntity entity ) {
		 return update(entity, true);
	}
    public static IEntity update( IEntity entity, boolean endTransaction ) {
		 return processTransaction( entity,TransactionType.UPDATE, endTransaction );
	}

    public static IEntity merge( IEntity entity ) {
		 return merge( entity, true );
	}
    public static IEntity merge( IEntity entity, boolean endTransaction ) {
		 return processTransaction( entity,TransactionType.MERGE, endTransaction );
	}

    public static IEntity refresh( IEntity entity ) {
		 return refresh(entity, true);
	}
    public static IEntity refresh( IEntity entity, boolean endTransaction ) {
		 return processTransaction( entity,TransactionType.REFRESH, endTransaction );		 
	}

    public static IEntity delete( IEntity entity ) {
		 return delete( entity, true );
	}
    /**
     * This method will remove all related relationships of the entity to be deleted and then actually remove the entity
     */
    public static IEntity delete( IEntity entity, boolean endTransaction ) {
    	
    	// Clean up relationships, if needed
    	IEntity entityToDelete = breakAnyNonCascadedRelationships( entity );
    	
    	// Remove the entity after cleaning up non-cascaded relationships.
		 return processTransaction( entityToDelete,TransactionType.DELETE, endTransaction );		 
	}
    
    /**
     * Need to deal with any entity that has relationships it needs to break before it can be removed. Some JPA entities are 
     * dependent upon each other, so any relationships are broken prior to deleting.
     *    	* Here is a list of ones that need to have relationships broken before deleting:
     *    	*     - AncillaryData
     *                 - associatedDeployment
     *              - Comments
     *                 - associatedEvent
     *              - Deployments
     *                 - associatedEvents
     *              - Events
     *                 - associatedImage
     *                 - associatedSample
     *                 - timezone
     *                 - eventType
     *                 - processRunCollection
     *                 - associatedParentEvents
     *                 - associatedChildEvents
     *                 - associatedDeployments
     *              - EventTypes
     *                 - associatedEvents
     *              - Images
     *                 - associatedEvents
     *                 - associatedSample
     *                 - creator
     *                 - geneGeneArrayValueCollection
     *              - Instruments
     *                 - deploymentCollection
     *              - Samples
     *                 - associatedEvents
     *                 - associatedChildSamples
     *                 - associatedParentSample
     *                 - associatedImageCollection
     *                 - creator
     *              - Timezones
     *                 - associatedEvents
     */     
    
    private static IEntity breakAnyNonCascadedRelationships(IEntity entity) {

    	if(entity != null){
    		if (entity instanceof AncillaryData) {
    			// An AncillaryData with no id has never been persisted, so it is returned as it
    			// is. One that has an id is loaded again so the entity handed to DELETE is the
    			// stored version.
    			if(((AncillaryData)entity).getId() != null){
    				// Now reload the entity again
    				return find(AncillaryData.class, ((AncillaryData) entity).getId(), false );
    			} else {
    				return entity;
    			}
    		} else if(entity instanceof Comment) {
    			return breakCommentRelationships((Comment)entity);
    		} else if (entity instanceof Event) {
    			IEntity cleanedEvent = (Event)entity;
    			// Deployment and ProcessRun are checked with separate if statements rather than
    			// else-if, so one entity may pass through more than one break step. Every Event,
    			// whatever its subtype, finally goes through breakEventRelationships.
    			if( entity instanceof Deployment ) {
    				cleanedEvent = breakDeploymentRelationships( (Deployment)entity );
    			}
    			if( entity instanceof ProcessRun ) {
    				cleanedEvent = breakProcessRunRelationships( (ProcessRun)entity );
    			}
    			// The value returned from here is the result of breakEventRelationships. The
    			// results of the subtype steps above are only kept in the persistence context.
    			cleanedEvent = breakEventRelationships( (Event)entity );
    			return cleanedEvent;
    		} else if (entity instanceof EventType) {
    			return breakEventTypeRelationships( (EventType)entity );
    		} else if (entity instanceof GeneArrayValue) {
    			return breakGeneArrayValueRelationships( (GeneArrayValue)entity );
    		} else if (entity instanceof Image) {
    			return breakImageRelationships( (Image)entity );
    		} else if (entity instanceof Instrument) {
    			return breakInstrumentRelationships( (Instrument)entity );
    		} else if (entity instanceof ProcessType) {
    			return breakProcessTypeRelationships( (ProcessType)entity );
    		} else if (entity instanceof Sample) {
    			return breakSampleRelationships( (Sample)entity );
    		} else if (entity instanceof Thumbnail) {
    			return breakThumbnailRelationships( (Thumbnail)entity );
    		} else if (entity instanceof Timezone) {
    			return breakTimezoneRelationships( (Timezone)entity );
    		}
    	}
		// A null entity, or a type not listed above, gives null here. processTransaction then
		// returns null and nothing is deleted.
		return null;
	}
	
	private static IEntity breakAncillaryDataRelationships( AncillaryData ancillaryData ) {
		AncillaryData managedAncillaryData = ancillaryData;
		if( managedAncillaryData != null && managedAncillaryData.getId() != null && managedAncillaryData.getDeployment() != null ) {
			EntityManager entityManager = startTransaction();
			// merge and remove need a managed instance. A detached argument is replaced by a
			// freshly found copy, which find returns from the same thread-bound EntityManager.
			if(!entityManager.contains(managedAncillaryData)){
				managedAncillaryData = find(AncillaryData.class,managedAncillaryData.getId());
			}
			
			Deployment deployment = ancillaryData.getDeployment();
			deployment.removeAncillaryData(ancillaryData);
			entityManager.persist(deployment);
			entityManager.persist(ancillaryData);
		}
		return managedAncillaryData;
	}

	private static IEntity breakCommentRelationships( Comment comment ) {
		Comment managedComment = comment;
		if( managedComment != null && managedComment.getId() != null ) {
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedComment)){
				// find is called with its default endTransaction of true. This commits and clears
				// the thread's transaction started just above, so the later persist calls run
				// under whatever transaction the next startTransaction opens.
				managedComment = find(Comment.class,managedComment.getPrimaryKey());
			}
			
			if(managedComment != null && managedComment.getEvent() != null) {
				Event event = managedComment.getEvent();
				// Both sides of the link are cleared. If the Event's collection still held the
				// Comment, a later flush could find it reachable again after the remove.
				event.removeComment( managedComment );
				managedComment.setEvent(null);
				entityManager.persist(event);
				entityManager.persist(managedComment);
			}			
		}
		return managedComment;
	}

	private static IEntity breakEventRelationships( Event event ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Event entity 
	  	 * 			- associatedImage
	  	 * 			- associatedSample
	  	 * 			- timezone
	  	 * 			- eventType
	  	 * 			- processRunCollection
	  	 * 			- associatedParentEvents
	  	 * 			- associatedChildEvents
	  	 * 			- associatedDeployments
	  	*/
		Event managedEvent = event;
		if( managedEvent != null &&  managedEvent.getId() != null ) {
			
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedEvent)){
				managedEvent = find(Event.class,managedEvent.getPrimaryKey());
			}
				if(managedEvent != null && managedEvent.getId() != null) {
					// Break Child Event Relationships
					List<Event> childEvents = new ArrayList<Event>(managedEvent.getChildEvents());
					for(Iterator<Event> iterator = childEvents.iterator(); iterator.hasNext() ;) {
						Event childEvent = iterator.next();
						// Each child is deleted recursively with endTransaction false, so the
						// whole tree of events is removed in the caller's one transaction.
						delete(childEvent,false);
						managedEvent.removeChildEvent(childEvent);
					}
					
					// Break the Parent Event Relationship: the parent no longer lists this event.
					// The event keeps its parent link, which listeners of its deletion read.
					if(managedEvent.getParentEvent() != null && managedEvent.getParentEvent().getChildEvents() != null) {
						managedEvent.getParentEvent().getChildEvents().remove(managedEvent);
					}
					
					HashMap<String,Object> arguments = new HashMap<String, Object>();
					arguments.put("id", managedEvent.getId());
					
					// Delete Samples that were created by this event
					Collection<Sample> samples = findByNamedQuery("Sample.findByCreatorId", arguments, false);
					if(samples != null &&  samples.size() > 0) {
						for(Iterator<Sample> sampleIterator = samples.iterator() ; sampleIterator.hasNext() ;) {
							Sample sampleToRemove = sampleIterator.next();
							log.debug("Removing sample because it was created by the event that is being removed: " + sampleToRemove.toStringRepresentation("|") );
							delete( sampleToRemove, false );
						}
					}
					
					// Remove any associated Samples if they are not being used by other events or are being created by an event.
					if(managedEvent.getAssociatedSample() != null && managedEvent.getAssociatedSample().getCreator() == null && managedEvent.getAssociatedSample().getId() != null) {
						arguments = new HashMap<String, Object>();
						arguments.put("id", managedEvent.getAssociatedSample().getId());
						Collection<Event> events = findByNamedQuery("Event.findByAssociatedSampleId", arguments, false);
						// The sample is removed only when no other event points to it. That means
						// either zero referencing events, or exactly one that is this same
						// instance; the == test works because both come from the same persistence
						// context. For example, two referencing events keep the sample, while one
						// event that is managedEvent lets it be deleted.
						if( events != null && ( events.size() <= 0 || (events.size() == 1 && events.iterator().next() == managedEvent) )){
							log.debug("While removing the event " + managedEvent.toStringRepresentation("|") + " an associated Sample " + managedEvent.getAssociatedSample().toStringRepresentation("|") + " was found and would be orphaned, so I am removing it.");
							delete( managedEvent.getAssociatedSample(), false );
						}
						
					}
					
					// Delete Images that were created by this event
					arguments = new HashMap<String, Object>();
					arguments.put("id", managedEvent.getId());
					// The "id" argument is put back to this event's id because the map was just
					// used with the sample's id.
					Collection<Image> images = findByNamedQuery("Image.findByCreatorId", arguments, false);
					if(images != null &&  images.size() > 0) {
						for(Iterator<Image> imageIterator = images.iterator() ; imageIterator.hasNext() ;) {
							Image imageToRemove = imageIterator.next();
							log.debug("Removing image because it was created by the event that is being removed: " + imageToRemove.toStringRepresentation("|") );
							delete( imageToRemove, false );
						}
					}
					
					// Remove any associated Images if they are not being used by other events or are being created by an event.
					if(managedEvent.getAssociatedImage() != null && managedEvent.getAssociatedImage().getCreator() == null && managedEvent.getAssociatedImage().getId() != null) {
						arguments = new HashMap<String, Object>();
						arguments.put("id", managedEvent.getAssociatedImage().getId());
						Collection<Event> events = findByNamedQuery("Event.findByAssociatedImageId", arguments, false);
						// This uses the same orphan rule as for samples: the image is deleted only
						// if this event is the only one, or none, that still refers to it.
						if( events != null && ( events.size() <= 0 || (events.size() == 1 && events.iterator().next() == managedEvent) )){
							log.debug("While removing the event " + managedEvent.toStringRepresentation("|") + " an associated Image " + managedEvent.getAssociatedImage().toStringRepresentation("|") + " was found and would be orphaned, so I am removing it.");
							delete( managedEvent.getAssociatedImage(), false );
						}
					}
				    entityManager.persist(managedEvent);
			}			
		}
		
		return managedEvent;
	}

	private static IEntity breakDeploymentRelationships( Deployment deployment ) {
  	/* 
  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Deployment entity 
  	 * 			- instrument
  	*/
		
		Deployment managedDeployment = deployment;
		if( managedDeployment != null &&  managedDeployment.getId() != null ) {
			
			// Only the Instrument link is cut. The Instrument itself survives the deployment's
			// deletion.
			EntityManager entityManger = startTransaction();
			if(!entityManger.contains(managedDeployment)){
				managedDeployment = find(Deployment.class,managedDeployment.getPrimaryKey());
			}
				if(managedDeployment != null && managedDeployment.getInstrument() != null){
					Instrument instrument = managedDeployment.getInstrument();
					instrument.removeDeployment(managedDeployment);
					managedDeployment.setInstrument(null);
					entityManger.persist(instrument);
					entityManger.persist(managedDeployment);
			}			
		}
		return managedDeployment;
	}

	private static IEntity breakProcessRunRelationships( ProcessRun processRun ){
  	/* 
  	 * 		NOTE!!!    This is a list of fields that are dependent upon an ProcessRun entity 
  	 * 			- processType
  	 * 			- archiveProcessRun
  	*/
		
		ProcessRun managedProcessRun = processRun;
		if(managedProcessRun != null & managedProcessRun.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedProcessRun)){
				managedProcessRun = find(ProcessRun.class,managedProcessRun.getId());
			}
			
			if(managedProcessRun != null){
				
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedProcessRun.getId());
				
				// Clear the archive reference of any ProcessRuns that point to this instance
				Collection<ProcessRun> processRuns = findByNamedQuery("ProcessRun.findByAssociatedArchiveId", arguments, false);
				if( processRuns != null && processRuns.size() > 0 ) {
					for(Iterator<ProcessRun> iterator = processRuns.iterator(); iterator.hasNext() ;) {
						ProcessRun processRunToUpdate = iterator.next();
						processRunToUpdate.setArchiveProcessRun(null);
						entityManager.persist(processRunToUpdate);
					}
				}
				
				// Remove Orphaned ArchiveProcessRuns
				ProcessRun archiveProcessRun = managedProcessRun.getArchiveProcessRun();
				// The link is cleared before the archive run is deleted, so this run does not
				// refer to an entity that has been removed.
				managedProcessRun.setArchiveProcessRun(null);
				
				// An archive run is deleted only when it has no parent event, meaning nothing else
				// owns it.
				if(archiveProcessRun != null && archiveProcessRun.getParentEvent() == null){
					delete(archiveProcessRun, false);
				}
				
				entityManager.persist(managedProcessRun);
				
			}
		}
		
		
		return managedProcessRun;
	}

	private static IEntity breakEventTypeRelationships( EventType eventType ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an EventType entity 
	  	 * 			- associatedEvents
	  	*/
		
		EventType managedEventType = eventType;
		if(managedEventType != null && managedEventType.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedEventType)){
				managedEventType = find(EventType.class,managedEventType.getId());
			}
			if(managedEventType != null){
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedEventType.getId());
				
				// Adjust any Events that this instance is associated with
				Collection<Event> events = findByNamedQuery("Event.findByEventTypeId", arguments);
				if( events != null && events.size() > 0 ) {
					for(Iterator<Event> iterator = events.iterator(); iterator.hasNext() ;) {
						Event eventToUpdate = iterator.next();
						eventToUpdate.setEventType(null);
						entityManager.persist(eventToUpdate);
					}
				}
			}
		}
		return managedEventType;
	}

	private static IEntity breakGeneArrayValueRelationships( GeneArrayValue geneArrayValue ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an GeneArrayValue entity 
	  	 * 			- image
	  	*/
		
		GeneArrayValue managedGeneArrayValue = geneArrayValue;
		if(managedGeneArrayValue != null && managedGeneArrayValue.getId() != null ){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedGeneArrayValue)){
				managedGeneArrayValue = find(GeneArrayValue.class, managedGeneArrayValue.getId());
			}
			if(managedGeneArrayValue != null){
				Image associatedImage = managedGeneArrayValue.getImage();
				if( associatedImage != null ){
					// The value is taken out of the Image's collection so the Image does not keep
					// a removed element that it would persist again.
					associatedImage.removeGeneArrayValue(managedGeneArrayValue);
					entityManager.persist(associatedImage);
					entityManager.persist(managedGeneArrayValue);
				}
			}
				
		}
		return managedGeneArrayValue;
	}

	private static IEntity breakImageRelationships( Image image ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Image entity 
	  	 * 			- associatedEvents
	  	 * 			- associatedSample
	  	 * 			- creator
	  	 * 			- geneGeneArrayValueCollection
	  	*/		
		Image managedImage = image;
		if(managedImage != null && managedImage.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedImage)){
				managedImage = find(Image.class,managedImage.getPrimaryKey());
			}
			if(managedImage != null){
				
				// Detach this image from its associated Sample
				if(managedImage.getAssociatedSample() != null){
					Sample sampleToUpdate = managedImage.getAssociatedSample();
					sampleToUpdate.removeImage(managedImage);
					managedImage.setAssociatedSample(null);
					entityManager.persist(sampleToUpdate);
					entityManager.persist(managedImage);
				}
				
				// Set the creator of this image to null
				managedImage.setCreator(null);
				entityManager.persist(managedImage);
				
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedImage.getId());
				
				// Adjust any Events that this instance is associated with
				Collection<Event> events = findByNamedQuery("Event.findByAssociatedImageId", arguments, false);
				if( events != null && events.size() > 0 ) {
					for(Iterator<Event> iterator = events.iterator(); iterator.hasNext() ;) {
						Event eventToUpdate = iterator.next();
						eventToUpdate.setAssociatedImage(null);
						entityManager.persist(eventToUpdate);
					}
				}
			}
		}
		return managedImage;
	}

	private static IEntity breakInstrumentRelationships( Instrument instrument ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Instrument entity 
	  	 * 			- deploymentCollection
	  	*/
		Instrument managedInstrument = instrument;
		if(managedInstrument != null && managedInstrument.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedInstrument)){
				managedInstrument = find(Instrument.class,managedInstrument.getPrimaryKey());
			}
			if( managedInstrument != null ){
				// The collection is copied so removeDeployment can change the original during the
				// loop. Each deployment is deleted in full, together with its own event clean-up,
				// in the same transaction.
				Collection<Deployment> deploymentsToDelete = new ArrayList<Deployment>( managedInstrument.getDeploymentCollection() );
				for(Iterator<Deployment> iterator = deploymentsToDelete.iterator(); iterator.hasNext() ;) {
					Deployment deploymentToDelete = iterator.next();
					managedInstrument.removeDeployment(deploymentToDelete);
					delete( deploymentToDelete, false );
				}
			}
		}
		return managedInstrument;
	}

	private static IEntity breakProcessTypeRelationships( ProcessType processType ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an ProcessType entity 
	  	 * 			- processRunCollection
	  	*/
		ProcessType managedProcessType = processType;
		if(managedProcessType != null && managedProcessType.getId() != null){ 
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedProcessType)){
				managedProcessType = find(ProcessType.class,managedProcessType.getId());
			}
			
			if(managedProcessType != null){
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedProcessType.getId());
				
				// Adjust any ProcessRuns that this instance is associated with
				Collection<ProcessRun> processRuns = findByNamedQuery("ProcessRun.findByProcessTypeId", arguments);
				if( processRuns != null && processRuns.size() > 0 ) {
					for(Iterator<ProcessRun> iterator = processRuns.iterator(); iterator.hasNext() ;) {
						ProcessRun processRunToUpdate = iterator.next();
						processRunToUpdate.setProcessType(null);
						entityManager.persist(processRunToUpdate);
					}
				}
			}
		}
		return managedProcessType;
	}

	private static IEntity breakSampleRelationships( Sample sample ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Sample entity 
	  	 * 			- associatedEvents
	  	 * 			- associatedChildSamples
	  	 * 			- associatedParentSample
	  	 * 			- associatedImageCollection
	  	 * 			- creator
	  	*/
		
		Sample managedSample = sample;
		if( managedSample != null && managedSample.getId() != null ) {
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedSample)){
				managedSample = find(Sample.class,managedSample.getId());
			}
			if( managedSample != null ){
				
				// Delete Child Samples
				if( managedSample.getChildSamples() != null && managedSample.getChildSamples().size() > 0 ){
					// Child samples are deleted recursively before the parent, in the caller's
					// transaction. The list is copied because removeChildSample changes the live
					// collection.
					List<Sample> childSamples = new ArrayList<Sample>(managedSample.getChildSamples());
					for(Iterator<Sample> iterator = childSamples.iterator(); iterator.hasNext() ;) {
						Sample childSample = iterator.next();
						delete(childSample, false);
						managedSample.removeChildSample(childSample);
					}
				}
				
				// Remove this instance from the parent sample's collection
				if(managedSample.getParentSample() != null){
					Sample parentSample = managedSample.getParentSample();
					parentSample.removeChildSample(managedSample);
					entityManager.persist(parentSample);
				}
				
				// Remove the associated Images
				if(managedSample.getImageCollection()!= null && managedSample.getImageCollection().size() > 0){
					// Images are only detached from the sample and persisted. They are not deleted
					// here.
					List<Image> imagesToRemove = new ArrayList<Image>( managedSample.getImageCollection() );
					for(Iterator<Image> iterator = imagesToRemove.iterator(); iterator.hasNext() ;) {
						Image imageToRemove = iterator.next();
						managedSample.removeImage(imageToRemove);
						entityManager.persist(imageToRemove);
					}
				}
				
				// Set the creator of this sample to null
				managedSample.setCreator(null);
				entityManager.persist(managedSample);
				
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedSample.getId());
				
				// Adjust any Events that this instance is associated with
				Collection<Event> events = findByNamedQuery("Event.findByAssociatedSampleId", arguments, false);
				if( events != null && events.size() > 0 ) {
					for(Iterator<Event> iterator = events.iterator(); iterator.hasNext() ;) {
						Event eventToUpdate = iterator.next();
						eventToUpdate.setAssociatedSample(null);
						entityManager.persist(eventToUpdate);
					}
				}
			}
		}
		return managedSample;
	}

	private static IEntity breakThumbnailRelationships( Thumbnail thumbnail ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Thumbnail entity 
	  	 * 			- image
	  	*/

		Thumbnail managedThumbnail = thumbnail;
		if(managedThumbnail != null && managedThumbnail.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedThumbnail)){
				managedThumbnail = find(Thumbnail.class,managedThumbnail.getPrimaryKey());
			}
			if(managedThumbnail != null && managedThumbnail.getImage() != null){
				Image associatedImage = managedThumbnail.getImage();
				// The one-to-one link is cleared on both ends before the thumbnail is removed.
				associatedImage.setThumbnail(null);
				managedThumbnail.setImage(null);
				entityManager.persist(associatedImage);
				entityManager.persist(managedThumbnail);
			}
		}
		return managedThumbnail;
	}

	private static IEntity breakTimezoneRelationships( Timezone timezone ) {
	  	/* 
	  	 * 		NOTE!!!    This is a list of fields that are dependent upon an Timezone entity 
	  	 * 			- associatedEvents
	  	*/
		
		Timezone managedTimezone = timezone;
		if(managedTimezone != null && managedTimezone.getId() != null){
			EntityManager entityManager = startTransaction();
			if(!entityManager.contains(managedTimezone)){
				managedTimezone = find(Timezone.class,managedTimezone.getPrimaryKey());
			}
			if( managedTimezone != null ){
				HashMap<String,Object> arguments = new HashMap<String, Object>();
				arguments.put("id", managedTimezone.getId());
				
				// Adjust any Events that this instance is associated with
				Collection<Event> events = findByNamedQuery("Event.findByTimezoneId", arguments);
				if( events != null && events.size() > 0 ) {
					for(Iterator<Event> iterator = events.iterator(); iterator.hasNext() ;) {
						Event eventToUpdate = iterator.next();
						eventToUpdate.setTimezone(null);
						entityManager.persist(eventToUpdate);
					}
				}
			}
		}
		return managedTimezone;
	}
	
	/**
	 * Call update or insert depending on whether or not we've been persisted already.
	 * @param entity  Insert if the primary key is null, otherwise update. 
	 */
	public static IEntity insertOrUpdate( IEntity entity ) {
		 return insertOrUpdate( entity,  true );
	}
	
	/**
	 * Call update or insert depending on whether or not we've been persisted already.
	 * @param entity  Insert if the primary key is null, otherwise update. 
	 */
	public static IEntity insertOrUpdate( IEntity entity, boolean endTransaction ) {
		
		IEntity entityToReturn = null;

		// Determine what kind of transaction needs to take place for this entity
		TransactionType transactionType  = entity.getPrimaryKey() == null ? TransactionType.INSERT : TransactionType.UPDATE;
		
		// Now process the transaction
		entityToReturn = processTransaction( entity, transactionType, endTransaction ); 
			
		return entityToReturn;
	}	
	
	/**
	 * Find an instance of the given entity class by its primary key.
	 * @param clazz
	 * @param primaryKey
	 * @return the entity or null.
	 */
	public static <T> T find(Class<T> clazz, Object primaryKey ){
		return find( clazz, primaryKey, true );
		
	}
	
	/**
	 * Find an instance of the given entity class by its primary key.
	 * @param clazz
	 * @param primaryKey
	 * @return the entity or null.
	 */
	public static <T> T find(Class<T> clazz, Object primaryKey, boolean endTransaction ){
		T value = null;
		EntityManager entityManager = startTransaction();
		try{
			// This returns null when no row has that key. The finally block still commits when
			// endTransaction is true, even if find throws.
			value = entityManager.find(clazz, primaryKey);
		} finally {
			if( endTransaction ) {
				endTransaction();
			}
		}
		return value;
	}
	
	
	private static IEntity processTransaction(IEntity entity, EAO.TransactionType transactionType, boolean endTransaction ) {
		
		if( entity == null ) {
			return null;
		}
		
		EntityManager entityManager = startTransaction();
		IEntity entityToReturn = null;
		try {
			switch( transactionType ) {
			case DELETE:
				// remove accepts only managed instances, so a detached entity is merged first and
				// the managed copy is removed. The copy is what gets returned.
				entityToReturn = entityManager.merge(entity);
				entityManager.remove( entityToReturn);
				break;
			case UPDATE:
				entityToReturn = entityManager.merge(entity);
				break;
			case INSERT:
				// The argument itself becomes managed. No copy is made, unlike merge.
				entityManager.persist(entity);
				entityToReturn = entity;
				break;
			case LOAD_LAZY_RELATIONS:
				entityToReturn = entityManager.merge(entity);
				// The lazy getters run while the EntityManager is open. Otherwise a later access
				// outside the transaction could fail to load.
				entityToReturn.invokeLazyGetters();
				break;				
			case MERGE:
				entityToReturn = entityManager.merge(entity);
				break;
			case REFRESH:
				// refresh needs the given instance to be managed already. The caller's object is
				// overwritten with database state.
				entityManager.refresh(entity);
				entityToReturn = entity;
				break;
			}
		} finally {
			// Commit or rollback happens even when the operation throws, so a failed call does not
			// leave the thread's transaction open.
			if( endTransaction ) {
				endTransaction();
			}
		}
		return entityToReturn;
	}
	
	public static List findByNamedQuery( String name, Map<String, Object> namedParameters ) {
		return findByNamedQuery(name, namedParameters, true);
	}

	public static List findByNamedQuery( String name, Map<String, Object> namedParameters, boolean endTransaction ) {
		EntityManager entityManager = startTransaction();
		List resultList = null;
		try {
			Query query = entityManager.createNamedQuery(name);
			
			// add parameters to query
			for (String key : namedParameters.keySet() ) {
				query.setParameter(key, namedParameters.get(key));
			}
			
			resultList = query.getResultList();	
		} finally {
			if( endTransaction ) {
				endTransaction();
			}
		}
		return resultList;
	}	
	
	/**
	 * This method will load all the lazy relationships for the passed in entity. For this method to work properly, the
	 * getter that retrieves the lazy relation either needs to have the 'invokeLazyGetters()' method inserted into it or
	 * it needs to have this method call that getter.  
	 */
	public static IEntity loadLazyRelations( IEntity entity ) {
		return loadLazyRelations( entity, true );
	}
	
	/**
	 * This method will load all the lazy relationships for the passed in entity. For this method to work properly, the
	 * getter that retrieves the lazy relation either needs to have the 'invokeLazyGetters()' method inserted into it or
	 * it needs to have this method call that getter.  
	 */
	public static IEntity loadLazyRelations( IEntity entity, boolean endTransaction ) {

		// Entities with no primary key cannot be merged for loading, so they are returned as they
		// are with nothing loaded.
		if(entity != null && entity.getPrimaryKey() != null){
			return processTransaction( entity, TransactionType.LOAD_LAZY_RELATIONS, endTransaction );
		} else {
			if(log.isDebugEnabled()){
				log.debug("Entity is not persistent. Unable to load child collections");
			}
		}
		return entity;
	}
	
	/**
	 * Get the entity manager of the current thread, beginning a transaction if none is held for this thread.
	 */
    public static EntityManager startTransaction(){
		
		EntityManager entityManager = threadManager.get();
		
		// If a mananger doesn't exist, create a new one.
		if( entityManager == null || !entityManager.isOpen() ) {
        	entityManager = ENTITY_MANAGER_FACTORY.createEntityManager();
        	threadManager.set(entityManager);
		} 

		EntityTransaction entityTransaction = threadTransaction.get();
		
        //  we have a manager but no associated transaction - we need a new transaction
		if ( entityTransaction == null  )  {
		    entityTransaction = entityManager.getTransaction();
			threadTransaction.set(entityTransaction);

            // If the manager's transaction is already active, it is adopted as it is and not begun
            // a second time.
            if ( !entityTransaction.isActive() )  {
				entityTransaction.begin();
			}
		}
           
        return entityManager;
    }
 
    /**
     * Commit the current transaction, or roll it back if it is marked as rollback only.
     */
    public static void endTransaction(){
    	
		EntityTransaction entityTransaction = threadTransaction.get();
		
		// When no transaction is held for this thread, this method does nothing, so calling it
		// twice is harmless.
		if (entityTransaction != null)  {
			
			try {
        	// It is not ok to commit a transaction that is marked as rollback only.
        	if( !entityTransaction.getRollbackOnly() ){
        		entityTransaction.commit();        		
        	} else {
        		log.error("Having to rollback a transaction!");
        		entityTransaction.rollback();
        	}
			} finally {
            // The transaction is cleared even after a rollback, so the next startTransaction
            // begins a new one on the same manager.
            threadTransaction.set(null);
			}
		}
	}
    
}
