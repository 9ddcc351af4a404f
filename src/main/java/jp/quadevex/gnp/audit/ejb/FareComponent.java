/*
 * JPA entity holding the fare component text of one sector of a stored audit. AuditEjbBean creates
 * it only for sectors with a non-empty fare component. It uses seq, the sector's index, to put the
 * text back on the matching sector.
 */
package jp.quadevex.gnp.audit.ejb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Entity class of a fare component of the audit, marked on the sector it ends
 *
 */
@Entity(name="fareComponent")
public class FareComponent implements Serializable{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    long id;
    @ManyToOne
    Audit audit;
    int seq;
    String fareComponent;

    public void setAudit(Audit audit) {
        this.audit = audit;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getFareComponent() {
        return fareComponent;
    }

    public void setFareComponent(String fareComponent) {
        this.fareComponent = fareComponent;
    }
}
