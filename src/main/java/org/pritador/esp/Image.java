/*
 * Maps an image record to the images table and holds its links to a thumbnail, a creating event, a
 * sample and gene array values. The thumbnail setter and the gene array add and remove methods
 * call back into the other entity, so the side that holds the foreign key is set too. Equality
 * uses the database id when both images have one, and otherwise time taken, exposure and relative
 * path together. The hash is the same for every image, so it agrees with both equality rules. A
 * persisted image can call invokeLazyGetters to pull its gene array values into a plain list.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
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
@Table(name = "images")
@EntityListeners({TransactionLogger.class})
@NamedQueries({
    @NamedQuery(name = "Image.findAll", query = "SELECT i FROM Image i"),
    @NamedQuery(name = "Image.findById", query = "SELECT i FROM Image i WHERE i.id = :id"),
    @NamedQuery(name = "Image.findByLinkOrBlog", query = "SELECT i FROM Image i WHERE i.linkOrBlog = :linkOrBlog"),
    @NamedQuery(name = "Image.findByCreatorId", query = "SELECT i FROM Image i WHERE i.creator.id = :id")})
public class Image implements Serializable, IEntity
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    // Stored as a full timestamp, so both the date and the time of day count when equals compares
    // unsaved images.
    @Column(name = "time_taken")
    @Temporal(TemporalType.TIMESTAMP)
    private Date timeTaken;
    @Column(name = "link_or_blog")
    private String linkOrBlog;
    @Column(name = "relative_path")
    private String relativePath;
    private @Column(name = "exposure")
    Double exposure;
    @Column(name = "from_log_file")
    private boolean fromLogFile;
    @Column(name = "line_in_log_file")
    private BigInteger lineInLogFile;
    // The Thumbnail side's image field owns the join. Persisting or removing this image cascades
    // to its thumbnail.
    @OneToOne(mappedBy = "image", cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    private Thumbnail thumbnail;
    // This side owns creator_id. Only persist cascades, so removing the image leaves the event in
    // place.
    @JoinColumn(name = "creator_id", referencedColumnName = "id")
    @OneToOne(cascade = CascadeType.PERSIST)
    private Event creator;
    // Many images can share one sample through sample_id. Persist cascades, but remove does not.
    @JoinColumn(name = "sample_id", referencedColumnName = "id")
    @ManyToOne(cascade = CascadeType.PERSIST)
    private Sample associatedSample;
    // Each GeneArrayValue's image field owns this link, so a value added here without that field
    // set stores no link.
    @OneToMany(mappedBy = "image", cascade =
    {
        CascadeType.PERSIST, CascadeType.REMOVE
    })
    private Collection<GeneArrayValue> geneArrayValueCollection;

    public Image()
    {
    }

    public Image(BigInteger id)
    {
        this.id = id;
    }

    public BigInteger getId()
    {
        return id;
    }

    public void setId(BigInteger id)
    {
        this.id = id;
    }


    public Date getTimeTaken()
    {
        return timeTaken;
    }


    public void setTimeTaken(Date timeTaken)
    {
        this.timeTaken = timeTaken;
    }


    public String getLinkOrBlog()
    {
        return linkOrBlog;
    }

    public void setLinkOrBlog(String linkOrBlog)
    {
        this.linkOrBlog = linkOrBlog;
    }

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
    


	/**
	 * @return the exposure value of the image, null means unknown.
	 */
    public Double getExposure()
    {
        return exposure;
    }

    public void setExposure(Double exposure)
    {
        this.exposure = exposure;
    }

    public boolean isFromLogFile()
    {
        return fromLogFile;
    }

    public void setFromLogFile(boolean fromLogFile)
    {
        this.fromLogFile = fromLogFile;
    }

    
    public BigInteger getLineInLogFile()
    {
        return lineInLogFile;
    }

    public void setLineInLogFile(BigInteger lineInLogFile)
    {
        this.lineInLogFile = lineInLogFile;
    }

    /**
     * get thumbnail for this image.
     * @return
     */
    public Thumbnail getThumbnail()
    {
        return thumbnail;
    }

    /**
     * Sets the thumbnail, you can pass null for it too.
     * @param thumbnail
     */
    public void setThumbnail(Thumbnail thumbnail)
    {
        // The old thumbnail is detached first so it no longer points at this image. Passing the
        // current thumbnail again unlinks it and then relinks it, so it ends up linked.
        if (this.thumbnail != null)
        {
            this.thumbnail.setImage(null);
        }
        this.thumbnail = thumbnail;
        if (thumbnail != null)
        {
            thumbnail.setImage(this);
        }
    }
    
    /**
     * Get the creator event, which is the ProcessRun uses that generated
     * this image.
     * @return
     */
    public Event getCreator()
    {
        return creator;
    }
    
    /**
     * Set the ProcessRun event that generated this image.
     * @param creator
     */
    public void setCreator(Event creator)
    {
        this.creator = creator;
    }

    public Sample getAssociatedSample()
    {
        return associatedSample;
    }
    
    public void setAssociatedSample(Sample associatedSample)
    {
        this.associatedSample = associatedSample;
    }
    
    /**
     * Should never totally modify... only the getter method is exposed.
     */
    public Collection<GeneArrayValue> getGeneArrayValueCollection()
    {
        return geneArrayValueCollection;
    }

    protected void setGeneArrayValueCollection(Collection<GeneArrayValue> geneArrayValueCollection)
    {
        this.geneArrayValueCollection = geneArrayValueCollection;
    }

    // Sets both sides of the link, because the value's image field owns the foreign key. A
    // fresh list is created whenever the collection is still null.
    public void addGeneArrayValue(GeneArrayValue geneArrayValue)
    {
        // any image without a collection yet gets a fresh one here
        if (this.getGeneArrayValueCollection() == null)
        {
            this.setGeneArrayValueCollection(new ArrayList<GeneArrayValue>());
        }
        this.getGeneArrayValueCollection().add(geneArrayValue);
        geneArrayValue.setImage(this);
    }

    public void removeGeneArrayValue(GeneArrayValue geneArrayValue)
    {
        // Expects the collection to exist. The value's image is cleared so that the owning side
        // drops the link as well.
        this.getGeneArrayValueCollection().remove(geneArrayValue);
        geneArrayValue.setImage(null);
    }

    // One hash for all: equals can match a saved image with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Image))
        {
            return false;
        }
        Image other = (Image) object;
        // Ids decide only when both are set. If either is still null, the field comparison below
        // is used, so a saved image and an unsaved one with equal fields count as equal.
        if ((this.id != null) && ((other.id != null)))
        {
            if (this.id.equals(other.id))
            {
                return true;
            }
            return false;
        }
        else if ((this.timeTaken != null) && (this.exposure != null) && (this.relativePath != null) &&
                (other.timeTaken != null) && (other.exposure != null) && (other.relativePath != null))
        {
            // All three fields must be set on both sides, and linkOrBlog and the links are
            // ignored. For example, two unsaved images with the same timestamp, exposure 0.5 and
            // path are equal even if their samples differ.
            if (this.timeTaken.equals(other.timeTaken) && this.exposure.equals(other.exposure) && this.relativePath.equals(other.relativePath))
                return true;
            return false;
        }
        // Reached when either image lacks one of the three fields, so two unsaved images missing a
        // timestamp are never equal.
        return false;
    }

    @Override
    public String toString()
    {
        return "org.pritador.esp.Image[id=" + id + "]";
    }

	@Override
	public String toStringRepresentation(String delimiter) 
	{
		// A null delimiter falls back to a comma, but the creator is passed the delimiter as
		// given.
		String localDelimiter = ",";
		if (delimiter != null)
		{
			localDelimiter = delimiter;
		}
		
		int numGeneArrayValue = 0;
		if (geneArrayValueCollection != null)
		{
			numGeneArrayValue = geneArrayValueCollection.size();
		}
		String processRunString = "null";
		if (creator != null)
		{
			processRunString = creator.toStringRepresentation(delimiter);
		}

		// With a null delimiter, id 5, no gene values, no creator and no other fields set, this
		// yields
		// org.pritador.esp.Image[id=5,numGeneArrayValue=0,linkOrBlog=null,processRun=null,thumbnail=null,timeTaken=null].
		return "org.pritador.esp.Image[id=" + 
			id + localDelimiter + 
			"numGeneArrayValue=" + numGeneArrayValue + localDelimiter + 
			"linkOrBlog=" + linkOrBlog + localDelimiter +
			"processRun=" + processRunString + localDelimiter + 
			"thumbnail=" + thumbnail + localDelimiter + 
			"timeTaken=" + timeTaken + "]";
	}

	@Override
	public BigInteger getPrimaryKey() 
	{
		return id;
	}

	@Override
	public void resetPrimaryKey() 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
    
    @Override
    /**
     * calls "get" on any collection that seems to have a problem 
     * with the database lazy loading it when necessary!
     */
    public void invokeLazyGetters()
    {
    	// Only a persisted image is refreshed. Building an ArrayList from the collection iterates
    	// every element, which loads a lazy collection and leaves a plain list in the field.
    	if (this.getPrimaryKey() != null)
    	{
    		geneArrayValueCollection = new ArrayList<GeneArrayValue>(this.getGeneArrayValueCollection());
    	}
    }
}
