/*
 * JPA entity that persists one audited ticket record under the entity name audit, keyed by ticket
 * number. It holds bounded-length text fields, fare, commission and exchange-rate figures as
 * doubles, and three child lists (FareComponent, Sector, TaxData), each linked back through the
 * child's audit field. Any persist, merge or remove on an Audit cascades to all three lists. The
 * accessors only read and write fields, with no checks or conversion, so callers fill and check
 * every value themselves.
 */
package jp.quadevex.gnp.audit.ejb;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/**
 * Entity class of audit
 *
 */
@Entity(name="audit")
public class Audit implements Serializable{
    /**
     * Fixed serialization id; keep it unchanged while serialized instances must stay readable,
     * since a different value makes deserialization fail.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ticketNumber is the primary key, and every new instance starts with the same default, so set
     * a distinct number before the first persist or two new records will clash on the key.
     */
    @Id
    String ticketNumber = "";
    /**
     * Each length sets the column size used when the schema is generated; a longer value may be
     * rejected or cut by the database on write.
     */
    @Column(name = "couponNumber", length = 2)
    String couponNumber = "";
    /**
     * Numeric-looking values such as this one, issueDate and airwayNumber are kept as strings, so
     * any leading zeros survive; their default is "0" rather than the empty string the other text
     * fields use.
     */
    @Column(name = "inwardNumber", length = 3)
    String inwardNumber = "0";
    @Column(name = "inwardId", length = 2)
    String inwardId = "";
    @Column(name = "endorsement", length = 1024)
    String endorsement = "";
    /**
     * Eight characters fit a compact date such as 20240131, but the entity stores whatever string
     * it is given without parsing it.
     */
    @Column(name = "issueDate", length = 8)
    String issueDate = "0";
    @Column(name = "issuePlace", length = 128)
    String issuePlace = "";
    @Column(name = "invoiceMonth", length = 8)
    String invoiceMonth = "";
    @Column(name = "origin", length = 3)
    String origin = "";
    @Column(name = "destination", length = 3)
    String destination = "";
    @Column(name = "currency", length = 3)
    String currency = "";
    double ticketFare;
    @Column(name = "salesCurrency", length = 3)
    String salesCurrency = "";
    double salesFare;
    double plusAdjustment;
    double lessAdjustment;
    @Column(name = "commissionCurrency", length = 3)
    String commissionCurrency = "";
    double commissionRate;
    double commissionAmt;
    double totalNuc;
    double lessAmt;
    double stopOverCharge;
    @Column(name = "tourCode", length = 1024)
    String tourCode = "";
    @Column(name = "agentCode", length = 128)
    String agentCode = "";
    @Column(name = "fareCalculation", length = 4096)
    String fareCalculation = "";
    @Column(name = "airwayNumber", length = 3)
    String airwayNumber = "0";
    @Column(name = "airwayId", length = 2)
    String airwayId = "";
    double roeRate;
    double day5Rate;
    double meanRate;
    double fixedFare;
    double amountRatio;
    /**
     * Persisted flag with JPA default mapping; its getter uses the JavaBeans "is" prefix.
     */
    boolean plusFlg;
    /**
     * mappedBy means each FareComponent's audit field owns the foreign key, so adding a component
     * to this list alone does not link it; the component's audit must also point at this Audit.
     */
    @OneToMany(mappedBy = "audit", cascade = CascadeType.ALL)
    List<FareComponent> components;
    /**
     * Same ownership rule as components: each Sector must reference this Audit through its own
     * audit field.
     */
    @OneToMany(mappedBy = "audit", cascade = CascadeType.ALL)
    List<Sector> sectors;
    /**
     * Tax rows follow the same rule, and with CascadeType.ALL, removing an Audit also removes its
     * linked tax rows.
     */
    @OneToMany(mappedBy = "audit", cascade = CascadeType.ALL)
    List<TaxData> tax;
    /**
     * Persisted as an int column under the default name; starts at 0 on a new instance.
     */
    int errorFlag;
    @Column(name = "errorString", length = 1024)
    String errorString = "";
    @Column(name = "sessionId", length = 128)
    String sessionId = "";

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAirwayId() {
        return airwayId;
    }

    public void setAirwayId(String airwayId) {
        this.airwayId = airwayId;
    }

    public String getAirwayNumber() {
        return airwayNumber;
    }

    public void setAirwayNumber(String airwayNumber) {
        this.airwayNumber = airwayNumber;
    }

    public double getAmountRatio() {
        return amountRatio;
    }

    public void setAmountRatio(double amountRatio) {
        this.amountRatio = amountRatio;
    }

    public double getCommissionAmt() {
        return commissionAmt;
    }

    public void setCommissionAmt(double commissionAmt) {
        this.commissionAmt = commissionAmt;
    }

    public String getCommissionCurrency() {
        return commissionCurrency;
    }

    public void setCommissionCurrency(String commissionCurrency) {
        this.commissionCurrency = commissionCurrency;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    /**
     * Returns the list field itself, so changes made through it change this entity; it is null on
     * a new instance until setComponents is called.
     */
    public List<FareComponent> getComponents() {
        return components;
    }

    /**
     * Stores the given list reference as is, replacing the old one; for the cascade to save new
     * children, each child must still point back to this Audit.
     */
    public void setComponents(List<FareComponent> components) {
        this.components = components;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getDay5Rate() {
        return day5Rate;
    }

    public void setDay5Rate(double day5Rate) {
        this.day5Rate = day5Rate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getEndorsement() {
        return endorsement;
    }

    public void setEndorsement(String endorsement) {
        this.endorsement = endorsement;
    }

    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getFareCalculation() {
        return fareCalculation;
    }

    public void setFareCalculation(String fareCalculation) {
        this.fareCalculation = fareCalculation;
    }

    public double getFixedFare() {
        return fixedFare;
    }

    public void setFixedFare(double fixedFare) {
        this.fixedFare = fixedFare;
    }

    public String getInvoiceMonth() {
        return invoiceMonth;
    }

    public void setInvoiceMonth(String invoiceMonth) {
        this.invoiceMonth = invoiceMonth;
    }

    public String getInwardId() {
        return inwardId;
    }

    public void setInwardId(String inwardId) {
        this.inwardId = inwardId;
    }

    public String getInwardNumber() {
        return inwardNumber;
    }

    public void setInwardNumber(String inwardNumber) {
        this.inwardNumber = inwardNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssuePlace() {
        return issuePlace;
    }

    public void setIssuePlace(String issuePlace) {
        this.issuePlace = issuePlace;
    }

    public double getLessAdjustment() {
        return lessAdjustment;
    }

    public void setLessAdjustment(double lessAdjustment) {
        this.lessAdjustment = lessAdjustment;
    }

    public double getLessAmt() {
        return lessAmt;
    }

    public void setLessAmt(double lessAmt) {
        this.lessAmt = lessAmt;
    }

    public double getMeanRate() {
        return meanRate;
    }

    public void setMeanRate(double meanRate) {
        this.meanRate = meanRate;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public double getPlusAdjustment() {
        return plusAdjustment;
    }

    public void setPlusAdjustment(double plusAdjustment) {
        this.plusAdjustment = plusAdjustment;
    }

    /**
     * Reads the same field that setPlusFlg writes; no other shown method uses it.
     */
    public boolean isPlusFlg() {
        return plusFlg;
    }

    public void setPlusFlg(boolean plusFlg) {
        this.plusFlg = plusFlg;
    }

    public double getRoeRate() {
        return roeRate;
    }

    public void setRoeRate(double roeRate) {
        this.roeRate = roeRate;
    }

    public String getSalesCurrency() {
        return salesCurrency;
    }

    public void setSalesCurrency(String salesCurrency) {
        this.salesCurrency = salesCurrency;
    }

    public double getSalesFare() {
        return salesFare;
    }

    public void setSalesFare(double salesFare) {
        this.salesFare = salesFare;
    }

    /**
     * Returns the stored list reference, which is null on a new instance until setSectors runs.
     */
    public List<Sector> getSectors() {
        return sectors;
    }

    public void setSectors(List<Sector> sectors) {
        this.sectors = sectors;
    }

    public double getStopOverCharge() {
        return stopOverCharge;
    }

    public void setStopOverCharge(double stopOverCharge) {
        this.stopOverCharge = stopOverCharge;
    }

    public double getTicketFare() {
        return ticketFare;
    }

    public void setTicketFare(double ticketFare) {
        this.ticketFare = ticketFare;
    }

    /**
     * Returns the primary key, which is the default shared by all new instances until
     * setTicketNumber is called.
     */
    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Call this before the entity is first persisted, because the value becomes the record's
     * identity and keys the rows of the three child lists.
     */
    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public double getTotalNuc() {
        return totalNuc;
    }

    public void setTotalNuc(double totalNuc) {
        this.totalNuc = totalNuc;
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    /**
     * Returns the stored tax list, which is null on a new instance until setTax is called; callers
     * should check for null before iterating.
     */
    public List<TaxData> getTax() {
        return tax;
    }

    /**
     * Replaces the tax list reference without copying it, so later changes the caller makes to the
     * list also show up here.
     */
    public void setTax(List<TaxData> tax) {
        this.tax = tax;
    }




}
