package jp.quadevex.stubs;

/*
 * Stand-in for the EJB container's JNDI naming: an InitialContextFactory
 * (set in jndi.properties) whose context answers ejb/AuditEjb with the
 * AuditEjb bean. Other names are not found.
 */

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import jp.quadevex.gnp.audit.ejb.AuditEjbBean;
import jp.quadevex.gnp.audit.ejb.interfaces.AuditEjb;

public class AuditContextFactory implements InitialContextFactory {

    static final AuditEjb bean = new AuditEjbBean();

    public Context getInitialContext(Hashtable<?, ?> environment)
        throws NamingException
    {
        return new InitialContext(true) {
            public Object lookup(String name)
                throws NamingException
            {
                if (!AuditEjb.JNDI_NAME.equals(name)) {
                    throw new NameNotFoundException(name);
                }
                return bean;
            }
        };
    }
}
