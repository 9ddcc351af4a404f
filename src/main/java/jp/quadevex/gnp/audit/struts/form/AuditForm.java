/*
 * Holds the values of one ticket audit screen as a Struts form bean: scalar ticket data as
 * strings, fixed-size string arrays for up to 40 sectors, 3 taxes and 10 miscellaneous taxes, and
 * two option lists. The constructor builds the option lists, and both it and reset call
 * resetFields, which is empty here, so a reset leaves every field as it was before request values
 * are applied. Each array has a whole-array getter and setter plus an indexed pair, which Struts
 * can use to bind names such as carrier[2]. validate returns an empty error set for any input.
 */
package jp.quadevex.gnp.audit.struts.form;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AuditForm extends ActionForm {
    /**
     * Fixed serialization version, because ActionForm is Serializable.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Scalar fields start as empty strings, so their getters return "" rather than null until a
     * value is set.
     */
    String ticketNumber = "";
    String fareCalculation = "";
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
    String ticketFare = "";
    String salesCurrency = "";
    String salesFare = "";
    String plusAdjustment = "";
    String lessAdjustment = "";
    String commissionCurrency = "";
    String commissionRate = "";
    String commissionAmt = "";
    String totalNuc = "";
    String lessAmt = "";
    String stopOverCharge = "";
    String tourCode = "";
    String agentCode = "";
    String errorFlag = "";
    String errorString = "";

    /**
     * Default equals the first entry the constructor puts in traceLevelList, so the selection
     * starts on standard.
     */
    String traceLevel = "standard";
    /**
     * Null until the constructor assigns the list it builds.
     */
    List traceLevelList = null;

    /**
     * Default equals the second of the three entries the constructor puts in prorateTypeList.
     */
    String prorateType = "outward";
    List prorateTypeList = null;

    /**
     * The bean property is notDivideTax: the getter is isNotDivideTax and the setter
     * setNotDivideTax, the JavaBeans pattern for a boolean; it starts false.
     */
    boolean isNotDivideTax = false;

    /**
     * Each count must be declared above the arrays it sizes, since a forward reference by simple
     * name in a field initializer does not compile; the arrays are sized once, here to 3 slots
     * each.
     */
    int numTaxes = 3;
    String[] taxType = new String[numTaxes];
    String[] taxAmount = new String[numTaxes];

    /**
     * Both miscellaneous arrays get numTaxMiscs slots, 10, when the form is built.
     */
    int numTaxMiscs = 10;
    String[] taxMiscType = new String[numTaxMiscs];
    String[] taxMiscAmount = new String[numTaxMiscs];

    /**
     * All fourteen per-sector arrays get 40 slots with valid indexes 0 to 39, and unlike the
     * scalar fields their elements start as null.
     */
    int numSectors = 40;
    String[] stopOver = new String[numSectors];
    String[] depCode = new String[numSectors];
    String[] destCode = new String[numSectors];
    String[] fareBasis = new String[numSectors];
    String[] carrier = new String[numSectors];
    String[] classOfService = new String[numSectors];
    String[] fareComponent = new String[numSectors];
    String[] flightNo = new String[numSectors];
    String[] flightDate = new String[numSectors];
    String[] classDiffPlus = new String[numSectors];
    String[] secureCharge = new String[numSectors];
    String[] sideTripPlus = new String[numSectors];
    String[] stopOverPlus = new String[numSectors];
    String[] tax = new String[numSectors];


    /**
     * Calls resetFields first, then builds both option lists; each instance makes its own Vector,
     * so no two forms share a list.
     */
    public AuditForm() {
        resetFields();

        // These locals shadow the fields of the same name; the setter call is what stores each
        // list in the form.
        List traceLevelList = new Vector();
        traceLevelList.add("standard");
        traceLevelList.add("detail");
        setTraceLevelList(traceLevelList);

        List prorateTypeList = new Vector();
        prorateTypeList.add("issued by own carrier");
        prorateTypeList.add("outward");
        prorateTypeList.add("inward");
        setProrateTypeList(prorateTypeList);
    }

    /**
     * An empty ActionErrors tells Struts validation passed, so processing goes on to the action
     * whatever was submitted.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();

        return errors;
    }

    /**
     * Struts calls reset before copying request parameters into the form; since resetFields does
     * nothing here, fields the request does not name keep their earlier values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        resetFields();
    }
    
    /**
     * Empty here; it is protected and not final, so a subclass can override it to clear fields,
     * and both the constructor and reset then run that version.
     */
    protected void resetFields()
    {
    }
    
    /**
     * The scalar setters store the value as given, with no trimming or check, so a null passed in
     * is kept and later returned.
     */
    public String getOwnAirwayId() {
        return ownAirwayId;
    }
    public void setOwnAirwayId(String ownAirwayId) {
        this.ownAirwayId = ownAirwayId;
    }

    public String getAgentCode() {
        return agentCode;
    }
    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAirwayNumber() {
        return airwayNumber;
    }
    public void setAirwayNumber(String airwayNumber) {
        this.airwayNumber = airwayNumber;
    }

    public String getCommissionAmt() {
        return commissionAmt;
    }
    public void setCommissionAmt(String commissionAmt) {
        this.commissionAmt = commissionAmt;
    }

    public String getCommissionCurrency() {
        return commissionCurrency;
    }
    public void setCommissionCurrency(String commissionCurrency) {
        this.commissionCurrency = commissionCurrency;
    }

    public String getCommissionRate() {
        return commissionRate;
    }
    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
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

    public String getErrorFlag() {
        return errorFlag;
    }
    public void setErrorFlag(String errorFlag) {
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

    public String getInvoiceMonth() {
        return invoiceMonth;
    }
    public void setInvoiceMonth(String invoiceMonth) {
        this.invoiceMonth = invoiceMonth;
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
    
    public String getLessAdjustment() {
        return lessAdjustment;
    }
    public void setLessAdjustment(String lessAdjustment) {
        this.lessAdjustment = lessAdjustment;
    }

    public String getLessAmt() {
        return lessAmt;
    }
    public void setLessAmt(String lessAmt) {
        this.lessAmt = lessAmt;
    }

    public String getOrigin() {
        return origin;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPlusAdjustment() {
        return plusAdjustment;
    }
    public void setPlusAdjustment(String plusAdjustment) {
        this.plusAdjustment = plusAdjustment;
    }

    public String getSalesCurrency() {
        return salesCurrency;
    }
    public void setSalesCurrency(String salesCurrency) {
        this.salesCurrency = salesCurrency;
    }

    public String getSalesFare() {
        return salesFare;
    }
    public void setSalesFare(String salesFare) {
        this.salesFare = salesFare;
    }

    public String getStopOverCharge() {
        return stopOverCharge;
    }
    public void setStopOverCharge(String stopOverCharge) {
        this.stopOverCharge = stopOverCharge;
    }

    public String getTicketFare() {
        return ticketFare;
    }
    public void setTicketFare(String ticketFare) {
        this.ticketFare = ticketFare;
    }

    public String getTotalNuc() {
        return totalNuc;
    }
    public void setTotalNuc(String totalNuc) {
        this.totalNuc = totalNuc;
    }

 
 
    /**
     * Only reads or changes the count; the sector arrays keep the 40 slots they got at
     * construction, so setting 50 adds no slots and index 40 still throws.
     */
    public int getNumSectors() {
        return numSectors;
    }
    public void setNumSectors(int num) {
        numSectors = num;
    }

    /**
     * Returns the form's own array, not a copy, so writes through it change the form.
     */
    public String[] getCarrier() {
        return carrier;
    }
    /**
     * Keeps the given array itself; its length then fixes the valid index range of the indexed
     * accessors.
     */
    public void setCarrier(String[] carrier) {
        this.carrier = carrier;
    }

    /**
     * The indexed pair serves a parameter such as carrier[3]; an index outside 0 to length minus 1
     * throws ArrayIndexOutOfBoundsException, and a slot never set returns null.
     */
    public String getCarrier(int index) {
        return carrier[index];
    }
    public void setCarrier(int index, String carrier) {
        this.carrier[index] = carrier;
    }
    
    
    /**
     * Same four accessors as carrier; each sector array below follows this pattern, with the same
     * range and null rules.
     */
    public String[] getClassDiffPlus() {
        return classDiffPlus;
    }
    public void setClassDiffPlus(String[] classDiffPlus) {
        this.classDiffPlus = classDiffPlus;
    }

    public String getClassDiffPlus(int index) {
        return classDiffPlus[index];
    }
    public void setClassDiffPlus(int index, String classDiffPlus) {
        this.classDiffPlus[index] = classDiffPlus;
    }

    
    public String[] getClassOfService() {
        return classOfService;
    }
    public void setClassOfService(String[] classOfService) {
        this.classOfService = classOfService;
    }

    public String getClassOfService(int index) {
        return classOfService[index];
    }
    public void setClassOfService(int index, String classOfService) {
        this.classOfService[index] = classOfService;
    }
    
            
    public String[] getDepCode() {
        return depCode;
    }
    public void setDepCode(String[] depCode) {
        this.depCode = depCode;
    }

    public String getDepCode(int index) {
        return depCode[index];
    }
    public void setDepCode(int index, String depCode) {
        this.depCode[index] = depCode;
    }

    
    public String[] getDestCode() {
        return destCode;
    }
    public void setDestCode(String[] destCode) {
        this.destCode = destCode;
    }

    public String getDestCode(int index) {
        return destCode[index];
    }
    public void setDestCode(int index, String destCode) {
        this.destCode[index] = destCode;
    }

    
    public String[] getFareBasis() {
        return fareBasis;
    }
    public void setFareBasis(String[] fareBasis) {
        this.fareBasis = fareBasis;
    }

    public String getFareBasis(int index) {
        return fareBasis[index];
    }
    public void setFareBasis(int index, String fareBasis) {
        this.fareBasis[index] = fareBasis;
    }

    
    public String[] getFareComponent() {
        return fareComponent;
    }
    public void setFareComponent(String[] fareComponent) {
        this.fareComponent = fareComponent;
    }

    public String getFareComponent(int index) {
        return fareComponent[index];
    }
    public void setFareComponent(int index, String fareComponent) {
        this.fareComponent[index] = fareComponent;
    }

    
    public String[] getFlightDate() {
        return flightDate;
    }
    public void setFlightDate(String[] flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDate(int index) {
        return flightDate[index];
    }
    public void setFlightDate(int index, String flightDate) {
        this.flightDate[index] = flightDate;
    }

    
    public String[] getFlightNo() {
        return flightNo;
    }
    public void setFlightNo(String[] flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightNo(int index) {
        return flightNo[index];
    }
    public void setFlightNo(int index, String flightNo) {
        this.flightNo[index] = flightNo;
    }

    
    public String[] getSecureCharge() {
        return secureCharge;
    }
    public void setSecureCharge(String[] secureCharge) {
        this.secureCharge = secureCharge;
    }

    public String getSecureCharge(int index) {
        return secureCharge[index];
    }
    public void setSecureCharge(int index, String secureCharge) {
        this.secureCharge[index] = secureCharge;
    }

    
    public String[] getSideTripPlus() {
        return sideTripPlus;
    }
    public void setSideTripPlus(String[] sideTripPlus) {
        this.sideTripPlus = sideTripPlus;
    }

    public String getSideTripPlus(int index) {
        return sideTripPlus[index];
    }
    public void setSideTripPlus(int index, String sideTripPlus) {
        this.sideTripPlus[index] = sideTripPlus;
    }

    
    public String[] getStopOver() {
        return stopOver;
    }
    public void setStopOver(String[] stopOver) {
        this.stopOver = stopOver;
    }

    public String getStopOver(int index) {
        return stopOver[index];
    }
    public void setStopOver(int index, String stopOver) {
        this.stopOver[index] = stopOver;
    }

    
    public String[] getStopOverPlus() {
        return stopOverPlus;
    }
    public void setStopOverPlus(String[] stopOverPlus) {
        this.stopOverPlus = stopOverPlus;
    }

    public String getStopOverPlus(int index) {
        return stopOverPlus[index];
    }
    public void setStopOverPlus(int index, String stopOverPlus) {
        this.stopOverPlus[index] = stopOverPlus;
    }

    
    /**
     * Per-sector tax values, separate from the 3-slot taxType and taxAmount and the 10-slot
     * miscellaneous pair; indexes here run 0 to 39.
     */
    public String[] getTax() {
        return tax;
    }
    public void setTax(String[] tax) {
        this.tax = tax;
    }

    public String getTax(int index) {
        return tax[index];
    }
    public void setTax(int index, String tax) {
        this.tax[index] = tax;
    }

    
    public String getTourCode() {
        return tourCode;
    }
    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    
    public String getTraceLevel() {
        return traceLevel;
    }
    public void setTraceLevel(String traceLevel) {
        this.traceLevel = traceLevel;
    }

    /**
     * Returns the constructor's two options, standard then detail, unless the setter has replaced
     * the list.
     */
    public List getTraceLevelList() {
        return traceLevelList;
    }
    /**
     * Replaces the list reference; the constructor installs its defaults through this.
     */
    public void setTraceLevelList(List traceLevelList) {
        this.traceLevelList = traceLevelList;
    }

    
    public String getProrateType() {
        return prorateType;
    }
    public void setProrateType(String prorateType) {
        this.prorateType = prorateType;
    }

    /**
     * Holds three options in constructor order: issued by own carrier, outward, inward.
     */
    public List getProrateTypeList() {
        return prorateTypeList;
    }
    public void setProrateTypeList(List prorateTypeList) {
        this.prorateTypeList = prorateTypeList;
    }

    public boolean isNotDivideTax() {
        return isNotDivideTax;
    }
    public void setNotDivideTax(boolean isNotDivideTax) {
        this.isNotDivideTax = isNotDivideTax;
    }

    public int getNumTaxes() {
        return numTaxes;
    }
    /**
     * Does not resize taxType or taxAmount; they keep the 3 slots allocated at construction.
     */
    public void setNumTaxes(int numTaxes) {
        this.numTaxes = numTaxes;
    }

    public int getNumTaxMiscs() {
        return numTaxMiscs;
    }
    /**
     * Does not resize the miscellaneous arrays; they keep their 10 slots, so indexes 10 and up
     * throw.
     */
    public void setNumTaxMiscs(int numTaxMiscs) {
        this.numTaxMiscs = numTaxMiscs;
    }

    /**
     * Same whole-array and indexed accessors as the sector arrays, but with 3 slots, so valid
     * indexes are 0 to 2.
     */
    public String[] getTaxAmount() {
        return taxAmount;
    }
    public void setTaxAmount(String[] taxAmount) {
        this.taxAmount = taxAmount;
    }
    public String getTaxAmount(int index) {
        return taxAmount[index];
    }
    public void setTaxAmount(int index, String taxAmount) {
        this.taxAmount[index] = taxAmount;
    }

    
    public String[] getTaxType() {
        return taxType;
    }
    public void setTaxType(String[] taxType) {
        this.taxType = taxType;
    }
    public String getTaxType(int index) {
        return taxType[index];
    }
    public void setTaxType(int index, String taxType) {
        this.taxType[index] = taxType;
    }

    
    /**
     * Miscellaneous tax accessors, valid indexes 0 to 9 unless a setter installs an array of
     * another length.
     */
    public String[] getTaxMiscAmount() {
        return taxMiscAmount;
    }
    public void setTaxMiscAmount(String[] taxMiscAmount) {
        this.taxMiscAmount = taxMiscAmount;
    }
    public String getTaxMiscAmount(int index) {
        return taxMiscAmount[index];
    }
    public void setTaxMiscAmount(int index, String taxMiscAmount) {
        this.taxMiscAmount[index] = taxMiscAmount;
    }

    
    public String[] getTaxMiscType() {
        return taxMiscType;
    }
    public void setTaxMiscType(String[] taxMiscType) {
        this.taxMiscType = taxMiscType;
    }
    public String getTaxMiscType(int index) {
        return taxMiscType[index];
    }
    public void setTaxMiscType(int index, String taxMiscType) {
        this.taxMiscType[index] = taxMiscType;
    }

    
    /**
     * A plain string property like the other scalars, empty until set.
     */
    public String getTicketNumber() {
        return ticketNumber;
    }
    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
    
    
    
}
