/*
 * Maps an ESP deployment as a JPA entity stored with the inherited Event data under discriminator
 * value D, with TransactionLogger registered as its entity listener. It holds the ESP paths, the
 * FTP access details and a many-to-one link to the deployed instrument; persisting a new
 * deployment also persists a new instrument. It owns bags and ancillary data through one-to-many
 * relations mapped by each child's deployment field, and its add and remove helpers keep both
 * sides of those links in step. The query helpers walk getChildEvents() inherited from Event, sort
 * ProcessRun children into planned and actual by isActual(), and count images and samples.
 * invokeLazyGetters copies the lazy ancillary data into a plain list, and toStringRepresentation
 * builds a delimited dump with the password masked.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.pritador.persistence.TransactionLogger;

/**
 * A Deployment represents an instance of an esp. It contains data about
 * where to find log files in the esp, how to contact the deployment through ftp,
 * as well as an entity reference to the deployed instrument.
 */
@Entity
@DiscriminatorValue("D")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    // findByDeploymentName binds :deploymentName against the inherited name column written by
    // setDeploymentName, and findByInstrumentId follows the instrument relation to its id.
    @NamedQuery(name = "Deployment.findAll", query = "SELECT d FROM Deployment d"),
    @NamedQuery(name = "Deployment.findById", query = "SELECT d FROM Deployment d WHERE d.id = :id"),
    @NamedQuery(name = "Deployment.findByDeploymentName", query = "SELECT d FROM Deployment d WHERE d.name = :deploymentName"),
    @NamedQuery(name = "Deployment.findByInstrumentId", query = "SELECT d FROM Deployment d WHERE d.instrument.id = :instrumentId")})
public class Deployment extends Event implements Serializable {

    /** The standard <CODE>serialVersionUID</CODE> for this serializable class */
    private static final long serialVersionUID = 1L;

    /** a tube identifier listed in the log file to identify the first tube
    related to this deployment */
    @Column(name = "start_tube")
    private Integer startTube;

    /** The esp type */
    @Column(name = "esp_type")
    private String espType;

    /** The esp mode */
    @Column(name = "esp_mode")
    private String espMode;

    /** The esp home path */
    @Column(name = "esp_home")
    private String espHome;

    /** The esp log path */
    @Column(name = "esp_log")
    private String espLog;

    /** The esp path */
    @Column(name = "esp_path")
    private String espPath;

    /** The esp config file path */
    @Column(name = "esp_config_path")
    private String espConfigPath;

    /** The ftp hostname of this deployment */
    @Column(name = "ftp_hostname")
    private String ftpHostname;

    /** The ftp root dir path for this deployment */
    @Column(name = "ftp_root_directory")
    private String ftpRootDirectory;

    /** The ftp username used for ftp access to this deployment */
    @Column(name = "ftp_username")
    private String ftpUsername;

    /** The ftp password used for ftp access to this deployment */
    @Column(name = "ftp_password")
    private String ftpPassword;

    /** The path to the log file relative to the ftp home directory */
    @Column(name = "log_file_relative_location")
    private String logFileRelativeLocation;

    /** The instrument that was deployed for this deployment. */
    @JoinColumn(name = "instrument_id", referencedColumnName = "id")
    @ManyToOne(cascade = CascadeType.PERSIST)
    private Instrument instrument;

    /** Name of the deployment, stored as the event name */
    public String getDeploymentName() {
        return getName();
    }

    // Writes the inherited event name, so the value set here is the one
    // Deployment.findByDeploymentName matches.
    public void setDeploymentName(String deploymentName) {
        setName(deploymentName);
    }

    /** Bag collection contains all bags associated with this deployment */
    @OneToMany(cascade = {CascadeType.PERSIST,CascadeType.REMOVE}, mappedBy = "deployment", fetch = FetchType.EAGER)
    private Collection<Bag> bagCollection;

    /** The ancillary data collection associated with this Deployment */
    @OneToMany(mappedBy = "deployment", cascade = {CascadeType.REMOVE, CascadeType.REFRESH}, fetch = FetchType.LAZY)
    private Collection<AncillaryData> ancillaryData;

    public Integer getStartTube() {
        return startTube;
    }

    public void setStartTube(Integer startTube) {
        this.startTube = startTube;
    }

    public String getEspType() {
        return espType;
    }

    public void setEspType(String espType) {
        this.espType = espType;
    }

    public String getEspMode() {
        return espMode;
    }

    public void setEspMode(String espMode) {
        this.espMode = espMode;
    }

    public String getEspHome() {
        return espHome;
    }

    public void setEspHome(String espHome) {
        this.espHome = espHome;
    }

    public String getEspLog() {
        return espLog;
    }

    public void setEspLog(String espLog) {
        this.espLog = espLog;
    }

    public String getEspPath() {
        return espPath;
    }

    public void setEspPath(String espPath) {
        this.espPath = espPath;
    }

    public String getEspConfigPath() {
        return espConfigPath;
    }

    public void setEspConfigPath(String espConfigPath) {
        this.espConfigPath = espConfigPath;
    }

    public String getFtpHostname() {
        return ftpHostname;
    }

    public void setFtpHostname(String ftpHostname) {
        this.ftpHostname = ftpHostname;
    }

    public String getFtpRootDirectory() {
        return ftpRootDirectory;
    }

    public void setFtpRootDirectory(String ftpRootDirectory) {
        this.ftpRootDirectory = ftpRootDirectory;
    }

    public String getFtpUsername() {
        return ftpUsername;
    }

    public void setFtpUsername(String ftpUsername) {
        this.ftpUsername = ftpUsername;
    }

    // Returns the stored value unmasked; only toStringRepresentation replaces it with asterisks.
    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getLogFileRelativeLocation() {
        return logFileRelativeLocation;
    }

    public void setLogFileRelativeLocation(String logFileRelativeLocation) {
        this.logFileRelativeLocation = logFileRelativeLocation;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    // Unlike addBag, this sets only this side of the link and does not touch the instrument.
    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    // Returns the field itself, not a copy, so adding through it skips the back-reference that
    // addBag sets; on a new instance it stays null until addBag runs.
    public Collection<Bag> getBagCollection() {
        return bagCollection;
    }

    protected void setBagCollection(Collection<Bag> bagCollection) {
        this.bagCollection = bagCollection;
    }
    
    /** 
     * Adds a bag to this deployment and links the bag back to it.
     * Starts a new bag collection if none exists yet.
     */
    public void addBag(Bag bag) {
        // An existing collection is always kept, whether or not the deployment is persisted. A
        // new collection is started only when it is null.
        if (getBagCollection() == null) {
            setBagCollection(new ArrayList<Bag>());
        }
        getBagCollection().add(bag);
        // Bag.deployment is the owning side of this mappedBy relation, so JPA writes the foreign
        // key from it; adding to the collection alone would not link the bag in the database.
        bag.setDeployment(this);
    }
    
    public void removeBag(Bag bag) {
        getBagCollection().remove(bag);
        // The back-reference is cleared even if the bag was not in the collection. The collection
        // must be non-null here, or the remove call throws NullPointerException.
        bag.setDeployment(null);
    }

    // Until invokeLazyGetters runs on a loaded deployment, this can be the provider's lazily
    // fetched collection rather than a plain list.
    public Collection<AncillaryData> getAncillaryData() {
        return ancillaryData;
    }

    protected void setAncillaryData(Collection<AncillaryData> ancillaryData) {
        this.ancillaryData = ancillaryData;
    }

    /** Adds an ancillary data item to this deployment and links it back to it. */
    public void addAncillaryData(AncillaryData ancillaryData) {
        // As in addBag, an existing collection is always kept here, whether or not the deployment
        // is persisted.
        if (getAncillaryData() == null) {
            setAncillaryData(new ArrayList<AncillaryData>());
        }
        getAncillaryData().add(ancillaryData);
        // As in addBag, the item's deployment field is the owning side, so this line is what links
        // it in the database.
        ancillaryData.setDeployment(this);
    }
    
    public void removeAncillaryData(AncillaryData ancillaryData) {
        getAncillaryData().remove(ancillaryData);
        // Needs a non-null ancillary data collection, and clears the item's link whether or not it
        // was removed from the list.
        ancillaryData.setDeployment(null);
    }
    
    // Returns a new list of the direct child deployments whose instrument device type matches,
    // keeping child event order; an empty list means no match.
    public Collection<Deployment> findChildDeploymentOfDeviceType(String deviceType) {
        ArrayList<Deployment> childDeploymentOfDeviceType = new ArrayList<Deployment>();
        // The child event collection is not checked for null here, unlike in the counting methods
        // below.
        Iterator<Event> iterator = getChildEvents().iterator();        
        while (iterator.hasNext()) {
            Event childEvent = iterator.next();
            if (childEvent != null) {
                if (childEvent instanceof Deployment && ((Deployment)childEvent).getInstrument() != null) {
                    // The match ignores case, so "esp" also matches "ESP"; a null deviceType
                    // matches nothing, because equalsIgnoreCase(null) returns false.
                    if (((Deployment)childEvent).getInstrument().getDeviceType().equalsIgnoreCase(deviceType)) {
                        childDeploymentOfDeviceType.add(((Deployment)childEvent));
                    }
                }
            }
        }
        return childDeploymentOfDeviceType;
    }
    
    // Returns the first actual ProcessRun child, in iteration order, whose archive process run
    // equals the argument, or null when none does.
    public ProcessRun findActualProcessRunLinkedToArchiveProcessRun(ProcessRun archiveProcessRun) {
        ProcessRun associatedProcessRun = null;
        Iterator<Event> iterator = getChildEvents().iterator();
        while (iterator.hasNext()) {
            Event childEvent = iterator.next();
            if (childEvent.isActual() && childEvent instanceof ProcessRun) {
                ProcessRun childProcessRun = (ProcessRun)childEvent;
                if (childProcessRun.getArchiveProcessRun() != null) {
                    // Comparison uses equals on the stored archive, so a null argument never
                    // matches and the method returns null.
                    if (childProcessRun.getArchiveProcessRun().equals(archiveProcessRun)) {
                        return childProcessRun;
                    }
                }
            }
        }
        return associatedProcessRun;
    }
    
    // Counts child ProcessRuns that have an event type and are not actual; a null or empty child
    // collection gives 0.
    public int getNumberOfPlannedProtocols() {
        int numberOfPlannedProtocols = 0;
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    if (childEvent.isActual() == false) {
                        numberOfPlannedProtocols++;
                    }
                }
            }        
        }
        return numberOfPlannedProtocols;
    }

    /** Counts planned protocols, skipping those already seen as the archive of an earlier planned protocol */
    public int getNumberOfPlannedProtocolsIgnoreAssociatedArchives() {
        // Counts like getNumberOfPlannedProtocols, but each counted planned run records its
        // archive so that a later planned child equal to that archive is skipped.
        int numberOfPlannedProtocols = 0;
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            ArrayList<Event> associatedArchives = new ArrayList<Event>(); 
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    // The result depends on order: with children [A planned, archive B; B planned]
                    // the count is 1, because B is already recorded; with [B; A] it is 2, because
                    // B is counted before A records it.
                    if (childEvent.isActual() == false && associatedArchives.contains(childEvent) == false) {
                        ProcessRun childProcessRun = (ProcessRun)childEvent;
                        if (childProcessRun.getArchiveProcessRun() != null) {
                            if (associatedArchives.contains(childProcessRun.getArchiveProcessRun()) == false) {
                                // The contains check keeps each archive recorded only once; a
                                // duplicate would not change the result, since only membership is
                                // tested.
                                associatedArchives.add(childProcessRun.getArchiveProcessRun());
                            }
                        }
                        numberOfPlannedProtocols++;
                    }
                }
            }        
        }
        return numberOfPlannedProtocols;
    }    
    
    // Uses the same filter as getNumberOfPlannedProtocols, so the size of the new list always
    // equals that count.
    public Collection<Event> getPlannedProtocols() {
        ArrayList<Event> plannedProtocols = new ArrayList<Event>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    if (childEvent.isActual() == false) {
                        plannedProtocols.add(childEvent);
                    }
                }
            }        
        }
        return plannedProtocols;
    }
    
    /** Lists planned protocols, skipping those already seen as the archive of an earlier planned protocol */
    public Collection<Event> getPlannedProtocolsIgnoreAssociatedArchives() {
        // Walks the children step for step as getNumberOfPlannedProtocolsIgnoreAssociatedArchives
        // does, so the list size equals that count and keeps the same order rule.
        ArrayList<Event> plannedProtocols = new ArrayList<Event>();
        ArrayList<Event> associatedArchives = new ArrayList<Event>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    // A planned run is dropped only if an earlier planned run named it as its
                    // archive; the archive list is filled as the loop goes, never up front.
                    if (childEvent.isActual() == false && associatedArchives.contains(childEvent) == false) {
                        if (childEvent instanceof ProcessRun) {
                            ProcessRun childProcessRun = (ProcessRun)childEvent;
                            if (childProcessRun.getArchiveProcessRun() != null){
                                if (associatedArchives.contains(childProcessRun.getArchiveProcessRun()) == false) {
                                    associatedArchives.add(childProcessRun.getArchiveProcessRun());
                                }
                            }                            
                            
                        }
                        plannedProtocols.add(childEvent);
                    }
                }
            }        
        }
        return plannedProtocols;
    }

    // Actual counterpart of getNumberOfPlannedProtocols: each ProcessRun child with an event type
    // falls into exactly one of the two counts.
    public int getNumberOfActualProtocols() {
        int numberOfActualProtocols = 0;
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    if (childEvent.isActual() == true) {
                        numberOfActualProtocols++;
                    }
                }
            }        
            
        }
        return numberOfActualProtocols;
    }    

    // Same filter as getNumberOfActualProtocols, so the size of the returned list matches that
    // count.
    public Collection<Event> getActualProtocols() {
        ArrayList<Event> actualProtocols = new ArrayList<Event>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null && childEvent instanceof ProcessRun) {
                    if (childEvent.isActual() == true) {
                        actualProtocols.add(childEvent);
                    }
                }
            }
        }
        return actualProtocols;
    }    
    
    // Counts actual child events of any Event subtype, not only ProcessRun, that have an
    // associated image; planned children with images are not counted.
    public int getNumberOfImages() {
        int numberOfImages = 0;
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.isActual() == true && childEvent.getAssociatedImage() != null) {
                    numberOfImages++;
                }
            }
        }        
        return numberOfImages;
    }
    
    // Takes images from every child, actual or planned. With one actual and one planned child each
    // carrying an image, this returns 2 images while getNumberOfImages returns 1.
    public Collection<Image> getAllImages() {
        ArrayList<Image> images = new ArrayList<Image>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getAssociatedImage() != null) {
                    images.add(childEvent.getAssociatedImage());
                }
            }
        }        
        return images;
    }
    
    // Unlike the protocol counts, there is no event type check: an actual ProcessRun with a null
    // event type still counts if it has a sample.
    public int getNumberOfSamples() {
        int numberOfSamples = 0;
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {            
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent instanceof ProcessRun && childEvent.isActual() == true) {
                    ProcessRun childProcessRun = (ProcessRun)childEvent;
                    if (childProcessRun.getAssociatedSample() != null) {
                        numberOfSamples++;
                    }
                }
            }
        }        
        return numberOfSamples;
    }
    
    /** Replaces the lazily loaded ancillary data collection with a plain copy of its contents */
    @Override
    public void invokeLazyGetters() {    
        // The inherited lazy members are loaded first, then this class's own lazy collection.
        super.invokeLazyGetters();
        // Only an entity with a primary key is treated; a new, unsaved instance keeps its
        // ancillary collection as it is.
        if (this.getPrimaryKey() != null) {
            Collection<AncillaryData> virtual = this.getAncillaryData();
            Collection<AncillaryData> real = new ArrayList<AncillaryData>();
            // addAll iterates the lazily fetched collection and so forces it to load; the plain
            // ArrayList then replaces it, so later reads no longer depend on the provider.
            real.addAll(virtual);
            this.ancillaryData = real;            
        }
    }

    /** Returns a string representation of the instance */
    @Override
    public String toString() {
        // Gives only id and name; toStringRepresentation is the full dump.
        return "org.pritador.esp.Deployment[id=" + getId() + ",name=" + getName() + "]";
    }

    /** Builds a string representation of the instance */
    @Override
    public String toStringRepresentation(String delimiter) {
        // A null delimiter falls back to a comma for this class's own fields.
        String localDelimiter = ",";
        if (delimiter != null) {
            localDelimiter = delimiter;
        }
        int numBags = 0;
        if (bagCollection != null) {
            numBags = bagCollection.size();
        }
        String instrumentName = null;
        if (instrument != null) {
            instrumentName = instrument.getName();
        }
        // The superclass gets the delimiter as passed, null included, so the parent part may use a
        // different separator from this part. Bags appear only as a count and the instrument only
        // as its name. A null password prints as null and any other value as asterisks. The FTP
        // host name appears under the label ftpURIString.
        return "org.pritador.esp.Deployment[parent=" + super.toStringRepresentation(delimiter) +
                localDelimiter + "numBags=" + numBags +
                localDelimiter + "espConfigPath=" + espConfigPath +
                localDelimiter + "espHome=" + espHome +
                localDelimiter + "espLog=" + espLog +
                localDelimiter + "espMode=" + espMode +
                localDelimiter + "espPath=" + espPath +
                localDelimiter + "espType=" + espType +
                localDelimiter + "ftpPassword=" + (ftpPassword == null ? null : "********") +
                localDelimiter + "ftpRootDirectory=" + ftpRootDirectory +
                localDelimiter + "ftpURIString=" + ftpHostname +
                localDelimiter + "ftpUsername=" + ftpUsername +
                localDelimiter + "instrument=" + instrumentName +
                localDelimiter + "startTube=" + startTube + "]";

    }
}
