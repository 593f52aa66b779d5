/*
 * Describes a kind of process: its duration, sample delay and volumes, archive volume, script,
 * purge/kill flags, display order and colour, plus the consumable amounts and gene array layouts
 * that belong to it. ProcessRun reads these settings when it builds a run, and
 * createArchiveProcessType supplies the fixed type used for archive runs. Colour is kept as a
 * six-digit hex string and converted in the accessors. Equality falls back from id to type name
 * and name so unsaved and saved copies can match, which is why the hash is constant, while
 * ordering uses only the sequence field.
 */
package org.pritador.esp;

import java.awt.Color;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

@Entity
@Table(name = "process_types")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    @NamedQuery(name = "ProcessType.findAll", query = "SELECT p FROM ProcessType p"),
    @NamedQuery(name = "ProcessType.findById", query = "SELECT p FROM ProcessType p WHERE p.id = :id"),
    @NamedQuery(name = "ProcessType.findByName", query = "SELECT p FROM ProcessType p WHERE p.name = :name"),
    @NamedQuery(name = "ProcessType.findByDuration", query = "SELECT p FROM ProcessType p WHERE p.duration = :duration"),
    @NamedQuery(name = "ProcessType.findByDelayToSample", query = "SELECT p FROM ProcessType p WHERE p.delayToSample = :delayToSample"),
    @NamedQuery(name = "ProcessType.findBySequence", query = "SELECT p FROM ProcessType p WHERE p.sequence = :sequence"),
    @NamedQuery(name = "ProcessType.findByDisplayInPickList", query = "SELECT p FROM ProcessType p WHERE p.displayInPickList = :displayInPickList"),
})
public class ProcessType implements Serializable, IEntity, Comparable<Object> {

    private static final long serialVersionUID = 1L;

    // Values for typeName; new instances start with the protocol value.
    public static final String TYPE_NAME_PROTOCOL = "protocol";
    public static final String TYPE_NAME_WCR = "wcr";
    public static final String TYPE_NAME_MFB = "mfb";
    
    // Assigned by the database on first insert and null until then, which is when equals falls
    // back to the names.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    
    /**
     * The default constructor will set the type of this object to PROTOCOL
     */
    @Column(name = "type_name")
    private String typeName = TYPE_NAME_PROTOCOL;
    
    @Column(name = "name")
    private String name;
    
    // Run length in minutes; ProcessRun unboxes it, so a type used to build a run needs it set.
    @Column(name = "duration")
    private Integer duration;
    
    // Minutes from run start to the start of the default sample; null leaves that sample's start
    // unset.
    @Column(name = "delay_to_sample")
    private Integer delayToSample;
    
    // When non-null, each run built from this type gets a target sample of this volume.
    @Column(name = "default_sample_volume")
    private Double defaultSampleVolume;
    
    // When non-null, each run built from this type gets a follow-up archive run, and the caller
    // must supply an archive type.
    @Column(name = "archive_volume")
    private Double archiveVolume;
    
    @Column(name = "script_block")
    private String scriptBlock;
    
    // Nullable; ProcessRun reads a null here as purge and a null noKill as kill.
    @Column(name = "initial_purge")
    private Boolean initialPurge;
    
    @Column(name = "no_kill")
    private Boolean noKill;
    
    // Sole sort key for compareTo; the column cannot be null.
    @Column(name = "sequence", nullable = false)
    private int sequence;
    
    @Column(name = "display_in_pick_list")
    private Boolean displayInPickList;
    
    // RRGGBB hex digits without the leading '#', written by setColor and parsed by getColor.
    @Column(name = "color_hex_value")
    private String colorHexValue;
    
    // Both collections are the inverse side, owned by the child's processType field, so the add
    // and remove methods set that field on the child too; persisting or removing the type cascades
    // to its children.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "processType")
    private Collection<ConsumableAmount> consumableAmountCollection;
    
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "processType")
    private Collection<GeneArrayLayout> geneArrayLayoutCollection;

    public ProcessType() {
    }

    public ProcessType(BigInteger id) {
        this.id = id;
    }

    public ProcessType(BigInteger id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    // Builds an unsaved archive type: 40 minutes, a 500-volume sample at the run start, black, no
    // script, no initial purge and no kill. Its archive volume is null, which lets ProcessRun use
    // it with a null archive type without throwing.
    public static ProcessType createArchiveProcessType() {
        ProcessType processType = new ProcessType();
        processType.setTypeName(ProcessType.TYPE_NAME_WCR);
        processType.setName("wcr");
        processType.setDuration(Integer.valueOf("40"));
        processType.setDelayToSample(Integer.valueOf("0"));
        processType.setDefaultSampleVolume(500d);
        processType.setArchiveVolume(null);
        processType.setScriptBlock(null);
        processType.setInitialPurge(false);
        processType.setNoKill(true);
        processType.setColor(Color.BLACK);
        return processType;
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDelayToSample() {
        return delayToSample;
    }

    public void setDelayToSample(Integer delayToSample) {
        this.delayToSample = delayToSample;
    }

    public Double getDefaultSampleVolume() {
        return defaultSampleVolume;
    }

    public void setDefaultSampleVolume(Double defaultSampleVolume) {
        this.defaultSampleVolume = defaultSampleVolume;
    }

    public Double getArchiveVolume() {
        return archiveVolume;
    }

    public void setArchiveVolume(Double archiveVolume) {
        this.archiveVolume = archiveVolume;
    }

    public String getScriptBlock() {
        return scriptBlock;
    }

    public void setScriptBlock(String scriptBlock) {
        this.scriptBlock = scriptBlock;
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

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Boolean getDisplayInPickList() {
        return displayInPickList;
    }

    public void setDisplayInPickList(Boolean displayInPickList) {
        this.displayInPickList = displayInPickList;
    }

    // A null or malformed hex value falls back to gray, so callers always get a colour.
    public Color getColor() {
        Color colorToReturn = null;
        
        if (colorHexValue != null) {
            try {
                colorToReturn = Color.decode("#" + colorHexValue);
            }
            catch (NumberFormatException e) {}
        }
        
        if (colorToReturn == null) {
            colorToReturn = Color.GRAY;
        }
        
        return colorToReturn;
    }

    public void setColor(Color color) {
        if (color != null) {
            // getRGB packs alpha into the top byte; for an opaque colour the hex string has eight
            // digits starting with "ff", and dropping the first two leaves RRGGBB, so black gives
            // "ff000000" and then "000000". A null colour leaves the stored value unchanged.
            colorHexValue = Integer.toHexString(color.getRGB()).substring(2,Integer.toHexString(color.getRGB()).length());
        }
    }

    public Collection<ConsumableAmount> getConsumableAmountCollection() {
        return consumableAmountCollection;
    }

    protected void setConsumableAmountCollection(Collection<ConsumableAmount> consumableAmountCollection) {
        this.consumableAmountCollection = consumableAmountCollection;
    }

    public Collection<GeneArrayLayout> getGeneArrayLayoutCollection() {
        return geneArrayLayoutCollection;
    }

    public void setGeneArrayLayoutCollection(Collection<GeneArrayLayout> geneArrayLayoutCollection) {
        this.geneArrayLayoutCollection = geneArrayLayoutCollection;
    }

    // One hash for all: equals can match a saved type with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two ids decide alone; otherwise type name and name are compared only where both sides
        // have one, so two types with no id and no names are equal, and an unsaved type equals a
        // saved one with the same names.
        if (!(object instanceof ProcessType)) {
            return false;
        }
        ProcessType other = (ProcessType) object;
        if (this.id != null && other.getId() != null) {
            if (!this.getId().equals(other.getId())) {
                return false;
            }
            return true;
        }

        if (this.getTypeName() != null && other.getTypeName() != null) {
            if (!this.getTypeName().equals(other.getTypeName())) {
                return false;
            }
        }

        if (this.getName() != null && other.getName() != null) {
            if (!this.getName().equals(other.getName())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.ProcessType[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimiter) {
        return this.toString();
    }

    @Override
    public BigInteger getPrimaryKey() {
        return this.id;
    }

    @Override
    public void resetPrimaryKey() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void invokeLazyGetters() {
        // For a persisted type, copies both collections into plain lists, which iterates them and
        // so loads their contents; unsaved types keep theirs as they are.
        if (this.getPrimaryKey() != null) {
            this.consumableAmountCollection = new ArrayList<ConsumableAmount>(this.getConsumableAmountCollection());
            this.geneArrayLayoutCollection = new ArrayList<GeneArrayLayout>(this.getGeneArrayLayoutCollection());
        }
    }

    public void addConsumableAmount(ConsumableAmount consumableAmount) {
        // Only an unsaved type gets a fresh list here; a saved one relies on the collection the
        // persistence provider filled in.
        if (this.getPrimaryKey() == null) {
            if (this.getConsumableAmountCollection() == null) {
                this.setConsumableAmountCollection(new ArrayList<ConsumableAmount>());
            }
        }

        this.getConsumableAmountCollection().add(consumableAmount);
        consumableAmount.setProcessType(this);
    }

    public void removeConsumableAmount(ConsumableAmount consumableAmount) {
        // Removal matches by the child's equals, and the child's back-reference is cleared even
        // when it was not in the list.
        this.getConsumableAmountCollection().remove(consumableAmount);
        consumableAmount.setProcessType(null);
    }

    public void addGeneArrayLayout(GeneArrayLayout geneArrayLayout) {
        if (this.getPrimaryKey() == null) {
            if (this.getGeneArrayLayoutCollection() == null) {
                this.setGeneArrayLayoutCollection(new ArrayList<GeneArrayLayout>());
            }
        }

        this.getGeneArrayLayoutCollection().add(geneArrayLayout);
        geneArrayLayout.setProcessType(this);
    }

    public void removeGeneArrayLayout(GeneArrayLayout geneArrayLayout) {
        this.getGeneArrayLayoutCollection().remove(geneArrayLayout);
        geneArrayLayout.setProcessType(null);
    }

    /**
     * Compares via the sequence field
     * @param object the ProcessType to compare against
     */
    @Override
    public int compareTo(Object object) {
        // Orders by sequence alone, ascending, so a type with sequence 3 against one with 5 gives
        // -1, and equal sequences give 0.
        if (!(object instanceof ProcessType)) {
            throw new ClassCastException("Incoming object is not a ProcessType, cannot compare");
        }

        ProcessType that = (ProcessType)object;
        if (this.sequence < that.sequence) {
            return -1;
        }
        else if (this.sequence == that.sequence) {
            return 0;
        }
        else {
            return 1;
        }
    }
}
