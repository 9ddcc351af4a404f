/*
 * Gets an AuditEjb by creating a JNDI InitialContext, looking up AuditEjb.JNDI_NAME and casting
 * the result; any NamingException is printed, then rethrown to the caller.
 */
package jp.quadevex.gnp.audit.ejb.client;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import jp.quadevex.gnp.audit.ejb.interfaces.AuditEjb;

public class AuditEjbClient {
    public static AuditEjb makeInstance()
        throws NamingException
    {
        Context context = null;
        try {
            context = new InitialContext();
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw ex;
        }

        Object ref = null;
        try {
            ref = context.lookup(AuditEjb.JNDI_NAME);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // The finally closes the context whether or not the lookup succeeded.
            context.close();
        }

        return (AuditEjb) ref;
    }
}
