/*
 * Round-trips one prorate audit through the bean by session key: persist, find, overwrite and
 * remove.
 */
package jp.quadevex.gnp.audit.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jp.quadevex.gnp.prorate.export.ProrateAudit;

import org.junit.jupiter.api.Test;

class AuditEjbBeanTest {

    @Test
    void persistFindRemove() throws Exception
    {
        AuditEjbBean bean = new AuditEjbBean();
        ProrateAudit audit = new ProrateAudit();
        audit.setTicketNumber("2051111111111");
        audit.setTotalNuc(800);
        // Only slot 2 of the tax arrays is set, to check that positions survive storage.
        audit.getTaxMiscType()[2] = "XF";
        audit.getTaxMiscAmount()[2] = 4.5;
        for (String code : new String[] { "HND", "ITM" }) {
            ProrateAudit.Sector sector = new ProrateAudit.Sector();
            sector.setDepCode(code);
            sector.setShare(400);
            audit.getSectors().add(sector);
        }
        // Only the second sector gets a fare component, so find must keep the sectors in order.
        audit.getSectors().get(1).setFareComponent("800.00");
        assertTrue(bean.persist("s1", audit));

        ProrateAudit found = bean.find("s1");
        assertEquals("2051111111111", found.getTicketNumber());
        assertEquals(800, found.getTotalNuc());
        assertEquals("HND", found.getSectors().get(0).getDepCode());
        assertEquals("ITM", found.getSectors().get(1).getDepCode());
        assertEquals("800.00", found.getSectors().get(1).getFareComponent());
        // The total share is the sum of the two sector shares, 400 + 400 = 800.
        assertEquals(800, found.getTotalShare());
        assertEquals("XF", found.getTaxMiscType()[2]);
        assertEquals(4.5, found.getTaxMiscAmount()[2]);

        // a session keeps one audit
        audit.setTicketNumber("2052222222222");
        // Persisting again under the same key replaces the stored audit.
        bean.persist("s1", audit);
        assertEquals("2052222222222", bean.find("s1").getTicketNumber());

        assertTrue(bean.remove("s1"));
        assertNull(bean.find("s1"));
        // A second remove finds nothing and returns false.
        assertFalse(bean.remove("s1"));
    }
}
