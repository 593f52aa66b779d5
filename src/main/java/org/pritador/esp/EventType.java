/*
 * Maps a row of event_types with a name, a description and a pick-list flag, and declares two
 * named queries, one listing every type and one fetching types by name. Equality lets unsaved
 * types be matched by name before the database assigns ids, while stored types match by id.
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
 * The kind of an event (DEPLOYMENT, PROCESS_RUN, ERROR, ...). Events point to it through
 * events.event_types_id; the built-in names are inserted by DataModel at start-up.
 */
@Entity
@Table(name = "event_types")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    // findByName binds the :name parameter and compares with JPQL '=', so its case handling is the
    // database's rather than the case-insensitive rule of equals.
    @NamedQuery(name = "EventType.findAll", query = "SELECT e FROM EventType e"),
    @NamedQuery(name = "EventType.findByName", query = "SELECT e FROM EventType e WHERE e.name = :name")
})
public class EventType implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    // Null until the row is inserted, since the database generates it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    @Column(name = "name")
    private String name;
    @Column(name = "description")
    private String description;
    // Primitive, so a new type starts with false.
    @Column(name = "display_in_pick_list")
    private boolean displayInPickList;

    public EventType() {
    }

    public BigInteger getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayInPickList(boolean displayInPickList) {
        this.displayInPickList = displayInPickList;
    }

    @Override
    public int hashCode() {
        // Unsaved types all hash to 0, which keeps types that equals matches by name in the same
        // bucket; stored types hash by id.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) object;
        // Stored types compare by id; unsaved types by name, ignoring case.
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        } else if (this.id == null && other.id == null && this.name != null && other.name != null) {
            return this.name.equalsIgnoreCase(other.name);
        }
        return false;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.EventType[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimeter) {
        // With delimiter "; " a stored type gives org.pritador.esp.EventType[id=3; name=ERROR;
        // description=null; displayInPickList=true], null fields printing as null.
        String s = "org.pritador.esp.EventType" + "[";
        s += "id" + "=" + id + delimeter;
        s += "name" + "=" + name + delimeter;
        s += "description" + "=" + description + delimeter;
        s += "displayInPickList" + "=" + displayInPickList + "]";
        return s;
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
    }
}
