/*
 * Remote EJB contract that keeps ProrateAudit objects keyed by a session id, letting callers
 * persist, find, remove, or prorate them.
 */
package jp.quadevex.gnp.audit.ejb.interfaces;

import javax.ejb.Remote;

import jp.quadevex.gnp.prorate.export.ProrateAudit;

@Remote
public interface AuditEjb {
    /**
     * JNDI name clients use to look up this remote interface.
     */
    public static final String JNDI_NAME = "ejb/AuditEjb";

    // persist
    public boolean persist(String sessionId, ProrateAudit audit)
        throws Exception;

    // remove
    public  boolean remove(String sessionId)
        throws Exception;

    // find
    public ProrateAudit find(String sessionId)
        throws Exception;


    // prorate
    public ProrateAudit prorate(String sessionId, ProrateAudit audit)
        throws Exception;
}
