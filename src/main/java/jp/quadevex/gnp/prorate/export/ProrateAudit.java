/*
 * Carries a ticket's audit data, its ordered sectors and its tax slots between callers, Prorate
 * and the audit bean. It and its Sector class are Serializable. Prorate reads totalNuc and each
 * sector's add-on charges and writes each sector's share; getTotalShare sums those shares back.
 * String fields start as empty strings and the tax arrays as fixed-size slot arrays, so a fresh
 * object can be mapped before any setter runs.
 */
package jp.quadevex.gnp.prorate.export;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * The argument and result of a proration: the ticket as the audit form
 * holds it, its sectors and, after the proration, each sector's share.
 */
public class ProrateAudit implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Strings start empty rather than null, but the setters do not check their argument, so a
     * setter can still store null.
     */
    String ticketNumber = "";
    String fareCalculation = "";
    /**
     * AuditEjbBean stores this as the audit's airway id and reads it back from there.
     */
    String ownAirwayId = "";
    String airwayNumber = "";
    String couponNumber = "";
    String inwardNumber = "";
    String endorsement = "";
    String issueDate = "";
    String issuePlace = "";
    String invoiceMonth = "";
    String origin = "";
    String destination = "";
    String currency = "";
    double ticketFare;
    String salesCurrency = "";
    double salesFare;
    double plusAdjustment;
    double lessAdjustment;
    String commissionCurrency = "";
    double commissionRate;
    double commissionAmt;
    /**
     * The fare that Prorate divides. The sector shares add up to it, because the add-ons are taken
     * out before the even split and given back to their own sectors.
     */
    double totalNuc;
    double lessAmt;
    double stopOverCharge;
    String tourCode = "";
    String agentCode = "";
    int errorFlag;
    String errorString = "";
    /**
     * traceLevel, prorateType and notDivideTax are not copied by AuditEjbBean. After a save and
     * reload they come back as the defaults "", "" and false.
     */
    String traceLevel = "";
    String prorateType = "";
    boolean notDivideTax;
    /**
     * Three plain tax slots and ten miscellaneous ones, addressed by index. A slot never set has a
     * null type and a 0 amount, and AuditEjbBean stores a slot only when its type or amount is
     * filled.
     */
    String[] taxType = new String[3];
    double[] taxAmount = new double[3];
    String[] taxMiscType = new String[10];
    double[] taxMiscAmount = new double[10];

    /**
     * Ordered sectors of the ticket. The order matters, because the audit bean stores each
     * sector's index and restores the list by it.
     */
    List<Sector> sectors = new Vector<Sector>();

    /**
     * A sector of the ticket and its prorated share.
     */
    public static class Sector implements Serializable {
        private static final long serialVersionUID = 1L;

        String stopOver = "";
        String depCode = "";
        String destCode = "";
        String fareBasis = "";
        String carrier = "";
        String classOfService = "";
        /**
         * Marked on the sector where a fare component ends; the audit bean saves only a non-empty
         * value.
         */
        String fareComponent = "";
        String flightNo = "";
        String flightDate = "";
        /**
         * The four add-ons that Prorate sums per sector, keeps out of the even split and gives
         * back to that sector's own share.
         */
        double classDiffPlus;
        double secureCharge;
        double sideTripPlus;
        double stopOverPlus;
        /**
         * Kept through the audit round trip; Prorate does not read it.
         */
        double tax;
        /**
         * Written by Prorate. With totalNuc 100, three sectors and a stopOverPlus of 10 on one of
         * them, rest is 90, so that sector gets 30 + 10 = 40 and the other two get 30 each.
         */
        double share;

        /**
         * Sector accessors neither copy nor check values; the audit bean copies each field one by
         * one, in both directions.
         */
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

        public String getFareComponent() {
            return fareComponent;
        }
        public void setFareComponent(String fareComponent) {
            this.fareComponent = fareComponent;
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

    /**
     * Header accessors store and return values as given. AuditEjbBean maps each one to and from
     * the Audit entity field by field, so a field added here survives a save only if toAudit and
     * toProrateAudit copy it too.
     */
    public String getTicketNumber() {
        return ticketNumber;
    }
    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getFareCalculation() {
        return fareCalculation;
    }
    public void setFareCalculation(String fareCalculation) {
        this.fareCalculation = fareCalculation;
    }

    public String getOwnAirwayId() {
        return ownAirwayId;
    }
    public void setOwnAirwayId(String ownAirwayId) {
        this.ownAirwayId = ownAirwayId;
    }

    public String getAirwayNumber() {
        return airwayNumber;
    }
    public void setAirwayNumber(String airwayNumber) {
        this.airwayNumber = airwayNumber;
    }

    public String getCouponNumber() {
        return couponNumber;
    }
    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getInwardNumber() {
        return inwardNumber;
    }
    public void setInwardNumber(String inwardNumber) {
        this.inwardNumber = inwardNumber;
    }

    public String getEndorsement() {
        return endorsement;
    }
    public void setEndorsement(String endorsement) {
        this.endorsement = endorsement;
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

    public String getInvoiceMonth() {
        return invoiceMonth;
    }
    public void setInvoiceMonth(String invoiceMonth) {
        this.invoiceMonth = invoiceMonth;
    }

    public String getOrigin() {
        return origin;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }
    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getTicketFare() {
        return ticketFare;
    }
    public void setTicketFare(double ticketFare) {
        this.ticketFare = ticketFare;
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

    public double getPlusAdjustment() {
        return plusAdjustment;
    }
    public void setPlusAdjustment(double plusAdjustment) {
        this.plusAdjustment = plusAdjustment;
    }

    public double getLessAdjustment() {
        return lessAdjustment;
    }
    public void setLessAdjustment(double lessAdjustment) {
        this.lessAdjustment = lessAdjustment;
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

    public double getCommissionAmt() {
        return commissionAmt;
    }
    public void setCommissionAmt(double commissionAmt) {
        this.commissionAmt = commissionAmt;
    }

    public double getTotalNuc() {
        return totalNuc;
    }
    public void setTotalNuc(double totalNuc) {
        this.totalNuc = totalNuc;
    }

    public double getLessAmt() {
        return lessAmt;
    }
    public void setLessAmt(double lessAmt) {
        this.lessAmt = lessAmt;
    }

    public double getStopOverCharge() {
        return stopOverCharge;
    }
    public void setStopOverCharge(double stopOverCharge) {
        this.stopOverCharge = stopOverCharge;
    }

    public String getTourCode() {
        return tourCode;
    }
    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    public String getAgentCode() {
        return agentCode;
    }
    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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

    public String getTraceLevel() {
        return traceLevel;
    }
    public void setTraceLevel(String traceLevel) {
        this.traceLevel = traceLevel;
    }

    public String getProrateType() {
        return prorateType;
    }
    public void setProrateType(String prorateType) {
        this.prorateType = prorateType;
    }

    public boolean isNotDivideTax() {
        return notDivideTax;
    }
    public void setNotDivideTax(boolean notDivideTax) {
        this.notDivideTax = notDivideTax;
    }

    /**
     * Returns the live array, so callers and the audit bean write slots into it directly. A
     * replacement array set through setTaxType changes how many slots addTax walks, and taxAmount
     * must then be at least as long.
     */
    public String[] getTaxType() {
        return taxType;
    }
    public void setTaxType(String[] taxType) {
        this.taxType = taxType;
    }

    public double[] getTaxAmount() {
        return taxAmount;
    }
    public void setTaxAmount(double[] taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Live array like getTaxType; toProrateAudit writes miscellaneous slots 0 to 9 into it by seq,
     * so a shorter replacement array fails there.
     */
    public String[] getTaxMiscType() {
        return taxMiscType;
    }
    public void setTaxMiscType(String[] taxMiscType) {
        this.taxMiscType = taxMiscType;
    }

    public double[] getTaxMiscAmount() {
        return taxMiscAmount;
    }
    public void setTaxMiscAmount(double[] taxMiscAmount) {
        this.taxMiscAmount = taxMiscAmount;
    }

    /**
     * Returns the live list, and there is no setter. Callers add or reorder sectors through it, as
     * toProrateAudit and Prorate do.
     */
    public List<Sector> getSectors() {
        return sectors;
    }

    /**
     * Sums the sector shares, giving 0 when there are no sectors. After Prorate it equals totalNuc
     * up to floating-point rounding, for example 40 + 30 + 30 = 100.
     */
    public double getTotalShare() {
        double total = 0;
        for (Sector sector : sectors) {
            total += sector.getShare();
        }
        return total;
    }
}
