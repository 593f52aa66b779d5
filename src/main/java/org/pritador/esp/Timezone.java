/*
 * Maps the timezones table by its generated id alone; no other column is mapped, so a Timezone
 * carries only its identity, with TransactionLogger as its JPA entity listener.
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
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * A time zone an event can refer to through events.timezones_id.
 */
@Entity
@Table(name = "timezones")
@EntityListeners(TransactionLogger.class)
public class Timezone implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert; null before.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;

    public Timezone() {
    }

    public BigInteger getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Timezone)) {
            return false;
        }
        Timezone other = (Timezone) object;
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        return this == other;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.Timezone[id=" + id + "]";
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
