/*
 * Persistent event record stored in a single table shared by all event subtypes, holding timing,
 * position, log-file line references, a colour and links to a parent event, child events,
 * comments, a timezone, an event type, a sample and an image. Events form a tree: addChildEvent
 * and removeChildEvent keep each child's parent reference in step with the parent's child list.
 * Every call to addChildEvent re-sorts that list by start time through compareTo, so each child
 * needs a non-null start time. Lookups either walk the tree depth first (getDescendantEventById)
 * or scan only the direct children (getErrors, getAllActualChildSamples). Equality has extra rules
 * for the Deployment and ProcessRun subtypes, and it falls back to field-by-field matching until
 * both sides have database ids.
 */
package org.pritador.esp;

import java.awt.Color;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All event subtypes share the events table, told apart by a one-character discriminator column;
 * plain events are stored with "E". Child events cascade on persist and refresh, while comments
 * cascade on both persist and remove, so deleting an event deletes its comments but not its children.
 */
@Entity
@Table(name = "events")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING, length = 1)
@DiscriminatorValue("E")
@EntityListeners({TransactionLogger.class})
@NamedQueries({
    // The two date-range queries use BETWEEN, which includes both bounds, and return events in
    // ascending start time. The queries ending in Id match on the id of the related entity rather
    // than on the entity itself.
    @NamedQuery(name = "Event.findAll", query = "SELECT e FROM Event e"),
    @NamedQuery(name = "Event.findById", query = "SELECT e FROM Event e WHERE e.id = :id"),
    @NamedQuery(name = "Event.findByName", query = "SELECT e FROM Event e WHERE e.name = :name"),
    @NamedQuery(name = "Event.findByEventTypeId", query="SELECT e From Event e WHERE e.eventType.id = :id"),
    @NamedQuery(name = "Event.findByStartDatetime", query = "SELECT e FROM Event e WHERE e.startDatetime = :startDatetime"),
    @NamedQuery(name = "Event.findByEndDatetime", query = "SELECT e FROM Event e WHERE e.endDatetime = :endDatetime"),
    @NamedQuery(name = "Event.findByLatitude", query = "SELECT e FROM Event e WHERE e.latitude = :latitude"),
    @NamedQuery(name = "Event.findByLongitude", query = "SELECT e FROM Event e WHERE e.longitude = :longitude"),
    @NamedQuery(name = "Event.findByDepth", query = "SELECT e FROM Event e WHERE e.depth = :depth"),
    @NamedQuery(name = "Event.findByLocked", query = "SELECT e FROM Event e WHERE e.locked = :locked"),
    @NamedQuery(name = "Event.findByClockOffset", query = "SELECT e FROM Event e WHERE e.clockOffset = :clockOffset"),
    @NamedQuery(name = "Event.findByLockedOrder", query = "SELECT e FROM Event e WHERE e.lockedOrder = :lockedOrder"),
    @NamedQuery(name = "Event.findByDiscriminator", query = "SELECT e FROM Event e WHERE e.discriminator = :discriminator"),
    @NamedQuery(name = "Event.findByAssociatedImageId", query = "SELECT e FROM Event e WHERE e.associatedImage.id = :id"),
    @NamedQuery(name = "Event.findByAssociatedSampleId", query = "SELECT e FROM Event e WHERE e.associatedSample.id = :id"),
    @NamedQuery(name = "Event.findByTimezoneId", query = "SELECT e FROM Event e WHERE e.timezone.id = :id"),
    @NamedQuery(name = "Event.findWithinDateRange", query = "SELECT e FROM Event e WHERE e.startDatetime BETWEEN :startDate AND :endDate ORDER BY e.startDatetime ASC"),
    @NamedQuery(name = "Event.findByNameWithinDateRange", query = "SELECT e FROM Event e WHERE e.name = :name AND e.startDatetime BETWEEN :startDate AND :endDate ORDER BY e.startDatetime ASC")
})
public class Event implements Serializable, IEntity, Comparable<Object> {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(Event.class);

    // The database's identity column assigns the id on insert, so it is null on an event built
    // with the no-argument constructor until that event is persisted. equals and the descendant
    // search both treat a null id as "not yet saved".
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;

    @Column(name = "name")
    private String name;

    @Column(name = "actor")
    private String actor;

    @Column(name = "start_datetime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date startDatetime;

    @Column(name = "end_datetime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date endDatetime;

    // Latitude, longitude and depth can each rule out equality only when both events have a value.
    @Column(name = "latitude")
    private Double latitude;

    @Column(name = "longitude")
    private Double longitude;

    @Column(name = "depth")
    private Double depth;

    // Only children with this flag set contribute samples to getAllActualChildSamples. equals also
    // requires both sides to agree on it, even when one of the two is unsaved.
    @Column(name = "actual", nullable = false)
    private boolean actual;

    // Like actual, this must match in equals regardless of whether the events are saved.
    @Column(name = "from_log_file")
    private boolean fromLogFile;

    // Compared in equals only when both events have a value, as is the end-line field below.
    @Column(name = "start_datetime_line_in_log_file")
    private BigInteger startDatetimeLineInLogFile;

    @Column(name = "end_datetime_line_in_log_file")
    private BigInteger endDatetimeLineInLogFile;

    @Column(name = "locked", nullable = false)
    private boolean locked;

    @Column(name = "clock_offset")
    private Integer clockOffset;

    @Column(name = "script_block")
    private String scriptBlock;

    @Column(name = "locked_order")
    private Boolean lockedOrder;

    // Mapped to the same column the inheritance mapping uses to tell subtypes apart, so
    // findByDiscriminator selects by subtype code.
    @Column(name = "discriminator")
    private String discriminator;

    @Column(name = "initial_purge")
    private Boolean initialPurge;

    @Column(name = "no_kill")
    private Boolean noKill;

    // Red, green and blue hex digits without the alpha byte or a leading '#', in the form written
    // by setColor. getColor adds the '#' back before decoding.
    @Column(name = "color_hex_value")
    private String colorHexValue;

    // Ordered by start time when loaded from the database, and kept in that order in memory by the
    // sorts in addChildEvent and setChildEventCollection. It is null on a new event until the
    // first child is added.
    @OneToMany(mappedBy = "parentEvent", cascade = {CascadeType.PERSIST, CascadeType.REFRESH})
    @OrderBy("startDatetime ASC")
    private List<Event> childEvents;

    // Owning side of the parent-child link: the parent_events_id column is written from this
    // field, not from the parent's list. addChildEvent and removeChildEvent keep it consistent,
    // and its setter is protected.
    @JoinColumn(name = "parent_events_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.PERSIST})
    private Event parentEvent;

    @JoinColumn(name = "timezones_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.PERSIST})
    private Timezone timezone;

    @JoinColumn(name = "event_types_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.PERSIST})
    private EventType eventType;

    // Loaded eagerly together with the event. It is null on a new event until addComment installs
    // a list.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "event", fetch = FetchType.EAGER)
    private Collection<Comment> commentCollection;

    // setAssociatedSample(null) also clears the sample's creator when that creator is this same
    // event.
    @JoinColumn(name = "samples_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.PERSIST})
    private Sample associatedSample;

    @JoinColumn(name = "images_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.PERSIST})
    private Image associatedImage;

    public Event() {
    }

    public Event(BigInteger id) {
        this.id = id;
    }

    public Event(BigInteger id, boolean locked) {
        this.id = id;
        this.locked = locked;
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        log.debug("Set time called with date : " + startDatetime);
        this.startDatetime = startDatetime;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getDepth() {
        return depth;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    public boolean isActual() {
        return actual;
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }

    public boolean isFromLogFile() {
        return fromLogFile;
    }

    public void setFromLogFile(boolean fromLogFile) {
        this.fromLogFile = fromLogFile;
    }

    public BigInteger getStartDatetimeLineInLogFile() {
        return startDatetimeLineInLogFile;
    }

    public void setStartDatetimeLineInLogFile(BigInteger startDatetimeLineInLogFile) {
        this.startDatetimeLineInLogFile = startDatetimeLineInLogFile;
    }

    public BigInteger getEndDatetimeLineInLogFile() {
        return endDatetimeLineInLogFile;
    }

    public void setEndDatetimeLineInLogFile(BigInteger endDatetimeLineInLogFile) {
        this.endDatetimeLineInLogFile = endDatetimeLineInLogFile;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Integer getClockOffset() {
        return clockOffset;
    }

    public void setClockOffset(Integer clockOffset) {
        this.clockOffset = clockOffset;
    }

    public String getScriptBlock() {
        return scriptBlock;
    }

    public void setScriptBlock(String scriptBlock) {
        this.scriptBlock = scriptBlock;
    }

    public Boolean getLockedOrder() {
        return lockedOrder;
    }

    public void setLockedOrder(Boolean lockedOrder) {
        this.lockedOrder = lockedOrder;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public Boolean getInitialPurge() {
        return initialPurge;
    }

    public void setInitialPurge(Boolean initialPurge) {
        this.initialPurge = initialPurge;
    }

    public Boolean getNoKill() {
        return noKill;
    }

    public void setNoKill(Boolean noKill) {
        this.noKill = noKill;
    }

    // Returns the stored colour, or gray when none is stored or the stored text fails to decode. A
    // decode failure is logged and never thrown to the caller. For example, a stored "ff0000"
    // becomes Color.decode("#ff0000"), which is pure red.
    public Color getColor() {
        Color colorToReturn = null;
        if (this.colorHexValue != null) {
            try {
                colorToReturn = Color.decode("#" + this.colorHexValue);
            }
            catch (NumberFormatException e) {
                log.error("NumberFormatException caught trying to decode color: "
                        + e.getMessage());
            }
        }
        if (colorToReturn == null) {
            colorToReturn = Color.GRAY;
        }
        return colorToReturn;
    }

    // Stores the colour as hex without its alpha byte. getRGB packs alpha, red, green and blue, so
    // for opaque red it gives 0xFFFF0000. Its hex string "ffff0000" loses the first two
    // characters, leaving "ff0000". A null colour leaves the stored value unchanged, so this
    // method cannot clear a colour.
    public void setColor(Color color) {
        if (color != null) {
            this.colorHexValue = Integer.toHexString(color.getRGB()).substring(
                    2, Integer.toHexString(color.getRGB()).length());
        }
    }

    // Searches the whole subtree below this event but never compares this event's own id. It
    // returns null for a null id or when nothing matches.
    public Event getDescendantEventById(BigInteger id) {
        log.debug("getDescendantChildEventById called with ID of " + id);
        return getDescendantChildEventById(this, id);
    }

    // Depth first: each child is compared and then its own subtree is searched before moving on to
    // the next sibling. Children without an id are never matched, but the search still goes below
    // them.
    private Event getDescendantChildEventById(Event event, BigInteger id) {
        Event eventToReturn = null;
        if (id != null && event != null && event.getChildEvents() != null
                && event.getChildEvents().size() > 0) {
            Iterator<Event> childEventIter = event.getChildEvents().iterator();
            // The loop stops at the first match, whether it was found directly or in a nested
            // subtree, so the earliest match in start-time order wins.
            while (childEventIter.hasNext() && eventToReturn == null) {
                Event childEvent = childEventIter.next();
                if (childEvent.getId() != null && childEvent.getId().equals(id)) {
                    eventToReturn = childEvent;
                } else {
                    // check child event's children
                    eventToReturn = this.getDescendantChildEventById(childEvent, id);
                }
            }
        }
        return eventToReturn;
    }

    public List<Event> getChildEvents() {
        return this.childEvents;
    }

    // Adds the event only if no equal child is already present. Because equals can match unsaved
    // events on their fields, an unsaved look-alike of an existing child is skipped. The list is
    // re-sorted on every call, so compareTo throws if this child or any existing child lacks a
    // start time.
    public void addChildEvent(Event event) {
        if (this.getPrimaryKey() == null && this.getChildEvents() == null) { // For instantiated objects
            setChildEventCollection(new LinkedList<Event>());
        }
        if (!this.getChildEvents().contains(event)) {
            this.getChildEvents().add(event);
            // Sets the owning side of the link; the list is only the mappedBy side, so without
            // this the parent would not be stored.
            event.setParentEvent(this);
        }
        
        // A Deployment also takes the process run's archive process run (if any) as a child
        if(this instanceof Deployment && (event instanceof ProcessRun))
        {
            ProcessRun processRun = (ProcessRun)event;
            // The archive run is added at most once, using the same equals-based contains check as
            // the direct child.
            if(processRun.getArchiveProcessRun() != null && !this.getChildEvents().contains(processRun.getArchiveProcessRun()))
            {
                this.getChildEvents().add(processRun.getArchiveProcessRun());
                processRun.getArchiveProcessRun().setParentEvent(this);
            }
        }
        
        // Orders children by start time to the whole second. Ties keep their current order because
        // Collections.sort is stable.
        Collections.sort(this.childEvents);
    }

    // Sorts the given list in place, so the caller's own list is reordered too. A null list is
    // accepted and left null.
    protected void setChildEventCollection(List<Event> eventList) {
        childEvents = eventList;
        if (childEvents != null) {
            Collections.sort(childEvents);
        }
    }

    // Does nothing when no child equals the argument. Otherwise it removes the child and clears
    // the argument's back-reference, so the link is also dropped on the owning side.
    public void removeChildEvent(Event event) {
        if (childEvents != null && childEvents.contains(event)) {
            childEvents.remove(event);
            event.setParentEvent(null);
        }
    }

    // Scans direct children only, not grandchildren, and collects those whose event type is named
    // exactly "ERROR". It returns an empty list, never null, when there are none.
    public Collection<Event> getErrors() {
        ArrayList<Event> errorEvents = new ArrayList<Event>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.getEventType() != null
                        && childEvent.getEventType().getName().equals("ERROR")) {
                    errorEvents.add(childEvent);
                }
            }
        }
        return errorEvents;
    }

    public Event getParentEvent() {
        return parentEvent;
    }

    protected void setParentEvent(Event parentEvent) {
        this.parentEvent = parentEvent;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(Timezone timezone) {
        this.timezone = timezone;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Collection<Comment> getCommentCollection() {
        return commentCollection;
    }

    // A fresh list is installed whenever this event has no comment list yet, and
    // then the comment is added to it. The back-reference on the comment is set on every call.
    public void addComment(Comment comment) {
        if (this.getCommentCollection() == null) { // For instantiated objects
            setCommentCollection(new ArrayList<Comment>());
        }
        this.getCommentCollection().add(comment);
        comment.setEvent(this);
    }

    protected void setCommentCollection(Collection<Comment> commentCollection) {
        this.commentCollection = commentCollection;
    }

    // Requires the comment list to exist. The comment's back-reference is cleared even if the
    // comment was not in the list.
    public void removeComment(Comment comment) {
        this.getCommentCollection().remove(comment);
        comment.setEvent(null);
    }

    public Sample getAssociatedSample() {
        return associatedSample;
    }

    // Looks at direct children only. A sample shared by several actual children appears once, as
    // judged by contains. A new list is built on each call, so changing it does not affect the
    // event.
    public Collection<Sample> getAllActualChildSamples() {
        ArrayList<Sample> samples = new ArrayList<Sample>();
        if (this.getChildEvents() != null && this.getChildEvents().size() > 0) {
            Iterator<Event> childEventIterator = this.getChildEvents().iterator();
            while (childEventIterator.hasNext()) {
                Event childEvent = childEventIterator.next();
                if (childEvent.isActual()
                        && childEvent.getAssociatedSample() != null
                        && !samples.contains(childEvent.getAssociatedSample())) {
                    samples.add(childEvent.getAssociatedSample());
                }
            }
        }
        return samples;
    }

    // When clearing the link, this also clears the sample's creator, but only if the creator is
    // this very instance (a reference comparison). A sample created by another event keeps its
    // creator.
    public void setAssociatedSample(Sample sample) {
        if (sample == null && this.associatedSample != null && this.associatedSample.getCreator() == this) {
            this.associatedSample.setCreator(null);
        }
        this.associatedSample = sample;
    }

    public Image getAssociatedImage() {
        return associatedImage;
    }

    public void setAssociatedImage(Image associatedImage) {
        this.associatedImage = associatedImage;
    }

    // One hash for all: equals can match a saved event with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    // Deployments match only Deployments, and process runs only process runs, in both directions.
    // When both events have ids, the ids alone decide. Otherwise each nullable field rules out a
    // match only when both sides have a value and those values differ, while the two booleans must
    // always agree. Example: two unsaved events, both named "Dive" with the same start time, one
    // with latitude 12.5 and the other with none, are equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Event)) {
            return false;
        }
        if (this instanceof Deployment && !(object instanceof Deployment)) {
            return false;
        }
        if (this instanceof ProcessRun && !(object instanceof ProcessRun)) {
            return false;
        }
        if (object instanceof Deployment && !(this instanceof Deployment)) {
            return false;
        }
        if (object instanceof ProcessRun && !(this instanceof ProcessRun)) {
            return false;
        }
        Event other = (Event) object;
        // Once both events are saved, no other field is examined. Two saved events with different
        // ids never match, even if every field is identical.
        if (this.id != null && other.getId() != null) {
            if (this.id.equals(other.getId())) {
                return true;
            }
            return false;
        }
        if (this.getStartDatetime() != null && other.getStartDatetime() != null && !this.getStartDatetime().equals(other.getStartDatetime())) {
            return false;
        }
        if (this.getEndDatetime() != null && other.getEndDatetime() != null && !this.getEndDatetime().equals(other.getEndDatetime())) {
            return false;
        }
        if (this.getEventType() != null && other.getEventType() != null && !this.getEventType().equals(other.getEventType())) {
            return false;
        }
        if(this.getName() != null && other.getName() != null && !this.getName().equals(other.getName()))
        {
            return false;
        }
        if(this.getLatitude() != null && other.getLatitude() != null && !this.getLatitude().equals(other.getLatitude()))
        {
            return false;
        }
        if(this.getLongitude() != null && other.getLongitude() != null && !this.getLongitude().equals(other.getLongitude()))
        {
            return false;
        }
        if(this.getDepth() != null && other.getDepth() != null && !this.getDepth().equals(other.getDepth()))
        {
            return false;
        }
        if(this.isActual() != other.isActual())
        {
            return false;
        }
        if(this.fromLogFile != other.isFromLogFile())
        {
            return false;
        }
        if(this.getStartDatetimeLineInLogFile() != null && other.getStartDatetimeLineInLogFile() != null
                && !this.getStartDatetimeLineInLogFile().equals(other.getStartDatetimeLineInLogFile()))
        {
            return false;
        }
        if(this.getEndDatetimeLineInLogFile() != null && other.getEndDatetimeLineInLogFile() != null
                && !this.getEndDatetimeLineInLogFile().equals(other.getEndDatetimeLineInLogFile()))
        {
            return false;
        }
        // The cast cannot fail, because the checks at the top have already rejected an other that
        // is not a Deployment.
        if(this instanceof Deployment)
        {
            Deployment otherDeployment = (Deployment)other;
            Deployment thisDeployment = (Deployment)this;

            // Instruments are compared by reference, not by equals, so two distinct instrument
            // objects count as different even if they would be equal under equals.
            if(otherDeployment.getInstrument() != null && thisDeployment.getInstrument() != null && otherDeployment.getInstrument() != thisDeployment.getInstrument())
            {
                return false;
            }
        }
        if(this instanceof ProcessRun)
        {
            // Two process runs whose parents are both Deployments but unequal never match. In
            // every other case, including when either parent is missing or is not a Deployment,
            // their process types are compared when both are set.
            if(other.getParentEvent() != null && other.getParentEvent() instanceof Deployment
                                                    && this.getParentEvent() != null && this.getParentEvent() instanceof Deployment
                                                    && !other.getParentEvent().equals(this.getParentEvent()))
            {
                return false;
            }
            else
            {
                ProcessRun otherProcessRun = (ProcessRun)other;
                ProcessRun thisProcessRun = (ProcessRun)this;

                if(otherProcessRun.getProcessType() != null && thisProcessRun.getProcessType() != null && !otherProcessRun.getProcessType().equals(thisProcessRun.getProcessType()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id and name; toStringRepresentation gives the full field dump.
        return "org.pritador.esp.Event[id=" + id + ",name=" + name + "]";
    }

    @Override
    public String toStringRepresentation(String delimiter) {
        String localDelimiter = ",";

        if (delimiter != null) {
            localDelimiter = delimiter;
        }

        String eventTypeName = "null";
        if(this.eventType != null)
        {
            eventTypeName = this.eventType.getName();
        }

        String parentEventStringRepresentation = "null";
        if(this.parentEvent != null)
        {
            parentEventStringRepresentation = this.parentEvent.getName();
        }

        int numChildEvents = 0;
        if(this.childEvents != null)
        {
            numChildEvents = this.childEvents.size();
        }

        return "org.pritador.esp.Event[id=" + id
        + localDelimiter + "actual=" + actual
        + localDelimiter + "clockOffset=" + clockOffset
        + localDelimiter + "colorHexValue=" + colorHexValue
        + localDelimiter + "depth=" + depth
        + localDelimiter + "discriminator=" + discriminator
        + localDelimiter + "endDatetime=" + endDatetime
        + localDelimiter + "eventType=" + eventTypeName
        + localDelimiter + "initialPurge=" + initialPurge
        + localDelimiter + "latitude=" + latitude
        + localDelimiter + "locked=" + locked
        + localDelimiter + "lockedOrder=" + lockedOrder
        + localDelimiter + "longitude=" + longitude
        + localDelimiter + "name=" + name
        + localDelimiter + ",parentEventName=" + parentEventStringRepresentation
        + localDelimiter + "scriptBlock=" + scriptBlock
        + localDelimiter + "startDatetime=" + startDatetime
        + localDelimiter + "timezone=" + timezone
        + localDelimiter + "numChildEvents=" + numChildEvents + "]";
    }

    @Override
    public BigInteger getPrimaryKey() {
        return id;
    }

    @Override
    public void resetPrimaryKey() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void invokeLazyGetters() {
        if(this.getPrimaryKey() != null)
        {
            Iterator<Event> childIter = this.childEvents.iterator();
            
            while(childIter.hasNext())
            {
                Event childEvent = childIter.next();
                childEvent.getStartDatetime(); // Touch each child to force it to load.
            }
                    
        }
    }

    // Orders events by start time. It throws ClassCastException for an object that is not an
    // Event, and RuntimeException when either side has no start time, so any list sorted with it
    // must hold only events that have a start time.
    @Override
    public int compareTo(Object object) {
        int result = -1;
        if (!(object instanceof Event)) {
            throw new ClassCastException("The incoming object is not an Event");
        }
        Event incomingEvent = (Event) object;
        if (incomingEvent.getStartDatetime() == null) {
            throw new RuntimeException("The incoming Event (" + incomingEvent.getName() + ") did not have a start time");
        } else if (this.startDatetime == null) {
            throw new RuntimeException("The Event the compare to method is called on does not have a start time");
        } else {
            // Compare start times at whole-second resolution
            double incomingStartDateInSeconds = incomingEvent.getStartDatetime().getTime() / 1000;
            // getTime() / 1000 is long division, which drops the milliseconds before Math.round
            // sees the value. Events at 10,000 ms and 10,999 ms both give 10 seconds and compare
            // as 0, while 10,999 ms and 11,000 ms compare as -1.
            long roundedIncomingStartDateInSeconds = Math.round(incomingStartDateInSeconds);
            long roundedThisStartDateInSeconds = Math.round((double) (this.startDatetime.getTime() / 1000));
            if (roundedThisStartDateInSeconds < roundedIncomingStartDateInSeconds) {
                result = -1;
            } else if (roundedThisStartDateInSeconds == roundedIncomingStartDateInSeconds) {
                result = 0;
            } else if (roundedThisStartDateInSeconds > roundedIncomingStartDateInSeconds) {
                result = 1;
            }
        }
        return result;
    }
    
    
    
}
