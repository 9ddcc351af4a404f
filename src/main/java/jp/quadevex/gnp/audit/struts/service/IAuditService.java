/*
 * Service contract for prorating an audit under a session id.
 */
package jp.quadevex.gnp.audit.struts.service;

import jp.quadevex.gnp.prorate.export.ProrateAudit;

public interface IAuditService {

    // prorate
    public ProrateAudit prorate(String sessionId, ProrateAudit audit)
        throws Exception;
}
