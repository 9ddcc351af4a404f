package jp.quadevex.gnp.rulebase.xml;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The header of one rule file of the rulebase: the kind of rule, its key
 * (name, or carrier and ticketing carrier), its validity window and the file name.
 * Rule elements are ordered as the sorted file names
 * (SPA(carrier,tkCarrier,...).xml, APDP(carrier,...).xml, EXTF(name).xml, PART(name).xml) are.
 */
public class RuleElement implements Serializable {
    private static final long serialVersionUID = 1L;

    String rule;
    String name;
    String type;
    String carrier;
    String tkCarrier;
    Date from;
    Date until;
    String filename;
    /** argument names of an extf rule */
    List args;

    public RuleElement(String rule, String name, String type, String carrier, String tkCarrier,
        Date from, Date until, String filename, List extfArgs) {
        this.rule = rule;
        this.name = name;
        this.type = type;
        this.carrier = carrier;
        this.tkCarrier = tkCarrier;
        this.from = from;
        this.until = until;
        this.filename = filename;
        this.args = extfArgs;
    }

    /** compare by kind of rule, carrier, ticketing carrier and name */
    public int compareTo(RuleElement other) {
        int ret = nonNull(rule).compareTo(nonNull(other.rule));
        if (ret == 0) {
            ret = nonNull(carrier).compareTo(nonNull(other.carrier));
        }
        if (ret == 0) {
            ret = nonNull(tkCarrier).compareTo(nonNull(other.tkCarrier));
        }
        if (ret == 0) {
            ret = nonNull(name).compareTo(nonNull(other.name));
        }
        return ret;
    }

    /** true if this is the rule of the given kind and key */
    public boolean match(String theRule, String theName, String theCarrier, String theTkCarrier) {
        return nonNull(rule).equals(nonNull(theRule)) && nonNull(name).equals(nonNull(theName))
            && nonNull(carrier).equals(nonNull(theCarrier))
            && nonNull(tkCarrier).equals(nonNull(theTkCarrier));
    }

    /** true if this is the rule of the given kind and key, valid at the date */
    public boolean match(String theRule, String theName, String theCarrier, String theTkCarrier,
        Date date) {
        return match(theRule, theName, theCarrier, theTkCarrier)
            && (from == null || !date.before(from)) && (until == null || !date.after(until));
    }

    private static String nonNull(String s) {
        return (s == null) ? "" : s;
    }
}
