/*
 * Forwards proration requests to the audit EJB obtained once, when the service is constructed.
 */
package jp.quadevex.gnp.audit.struts.service;

import javax.naming.NamingException;

import jp.quadevex.gnp.audit.ejb.client.AuditEjbClient;
import jp.quadevex.gnp.audit.ejb.interfaces.AuditEjb;
import jp.quadevex.gnp.prorate.export.ProrateAudit;

public class AuditServiceEjb implements IAuditService {

    AuditEjb auditEjb = null;

    /**
     * The lookup happens here, so a naming failure shows up when the service is created rather
     * than on the first call.
     */
    public AuditServiceEjb()
        throws NamingException
    {
        auditEjb = AuditEjbClient.makeInstance();
    }

    public ProrateAudit prorate(String sessionId, ProrateAudit audit)
        throws Exception
    {
        return auditEjb.prorate(sessionId, audit);
    }
}
