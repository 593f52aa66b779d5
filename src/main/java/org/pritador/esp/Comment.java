/*
 * Maps one row of the comments table, whose only mapped data besides the generated id is the event
 * it belongs to, with TransactionLogger registered as its JPA entity listener. Saved comments
 * match by id and unsaved ones only by object identity.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * A comment on an event. The comment side owns the link (Event.commentCollection is mapped by
 * "event"), so Event.addComment and removeComment set it here.
 */
@Entity
@Table(name = "comments")
@EntityListeners(TransactionLogger.class)
public class Comment implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database on insert (IDENTITY strategy), so it is null on a comment that has
     * not yet been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    /**
     * ManyToOne loads eagerly by JPA default; a null event is written as a null events_id.
     */
    @JoinColumn(name = "events_id", referencedColumnName = "id")
    @ManyToOne
    private Event event;

    public Comment() {
    }

    public BigInteger getId() {
        return id;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public int hashCode() {
        // Hash is 0 while id is null and the id's hash afterwards, matching equals: two instances
        // with id 7 are equal and both hash as BigInteger 7 does.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Comment)) {
            return false;
        }
        Comment other = (Comment) object;
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        return this == other;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.Comment[id=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimeter) {
        return toString();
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
