/*
 * JPA entity for one row of a join table that links a process type to a consumable type with a
 * numeric amount. Once both objects have a generated id, that id alone decides equality; before
 * that, equals compares consumable type and amount instead, which is why the hash stays fixed.
 * Lifecycle callbacks go to the declared entity listener. The named queries fetch all rows or the
 * rows with a given amount.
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

@Entity
@Table(name = "process_types_join_consumable_types")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    @NamedQuery(name = "ConsumableAmount.findAll", query = "SELECT c FROM ConsumableAmount c"),
    @NamedQuery(name = "ConsumableAmount.findByAmount", query = "SELECT c FROM ConsumableAmount c WHERE c.amount = :amount")
})
public class ConsumableAmount implements Serializable, IEntity {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private BigInteger id;
    @Column(name = "amount")
    private Double amount;
    // Persisting or merging this amount cascades to its consumable type, so a new type is saved
    // along with it; the process type link has no cascade.
    @JoinColumn(name = "consumable_types_id", referencedColumnName = "id")
    @ManyToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    private ConsumableType consumableType;
    @JoinColumn(name = "protocol_types_id", referencedColumnName = "id")
    @ManyToOne
    private ProcessType processType;

    public ConsumableAmount() {
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public ConsumableType getConsumableType() {
        return consumableType;
    }

    public void setConsumableType(ConsumableType consumableType) {
        this.consumableType = consumableType;
    }

    public ProcessType getProcessType() {
        return processType;
    }

    // Protected, so only this package or subclasses can reassign the owning process type.
    protected void setProcessType(ProcessType processType) {
        this.processType = processType;
    }

    // One hash for all: equals can match a saved amount with an unsaved one, and the id
    // is only set on the first persist, so the id can't feed the hash.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ConsumableAmount)) {
            return false;
        }
        ConsumableAmount other = (ConsumableAmount) object;
        // Ids decide only when both are set. If either id is null, the field comparison below
        // applies, so a saved row with id 5 equals an unsaved one that holds the same type and
        // amount 2.0.
        if (this.id != null && other.id != null) {
            if (this.id.equals(other.id)) {
                return true;
            } else {
                return false;
            }
        } else if ((this.consumableType != null) && (this.amount != null) && (other.consumableType != null) && (other.amount != null)) {
            if (this.consumableType.equals(other.consumableType) &&
                    this.amount.equals(other.amount)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.ConsumableAmount[consumableAmountPK=" + id + "]";
    }

    @Override
    public String toStringRepresentation(String delimeter) {
        // Id and amount are each followed by the delimiter, so with ";" the text ends like
        // "[id=5;amount=2.0;]", with a delimiter before the closing bracket.
        String s = "org.pritador.esp.ConsumableAmount" + "[";
        s += "id" + "=" + id + delimeter;
        s += "amount" + "=" + amount + delimeter + "]";
        return s;
    }

    public void resetPrimaryKey() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Dummy method to satisfy IEntity interface
     */
    public void invokeLazyGetters() {
    }

    // Returns the generated id as the primary key, which is null until the row has been persisted.
    public BigInteger getPrimaryKey() {
        return getId();
    }
}
