/*
 * Records a sea water or lysate sample: target and actual volume, start and end times, the
 * log-file lines it was read from, the event that created it, and a tree of parent and child
 * samples with attached images. ProcessRun creates samples with a target volume and start date and
 * hands them to the run. The add and remove methods keep both sides of the parent–child and
 * sample–image links in step, and the lists are created on first add. Equality uses the id once
 * both sides are saved and otherwise the start date, with a constant hash so both cases hash
 * alike.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

@Entity
@Table(name = "samples")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    @NamedQuery(name = "Sample.findAll", query = "SELECT s FROM Sample s"),
    @NamedQuery(name = "Sample.findById", query = "SELECT s FROM Sample s WHERE s.id = :id"),
    @NamedQuery(name = "Sample.findByCreatorId", query = "SELECT s FROM Sample s WHERE s.creator.id = :id")})
public class Sample implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    public static final String SAMPLE_TYPE_SEA_WATER = "sea_water";
    public static final String SAMPLE_TYPE_LYSATE = "lysate";
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id = null;
    
    @Column(name = "type")
    private String type = null;
    
    @Column(name = "start_date")
    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate = null;
    
    @Column(name = "end_date")
    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate = null;
    
    @Column(name = "target_volume")
    private Double targetVolume = null;
    
    @Column(name = "actual_volume")
    private Double actualVolume = null;
    
    /**
     * If true, then this sample was created from reading a log file
     */
    @Column(name = "from_log_file")
    private boolean fromLogFile;
    
    /**
     * If from_log_file is true, this is the line in the log file where the sample's start date 
     * entry is located
     */
    @Column(name = "start_datetime_line_in_log_file")
    private BigInteger startDatetimeLineInLogFile;
    
    /**
     * If from_log_file is true, this is the line in the log file where the sample's end date 
     * entry is located
     */
    @Column(name = "end_datetime_line_in_log_file")
    private BigInteger endDatetimeLineInLogFile;
    
    // The event that produced the sample; persisting the sample also persists a new creator.
    @JoinColumn(name = "creator_id", referencedColumnName = "id")
    @OneToOne(cascade = CascadeType.PERSIST)
    private Event creator = null;
    
    // Owning side of the parent–child link; childSamples is its inverse, so only this field is
    // written to the database.
    @JoinColumn(name = "parent_samples_id", referencedColumnName = "id")
    @ManyToOne(cascade = CascadeType.PERSIST)
    private Sample parentSample = null;
    
    @OneToMany(mappedBy = "parentSample", cascade = CascadeType.PERSIST)
    private List<Sample> childSamples;
    
    // Inverse of the image's associatedSample field; lazy, so the collection is loaded on first
    // access.
    @OneToMany(mappedBy = "associatedSample", cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
    private Collection<Image> imageCollection;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    @Override
    public BigInteger getPrimaryKey() {
        return this.id;
    }

    public String getType() {
        return type;
    }

    // Every call resets the type first, so null or any value other than the two constants, matched
    // ignoring case, yields sea water: "LYSATE" stores "lysate" and "brine" stores "sea_water".
    public void setType(String type) {
        //If anything is passed in which isn't allowed, we default to a sea water sample
        this.type = SAMPLE_TYPE_SEA_WATER;
        
        if (type != null) {
            if (type.equalsIgnoreCase(SAMPLE_TYPE_SEA_WATER)) {
                this.type = SAMPLE_TYPE_SEA_WATER;
            }
            if (type.equalsIgnoreCase(SAMPLE_TYPE_LYSATE)) {
                this.type = SAMPLE_TYPE_LYSATE;
            }
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Double getTargetVolume() {
        return targetVolume;
    }

    public void setTargetVolume(Double targetVolume) {
        this.targetVolume = targetVolume;
    }

    public Double getActualVolume() {
        return actualVolume;
    }

    public void setActualVolume(Double actualVolume) {
        this.actualVolume = actualVolume;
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

    public Event getCreator() {
        return creator;
    }

    public void setCreator(Event creator) {
        this.creator = creator;
    }

    public Sample getParentSample() {
        return parentSample;
    }

    // Set on the child by addChildSample and removeChildSample, which keep both sides of the link
    // in step.
    protected void setParentSample(Sample parentSample) {
        this.parentSample = parentSample;
    }

    public List<Sample> getChildSamples() {
        return childSamples;
    }

    protected void setChildSamples(List<Sample> childSamples) {
        this.childSamples = childSamples;
    }

    /**
     * This method also sets the parent sample in the passed in sample
     * @param sample the child sample to add
     */
    public void addChildSample(Sample sample) {
        // A LinkedList is created on first add; the child is appended even if already present, and
        // its parent is replaced without taking it out of a previous parent's list.
        if (this.getChildSamples() == null) {
            this.setChildSamples(new LinkedList<Sample>());
        }
        
        this.getChildSamples().add(sample);
        sample.setParentSample(this);
    }

    /**
     * This also removes the parent sample from the passed in sample
     * @param sample the child sample to remove
     */
    public void removeChildSample(Sample sample) {
        // The child is found through equals, so it matches by id once both are saved and otherwise
        // by start date; a child that is not found keeps its parent.
        if (this.childSamples != null) {
            if (this.childSamples.contains(sample)) {
                this.childSamples.remove(sample);
                sample.setParentSample(null);
            }
        }
    }
    
    public Collection<Image> getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(Collection<Image> imageCollection) {
        this.imageCollection = imageCollection;
    }

    public void addImage(Image imageToAdd) {
        if (this.imageCollection == null) {
            this.imageCollection = new LinkedList<Image>();
        }
        
        // Images already present by equals are not added again, but the back-reference is set
        // either way.
        if (!this.imageCollection.contains(imageToAdd)) {
            this.imageCollection.add(imageToAdd);
        }
        
        imageToAdd.setAssociatedSample(this);
    }
    
    public void removeImage(Image imageToRemove) {
        if (this.imageCollection != null) {
            if (this.imageCollection.contains(imageToRemove)) {
                // The image is detached only when it is found in this sample's collection.
                imageToRemove.setAssociatedSample(null);
                this.imageCollection.remove(imageToRemove);
            }
        }
    }

    // One hash for all: equals can match a saved sample with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Sample)) {
            return false;
        }
        Sample other = (Sample) object;
        // Ids decide alone when both exist; a saved and an unsaved sample fall back to comparing
        // start dates.
        if (this.id != null && other.id != null) {
            if (!this.id.equals(other.id)) {
                return false;
            }
            return true;
        }

        // Try the start date field
        if (this.startDate != null && other.startDate != null) {
            if (!this.startDate.equals(other.startDate)) {
                return false;
            }
            return true;
        }

        // Without either an id pair or a start date pair the result is false.
        return false;
    }

    @Override
    public void invokeLazyGetters() {
        
    }

    @Override
    public void resetPrimaryKey() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        return "org.pritador.esp.Sample[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimiter) {
        // A null delimiter becomes a comma for this level only; the argument as given is passed on
        // to the parent and creator.
        String localDelimiter = ",";
        if (delimiter != null) {
            localDelimiter = delimiter;
        }
        
        int numChildSamples = 0;
        if (childSamples != null) {
            numChildSamples = childSamples.size();
        }
        
        String parentSampleString = "null";
        if (parentSample != null) {
            // Follows the parent chain upward, so the output nests every ancestor's full
            // representation, and each level also embeds its creator event's representation.
            parentSampleString = parentSample.toStringRepresentation(delimiter);
        }
        
        String eventString = "null";
        if (creator != null) {
            eventString = creator.toStringRepresentation(delimiter);
        }
        
        return "org.pritador.esp.Sample[id=" + id + localDelimiter
                + "actualVolume=" + actualVolume + localDelimiter
                + "numChildSamples=" + numChildSamples + localDelimiter
                + "endDate=" + endDate + localDelimiter
                + "parentSample=" + parentSampleString + localDelimiter
                + "event=" + eventString + localDelimiter
                + "startDate=" + startDate + localDelimiter
                + "type=" + type + "]";
    }
}
