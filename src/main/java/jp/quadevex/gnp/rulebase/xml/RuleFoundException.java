package jp.quadevex.gnp.rulebase.xml;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Thrown out of the ContentHandler of XmlRulebase.ruleInstall when the rule element
 * has been found, to stop parsing and hand back the attributes of the rule header.
 */
public class RuleFoundException extends SAXException {
    private static final long serialVersionUID = 1L;

    String name = null;
    String type = null;
    String carrier = null;
    String tkCarrier = null;
    String validStart = null;
    String validEnd = null;
    /** argument names of an extf rule */
    List extfArgs = null;

    public RuleFoundException() {
        super();
    }
}
