/*
 * Turns a PRUBAE rule model into an XML document by visiting it. Each model's writeModel calls
 * back a write method here, which adds an element under current. child points current at the new
 * element while a child writes itself, then restores it. Registry codes become tag and name
 * strings by their offset from a base constant into the tables below. The size methods write a
 * model into a separate writer and measure the printed content.
 */
package jp.quadevex.gnp.rulebase.xml;

import java.util.List;
import java.util.Vector;

import static jp.quadevex.gnp.rulebase.ProrateRulebaseElement.*;

import jp.quadevex.gnp.prubae.PrubaeModel;
import jp.quadevex.gnp.prubae.PrubaeModelAndOr;
import jp.quadevex.gnp.prubae.PrubaeModelCase;
import jp.quadevex.gnp.prubae.PrubaeModelDoStatement;
import jp.quadevex.gnp.prubae.PrubaeModelFunction;
import jp.quadevex.gnp.prubae.PrubaeModelIf;
import jp.quadevex.gnp.prubae.PrubaeModelJudge;
import jp.quadevex.gnp.prubae.PrubaeModelJudgeStatement;
import jp.quadevex.gnp.prubae.PrubaeModelSwitch;
import jp.quadevex.gnp.prubae.PrubaeModelTable;
import jp.quadevex.gnp.prubae.PrubaeModelValue;
import jp.quadevex.gnp.prubae.PrubaeModelValueStatement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseException;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;
import jp.quadevex.gnp.rulebase.ProrateRulebaseWriterElement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * PRUBAEのルールのモデルを, XmlRulebaseが読むXMLのルールとして書き出すクラス。
 * write(ルールのPrubaeModelFunction)のあと, toString()がXML文書を返す。
 */
public class XmlRulebaseWriter implements ProrateRulebaseWriter {

    /** ルールと節の要素名 (SPA_CODE から) */
    static final String[] SECTIONS = {"spa", "apdp", null, "common", "actions", null, "extf", "part"};

    /** 関数名 (Pfm_FUNCTION から) */
    static final String[] FUNCS = {"Pfm", "Pfm_max", "Srp", "Np", "Apply_discount", "Country",
        "Area", "Route", "Via", "Via_country", "Gateway", "Gateway_country", "RoundTheWorld_p",
        "Mileage_p", "Route_p", "Sidetrip_p", "No_amount_p", "Special_fare_p",
        "Promotional_fare_p", "Normal_fare_p", "Tax_divid", "Via_area", "Discount", "Bi_proviso",
        "Multipath_amt", "Uncertain", "Number_p", "Date_p", "String_p", "Amount_p", "Path_p",
        "Error", "Within", "Within_country", "Within_area", "Intl_sector_p", "Between",
        "Between_country", "Between_area", "Between_PC", "Between_PA", "Between_CA",
        "Exclusive", "Another", "High_spa", "Low_spa", "High_spa_fix", "Low_spa_fix", "Net",
        "Srp_fix", "Sia"};

    /** 比較 (EQUAL_CODE から) */
    static final String[] OPS = {"=", "!=", ">="};

    /** 定義済みの変数名 (ENDORSE_VARIABLE から) */
    static final String[] VARS = {"$ENDORSE", "$RESTRICT", "$ORIGIN", "$DEST", "$ISSUE-DATE",
        "$ISSUE-BY", "$ISSUE-PLACE", "$MULTI-PATH", "$FC-FROM", "$FC-TO", "$FC-PATH",
        "$ISSUE-COUNTRY", "$ISSUE-AREA", "$ISSUE-AGENT", "$TOURCODE"};

    /** 区間の変数名 (FROM_VARIABLE から; FROM_ANY_VARIABLE からは "-A" を付ける) */
    static final String[] PATH_VARS = {"$FROM", "$TO", "$F-BASIS", "$TKDESIGN", "$F-BASIS-ALL",
        "$CARRIER", "$FLIGHT", "$CLASS", "$DATE", "$PATH", "$ROUTE"};

    /**
     * write replaces both fields, so these initial values serve only a writer used without write,
     * as size does.
     */
    private Document document = new Document(new Element("rule"));

    /** 書き出している要素 */
    private Element current = document.getRootElement();

    /** ルールを書き出す */
    public void write(ProrateRulebaseWriterElement element) throws ProrateRulebaseException {
        // Resetting here keeps elements of an earlier rule out of the new document.
        document = new Document(new Element("rule"));
        current = document.getRootElement();
        // For the models shown, writeModel calls back the matching write method of this writer.
        element.writeModel(this);
    }

    /** 書き出したXML文書 */
    public String toString() {
        return outputter().outputString(document);
    }

    public void writeFunction(PrubaeModelFunction function) {
        short regist = function.getRegist();
        // SECTIONS is indexed by offset from SPA_CODE, so SPA_CODE itself gives spa. A code
        // outside the array's range throws ArrayIndexOutOfBoundsException.
        Element e = open(SECTIONS[regist - SPA_CODE], function);
        // SPA and APDP put the name in the carrier attribute; other rules and sections use name.
        // set skips null or empty values, so unused header fields add no attributes.
        boolean carrier = (regist == SPA_CODE || regist == APD_P_CODE);
        set(e, carrier ? "carrier" : "name", function.getName());
        set(e, "tkCarrier", function.getTkCarrier());
        set(e, "validStart", function.getValidStart());
        set(e, "validEnd", function.getValidEnd());
        set(e, "type", function.getExtfType());
        // Only an EXTF gets an extf-args element. Its non-function statements then become argument
        // entries instead of child elements.
        Element args = (regist == EXTF_CODE) ? add(e, "extf-args") : null;
        List statements = function.getStatements();
        for (int i = 0; i < statements.size(); i++) {
            PrubaeModel statement = (PrubaeModel) statements.get(i);
            // Nested functions, such as sections, are written as children even inside an EXTF.
            if (args == null || statement instanceof PrubaeModelFunction) {
                child(e, statement);
            } else {
                // EXTFの引数: 変数へのSet
                Element arg = add(args, "extf-arg");
                set(arg, "name", name((PrubaeModelValue) ((PrubaeModelValue) statement).getValues().get(0)));
                set(arg, "comment", statement.getComment());
            }
        }
    }

    public void writeAndOr(PrubaeModelAndOr andOr) {
        // AND_CODE writes an and element and any other code writes or, matching the model's own
        // label.
        children(open((andOr.getRegist() == AND_CODE) ? "and" : "or", andOr), andOr.getArgs());
    }

    public void writeIf(PrubaeModelIf ifObj) {
        Element e = open("if", ifObj);
        children(e, ifObj.getTests());
        // The then and else elements are added even when their lists are empty.
        children(add(e, "then"), ifObj.getThens());
        children(add(e, "else"), ifObj.getElses());
    }

    public void writeCase(PrubaeModelCase caseObj) {
        children(open("case", caseObj), caseObj.getBranches());
    }

    public void writeSwitch(PrubaeModelSwitch switchObj) {
        boolean branch = (switchObj.getRegist() == CASE_BRANCH_BEGIN);
        Element e = open(branch ? "branch" : "switch", switchObj);
        // Switch variables go under case-vars and branch values under branch-condition. The table
        // list is written directly inside the element.
        children(add(e, branch ? "branch-condition" : "case-vars"), switchObj.getVars());
        children(e, switchObj.getTable());
    }

    public void writeTable(PrubaeModelTable tableObj) {
        Element e = open("table", tableObj);
        children(add(e, "table-vars"), tableObj.getVars());
        Element conditions = add(e, "table-conditions");
        // A one-variable table has no rows, so the rows element is left out. cols is written even
        // when empty.
        if (tableObj.getRows().size() > 0) {
            children(add(conditions, "rows"), tableObj.getRows());
        }
        children(add(conditions, "cols"), tableObj.getCols());
        children(add(e, "amount-table"), tableObj.getValues());
    }

    public void writeDoStatement(PrubaeModelDoStatement doStatement) {
        short regist = doStatement.getRegist();
        // END_CODE gives end, PARTCALL_CODE gives partcall, and every other code gives return.
        Element e = open((regist == END_CODE) ? "end" : (regist == PARTCALL_CODE) ? "partcall" : "return", doStatement);
        set(e, "name", doStatement.getName());
        children(e, doStatement.getValues());
    }

    public void writeJudgeStatement(PrubaeModelJudgeStatement judgeStatement) {
        // True and false become empty elements that carry only the comment.
        open((judgeStatement.getRegist() == RETTRUE_CODE) ? "true" : "false", judgeStatement);
    }

    public void writeJudge(PrubaeModelJudge judgeObj) {
        children(open("judge", judgeObj), judgeObj.getValues());
    }

    public void writeValueStatement(PrubaeModelValueStatement value) {
        writeValue(value);
    }

    /** 値: モデルでない値は属性に, モデルの値は子要素に書く */
    public void writeValue(PrubaeModelValue value) {
        short regist = value.getRegist();
        String tag = null;
        // keys names the attributes that the leading values are copied into, position by position.
        // Kinds not listed keep an empty array and get no such attributes.
        String[] keys = {};
        switch (regist) {
        case NUMBER_CODE: tag = "number"; keys = new String[] {"value"}; break;
        case DATE_CODE: tag = "date"; keys = new String[] {"month", "day"}; break;
        case STRING_CODE: tag = "string"; keys = new String[] {"value"}; break;
        case AMOUNT_CODE: tag = "amount"; keys = new String[] {"currency", "value"}; break;
        case PERCENT_CODE: tag = "percent"; keys = new String[] {"number"}; break;
        case PATH_CODE: tag = "path"; break;
        case MULTIVAL_CODE: tag = "multival"; break;
        case INTERVAL_CODE: tag = "interval"; break;
        // The Apply functions get no tag here, so they are written as named funcall elements whose
        // first two values also become carrier and tkCarrier attributes.
        case Apply_spa_FUNCTION: case Apply_apdp_FUNCTION: keys = new String[] {"carrier", "tkCarrier"}; break;
        }
        // A null tag means a named element: set for SET_CODE, variable inside the variable range,
        // and funcall otherwise.
        boolean named = (tag == null);
        if (named) {
            tag = (regist == SET_CODE) ? "set"
                : (regist >= VARIABLE_SPECIFICATION && regist < FUNCTION_SPECIFICATION) ? "variable" : "funcall";
        }
        Element e = open(tag, value);
        if (named) {
            set(e, "name", name(value));
        }
        // A null values list is treated as empty, so the element gets only its name and comment.
        List values = (value.getValues() == null) ? new Vector() : value.getValues();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            // A model value is written as a child element. At an attribute position it is copied
            // only when it is a string model, using its first value; otherwise null is passed and
            // no attribute is set.
            if (v instanceof PrubaeModel) {
                child(e, v);
                // Apply_spa, Apply_apdp の運送人: XmlRulebaseUrl は属性から読む
                v = (i < keys.length && ((PrubaeModel) v).getRegist() == STRING_CODE)
                    ? ((PrubaeModelValue) v).getValues().get(0) : null;
            }
            // Example: an amount whose values are plain objects X and 100 gets currency="X"
            // value="100". Plain values beyond the keys are not written anywhere.
            if (i < keys.length) {
                set(e, keys[i], v);
            }
        }
    }

    /**
     * Every size method delegates to size, which measures the model's printed XML.
     */
    public int getFunctionSize(PrubaeModelFunction func) {
        return size(func);
    }

    public int getAndOrSize(PrubaeModelAndOr andor) {
        return size(andor);
    }

    public int getIfSize(PrubaeModelIf ifObj) {
        return size(ifObj);
    }

    public int getCaseSize(PrubaeModelCase caseObj) {
        return size(caseObj);
    }

    public int getSwitchSize(PrubaeModelSwitch switchObj) {
        return size(switchObj);
    }

    public int getTableSize(PrubaeModelTable tableObj) {
        return size(tableObj);
    }

    public int getDoStatementSize(PrubaeModelDoStatement statement) {
        return size(statement);
    }

    public int getJudgeStatementSize(PrubaeModelJudgeStatement judgeStatement) {
        return size(judgeStatement);
    }

    public int getValueStatementSize(PrubaeModelValueStatement value) {
        return size(value);
    }

    public int getValueSize(PrubaeModelValue value) {
        return size(value);
    }

    /** 関数, 変数の名前 (XmlRulebase.createFunc, createVar の逆) */
    static String name(PrubaeModelValue value) {
        // Checks the ranges in order and returns the first match. With r equal to Pfm_FUNCTION +
        // 2, the offset 2 picks Srp from FUNCS.
        int r = value.getRegist();
        if (r >= Pfm_FUNCTION && r < Pfm_FUNCTION + FUNCS.length) {
            return FUNCS[r - Pfm_FUNCTION];
        } else if (r >= EQUAL_CODE && r <= STRINC_CODE) {
            return OPS[r - EQUAL_CODE];
        } else if (r == SET_CODE) {
            return "Set";
        } else if (r == Apply_spa_FUNCTION || r == Apply_apdp_FUNCTION) {
            return (r == Apply_spa_FUNCTION) ? "Apply_spa" : "Apply_apdp";
        } else if (r >= ENDORSE_VARIABLE && r < ENDORSE_VARIABLE + VARS.length) {
            return VARS[r - ENDORSE_VARIABLE];
        } else if (r >= FROM_VARIABLE && r < FROM_VARIABLE + PATH_VARS.length) {
            return PATH_VARS[r - FROM_VARIABLE];
        } else if (r >= FROM_ANY_VARIABLE && r < FROM_ANY_VARIABLE + PATH_VARS.length) {
            return PATH_VARS[r - FROM_ANY_VARIABLE] + "-A";
        } else if (r == DISCOUNT_VARIABLE) {
            return "$DISCOUNT";
        } else if (r >= AUTO_VARIABLE_SPECIFICATION && r < FUNCTION_SPECIFICATION) {
            return value.getStatement();
        }
        // Anything unmatched, such as an EXTF call, uses the model's own name.
        return value.getName(); // EXTF
    }

    /** モデルの書き出す長さ */
    private int size(PrubaeModel model) {
        // Using a separate writer means measuring leaves this writer's document and current
        // element untouched.
        XmlRulebaseWriter writer = new XmlRulebaseWriter();
        model.writeModel(writer);
        // Only the content under the root is printed, so the rule wrapper element is not counted
        // in the length.
        return outputter().outputString(writer.document.getRootElement().getContent()).length();
    }

    private static XMLOutputter outputter() {
        return new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n"));
    }

    /** モデルの要素を書き出し中の要素に加える */
    private Element open(String tag, PrubaeModel model) {
        // Each model element carries its comment as an attribute when the comment is non-empty.
        Element e = add(current, tag);
        set(e, "comment", model.getComment());
        return e;
    }

    private static Element add(Element parent, String tag) {
        Element e = new Element(tag);
        parent.addContent(e);
        return e;
    }

    /** 空でない値だけを属性にする */
    private static void set(Element e, String key, Object value) {
        // Null values and values whose toString is empty produce no attribute, so optional fields
        // can be passed without checks.
        if (value != null && !value.toString().equals("")) {
            e.setAttribute(key, value.toString());
        }
    }

    /** 子のモデルを要素eの中に書き出す */
    private void child(Element e, Object model) {
        // current is saved and restored around the child's writeModel. Elements the child opens
        // therefore nest inside e, and later siblings go back to the outer element.
        Element parent = current;
        current = e;
        ((PrubaeModel) model).writeModel(this);
        current = parent;
    }

    private void children(Element e, List models) {
        // A null list writes nothing.
        for (int i = 0; (models != null) && (i < models.size()); i++) {
            child(e, models.get(i));
        }
    }
}
