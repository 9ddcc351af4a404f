/*
 * Models a rule or one of its sections as a statements list plus header fields: ticketing carrier,
 * validity start and end, and EXTF type. The regist code decides which header fields toString
 * shows. In the writer it also decides the element name and which attribute the name goes into. A
 * non-empty comment overrides the label.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/**
 * ルール(SPA, APDP, EXTF, PART)とその節(COMMON, ACTIONS)を表すモデル。
 * 名前はSPA, APDPでは運送人, EXTF, PARTではその名前。
 */
public class PrubaeModelFunction
	extends PrubaeModel
{

	public PrubaeModelFunction() {
		super();
		this.setStatements(new Vector());
	}

	/*
	 * @see jp.quadevex.gnp.prubae.PrubaeModel#toString()
	 */
	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		// Example: SPA_CODE with name C, tkCarrier T, start S and end E gives "SPA C T S-E"; a
		// null field prints as "null".
		switch (this.getRegist()) {
		case SPA_CODE:
			return "SPA " + this.getName() + " " + this.getTkCarrier() + " "
				+ this.getValidStart() + "-" + this.getValidEnd();
		case APD_P_CODE:
			return "APDP " + this.getName() + " " + this.getValidStart() + "-"
				+ this.getValidEnd();
		case EXTF_CODE:
			return "EXTF " + this.getName() + " (" + this.getExtfType() + ")";
		case PART_CODE:
			return "PART " + this.getName();
		case COMMON_CODE:
			return "COMMON";
		// Every code not matched above, not only the ACTIONS section's, is labelled ACTIONS.
		default:
			return "ACTIONS";
		}
	}

	List[] getChildLists() {
		return new List[] { this.getStatements() };
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeFunction(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getFunctionSize(this);
	}

	public Object clone() {
		PrubaeModelFunction clone = (PrubaeModelFunction) super.clone();
		// The statements list is replaced with the one cloneList builds for the clone, instead of
		// the reference carried over from super.clone.
		clone.setStatements(cloneList(this.getStatements(), clone));
		return clone;
	}

	public String getTkCarrier() {
		return this.tkCarrier;
	}

	public void setTkCarrier(String theTkCarrier) {
		this.tkCarrier = theTkCarrier;
	}

	public String getValidStart() {
		return this.validStart;
	}

	public void setValidStart(String theValidStart) {
		this.validStart = theValidStart;
	}

	public String getValidEnd() {
		return this.validEnd;
	}

	public void setValidEnd(String theValidEnd) {
		this.validEnd = theValidEnd;
	}

	public String getExtfType() {
		return this.extfType;
	}

	public void setExtfType(String theExtfType) {
		this.extfType = theExtfType;
	}

	public List getStatements() {
		return this.statements;
	}

	public void setStatements(List theStatements) {
		this.statements = theStatements;
	}

	/** 発券運送人(SPA) */
	private String tkCarrier = null;

	/** 有効期間の開始(yyyyMMdd) */
	private String validStart = null;

	/** 有効期間の終了(yyyyMMdd) */
	private String validEnd = null;

	/** EXTFの種類(action, judge, value) */
	private String extfType = null;

	/** 文のリスト */
	private List statements = null;

}
