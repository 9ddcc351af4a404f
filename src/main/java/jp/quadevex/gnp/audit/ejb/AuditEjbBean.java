/*
 * Stores, loads and deletes prorated ticket audits by session id through JPA, and runs the
 * proration before saving. Each public method opens its own EntityManager from one lazily built
 * shared factory. It closes that manager in a finally block through close, which rolls back any
 * transaction still open. toAudit maps a ProrateAudit into Audit, Sector, FareComponent and
 * TaxData entities, numbering the children by position. toProrateAudit rebuilds the ProrateAudit
 * from those numbers.
 */
package jp.quadevex.gnp.audit.ejb;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import jp.quadevex.gnp.audit.ejb.interfaces.AuditEjb;
import jp.quadevex.gnp.prorate.export.Prorate;
import jp.quadevex.gnp.prorate.export.ProrateAudit;

/**
 * The AuditEjb bean: audits are kept per session id with JPA
 * (persistence unit "audit").
 *
 */
@Stateless
public class AuditEjbBean implements AuditEjb {

    /**
     * Built on first use and then shared by every instance and every call of the bean; nothing
     * here closes it.
     */
    static EntityManagerFactory factory = null;

    /**
     * Synchronized so that concurrent first calls create only one factory. Each call still returns
     * a new EntityManager, which the caller must close.
     */
    static synchronized EntityManager createEntityManager()
    {
        if (factory == null) {
            factory = Persistence.createEntityManagerFactory("audit");
        }
        return factory.createEntityManager();
    }

    /**
     * Replaces what the session held with the given audit in one transaction. It removes every
     * audit of the session, then any audit stored under the same ticket number (even one from
     * another session), then inserts the new one. It returns true or throws; on an exception the
     * finally block rolls the whole transaction back.
     */
    public boolean persist(String sessionId, ProrateAudit audit)
        throws Exception
    {
        EntityManager em = createEntityManager();
        try {
            em.getTransaction().begin();
            removeAudits(em, sessionId);
            // em.find looks the audit up with the ticket number as its key.
            Audit old = em.find(Audit.class, audit.getTicketNumber());
            if (old != null) {
                em.remove(old);
            }
            // Flushing sends the deletions to the database before the insert, so a removed row
            // with the same ticket number is gone when the new one is written.
            em.flush();
            em.persist(toAudit(sessionId, audit));
            em.getTransaction().commit();
        } finally {
            close(em);
        }
        return true;
    }

    /**
     * Deletes every audit of the session and reports whether there was any. A session without
     * audits gives false and commits an empty transaction.
     */
    public boolean remove(String sessionId)
        throws Exception
    {
        EntityManager em = createEntityManager();
        try {
            em.getTransaction().begin();
            boolean removed = removeAudits(em, sessionId);
            em.getTransaction().commit();
            return removed;
        } finally {
            close(em);
        }
    }

    /**
     * Reads without a transaction. It returns null when the session has no audit, otherwise the
     * first audit the query returns; persist leaves only one per session it writes.
     */
    public ProrateAudit find(String sessionId)
        throws Exception
    {
        EntityManager em = createEntityManager();
        try {
            List<Audit> audits = findAudits(em, sessionId);
            return audits.isEmpty() ? null : toProrateAudit(audits.get(0));
        } finally {
            close(em);
        }
    }

    /**
     * Prorates the given object in place, so the caller's own object gains its sector shares; it
     * then stores and returns that same object. With totalNuc 300 and two sectors whose add-ons
     * are 20 and 0, Prorate leaves 280 to split, giving shares 160 and 140.
     */
    public ProrateAudit prorate(String sessionId, ProrateAudit audit)
        throws Exception
    {
        Prorate.prorate(audit);
        persist(sessionId, audit);
        return audit;
    }

    /**
     * JPQL over the entity named audit, with the session id bound as a parameter; the result list
     * is empty, not null, when nothing matches.
     */
    List<Audit> findAudits(EntityManager em, String sessionId)
    {
        return em.createQuery("select a from audit a where a.sessionId = :sessionId", Audit.class)
            .setParameter("sessionId", sessionId).getResultList();
    }

    /**
     * Marks each of the session's audits for removal inside the caller's transaction; the deletes
     * reach the database on flush or commit.
     */
    boolean removeAudits(EntityManager em, String sessionId)
    {
        List<Audit> audits = findAudits(em, sessionId);
        for (Audit audit : audits) {
            em.remove(audit);
        }
        return !audits.isEmpty();
    }

    /**
     * Called from every finally block. A transaction still active here means the method left
     * before commit, so it is rolled back before the manager is closed.
     */
    void close(EntityManager em)
    {
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
    }

    /**
     * Copies the header fields one by one, with ownAirwayId going to the airway id; traceLevel,
     * prorateType and notDivideTax are not copied.
     */
    Audit toAudit(String sessionId, ProrateAudit p)
    {
        Audit a = new Audit();
        a.sessionId = sessionId;
        a.setTicketNumber(p.getTicketNumber());
        a.setFareCalculation(p.getFareCalculation());
        a.setAirwayId(p.getOwnAirwayId());
        a.setAirwayNumber(p.getAirwayNumber());
        a.setCouponNumber(p.getCouponNumber());
        a.setInwardNumber(p.getInwardNumber());
        a.setEndorsement(p.getEndorsement());
        a.setIssueDate(p.getIssueDate());
        a.setIssuePlace(p.getIssuePlace());
        a.setInvoiceMonth(p.getInvoiceMonth());
        a.setOrigin(p.getOrigin());
        a.setDestination(p.getDestination());
        a.setCurrency(p.getCurrency());
        a.setTicketFare(p.getTicketFare());
        a.setSalesCurrency(p.getSalesCurrency());
        a.setSalesFare(p.getSalesFare());
        a.setPlusAdjustment(p.getPlusAdjustment());
        a.setLessAdjustment(p.getLessAdjustment());
        a.setCommissionCurrency(p.getCommissionCurrency());
        a.setCommissionRate(p.getCommissionRate());
        a.setCommissionAmt(p.getCommissionAmt());
        a.setTotalNuc(p.getTotalNuc());
        a.setLessAmt(p.getLessAmt());
        a.setStopOverCharge(p.getStopOverCharge());
        a.setTourCode(p.getTourCode());
        a.setAgentCode(p.getAgentCode());
        a.setErrorFlag(p.getErrorFlag());
        a.setErrorString(p.getErrorString());

        // Each child records its audit and its seq, which is its index in p's sector list, so
        // toProrateAudit can restore the order and the slots.
        a.setSectors(new Vector<Sector>());
        a.setComponents(new Vector<FareComponent>());
        for (int i = 0; i < p.getSectors().size(); i++) {
            ProrateAudit.Sector ps = p.getSectors().get(i);
            Sector s = new Sector();
            s.setAudit(a);
            s.setSeq(i);
            s.setStopOver(ps.getStopOver());
            s.setDepCode(ps.getDepCode());
            s.setDestCode(ps.getDestCode());
            s.setFareBasis(ps.getFareBasis());
            s.setCarrier(ps.getCarrier());
            s.setClassOfService(ps.getClassOfService());
            s.setFlightNo(ps.getFlightNo());
            s.setFlightDate(ps.getFlightDate());
            s.setClassDiffPlus(ps.getClassDiffPlus());
            s.setSecureCharge(ps.getSecureCharge());
            s.setSideTripPlus(ps.getSideTripPlus());
            s.setStopOverPlus(ps.getStopOverPlus());
            s.setTax(ps.getTax());
            s.setShare(ps.getShare());
            a.getSectors().add(s);
            // Only a non-empty fare component gets a row, carrying the seq of the sector it is
            // marked on. A null or empty one is left out and comes back as the sector's
            // empty-string default.
            if (ps.getFareComponent() != null && ps.getFareComponent().length() > 0) {
                FareComponent c = new FareComponent();
                c.setAudit(a);
                c.setSeq(i);
                c.setFareComponent(ps.getFareComponent());
                a.getComponents().add(c);
            }
        }

        a.setTax(new Vector<TaxData>());
        // Plain taxes and miscellaneous taxes share one collection and are told apart by the misc
        // flag.
        addTax(a, p.getTaxType(), p.getTaxAmount(), false);
        addTax(a, p.getTaxMiscType(), p.getTaxMiscAmount(), true);
        return a;
    }

    /**
     * Adds a row for slot i when its type is non-empty or its amount is non-zero; && binds before
     * ||. The loop runs over taxType's length and reads taxAmount at the same index. With types
     * {"T1", null, ""} and amounts {0, 5, 0}, slots 0 and 1 are stored and slot 2 is skipped.
     */
    void addTax(Audit a, String[] taxType, double[] taxAmount, boolean misc)
    {
        for (int i = 0; i < taxType.length; i++) {
            if (taxType[i] != null && taxType[i].length() > 0 || taxAmount[i] != 0) {
                TaxData t = new TaxData();
                t.setAudit(a);
                t.setSeq(i);
                t.setMisc(misc);
                t.setTaxType(taxType[i]);
                t.setTaxAmount(taxAmount[i]);
                a.getTax().add(t);
            }
        }
    }

    /**
     * Builds a fresh ProrateAudit, so any tax slot without a stored row keeps the default null
     * type and 0 amount.
     */
    ProrateAudit toProrateAudit(Audit a)
    {
        ProrateAudit p = new ProrateAudit();
        p.setTicketNumber(a.getTicketNumber());
        p.setFareCalculation(a.getFareCalculation());
        p.setOwnAirwayId(a.getAirwayId());
        p.setAirwayNumber(a.getAirwayNumber());
        p.setCouponNumber(a.getCouponNumber());
        p.setInwardNumber(a.getInwardNumber());
        p.setEndorsement(a.getEndorsement());
        p.setIssueDate(a.getIssueDate());
        p.setIssuePlace(a.getIssuePlace());
        p.setInvoiceMonth(a.getInvoiceMonth());
        p.setOrigin(a.getOrigin());
        p.setDestination(a.getDestination());
        p.setCurrency(a.getCurrency());
        p.setTicketFare(a.getTicketFare());
        p.setSalesCurrency(a.getSalesCurrency());
        p.setSalesFare(a.getSalesFare());
        p.setPlusAdjustment(a.getPlusAdjustment());
        p.setLessAdjustment(a.getLessAdjustment());
        p.setCommissionCurrency(a.getCommissionCurrency());
        p.setCommissionRate(a.getCommissionRate());
        p.setCommissionAmt(a.getCommissionAmt());
        p.setTotalNuc(a.getTotalNuc());
        p.setLessAmt(a.getLessAmt());
        p.setStopOverCharge(a.getStopOverCharge());
        p.setTourCode(a.getTourCode());
        p.setAgentCode(a.getAgentCode());
        p.setErrorFlag(a.getErrorFlag());
        p.setErrorString(a.getErrorString());

        // The entity's sector collection is copied and sorted by seq rather than taken in stored
        // order, so each sector's position in p equals its seq.
        List<Sector> sectors = new Vector<Sector>(a.getSectors());
        Collections.sort(sectors, Comparator.comparingInt(Sector::getSeq));
        for (Sector s : sectors) {
            ProrateAudit.Sector ps = new ProrateAudit.Sector();
            ps.setStopOver(s.getStopOver());
            ps.setDepCode(s.getDepCode());
            ps.setDestCode(s.getDestCode());
            ps.setFareBasis(s.getFareBasis());
            ps.setCarrier(s.getCarrier());
            ps.setClassOfService(s.getClassOfService());
            ps.setFlightNo(s.getFlightNo());
            ps.setFlightDate(s.getFlightDate());
            ps.setClassDiffPlus(s.getClassDiffPlus());
            ps.setSecureCharge(s.getSecureCharge());
            ps.setSideTripPlus(s.getSideTripPlus());
            ps.setStopOverPlus(s.getStopOverPlus());
            ps.setTax(s.getTax());
            ps.setShare(s.getShare());
            p.getSectors().add(ps);
        }
        // Attaches each component by using seq as an index into the rebuilt sectors. This works
        // because toAudit numbered the sectors 0 to n-1.
        for (FareComponent c : a.getComponents()) {
            p.getSectors().get(c.getSeq()).setFareComponent(c.getFareComponent());
        }

        // seq selects the array slot: a fresh ProrateAudit has 3 plain slots and 10 miscellaneous
        // ones.
        for (TaxData t : a.getTax()) {
            if (t.isMisc()) {
                p.getTaxMiscType()[t.getSeq()] = t.getTaxType();
                p.getTaxMiscAmount()[t.getSeq()] = t.getTaxAmount();
            } else {
                p.getTaxType()[t.getSeq()] = t.getTaxType();
                p.getTaxAmount()[t.getSeq()] = t.getTaxAmount();
            }
        }
        return p;
    }
}
