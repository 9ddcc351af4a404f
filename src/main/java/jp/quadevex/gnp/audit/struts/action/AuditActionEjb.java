/*
 * Makes AuditAction use the EJB-backed audit service; when building AuditServiceEjb throws, the
 * message goes to setErrorString and null is returned, so callers must cope with a null service.
 */
package jp.quadevex.gnp.audit.struts.action;

import jp.quadevex.gnp.audit.struts.service.AuditServiceEjb;
import jp.quadevex.gnp.audit.struts.service.IAuditService;

public class AuditActionEjb extends AuditAction {

    @Override
    IAuditService createAuditService()
    {
        IAuditService service = null;

        try {
            service = new AuditServiceEjb();
        } catch (Exception ex) {
            ex.printStackTrace();
            setErrorString("failed in creating audit service " + ex.getMessage());
        }

        return service;
    }
}
