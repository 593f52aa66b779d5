package org.pritador.esp;

import java.awt.Color;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent instrument record in the instruments table. The ESP query accepts the device type
 * only as all lower or all upper case, while equals ignores case entirely.
 */
@Entity
@Table(name = "instruments")
@EntityListeners({TransactionLogger.class})
@NamedQueries({
    @NamedQuery(name = "Instrument.findById", query = "SELECT i FROM Instrument i WHERE i.id = :id"),
    @NamedQuery(name = "Instrument.findByName", query = "SELECT i FROM Instrument i WHERE i.name = :name"),
    @NamedQuery(name = "Instrument.findBySerialNumber", query = "SELECT i FROM Instrument i WHERE i.serialNumber = :serialNumber"),
    @NamedQuery(name = "Instrument.findAll", query = "SELECT i FROM Instrument i"),
    @NamedQuery(name = "Instrument.findAllESPs", query = "SELECT i FROM Instrument i WHERE i.deviceType = 'esp' OR i.deviceType = 'ESP'")
})
public class Instrument implements Serializable, IEntity
{

    private static final long serialVersionUID = 1L;
    private final static Logger log = LoggerFactory.getLogger(Instrument.class);
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    // Required by the schema; the id-and-name constructor sets both.
    @Column(name = "name", nullable = false)
    private String name;
    @Column(name = "mfg_name")
    private String mfgName;
    @Column(name = "mfg_model")
    private String mfgModel;
    @Column(name = "serialNumber")
    private String serialNumber;
    @Column(name = "device_type")
    private String deviceType;
    @Column(name = "color_hex_value")
    private String colorHexValue;
    @Column(name = "instrument_host_name")
    private String instrumentHostName;
    @Column(name = "instrument_ip_address")
    private String instrumentIPAddress;
    @Column(name = "instrument_ftp_username")
    private String instrumentFTPUsername;
    @Column(name = "instrument_ftp_password")
    private String instrumentFTPPassword;
    @Column(name = "ssds_device_id_fk")
    private Long ssdsDeviceID = null;
    @OneToMany(mappedBy = "instrument", cascade = CascadeType.PERSIST)
    private Collection<Deployment> deploymentCollection;

    public Instrument()
    {
    }

    public Instrument(BigInteger id)
    {
        this.id = id;
    }

    public Instrument(BigInteger id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public BigInteger getId()
    {
        return id;
    }

    public void setId(BigInteger id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMfgName()
    {
        return mfgName;
    }

    public void setMfgName(String mfgName)
    {
        this.mfgName = mfgName;
    }

    public String getMfgModel()
    {
        return mfgModel;
    }

    public void setMfgModel(String mfgModel)
    {
        this.mfgModel = mfgModel;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    /**
     * Returns the color assigned to this instrument.
     *
     * @return the color assigned to this instrument, gray if none is set or it cannot be decoded.
     */
    public Color getColor()
    {
        // Falls back to gray when nothing is stored or the text is not a valid number, so callers
        // never get null. A decode failure is logged, not thrown.
        Color colorToReturn = null;
        if (colorHexValue != null)
        {
            try
            {
                colorToReturn = Color.decode("#" + colorHexValue);
            }
            catch (NumberFormatException e)
            {
                log.error("NumberFormatException caught trying to decode color: " + e.getMessage());
            }
        }
        if (colorToReturn == null)
        {
            colorToReturn = Color.GRAY;
        }
        return colorToReturn;
    }

    /**
     * Sets the color assigned to this instrument. It is stored as a hex RGB string without the alpha part; a null
     * color leaves the current value unchanged.
     */
    public void setColor(Color color)
    {
        // getRGB packs alpha into the top byte. For an opaque color the hex has 8 digits, and
        // dropping the first 2 leaves RRGGBB. Opaque pure red gives ffff0000, stored as ff0000. A
        // translucent color whose alpha is below 0x10 gives fewer than 8 digits, so the cut
        // removes color digits instead.
        if (color != null)
        {
            colorHexValue = Integer.toHexString(color.getRGB()).substring(2, Integer.toHexString(color.getRGB()).length());
        }
    }

    public String getInstrumentHostName()
    {
        return instrumentHostName;
    }

    public void setInstrumentHostName(String instrumentHostName)
    {
        this.instrumentHostName = instrumentHostName;
    }

    public String getInstrumentIPAddress()
    {
        return instrumentIPAddress;
    }

    public void setInstrumentIPAddress(String instrumentIPAddress)
    {
        this.instrumentIPAddress = instrumentIPAddress;
    }

    public String getInstrumentFTPUsername()
    {
        return instrumentFTPUsername;
    }

    public void setInstrumentFTPUsername(String instrumentFTPUsername)
    {
        this.instrumentFTPUsername = instrumentFTPUsername;
    }

    public String getInstrumentFTPPassword()
    {
        return instrumentFTPPassword;
    }

    public void setInstrumentFTPPassword(String instrumentFTPPassword)
    {
        this.instrumentFTPPassword = instrumentFTPPassword;
    }

    public void setSSDSDeviceID(Long ssdsId)
    {
        // can be null
        ssdsDeviceID = ssdsId;
    }

    public Long getSSDSDeviceID()
    {
        return ssdsDeviceID;
    }
 
    public Collection<Deployment> getDeploymentCollection()
    {
        return deploymentCollection;
    }

    protected void setDeploymentCollection(Collection<Deployment> eventCollection)
    {
        this.deploymentCollection = eventCollection;
    }

    // Sets the deployment's instrument, since that side owns the relationship. A persisted
    // instrument with a null collection throws NullPointerException.
    public void addDeployment(Deployment deployment)
    {
        // only a not yet persisted instrument gets a fresh collection here
        if ((this.getPrimaryKey() == null) && (this.getDeploymentCollection() == null))
        {
            this.setDeploymentCollection(new ArrayList<Deployment>());
        }
        this.getDeploymentCollection().add(deployment);
        deployment.setInstrument(this);
    }

    public void removeDeployment(Deployment deployment)
    {
        this.getDeploymentCollection().remove(deployment);
        deployment.setInstrument(null);
    }
    
    /**
     * method to find a deployment that this instrument was in at some point. The date
     * check for deployments that were active for the date 
     * @param dateToSearchFor a Date to check the deployment against
     * @return the 	Deployment object in this instrument that was active on the date
     * 				Date passed in.
     */
    public Deployment findDeploymentByTime(Date dateToSearchFor)
    {
		log.debug("Going to search the instrument's deployment for one that includes the date " + dateToSearchFor);
    	
    	Deployment selectedDeployment = null;
    	
    	Iterator<Deployment> deploymentIter = this.deploymentCollection.iterator();
    	while (deploymentIter.hasNext() == true)
    	{
    		Deployment deploymentToCheck = deploymentIter.next();
    		
    		// check the time of the deployment against the date passed in
    		if ((deploymentToCheck.getStartDatetime().before(dateToSearchFor) == true) &&
    			(deploymentToCheck.getEndDatetime().after(dateToSearchFor) == true))
    		{
    			// we found the deployment in this instrument that the date fits into!
    			selectedDeployment = deploymentToCheck;
    			break;
    		}
    	}
    	
    	return selectedDeployment;
    }
    
    /**
	 * Method to find the deployment that was in this instrument right 
	 * before the date passed in.
	 * @param dateToSearchFor The date we want to serach backwards from.
	 * @return The deployment that immediately preceded the dateToSeachFor.
	 */
    public Deployment findPreviousDeploymentByTime(Date dateToSearchFor)
    {
    	// initialize
		Deployment closestPreviousDeployment = null;
		
		log.debug("Going to try and find the previous deployment before " + dateToSearchFor);
		
    	// loop through all deployments in this instrument, and find one that meets the date
		// criteria of being right before the date passed in, and closest.
    	Iterator<Deployment> deploymentIter = this.deploymentCollection.iterator();
    	while (deploymentIter.hasNext())
    	{
    		Deployment deploymentToCheck = deploymentIter.next();
    		log.debug("Deployment that I am checking time against is deployment " + 
    					deploymentToCheck.getDeploymentName() + 
    					"(start=" + deploymentToCheck.getStartDatetime() + ", " +
    					"end=" + deploymentToCheck.getEndDatetime() + ")"); 

    		// Only deployments that ended strictly before the date qualify, and the one with the
    		// latest end wins. If end times tie, the first one in collection order is kept. Null
    		// end times throw.
    		if (deploymentToCheck.getEndDatetime().before(dateToSearchFor) == true)
    		{
    			log.debug("The deployment to check end date is before " + dateToSearchFor + ".");
    			// if the deployment end date is before the search end date, then we're OK
    			if (	(closestPreviousDeployment == null) || 
    					(closestPreviousDeployment.getEndDatetime().before(deploymentToCheck.getEndDatetime()) == true) ) 
    			{
    				// if the closestPreviousDeployment is null or has an endtime before deploy, PLUS
    				// the deployment being checked has a closer end date that it... then record it has the closest deployment
    				log.debug("The closestPreviousDeployment is null or has an endtime before deploy");
    				closestPreviousDeployment = deploymentToCheck;
    			}
    		}
    	}
    	
		return closestPreviousDeployment;
	}
    
    /**
     * Method to find the deployment that was in this instrument right 
	 * after the date passed in.
     * @param dateToSearchFor the date (Date object) to start searching for the next deployment
     * @return the deployment that is next (closest) to date passed in.
     */
    public Deployment findNextDeploymentByTime(Date dateToSearchFor)
    {
    	// initialize
		Deployment closestNextDeployment = null;
		
    	// loop through all deployments in this instrument, and find one that meets the date
		// criteria of being right after the date passed in, and closest.
    	Iterator<Deployment> deploymentIter = this.deploymentCollection.iterator();
    	while (deploymentIter.hasNext())
    	{
    		Deployment deploymentToCheck = deploymentIter.next();

    		if (deploymentToCheck.getStartDatetime().after(dateToSearchFor) == true)
    		{
    			// if the deployment start date is after the search date, then we're OK
    			if (	(closestNextDeployment == null) || 
    					(closestNextDeployment.getStartDatetime().after(deploymentToCheck.getStartDatetime()) == true) ) 
    			{
    				// the current closestTmpDeployment is going to have a start time that is _after_ the current 
    				// deployment being checked. That's how we're finding the next deployment _after_ this one.
    				closestNextDeployment = deploymentToCheck;
    			}
    		}
    	}
    	
		return closestNextDeployment;
    }
    
    /**
     * Method to find the protocol process run that was running on this
     * instrument at the given time.
     * @param 	dateToSearchFor the time to search for the protocol
     * 			within this instrument object.
     * @return the protocol event or null if never found.
     */
    public Event findProtocolByTime(Date dateToSearchFor)
    {
    	Event protocolProcess = null;
    	
    	Deployment selectedDeployment = this.findDeploymentByTime(dateToSearchFor);
    	
    	if (	(selectedDeployment != null) && 
			(selectedDeployment.getChildEvents() != null) &&
			(selectedDeployment.getChildEvents().size() > 0) )    	
    	{
    		// we found the deployment that matches the time, so now
    		//  look through the child process runs, and find the
    		//	protocol run whose time span contains this time.
    		Iterator<Event> childEventIter = selectedDeployment.getChildEvents().iterator();
    		while (childEventIter.hasNext() == true)
    		{
    			Event childEvent = childEventIter.next();
    			
    			if	(	
    					(childEvent instanceof ProcessRun) && 
    					(	(((ProcessRun)childEvent).getProcessType() != null) && 
    										(((ProcessRun)childEvent).getProcessType().getTypeName().equalsIgnoreCase("protocol") == true)
    					) && 
        				(childEvent.getStartDatetime() != null) && 
        				(childEvent.getStartDatetime().before(dateToSearchFor) == true) && 
        				(childEvent.getEndDatetime() != null) && 
        				(childEvent.getEndDatetime().after(dateToSearchFor) == true)
        			)
    			{
    				// we found the protocol!!!
    				return childEvent;    				
    			}
    		}
    	}
    	
    	// if we got here, we weren't able to find our protocol that the time needs to be between.
    	return protocolProcess;
    }
    
    // One hash for all: equals can match a saved instrument with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Instrument))
        {
            return false;
        }
        Instrument other = (Instrument) object;
        if ((this.id != null) && (other.getId() != null))
        {
            if (this.id.equals(other.getId()))
            {
                return true;
            }
            return false;
        }
        else
        {

            if ((this.name != null) && (other.getName() != null))
            {
                if (!this.name.equals(other.getName()))
                {
                    return false;
                }
            }
            if ((this.mfgName != null) && (other.getMfgName() != null))
            {
                if (!this.mfgName.equalsIgnoreCase(other.getMfgName()))
                {
                    return false;
                }
            }
            if ((this.mfgModel != null) && (other.getMfgModel() != null))
            {
                if (!this.mfgModel.equalsIgnoreCase(other.getMfgModel()))
                {
                    return false;
                }
            }
            if ((this.serialNumber != null) && (other.getSerialNumber() != null))
            {
                if (!this.serialNumber.equalsIgnoreCase(other.getSerialNumber()))
                {
                    return false;
                }
            }

            if ((this.deviceType != null) && (other.getDeviceType() != null))
            {
                if (!this.deviceType.equalsIgnoreCase(other.getDeviceType()))
                {
                    return false;
                }
            }
            // if we made it here, we should be able to call it good
            return true;
        }

    }

    @Override
    public String toString()
    {
        return "org.pritador.esp.Instrument[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimiter)
    {
        return toString();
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
        // Copies the lazy deployment collection into a plain list so it can be read after
        // detaching. A persisted instrument with a null collection makes the copy throw
        // NullPointerException.
        if (this.getPrimaryKey() != null)
        {
            deploymentCollection = new ArrayList<Deployment>(this.getDeploymentCollection());
        }
    }
}
