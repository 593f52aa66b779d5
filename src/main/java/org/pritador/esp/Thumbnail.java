/*
 * Maps the thumbnails table, each row linked one-to-one to an image through images_id, with
 * TransactionLogger as its entity listener. Stored thumbnails match by id and unsaved ones only by
 * object identity.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * The thumbnail of an image. This side owns the foreign key (Image.thumbnail is mapped by
 * "image"); Image.setThumbnail keeps both sides in step.
 */
@Entity
@Table(name = "thumbnails")
@EntityListeners(TransactionLogger.class)
public class Thumbnail implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the database generates it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    /**
     * The images_id foreign key is written from this field only; changing Image.thumbnail alone
     * would not change the column, as the mappedBy side is ignored when JPA stores the relation.
     */
    @JoinColumn(name = "images_id", referencedColumnName = "id")
    @OneToOne
    private Image image;

    public Thumbnail() {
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
        if (!(object instanceof Thumbnail)) {
            return false;
        }
        Thumbnail other = (Thumbnail) object;
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        return this == other;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.Thumbnail[id=" + id + "]";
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
