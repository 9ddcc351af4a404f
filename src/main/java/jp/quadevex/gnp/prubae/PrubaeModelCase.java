/*
 * Models the CASE part of a switch as a list of branches. Its regist is fixed to CASE_CODE at
 * construction, it is written through writeCase, and it is labelled Case unless a comment is set.
 */
package jp.quadevex.gnp.prubae;

import java.util.List;
import java.util.Vector;

import jp.quadevex.gnp.rulebase.ProrateRulebaseWriter;

/** SWITCH文の中のCASE (分岐のリスト) を表すモデル。 */
public class PrubaeModelCase
	extends PrubaeModel
{

	public PrubaeModelCase() {
		super();
		this.setRegist((short) CASE_CODE);
		this.setBranches(new Vector());
	}

	public String toString() {
		String c = this.getComment();
		if ((c != null) && (!c.equals(""))) {
			return c;
		}
		return "Case";
	}

	List[] getChildLists() {
		return new List[] { this.getBranches() };
	}

	public void writeModel(ProrateRulebaseWriter writer) {
		writer.writeCase(this);
	}

	public int getSize(ProrateRulebaseWriter writer) {
		return writer.getCaseSize(this);
	}

	public Object clone() {
		PrubaeModelCase clone = (PrubaeModelCase) super.clone();
		// The clone gets the branch list built by cloneList rather than the reference carried over
		// from super.clone.
		clone.setBranches(cloneList(this.getBranches(), clone));
		return clone;
	}

	public List getBranches() {
		return this.branches;
	}

	public void setBranches(List theBranches) {
		this.branches = theBranches;
	}

	/** 分岐 (CASE_BRANCH_BEGIN の PrubaeModelSwitch) のリスト */
	private List branches = null;

}
