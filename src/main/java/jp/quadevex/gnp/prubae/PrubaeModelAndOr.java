/*
 * Models an AND or OR condition whose operands are held in one args list. The regist code picks
 * both the label and, in the writer, the element name, and any non-empty comment replaces the
 * label in toString.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** AND (AND_CODE) または OR (OR_CODE) の条件を表すモデル。 */
public class PrubaeModelAndOr
	extends PrubaeModel
{

	public PrubaeModelAndOr() {
		super();
		this.setArgs(new Vector());
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		// Any code other than AND_CODE is shown as Or.
		return (this.getRegist() == AND_CODE) ? "And" : "Or";
	}

	List[] getChildLists() {
		return new List[] { this.getArgs() };
	}

	PrubaeView createView() {
		return new PrubaeViewAndOr();
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeAndOr(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getAndOrSize(this);
	}

	public Object clone() {
		PrubaeModelAndOr clone = (PrubaeModelAndOr) super.clone();
		// Replaces the args reference carried over from super.clone with the list that cloneList
		// builds for the clone.
		clone.setArgs(cloneList(this.getArgs(), clone));
		return clone;
	}

	public List getArgs() {
		return this.args;
	}

	public void setArgs(List theArgs) {
		this.args = theArgs;
	}

	/** 条件のリスト */
	private List args = null;

}
