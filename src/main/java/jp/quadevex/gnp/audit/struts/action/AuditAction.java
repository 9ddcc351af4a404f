/*
 * Handles a Struts request by copying the AuditForm into a ProrateAudit, passing it with the
 * session id to a service made by the subclass, and forwarding to success with both the input and
 * the result stored as request attributes. When the subclass gives no service, or any step throws,
 * the form receives an error text and the request goes to the failure forward. The error text
 * lives in a per-thread slot, which setErrorString fills and execute reads and clears once per
 * request.
 */
package jp.quadevex.gnp.audit.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.gnp.audit.struts.IConstants;
import jp.quadevex.gnp.audit.struts.form.AuditForm;
import jp.quadevex.gnp.audit.struts.service.IAuditService;
import jp.quadevex.gnp.prorate.export.ProrateAudit;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prorates the ticket of the audit form through the audit service.
 *
 */
public abstract class AuditAction extends Action {

    // the error of the request on this thread (one action serves every request)
    final ThreadLocal<String> errorString = ThreadLocal.withInitial(() -> "");

    /**
     * Subclasses supply the service for each request; returning null sends the request to the
     * failure forward with whatever error text was set on this thread, or "" by default.
     */
    abstract IAuditService createAuditService();

    void setErrorString(String errorString)
    {
        this.errorString.set(errorString);
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        AuditForm auditForm = (AuditForm) form;
        try {
            ProrateAudit audit = readForm(auditForm);
            IAuditService service = createAuditService();
            if (service != null) {
                // The session id is the first argument, so all calls from one browser session pass
                // the same value.
                ProrateAudit result = service.prorate(request.getSession().getId(), audit);
                request.setAttribute(IConstants.AUDIT_VIEW_KEY, audit);
                request.setAttribute(IConstants.PRORATE_VIEW_KEY, result);
                return mapping.findForward(IConstants.SUCCESS_KEY);
            }
        } catch (Exception ex) {
            // Any failure, including a NumberFormatException from a non-numeric amount in
            // readForm, is caught here and turned into the failure forward instead of propagating.
            ex.printStackTrace();
            setErrorString("failed in prorating " + ex.getMessage());
        }
        auditForm.setErrorString(errorString.get());
        // Clearing the slot makes the next request handled on this pooled thread start again from
        // "" rather than see this request's message.
        errorString.remove();
        return mapping.findForward(IConstants.FAILURE_KEY);
    }

    ProrateAudit readForm(AuditForm form)
    {
        ProrateAudit audit = new ProrateAudit();
        audit.setTicketNumber(form.getTicketNumber());
        audit.setFareCalculation(form.getFareCalculation());
        audit.setOwnAirwayId(form.getOwnAirwayId());
        audit.setAirwayNumber(form.getAirwayNumber());
        audit.setCouponNumber(form.getCouponNumber());
        audit.setInwardNumber(form.getInwardNumber());
        audit.setEndorsement(form.getEndorsement());
        audit.setIssueDate(form.getIssueDate());
        audit.setIssuePlace(form.getIssuePlace());
        audit.setInvoiceMonth(form.getInvoiceMonth());
        audit.setOrigin(form.getOrigin());
        audit.setDestination(form.getDestination());
        audit.setCurrency(form.getCurrency());
        audit.setTicketFare(toDouble(form.getTicketFare()));
        audit.setSalesCurrency(form.getSalesCurrency());
        audit.setSalesFare(toDouble(form.getSalesFare()));
        audit.setPlusAdjustment(toDouble(form.getPlusAdjustment()));
        audit.setLessAdjustment(toDouble(form.getLessAdjustment()));
        audit.setCommissionCurrency(form.getCommissionCurrency());
        audit.setCommissionRate(toDouble(form.getCommissionRate()));
        audit.setCommissionAmt(toDouble(form.getCommissionAmt()));
        audit.setTotalNuc(toDouble(form.getTotalNuc()));
        audit.setLessAmt(toDouble(form.getLessAmt()));
        audit.setStopOverCharge(toDouble(form.getStopOverCharge()));
        audit.setTourCode(form.getTourCode());
        audit.setAgentCode(form.getAgentCode());
        audit.setTraceLevel(form.getTraceLevel());
        audit.setProrateType(form.getProrateType());
        audit.setNotDivideTax(form.isNotDivideTax());

        audit.setTaxType(form.getTaxType());
        audit.setTaxAmount(toDouble(form.getTaxAmount()));
        audit.setTaxMiscType(form.getTaxMiscType());
        audit.setTaxMiscAmount(toDouble(form.getTaxMiscAmount()));

        // 出発地のある行を区間とする
        for (int i = 0; i < form.getNumSectors(); i++) {
            // For example, rows 0 to 4 with departure codes only in rows 0 and 2 give two sectors;
            // a row holding only spaces also counts as blank.
            if (isEmpty(form.getDepCode(i))) {
                continue;
            }
            ProrateAudit.Sector sector = new ProrateAudit.Sector();
            sector.setStopOver(form.getStopOver(i));
            sector.setDepCode(form.getDepCode(i));
            sector.setDestCode(form.getDestCode(i));
            sector.setFareBasis(form.getFareBasis(i));
            sector.setCarrier(form.getCarrier(i));
            sector.setClassOfService(form.getClassOfService(i));
            sector.setFareComponent(form.getFareComponent(i));
            sector.setFlightNo(form.getFlightNo(i));
            sector.setFlightDate(form.getFlightDate(i));
            sector.setClassDiffPlus(toDouble(form.getClassDiffPlus(i)));
            sector.setSecureCharge(toDouble(form.getSecureCharge(i)));
            sector.setSideTripPlus(toDouble(form.getSideTripPlus(i)));
            sector.setStopOverPlus(toDouble(form.getStopOverPlus(i)));
            sector.setTax(toDouble(form.getTax(i)));
            audit.getSectors().add(sector);
        }
        return audit;
    }

    static boolean isEmpty(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    // 空欄は 0
    static double toDouble(String value)
    {
        // For " 12.5 " the value is trimmed and parsed to 12.5; "abc" throws
        // NumberFormatException.
        return isEmpty(value) ? 0 : Double.parseDouble(value.trim());
    }

    /**
     * The array must not be null; each element converts as above, so {"1", "", "2"} gives {1.0,
     * 0.0, 2.0}.
     */
    static double[] toDouble(String[] values)
    {
        double[] amounts = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            amounts[i] = toDouble(values[i]);
        }
        return amounts;
    }
}
