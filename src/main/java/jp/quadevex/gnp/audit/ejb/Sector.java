/*
 * Maps one sector row of an audit for JPA under the entity name "sector": a generated id, a
 * many-to-one link to its Audit, and plain columns for route, flight and fare data plus several
 * amounts. The fields have package access and no column annotations, so each one is persisted
 * under the provider's default mapping. Callers fill an instance through the setters, and from
 * this class the Audit link can only be set, not read.
 */
package jp.quadevex.gnp.audit.ejb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Entity class of a sector of the audit
 *
 */
@Entity(name="sector")
public class Sector implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the persistence provider when the entity is persisted; there is no setter, so a
     * new instance keeps 0 until then.
     */
    @Id
    @GeneratedValue
    long id;
    /**
     * Many sectors may point to one Audit; set it through setAudit before persisting so that the
     * row carries its owner.
     */
    @ManyToOne
    Audit audit;
    /**
     * A plain int with no uniqueness or ordering rule declared here; a value that is never set
     * stays 0.
     */
    int seq;
    String stopOver;
    String depCode;
    String destCode;
    String fareBasis;
    String carrier;
    String classOfService;
    String flightNo;
    String flightDate;
    /**
     * These five amounts default to 0.0 when never set, and nothing here checks their signs or
     * ranges.
     */
    double classDiffPlus;
    double secureCharge;
    double sideTripPlus;
    double stopOverPlus;
    double tax;
    double share;

    public void setAudit(Audit audit) {
        this.audit = audit;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getStopOver() {
        return stopOver;
    }

    public void setStopOver(String stopOver) {
        this.stopOver = stopOver;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getDestCode() {
        return destCode;
    }

    public void setDestCode(String destCode) {
        this.destCode = destCode;
    }

    public String getFareBasis() {
        return fareBasis;
    }

    public void setFareBasis(String fareBasis) {
        this.fareBasis = fareBasis;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getClassOfService() {
        return classOfService;
    }

    public void setClassOfService(String classOfService) {
        this.classOfService = classOfService;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public double getClassDiffPlus() {
        return classDiffPlus;
    }

    public void setClassDiffPlus(double classDiffPlus) {
        this.classDiffPlus = classDiffPlus;
    }

    public double getSecureCharge() {
        return secureCharge;
    }

    public void setSecureCharge(double secureCharge) {
        this.secureCharge = secureCharge;
    }

    public double getSideTripPlus() {
        return sideTripPlus;
    }

    public void setSideTripPlus(double sideTripPlus) {
        this.sideTripPlus = sideTripPlus;
    }

    public double getStopOverPlus() {
        return stopOverPlus;
    }

    public void setStopOverPlus(double stopOverPlus) {
        this.stopOverPlus = stopOverPlus;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getShare() {
        return share;
    }

    public void setShare(double share) {
        this.share = share;
    }
}
