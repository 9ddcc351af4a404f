/*
 * Drives the audit action with proxy request and session objects. It checks a three-sector prorate
 * that succeeds and stores its result, and failures from bad input or a missing service.
 */
package jp.quadevex.gnp.audit.struts.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.quadevex.gnp.audit.ejb.AuditEjbBean;
import jp.quadevex.gnp.audit.struts.form.AuditForm;
import jp.quadevex.gnp.audit.struts.service.IAuditService;
import jp.quadevex.gnp.prorate.export.ProrateAudit;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

class AuditActionTest {

    /**
     * Attributes the action sets on the request land here, so the tests can read the result it
     * shows.
     */
    Map<String, Object> attributes = new HashMap<>();

    HttpServletRequest request()
    {
        ClassLoader loader = getClass().getClassLoader();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(loader,
            new Class[] { HttpSession.class }, (p, m, a) -> "session-1");
        return (HttpServletRequest) Proxy.newProxyInstance(loader,
            new Class[] { HttpServletRequest.class }, (p, m, a) -> {
                if (m.getName().equals("setAttribute")) {
                    attributes.put((String) a[0], a[1]);
                }
                return m.getName().equals("getSession") ? session : null;
            });
    }

    String run(AuditAction action, AuditForm form) throws Exception
    {
        ActionMapping mapping = new ActionMapping();
        mapping.addForwardConfig(new ActionForward("Success", "/result.jsp", false));
        mapping.addForwardConfig(new ActionForward("Failure", "/failure.jsp", false));
        // The response passed is null, so these paths never use it.
        return action.execute(mapping, form, request(), null).getName();
    }

    AuditForm form(String totalNuc)
    {
        AuditForm form = new AuditForm();
        form.setTicketNumber("1312345678901");
        form.setTotalNuc(totalNuc);
        // The three sectors run NRT-LAX, LAX-NYC and NYC-NRT, and sector 1 also gets a stop-over
        // plus of 100.
        String[] codes = { "NRT", "LAX", "NYC", "NRT" };
        for (int i = 0; i < 3; i++) {
            form.setDepCode(i, codes[i]);
            form.setDestCode(i, codes[i + 1]);
        }
        form.setStopOverPlus(1, "100");
        return form;
    }

    @Test
    void prorateThreeSectors() throws Exception
    {
        assertEquals("Success", run(new AuditActionEjb(), form("1000")));
        List<ProrateAudit.Sector> sectors = ((ProrateAudit) attributes.get("PRORATE_VIEW")).getSectors();
        assertEquals(3, sectors.size());
        // The shares add up to the total of 1000, and the sector with the stop-over plus takes
        // 400.
        assertEquals(300, sectors.get(0).getShare(), 1e-9);
        assertEquals(400, sectors.get(1).getShare(), 1e-9);
        assertEquals(300, sectors.get(2).getShare(), 1e-9);
        // A new bean finds the audit under the session key, so the stored audit outlives one bean
        // instance.
        assertEquals(1000, new AuditEjbBean().find("session-1").getTotalShare(), 1e-9);
    }

    @Test
    void failures() throws Exception
    {
        AuditForm form = form("12x");
        assertEquals("Failure", run(new AuditActionEjb(), form));
        // The parse error's message is passed through into the form's error string.
        assertEquals("failed in prorating For input string: \"12x\"", form.getErrorString());

        // Returning null from createAuditService takes the no-service path, and its own error
        // string reaches the form.
        AuditAction noService = new AuditAction() {
            IAuditService createAuditService()
            {
                setErrorString("no service");
                return null;
            }
        };
        form = form("1000");
        assertEquals("Failure", run(noService, form));
        assertEquals("no service", form.getErrorString());
    }
}
