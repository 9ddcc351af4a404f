/*
 * Maps one tax line of an audit for JPA under the entity name "taxData", tied to its Audit by a
 * many-to-one link and carrying a sequence number, a misc flag, a type and an amount; the id is
 * generated and the fields use the default column mapping.
 */
package jp.quadevex.gnp.audit.ejb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Entity class of a tax or a miscellaneous tax of the audit
 *
 */
@Entity(name="taxData")
public class TaxData implements Serializable{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    long id;
    @ManyToOne
    Audit audit;
    int seq;
    /**
     * Defaults to false when never set; one class holds both kinds of line.
     */
    boolean misc;
    String taxType;
    double taxAmount;

    public void setAudit(Audit audit) {
        this.audit = audit;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isMisc() {
        return misc;
    }

    public void setMisc(boolean misc) {
        this.misc = misc;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }
}
