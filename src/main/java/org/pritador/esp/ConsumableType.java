/*
 * Maps the consumable_types table: a required name, optional units, and a nullable Boolean flag
 * for pick-list display. The named queries find rows by id, name, units or flag value. Bag's and
 * ConsumableAmount's equals call this class's equals on their consumable types, so its rules carry
 * into theirs. Equality uses the ids when both sides have one and otherwise name and units
 * ignoring case, so hashCode is a constant.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * Kind of consumable, with units and a flag for whether it shows in pick lists.
 */
@Entity
@Table(name = "consumable_types")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    // findByDisplayInPickList takes a Boolean. Rows whose flag is null match neither true nor
    // false, because SQL equality never holds against null.
    @NamedQuery(name = "ConsumableType.findAll", query = "SELECT c FROM ConsumableType c"),
    @NamedQuery(name = "ConsumableType.findById", query = "SELECT c FROM ConsumableType c WHERE c.id = :id"),
    @NamedQuery(name = "ConsumableType.findByName", query = "SELECT c FROM ConsumableType c WHERE c.name = :name"),
    @NamedQuery(name = "ConsumableType.findByUnits", query = "SELECT c FROM ConsumableType c WHERE c.units = :units"),
    @NamedQuery(name = "ConsumableType.findByDisplayInPickList", query = "SELECT c FROM ConsumableType c WHERE c.displayInPickList = :displayInPickList")
})
public class ConsumableType implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    // A boxed Boolean, so the flag can be unset (null) as well as true or false.
    @Column(name = "display_in_pick_list")
    private Boolean displayInPickList;
    // The column is declared not null, but nothing in this class stops a null name before the row
    // is written.
    @Column(name = "name", nullable = false)
    private String name;
    @Column(name = "units")
    private String units;

    public ConsumableType() {
    }

    // An instance built with only an id equals any type with the same id, whatever its name and
    // units.
    public ConsumableType(BigInteger id) {
        this.id = id;
    }

    // For references where only the id and name are known.
    public ConsumableType(BigInteger id, String name) {
        this.id = id;
        this.name = name;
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

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Boolean getDisplayInPickList() {
        return displayInPickList;
    }

    public void setDisplayInPickList(Boolean displayInPickList) {
        this.displayInPickList = displayInPickList;
    }

    // One hash for all: equals can match a saved type with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ConsumableType)) {
            return false;
        }
        ConsumableType other = (ConsumableType) object;
        // With ids on both sides, the id alone decides equality.
        if (this.id != null && other.id != null) {
            if (this.id.equals(other.id)) {
                return true;
            } else {
                return false;
            }
        } else if ((this.name != null) && (this.units != null) && (other.name != null) && (other.units != null)) {
            // Used when either side lacks an id. Name and units must both be present and match
            // ignoring case, so Saline/ml equals saline/ML. The pick-list flag is ignored, and a
            // type with null units never matches this way.
            if (this.name.equalsIgnoreCase(other.name) &&
                    this.units.equalsIgnoreCase(other.units)) {
                return true;
            } else {
                return false;
            }
        }
        // Reached when an id is missing and a name or units value is null on either side.
        return false;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.ConsumableType[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimeter) {
        // Writes id, name and units and leaves out the pick-list flag. With delimiter "," it gives
        // ...ConsumableType[id=4,name=Saline,units=ml].
        String s = "org.pritador.esp.ConsumableType" + "[";
        s += "id" + "=" + id + delimeter;
        s += "name" + "=" + name + delimeter;
        s += "units" + "=" + units + "]";
        return s;
    }

    // Returns the database id, which is null before the first persist.
    public BigInteger getPrimaryKey() {
        return id;
    }

    public void resetPrimaryKey() {
        // Always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Dummy method to satisfy IEntity interface
     */
    public void invokeLazyGetters() {
    }
}
