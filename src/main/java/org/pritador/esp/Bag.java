/*
 * Maps a row of the bags table: a capacity with its units, a many-to-one link to a consumable
 * type, and a many-to-one link to a deployment stored in events_id. Only the deployment link
 * cascades on persist. Equality uses the ids when both are set and otherwise capacity, units and
 * consumable type, so hashCode stays constant. Only this package or subclasses can set the
 * deployment.
 */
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * Bag row linked to a consumable type and a deployment.
 */
@Entity
@Table(name = "bags")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    // The find queries match exact values. findAll loads every bag along with its ManyToOne links,
    // which JPA fetches eagerly by default.
    @NamedQuery(name = "Bag.findAll", query = "SELECT b FROM Bag b"),
    @NamedQuery(name = "Bag.findById", query = "SELECT b FROM Bag b WHERE b.id = :id"),
    @NamedQuery(name = "Bag.findByCapacity", query = "SELECT b FROM Bag b WHERE b.capacity = :capacity"),
    @NamedQuery(name = "Bag.findByUnits", query = "SELECT b FROM Bag b WHERE b.units = :units")
})
public class Bag implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    @Column(name = "capacity")
    private Long capacity;
    @Column(name = "units")
    private String units;
    // This link has no cascade, so persisting the bag does not persist its consumable type.
    @JoinColumn(name = "consumable_types_id", referencedColumnName = "id")
    @ManyToOne
    private ConsumableType consumableType;
    // Persisting a bag also persists a new deployment it points to.
    @JoinColumn(name = "events_id", referencedColumnName = "id")
    @ManyToOne(cascade = CascadeType.PERSIST)
    private Deployment deployment;

    public Bag() {
    }

    // A bag built with only an id equals any bag that carries the same id, whatever its other
    // values.
    public Bag(BigInteger id) {
        this.id = id;
    }

    public BigInteger getId() {
        return id;
    }

    // Assigning an id by hand bypasses the database-generated value and changes which branch
    // equals takes.
    public void setId(BigInteger id) {
        this.id = id;
    }

    public Long getCapacity() {
        return capacity;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public ConsumableType getConsumableType() {
        return consumableType;
    }

    public void setConsumableType(ConsumableType consumableType) {
        this.consumableType = consumableType;
    }

    public Deployment getDeployment() {
        return deployment;
    }

    // Protected, so outside code can't set the deployment on a bag directly.
    protected void setDeployment(Deployment deployment) {
        this.deployment = deployment;
    }

    // One hash for all: equals can match a saved bag with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bag)) {
            return false;
        }
        Bag other = (Bag) object;
        // When both ids are present, equality follows the id alone.
        if (this.id != null && other.id != null) {
            if (this.id.equals(other.id)) {
                return true;
            } else {
                return false;
            }
        } else if ((this.capacity != null) && (this.consumableType != null) && (this.units != null) && (other.capacity != null) && (other.consumableType != null) && (other.units != null)) {
            // Used when either side lacks an id. Capacity must be equal as a Long, units must
            // match ignoring case, and the consumable types must be equal under their own equals.
            // For example, 500 ml and 500 ML of the same type match, but 500 and 250 do not. The
            // deployment is not compared.
            if (this.capacity.equals(other.capacity) &&
                    this.units.equalsIgnoreCase(other.units) &&
                    this.consumableType.equals(other.consumableType)) {
                return true;
            } else {
                return false;
            }
        }
        // Reached when an id is missing and capacity, units or consumable type is null on either
        // side.
        return false;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.Bag[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimeter) {
        // Writes id, capacity and units only, leaving out the consumable type and the deployment.
        // With delimiter ";" it gives ...Bag[id=3;capacity=500;units=ml].
        String s = "org.pritador.esp.Bag" + "[";
        s += "id" + "=" + id + delimeter;
        s += "capacity" + "=" + capacity + delimeter;
        s += "units" + "=" + units + "]";
        return s;
    }

    @Override
    public BigInteger getPrimaryKey() {
        return id;
    }

    @Override
    public void resetPrimaryKey() {
        // Always throws, so the id can't be cleared through the entity interface.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // Empty, since no association here is declared lazy.
    @Override
    public void invokeLazyGetters() {
    }
}
