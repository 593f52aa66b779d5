/*
 * Maps one value in gene_array_values, tied through images_id to the image it was read from, with
 * TransactionLogger listening to its JPA lifecycle. Identity follows the database id once there is
 * one, and the Java object before that.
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
 * One gene array value read from an image. This side owns the link (Image.geneArrayValueCollection
 * is mapped by "image").
 */
@Entity
@Table(name = "gene_array_values")
@EntityListeners(TransactionLogger.class)
public class GeneArrayValue implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    /**
     * The IDENTITY strategy leaves this null until the database inserts the row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    /**
     * Owning side, so the images_id column follows this field when saved; a null image stores a
     * null column. The link is fetched eagerly by JPA default.
     */
    @JoinColumn(name = "images_id", referencedColumnName = "id")
    @ManyToOne
    private Image image;

    public GeneArrayValue() {
    }

    public BigInteger getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GeneArrayValue)) {
            return false;
        }
        GeneArrayValue other = (GeneArrayValue) object;
        // Two instances of the same stored row, e.g. both with id 12, are equal; if either id is
        // null only the same instance is.
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        return this == other;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.GeneArrayValue[id=" + id + "]";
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
