package org.pritador.esp;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * Persistent filter record, mapped to the filters table with every insert, update and delete
 * passed to TransactionLogger. The named queries compare serial and puck numbers exactly, unlike
 * equals, which ignores case.
 */
@Entity
@Table(name = "filters")
@EntityListeners({TransactionLogger.class})
@NamedQueries({
    @NamedQuery(name = "Filter.findAll", query = "SELECT f FROM Filter f"),
    @NamedQuery(name = "Filter.findById", query = "SELECT f FROM Filter f WHERE f.id = :id"),
    @NamedQuery(name = "Filter.findByFilterSerialNumber", query = "SELECT f FROM Filter f WHERE f.filterSerialNumber = :filterSerialNumber"),
    @NamedQuery(name = "Filter.findByFilterBatchNumber", query = "SELECT f FROM Filter f WHERE f.filterBatchNumber = :filterBatchNumber"),
    @NamedQuery(name = "Filter.findByPuckSerialNumber", query = "SELECT f FROM Filter f WHERE f.puckSerialNumber = :puckSerialNumber")})
public class Filter implements Serializable, IEntity
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    @Column(name = "filter_serial_number")
    private String filterSerialNumber;
    @Column(name = "filter_batch_number")
    private Integer filterBatchNumber;
    @Column(name = "puck_serial_number")
    private String puckSerialNumber;
    // The owning side is ProcessRun's filter field, so only that side decides the stored link.
    // Cascading ALL means persisting, merging or removing a filter does the same to its process
    // run.
    @OneToOne(mappedBy="filter", cascade=CascadeType.ALL)
    private ProcessRun processRun;

    public Filter()
    {
    }
    
    // Mainly for building a detached reference to an existing row by key; every other field stays
    // null.
    public Filter(BigInteger id)
    {
        this.id = id;
    }
    
    /**
     * get the ProcessRun/Extraction where associated filter was extracted on.
     *
     * @return
     */
    public ProcessRun getProcessRun()
    {
        return processRun;
    }

    /**
     * Set the ProcessRun/Extraction where associated filter was extracted on.
     *
     * Does not set other side of OneToOne relationship!
     * @param processRun
     */
    protected void setProcessRun(ProcessRun processRun)
    {
        this.processRun = processRun;
    }

    /**
     * Gets the ID of this filter - database ID. This is an automatically generated identifier, is not useful for a user
     * at all.
     *
     * @return  the database generated unique primary key that identifies this filter.
     */
    public BigInteger getId()
    {
        return id;
    }

    /**
     * Sets the ID of this filter. Do not use!
     *
     * @param   id  the new filter id.
     */
    public void setId(BigInteger id)
    {
        this.id = id;
    }
    
    /**
     * Gets the serial number of this filter. This is not necessarily the same as the filter batch number.
     * @return the filter's serial number.
     */
    public String getFilterSerialNumber()
    {
        return filterSerialNumber;
    }

    /**
     * Sets the serial number of this filter.
     * @param filterSerialNumber the filter's new serial number.
     */
    public void setFilterSerialNumber(String filterSerialNumber)
    {
        this.filterSerialNumber = filterSerialNumber;
    }

    /**
     * The batch number of this filter. Batch number is the identifier for the whole batch of filters that this
     * filter was a part of.
     *
     * @return the batch number. If not known, returns null. Do not confuse batch number with serial number.
     */
    public Integer getFilterBatchNumber()
    {
        return filterBatchNumber;
    }

    /**
     * Sets the batch number of the filter.
     * @param filterBatchNumber the batch number value we wish to set.
     */
    public void setFilterBatchNumber(Integer filterBatchNumber)
    {
        this.filterBatchNumber = filterBatchNumber;
    }

    /**
     * Gets the serial number of the puck that the filter is in.
     *
     * @return the serial number of the puck that this filter is in.
     */
    public String getPuckSerialNumber()
    {
        return puckSerialNumber;
    }

    /**
     * Sets the puck serial number of the puck that the filter is in
     * @param puckSerialNumber the puck serial number that we wish to record for this filter.
     */
    public void setPuckSerialNumber(String puckSerialNumber)
    {
        this.puckSerialNumber = puckSerialNumber;
    }

    // One hash for all: equals can match a saved filter with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Filter))
        {
            return false;
        }
        Filter other = (Filter) object;
        // When both ids are known they alone decide, even if the serial, batch and puck numbers
        // differ.
        if ((this.id != null) && ((other.id != null)))
        {
            if (this.id.equals(other.id))
            {
                return true;
            }
            return false;
        }
        else if ((filterSerialNumber != null) && (filterBatchNumber != null) && (puckSerialNumber != null) 
                && (other.filterSerialNumber != null) && (other.filterBatchNumber != null) && (other.puckSerialNumber != null))
        {
            if (filterSerialNumber.equalsIgnoreCase(other.filterSerialNumber) && filterBatchNumber.equals(other.filterBatchNumber) &&
                    puckSerialNumber.equalsIgnoreCase(other.puckSerialNumber))
                return true;
            return false;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "org.pritador.esp.Filter[id=" + id + "]";
    }

	@Override
	public String toStringRepresentation(String delimiter) {
		return toString();
	}

	@Override
	public BigInteger getPrimaryKey() 
	{
		return id;
	}

	// Always throws; callers must not use it for filters.
	@Override
	public void resetPrimaryKey() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
    public void invokeLazyGetters() 
    {
    }
}
