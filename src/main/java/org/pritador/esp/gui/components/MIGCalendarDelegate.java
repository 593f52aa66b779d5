package org.pritador.esp.gui.components;

import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.MouseInteractionEvent;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JPopupMenu;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.IEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for synchronizing data from the ESP app with the MiG Calendar system
 * It is also responsible for performing the actions necessary when a user clicks on a data item on the 
 * Calendar.
 * 
 */

public class MIGCalendarDelegate implements EventSubscriber<Object> {
    private static final Logger logger = LoggerFactory.getLogger(MIGCalendarDelegate.class);
    //Property key under which the ESP Entity of an Activity or a Category is stored
    protected static final String PK_ENTITY = "ENTITY";

    //Property key under which the category type of a Category is stored
    protected static final String PK_CATEGORY_TYPE = "CATEGORY_TYPE";    //Stores the category type
    protected static final String CATEGORY_TYPE_INSTRUMENT = "CATEGORY_INSTRUMENT"; //Category represents an ESP instrument  
    protected static final String CATEGORY_TYPE_DEPLOYMENT = "CATEGORY_DEPLOYMENT";

    //These are the different MigCalendar layers available
    protected static final int DEPLOYMENT_INDEX = 0;
    protected static final int PROCESS_RUN_INDEX = 2;
    
    
    public static final String MAIN_CALENDAR_ASHAPE="MAIN_ASHAPE";
    private final CategoryTreeBean espTree;
    private final MainCalendarPanel mainCalendar;
    //IDs of the deleted Events, which get no activity again
    private final Set<String> deletedEventIDs = new HashSet<String>();
    
    
    public MIGCalendarDelegate(CategoryTreeBean espTree, final MainCalendarPanel mainCalendar) {
        this.espTree = espTree;
        this.mainCalendar = mainCalendar;
        
        /* We want the overview shape and the main calendar shape to both use the a shape defined
         * in this class. Therefore, we set the activity ASHape globally for all calendars to use 
         * the same ASHape. */
        DefaultAShapeProvider.setShapeGlobally(createActivityAShape("main"), MAIN_CALENDAR_ASHAPE);
        
        //Make sure the root category gets a name sorter
        Category rootCategory = CategoryDepository.getRoot();
        rootCategory.setName("ESPs");
        try {
            rootCategory.setProperty(Category.PROP_CATEGORY_SORTER, new CategorySorter(), false);
        } catch (PropertyVetoException e) {
            logger.error("PropertyVetoException trying to add name sorter to root category: " + e.getMessage());
        }

        //Subscribe to ESP Entity change events
        EventBus.subscribe(EntityEvent.class, this);

        //Modify a-shape defined in createActivityAShape
        overrideActivityBackground();
        overrideActivityBackgroundShape();
        overrideTitleText();
        overrideImage();
    }
    
    /**
     * This method creates the A-shape that will be used to 
     * render instrument deployments and other Activities in the Calendar
     * @return the root A-shape of an activity
     */
    private RootAShape createActivityAShape(String overviewOrMain) {
        logger.debug("createActivityAShape called");
        RootAShape aShapeToReturn = new RootAShape();

        //Draw the background of the activity
        Color bgPaint = Color.GRAY;
        AbsRect deploymentAbsRect = new AbsRect(new AtStart(0), new AtFraction(0.20f), new AtEnd(0), new AtFraction(1.0f));
        FillAShape bgAShape = new FillAShape("activity_background", new RoundRectangle(0, 0, 1, 1, 8, 8), deploymentAbsRect, bgPaint, 1);
        aShapeToReturn.addSubShape(bgAShape);
        
        //Draw the icon associated with the deployment
        Image img = null;
        try {
            // If the image cannot be read, img stays null and the icon shape is built without an
            // image.
            img = ImageIO.read(getClass().getClassLoader().getResource("images/calendar_view_day.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        AlignRect imageAbsRect = new AlignRect(new AtStart(0),new AtEnd(0));
        ImageAShape iconShape= new ImageAShape("image",img,imageAbsRect);
        iconShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        aShapeToReturn.addSubShape(iconShape);

        //Draw the text associated with the deployment		
        Font titleFont = new Font("tahoma", Font.PLAIN, 9); 
        Color textColor = Color.BLACK;
        AbsRect titleTextAbsRect = new AbsRect(new AtStart(2), new AtFraction(0.22f), new AtEnd(0), new AtFraction(1.0f));
        TextAShape deploymentName = new TextAShape("title_text", "$summary$", titleTextAbsRect, 1, titleFont, textColor, new AtStart(0), new AtStart(-3), 1);
        aShapeToReturn.addSubShape(deploymentName);

        //Finally, set a Mouse Interaction listener that handles clicks on the Activity.
        aShapeToReturn.addMouseInteractionListener(new MouseInteractionListener() {

            @Override
            public void mouseInteracted(MouseInteractionEvent evt) {
                PropertyKey eventKey = evt.getEventKey();
                if(eventKey == MouseKeyInteractor.MOUSE_CLICK){
                    Object interactedObject = evt.getMouseKeyInteractor().getInteracted();
                    if(interactedObject instanceof ActivityView){
                        
                        ActivityView av = (ActivityView)interactedObject;
                        Activity sourceActivity = av.getModel();
                        Event associatedEvent = (Event)sourceActivity.getProperty(PropertyKey.getKey(PK_ENTITY));
                        logger.debug("User clicked on event " + associatedEvent);
                        // The date under the pointer is computed before the null check and is used
                        // as the date for the deployment context menu.
                        MutableDateRange clickedDateRange = mainCalendar.getDefaultDateArea().getDateRangeForPoint(evt.getOriginalEvent().getPoint(), true, true, true); 
                        Date clickDate = clickedDateRange.getStartTime();
                        
                        if(associatedEvent!=null){
                            //Check if this is a single click
                            if(evt.getOriginalEvent().getButton() == MouseEvent.BUTTON1){
                                if(associatedEvent instanceof Deployment){
                                    //User clicked a deployment
                                    EventBus.publish(new EntityEvent((Deployment)associatedEvent, "selected"));
                                }else if( associatedEvent instanceof ProcessRun ){
                                	EventBus.publish(new EntityEvent((ProcessRun)associatedEvent, "selected"));
                                }else if( associatedEvent.getEventType() != null && associatedEvent.getEventType().getName() != null && associatedEvent.getEventType().getName().equalsIgnoreCase("ERROR"))
                                {
                                	EventBus.publish(new EntityEvent(associatedEvent, "selected"));
                                }
                            }
                            //Or, if it is a right click, if it is a popup trigger (always pops up context menu).
                            if(evt.getOriginalEvent().getButton() == MouseEvent.BUTTON3 || evt.getOriginalEvent().isPopupTrigger()){
                                //User right-clicked on an activity
                                JPopupMenu contextMenu = null;
                                // Only planned (not actual) process runs get a context menu.
                                if(associatedEvent instanceof ProcessRun && !((ProcessRun)associatedEvent).isActual() ){
                                    //User right-clicked on a process run. Launch a context menu that jumps to this particular process
                                    contextMenu = new ProcessRunContextMenu((ProcessRun)associatedEvent);
                                       
                                } else if(associatedEvent instanceof Deployment){
                                	Deployment deploymentToSearch = (Deployment)associatedEvent;
                                	//need to check here if there are any process runs that claim to belong to this deployment 
                                    TimeSpanList timeSpanList = ActivityDepository.getInstance().getActivityViews(mainCalendar, null, clickedDateRange, null);
                                	if( timeSpanList != null ){
                                		TimeSpan[] timeSpans = timeSpanList.toArray();
                                		for (int i = 0; i < timeSpans.length; i ++) {
                                	          TimeSpan currentTimeSpan = timeSpans[i];
                                	          if( currentTimeSpan instanceof ActivityView ){
                                		          	ActivityView activityView = (ActivityView)currentTimeSpan;
                                		        	  //See if this deployment contains this event   
										              Event eventToCheck = (Event)activityView.getModel().getProperty(PropertyKey.getKey(PK_ENTITY));
                                		                   // A deployment right-click shows no menu when any
                                		                   // activity at the clicked point is a process run
                                		                   // belonging to this deployment. The run's own
                                		                   // handler takes the click instead.
                                		                   if(eventToCheck instanceof ProcessRun && deploymentToSearch.getChildEvents().contains((ProcessRun)eventToCheck)){
                                		        		   //do nothing here because we can't pop up a context menu on the deployment
                                	            		return;  
                                	            	}
                                		         }
                                           }
                                	}
                                    //If we had a child that is a process run within our time range
                                    //	we will not make a context menu here. 
									contextMenu = new DeploymentContextMenu((Deployment)associatedEvent, clickDate);                                                
                                }
                                if(contextMenu != null){
                                    contextMenu.show((DefaultDateArea)evt.getOriginalEvent().getSource(), evt.getOriginalEvent().getPoint().x, evt.getOriginalEvent().getPoint().y);
                                }
                            }
                        }
                    }
                }

            }
        });
        return aShapeToReturn;
    }
    
    private void overrideActivityBackground() {
        ActivityInteractor.setStaticOverride("activity_background", AShape.A_PAINT, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                
                // Instrument colours are used at alpha 100 of 255, so overlapping activities stay
                // partly visible.
                if(associatedEvent!=null&&associatedEvent instanceof Deployment){
                	Instrument deployedInstrument = ((Deployment)associatedEvent).getInstrument();
					if(deployedInstrument!=null&&deployedInstrument.getColor()!=null){
						int red = deployedInstrument.getColor().getRed();
	                    int green = deployedInstrument.getColor().getGreen();
	                    int blue = deployedInstrument.getColor().getBlue();
	                	if(deployedInstrument!=null&&deployedInstrument.getColor()!=null){
	                		return new Color(red, green, blue, 100);
	                	}
					}
                }
                               
                return defaultObject;
            }
        });
        ActivityInteractor.setStaticOverride("activity_background", AShape.A_VISIBILITY, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                if(associatedEvent!=null){
                	// Only top-level deployments show a background. Every other event is hidden,
                	// and an activity with no entity keeps the default.
                	if(associatedEvent instanceof Deployment && ((Deployment)associatedEvent).getParentEvent() == null){
                		return Visibility.TRUE;
                	}else {
                		return Visibility.FALSE;
                	} 
                }
                		
                		
                return defaultObject;
            }
        });
        ActivityInteractor.setStaticOverride("activity_background", AShape.A_REPORT_HIT_AREA, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                // A hit area is reported only where the background is visible. Clicks elsewhere on
                // a hidden background are not reported.
                if(associatedEvent!=null&&associatedEvent instanceof Deployment && ((Deployment)associatedEvent).getParentEvent() == null){
                	return Boolean.TRUE;
                }	else {
                		return Boolean.FALSE;
                }
            }
        });
    }

    private void overrideActivityBackgroundShape() {
        ActivityInteractor.setStaticOverride("activity_background", AShape.A_PLACE_RECT, new OverrideFilter() {
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                Activity activity = ((ActivityView)subject).getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                // Non-deployment events are split by height: planned ones use the band from 0.2 to
                // 0.4, and actual ones use the band from 0.5 to 1.0, so both can show on the same
                // row.
                if(associatedEvent!=null&&!(associatedEvent instanceof Deployment)){
                	if(!associatedEvent.isActual())
                	{
                		//Planned events take up the band between 0.2 and 0.4 of the height
                		return new AbsRect(new AtStart(0), new AtFraction(0.20f), new AtEnd(0), new AtFraction(0.40f));
                	}else {
                		return new AbsRect(new AtStart(0), new AtFraction(0.50f), new AtEnd(0), new AtFraction(1.0f));
                	}
                }
                return defaultObject;
            }
        });
    }
    private void overrideImage() {
        ActivityInteractor.setStaticOverride("image", AShape.A_IMAGE, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                if(associatedEvent!=null&&associatedEvent.getEventType()!=null){
					if(associatedEvent.getEventType().getName().equals("PROCESS_RUN")){
						if(associatedEvent.isActual())
						{
			                try{
			                	return ImageIO.read(getClass().getClassLoader().getResource("images/date_go.png"));
			                } catch(IOException e){
			                	logger.error("Could not read date_go.png from resources:" + e.getMessage());
			                	return defaultObject;
			                }
							
						}
						else
						{
			                try{
			                	return ImageIO.read(getClass().getClassLoader().getResource("images/date_edit.png"));
			                } catch(IOException e){
			                	logger.error("Could not read date_edit.png from resources:" + e.getMessage());
			                	return defaultObject;
			                }

						}
					}
					else if(associatedEvent.getEventType().getName().equals("ERROR"))
					{
						try{
		                	return ImageIO.read(getClass().getClassLoader().getResource("images/exclamation.png"));
			                } catch(IOException e){
			                	logger.error("Could not read exclamation.png from resources:" + e.getMessage());
			                	return defaultObject;
			                }

					}
				}
				return defaultObject;	
            }
        });
        ActivityInteractor.setStaticOverride("image", AShape.A_PLACE_RECT, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                if(associatedEvent!=null&&associatedEvent.getEventType()!=null){
					if(associatedEvent.getEventType().getName().equals("PROCESS_RUN")){
						if(!associatedEvent.isActual())
						{
						 //set it so it can be at the top
							return new AlignRect(new AtStart(0), new AtFraction(0.3f));
						}else {
							return new AlignRect(new AtStart(0), new AtFraction(0.95f));
					
						}
					}
					else if(associatedEvent.getEventType().getName().equals("ERROR")){
						return new AlignRect(new AtStart(0), new AtFraction(.65f));

					}
				}
				return defaultObject;	
            }
        });
        ActivityInteractor.setStaticOverride("image", AShape.A_VISIBILITY, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
                if(associatedEvent!=null){
                	// The icon is shown for process runs whose type is not "wcr", and for events
                	// of type ERROR.
                	if((associatedEvent instanceof ProcessRun &&((ProcessRun)associatedEvent).getProcessType()!=null&&!(((ProcessRun)associatedEvent).getProcessType().getName().equalsIgnoreCase("wcr") )) ||(associatedEvent.getEventType()!=null&&associatedEvent.getEventType().getName().equalsIgnoreCase("ERROR"))){
                		return Visibility.TRUE;
                	}else {
                		return Visibility.FALSE;
                	} 
                }
                return defaultObject;
            }
        });
    }
    /**
     * AShape to deployment text so that is will scale well with different zoom levels
     */
    private void overrideTitleText() {
    	ActivityInteractor.setStaticOverride("title_text", AShape.A_VISIBILITY, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
            	if(associatedEvent!=null){
            		if(associatedEvent instanceof Deployment && ((Deployment)associatedEvent).getParentEvent()==null){
            			return Visibility.TRUE;
            		}else if(associatedEvent instanceof ProcessRun && ((ProcessRun)associatedEvent).getProcessType()!=null && (!((ProcessRun)associatedEvent).getProcessType().getName().equalsIgnoreCase("wcr") )) {
            			return Visibility.TRUE;
            		}else return Visibility.FALSE;
            		
            	}
                               
                // An activity with no entity hides its title rather than using the default.
                return Visibility.FALSE;
            }
        });
    	ActivityInteractor.setStaticOverride("title_text", AShape.A_TEXT, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
            	if(associatedEvent!=null&&associatedEvent instanceof Deployment){
            		return associatedEvent.getName();

            	}
            	if(associatedEvent==null||associatedEvent.getName()==null||associatedEvent.getName().isEmpty()){
            		return defaultObject;
            	}
            	//Other events only show the first letter of their name
            	return associatedEvent.getName().substring( 0,1);
                               
                
            }
    	});
    	ActivityInteractor.setStaticOverride("title_text", AShape.A_PLACE_RECT, new OverrideFilter() {
            
            @Override
            public Object getOverride(Object subject, Object defaultObject) {
                ActivityView activityView = (ActivityView)subject;
                Activity activity = activityView.getModel();
                Event associatedEvent = (Event) activity.getProperty(PropertyKey.getKey(PK_ENTITY));
    			if(associatedEvent!=null&&associatedEvent instanceof ProcessRun){
            		if(associatedEvent.isActual())
            		{
            			// The title is placed to match the band of its process run: actual runs
            			// low in the row and planned runs near the top.
            			return new AbsRect(new AtStart(-3), new AtFraction(0.80f), new AtEnd(0), new AtFraction(1.0f));
            		}else {
            				
            			return new AbsRect(new AtStart(-3), new AtFraction(0.24f), new AtEnd(0), new AtFraction(1.0f));
            				
            		}
            	}else {
            		return defaultObject;
            	}	
    			
    		}
            	
    	});
    }
    
    /**
     * Method to update the Calendar table when a change occurs to an entity
     */
    @Override
    public void onEvent(Object event) {
        if(event instanceof EntityEvent){
            EntityEvent entityEvent = (EntityEvent) event;
            if(entityEvent.getType()!=null){
                if(entityEvent.getType().equalsIgnoreCase("instrument_list_refreshed")){
                    try {
                        syncInstrumentListWithCategoryDepository();  
                    } catch (PropertyVetoException e) {
                        logger.error("PropertyVetoException caught trying to update instrument categories: " + e.getMessage());
                    }
                }else if(entityEvent.getType().equalsIgnoreCase("selected_deployment_changed") || entityEvent.getType().equalsIgnoreCase("selected_deployment_refresed")){
                    logger.debug("Selected deployment Change or was refreshed.");
                    try {
                        if(DataModel.getInstance().getSelectedDeployment()!=null){
                            syncEventToActivityDepository(DataModel.getInstance().getSelectedDeployment());
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (PropertyVetoException e) {
                        e.printStackTrace();
                    }
                    syncCategoryFiltersWithSelectedInstruments();
                } else if (entityEvent.getType().equalsIgnoreCase("deselected")){
                    syncCategoryFiltersWithSelectedInstruments();           
                } else if (entityEvent.getType().equalsIgnoreCase("deleted") && entityEvent.getEntity() instanceof Event){
                    removeEventFromActivityDepository((Event) entityEvent.getEntity());
                }

                //Call this to force the CategoryTreeBeans attached to the calendar to change based on previous operations
                espTree.revalidate();
                espTree.repaint();
                mainCalendar.revalidate();
                mainCalendar.repaint();
            } 
        }
    }
    
    /**
     * Removes the activities of a deleted Event and of its child events from the Activity Depository.
     * The deletion has already taken the child events out of the Event's list, but they keep their
     * parent link, so an activity goes when its event or one of that event's parents is the deleted one.
     * The selected deployment held here may still list the deleted Event until it is read again, so
     * its ID is kept to give it no activity again.
     */
    private void removeEventFromActivityDepository(Event deletedEvent) {
        deletedEventIDs.add(getEntityMIGID(deletedEvent));
        Iterator<?> iterator = ActivityDepository.getInstance().getBrokedActivities().iterator();
        while(iterator.hasNext()){
            Activity activity = (Activity) iterator.next();
            Object event = activity.getProperty(PropertyKey.getKey(PK_ENTITY));
            while(event instanceof Event && !getEntityMIGID((Event) event).equals(getEntityMIGID(deletedEvent))){
                event = ((Event) event).getParentEvent();
            }
            if(event instanceof Event){
                ActivityDepository.getInstance().removeBrokedActivity(activity);
            }
        }
    }

    private String getEntityMIGID(IEntity entity) {
        String idToReturn = null;
        
        if(entity!=null){
            // The ID has the form "<class name>-<primary key>". Including the class keeps an
            // Instrument and a Deployment with the same key from colliding. A null entity gives a
            // null ID.
            idToReturn = entity.getClass().getName() + "-" + entity.getPrimaryKey();
        }
        return idToReturn;
    }
    
    /**
     * This method will remove all entity objects from broked instrument and deployment Categories in the Category Depository.
     */
    private void clearAssociatedEntitiesFromCategories() throws PropertyVetoException {
        Iterator<Category> iterator = CategoryDepository.getBrokedCategories().iterator();
        while(iterator.hasNext()){
            Category category = iterator.next();
            // Compared by reference with the shared constant. This works because only this class
            // stores the type value, and it always stores the constant itself.
            if(category.getProperty(PropertyKey.getKey(PK_CATEGORY_TYPE)) == CATEGORY_TYPE_INSTRUMENT
                    || category.getProperty(PropertyKey.getKey(PK_CATEGORY_TYPE)) == CATEGORY_TYPE_DEPLOYMENT){
                // Clearing the entity marks the instrument or deployment category as stale.
                // Syncing the instrument list sets it again for instruments and deployments that
                // still exist, and removeCategoriesWithNoAssociatedEntities deletes the rest.
                category.setProperty(PropertyKey.getKey(PK_ENTITY), null, false);
            } 
        } 
    }

    /**
     * This method goes through all broked categories in the Category Depository and removes those
     * that do not have an associated actual Deployment or Instrument. It is meant to run after
     * clearAssociatedEntitiesFromCategories in order to get rid of Category depository entries that are
     * no longer necessary (i.e an Instrument or Deployment was deleted).
     */
    private void removeCategoriesWithNoAssociatedEntities() {
        ArrayList<Category> categoriesToRemove = new ArrayList<Category>();
        Iterator<Category> iterator = CategoryDepository.getBrokedCategories().iterator();
        while(iterator.hasNext()){
            Category category = iterator.next();
            // The root holds no entity but has to stay.
            if(category!=CategoryDepository.getRoot()&&category.getProperty(PropertyKey.getKey(PK_ENTITY)) == null){
                categoriesToRemove.add(category);
            } 
        }
        // Removal is done from a separate list so the depository's collection is not changed while
        // it is being iterated.
        Iterator<Category> iterator1 = categoriesToRemove.iterator();
        while(iterator1.hasNext()){
            CategoryDepository.removeBrokedCategory(iterator1.next(), this, 4);
        }
    }

    /**
     * This method makes sure that the instrument list in DataModel is synced with the corresponding
     * Category depository of Instruments, including the Deployments below each.
     * 
     * @throws PropertyVetoException
     */
    private void syncInstrumentListWithCategoryDepository() throws PropertyVetoException {
        //The first thing we need to do, is go through all broked categories in the category depository, and
        //blank out entity properties of instrument categories
        clearAssociatedEntitiesFromCategories();
        Collection<Instrument> instruments = DataModel.getInstance().getEspInstruments();
        Iterator<Instrument> iterator = instruments.iterator();
        while(iterator.hasNext()){
            syncInstrumentToCategory(iterator.next());       
        }

        //After going through all Instruments, removed Categories that do not have an associated entity.
        removeCategoriesWithNoAssociatedEntities();
    }

	/**
	 * This method makes sure that an Instrument in DataModel is synced with a corresponding
	 * Category Depository location, including the Deployments below it.
	 * 
	 * @throws PropertyVetoException
	 */
	private void syncInstrumentToCategory(Instrument instrument) throws PropertyVetoException {
	    if(instrument == null){
	        return;
	    }
	    //Check to see if a Category exists that represents this instrument
	    Category instrumentCategory = CategoryDepository.getCategory(getEntityMIGID(instrument));
	    // The category ID is derived from the class name and primary key, so re-syncing the same
	    // instrument finds its existing category instead of adding a duplicate.
	    if(instrumentCategory==null){
	        //If the instrument does not have a category associated with it, make a new one
	        Category rootCategory = CategoryDepository.getRoot();
	        if(rootCategory!=null){
	            instrumentCategory = new Category(getEntityMIGID(instrument), instrument.getName(), rootCategory.getId());   
	        } else {
	            instrumentCategory = new Category(getEntityMIGID(instrument), instrument.getName(), null);
	        }
	        instrumentCategory.setProperty(Category.PROP_ID, getEntityMIGID(instrument), false);
	        instrumentCategory.setProperty(PropertyKey.getKey(PK_ENTITY), instrument, false);
	        //Add the category to the depository (the class parameter argument is required for identification
	        //purposes). The 'broked' version is made use of because we are essentially going to sync
	        //with the depository as a whole.
	        CategoryDepository.addBrokedCategory(instrumentCategory, MIGCalendarDelegate.class, 0);
	        logger.debug("OK, it should be added");
	        //Set the checked state of the category in the CategoryTreeBean
	        CategoryTreeBean.setCheckedState(espTree.getCheckSelectedKey(),instrumentCategory, false);
	    }
	    //Update any properties of the category that may need changing
	    instrumentCategory.setProperty(PropertyKey.getKey(PK_ENTITY), instrument, false);
	    instrumentCategory.setProperty(PropertyKey.getKey(PK_CATEGORY_TYPE), CATEGORY_TYPE_INSTRUMENT, false);
	    instrumentCategory.setProperty(Category.PROP_NAME, instrument.getName(), false);
	    setCategoryOverride(getEntityMIGID(instrument), instrument.getColor());
	    
	    
	    Iterator<Deployment> iterator = instrument.getDeploymentCollection().iterator();
	    while(iterator.hasNext()){
	        syncDeploymentToCategory(iterator.next());
	    }
	}

	/**
	 * This method makes sure that a Deployment in DataModel is synced with a corresponding
	 * Category Depository location.
	 * 
	 * @throws PropertyVetoException
	 */
	private void syncDeploymentToCategory(Deployment deployment) throws PropertyVetoException {
	    if(deployment == null){
	        return;
	    }
	    //Check to see if a Category exists that represents this deployment
	    Category deploymentCategory = CategoryDepository.getCategory(getEntityMIGID(deployment));
	    if(deploymentCategory==null){
	        //If the deployment does not have a category associated with it, make a new one
	        deploymentCategory = new Category(getEntityMIGID(deployment), deployment.getDeploymentName(), getEntityMIGID(deployment.getInstrument()));
	        //Add the category to the depository (the class parameter argument is required for identification
	        //purposes). We add this to the 'broked' version of the category depository because we are going to
	        //be synchronizing this with the depository as a whole.
	        CategoryDepository.addBrokedCategory(deploymentCategory, MIGCalendarDelegate.class, 3);
	        //Set the checked state of the category in the CategoryTreeBean
	        CategoryTreeBean.setCheckedState(espTree.getCheckSelectedKey(),deploymentCategory, false);
	    }
	    //Update any properties of the category that may need changing
	    deploymentCategory.setProperty(PropertyKey.getKey(PK_ENTITY),deployment, false);
	    deploymentCategory.setProperty(PropertyKey.getKey(PK_CATEGORY_TYPE), CATEGORY_TYPE_DEPLOYMENT, false);
	    deploymentCategory.setName(deployment.getName());    
	    if(deployment.getInstrument()!=null)setCategoryOverride(getEntityMIGID(deployment), deployment.getInstrument().getColor());
	}

	/**
	 * This method adds an activity to the Activity Depository for a DB Event
	 * @param event
	 * @throws PropertyVetoException
	 * @throws IllegalArgumentException
	 */
	private void syncEventToActivityDepository(Event event) throws IllegalArgumentException, PropertyVetoException {
	    logger.debug("syncEventToActivity called with event " + event);
	    if(event != null && !deletedEventIDs.contains(getEntityMIGID(event))){
	        // An event missing either date gets no activity, and its child events are not visited
	        // either.
	        if(event.getStartDatetime()==null|| event.getEndDatetime()==null){
	        	logger.debug("Both start and end dates were not specified for Event " + event + ",so no Event activity was created.");
	        	return;
	        }
	        //Retrieve or make the equivalent activity within the Activity depository         
	        Activity eventActivity = ActivityDepository.getInstance().getActivity(getEntityMIGID(event));
	        // A null result here means the event gets a new activity. Otherwise the existing
	        // activity is refreshed in place by syncEventToActivity.
	        logger.debug("Equivalent activity is " + eventActivity);
	        // Sampling and image-capture events are skipped only when they have no activity yet,
	        // and their children are never reached through them.
	        if(eventActivity == null){
	        	//Sampling and image capture events get no activity of their own
	            if( event.getEventType() != null && event.getEventType().getName() != null
	           		 && ( event.getEventType().getName().equals("SAMPLING") ||
	        		      event.getEventType().getName().equals("IMAGE_CAPTURE") ) )
	            {
	            	return;
	            }
	            
	            logger.debug("addEventToActivityDepository called with event " + event.toStringRepresentation("|"));
	            long eventStartMillis = event.getStartDatetime().getTime();
	            long eventEndMillis = event.getEndDatetime().getTime();
	            //Check if the end time is at least three hours after the start time
	            if((eventEndMillis - eventStartMillis) < 10800000){
	                eventEndMillis = eventStartMillis + 10800000;
	            }

	            ImmutableDateRange eventDateRange = new ImmutableDateRange(eventStartMillis, eventEndMillis, false, null, null);
	            eventActivity = new DefaultActivity(eventDateRange, getEntityMIGID(event));
	            ActivityDepository.getInstance().addBrokedActivity(eventActivity, this);
	        }
	        syncEventToActivity(event, eventActivity);
	        
	        logger.debug("The event has " + event.getChildEvents().size() + " child events");
	        Collection<Event> childEvents = event.getChildEvents();
	        if(childEvents!=null&&childEvents.size()>0){
	        	Event associatedArchive=null;
	            Iterator<Event> ce = childEvents.iterator(); 
	            while(ce.hasNext()) {
	            	Event childEvent = ce.next();
	            	//Skip the archive process run of a preceding process run
	            	if( childEvent instanceof ProcessRun ){
	            		ProcessRun childProcessRun = (ProcessRun)childEvent;
	            		if( childProcessRun.getArchiveProcessRun() != null ){
	            			associatedArchive = childProcessRun.getArchiveProcessRun();
	            		}
	            	}
	                // Reference comparison: when no sibling has an archive yet, associatedArchive
	                // is null and every non-null child is synced.
	                if(childEvent != associatedArchive){
	                	// Recursion covers every descendant, but a child that was recorded as the
	                	// archive of an earlier sibling is skipped. Only the most recent archive
	                	// is remembered, so the archive has to come after its source run in
	                	// iteration order for the skip to happen.
	                	syncEventToActivityDepository(childEvent);
	                }
	            }
	        }
	    }
	}

	/**
	 * Syncs a Calendar activity with an Event object. Does not handle child events.
	 * @param event
	 * @param activity
	 * @throws PropertyVetoException
	 */
	private void syncEventToActivity(Event event, Activity activity) throws PropertyVetoException{
	        activity.setProperty(PropertyKey.getKey(PK_ENTITY), event, false);
            //Make sure an event date range is at least three hours
            long eventStartMillis = event.getStartDatetime().getTime();
            long eventEndMillis = event.getEndDatetime().getTime();
            // The same three-hour minimum is applied here because an activity that already exists
            // is refreshed with the event's current dates and would otherwise lose the padding.
            if((eventEndMillis - eventStartMillis) < 10800000){
                eventEndMillis = eventStartMillis + 10800000;
            }
            ImmutableDateRange eventDateRange = new ImmutableDateRange(eventStartMillis, eventEndMillis, false, null, null);
            activity.setProperty(DefaultActivity.BASE_DATE_RANGE, eventDateRange, false);
	        int layerIndex = 0; 
	        
	        // Deployments stay on layer 0 even when they have a parent event.
	        if(!(event instanceof Deployment) && event.getParentEvent() != null ){
	            // Non-deployment children are layered by their position among their parent's
	            // children, shifted by one so that layer 0 stays with top-level activities. For
	            // example, the third child (index 2) goes on layer 3. A child not in its parent's
	            // list gets indexOf -1, which gives layer 0.
	            layerIndex = 1 + event.getParentEvent().getChildEvents().indexOf(event);
	        }
	        activity.setLayerIndex(layerIndex);
	        Object categoryID = null;  
	        // An activity is filed under its own deployment's category or under its direct parent
	        // deployment's category. Deeper descendants and orphan events get a null category ID.
	        if(event instanceof Deployment){
	        	categoryID = getEntityMIGID(event);   
	        }else if(event.getParentEvent() != null && event.getParentEvent() instanceof Deployment) {
	        	categoryID = getEntityMIGID(event.getParentEvent());
	        }
	        activity.addCategoryID(categoryID, 0);
	        //Set the summary of the activity
	        String summaryText = "UNKNOWN";
			if (event instanceof Deployment) {
				summaryText = ((Deployment) event).getDeploymentName();
			} else if (event instanceof ProcessRun && ((ProcessRun) event).getProcessType() != null && ((ProcessRun) event).getProcessType().getName() != null) {
				summaryText = ((ProcessRun) event).getProcessType().getName();
			} else if(event.getEventType() != null){
				summaryText= event.getEventType().getName();
				
	        }
	      
	        activity.setSummary(summaryText);
	}
	
	/**
	 * Sets a category override
	 */
	private void setCategoryOverride(Object id, Color baseColor){
	    logger.debug("setCategoryOverride called with id = " + id + " and baseColor = " + baseColor);
	    try{
	    	// Each override is attempted separately, so one failing sub-shape does not stop the
	    	// others. A null base colour may make these calls fail silently.
	    	CategoryDepository.setOverride(id, "ctChkOl_f", AShape.A_PAINT, GfxUtil.tintColor(baseColor, -.40f));
	    } catch(Exception e1){
	    }
	    try{
	    	CategoryDepository.setOverride(id, "ctChkOl_l", AShape.A_PAINT, GfxUtil.tintColor(baseColor, -.40f));
	    } catch(Exception e){
	    }
	    try{
	    	CategoryDepository.setOverride(id, "ctChkBb_f", AShape.A_PAINT, new ShapeGradientPaint(baseColor, 0.2f, 115, false));

		} catch(Exception e1){
		}
	    try{
	    	CategoryDepository.setOverride(id, "ctChkBb_l", AShape.A_PAINT, new ShapeGradientPaint(baseColor, 0.2f, 115, false));

		} catch(Exception e){
		}
		
	}

	/**
	 * Method to synchronize the category filters with the selected Instruments in the espTree
	 */
	private void syncCategoryFiltersWithSelectedInstruments() {
		Category rootCategory = (Category)espTree.getTree().getModel().getRoot();
		Category[] instrumentCategories = rootCategory.getChildren();
		List<CategoryFilter> categoryFilters = new ArrayList<CategoryFilter>();
		for(int j=0; j < instrumentCategories.length; j++){
	        Category instrumentCategory = instrumentCategories[j];
	        // An instrument with no checked state recorded yet is treated as checked, so new
	        // instruments show up by default.
	        if(CategoryTreeBean.getCheckedState(espTree.getCheckSelectedKey(), instrumentCategory) == null || CategoryTreeBean.getCheckedState(espTree.getCheckSelectedKey(), instrumentCategory)){
	            categoryFilters.add(new CategoryFilter(instrumentCategory, true, false));
	        }
		}
		CategoryFilter[] newFilters = new CategoryFilter[categoryFilters.size()];
		categoryFilters.toArray(newFilters);
		mainCalendar.getDefaultDateArea().setRowFilters(newFilters);
	}

    /**
     * Inner class used to sort Categories, specifically Instruments and their associated Deployments.
     */
	class CategorySorter implements Comparator<Category>{
        
        @Override
        public int compare(Category o1, Category o2) {
            Object associatedEntity1 = o1.getProperty(PropertyKey.getKey(PK_ENTITY));
            Object associatedEntity2 = o2.getProperty(PropertyKey.getKey(PK_ENTITY));
            // A category without an entity compares equal to everything, and mixed entity types
            // also compare equal.
            if(associatedEntity1 == null || associatedEntity2 == null){
                return 0;
            }
            if((associatedEntity1 instanceof Instrument)&&(associatedEntity2 instanceof Instrument)){
                return ((Instrument)associatedEntity1).getName().toLowerCase().compareTo(((Instrument)associatedEntity2).getName().toLowerCase());
            } else if((associatedEntity1 instanceof Deployment)&&(associatedEntity2 instanceof Deployment)){
                Date date1 = ((Deployment)associatedEntity1).getStartDatetime();
                Date date2 = ((Deployment)associatedEntity2).getStartDatetime();
                // Deployments without a start date sort after those with one.
                if(date1 == null || date2 == null){
                    return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
                }
                int compareResult = date1.compareTo(date2);
                return compareResult;
            }
            return 0;
        }
    }
	

}
