/*
 * String keys shared by the Struts layer: two view keys and four result names.
 */
package jp.quadevex.gnp.audit.struts;

public class IConstants {
    public static String
     AUDIT_VIEW_KEY = "AUDIT_VIEW"
    ,PRORATE_VIEW_KEY = "PRORATE_VIEW"
    ,SUCCESS_KEY = "Success"
    ,FAILURE_KEY = "Failure"
    ,AUDIT_KEY = "Audit"
    ,PRORATE_KEY = "Prorate"
    ;
}
