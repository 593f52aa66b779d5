/*
 * Maps a row of gene_array_layouts that records, through process_types_id, the process type it
 * belongs to, with TransactionLogger as its JPA entity listener. Stored layouts compare by id and
 * unsaved ones only by object identity.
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
 * The gene array layout a process type uses. This side owns the link
 * (ProcessType.geneArrayLayoutCollection is mapped by "processType").
 */
@Entity
@Table(name = "gene_array_layouts")
@EntityListeners(TransactionLogger.class)
public class GeneArrayLayout implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database when the row is inserted, so a new layout has a null id until
     * then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    /**
     * Setting this field is what writes process_types_id on save, since the process type's
     * collection is the inverse side; the relation loads eagerly by JPA default.
     */
    @JoinColumn(name = "process_types_id", referencedColumnName = "id")
    @ManyToOne
    private ProcessType processType;

    public GeneArrayLayout() {
    }

    public BigInteger getId() {
        return id;
    }

    public void setProcessType(ProcessType processType) {
        this.processType = processType;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and a stored layout hashes as its id
        // does.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GeneArrayLayout)) {
            return false;
        }
        GeneArrayLayout other = (GeneArrayLayout) object;
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        return this == other;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.GeneArrayLayout[id=" + id + "]";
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
